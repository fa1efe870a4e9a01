package com.SyleNex.practice.speaknlearn;

import android.graphics.Bitmap;
import android.util.Log;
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
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Avatar fragment whose face turns left or right by sliding its image layers. Two layer sets
 * exist, and avatarNumber picks one. Offsets come from animationDataObject, with built-in
 * fallbacks. Eye positions come from imageDataObject.
 */
public class CAFragmentAvatar extends CAFragment {
    public FrameLayout frameContainer;
    public FrameLayout chinContainer2;
    /**
     * Pixels per density unit. Every shift read from animationDataObject, and every default shift,
     * is multiplied by it.
     */
    public float density_global;
    public FrameLayout faceContainer2;
    public ImageView faceCutOutTop;
    public RelativeLayout faceElements;
    public FrameLayout faceElements2;
    public ImageView hairBG;
    public ImageView hairBG2;
    public RelativeLayout hairLayers;
    public FrameLayout hairLayers2;
    public float image_width;
    public ImageView leftEye;
    public ImageView leftEye2;
    public ImageView rightEye;
    public ImageView rightEye2;
    /**
     * Selects the layer set. 2, the default, uses the fields ending in 2; any other value uses the
     * first set.
     */
    public int avatarNumber = 2;
    /**
     * Read for "leftEye" and "rightEye" objects holding "left" and "top" as percentages of an
     * 800px image.
     */
    public JSONObject imageDataObject = new JSONObject();
    /**
     * Read for "lookLeft" and "lookRight" objects holding allLayer, hairLayer, leftEyeLayer and
     * rightEyeLayer translateX values as numeric strings.
     */
    public JSONObject animationDataObject = new JSONObject();
    public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<>();

    /**
     * Slides the avatar to look left over duration ms. Face, cut-out and chin move to
     * allLayer_translateX, hair to hairLayer_translateX, and eyes by their own shifts. The result
     * is then fixed in layout margins.
     */
    public void lookLeft(int duration) {
        Log.i("facemovements", "Look Left Called");
        View faceElements = this.faceElements;
        View faceCutOutTop = this.faceCutOutTop;
        View hairLayers = this.hairLayers;
        View leftEye = this.leftEye;
        View rightEye = this.rightEye;
        View hairBG = this.hairBG;
        // Avatar 2 has its own layer set; any other value uses the first set. chinContainer2 moves
        // only for avatar 2, and hairBG only for avatar 1.
        if (avatarNumber == 2) {
            faceElements = faceElements2;
            faceCutOutTop = faceContainer2;
            hairLayers = hairLayers2;
            leftEye = leftEye2;
            rightEye = rightEye2;
            hairBG = hairBG2;
        }
        View faceLayer = faceElements;
        View cutOutLayer = faceCutOutTop;
        View hairLayer = hairLayers;
        View leftEyeView = leftEye;
        View rightEyeView = rightEye;
        View hairBGView = hairBG;
        float density_global = this.density_global;
        float faceShift = density_global * -5.0F;
        float hairShift = density_global * -4.0F;
        // Either key may be missing. A failure on allLayer_translateX keeps both defaults; a
        // failure on hairLayer_translateX keeps only the hair default. Values are strings parsed
        // as floats and multiplied by density_global, e.g. "-6" at density 3 gives -18 px.
        try {
            float parseFloat = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("allLayer_translateX"));
            faceShift = this.density_global * parseFloat;
            float parseFloat1 = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("hairLayer_translateX"));
            hairShift = this.density_global;
            hairShift = parseFloat1 * hairShift;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        float faceOffset = faceShift;
        // Stops any animation still running on the face layer before the new one is built.
        faceLayer.clearAnimation();
        // The target is absolute. Subtracting the current getX() and getY() makes the face end at
        // x = faceOffset, y = 0. Those are exactly the leftMargin and topMargin the end listener
        // sets, so the view does not jump when its animation is cleared. Change both together.
        TranslateAnimation animation = new TranslateAnim(0.0F, faceOffset - faceLayer.getX(), 0.0F, 0.0F - faceLayer.getY());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        long durationMs = duration;
        animation.setDuration(durationMs);
        float hairOffset = hairShift;
        // Once the face has moved, fix every layer at its new position through its layout margins
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation2) {
                faceLayer.clearAnimation();
                // Each layer's parent must be a FrameLayout, or this cast throws
                // ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) faceLayer.getLayoutParams();
                // The int cast truncates toward zero: -5 * 2.625 = -13.125 becomes -13 px.
                layoutParams.leftMargin = (int) faceOffset;
                layoutParams.topMargin = 0;
                faceLayer.setLayoutParams(layoutParams);
                cutOutLayer.clearAnimation();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cutOutLayer.getLayoutParams();
                layoutParams1.leftMargin = (int) faceOffset;
                layoutParams1.topMargin = 0;
                cutOutLayer.setLayoutParams(layoutParams1);
                CAFragmentAvatar avatar = CAFragmentAvatar.this;
                // avatarNumber is read again when the animation ends, not captured at the start.
                // If it changes mid-animation, these branches disagree with the views chosen
                // above.
                if (avatar.avatarNumber == 2) {
                    avatar.chinContainer2.clearAnimation();
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) CAFragmentAvatar.this.chinContainer2.getLayoutParams();
                    layoutParams2.leftMargin = (int) faceOffset;
                    layoutParams2.topMargin = 0;
                    CAFragmentAvatar.this.chinContainer2.setLayoutParams(layoutParams2);
                }
                hairLayer.clearAnimation();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) hairLayer.getLayoutParams();
                layoutParams2.leftMargin = (int) hairOffset;
                layoutParams2.topMargin = 0;
                hairLayer.setLayoutParams(layoutParams2);
                if (CAFragmentAvatar.this.avatarNumber == 1) {
                    hairBGView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) hairBGView.getLayoutParams();
                    layoutParams3.leftMargin = (int) hairOffset;
                    layoutParams3.topMargin = 0;
                    hairBGView.setLayoutParams(layoutParams3);
                }
                CAFragmentAvatar avatar1 = CAFragmentAvatar.this;
                // scale maps the 400-unit reference width to pixels. Example: image_width 200 at
                // density 2 gives scale 1.0, so the avatar 1 left eye lands at top 154, left 161.
                float scale = avatar1.image_width * avatar1.density_global / 400.0F;
                leftEyeView.clearAnimation();
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) leftEyeView.getLayoutParams();
                CAFragmentAvatar avatar2 = CAFragmentAvatar.this;
                int avatarNumber = avatar2.avatarNumber;
                // Avatar 1 eyes sit at fixed points of the 400-unit reference. For any
                // avatarNumber other than 1 or 2, the eye margins are left unchanged.
                if (avatarNumber == 1) {
                    layoutParams3.topMargin = (int) (154.0F * scale);
                    layoutParams3.leftMargin = (int) (161.0F * scale);
                } else if (avatarNumber == 2) {
                    float eyeTop = 37.0F;
                    float eyeShift = avatar2.density_global * -2.0F;
                    try {
                        float parseFloat2 = Float.parseFloat(avatar2.animationDataObject.getJSONObject("lookLeft")
                                .getString("leftEyeLayer_translateX"));
                        eyeShift = CAFragmentAvatar.this.density_global * parseFloat2;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    float eyeLeft = 39.0F;
                    // If "leftEye" is absent, both defaults stay. If only "top" is missing, the
                    // "left" already read is kept with the default top.
                    try {
                        eyeLeft = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("left");
                        eyeTop = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Eye positions are given in percent of an 800px image
                    layoutParams3.topMargin = (int) (eyeTop * 800.0F / 100.0F * 0.5F * scale);
                    // Example with the default left 39 and top 37, scale 1.0 and eyeShift -4
                    // (density 2 times -2): top = 37 * 8 * 0.5 = 148, left = (312 - 4) * 0.5 =
                    // 154. eyeShift is already multiplied by density and then also passes through
                    // scale.
                    layoutParams3.leftMargin = (int) ((eyeLeft * 800.0F / 100.0F + eyeShift) * 0.5F * scale);
                }
                leftEyeView.setLayoutParams(layoutParams3);
                rightEyeView.clearAnimation();
                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) rightEyeView.getLayoutParams();
                CAFragmentAvatar avatar3 = CAFragmentAvatar.this;
                int avatarNumber1 = avatar3.avatarNumber;
                if (avatarNumber1 == 1) {
                    layoutParams4.topMargin = (int) (153.0F * scale);
                    layoutParams4.leftMargin = (int) (207.5F * scale);
                } else if (avatarNumber1 == 2) {
                    float eyeLeft = 52.0F;
                    float eyeTop = 36.0F;
                    float eyeShift = avatar3.density_global * -2.0F;
                    try {
                        float parseFloat2 = Float.parseFloat(avatar3.animationDataObject.getJSONObject("lookLeft")
                                .getString("rightEyeLayer_translateX"));
                        eyeShift = CAFragmentAvatar.this.density_global * parseFloat2;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    try {
                        eyeLeft = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("rightEye").getDouble("left");
                        eyeTop = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("rightEye").getDouble("top");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    layoutParams4.topMargin = (int) (eyeTop * 800.0F / 100.0F * 0.5F * scale);
                    layoutParams4.leftMargin = (int) ((eyeLeft * 800.0F / 100.0F + eyeShift) * 0.5F * scale);
                }
                rightEyeView.setLayoutParams(layoutParams4);
            }
        });
        faceLayer.startAnimation(animation);
        // Same absolute target as the face, so the cut-out, and for avatar 2 the chin, stay
        // aligned with it.
        TranslateAnim anim = new TranslateAnim(0.0F, faceOffset - cutOutLayer.getX(), 0.0F, 0.0F - cutOutLayer.getY());
        CommonHelpers.setFillAndDuration(anim, true, durationMs);
        cutOutLayer.startAnimation(anim);
        if (avatarNumber == 2) {
            TranslateAnim anim1 = new TranslateAnim(0.0F, faceOffset - chinContainer2.getX(), 0.0F, 0.0F - chinContainer2.getY());
            CommonHelpers.setFillAndDuration(anim1, true, durationMs);
            chinContainer2.startAnimation(anim1);
        }
        // Hair ends at x = hairShift. By default that is a smaller move than the face (4 against 5
        // density units), and it matches the margin set when the animation ends.
        TranslateAnim anim1 = new TranslateAnim(0.0F, hairShift - hairLayer.getX(), 0.0F, 0.0F - hairLayer.getY());
        CommonHelpers.setFillAndDuration(anim1, true, durationMs);
        hairLayer.startAnimation(anim1);
        if (avatarNumber == 1) {
            TranslateAnimation animation1 = new TranslateAnim(0.0F, hairShift - hairBGView.getX(), 0.0F, 0.0F - hairBGView.getY());
            animation1.setFillAfter(true);
            animation1.setDuration(durationMs);
            hairBGView.startAnimation(animation1);
        }
        // Eye animations are relative deltas from the current place, unlike the absolute layer
        // moves above. When the face animation ends, the listener replaces them with margins built
        // from imageDataObject plus the same shift.
        float density_global1 = this.density_global;
        float leftEyeShift = density_global1 * -2.0F;
        float rightEyeShift = -2.0F * density_global1;
        try {
            float parseFloat = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("leftEyeLayer_translateX"));
            leftEyeShift = this.density_global * parseFloat;
            float parseFloat1 = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("rightEyeLayer_translateX"));
            rightEyeShift = this.density_global * parseFloat1;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        TranslateAnim anim2 = new TranslateAnim(0.0F, leftEyeShift, 0.0F, 0.0F);
        CommonHelpers.setFillAndDuration(anim2, true, durationMs);
        leftEyeView.startAnimation(anim2);
        TranslateAnim anim3 = new TranslateAnim(0.0F, rightEyeShift, 0.0F, 0.0F);
        CommonHelpers.setFillAndDuration(anim3, true, durationMs);
        rightEyeView.startAnimation(anim3);
        rotateFlocks();
    }

    /**
     * Mirror of lookLeft, with positive default shifts and keys read from "lookRight".
     */
    public void lookRight(int duration) {
        Log.i("facemovements", "Look Right Called");
        View faceElements = this.faceElements;
        View faceCutOutTop = this.faceCutOutTop;
        View hairLayers = this.hairLayers;
        View leftEye = this.leftEye;
        View rightEye = this.rightEye;
        View hairBG = this.hairBG;
        if (avatarNumber == 2) {
            faceElements = faceElements2;
            faceCutOutTop = faceContainer2;
            hairLayers = hairLayers2;
            leftEye = leftEye2;
            rightEye = rightEye2;
            hairBG = hairBG2;
        }
        View faceLayer = faceElements;
        View cutOutLayer = faceCutOutTop;
        View hairLayer = hairLayers;
        View leftEyeView = leftEye;
        View rightEyeView = rightEye;
        View hairBGView = hairBG;
        float density_global = this.density_global;
        float faceShift = density_global * 5.0F;
        float hairShift = density_global * 4.0F;
        try {
            float parseFloat = Float.parseFloat(animationDataObject.getJSONObject("lookRight")
                    .getString("allLayer_translateX"));
            faceShift = this.density_global * parseFloat;
            float parseFloat1 = Float.parseFloat(animationDataObject.getJSONObject("lookRight")
                    .getString("hairLayer_translateX"));
            hairShift = this.density_global;
            hairShift = parseFloat1 * hairShift;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        float faceOffset = faceShift;
        faceLayer.clearAnimation();
        TranslateAnimation animation = new TranslateAnim(0.0F, faceOffset - faceLayer.getX(), 0.0F, 0.0F - faceLayer.getY());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        long durationMs = duration;
        animation.setDuration(durationMs);
        float hairOffset = hairShift;
        // Once the face has moved, fix every layer at its new position through its layout margins
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation2) {
                faceLayer.clearAnimation();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) faceLayer.getLayoutParams();
                layoutParams.leftMargin = (int) faceOffset;
                layoutParams.topMargin = 0;
                faceLayer.setLayoutParams(layoutParams);
                cutOutLayer.clearAnimation();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cutOutLayer.getLayoutParams();
                layoutParams1.leftMargin = (int) faceOffset;
                layoutParams1.topMargin = 0;
                cutOutLayer.setLayoutParams(layoutParams1);
                CAFragmentAvatar avatar = CAFragmentAvatar.this;
                if (avatar.avatarNumber == 2) {
                    avatar.chinContainer2.clearAnimation();
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) CAFragmentAvatar.this.chinContainer2.getLayoutParams();
                    layoutParams2.leftMargin = (int) faceOffset;
                    layoutParams2.topMargin = 0;
                    CAFragmentAvatar.this.chinContainer2.setLayoutParams(layoutParams2);
                }
                hairLayer.clearAnimation();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) hairLayer.getLayoutParams();
                layoutParams2.leftMargin = (int) hairOffset;
                layoutParams2.topMargin = 0;
                hairLayer.setLayoutParams(layoutParams2);
                if (CAFragmentAvatar.this.avatarNumber == 1) {
                    hairBGView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) hairBGView.getLayoutParams();
                    layoutParams3.leftMargin = (int) (CAFragmentAvatar.this.density_global * 4.0F);
                    layoutParams3.topMargin = 0;
                    hairBGView.setLayoutParams(layoutParams3);
                }
                CAFragmentAvatar avatar1 = CAFragmentAvatar.this;
                float scale = avatar1.image_width * avatar1.density_global / 400.0F;
                leftEyeView.clearAnimation();
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) leftEyeView.getLayoutParams();
                CAFragmentAvatar avatar2 = CAFragmentAvatar.this;
                int avatarNumber = avatar2.avatarNumber;
                if (avatarNumber == 1) {
                    layoutParams3.topMargin = (int) (154.0F * scale);
                    layoutParams3.leftMargin = (int) (163.0F * scale);
                } else if (avatarNumber == 2) {
                    float eyeShift = avatar2.density_global * 2.0F;
                    try {
                        float parseFloat2 = Float.parseFloat(avatar2.animationDataObject.getJSONObject("lookRight")
                                .getString("leftEyeLayer_translateX"));
                        eyeShift = CAFragmentAvatar.this.density_global * parseFloat2;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    float eyeLeft = 39.0F;
                    // eyeTop gets its default only in the catch, so a missing "top" after a found
                    // "left" still yields 37.
                    float eyeTop;
                    try {
                        eyeLeft = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("left");
                        eyeTop = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        eyeTop = 37.0F;
                    }
                    // Eye positions are given in percent of an 800px image
                    layoutParams3.topMargin = (int) (eyeTop * 800.0F / 100.0F * 0.5F * scale);
                    layoutParams3.leftMargin = (int) ((eyeLeft * 800.0F / 100.0F + eyeShift) * 0.5F * scale);
                }
                leftEyeView.setLayoutParams(layoutParams3);
                rightEyeView.clearAnimation();
                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) rightEyeView.getLayoutParams();
                CAFragmentAvatar avatar3 = CAFragmentAvatar.this;
                int avatarNumber1 = avatar3.avatarNumber;
                if (avatarNumber1 == 1) {
                    layoutParams4.topMargin = (int) (154.0F * scale);
                    layoutParams4.leftMargin = (int) (209.5F * scale);
                } else if (avatarNumber1 == 2) {
                    float eyeLeft = 52.0F;
                    float eyeTop = 36.0F;
                    float eyeShift = avatar3.density_global * 2.0F;
                    try {
                        float parseFloat2 = Float.parseFloat(avatar3.animationDataObject.getJSONObject("lookRight")
                                .getString("rightEyeLayer_translateX"));
                        eyeShift = CAFragmentAvatar.this.density_global * parseFloat2;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    try {
                        eyeLeft = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("rightEye").getDouble("left");
                        eyeTop = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("rightEye").getDouble("top");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Same percent-to-pixel mapping as the left eye. The default right eye at left
                    // 52, top 36 with scale 1.0 and eyeShift 4 gives top 144, left 210.
                    layoutParams4.topMargin = (int) (eyeTop * 800.0F / 100.0F * 0.5F * scale);
                    layoutParams4.leftMargin = (int) ((eyeLeft * 800.0F / 100.0F + eyeShift) * 0.5F * scale);
                }
                rightEyeView.setLayoutParams(layoutParams4);
            }
        });
        faceLayer.startAnimation(animation);
        TranslateAnim anim = new TranslateAnim(0.0F, faceOffset - cutOutLayer.getX(), 0.0F, 0.0F - cutOutLayer.getY());
        CommonHelpers.setFillAndDuration(anim, true, durationMs);
        cutOutLayer.startAnimation(anim);
        if (avatarNumber == 2) {
            TranslateAnim anim1 = new TranslateAnim(0.0F, faceOffset - chinContainer2.getX(), 0.0F, 0.0F - chinContainer2.getY());
            CommonHelpers.setFillAndDuration(anim1, true, durationMs);
            chinContainer2.startAnimation(anim1);
        }
        TranslateAnim anim1 = new TranslateAnim(0.0F, hairShift - hairLayer.getX(), 0.0F, 0.0F - hairLayer.getY());
        CommonHelpers.setFillAndDuration(anim1, true, durationMs);
        hairLayer.startAnimation(anim1);
        if (avatarNumber == 1) {
            TranslateAnimation animation1 = new TranslateAnim(0.0F, hairShift - hairBGView.getX(), 0.0F, 0.0F - hairBGView.getY());
            animation1.setFillAfter(true);
            animation1.setDuration(durationMs);
            hairBGView.startAnimation(animation1);
        }
        float density_global1 = this.density_global;
        float leftEyeShift = density_global1 * 2.0F;
        float rightEyeShift = 2.0F * density_global1;
        try {
            float parseFloat = Float.parseFloat(animationDataObject.getJSONObject("lookRight")
                    .getString("leftEyeLayer_translateX"));
            leftEyeShift = this.density_global * parseFloat;
            float parseFloat1 = Float.parseFloat(animationDataObject.getJSONObject("lookRight")
                    .getString("rightEyeLayer_translateX"));
            rightEyeShift = this.density_global * parseFloat1;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // density_global * 0.0F is always 0, so the eyes move horizontally only.
        TranslateAnim anim2 = new TranslateAnim(0.0F, leftEyeShift, 0.0F, this.density_global * 0.0F);
        CommonHelpers.setFillAndDuration(anim2, true, durationMs);
        leftEyeView.startAnimation(anim2);
        TranslateAnim anim3 = new TranslateAnim(0.0F, rightEyeShift, 0.0F, this.density_global * 0.0F);
        CommonHelpers.setFillAndDuration(anim3, true, durationMs);
        rightEyeView.startAnimation(anim3);
        rotateFlocks();
    }
}
