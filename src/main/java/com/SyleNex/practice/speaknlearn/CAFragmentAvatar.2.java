package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that draws an avatar as stacked image layers and animates parts of it. Fields ending in
 * 2 belong to avatar 2, the default; leftBrow and avatarContainer belong to avatar 1.
 */
public class CAFragmentAvatar extends CAFragment {

    public ImageView leftBrow;
    public ImageView leftBrow2;
    public ImageView rightBrow2;
    public ImageView tongue2;
    public ImageView leftEye2;
    public ImageView rightEye2;
    public ImageView bottomTeeth2;
    public ImageView eyeSocket2;
    public ImageView openLips2;
    public ImageView leftHand2;
    public ImageView rightHand2;
    public ImageView kurta2;
    public ImageView hairForeground;
    public ImageView hairTop;
    public ImageView topTeeth2;
    public ImageView neck2;
    public ImageView eyeSocketWiden2;
    public ImageView wrinkleDisturbed2;
    public ImageView nose2;
    public ImageView extendedChin2;
    public ImageView chin2;
    public ImageView hairBG2;
    public ImageView openLipCutOutShadow2;
    public ImageView openLipCutOut2;
    public ImageView faceCutOutTop2;
    public ImageView closedEyes2;
    public ImageView beard2;
    public ImageView faceShadow2;
    public ImageView chinShadow2;
    public ImageView smileLips2;
    public ImageView upperteethShadow2;
    public ImageView eyeWhite2;
    public FrameLayout avatarContainer;
    public FrameLayout faceContainer;
    public FrameLayout aboveFaceContainer;
    public FrameLayout aboveNeckContainer;
    public FrameLayout avatarContainer2;
    public FrameLayout clothesContainer;
    public FrameLayout aboveClothesContainer;
    public FrameLayout smileLipsContainer;
    public JSONArray audioSegments;
    public JSONArray avatarItemsArray;
    // image and animation data objects.
    public JSONObject imageDataObject = new JSONObject();
    public JSONObject animationDataObject = new JSONObject();
    public Activity mActivity;
    public ActivityListener activityListener;
    public int avatarNumber = 2;
    public boolean isleftBrowRaise = false;
    public float dpWidth_global;
    public float density_global;
    public float image_width;
    public ImageView ELips2;
    public ImageView OOLips2;
    public ImageView UHLips2;
    public ImageView AHLips2;
    public ImageView OHLips2;
    public ImageView RLips2;
    public ImageView aaLips2;
    public JSONObject initialCustomAvatarDataObject = new JSONObject();
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<>();

    public String avatarLogoName = "AvatarLogo";

    public int avatarMode = 0;
    /**
     * Selects which source loadAvatarLayout builds the layers from.
     */
    public boolean isAnimating = false;

    public JSONObject browData = new JSONObject();
    public JSONObject femaleDefaultAvatar = new JSONObject();
    public JSONObject avatarPresets = new JSONObject();

    /**
     * Rotates the left brow from its raised angle back to 0. The pivot and angle come from
     * "leftBrow"."rotate" in animationDataObject. If a key is missing, the catch keeps the default
     * for it and for any key read after it: pivot at the right edge (x 1) and mid-height (y 0.5),
     * 7 degrees.
     */
    public void leftBrowDown(int duration) {
        float x = 1, y = 0.5f, degree = 7;
        try {
            x = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
            y = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
            degree = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RotateAnimation rotate = new RotateAnimation(degree, 0, Animation.RELATIVE_TO_SELF
                , x, Animation.RELATIVE_TO_SELF, y);
        rotate.setDuration(duration);
        // Fill-after keeps the end angle once the animation stops, until another animation
        // replaces it.
        rotate.setFillAfter(true);
        // Only avatars 1 and 2 have a brow view; any other number animates nothing, but the flag
        // is still updated.
        if (avatarNumber == 1) {
            leftBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            leftBrow2.startAnimation(rotate);
        }
        // The flag records the last requested state at once, not when the animation finishes.
        isleftBrowRaise = false;
    }

    /**
     * Mirror of leftBrowDown, rotating from 0 to the configured angle with the same pivot and
     * defaults.
     */
    public void leftBrowRaise(int duration) {
        float x = 1, y = 0.5f, degree = 7;
        try {
            x = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
            y = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
            degree = Float.parseFloat(animationDataObject.getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF
                , x, Animation.RELATIVE_TO_SELF, y);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        if (avatarNumber == 1) {
            leftBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            leftBrow2.startAnimation(rotate);
        }
        isleftBrowRaise = true;
    }

    /**
     * Shows the container for the current avatar number. For avatar 2 only, it also loads every
     * layer bitmap on a worker thread and then applies them on the main thread. With isAnimating
     * false the layers come from the files listed in imageDataObject; otherwise they are built
     * from the chosen custom avatar attributes.
     */
    public void loadAvatarLayout() {
        if (avatarNumber == 1) {
            avatarContainer.setVisibility(View.VISIBLE);
            avatarContainer2.setVisibility(View.GONE);
        } else if (avatarNumber == 2) {
            avatarContainer2.setVisibility(View.VISIBLE);
        }
        // avatarLogoName is the folder under "Advance Conversation Game" that the file path below
        // reads from.
        if (avatarMode == 1) {
            avatarLogoName = "AvatarLogo";
            Log.i("avatarPackage : ", avatarLogoName);
            Log.i(" isCarecature : ", String.valueOf(isAnimating));
        }
        if (avatarNumber == 2) {

            // Glide's blocking get() must not run on the main thread, so every view change is
            // posted back with runOnUiThread. Posts from this thread run on the main thread in the
            // order they are made, so the final step below runs after the layer views are added.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // This is the display width in pixels. For example, 360 dp at density 3 gives
                    // 1080, so each bitmap is requested at 648 × 648.
                    int pixel_surface_height = (int) (dpWidth_global * density_global);
                    if (!isAnimating) {
                        try {
                            // Copy "kurta" to "clothes" before iterating so it is loaded under the
                            // key the final step reads. "kurta" itself is still loaded as well.
                            if (imageDataObject.has("kurta")) {
                                imageDataObject.put("clothes", imageDataObject.getJSONObject("kurta"));
                            }
                            // Every key of imageDataObject becomes a cache key, so the names must
                            // match those read in the final step ("hairBG", "ah", "OO",
                            // "left_hand" and so on). Each key has its own try, so a value that is
                            // not an object or lacks "image" skips only that key.
                            for (Iterator<String> iter = imageDataObject.keys(); iter.hasNext(); ) {
                                try {
                                    String key = iter.next();
                                    JSONObject valueObject = (JSONObject) imageDataObject.get(key);
                                    String value = valueObject.getString("image");
                                    // The final step reads the bitmapCache field, so these entries
                                    // show only if getBitmapCache() returns that same map.
                                    HashMap<String, Bitmap> customAvatarBitmapCache = getBitmapCache();
                                    customAvatarBitmapCache.put(key, Glide.with(CAFragmentAvatar.this).asBitmap()
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .load(mActivity.getFilesDir() + "/Advance Conversation Game/" + avatarLogoName + "/" + value).into((int) (pixel_surface_height * 0.6), (int) (pixel_surface_height * 0.6)).get());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            // The attribute set is chosen in rising priority, starting with a
                            // preset named by the FROM_AVATARS preference and otherwise a default
                            // picked by gender. Each later step below may replace it.
                            String psg = Preferences.get(CAFragmentAvatar.this.mActivity, "FROM_AVATARS", "avatar_profile");
                            if (avatarPresets.has(psg)) {
                                initialCustomAvatarDataObject = avatarPresets.getJSONObject(psg);
                            } else {
                                if (Preferences.get(CAFragmentAvatar.this.mActivity,
                                        "USER_GENDER",
                                        "male").equalsIgnoreCase("male")) {
                                    // Any stored gender other than "male", ignoring case, picks
                                    // the female default.
                                    initialCustomAvatarDataObject = browData;
                                } else {
                                    initialCustomAvatarDataObject = femaleDefaultAvatar;
                                }
                            }
                            // A non-empty stored custom avatar replaces the preset or default. If
                            // it fails to parse, the earlier choice stays.
                            if (!Preferences.get(CAFragmentAvatar.this.mActivity, "USER_CUSTOM_AVATAR_DETAILS", "").equalsIgnoreCase("")) {
                                try {
                                    initialCustomAvatarDataObject = new JSONObject(Preferences.get(CAFragmentAvatar.this.mActivity, "USER_CUSTOM_AVATAR_DETAILS", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            int frameCounter = getFrameCounter();
                            JSONObject customAvatarObject = getCustomAvatarConfig();
                            // These overrides run last and win over the preset, the gender default
                            // and the stored custom details. The "avatar" and "my_avatar_data"
                            // values are JSON held as strings and are parsed again. Only type "2"
                            // is used, and a string that fails to parse keeps the earlier choice.
                            if (frameCounter == 0 && customAvatarObject.has("avatar")) {
                                if (customAvatarObject.has("friend_avatar_type")) {
                                    try {
                                        if (customAvatarObject.getString("friend_avatar_type").equalsIgnoreCase("2")) {
                                            JSONObject avatarObject = new JSONObject(customAvatarObject.getString("avatar"));
                                            initialCustomAvatarDataObject = avatarObject.getJSONObject("attribute");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (frameCounter == 1 && customAvatarObject.has("my_avatar_data") && customAvatarObject.has("my_avatar_type")) {
                                try {
                                    if (customAvatarObject.getString("my_avatar_type").equalsIgnoreCase("2")) {
                                        JSONObject avatarObject = new JSONObject(customAvatarObject.getString("my_avatar_data"));
                                        initialCustomAvatarDataObject = avatarObject.getJSONObject("attribute");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            System.out.println("robinn initialCustomAvatarDataObject:" + initialCustomAvatarDataObject.toString());
                            // A missing part such as "hair", "face", "eye", "clothes", "nose",
                            // "lips" or "eye_brows" throws outside the inner tries. The outer
                            // catch then skips every later layer, and the final UI step still runs
                            // with whatever the cache already held.
                            if(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").contains("front")) {
                                // Front hair has a matching back layer named by swapping "front"
                                // for "back", e.g. "hair2_front.png" becomes "hair2_back.png".
                                getBitmapCache().put("hairBG", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").replaceAll("front", "back")));

                                // Each layer is loaded first and tinted in its own try. A missing
                                // or unparsable colour therefore leaves the untinted bitmap in the
                                // cache instead of dropping the layer.
                                try {
                                    getBitmapCache().put("hairBG", tintBitmapFor(getBitmapCache().get("hairBG"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("hair").getString("color"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Without a front/back split the back layer is cleared, so a hair
                                // back from an earlier load does not stay behind the new hair.
                                getBitmapCache().put("hairBG", null);
                            }
                            getBitmapCache().put("neck", loadAvatarBitmap("Neck.png"));
                            try {
                                getBitmapCache().put("neck", tintBitmapFor(getBitmapCache().get("neck"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Part variants are named by suffixing the part's image name, e.g.
                            // "eye3.png" becomes "eye3_widesocket.png". replaceAll takes a regular
                            // expression and replaces every match of ".png".
                            getBitmapCache().put("eyeSocketWiden", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_widesocket.png")));
                            getBitmapCache().put("frown", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_frown.png")));
                            getBitmapCache().put("clothes", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("clothes").getString("image").replaceAll(".png","_layer1.png")));
                            try {
                                getBitmapCache().put("clothes", tintBitmapFor(getBitmapCache().get("clothes"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("clothes").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // This scales from a 400-unit reference width to pixels;
                                        // image_width 300 at density 2 gives 600 / 400 = 1.5.
                                        float original_video_width_resize_ratio = image_width * density_global / 400.0f;

                                        // Layer 1 of the clothes goes into the cache for kurta2.
                                        // Layers 2 and 3 are added as separate views to
                                        // clothesContainer in that order, so layer 3 is drawn
                                        // above layer 2.
                                        for (int i = 2; i <= 3; i++) {
                                            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_avatar_item1, clothesContainer, false);
                                            ((ImageView) view.findViewById(R.id.imageItem)).setImageBitmap(decodeAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("clothes").getString("image").replaceAll(".png","_layer"+i+".png")));
                                            // The imageItem view in custom_avatar_item1 must sit
                                            // in a RelativeLayout. Otherwise this cast throws and
                                            // the catch stops adding the remaining layers.
                                            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageItem).getLayoutParams();
                                            // The margin is always 0, and each layer is a square
                                            // of image_width × density pixels laid over the whole
                                            // avatar.
                                            int topMargin = (int) (0.0f * original_video_width_resize_ratio);
                                            imageViewParams.leftMargin = imageViewParams.topMargin = topMargin;
                                            imageViewParams.width = (int) (1f * image_width * density_global);
                                            imageViewParams.height = (int) (1f * image_width * density_global);
                                            view.findViewById(R.id.imageItem).setLayoutParams(imageViewParams);
                                            clothesContainer.addView(view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            getBitmapCache().put("nose", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("nose").getString("image")));
                            try {
                                getBitmapCache().put("nose", tintBitmapFor(getBitmapCache().get("nose"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("nose").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("openLipCutOutShadow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_openshadow.png")));
                            getBitmapCache().put("openLipCutOut", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_opencutout.png")));

                            try {
                                getBitmapCache().put("openLipCutOut", tintBitmapFor(getBitmapCache().get("openLipCutOut"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("faceCutOutTop", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image")));
                            try {
                                getBitmapCache().put("faceCutOutTop", tintBitmapFor(getBitmapCache().get("faceCutOutTop"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // The face shadow is set on the view directly and never
                                        // passes through the bitmap cache.
                                        faceShadow2.setImageBitmap(decodeAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_shadow.png")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    float original_video_width_resize_ratio = image_width * density_global / 400.0f;
                                    // faceShadow2 must sit in a FrameLayout, and this cast is
                                    // outside the try, so a different parent fails the whole
                                    // runnable.
                                    FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) faceShadow2.getLayoutParams();
                                    int leftMargin = (int) (0.0f * original_video_width_resize_ratio);
                                    imageViewParams.leftMargin = imageViewParams.topMargin = leftMargin;
                                    imageViewParams.width = (int) (1f * image_width * density_global);
                                    imageViewParams.height = (int) (1f * image_width * density_global);
                                    faceShadow2.setLayoutParams(imageViewParams);
                                }
                            });
                            getBitmapCache().put("chin", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_chin.png")));
                            try {
                                getBitmapCache().put("chin", tintBitmapFor(getBitmapCache().get("chin"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("chinShadow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_chinshadow.png")));
                            getBitmapCache().put("leftEye", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_left.png")));
                            try {
                                getBitmapCache().put("leftEye", tintBitmapFor(getBitmapCache().get("leftEye"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("rightEye", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_right.png")));
                            try {
                                getBitmapCache().put("rightEye", tintBitmapFor(getBitmapCache().get("rightEye"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("eyeSocket", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_socket.png")));
                            getBitmapCache().put("closedEyes", loadAvatarBitmap("Closed eyes.png"));
                            try {
                                getBitmapCache().put("closedEyes", tintBitmapFor(getBitmapCache().get("closedEyes"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("leftBrow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye_brows").getString("image").replaceAll(".png","_left.png")));
                            try {
                                getBitmapCache().put("leftBrow", tintBitmapFor(getBitmapCache().get("leftBrow"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye_brows").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("rightBrow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye_brows").getString("image").replaceAll(".png","_right.png")));
                            try {
                                getBitmapCache().put("rightBrow", tintBitmapFor(getBitmapCache().get("rightBrow"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye_brows").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the tongue file decides which set is used. When it exists, the
                            // three teeth files with the same prefix are expected to exist too;
                            // otherwise all four generic mouth-inside images are used.
                            if(avatarFileExists(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_tongue.png"))){
                                getBitmapCache().put("tongue", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_tongue.png")));
                                getBitmapCache().put("bottomTeeth", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_bottomteeth.png")));
                                getBitmapCache().put("upperteethShadow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_topteethshadow.png")));
                                getBitmapCache().put("topTeeth", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_topteeth.png")));
                            }else{
                                getBitmapCache().put("tongue", loadAvatarBitmap("tongue.png"));
                                getBitmapCache().put("bottomTeeth", loadAvatarBitmap("bottomTeeth.png"));
                                getBitmapCache().put("upperteethShadow", loadAvatarBitmap("upperteethShadow.png"));
                                getBitmapCache().put("topTeeth", loadAvatarBitmap("topTeeth.png"));
                            }
                            getBitmapCache().put("openLips", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_open.png")));

                            try
                            {
                                // Open lips take the lips colour, else the face colour, else a
                                // fixed skin tone, each passed through scaleColorFor with 0.9.
                                if(initialCustomAvatarDataObject.getJSONObject("lips").has("color")) {
                                    getBitmapCache().put("openLips", tintBitmapFor(getBitmapCache().get("openLips"), scaleColorFor(Color.parseColor(initialCustomAvatarDataObject.getJSONObject("lips").getString("color")), 0.9f)));
                                } else if (initialCustomAvatarDataObject.getJSONObject("face").has("color")){
                                    getBitmapCache().put("openLips", tintBitmapFor(getBitmapCache().get("openLips"), scaleColorFor(Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color")), 0.9f)));
                                }
                                else {
                                    getBitmapCache().put("openLips", tintBitmapFor(getBitmapCache().get("openLips"),  scaleColorFor(Color.parseColor("#ecac92"), 0.9f)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("smileLips", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_smile_layer1.png")));
                            try {
                                // Unlike openLips, smile lips have no fallback colour, so without
                                // a lips "color" they stay untinted.
                                getBitmapCache().put("smileLips", tintBitmapFor(getBitmapCache().get("smileLips"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("lips").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        float original_video_width_resize_ratio = image_width * density_global / 400.0f;

                                        for (int i = 2; i <= 3; i++) {
                                            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_avatar_item1, smileLipsContainer, false);
                                            ((ImageView) view.findViewById(R.id.imageItem)).setImageBitmap(decodeAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_smile_layer"+i+".png")));
                                            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageItem).getLayoutParams();
                                            int topMargin = (int) (0.0f * original_video_width_resize_ratio);
                                            imageViewParams.leftMargin = imageViewParams.topMargin = topMargin;
                                            imageViewParams.width = (int) (1f * image_width * density_global);
                                            imageViewParams.height = (int) (1f * image_width * density_global);
                                            view.findViewById(R.id.imageItem).setLayoutParams(imageViewParams);
                                            smileLipsContainer.addView(view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            getBitmapCache().put("aaLips", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_aalips.png")));
                            try {
                                getBitmapCache().put("aaLips", tintBitmapFor(getBitmapCache().get("aaLips"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("lips").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("extendedChin", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_extendedchin.png")));
                            try {
                                getBitmapCache().put("extendedChin", tintBitmapFor(getBitmapCache().get("extendedChin"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("eyeWhite", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_eyewhite.png")));
                            getBitmapCache().put("hairForeground", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image")));
                            try {
                                getBitmapCache().put("hairForeground", tintBitmapFor(getBitmapCache().get("hairForeground"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("hair").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlike hairBG, nothing clears hairTop when the hair has no "front"
                            // part. The same holds for "beard" below, so earlier entries stay in
                            // the cache.
                            if(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").contains("front")) {
                                getBitmapCache().put("hairTop", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").replaceAll("front", "top")));
                            }
                            if(initialCustomAvatarDataObject.has("beard")) {
                                getBitmapCache().put("beard", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("beard").getString("image")));
                                try {
                                    getBitmapCache().put("beard", tintBitmapFor(getBitmapCache().get("beard"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("beard").getString("color"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (initialCustomAvatarDataObject.has("accessories")) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject accessoryAssets = initialCustomAvatarDataObject.getJSONObject("accessories");
                                            for (Iterator<String> iter = accessoryAssets.keys(); iter.hasNext(); ) {
                                                String key = iter.next();
                                                // Entries that are not objects are skipped.
                                                if (accessoryAssets.get(key) instanceof JSONObject) {
                                                    JSONObject accessoryObject = accessoryAssets.getJSONObject(key);
                                                    float original_video_width_resize_ratio = image_width * density_global / 400.0f;
                                                    // Accessories go above the face unless "layer" names
                                                    // another level, matched ignoring case, and an
                                                    // unknown name also falls back to
                                                    // aboveFaceContainer. A missing "layer" throws and
                                                    // stops the loop.
                                                    FrameLayout targetContainer = aboveFaceContainer;
                                                    String layerName = accessoryObject.getString("layer");
                                                    if(layerName.equalsIgnoreCase("abovehair")){
                                                        targetContainer = faceContainer;
                                                    }else if(layerName.equalsIgnoreCase("aboveneck")){
                                                        targetContainer = aboveNeckContainer;
                                                    }else if(layerName.equalsIgnoreCase("aboveclothes")){
                                                        targetContainer = aboveClothesContainer;
                                                    }
                                                    View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_avatar_item1, targetContainer, false);
                                                    ((ImageView) view.findViewById(R.id.imageItem)).setImageBitmap(decodeAvatarBitmap(accessoryObject.getString("image")));
                                                    if (accessoryObject.has("color")) {
                                                        ((ImageView) view.findViewById(R.id.imageItem)).setColorFilter(Color.parseColor(accessoryObject.getString("color")));
                                                    }

                                                    RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageItem).getLayoutParams();
                                                    int margin = (int) (0.0f * original_video_width_resize_ratio);
                                                    imageViewParams.leftMargin = imageViewParams.topMargin = margin;
                                                    imageViewParams.width = (int) (1f * image_width * density_global);
                                                    imageViewParams.height = (int) (1f * image_width * density_global);
                                                    if (imageDataObject.has("accessories")) {
                                                        // position and size are given in percent of the avatar image
                                                        JSONObject accessoryInfo = imageDataObject.getJSONObject("accessories").getJSONObject(key);
                                                        // Both margins come out as the given percent of the
                                                        // rendered avatar width. The expression percent ×
                                                        // 800 / 100 × 0.5 equals percent × 4, and the ratio
                                                        // turns that 400-unit reference into pixels. For
                                                        // example, image_width 300 at density 2 gives 600 px
                                                        // and a ratio of 1.5, so "top": 25 becomes 25 × 4 ×
                                                        // 1.5 = 150 px, a quarter of 600.
                                                        imageViewParams.topMargin = (int) (original_video_width_resize_ratio * ((accessoryInfo.getDouble("top") * 800.0 / 100.0) * 0.5f));
                                                        imageViewParams.leftMargin = (int) (original_video_width_resize_ratio * ((accessoryInfo.getDouble("left") * 800.0 / 100.0) * 0.5f));
                                                        // Width and height are the given percent of
                                                        // image_width in pixels, so "width": 50 with the
                                                        // numbers above gives 300 px. Both are measured
                                                        // against the width, which keeps the box in
                                                        // proportion to the square avatar.
                                                        imageViewParams.width = (int) ((accessoryInfo.getDouble("width") / 100.0 * image_width) * density_global);
                                                        imageViewParams.height = (int) ((accessoryInfo.getDouble("height") / 100.0 * image_width) * density_global);
                                                    }
                                                    view.findViewById(R.id.imageItem).setLayoutParams(imageViewParams);
                                                    targetContainer.addView(view);

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Returning here also skips enabling play and the delayed
                                // setAvatarLayout2 call. An exception below skips only the play
                                // button, since the delay is posted after the catch.
                                if (bitmapCache == null) {
                                    return;
                                }
                                hairBG2.setImageBitmap(bitmapCache.get("hairBG"));
                                neck2.setImageBitmap(bitmapCache.get("neck"));
                                eyeSocketWiden2.setImageBitmap(bitmapCache.get("eyeSocketWiden"));
                                wrinkleDisturbed2.setImageBitmap(bitmapCache.get("frown"));
                                kurta2.setImageBitmap(bitmapCache.get("clothes"));
                                nose2.setImageBitmap(bitmapCache.get("nose"));
                                openLipCutOutShadow2.setImageBitmap(bitmapCache.get("openLipCutOutShadow"));
                                openLipCutOut2.setImageBitmap(bitmapCache.get("openLipCutOut"));
                                faceCutOutTop2.setImageBitmap(bitmapCache.get("faceCutOutTop"));
                                chin2.setImageBitmap(bitmapCache.get("chin"));
                                chinShadow2.setImageBitmap(bitmapCache.get("chinShadow"));
                                leftEye2.setImageBitmap(bitmapCache.get("leftEye"));
                                rightEye2.setImageBitmap(bitmapCache.get("rightEye"));
                                eyeSocket2.setImageBitmap(bitmapCache.get("eyeSocket"));
                                closedEyes2.setImageBitmap(bitmapCache.get("closedEyes"));
                                leftBrow2.setImageBitmap(bitmapCache.get("leftBrow"));
                                rightBrow2.setImageBitmap(bitmapCache.get("rightBrow"));
                                tongue2.setImageBitmap(bitmapCache.get("tongue"));
                                beard2.setImageBitmap(bitmapCache.get("beard"));
                                bottomTeeth2.setImageBitmap(bitmapCache.get("bottomTeeth"));
                                upperteethShadow2.setImageBitmap(bitmapCache.get("upperteethShadow"));
                                topTeeth2.setImageBitmap(bitmapCache.get("topTeeth"));
                                openLips2.setImageBitmap(bitmapCache.get("openLips"));
                                smileLips2.setImageBitmap(bitmapCache.get("smileLips"));
                                aaLips2.setImageBitmap(bitmapCache.get("aaLips"));
                                // The mouth shapes and hands are filled only from imageDataObject
                                // keys. The animating branch sets none of them, so they show
                                // whatever the cache already held.
                                AHLips2.setImageBitmap(bitmapCache.get("ah"));
                                RLips2.setImageBitmap(bitmapCache.get("R"));
                                OHLips2.setImageBitmap(bitmapCache.get("OH"));
                                OOLips2.setImageBitmap(bitmapCache.get("OO"));
                                ELips2.setImageBitmap(bitmapCache.get("E"));
                                UHLips2.setImageBitmap(bitmapCache.get("UH"));
                                leftHand2.setImageBitmap(bitmapCache.get("left_hand"));
                                rightHand2.setImageBitmap(bitmapCache.get("right_hand"));
                                extendedChin2.setImageBitmap(bitmapCache.get("extendedChin"));
                                eyeWhite2.setImageBitmap(bitmapCache.get("eyeWhite"));
                                hairForeground.setImageBitmap(bitmapCache.get("hairForeground"));
                                hairTop.setImageBitmap(bitmapCache.get("hairTop"));
                                if(activityListener!=null){
                                    activityListener.playButtonEnable(true);
                                }
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
                            int time = 1000;
                            // This Handler is created on the main thread, so it posts to the main
                            // looper. setAvatarLayout2 runs a second after all bitmaps are set.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    setAvatarLayout2();
                                }
                            }, time);
                        }

                    });
                }
            }).start();

        }

    }

}
