/*
 * Holds a prompt string and the list of choices for it, and passes them between Android components
 * through a Parcel. writeToParcel and the Parcel constructor share one field order, text then a
 * count then each choice, so the creator can rebuild a copy with the same values.
 */
package com.SyleNex.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DropdownData implements Parcelable {
    public String text;
    public String[] data;

    public static final Parcelable.Creator<DropdownData> CREATOR = new Parcelable.Creator() {
        @Override
        public DropdownData createFromParcel(Parcel parcel) {
            return new DropdownData(parcel);
        }

        @Override
        public DropdownData[] newArray(int i) {
            return new DropdownData[i];
        }
    };

    public DropdownData(String text, String[] data) {
        this.text = text;
        this.data = data;
    }

    public String[] getData() {
        return data;
    }

    public String getDataAt(int position) {
        return data[position];
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return text.hashCode() + data.hashCode() + 123;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        String str = text + ": [";
        // Expects at least one choice: the loop stops before the last element so that element can
        // be closed with the bracket instead of a comma, e.g. text "Pick" with {"a","b"} gives
        // Pick: ["a","b"].
        for (int i = 0; i < data.length - 1; i++) {
            str += ("\"" + data[i] + "\",");
        }
        str += ("\"" + data[data.length - 1] + "\"]");
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(text);
        // The length goes first so the reader knows how many strings follow; {"red","blue"} is
        // written as 2, "red", "blue".
        parcel.writeInt(data.length);

        for (int index = 0; index < data.length; index++) {
            parcel.writeString(data[index]);
        }

    }

    public DropdownData(Parcel parcel) {

        text = parcel.readString();
        int dataLength = parcel.readInt();
        data = new String[dataLength];

        for (int index = 0; index < dataLength; index++) {
            data[index] = parcel.readString();
        }
    }

}
