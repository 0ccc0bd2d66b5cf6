/*
 * Builds a multiplication example with both factors drawn from 1 to maxNumber, so maxNumber 10
 * gives products up to 100 and text like "3 x 4 = ".
 */
package com.evvofen.v.mathdictation.dictations;

import com.evvofen.v.mathdictation.domain.ItemExample;

public class MultiplicationActivity extends ExampleActivity  {

    @Override
    protected ItemExample buildExample(int maxNumber) {
        int a, b, correctResult;
        String example;

        a = (int)(Math.random() * maxNumber + 1);
        b = (int)(Math.random() * maxNumber + 1);
        correctResult = a * b;
        example = a + " x " + b + " = ";

        return new ItemExample(a, b, correctResult, example);
    }
}
