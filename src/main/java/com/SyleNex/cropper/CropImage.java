/*
 * Static helpers used around the crop screen: they start a system image picker, read the picked
 * image's Uri from its result, and decide whether the camera or storage permission must be
 * requested before going on. ActivityResult carries the crop outcome between activities by writing
 * its fields to a Parcel and reading them back in the same order.
 */
package com.SyleNex.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;

/**
 * Helpers of the crop screen: picking the source image and telling which permissions it needs.
 */
public final class CropImage {
    /** Request code of the image picker; CropImageActivity waits for it. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    private CropImage() {
    }

    /** Lets the user pick an image from any app that offers images. */
    public static void startPickImageActivity(Activity activity) {
        // ACTION_GET_CONTENT with an image type; the chooser has no title, and the result returns
        // to the activity's onActivityResult under PICK_IMAGE_CHOOSER_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Null when the picker returned no intent.
        return data == null ? null : data.getData();
    }

    /** The camera permission must be asked for when the app declares it and it is not granted. */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        // Before Android M, permissions are granted at install, so there is nothing to ask for;
        // the same holds when the permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            // True only when the manifest lists CAMERA among the requested permissions; missing
            // package info or an empty list gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Reading the image needs the storage permission when it is not granted and the read fails. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            // Opening the stream is the test: success means the image is readable without the
            // permission, and any exception, whatever its cause, is treated as needing it.
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** What the crop screen hands back: the cropped image or the error, and the crop made. */
    public static class ActivityResult implements Parcelable {
        public final Uri originalUri;
        public final Uri uri;
        public final Exception error;
        /**
         * Crop corners in the source image; null passes through the parcel as null.
         */
        public final float[] cropPoints;
        public final Rect cropRect;
        public final int rotation;
        public final int sampleSize;

        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }

        /**
         * Reads in exactly the order writeToParcel writes; changing one side alone misreads every
         * later field.
         */
        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
            cropPoints = in.createFloatArray();
            cropRect = in.readParcelable(Rect.class.getClassLoader());
            rotation = in.readInt();
            sampleSize = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            // Serializes the whole exception; writeSerializable throws if anything it holds is not
            // serializable.
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this static field, named CREATOR, to rebuild the object.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
