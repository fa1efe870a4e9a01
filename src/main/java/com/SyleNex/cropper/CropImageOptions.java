/*
 * Carries the crop screen's settings between activities as public fields with defaults: a
 * 90-degree rotate step, JPEG at quality 90, no resize, and an empty output Uri. It is Parcelable:
 * it writes each field to the Parcel and reads it back in the same order.
 */
package com.SyleNex.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What CropImageActivity is asked to do: the rotation step of its rotate buttons, the crop window
 * and rotation to start with, and how the cropped image is written.
 */
public class CropImageOptions implements Parcelable {
    public int rotationDegrees = 90;
    public Rect initialCropWindowRectangle;
    public int initialRotation = -1;
    public boolean noOutputImage;
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    /**
     * Requested output size, 0 unless set; how it applies depends on outputRequestSizeOptions.
     */
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

    public CropImageOptions() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them; a mismatch shifts every later
     * field.
     */
    protected CropImageOptions(Parcel in) {
        rotationDegrees = in.readInt();
        initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        noOutputImage = in.readByte() != 0;
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // Stored by name, so valueOf throws IllegalArgumentException if the name is not one of its
        // constants.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        // Stored by ordinal, so both sides need the same constant order in RequestSizeOptions.
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rotationDegrees);
        dest.writeParcelable(initialCropWindowRectangle, flags);
        dest.writeInt(initialRotation);
        // The boolean is one byte, 1 for true, and is read back as true when non-zero.
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
