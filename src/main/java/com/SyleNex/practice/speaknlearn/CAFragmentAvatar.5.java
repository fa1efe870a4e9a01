package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.tasks.CAFragment;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * This fragment drives one of two avatar layouts, chosen by avatarNumber. Fields ending in 2
 * belong to avatar 2, and the others belong to avatar 1.
 */
public class CAFragmentAvatar extends CAFragment {

    public JSONObject animationDataObject = new JSONObject();
    public JSONObject imageDataObject = new JSONObject();
    public RelativeLayout faceElements, hairLayers;
    public FrameLayout eyeLayers2, faceContainer2, chinContainer2, faceElements2, hairLayers2;
    public ImageView bottomTeeth, topTeeth, bottomTeeth2, topTeeth2, leftEye, rightEye, smileLips2, faceCutOutTop, hairBG;
    public ImageView leftEye2, rightEye2, hairBG2;
    public float density_global, image_width;
    public ActivityListener activityListener;
    public Activity mActivity;
    /**
     * Only 1 and 2 are handled. For any other value, lookUp uses the avatar-1 views but skips the
     * eye and hair-background steps, and the teeth methods do nothing.
     */
    public int avatarNumber = 2;

    /**
     * This starts animations and changes layout params directly, so it must be called on the UI
     * thread. Unlike the teeth methods, it does not post itself to the UI thread.
     */
    public void lookUp(final int duration) {
        System.out.println("typearr look up function called");
        final View faceElement;
        final View faceCutOutView;
        final View hairLayer;
        final View leftEyeView;
        final View rightEyeView;
        final View hairBGView;
        if (avatarNumber == 2) {
            faceElement = faceElements2;
            faceCutOutView = faceContainer2;
            hairLayer = hairLayers2;
            leftEyeView = leftEye2;
            rightEyeView = rightEye2;
            hairBGView = hairBG2;
        } else {
            faceElement = faceElements;
            faceCutOutView = faceCutOutTop;
            hairLayer = hairLayers;
            leftEyeView = leftEye;
            rightEyeView = rightEye;
            hairBGView = hairBG;
        }
        final float param = 0;
        float translate_x = param, translate_y = param;
        float allLayerAnim_translateY = -5f * density_global;
        float hairLayerAnim_translateY = -4f * density_global;
        try {
            // Each value must be a numeric string, and only JSONException is handled here. If the
            // first key fails, both offsets keep their defaults. If only the second key fails, the
            // first parsed value stays.
            allLayerAnim_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("allLayer_translateY")) * density_global;
            hairLayerAnim_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The deltas are absolute targets, not offsets. The view slides from where it is to x = 0
        // and y = allLayerAnim_translateY, which are the same values written as margins when the
        // animation ends. Moving the target here without changing those margins makes the face
        // jump.
        translate_x = param - faceElement.getX();
        translate_y = allLayerAnim_translateY - faceElement.getY();
        final float top = allLayerAnim_translateY;
        // Despite its name, left holds the hair layer's vertical offset. It is applied as the hair
        // layer's topMargin below.
        final float left = hairLayerAnim_translateY;
        TranslateAnimation tAnimation1 = new TranslateAnim(param, translate_x, param, translate_y);
        tAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnimation1.setFillAfter(true);
        tAnimation1.setDuration(duration);
        tAnimation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Each view's animation is cleared before its margins are set. With fill-after the
                // translation would otherwise be added on top of the new margins and move the
                // layer twice.
                faceElement.clearAnimation();
                FrameLayout.LayoutParams params;
                // Only the face animation has a listener, so this callback sets the final margins
                // of every layer at once. The other layers' animations must keep the same
                // duration, or they would be cleared before they finish.
                params = (FrameLayout.LayoutParams) faceElement.getLayoutParams();
                params.topMargin = (int) top;
                params.leftMargin = 0;
                faceElement.setLayoutParams(params);
                faceCutOutView.clearAnimation();
                params = (FrameLayout.LayoutParams) faceCutOutView.getLayoutParams();
                params.topMargin = (int) top;
                params.leftMargin = 0;
                faceCutOutView.setLayoutParams(params);
                if (avatarNumber == 2) {
                    chinContainer2.clearAnimation();
                    FrameLayout.LayoutParams chinParam = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
                    chinParam.topMargin = (int) top;
                    chinParam.leftMargin = 0;
                    chinContainer2.setLayoutParams(chinParam);
                }
                hairLayer.clearAnimation();
                params = (FrameLayout.LayoutParams) hairLayer.getLayoutParams();
                params.topMargin = (int) left;
                params.leftMargin = 0;
                hairLayer.setLayoutParams(params);
                if (avatarNumber == 1) {
                    hairBGView.clearAnimation();
                    FrameLayout.LayoutParams hairParam = (FrameLayout.LayoutParams) hairBGView.getLayoutParams();
                    hairParam.topMargin = (int) (density_global * -2f);
                    hairParam.leftMargin = 0;
                    hairBGView.setLayoutParams(hairParam);
                }
                // The eye positions below are scaled from a 400-unit reference width. For example,
                // an image_width of 200 at density 2 gives a scaler of 1.
                float scaler = image_width * density_global / 400f;

                leftEyeView.clearAnimation();
                params = (FrameLayout.LayoutParams) leftEyeView.getLayoutParams();
                if(avatarNumber == 1){
                    params.topMargin = (int) (153 * scaler);
                    params.leftMargin = (int) (162 * scaler);
                }else if(avatarNumber == 2){
                    float leftEye_translateY = param;

                    float leftEyeFinal_left = 39;
                    float leftEyeFinal_top = 37;

                    try {
                        leftEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("leftEyeLayer_translateY")) * density_global;
                    } catch (JSONException e) {
                        // If the key is missing, this fallback is -2 without density scaling. The
                        // right eye's default is -2 * density.
                        leftEye_translateY = -2f;
                        e.printStackTrace();
                    }

                    try {
                        leftEyeFinal_left = (float) imageDataObject.getJSONObject("leftEye").getDouble("left");

                        leftEyeFinal_top = (float) imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // image data positions are percentages of an 800px reference image
                    leftEyeFinal_top = (leftEyeFinal_top * 800f / 100f) + leftEye_translateY;
                    leftEyeFinal_left = (leftEyeFinal_left * 800 / 100);

                    params.topMargin = (int) (leftEyeFinal_top * 0.5f * scaler);
                    params.leftMargin = (int) (leftEyeFinal_left * 0.5f * scaler);
                }
                leftEyeView.setLayoutParams(params);

                rightEyeView.clearAnimation();
                params = (FrameLayout.LayoutParams) rightEyeView.getLayoutParams();
                if(avatarNumber == 1){
                    params.topMargin = (int) (152 * scaler);
                    params.leftMargin = (int) (208.5f * scaler);
                }else if(avatarNumber == 2){

                    float rightEyeFinal_left = 52;
                    float rightEyeFinal_top = 36;
                    float rightEye_translateY = -2 * density_global;
                    try {
                        rightEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("rightEyeLayer_translateY")) * density_global;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        rightEyeFinal_left = (float) imageDataObject.getJSONObject("rightEye").getDouble("left");
                        rightEyeFinal_top = (float) imageDataObject.getJSONObject("rightEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rightEyeFinal_top = (rightEyeFinal_top * 800f / 100f) + rightEye_translateY;
                    rightEyeFinal_left = (rightEyeFinal_left * 800 / 100);

                    params.topMargin = (int) (rightEyeFinal_top * 0.5f * scaler);
                    params.leftMargin = (int) (rightEyeFinal_left * 0.5f * scaler);
                }
                rightEyeView.setLayoutParams(params);
            }
        });
        faceElement.startAnimation(tAnimation1);
        translate_x=param - faceCutOutView.getX();
        translate_y=allLayerAnim_translateY - faceCutOutView.getY();
        TranslateAnim tAnimation2 = new TranslateAnim(param, translate_x, param, translate_y);
        CommonHelpers.configureAccelerateAnimation(tAnimation2, true, duration);
        faceCutOutView.startAnimation(tAnimation2);
        if(avatarNumber == 2){
            translate_x=param - chinContainer2.getX();
            translate_y=allLayerAnim_translateY - chinContainer2.getY();
            TranslateAnim tAnimation3 = new TranslateAnim(param, translate_x, param, translate_y);
            CommonHelpers.configureAccelerateAnimation(tAnimation3, true, duration);
            chinContainer2.startAnimation(tAnimation3);
        }
        translate_x=param - hairLayer.getX();
        translate_y=allLayerAnim_translateY - hairLayer.getY();
        TranslateAnim tAnimation3 = new TranslateAnim(param, translate_x, param, translate_y);
        CommonHelpers.configureAccelerateAnimation(tAnimation3, true, duration);
        hairLayer.startAnimation(tAnimation3);

        if (avatarNumber == 1) {
            float toX=param - hairBGView.getX();
            float toY=-5f * density_global - hairBGView.getY();
            TranslateAnimation tAnimation4 = new TranslateAnim(param, toX, param, toY);
            tAnimation4.setFillAfter(true);
            tAnimation4.setDuration(duration);
            hairBGView.startAnimation(tAnimation4);

        }

        float leftEye_translateY = -2 * density_global;
        float rightEye_translateY = -2 * density_global;
        try {
            leftEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("leftEyeLayer_translateY")) * density_global;
            rightEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("rightEyeLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The eye animations use a relative offset from the current position, unlike the layers
        // above. The callback then sets the eye margins to the same offset.
        TranslateAnim tAnimation4 = new TranslateAnim(param, param, param, leftEye_translateY);
        CommonHelpers.configureAccelerateAnimation(tAnimation4, true, duration);
        leftEyeView.startAnimation(tAnimation4);

        TranslateAnim tAnimation5 = new TranslateAnim(param, param, param, rightEye_translateY);
        CommonHelpers.configureAccelerateAnimation(tAnimation5, true, duration);
        rightEyeView.startAnimation(tAnimation5);
        rotateFlocks();
    }

    public void lowerdownLowerTeeth(){
        // This is posted to the UI thread, so it may be called from any thread, but mActivity must
        // already be set.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (avatarNumber == 1) {
                    bottomTeeth.setVisibility(View.GONE);
                }else if (avatarNumber == 2) {
                    bottomTeeth2.setVisibility(View.GONE);
                }
            }
        });
    }

    public void neutralSmile(){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                HideAllLipShapes();
                // smileLips2 is shown whatever the value of avatarNumber.
                smileLips2.setVisibility(View.VISIBLE);
            }
        });
    }

    public void normalLowerTeeth(){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (avatarNumber == 1) {
                    bottomTeeth.setVisibility(View.VISIBLE);
                }else if (avatarNumber == 2) {
                    bottomTeeth2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void normalUpperTeeth(){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (avatarNumber == 1) {
                    topTeeth.setVisibility(View.VISIBLE);
                }else if (avatarNumber == 2) {
                    topTeeth2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement ActivityListener, activityListener stays
            // null, so callers must check it before use.
            activityListener = (ActivityListener) activity;
        } catch (ClassCastException e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }
    }

    public interface ActivityListener {
        void playButtonEnable(boolean flag);
    }
}
