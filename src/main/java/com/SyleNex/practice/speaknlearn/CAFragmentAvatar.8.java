package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.SyleNex.tasks.CAFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fragment that moves a layered 2D avatar by animating its views. Two view sets exist;
 * avatarNumber picks the set, and each method only touches that set.
 */
public class CAFragmentAvatar extends CAFragment {
    public ImageView faceBase;
    public FrameLayout faceContainer2;
    public ImageView faceCutOutTop;
    public RelativeLayout faceElements;
    public FrameLayout faceElements2;
    public JSONArray audioSegments;
    public Timer intervalTimer;
    public Activity mActivity;
    public ImageView topTeeth;
    /**
     * Only 1 and 2 are handled. Brow and teeth methods do nothing for any other value, while the
     * rotate methods fall back to the first view set.
     */
    public int avatarNumber = 2;
    /**
     * Holds the tilt last applied by rotateLeft or rotateRight, so rotateCenter can animate back
     * from it. Because of setFillAfter, the views stay at that angle until then.
     */
    public float rotation_center = 0.0f;
    public boolean isrightBrowRaise = false;

    /**
     * Starts empty, so every lookup throws and each method keeps its hard-coded defaults until
     * data is loaded.
     */
    public JSONObject animationDataObject = new JSONObject();

    public ImageView rightBrow;
    public FrameLayout hairLayers2;
    public RelativeLayout hairLayers;
    public ImageView hairBG2;
    public ImageView hairBG;
    public ImageView rightBrow2;
    public ImageView faceBase2;
    public ImageView topTeeth2;
    public boolean isAnimating = false;
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<>();


    @Override
    public void onDestroyView() {
        // After this the caches are null, so no bitmap work may run once the view is destroyed.
        super.onDestroyView();
        if (bitmapCache != null) {
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                // The isRecycled check stops a bitmap held in both caches from being recycled
                // twice.
                if (entry.getValue() != null && !entry.getValue().isRecycled()) {
                    entry.getValue().recycle();
                }
            }
            bitmapCache = null;
        }
        for (int i = 0; i < bitmapCacheList.size(); i++) {
            if (bitmapCacheList.get(i) != null) {
                for (Map.Entry<String, Bitmap> entry2 : bitmapCacheList.get(i).entrySet()) {
                    if (entry2.getValue() != null && !entry2.getValue().isRecycled()) {
                        entry2.getValue().recycle();
                    }
                }
            }
        }
        bitmapCacheList = null;
        System.gc();
        Runtime.getRuntime().gc();
        // Cancelling the timer stops any scheduled movement from touching views that no longer
        // exist.
        if (intervalTimer != null) {
            intervalTimer.cancel();
        }
    }

    /**
     * sentenceId is 1-based; audioSegments is indexed from 0.
     */
    public void playCustomAudio(int sentenceId) {
        stopRandomMovement();
        try {
            JSONArray bankAudioSegments = audioSegments.getJSONArray(sentenceId - 1);
            for (int i = bankAudioSegments.length() - 1; i >= 0; i--) {
                // Clearing the completion flags lets every segment of this sentence play again.
                if (bankAudioSegments.getJSONObject(i).has("isCompleted")) {
                    bankAudioSegments.getJSONObject(i).remove("isCompleted");
                }
            }
        } catch (JSONException e) {
        }
        // This still runs when the sentence is missing from audioSegments, because that exception
        // is swallowed above.
        onAudioPlaying(sentenceId - 1, "conversation");
    }

    public void raiseUpperTeeth() {
        // Visibility must be changed on the UI thread, and this may be called from timer
        // callbacks.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAFragmentAvatar.this.avatarNumber == 1) {
                    CAFragmentAvatar.this.topTeeth.setVisibility(View.GONE);
                } else if (CAFragmentAvatar.this.avatarNumber == 2) {
                    CAFragmentAvatar.this.topTeeth2.setVisibility(View.GONE);
                }
            }
        });
    }

    public void rightBrowDown(int duration) {
        float browA = 0.0f;
        float browB = 0.5f;
        float browC = -7.0f;
        try {
            // Each value is read separately, so a missing key keeps its own default and the
            // earlier values stay parsed.
            browA = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
            browB = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
            browC = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is a fraction of the brow's own size.
        // The default of 0, 0.5 is the left edge at mid-height. This runs raiseʼs rotation in
        // reverse, from the degree back to 0.
        RotateAnimation rotate = new RotateAnimation(browC, 0.0f, 1, browA, 1, browB);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        if (avatarNumber == 1) {
            rightBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            rightBrow2.startAnimation(rotate);
        }
        // Tracks whether the brow is currently held raised, since fillAfter keeps it at the end
        // angle.
        isrightBrowRaise = false;
    }

    public void rightBrowRaise(int duration) {
        float browA = 0.0f;
        float browB = 0.5f;
        float browC = 7.0f;
        try {
            browA = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
            browB = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
            browC = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rotation goes from 0 to the configured degree, 7 by default. rightBrowDown undoes it by
        // going from that degree back to 0.
        RotateAnimation rotate = new RotateAnimation(0.0f, browC, 1, browA, 1, browB);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        if (avatarNumber == 1) {
            rightBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            rightBrow2.startAnimation(rotate);
        }
        isrightBrowRaise = true;
    }

    public void rotateCenter(int duration) {
        View mFaceElements = faceElements;
        View mFaceCutOutTop = faceCutOutTop;
        View mHairLayers = hairLayers;
        View mHairBG = hairBG;
        View mFaceBase = faceBase;
        // For the second avatar, the whole faceContainer2 takes the place of the cut-out layer.
        if (avatarNumber == 2) {
            mFaceElements = faceElements2;
            mFaceCutOutTop = faceContainer2;
            mHairLayers = hairLayers2;
            mHairBG = hairBG2;
            mFaceBase = faceBase2;
        }
        // Clearing first drops the held fill-after angle, so the new animation starts from
        // rotation_center rather than stacking on the old one.
        mFaceElements.clearAnimation();
        System.out.println(CommonHelpers.newBuilder("rotation value").append(mFaceElements.getRotation()).toString());

        // Pivot 0.5, 0.5 relative to self is the view centre. Every layer starts from the held
        // tilt and returns to 0.
        RotateAnimation rotate = new RotateAnimation(rotation_center, 0.0f, 1, 0.5f, 1, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        mFaceElements.startAnimation(rotate);

        RotateAnimation rotateHairLayers = new RotateAnimation(rotation_center, 0.0f, 1, 0.5f, 1, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        // The hair background is taken to sit at half the tilt. After rotateLeft with the
        // defaults, the face goes from -3 to 0 and this layer from -1.5 to 0. Data with another
        // ratio makes this layer jump when the return starts.
        RotateAnimation rotateHairBg = new RotateAnimation(rotation_center / 2.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(rotation_center, 0.0f, 1, 0.5f, 1, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(rotation_center, 0.0f, 1, 0.5f, 1, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        rotateFlocks();
        rotation_center = 0.0f;
    }

    public void rotateLeft(int duration) {
        System.out.println("typearr rotate left function called");
        View mFaceElements = faceElements;
        View mFaceCutOutTop = faceCutOutTop;
        View mHairLayers = hairLayers;
        View mHairBG = hairBG;
        View mFaceBase = faceBase;
        if (avatarNumber == 2) {
            mFaceElements = faceElements2;
            boolean animating = isAnimating;
            mFaceCutOutTop = faceContainer2;
            mHairLayers = hairLayers2;
            mHairBG = hairBG2;
            mFaceBase = faceBase2;
        }
        // These defaults apply when the data has no rotateLeft entry. The hair background turns
        // half as far as the other layers.
        float allLayer_degree = -3.0f;
        float hairLayer_degree = -1.5f;
        try {
            allLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateLeft").getString("allLayer_degree"));
            hairLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateLeft").getString("hairLayer_degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFaceElements.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        mFaceElements.startAnimation(rotate);

        RotateAnimation rotateHairLayers = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        RotateAnimation rotateHairBg = new RotateAnimation(0.0f, hairLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        // Saved so rotateCenter can later return the views from this angle.
        rotation_center = allLayer_degree;
        rotateFlocks();
    }

    public void rotateRight(int duration) {
        System.out.println("typearr rotateRight function called");
        View rotateLeftBase = faceElements;
        View mFaceCutOutTop = faceCutOutTop;
        View mHairLayers = hairLayers;
        View mHairBG = hairBG;
        View mFaceBase = faceBase;
        if (avatarNumber == 2) {
            rotateLeftBase = faceElements2;
            boolean animating = isAnimating;
            mFaceCutOutTop = faceContainer2;
            mHairLayers = hairLayers2;
            mHairBG = hairBG2;
            mFaceBase = faceBase2;
        }
        // These mirror rotateLeft's defaults, with positive angles to tilt the other way.
        float allLayer_degree = 3.0f;
        float hairLayer_degree = 1.5f;
        try {
            allLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateRight").getString("allLayer_degree"));
            hairLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateRight").getString("hairLayer_degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rotateLeftBase.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotateLeftBase.startAnimation(rotate);

        RotateAnimation rotateHairLayers = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        RotateAnimation rotateHairBg = new RotateAnimation(0.0f, hairLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(0.0f, allLayer_degree, 1, 0.5f, 1, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        System.out.println("typearr rotate right function ended");
        // Saved so rotateCenter can later return the views from this angle.
        rotation_center = allLayer_degree;
    }
}
