/*
 * Holds one key and value string pair and carries it through Parcels, writing the key and then the
 * value and reading them back in the same order.
 */
package com.SyleNex.common.server;

import android.os.Parcel;
import android.os.Parcelable;

public class CAServerParameter implements android.os.Parcelable {
    public String key;		public String value;
    public CAServerParameter(String k, String v) {
        this.key = k;			this.value = v;
    }
    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if key or value is null. The 123 only shifts the sum.
        return this.key.hashCode() + this.value.hashCode() + 123;
    }

    @Override
    public String toString() {
        return this.key + ": " + this.value;
    }

    /**
     * Uses the raw Creator type, so createFromParcel and newArray are declared to return Object
     * and Object[].
     */
    public static final Creator<CAServerParameter> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new CAServerParameter(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new CAServerParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    private CAServerParameter(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
