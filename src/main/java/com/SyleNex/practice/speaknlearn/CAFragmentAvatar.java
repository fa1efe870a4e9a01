package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.tasks.CAFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fragment that draws and animates a layered avatar face. It holds two view sets: the unsuffixed
 * views for avatar 1 and the views ending in "2" for avatar 2. avatarNumber chooses which set a
 * method acts on.
 */
public class CAFragmentAvatar extends CAFragment {

    public static final String CUSTOM_AVATAR_SAVE_PATH = "/CustomAvatar/";

    public View rootView;
    public Activity mActivity;

    public RelativeLayout hairLayers;
    public FrameLayout clothesContainer;
    public float image_width;
    public FrameLayout avatarContainer;

    public ImageView hairTop;
    public ImageView leftFlock;
    public ImageView rightFlock;

    public RelativeLayout faceElements;
    public ImageView leftEye;
    public ImageView rightEye;
    public ImageView closedEyes;
    public ImageView topTeeth;
    public ImageView bottomTeeth;
    public ImageView wrinkleDisturbed;
    public ImageView tongue;
    public ImageView upperteethShadow;
    public ImageView leftBrow;
    public ImageView rightBrow;

    public ImageView smileLips;
    public ImageView openLips;
    public TextView avatarSpeakingText;
    public float dpHeight_global;
    public float dpWidth_global;
    public float density_global;

    public Timer blinkingTimer;
    public Timer buttonPressTimer;
    public Timer intervalTimer;
    public Timer randomTimer1;
    public Timer randomTimer2;
    public Timer randomTimer3;

    /**
     * Expected to be 1 or 2. Methods that test both values with if / else-if do nothing for any
     * other value. clearMouthShapes, faceUp and faceDown fall back to the avatar-1 views for every
     * value except 2.
     */
    public int avatarNumber = 2;
    public float rotation_center = 0;


    public ActivityListener activityListener;
    public boolean isRandomMovementOn = false;
    public boolean isrightBrowRaise = false;
    public boolean isleftBrowRaise = false;

    public JSONObject imageDataObject = new JSONObject();
    /**
     * Read by emphasis, faceUp and faceDown. A missing section or key leaves that value at its
     * built-in default instead of failing the animation.
     */
    public JSONObject animationDataObject = new JSONObject();
    public JSONObject initialCustomAvatarDataObject = new JSONObject();
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<>();

    public Timer randomTimer4;
    public Timer randomTimer5;
    public Timer randomTimer6;

    public FrameLayout avatarContainer2;
    public FrameLayout faceContainer2;
    public ImageView faceBase2;
    public ImageView hairForeground;
    public ImageView extendedChin2;
    public ImageView closedEyes2;
    public ImageView leftEye2;
    public ImageView rightEye2;
    public ImageView aaLips2;
    public ImageView chin2;
    public ImageView leftHand2;
    public ImageView faceCutOutTop;
    public ImageView faceCutOutTop2;
    public FrameLayout smileLipsContainer;
    public ImageView smileLips2;
    public ImageView topTeeth2;
    public ImageView bottomTeeth2;
    public ImageView wrinkleDisturbed2;
    public ImageView tongue2;
    public FrameLayout faceElements2;
    public ImageView leftBrow2;
    public ImageView rightBrow2;
    public ImageView UHLips2;
    public ImageView OOLips2;
    public ImageView OHLips2;
    public ImageView AHLips2;
    public ImageView ELips2;
    public ImageView RLips2;
    public ImageView openLips2;
    public ImageView aaLips;
    public ImageView rightHand2;
    public RelativeLayout outerCont;
    public ImageView eyeWhite2;
    public ImageView eyeSocket2;
    public ImageView eyeSocket;
    public FrameLayout customElementsContainer;
    public FrameLayout hairLayers2;
    public FrameLayout eyeContianer;
    public ImageView beard2;
    public ImageView nose2;

    public FrameLayout containerFrame;
    public FrameLayout wrapperFrame;
    public FrameLayout holderFrame;
    public FrameLayout layerFrame;

    public int playbackPosition = 0;
    public int defaultIndex = 1;


    public String avatarLogoName = "AvatarLogo";
    public int avatarMode = 0;
    public boolean isAnimating = false;
    public ArrayList<ImageView> customViews = new ArrayList<>();
    public ArrayList<Integer> customElementIndices = new ArrayList<>();
    public ArrayList<JSONObject> extraAssets = new ArrayList<>();

    public boolean isResumed = false;



    public ImageView hairBG;

    public JSONObject conversation;
    public JSONObject avatarConfig;
    public JSONArray avatarItemsArray;
    public JSONArray audioSegments;
    public JSONObject defaultAvatarData = new JSONObject();
    public JSONObject defaultCaricatureData = new JSONObject();
    public JSONObject browData = new JSONObject();

    public JSONObject femaleDefaultAvatar = new JSONObject();
    public JSONObject avatarPresets = new JSONObject();
    public FrameLayout chinContainer2;
    public ImageView chinShadow2;
    public ImageView neck2;
    public ImageView kurta2;
    public ImageView extendedChin;
    public FrameLayout openLipContainer;
    public ImageView openLipCutOut2;
    public ImageView openLipCutOutShadow2;
    public ImageView eyeSocketWiden2;
    public ImageView hairBG2;

    /**
     * These static accessors return the fragment's own field objects, not copies. Changes a caller
     * makes to the returned lists or maps show up in the fragment.
     */
    public static boolean isAnimating(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.isAnimating;
    }

    public static String getAvatarLogoName(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.avatarLogoName;
    }

    public static int getSelectedIndex(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.playbackPosition;
    }

    public static ArrayList getImageViewList(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.customViews;
    }

    public static ArrayList getBitmapCacheList(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.bitmapCacheList;
    }

    public static HashMap getBitmapCache(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.bitmapCache;
    }

    public static int getFrameCounter(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.avatarMode;
    }

    public static JSONObject getCustomAvatarConfig(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.conversation;
    }

    public boolean isleftBrowRaise() {
        return isleftBrowRaise;
    }

    public boolean isrightBrowRaise() {
        return isrightBrowRaise;
    }

    public void clearhandanimation() {
        leftHand2.clearAnimation();
    }

    /**
     * Acts only on the avatar-2 lip views, whatever avatarNumber is.
     */
    public void HideAllLipShapes(){
        UHLips2.setVisibility(View.GONE);
        OOLips2.setVisibility(View.GONE);
        OHLips2.setVisibility(View.GONE);
        AHLips2.setVisibility(View.GONE);
        aaLips2.setVisibility(View.GONE);
        RLips2.setVisibility(View.GONE);
        ELips2.setVisibility(View.GONE);
        smileLips2.setVisibility(View.GONE);

        openLips2.setVisibility(View.GONE);

    }



    public interface ActivityListener {
        public void playButtonEnable(boolean isEnable);
    }


    public ImageView faceBase;

    public ImageView faceShadow2;

    public void clearMouthShapes() {
        // View changes must run on the UI thread, so the reset is posted there. That lets the
        // method be called from any thread, including timer threads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View extendedChin;
                View aaLips;
                View smileLip;
                View eyeSocket;

                // Starts with the avatar-1 views and swaps them below for avatar 2.
                extendedChin = CAFragmentAvatar.this.extendedChin;
                aaLips = CAFragmentAvatar.this.aaLips;
                smileLip = smileLips;
                eyeSocket = CAFragmentAvatar.this.eyeSocket;

                if (avatarNumber == 2) {
                    extendedChin = extendedChin2;
                    aaLips = aaLips2;
                    smileLip = smileLipsContainer;
                    eyeSocket = eyeSocket2;
                }
                extendedChin.clearAnimation();
                extendedChin.setVisibility(View.GONE);
                extendedChin.setTranslationY(0);

                aaLips.clearAnimation();
                aaLips.setVisibility(View.GONE);

                // For avatar 2 the reset applies to the smile container, not to smileLips2. Scale
                // or translation set directly on smileLips2 stays as it was.
                smileLip.clearAnimation();
                smileLip.setScaleX(1);
                smileLip.setScaleY(1);
                smileLip.setTranslationX(0);
                smileLip.setVisibility(View.GONE);


                // The eye socket is only returned to its normal scale and offset. Its visibility
                // is not changed.
                eyeSocket.setScaleX(1);
                eyeSocket.setScaleY(1);
                eyeSocket.setTranslationX(0);

            }
        });
    }

    public void clearLipsAnimaton() {
        openLips.clearAnimation();
    }

    public void clearLips2Animaton() {
        openLips2.clearAnimation();
    }

    /*
    * hide the upper teeth shadow of the current avatar*/
    public void hideupperteethShadow() {
        // Only avatars 1 and 2 are handled. Any other number leaves the shadow as it is.
        if (avatarNumber == 1) {
            upperteethShadow.setVisibility(View.GONE);
        } else if (avatarNumber == 2) {
            upperteethShadow2.setVisibility(View.GONE);
        }
    }

    /**
     * toggles face emphasis: widened eye sockets and rotated brows
     */
    public void emphasis(int animationDuration) {


        // Acts as a toggle keyed on the widened socket's visibility. The first call widens the
        // sockets and rotates the brows; the next call restores the sockets and clears the brow
        // rotation.
        if (eyeSocketWiden2.getVisibility() == View.GONE) {
            eyeSocket2.setVisibility(View.GONE);
            eyeSocketWiden2.setVisibility(View.VISIBLE);

            float pivotX = 0.0f;
            float pivotY = 0.5f;
            float rotate = -2.0f;

            // The three values are parsed in order. If a later key is missing, the values already
            // parsed are kept and the rest keep their defaults. A JSONException is the only
            // failure caught here.
            try {
                pivotX = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
                pivotY = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
                rotate = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Pivots are fractions of the brow's own size. For example, x 0.0 and y 0.5 rotate
            // about the middle of its left edge; with degree -2 the brow tilts 2 degrees
            // counter-clockwise.
            RotateAnimation anim1 = new RotateAnimation(0.0f, rotate,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

            anim1.setDuration(animationDuration);
            // Fill-after holds the brows in their rotated pose after the animation ends, until the
            // else branch clears it.
            anim1.setFillAfter(true);

            // The "leftBrow" entry in the data drives the right brow view. The "rightBrow" entry
            // further down drives the left brow view.
            if (avatarNumber == 1) {
                rightBrow.startAnimation(anim1);
            } else if (avatarNumber == 2) {
                rightBrow2.startAnimation(anim1);
            }

            // The defaults are reset before the second lookup. This keeps the first brow's values
            // from carrying over to the second brow when the lookup fails.
            pivotX = 1f;
            pivotY = 0.5f;
            rotate = 2.0f;

            try {
                pivotX = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("rightBrow").getJSONObject("rotate").getString("x"));
                pivotY = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("rightBrow").getJSONObject("rotate").getString("y"));
                rotate = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("rightBrow").getJSONObject("rotate").getString("degree"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RotateAnimation anim = new RotateAnimation(0.0f, rotate,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            anim.setDuration(animationDuration);
            anim.setFillAfter(true);

            if (avatarNumber == 1) {
                leftBrow.startAnimation(anim);
            } else if (avatarNumber == 2) {
                leftBrow2.startAnimation(anim);
            }
        } else {
            // The restore path touches only the avatar-2 sockets and brows.
            eyeSocket2.setVisibility(View.VISIBLE);
            eyeSocketWiden2.setVisibility(View.GONE);
            leftBrow2.clearAnimation();
            rightBrow2.clearAnimation();
        }
    }

    /**
     * this will move the face layers and hair layers up
     */
    public void faceUp(int animationDuration) {

        // Starts with the avatar-1 layers and swaps in the avatar-2 layers below. For avatar 2,
        // the cut-out slot holds faceContainer2, and chinContainer2 is moved separately.
        View faceContainer = faceElements;
        View chinCotainer = faceCutOutTop;
        View hairContainer = hairLayers;
        View EyeLeft = leftEye;
        View EyeRight = rightEye;
        View HairBG = hairBG;

        if (avatarNumber == 2) {
            faceContainer = faceElements2;
            chinCotainer = faceContainer2;
            hairContainer = hairLayers2;
            EyeLeft = leftEye2;
            EyeRight = rightEye2;
            HairBG = hairBG2;
        }
        final View faceElements = faceContainer;
        final View faceCutOutTop = chinCotainer;
        final View hairLayers = hairContainer;
        final View leftEye = EyeLeft;
        final View rightEye = EyeRight;
        final View hairBG = HairBG;

        // Offsets are given in dp and converted to pixels. For example, at density 2.0 the default
        // -5 dp becomes -10 px for the face layers, and -4 dp becomes -8 px for the hair.
        float allLayerOffset = density_global * -5;
        float hairLayerOffset = density_global * -4;

        // allLayer is assigned before hairLayer is read. If only the hair key is missing, the
        // configured face offset is kept and the hair uses its default.
        try {
            allLayerOffset = density_global * Float.parseFloat(animationDataObject.getJSONObject("faceUp").getString("allLayer_translateY"));
            hairLayerOffset = Float.parseFloat(animationDataObject.getJSONObject("faceUp").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        faceElements.clearAnimation();
        // The deltas move the view from its current position to x = 0 and y = the target offset.
        // For example, a view at y = -2 px with a target of -10 px moves by -8 px. The listener
        // then writes the same target into the margins, so the resting place matches where the
        // animation ended.
        TranslateAnimation animation1 = new TranslateAnim(0, (0 - faceElements.getX()), 0, (allLayerOffset - faceElements.getY()));
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setFillAfter(true);
        animation1.setDuration(animationDuration);
        final float finalHairLayerOffset = hairLayerOffset;
        final float finalAllLayerOffset = allLayerOffset;
        // Only this animation has a listener, and it commits the final margins for every layer at
        // once. The other layer animations started below must run for the same duration, or they
        // would be cleared early.
        animation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                faceElements.clearAnimation();
                // The cast requires every moved layer to sit directly in a FrameLayout. Any other
                // parent would throw a ClassCastException here.
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) faceElements.getLayoutParams();
                // The (int) cast truncates toward zero. For example, -7.5 px becomes a margin of
                // -7 px.
                l.topMargin = (int) finalAllLayerOffset;
                l.leftMargin = 0;
                faceElements.setLayoutParams(l);

                faceCutOutTop.clearAnimation();
                FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) faceCutOutTop.getLayoutParams();
                l1.topMargin = (int) finalAllLayerOffset;
                l1.leftMargin = 0;
                faceCutOutTop.setLayoutParams(l1);

                if (avatarNumber == 2) {
                    chinContainer2.clearAnimation();
                    FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
                    l2.topMargin = (int) finalAllLayerOffset;
                    l2.leftMargin = 0;
                    chinContainer2.setLayoutParams(l2);
                }

                hairLayers.clearAnimation();
                FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams) hairLayers.getLayoutParams();
                l2.topMargin = (int) finalHairLayerOffset;
                l2.leftMargin = 0;
                hairLayers.setLayoutParams(l2);

                if (avatarNumber == 1) {
                    hairBG.clearAnimation();

                    FrameLayout.LayoutParams l3 = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    l3.topMargin = (int) (density_global * -2);
                    l3.leftMargin = 0;
                    hairBG.setLayoutParams(l3);

                }


                // The eyes are only cleared of animations, not repositioned, so they move with
                // their container.
                leftEye.clearAnimation();
                rightEye.clearAnimation();

            }
        });

        faceElements.startAnimation(animation1);

        TranslateAnim cutOutAnim = new TranslateAnim(0, (0 - faceCutOutTop.getX()), 0, (allLayerOffset - faceCutOutTop.getY()));
        CommonHelpers.configureAccelerateAnimation(cutOutAnim, true, animationDuration);
        faceCutOutTop.startAnimation(cutOutAnim);
        if (avatarNumber == 2) {
            TranslateAnim chinAnim = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (allLayerOffset - chinContainer2.getY()));
            CommonHelpers.configureAccelerateAnimation(chinAnim, true, animationDuration);
            chinContainer2.startAnimation(chinAnim);
        }

        TranslateAnim hairAnim = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (hairLayerOffset - hairLayers.getY()));
        CommonHelpers.configureAccelerateAnimation(hairAnim, true, animationDuration);
        hairLayers.startAnimation(hairAnim);

        /*
        * shift the hair background for the first avatar*/

        if (avatarNumber == 1) {
            TranslateAnimation a2 = new TranslateAnim(0, (0 - hairBG.getX()), 0, (density_global * -5 - hairBG.getY()));
            a2.setFillAfter(true);
            a2.setDuration(animationDuration);
            hairBG.startAnimation(a2);
        }

        rotateFlocks();
    }

    /**
     * this will move the face layers and hair layers down
     */
    public void faceDown(int animationDuration) {
        // Mirrors faceUp, with positive default offsets that move the layers down.
        View faceContainer = faceElements;
        View chinCotainer = faceCutOutTop;
        View hairContainer = hairLayers;
        View EyeLeft = leftEye;
        View EyeRight = rightEye;
        View HairBG = hairBG;

        if (avatarNumber == 2) {
            faceContainer = faceElements2;
            chinCotainer = faceContainer2;
            hairContainer = hairLayers2;
            EyeLeft = leftEye2;
            EyeRight = rightEye2;
            HairBG = hairBG2;
        }
        final View faceElements = faceContainer;
        final View chinContainer = chinCotainer;
        final View hairLayers = hairContainer;
        final View leftEye = EyeLeft;
        final View rightEye = EyeRight;
        final View hairBG = HairBG;

        // For example, at density 2.0 the face layers default to 10 px and the hair to 8 px.
        float allLayerOffset = density_global * 5;
        float hairLayerOffset = density_global * 4;

        try {
            allLayerOffset = density_global * Float.parseFloat(animationDataObject.getJSONObject("faceDown").getString("allLayer_translateY"));
            hairLayerOffset = Float.parseFloat(animationDataObject.getJSONObject("faceDown").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        faceElements.clearAnimation();
        TranslateAnimation animation1 = new TranslateAnim(0, (0 - faceElements.getX()), 0, (allLayerOffset - faceElements.getY()));
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setFillAfter(true);
        animation1.setDuration(animationDuration);
        final float finalAllLayerOffset = allLayerOffset;
        final float finalHairLayerOffset = hairLayerOffset;


        // As in faceUp, this single listener commits the final margins for every moved layer.
        animation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                faceElements.clearAnimation();
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) faceElements.getLayoutParams();
                l.topMargin = (int) finalAllLayerOffset;
                l.leftMargin = 0;
                faceElements.setLayoutParams(l);

                {
                    chinContainer.clearAnimation();
                    FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) chinContainer.getLayoutParams();
                    l1.topMargin = (int) finalAllLayerOffset;
                    l1.leftMargin = 0;
                    chinContainer.setLayoutParams(l1);
                }

                if (avatarNumber == 2) {

                    chinContainer2.clearAnimation();
                    FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
                    l1.topMargin = (int) finalAllLayerOffset;
                    l1.leftMargin = 0;
                    chinContainer2.setLayoutParams(l1);
                }


                hairLayers.clearAnimation();
                FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams) hairLayers.getLayoutParams();
                l2.topMargin = (int) finalHairLayerOffset;
                l2.leftMargin = 0;
                hairLayers.setLayoutParams(l2);

                if (avatarNumber == 1) {
                    hairBG.clearAnimation();

                    FrameLayout.LayoutParams l3 = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    l3.topMargin = (int) (density_global * 5);
                    l3.leftMargin = 0;
                    hairBG.setLayoutParams(l3);

                }

                leftEye.clearAnimation();
                rightEye.clearAnimation();

            }
        });
        faceElements.startAnimation(animation1);

        // This animation carries no listener; its final margin is set when the faceElements
        // animation ends.
        TranslateAnim cutOutAnim = new TranslateAnim(0, (0 - chinContainer.getX()), 0, (allLayerOffset - chinContainer.getY()));
        CommonHelpers.configureAccelerateAnimation(cutOutAnim, true, animationDuration);
        chinContainer.startAnimation(cutOutAnim);

        if (avatarNumber == 2) {
            TranslateAnim chinAnim = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (allLayerOffset - chinContainer2.getY()));
            CommonHelpers.configureAccelerateAnimation(chinAnim, true, animationDuration);
            chinContainer2.startAnimation(chinAnim);
        }

        TranslateAnim hairAnim = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (allLayerOffset - hairLayers.getY()));
        CommonHelpers.configureAccelerateAnimation(hairAnim, true, animationDuration);
        hairLayers.startAnimation(hairAnim);

        /*
         * shift the hair background for the first avatar*/
        if (avatarNumber == 1) {
            TranslateAnimation a2 = new TranslateAnim(0, (0 - hairBG.getX()), 0, (density_global * 5 - hairBG.getY()));
            a2.setFillAfter(true);
            a2.setDuration(animationDuration);
            hairBG.startAnimation(a2);
        }

        rotateFlocks();
    }

    public int getBottomTeeth2Visibility() {
        return bottomTeeth2.getVisibility();
    }

    public int getBottomTeethVisibility() {
        return bottomTeeth.getVisibility();
    }

    public int getTongue2Visibility() {
        return tongue2.getVisibility();
    }

    public int getTongueVisibility() {
        return tongue.getVisibility();
    }

    public int getTopTeeth2Visibility() {
        return topTeeth2.getVisibility();
    }

    public int getTopTeethVisibility() {
        return topTeeth.getVisibility();
    }

    public int getUpperteethShadow2Visibility() {
        return upperteethShadow2.getVisibility();
    }

    public int getUpperteethShadowVisibility() {
        return upperteethShadow.getVisibility();
    }

    public int getWrinkleDisturbed2Visibility() {
        return wrinkleDisturbed2.getVisibility();
    }

    public int getWrinkleDisturbedVisibility() {
        return wrinkleDisturbed.getVisibility();
    }

    public void hideFrown(){
        // Avatar numbers other than 1 or 2 leave the frown as it is.
        if(avatarNumber==1)
            wrinkleDisturbed.setVisibility(View.GONE);
        else if(avatarNumber==2)
            wrinkleDisturbed2.setVisibility(View.GONE);
    }

    /**
     * Acts only on the avatar-2 mouth views, whatever avatarNumber is.
     */
    public void hideAssestsOnOpenLips(){
        tongue2.setVisibility(View.GONE);
        topTeeth2.setVisibility(View.GONE);
        bottomTeeth2.setVisibility(View.GONE);
        upperteethShadow2.setVisibility(View.GONE);
    }

    public void avatarSpeakingText(){
        // Does nothing when the text is already hidden. A call during the 200 ms fade restarts the
        // fade because the text is still VISIBLE until it ends.
        if (avatarSpeakingText.getVisibility() == View.VISIBLE) {
            AlphaAnimation hide = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 200L);
            hide.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    avatarSpeakingText.clearAnimation();
                    // Clearing the animation first keeps the finished fade from being held on the
                    // view before it is hidden.
                    avatarSpeakingText.setVisibility(View.GONE);
                }
            });
            avatarSpeakingText.startAnimation(hide);
        }
    }
}
