/*
 * A Parcelable pair of feature name and description. Equality and hashing use only the name, so
 * two entries with the same name and different descriptions are equal.
 */
package com.SyleNex.proMode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProFeatureInfo implements Parcelable {
    public String featureName;
    public String featureDescription;

    /**
     * Instantiates a new Pro feature info.
     *
     * @param featureName        the feature name
     * @param featureDescription the feature description
     */
    public ProFeatureInfo(String featureName, String featureDescription) {
        this.featureName = featureName;
        this.featureDescription = featureDescription;
    }


    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null names as equal.
        if (obj instanceof ProFeatureInfo) return TextUtils.equals(((ProFeatureInfo) obj).featureName, this.featureName);
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null name hashes to 0, and equal names give equal hashes.
        return featureName == null ? 0 : featureName.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in createFromParcel: name first, then description.
        parcel.writeString(featureName);
        parcel.writeString(featureDescription);
    }

    public static final Creator<ProFeatureInfo> CREATOR = new Creator<ProFeatureInfo>() {
        @Override
        public ProFeatureInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the name is read before the description.
            return new ProFeatureInfo(parcel.readString(), parcel.readString());
        }

        @Override
        public ProFeatureInfo[] newArray(int i) {
            // A negative size is clamped to 0, giving an empty array instead of
            // NegativeArraySizeException.
            return new ProFeatureInfo[Math.max(i, 0)];
        }
    };
}
