/*
 * Builds a division example that always divides evenly: it picks the divisor and the quotient from
 * 1 to maxNumber and multiplies them for the dividend, so divisor 3 and quotient 4 give "12 / 3 =
 * ".
 */
package com.evvofen.v.mathdictation.dictations;

import com.evvofen.v.mathdictation.domain.ItemExample;

public class DivisionActivity extends ExampleActivity {

    @Override
    protected ItemExample buildExample(int maxNumber) {
        int a, b, correctResult;
        String example;

        b = (int)(Math.random() * maxNumber + 1);
        correctResult = (int)(Math.random() * maxNumber + 1);
        a = b * correctResult;
        example = a + " / " + b + " = ";

        return new ItemExample(a, b, correctResult, example);
    }
}
