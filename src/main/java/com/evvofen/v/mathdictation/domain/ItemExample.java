/*
 * Holds one arithmetic exercise: the ints a and b, correctResult, yourResult and the example text,
 * with getters and setters for each. Implements Android's Parcelable so instances can be flattened
 * into a Parcel and rebuilt from it. writeToParcel and CREATOR must handle the five fields in the
 * same sequence.
 */
package com.evvofen.v.mathdictation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemExample implements Parcelable {
    private int a;
    private int b;
    private int correctResult;
    /**
     * Stays at the int default of 0 when the public constructor is used; only setYourResult or the
     * private constructor gives it another value.
     */
    private int yourResult;
    private String example;

    public ItemExample(int a, int b, int correctResult, String example) {
        this.a = a;
        this.b = b;
        this.correctResult = correctResult;
        this.example = example;
    }

    /**
     * Used by CREATOR so that a rebuilt object keeps its stored yourResult instead of resetting it
     * to 0.
     */
    private ItemExample(int a, int b, int correctResult, int yourResult, String example) {
        this.a = a;
        this.b = b;
        this.correctResult = correctResult;
        this.example = example;
        this.yourResult = yourResult;
    }

    /**
     * Reads a, b, correctResult, yourResult, then example, matching writeToParcel. Swapping any
     * two reads would silently put values into the wrong fields, since all four ints look alike in
     * the Parcel.
     */
    public static final Parcelable.Creator<ItemExample> CREATOR = new Parcelable.Creator<ItemExample>() {
        @Override
        public ItemExample createFromParcel(Parcel source) {
            int a = source.readInt();
            int b = source.readInt();
            int correctResult = source.readInt();
            int yourResult = source.readInt();
            String example = source.readString();
            return new ItemExample(a, b, correctResult, yourResult, example);
        }

        @Override
        public ItemExample[] newArray(int size) {
            return new ItemExample[size];
        }
    };

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getCorrectResult() {
        return correctResult;
    }

    public void setCorrectResult(int correctResult) {
        this.correctResult = correctResult;
    }

    public int getYourResult() {
        return yourResult;
    }

    public void setYourResult(int yourResult) {
        this.yourResult = yourResult;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    @Override
    public String toString() {
        return "ItemExample{" +
                "a=" + a +
                ", b=" + b +
                ", correctResult=" + correctResult +
                ", yourResult=" + yourResult +
                ", example='" + example + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored, and example may be written as null.
        dest.writeInt(a);
        dest.writeInt(b);
        dest.writeInt(correctResult);
        dest.writeInt(yourResult);
        dest.writeString(example);
    }
}
