package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class CAFragmentAvatar extends CAFragment {

    public Activity mActivity;
    /**
     * Selects which set of views the methods drive, 1 or 2. Most code paths work only with avatar
     * 2.
     */
    public int avatarNumber = 2;
    public FrameLayout faceContainer, aboveFaceContainer, eyeContianer, smileLipsContainer, openLipContainer, aboveClothesContainer, aboveNeckContainer;

    public ImageView closedEyes, openLips, smileLips, tongue;

    public ImageView  hairBG2, neck2, chinShadow2,  chin2, extendedChin2, faceBase2, faceCutOutTop2, wrinkleDisturbed2, leftEye2, rightEye2, leftBrow2, rightBrow2,  eyeWhite2, eyeSocket2, eyeSocketWiden2, closedEyes2,
            nose2, tongue2,  bottomTeeth2,  upperteethShadow2,  topTeeth2,  openLipCutOutShadow2,  openLipCutOut2,
            openLips2, smileLips2, aaLips2, hairForeground, kurta2, rightHand2, leftHand2, UHLips2,
            OOLips2, ELips2, OHLips2, AHLips2, RLips2;
    public Timer blinkingTimer, randomTimer1, randomTimer2, randomTimer3, randomTimer4, randomTimer5, randomTimer6;

    public boolean isRandomMovementOn = false;

    public JSONObject animationDataObject = new JSONObject();

    /**
     * Keyed by the element names used in applyElementImages.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public float dpWidth_global, density_global;
    public static interface ActivityListener {
        public void playButtonEnable(boolean isEnable);
    }

    /**
     * Indexed by the "index" field of "newElement" animation entries.
     */
    public ArrayList<ImageView> customViews = new ArrayList<>();



    /**
     * Mode 1 shortens the blink period.
     */
    public int avatarMode = 0;
    public boolean isAnimating = false;


    public void rotateFlocks(){


    }

    @Override
    public void pageScrollStateChanged() {
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }


    public void smile() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the "shapeU" lookup throws, hasChange stays false and the normal smile path
                // runs.
                Boolean hasChange = false;
                try {
                    hasChange = animationDataObject.getJSONObject("shapeU").has("change");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!hasChange) {
                    View openL = openLips;
                    View smileL = smileLips;
                    // Avatar 2 moves whole containers instead of single images. While isAnimating
                    // is set, the open-lip container is hidden in place of openLips2.
                    if (avatarNumber == 2) {
                        openL = openLips2;
                        if(isAnimating){
                            openL = openLipContainer;
                        }
                        smileL = smileLipsContainer;
                    }
                    // Other mouth shapes are cleared before the smile is shown so that two lip
                    // shapes never stay visible together.
                    clearMouthShapes();
                    float scaleX = 1f;
                    float scaleY = 1f;
                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without pivot data the pivot defaults to the centre (0.5, 0.5). Without
                    // scale data the scale defaults to 1, so no shift happens.
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    smileLips2.setVisibility(View.VISIBLE);
                    smileL.setVisibility(View.VISIBLE);
                    smileL.setScaleX(scaleX);
                    smileL.setScaleY(scaleY);
                    // Resets any earlier horizontal shift so avatar 1, which is not re-anchored
                    // below, starts from zero.
                    smileL.setTranslationX(0f);
                    if (avatarNumber == 2) {
                        // shift so the scaled lips stay anchored at the pivot
                        smileL.setTranslationX((1 - scaleX) * smileL.getWidth() * pivotX);
                        // With scaleX 1.2, width 100 and pivotX 0.5 this gives (1 - 1.2) * 100 *
                        // 0.5 = -10 px. A scale below 1 gives a positive shift.
                        smileL.setTranslationY((1 - scaleY) * smileL.getHeight() * pivotY);
                    }
                    openL.clearAnimation();
                    openL.setVisibility(View.GONE);
                    hideAssestsOnOpenLips();
                } else {
                    HideAllLipShapes();
                    smileLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    public void startBlinking() {
        int duration = 3000;
        try {
            // avatarMode 1 blinks more often, every 2500 ms instead of 3000 ms.
            if (avatarMode == 1) {
                duration = 2500;
            }
            // Any earlier timer is cancelled so only one blinking timer drives the eyes.
            if (blinkingTimer != null) {
                blinkingTimer.cancel();
            }
            blinkingTimer = new Timer();
            // The first tick runs at once (delay 0), then one follows every duration ms. Timer
            // callbacks run on a background thread, so view changes go through runOnUiThread.
            blinkingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (avatarNumber == 1) {
                                    // If the eyes are closed, a tick opens them. Otherwise it
                                    // closes them and reopens them 100 ms later, giving a short
                                    // blink.
                                    if (closedEyes.getVisibility() == View.VISIBLE) {
                                        closedEyes.setVisibility(View.GONE);
                                        eyeContianer.setVisibility(View.VISIBLE);
                                    } else {
                                        closedEyes.setVisibility(View.VISIBLE);
                                        eyeContianer.setVisibility(View.GONE);
                                        // The Handler is created inside the UI runnable, so it
                                        // binds to the main looper.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                closedEyes.setVisibility(View.GONE);
                                                eyeContianer.setVisibility(View.VISIBLE);
                                            }
                                        }, 100);
                                    }
                                } else if (avatarNumber == 2) {
                                    if (closedEyes2.getVisibility() == View.VISIBLE) {
                                        closedEyes2.setVisibility(View.GONE);
                                        eyeContianer.setVisibility(View.VISIBLE);
                                    } else {
                                        closedEyes2.setVisibility(View.VISIBLE);
                                        eyeContianer.setVisibility(View.GONE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                closedEyes2.setVisibility(View.GONE);
                                                eyeContianer.setVisibility(View.VISIBLE);
                                            }
                                        }, 100);
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                            }
                        }
                    });
                }
            }, 0, duration);
        } catch (OutOfMemoryError e) {
        }
    }


    public void startRandomMovement() {
        double randomLook = CommonHelpers.randomDouble(3, 1);
        // The cast truncates. Only 1, 2 and 3 pick a movement; any other value starts no movement,
        // but the timer below still runs.
        int direction = (int) randomLook;
        if (direction == 1) {
            lookLeft(300);
        } else if (direction == 2) {
            lookUp(300);
        } else if (direction == 3) {
            rotateRight(300);
        }

        // All six timers are cancelled before a new cycle starts. Any exception during cancelling
        // is ignored.
        if (randomTimer1 != null) {
            try {
                randomTimer1.cancel();
                randomTimer2.cancel();
                randomTimer3.cancel();
                randomTimer4.cancel();
                randomTimer5.cancel();
                randomTimer6.cancel();
            } catch (Exception e) {
            }
        }
        randomTimer1 = new Timer();
        // The chosen direction is passed to the task, which runs once after 4000 ms.
        randomTimer1.schedule(new RandomMovementTask(this, direction), 4000);

    }

    public void startlistening() {
            // Scaling Y from 1 to -1 flips the left hand vertically about a point 35% across and
            // 42% down the view. setFillAfter keeps it flipped after the 300 ms run.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, -1, Animation.RELATIVE_TO_SELF, 0.35f, Animation.RELATIVE_TO_SELF, 0.42f);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            leftHand2.startAnimation(scaleAnimation);
    }

    /**
     * Cancels the timer, then forces the eyes open, because a tick could have left them closed.
     * Only the avatar-2 closed-eye image is reset.
     */
    public void stopBlinking() {
        if (blinkingTimer != null) {
            blinkingTimer.cancel();
            blinkingTimer = null;
        }
        closedEyes2.setVisibility(View.GONE);
        eyeContianer.setVisibility(View.VISIBLE);
    }

    public void stopRandomMovement() {
        try {
            randomTimer1.cancel();
            randomTimer2.cancel();
            randomTimer3.cancel();
            randomTimer4.cancel();
            randomTimer5.cancel();
            randomTimer6.cancel();
        }catch (Exception e){}
        isRandomMovementOn = false;
        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one. The avatar returns to centre 300 ms after the timers stop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    lookCenter(300);
                }catch (Exception e){
                }
            }
        },300);
    }



    public void tongueBackward() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (avatarNumber == 1) {
                    tongue.setVisibility(View.GONE);
                } else if (avatarNumber == 2) {
                    tongue2.setVisibility(View.GONE);
                }
            }
        });
    }

    public void tongueForward() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (avatarNumber == 1) {
                    tongue.setVisibility(View.VISIBLE);
                } else if (avatarNumber == 2) {
                    tongue2.setVisibility(View.VISIBLE);
                }
            }
        });


    }


    /**
     * Static wrapper so callers outside an instance method can reach tintBitmap.
     */
    public static Bitmap tintBitmapOf(CAFragmentAvatar avatar, Bitmap inBitmap, int tintColor) {
        return avatar.tintBitmap(inBitmap, tintColor);
    }

    /**
     * Static wrapper so callers outside an instance method can reach scaleColor.
     */
    public static int scaleColorOf(CAFragmentAvatar avatar, int colorInt, float scale) {
        return avatar.scaleColor(colorInt, scale);
    }

    // Paints every non-transparent pixel of the bitmap in the tint colour
    public final Bitmap tintBitmap(Bitmap inBitmap, int tintColor)
    {
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour with tintColor, so
        // transparent areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        try {
            Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(inBitmap, 0, 0, paint);
            return outBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If creating or drawing the copy fails, the input bitmap is returned unchanged.
        return inBitmap;
    }

    /**
     * Reads from CustomAvatar/images under the app's files directory. Returns null when the file
     * does not exist.
     */
    public static Bitmap decodeAvatarBitmap(CAFragmentAvatar avatar, String fileName) {
        String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;
        File f = new File(filePath);
        Bitmap b = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = false;
        o.inDither = false;
        o.inPurgeable=true;
        o.inInputShareable=true;
        // A 16 KB buffer is reused by the decoder for this single decode.
        o.inTempStorage=new byte[16 * 1024];
        try {
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            // The target is square, with side 0.6 * dpWidth_global * density_global. For example,
            // 360 dp * 3.0 = 1080 px, so 648 px. The source aspect ratio is not kept.
            int width = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
            int height = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
            b = Bitmap.createScaledBitmap(b, width, height, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;

    }

    public static boolean avatarFileExists(CAFragmentAvatar avatar, String fileName) {
        String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;
        System.out.println("jordann filePath1:" + avatar.avatarMode + "/" + filePath);
        return CommonHelpers.fileExists(filePath);
    }

    // Multiplies the RGB channels by scale, clamped to 255; alpha is kept
    public final int scaleColor(int colorInt, float scale) {
        int alpha = Color.alpha(colorInt);
        int red = Math.round(Color.red(colorInt) * scale);
        int green = Math.round(Color.green(colorInt) * scale);
        int blue = Math.round(Color.blue(colorInt) * scale);
        // For example, (200, 100, 50) at scale 1.5 becomes (300, 150, 75), then clamps to (255,
        // 150, 75).
        int red1 = Math.min(red, 255);
        int green1 = Math.min(green, 255);
        int blue1 = Math.min(blue, 255);
        return Color.argb(alpha, red1, green1, blue1);
    }

    public static Bitmap loadAvatarBitmap(CAFragmentAvatar avatar, String fileName) {
        Bitmap theBitmap = null;
        if(avatar.mActivity != null){
            String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;

            // Returns null when there is no activity or the fragment is not attached, because
            // Glide.with(avatar) needs an attached fragment.
            if(avatar.isAdded()){
                try {
                    int width = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
                    int height = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                    // get() blocks until Glide finishes decoding, so this must run off the main
                    // thread. With disk caching off, the file is read again on every call.
                    theBitmap = Glide.with(avatar)
                            .asBitmap()
                            .apply(requestOptions)
                            .load(filePath)
                            .into(width, height)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        return theBitmap;
    }


    /**
     * Each entry is matched case-insensitively on its "image1" name. Avatar-2 images are set from
     * bitmapCache under the same key, so a missing key sets a null bitmap.
     */
    public final void applyElementImages(JSONArray animationArray) {
        for (int i = 0; i < animationArray.length(); i++) {
            try {
                if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("newElement")) {
                    // "newElement" entries hide the custom view at the entry's "index" rather than
                    // swapping an image.
                    customViews.get(animationArray.getJSONObject(i).getInt("index")).setVisibility(View.GONE);
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("leftEye")) {
                    leftEye2.setImageBitmap(bitmapCache.get("leftEye"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("rightEye")) {
                    rightEye2.setImageBitmap(bitmapCache.get("rightEye"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("leftBrow")) {
                    leftBrow2.setImageBitmap(bitmapCache.get("leftBrow"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("rightBrow")) {
                    rightBrow2.setImageBitmap(bitmapCache.get("rightBrow"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("hairBG")) {
                    hairBG2.setImageBitmap(bitmapCache.get("hairBG"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("neck")) {
                    neck2.setImageBitmap(bitmapCache.get("neck"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("chinShadow")) {
                    chinShadow2.setImageBitmap(bitmapCache.get("chinShadow"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("chin")) {
                    chin2.setImageBitmap(bitmapCache.get("chin"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("extendedChin")) {
                    extendedChin2.setImageBitmap(bitmapCache.get("extendedChin"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("faceBase")) {
                    faceBase2.setImageBitmap(bitmapCache.get("faceBase"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("faceCutOutTop")) {
                    faceCutOutTop2.setImageBitmap(bitmapCache.get("faceCutOutTop"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("frown")) {
                    wrinkleDisturbed2.setImageBitmap(bitmapCache.get("frown"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("eyeWhite")) {
                    eyeWhite2.setImageBitmap(bitmapCache.get("eyeWhite"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("eyeSocket")) {
                    eyeSocket2.setImageBitmap(bitmapCache.get("eyeSocket"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("eyeSocketWiden")) {
                    eyeSocketWiden2.setImageBitmap(bitmapCache.get("eyeSocketWiden"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("closedEyes")) {
                    closedEyes2.setImageBitmap(bitmapCache.get("closedEyes"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("nose")) {
                    nose2.setImageBitmap(bitmapCache.get("nose"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("tongue")) {
                    tongue2.setImageBitmap(bitmapCache.get("tongue"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("bottomTeeth")) {
                    bottomTeeth2.setImageBitmap(bitmapCache.get("bottomTeeth"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("upperteethShadow")) {
                    upperteethShadow2.setImageBitmap(bitmapCache.get("upperteethShadow"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("topTeeth")) {
                    topTeeth2.setImageBitmap(bitmapCache.get("topTeeth"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("openLipCutOutShadow")) {
                    openLipCutOutShadow2.setImageBitmap(bitmapCache.get("openLipCutOutShadow"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("openLipCutOut")) {
                    openLipCutOut2.setImageBitmap(bitmapCache.get("openLipCutOut"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("openLips")) {
                    openLips2.setImageBitmap(bitmapCache.get("openLips"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("smileLips")) {
                    smileLips2.setImageBitmap(bitmapCache.get("smileLips"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("aaLips")) {
                    aaLips2.setImageBitmap(bitmapCache.get("aaLips"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("hairForeground")) {
                    hairForeground.setImageBitmap(bitmapCache.get("hairForeground"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("openLips")) {
                    openLips2.setImageBitmap(bitmapCache.get("openLips"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("clothes")) {
                    kurta2.setImageBitmap(bitmapCache.get("clothes"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("right_hand")) {
                    rightHand2.setImageBitmap(bitmapCache.get("right_hand"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("left_hand")) {
                    leftHand2.setImageBitmap(bitmapCache.get("left_hand"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("UH")) {
                    UHLips2.setImageBitmap(bitmapCache.get("UH"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("OO")) {
                    OOLips2.setImageBitmap(bitmapCache.get("OO"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("E")) {
                    ELips2.setImageBitmap(bitmapCache.get("E"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("OH")) {
                    OHLips2.setImageBitmap(bitmapCache.get("OH"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("ah")) {
                    AHLips2.setImageBitmap(bitmapCache.get("ah"));
                } else if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("R")) {
                    RLips2.setImageBitmap(bitmapCache.get("R"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
