/*
 * Builds a subtraction example whose result is never negative: a is drawn from 1 to maxNumber and
 * b from 1 to a, so a = 5 gives results from 0 to 4.
 */
package com.evvofen.v.mathdictation.dictations;

import com.evvofen.v.mathdictation.domain.ItemExample;

public class SubtractionActivity extends ExampleActivity {

    @Override
    protected ItemExample buildExample(int maxNumber) {
        int a, b, correctResult;
        String example;

        a = (int)(Math.random() * maxNumber + 1);
        b = (int)(Math.random() * a + 1);
        correctResult = a - b;
        example = a + " - " + b + " = ";

        return new ItemExample(a, b, correctResult, example);
    }
}
