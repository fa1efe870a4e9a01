/*
 * Holds a tip as a left string, a right string and an explanation, and parcels the three strings
 * in the fixed order left, right, explanation. The class is final, and its Parcel constructor
 * reads that same order back so the creator can rebuild an instance.
 */
package com.SyleNex.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class TipData implements Parcelable {
    public String left;
    public String right;
    public String explanation;

    public static final Parcelable.Creator<TipData> CREATOR = new Parcelable.Creator() {
        @Override
        public TipData createFromParcel(Parcel parcel) {
            return new TipData(parcel);
        }

        @Override
        public TipData[] newArray(int i) {
            return new TipData[i];
        }
    };

    public TipData(String left, String right, String explanation){
        this.left = left;
        this.right = right;
        this.explanation = explanation;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    @Override
    public int hashCode() {
        // Sums the three string hashes with no added constant; all three fields must be non-null.
        return left.hashCode() + right.hashCode() + explanation.hashCode();
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    @Override
    public String toString() {
        // Renders left and right joined by an equals sign, then the explanation, e.g. left "a",
        // right "b", explanation "c" gives "a=b: c".
        return left + "=" + right + ": "+explanation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(left);
        parcel.writeString(right);
        parcel.writeString(explanation);

    }

    public TipData(Parcel parcel) {

        // Must mirror the order in writeToParcel; reading right before left would swap the two
        // sides.
        left = parcel.readString();
        right = parcel.readString();
        explanation = parcel.readString();
    }

}
