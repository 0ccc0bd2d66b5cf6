/*
 * Builds an addition example with both operands drawn from 1 to maxNumber, so maxNumber 10 gives
 * sums from 2 to 20 and text like "3 + 4 = ".
 */
package com.evvofen.v.mathdictation.dictations;

import com.evvofen.v.mathdictation.domain.ItemExample;

public class AdditionActivity extends ExampleActivity {

    @Override
    protected ItemExample buildExample(int maxNumber) {
        int a, b, correctResult;
        String example;

        a = (int)(Math.random() * maxNumber + 1);
        b = (int)(Math.random() * maxNumber + 1);
        correctResult = a + b;
        example = a + " + " + b + " = ";

        return new ItemExample(a, b, correctResult, example);
    }
}
