/*
 * Describes one entry of the file browser: a name plus its path segments, size, type and flags. It
 * travels between components as a Parcel. Equality, hashing and ordering all use only fileName and
 * ignore case, so two items naming the same file in different case count as the same item.
 */
package com.SyleNex.common.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class FileItem implements Parcelable, Comparable<FileItem> {
    public String fileName;
    public String[] mPath;
    /**
     * -1 means the size is unknown until it is set.
     */
    public long fileSize=-1;
    public String type;
    public String createdAt;
    public boolean isPrivate;
    public String imageType;
    public boolean isChecked;

    public FileItem() {

    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (o == this) {
            return true;
        }

        if (!(o instanceof FileItem))
            return false;

        FileItem other = (FileItem) o;
        // fileName must be non-null here, in hashCode and in compareTo.
        return fileName.equalsIgnoreCase(other.fileName);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int k = 0; k < fileName.length(); k++) {
            // Folding each char through upper and then lower case matches how equalsIgnoreCase
            // compares, so equal items hash alike. For example, "A.txt" and "a.TXT" give the same
            // h.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(fileName.charAt(k)));
        }
        return h;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one order without
     * the other corrupts every field after the change.
     */
    public FileItem(Parcel in) {
        fileName = in.readString();
        type = in.readString();
        mPath = in.createStringArray();
        fileSize = in.readLong();
        createdAt = in.readString();
        isPrivate = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        imageType = in.readString();
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileName);
        parcel.writeString(type);
        parcel.writeStringArray(mPath);
        parcel.writeLong(fileSize);
        parcel.writeString(createdAt);
        parcel.writeByte((byte) (isPrivate ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeString(imageType);
    }

    @Override
    public int compareTo(@NonNull FileItem fileItem) {
        return (this.fileName).compareToIgnoreCase(fileItem.fileName);
    }
}
