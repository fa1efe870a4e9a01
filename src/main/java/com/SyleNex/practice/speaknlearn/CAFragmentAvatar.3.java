package com.SyleNex.practice.speaknlearn;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.tasks.CAFragment;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fragment to display Avatar.
 */
public class CAFragmentAvatar extends CAFragment {
    public FrameLayout avatarFrame;
    /**
     * Selects the view set: 2 uses the fields ending in "2", any other value uses the first set.
     * Only 1 and 2 get avatar-specific steps such as the chin, hair background and eye positions.
     */
    public int avatarNumber = 2;
    public JSONObject imageDataObject = new JSONObject();
    public JSONObject animationDataObject = new JSONObject();
    public float image_width;
    public float density_global;
    public RelativeLayout hairLayers;
    public RelativeLayout faceElements;
    public ImageView faceCutOutTop;
    public ImageView leftEye;
    public ImageView rightEye;
    public ImageView hairBG;

    public boolean isAnimating = false;
    public FrameLayout hairLayers2;
    public FrameLayout faceElements2;
    public FrameLayout faceContainer2;
    public FrameLayout chinContainer2;
    public ImageView leftEye2;
    public ImageView rightEye2;
    public ImageView hairBG2;

    // Moves the avatar back to its main position
    public void lookCenter(final int duration) {
        // These locals must be final so the end listener can use them. A view that is not bound
        // yet is null here and fails on first use.
        final View faceElements = avatarNumber == 2 ? this.faceElements2 : this.faceElements;
        final View faceCutOutTop = avatarNumber == 2 ? this.faceContainer2 : this.faceCutOutTop;
        final View hairLayers = avatarNumber == 2 ? this.hairLayers2 : this.hairLayers;
        final View leftEye = avatarNumber == 2 ? this.leftEye2 : this.leftEye;
        final View rightEye = avatarNumber == 2 ? this.rightEye2 : this.rightEye;
        final View hairBG = avatarNumber == 2 ? this.hairBG2 : this.hairBG;

        // Stops any look animation still running on the face layer before a new one is started.
        faceElements.clearAnimation();
        // The target delta is minus the view's current x/y, so the view is drawn at its parent's
        // origin when this ends. fillAfter only keeps it drawn there; its layout stays where it
        // was.
        TranslateAnimation animTo = new TranslateAnim(0, (0 - faceElements.getX()), 0, (0 - faceElements.getY()));
        animTo.setInterpolator(new AccelerateDecelerateInterpolator());
        animTo.setFillAfter(true);
        animTo.setDuration(duration);
        // Only this animation has a listener, and it commits the end position of every layer. This
        // relies on all the animations below starting together with the same duration.
        animTo.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The centre pose is the origin, so every margin is reset to 0. This matches the
                // zero end point of each translate, so clearing the animations causes no visible
                // jump.
                final long faceFinalLeft = 0;
                final long faceFinalRight = 0;
                final long faceFinalTop = 0;

                faceElements.clearAnimation();
                // Every layer's parent must be a FrameLayout, including the RelativeLayout fields,
                // or these casts throw ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) faceElements.getLayoutParams();
                params.leftMargin = (int) faceFinalLeft;
                params.rightMargin = (int) faceFinalRight;
                params.topMargin = (int) faceFinalTop;
                faceElements.setLayoutParams(params);

                faceCutOutTop.clearAnimation();
                params = (FrameLayout.LayoutParams) faceCutOutTop.getLayoutParams();
                params.leftMargin = (int) faceFinalLeft;
                params.rightMargin = (int) faceFinalRight;
                params.topMargin = (int) faceFinalTop;
                faceCutOutTop.setLayoutParams(params);
                if (avatarNumber == 2) {
                    chinContainer2.clearAnimation();
                    params = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
                    params.leftMargin = (int) faceFinalLeft;
                    params.rightMargin = (int) faceFinalRight;
                    params.topMargin = (int) faceFinalTop;
                    chinContainer2.setLayoutParams(params);
                }
                if (avatarNumber == 1) {
                    hairBG.clearAnimation();
                    params = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    params.leftMargin = (int) faceFinalLeft;
                    params.rightMargin = (int) faceFinalRight;
                    params.topMargin = (int) faceFinalTop;
                    hairBG.setLayoutParams(params);
                }

                //CorrectYOffset for hairLayer
                hairLayers.clearAnimation();
                params = (FrameLayout.LayoutParams) hairLayers.getLayoutParams();
                params.leftMargin = (int) faceFinalLeft;
                params.rightMargin = (int) faceFinalRight;
                params.topMargin = (int) faceFinalTop;
                hairLayers.setLayoutParams(params);

                //CorrectYOffset for left eye layer
                float availableDims = image_width * density_global;
                float scaleFactor = availableDims / 400;

                leftEye.clearAnimation();
                params = (FrameLayout.LayoutParams) leftEye.getLayoutParams();
                if (avatarNumber == 1) {
                    // Avatar 1 uses fixed design coordinates. At scaleFactor 0.75, 154 becomes a
                    // 115 px top margin after truncation.
                    params.topMargin = (int) (154 * scaleFactor);
                    params.leftMargin = (int) (162 * scaleFactor);
                } else if (avatarNumber == 2) {
                    // These defaults are kept when imageDataObject has no entry for the eye. If
                    // "left" is read but "top" is missing, the new left is paired with the default
                    // top.
                    float left = 39f;
                    float top = 37f;
                    try {
                        left = (float) imageDataObject.getJSONObject("leftEye").getDouble("left");
                        top = (float) imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Here top and left are percentages of an 800-unit image, halved into the
                    // 400-unit space. For example, top 37 gives 37 * 8 * 0.5 = 148, and at
                    // scaleFactor 0.75 that is a 111 px margin.
                    params.topMargin = (int) (((0.5f) * (top * 800.0f / 100.0f)) * scaleFactor);
                    params.leftMargin = (int) (((0.5f) * (left * 800.0f / 100.0f)) * scaleFactor);
                }
                leftEye.setLayoutParams(params);

                rightEye.clearAnimation();
                params = (FrameLayout.LayoutParams) rightEye.getLayoutParams();
                if (avatarNumber == 1) {
                    params.topMargin = (int) (153 * scaleFactor);
                    params.leftMargin = (int) (208.5f * scaleFactor);
                } else if (avatarNumber == 2) {
                    float left = 52;
                    float top = 36;
                    try {
                        left = (float) imageDataObject.getJSONObject("rightEye").getDouble("left");
                        top = (float) imageDataObject.getJSONObject("rightEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.topMargin = (int) (((0.5f) * (top * 800.0f / 100.0f)) * scaleFactor);
                    params.leftMargin = (int) (((0.5f) * (left * 800.0f / 100.0f)) * scaleFactor);
                }

                rightEye.setLayoutParams(params);
            }
        });
        faceElements.startAnimation(animTo);


        TranslateAnim animTo2 = new TranslateAnim(0, (0 - faceCutOutTop.getX()), 0, (0 - faceCutOutTop.getY()));
        CommonHelpers.configureAccelerateAnimation(animTo2, true, duration);
        faceCutOutTop.startAnimation(animTo2);


        if (avatarNumber == 2) {
            TranslateAnim animTo3 = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (0 - chinContainer2.getY()));
            CommonHelpers.configureAccelerateAnimation(animTo3, true, duration);
            chinContainer2.startAnimation(animTo3);
        }


        TranslateAnim animTo4 = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (0 - hairLayers.getY()));
        CommonHelpers.configureAccelerateAnimation(animTo4, true, duration);
        hairLayers.startAnimation(animTo4);

        if (avatarNumber == 1) {
            TranslateAnimation animTo5 = new TranslateAnim(0, (0 - hairBG.getX()), 0, (0 - hairBG.getY()));
            animTo5.setFillAfter(true);
            animTo5.setDuration(duration);
            hairBG.startAnimation(animTo5);
        }


        // A zero delta holds the eyes where they are laid out for the whole duration. Their final
        // margins are set only in the end listener above.
        TranslateAnim animTo6 = new TranslateAnim(0, 0, 0, 0);
        CommonHelpers.configureAccelerateAnimation(animTo6, true, duration);
        leftEye.startAnimation(animTo6);


        TranslateAnim animTo7 = new TranslateAnim(0, 0, 0, 0);
        CommonHelpers.configureAccelerateAnimation(animTo7, true, duration);
        rightEye.startAnimation(animTo7);

        rotateFlocks();
    }

    // Animation to look down
    @SuppressLint({"NewApi", "NewAPI"})
    @SuppressWarnings("deprecation")
    public void lookDown(final int duration) {
        final View faceElements = avatarNumber == 2 ? this.faceElements2 : this.faceElements;
        final View faceCutOutTop = avatarNumber == 2 ? this.faceContainer2 : this.faceCutOutTop;
        final View hairLayers = avatarNumber == 2 ? this.hairLayers2 : this.hairLayers;
        final View leftEye = avatarNumber == 2 ? this.leftEye2 : this.leftEye;
        final View rightEye = avatarNumber == 2 ? this.rightEye2 : this.rightEye;
        final View hairBG = avatarNumber == 2 ? this.hairBG2 : this.hairBG;

        // These defaults, 5 and 4 dp in px, apply when "lookDown" or its keys are absent. A
        // present but non-numeric string makes parseFloat throw NumberFormatException, which this
        // catch does not handle.
        float AvatarYOffset = 5 * density_global;
        float hairYOffset = 4 * density_global;
        try {
            // If the all-layer value parses but the hair value is missing, the hair offset keeps
            // its default.
            AvatarYOffset = density_global * Float.parseFloat((animationDataObject.getJSONObject("lookDown").getString("allLayer_translateY")));
            hairYOffset = density_global * Float.parseFloat(animationDataObject.getJSONObject("lookDown").getString("hairLayer_translateY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final float allLayerY = AvatarYOffset;
        final float hairLayerY = hairYOffset;

        faceElements.clearAnimation();
        TranslateAnimation animTo = new TranslateAnim(0, (0 - faceElements.getX()), 0, (allLayerY - faceElements.getY()));
        animTo.setFillAfter(true);
        animTo.setDuration(duration);
        animTo.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                final long faceFinalLeft = 0;
                // Truncated to whole pixels. For example, 5 dp at density 1.5 is 7.5 and becomes
                // 7.
                final long faceFinalTop = (long) allLayerY;

                faceElements.clearAnimation();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) faceElements.getLayoutParams();
                params.topMargin = (int) faceFinalTop;
                params.leftMargin = (int) faceFinalLeft;
                faceElements.setLayoutParams(params);

                faceCutOutTop.clearAnimation();
                params = (FrameLayout.LayoutParams) faceCutOutTop.getLayoutParams();
                params.topMargin = (int) faceFinalTop;
                params.leftMargin = (int) faceFinalLeft;
                faceCutOutTop.setLayoutParams(params);
                if (avatarNumber == 2) {
                    chinContainer2.clearAnimation();
                    params = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
                    params.topMargin = (int) faceFinalTop;
                    params.leftMargin = (int) faceFinalLeft;
                    chinContainer2.setLayoutParams(params);
                }

                //CorrectYOffset for hairLayer,
                hairLayers.clearAnimation();
                params = (FrameLayout.LayoutParams) hairLayers.getLayoutParams();
                params.topMargin = (int) hairLayerY;
                params.leftMargin = (int) faceFinalLeft;
                hairLayers.setLayoutParams(params);

                if (avatarNumber == 1) {
                    hairBG.clearAnimation();
                    params = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    // The hair background of avatar 1 always ends 5 dp down, matching the target
                    // of animTo5 below.
                    params.topMargin = (int) (5.0f * density_global);
                    params.leftMargin = (int) faceFinalLeft;
                    hairBG.setLayoutParams(params);
                }

                //CorrectYOffset for left eye layer
                float availableDims = image_width * density_global;
                float scaleFactor = availableDims / 400;

                leftEye.clearAnimation();
                params = (FrameLayout.LayoutParams) leftEye.getLayoutParams();
                if (avatarNumber == 1) {
                    params.topMargin = (int) (155 * scaleFactor);
                    params.leftMargin = (int) (162 * scaleFactor);
                } else if (avatarNumber == 2) {
                    float left = 39.0f;
                    float top = 37.0f;
                    float distanceFromFace = 2.0f * density_global;
                    try {
                        distanceFromFace = density_global * Float.parseFloat(animationDataObject.getJSONObject("lookDown").getString("leftEyeLayer_translateY"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        left = (float) imageDataObject.getJSONObject("leftEye").getDouble("left");
                        top = (float) imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // distanceFromFace is added in design units before halving and scaling. For
                    // example, top 37 with distanceFromFace 4 gives (296 + 4) * 0.5 = 150 before
                    // scaleFactor.
                    params.topMargin = (int) (((0.5f) * (top * 800.0f / 100.0f + distanceFromFace)) * scaleFactor);
                    params.leftMargin = (int) (((0.5f) * (left * 800.0f / 100.0f)) * scaleFactor);
                }
                leftEye.setLayoutParams(params);

                rightEye.clearAnimation();
                params = (FrameLayout.LayoutParams) rightEye.getLayoutParams();
                if (avatarNumber == 1) {
                    params.topMargin = (int) (154 * scaleFactor);
                    params.leftMargin = (int) (208.5f * scaleFactor);
                } else if (avatarNumber == 2) {
                    float left = 52.0f;
                    float top = 36.0f;
                    float distanceFromFace = 2.0f * density_global;
                    try {
                        distanceFromFace = density_global * Float.parseFloat(animationDataObject.getJSONObject("lookDown").getString("rightEyeLayer_translateY"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        left = (float) imageDataObject.getJSONObject("rightEye").getDouble("left");
                        top = (float) imageDataObject.getJSONObject("rightEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.topMargin = (int) (((0.5f) * (top * 800.0f / 100.0f + distanceFromFace)) * scaleFactor);
                    params.leftMargin = (int) (((0.5f) * (left * 800.0f / 100.0f)) * scaleFactor);
                }
                rightEye.setLayoutParams(params);
            }
        });
        faceElements.startAnimation(animTo);


        TranslateAnimation animTo2 = new TranslateAnim(0, (0 - faceCutOutTop.getX()), 0, (allLayerY - faceCutOutTop.getY()));
        animTo2.setFillAfter(true);
        animTo2.setDuration(duration);
        faceCutOutTop.startAnimation(animTo2);


        if (avatarNumber == 2) {
            TranslateAnimation animTo3 = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (allLayerY - chinContainer2.getY()));
            animTo3.setFillAfter(true);
            animTo3.setDuration(duration);
            chinContainer2.startAnimation(animTo3);
        }

        TranslateAnimation animTo4 = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (allLayerY - hairLayers.getY()));
        animTo4.setFillAfter(true);
        animTo4.setDuration(duration);
        hairLayers.startAnimation(animTo4);

        if (avatarNumber == 1) {
            TranslateAnimation animTo5 = new TranslateAnim(0, (0 - hairBG.getX()), 0, ((5.0f * this.density_global) - hairBG.getY()));
            animTo5.setFillAfter(true);
            animTo5.setDuration(duration);
            hairBG.startAnimation(animTo5);
        }

        // The eye deltas are relative to where each eye is laid out, not absolute positions like
        // the face layers. The defaults are 2 dp in px.
        float leftEyeY = 2.0f * density_global;
        float rightEyeY = 2.0f * density_global;
        try {
            leftEyeY = density_global * Float.parseFloat(animationDataObject.getJSONObject("lookDown").getString("leftEyeLayer_translateY"));
            rightEyeY = density_global * Float.parseFloat(animationDataObject.getJSONObject("lookDown").getString("rightEyeLayer_translateY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TranslateAnimation animTo6 = new TranslateAnim(0, 0, 0, leftEyeY);
        animTo6.setFillAfter(true);
        animTo6.setDuration(duration);
        leftEye.startAnimation(animTo6);

        TranslateAnimation animTo7 = new TranslateAnim(0, 0, 0, rightEyeY);
        animTo7.setFillAfter(true);
        animTo7.setDuration(duration);
        rightEye.startAnimation(animTo7);

        rotateFlocks();
    }

}
