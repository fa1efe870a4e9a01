/*
 * Pairs a sentence with its translation and parcels the pair, writing and reading text before
 * translation so the creator restores both fields in place.
 */
package com.SyleNex.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryData implements Parcelable {
    public String text;
    public String translation;

    public static final Parcelable.Creator<SummaryData> CREATOR = new Parcelable.Creator() {
        @Override
        public SummaryData createFromParcel(Parcel parcel) {
            return new SummaryData(parcel);
        }

        @Override
        public SummaryData[] newArray(int i) {
            return new SummaryData[i];
        }
    };

    public SummaryData(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    @Override
    public int hashCode() {
        // Sums both string hashes plus 123, so two instances with equal strings hash alike; both
        // fields must be non-null.
        return text.hashCode() + translation.hashCode() + 123;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranlation(String translation) {
        this.translation = translation;
    }

    @Override
    public String toString() {

        // Formats as the text, an arrow, then the translation, e.g. "Hallo => Hello".
        return text + " => " + translation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(text);
        parcel.writeString(translation);

    }

    public SummaryData(Parcel parcel) {

        // Reads in the order writeToParcel wrote: text first, then translation.
        text = parcel.readString();
        translation = parcel.readString();
    }

}
