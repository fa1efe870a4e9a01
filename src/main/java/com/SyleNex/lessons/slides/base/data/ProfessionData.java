/*
 * Carries a profession word in the native language with its translation and article, and parcels
 * the three strings so they can be passed between components. The creator rebuilds an instance
 * through the Parcel constructor, which reads the strings back in the same order writeToParcel
 * writes them.
 */
package com.SyleNex.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfessionData implements Parcelable {
    public String professionNative;
    public String professionTranslation;
    public String professionArticle;

    public static final Parcelable.Creator<ProfessionData> CREATOR = new Parcelable.Creator() {
        @Override
        public ProfessionData createFromParcel(Parcel parcel) {
            return new ProfessionData(parcel);
        }

        @Override
        public ProfessionData[] newArray(int i) {
            return new ProfessionData[i];
        }
    };

    public ProfessionData(String professionNative, String professionTranslation, String professionArticle) {

        this.professionNative = professionNative;
        this.professionTranslation = professionTranslation;
        this.professionArticle = professionArticle;

    }

    public String getProfessionArticle() {
        return professionArticle;

    }

    public String getProfessionNative() {
        return professionNative;
    }

    public String getProfessionTranslation() {
        return professionTranslation;
    }

    @Override
    public int hashCode() {
        // Adds the three string hashes plus a constant; each field must be non-null here, since
        // hashCode is called on every one of them.
        return professionNative.hashCode() + professionTranslation.hashCode()+professionArticle.hashCode() + 123;
    }

    public void setProfessionArticle(String professionArticle) {
        this.professionArticle = professionArticle;
    }

    public void setProfessionNative(String professionNative) {
        this.professionNative = professionNative;
    }

    public void setProfessionTranlation(String professionTranslation) {
        this.professionTranslation = professionTranslation;
    }

    @Override
    public String toString() {

        // Produces the native word followed by the translation and article in braces, e.g. native
        // "Arzt", translation "doctor", article "der" gives "Arzt: {doctor, der}".
        return professionNative + ": {" + professionTranslation + ", "+professionArticle+"}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The order here is native, translation, article; changing it needs the same change in the
        // Parcel constructor, or the fields are read into the wrong slots.
        parcel.writeString(professionNative);
        parcel.writeString(professionTranslation);
        parcel.writeString(professionArticle);

    }

    public ProfessionData(Parcel parcel) {

        professionNative = parcel.readString();
        professionTranslation = parcel.readString();
        professionArticle = parcel.readString();
    }

}
