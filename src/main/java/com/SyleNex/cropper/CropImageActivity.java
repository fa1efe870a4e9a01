/*
 * Hosts a CropImageView that loads an image from the source URI in the intent, or lets the user
 * pick one when none is given. The user can rotate the image by a configured step and then crop
 * it, and the crop comes back as this activity's result. Loading is gated by permission requests:
 * request 2011 (camera) leads to the picker, request 201 (storage) leads to the async load, and
 * the picker result (request 200) leads to a load or to a storage request. The view reports load
 * and crop completion through listeners that are set in onStart and cleared in onStop. Every
 * finishing path ends in setResult or setResultCancel, both of which call finish.
 */
package com.SyleNex.cropper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.SyleNex.app.CAActivity;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.IOException;

/**
 * Simple activity holds {@link CropImageView} to crop image.
 */
public class CropImageActivity extends CAActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * The crop image view library widget used in the activity
     */
    public CropImageView cropImageView;

    /**
     * Persist URI image to crop URI if specific permissions are required
     */
    public Uri sourceUri;

    /**
     * the options that were set for the crop image
     */
    public CropImageOptions cropOptions;

    /**
     * Rotate-left, rotate-right and crop controls, looked up in onCreate.
     */
    public ImageView leftRotateView;
    public ImageView rightRotateView;
    public TextView cropButton;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_image_activity);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropButton = (TextView) findViewById(R.id.cropImage);
        leftRotateView = (ImageView) findViewById(R.id.leftrotateImage);
        rightRotateView = (ImageView) findViewById(R.id.rightrotateImage);

        Intent intent = getIntent();
        sourceUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        // cropOptions is used without a null check in the click handlers and callbacks, so callers
        // must supply this extra.
        cropOptions = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");

        // When the activity is recreated from saved state, no permission request or load is
        // started again here.
        if (savedInstanceState == null) {
            // A missing or empty source means the user must first pick an image.
            if (sourceUri == null || sourceUri.equals(Uri.EMPTY)) {
                if (CropImage.isExplicitCameraPermissionRequired(this)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2011);
                } else {
                    CropImage.startPickImageActivity(this);
                }
            } else if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                cropImageView.setImageUriAsync(sourceUri);
            }
        }

        // touchAlphaListener returns false, so the click listener below still fires after the
        // alpha change.
        cropButton.setOnTouchListener(touchAlphaListener);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });

        leftRotateView.setOnTouchListener(touchAlphaListener);
        leftRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left rotates by the negated step; for example, a rotationDegrees of 90 rotates
                // by -90.
                rotateImage(-cropOptions.rotationDegrees);
            }
        });
        rightRotateView.setOnTouchListener(touchAlphaListener);
        rightRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage(cropOptions.rotationDegrees);
            }
        });
    }

    /**
     * On load image finish check if loading successful, if not finish with the error
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            // The initial crop rectangle and rotation are applied only after a successful load,
            // because they need the loaded image.
            if (cropOptions.initialCropWindowRectangle != null) {
                cropImageView.setCropRect(cropOptions.initialCropWindowRectangle);
            }
            // Any initialRotation of -1 or below means the loaded rotation is left as is.
            if (cropOptions.initialRotation > -1) {
                cropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        } else {
            // A failed load finishes the activity at once with the error and a sample size of 1.
            setResult(null, error, 1);
        }
    }

    /**
     * On crop image view complete build result intent and finish the activity with it
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        setResult(result.getUri(), result.getError(), result.getSampleSize());
    }

    @Override
    public void onStart() {
        super.onStart();
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the picker cancels the whole crop activity.
        if (requestCode == 200 && resultCode == RESULT_CANCELED) {
            setResultCancel();
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The picked URI replaces sourceUri so that a later storage-permission grant can load
            // it.
            sourceUri = CropImage.getPickImageResultUri(this, data);

            boolean requirePermissions = false;
            if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            }

            // When permission is needed, loading waits for onRequestPermissionsResult with request
            // 201.
            if (!requirePermissions) {
                cropImageView.setImageUriAsync(sourceUri);
            }
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 201) {
            // Only the first grant result is checked. A denial, or having no source URI, shows a
            // toast and cancels.
            if (sourceUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropImageView.setImageUriAsync(sourceUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
                setResultCancel();
            }
        }

        // The picker opens after the camera request whether or not the permission was granted.
        if (requestCode == 2011) {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel result is set and finish is called after the default back handling.
        setResultCancel();
    }

    /**
     * Execute crop image and save the result output image.<br>
     * Will be called on implementation listener of  "Crop" button clicked
     */
    public void cropImage() {
        // With noOutputImage, no file is written; the result still carries the crop points, rect
        // and rotation, with a null URI and a sample size of 1.
        if (cropOptions.noOutputImage) {
            setResult(null, null, 1);
        } else {
            Uri outputUri = getOutputUri();
            // The save runs asynchronously; onCropImageComplete receives its outcome and finishes
            // the activity.
            cropImageView.saveCroppedImageAsync(
                    outputUri,
                    cropOptions.outputCompressFormat,
                    cropOptions.outputCompressQuality,
                    cropOptions.outputRequestWidth,
                    cropOptions.outputRequestHeight,
                    cropOptions.outputRequestSizeOptions);
        }
    }

    /**
     * Rotate the image in the crop image view.
     */
    public void rotateImage(int degrees) {
        cropImageView.rotateImage(degrees);
    }

    /**
     * Get Android uri to save the cropped image into.<br>
     * Use the given in options or create and new file in temp folder.
     */
    public Uri getOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        // Uri.EMPTY means no output location was given. The extension follows the format, so PNG
        // gives a file like cropped1234.png in the cache directory, and any format other than JPEG
        // or PNG gets .webp.
        if (outputUri.equals(Uri.EMPTY)) {
            try {
                String ext = cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                // The failure is rethrown unchecked, so it propagates out of cropImage.
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Result with cropped image data or error if failed.
     */
    public void setResult(Uri uri, Exception error, int sampleSize) {
        // Any error gives result code 204 instead of RESULT_OK; the intent carries the data in
        // both cases.
        int resultCode = error == null ? RESULT_OK : 204;
        setResult(resultCode, getResultIntent(uri, error, sampleSize));
        finish();
    }

    /**
     * Cancel of cropping activity.
     */
    public void setResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Get intent instance to be used for the result of this activity.
     */
    public Intent getResultIntent(Uri uri, Exception error, int sampleSize) {
        // The crop geometry is read from the view at the moment of finishing, so it reflects the
        // user's latest rotation and crop rect.
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        null,
                        uri,
                        error,
                        cropImageView.getCropPoints(),
                        cropImageView.getCropRect(),
                        cropImageView.getRotatedDegrees(),
                        sampleSize);
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * A pressed control dims to 0.3 alpha while down or moving and returns to full opacity on any
     * other action.
     */
    public View.OnTouchListener touchAlphaListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view,MotionEvent event) {
            if (((event.getAction() == MotionEvent.ACTION_DOWN) |(event.getAction() == MotionEvent.ACTION_MOVE))) {
                view.setAlpha(0.3f);
            } else {
                view.setAlpha(1f);
            }
            return false;
        }
    };

}
