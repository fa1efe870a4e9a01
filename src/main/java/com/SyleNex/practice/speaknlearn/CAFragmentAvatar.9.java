package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that sizes a layered avatar to a square and positions each face, mouth and body layer
 * from percentage-based JSON.
 */
public class CAFragmentAvatar extends CAFragment {

    public RelativeLayout outerCont;

    public ImageView openLipCutOutShadow2, openLipCutOut2, faceShadow2, nose2, leftEye2, rightEye2, leftBrow2, rightBrow2, neck2, hairBG2, kurta2, rightHand2, leftHand2;
    public ImageView chin2, faceCutOutTop2, extendedChin2, chinShadow2, wrinkleDisturbed2, eyeSocket2, eyeSocketWiden2, closedEyes2;
    public ImageView tongue2, bottomTeeth2, upperteethShadow2, topTeeth2, openLips2, smileLips2, OHLips2, UHLips2, aaLips2, AHLips2, RLips2, OOLips2, ELips2, eyeWhite2, hairForeground;
    public FrameLayout faceContainer2, openLipContainer, chinContainer2, smileLipsContainer, faceElements2, clothesContainer, hairLayers2, customElementsContainer;
    public FrameLayout avatarContainer2;
    /**
     * Multiplied by density_global this gives the avatar's side in pixels; every layer and
     * container below is sized from that product.
     */
    public float image_width;
    public float density_global;

    public JSONObject imageDataObject = new JSONObject();
    public Activity mActivity;
    public JSONArray avatarItemsArray;
    public JSONArray audioSegments;
    public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<>(); // One map per entry of audioSegments, keyed by layer name.
    public ArrayList<ImageView> customViews = new ArrayList<>();
    public ArrayList<Integer> customElementIndices = new ArrayList<>();
    public ArrayList<JSONObject> extraAssets = new ArrayList<>();
    public JSONObject avatarConfig;
    public int avatarMode = 0;

    /**
     * Order matters: layers are sized and positioned first, then per-segment bitmaps and phoneme
     * configs are loaded, and only then is outerCont shown and animation started.
     */
    public void setAvatarLayout2() {

        // With no cache list nothing is laid out and outerCont is never made visible.
        if (bitmapCacheList == null) return;

        // Sizes image layers that are direct children or sit one level inside a RelativeLayout or
        // FrameLayout child; deeper ImageViews are left alone.
        for (int i = 0; i < avatarContainer2.getChildCount(); i++) {
            if (avatarContainer2.getChildAt(i) instanceof ImageView) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarContainer2.getChildAt(i).getLayoutParams();
                layoutParams.width = (int) (image_width * density_global);
                layoutParams.height = (int) (image_width * density_global);
                avatarContainer2.getChildAt(i).setLayoutParams(layoutParams);
                // Hint hardware acceleration for image layers
                avatarContainer2.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (avatarContainer2.getChildAt(i) instanceof RelativeLayout) {
                for (int j = 0; j < ((RelativeLayout) avatarContainer2.getChildAt(i)).getChildCount(); j++) {
                    if (((RelativeLayout) avatarContainer2.getChildAt(i)).getChildAt(j) instanceof ImageView) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) avatarContainer2.getChildAt(i)).getChildAt(j).getLayoutParams();
                        layoutParams.width = (int) (image_width * density_global);
                        layoutParams.height = (int) (image_width * density_global);
                        ((RelativeLayout) avatarContainer2.getChildAt(i)).getChildAt(j).setLayoutParams(layoutParams);
                        // Hint hardware acceleration for image layers
                        ((RelativeLayout) avatarContainer2.getChildAt(i)).getChildAt(j).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            } else if (avatarContainer2.getChildAt(i) instanceof FrameLayout) {
                for (int j = 0; j < ((FrameLayout) avatarContainer2.getChildAt(i)).getChildCount(); j++) {
                    if (((FrameLayout) avatarContainer2.getChildAt(i)).getChildAt(j) instanceof ImageView) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((FrameLayout) avatarContainer2.getChildAt(i)).getChildAt(j).getLayoutParams();
                        layoutParams.width = (int) (image_width * density_global);
                        layoutParams.height = (int) (image_width * density_global);
                        ((FrameLayout) avatarContainer2.getChildAt(i)).getChildAt(j).setLayoutParams(layoutParams);
                        // Hint hardware acceleration for image layers
                        ((FrameLayout) avatarContainer2.getChildAt(i)).getChildAt(j).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }


        // Requires avatarContainer2's parent to be a RelativeLayout, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarContainer2.getLayoutParams();
        layoutParams.width = (int) (image_width * density_global);
        layoutParams.height = (int) (image_width * density_global);
        avatarContainer2.setLayoutParams(layoutParams);

        // Pixels per unit of the avatar's 400-unit reference size
        float scaleFactor = image_width * density_global / 400f;


        // Keys are handled independently, so their order does not matter; keys that match no layer
        // are ignored.
        Iterator<String> keys = imageDataObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            View myImage = null;
            try {
                // Every value must be a JSON object; any other type throws ClassCastException,
                // which no catch here handles.
                JSONObject configObj = (JSONObject) imageDataObject.get(key);

                if (key.equalsIgnoreCase("hairBG")) {
                    myImage = hairBG2;
                } else if (key.equalsIgnoreCase("neck")) {
                    myImage = neck2;
                } else if (key.equalsIgnoreCase("eyeSocketWiden")) {
                    myImage = eyeSocketWiden2;
                } else if (key.equalsIgnoreCase("frown")) {
                    myImage = wrinkleDisturbed2;
                } else if (key.equalsIgnoreCase("clothes")) {
                    // Each clothes child's imageItem gets the same box as kurta2. A child without
                    // imageItem stops the remaining children, but kurta2 is still positioned
                    // below.
                    myImage = kurta2;
                    try {
                        for (int i = 0; i < clothesContainer.getChildCount(); i++) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clothesContainer.getChildAt(i).findViewById(R.id.imageItem).getLayoutParams();
                            // top and left are percentages of the side: top * 8 * 0.5 *
                            // scaleFactor equals top / 100 * side. Example: top 25 with a 400 px
                            // side gives 100 px.
                            params.topMargin = (int) (configObj.getDouble("top") * 800 / 100 * 0.5f * scaleFactor);
                            params.leftMargin = (int) (configObj.getDouble("left") * 800 / 100 * 0.5f * scaleFactor);
                            // Example: width 50 with a 400 px side gives 200 px.
                            params.width = (int) (configObj.getDouble("width") / 100f * image_width * density_global);
                            params.height = (int) (configObj.getDouble("height") / 100f * image_width * density_global);
                            clothesContainer.getChildAt(i).findViewById(R.id.imageItem).setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.equalsIgnoreCase("nose")) {
                    myImage = nose2;
                } else if (key.equalsIgnoreCase("openLipCutOutShadow")) {
                    myImage = openLipCutOutShadow2;
                } else if (key.equalsIgnoreCase("openLipCutOut")) {
                    myImage = openLipCutOut2;
                } else if (key.equalsIgnoreCase("faceCutOutTop")) {
                    myImage = faceCutOutTop2;

                    // faceShadow2 shares the faceCutOutTop box so the two layers stay aligned.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) faceShadow2.getLayoutParams();
                    params.topMargin = (int) (configObj.getDouble("top") * 800 / 100 * 0.5f * scaleFactor);
                    params.leftMargin = (int) (configObj.getDouble("left") * 800 / 100 * 0.5f * scaleFactor);
                    params.width = (int) (configObj.getDouble("width") / 100f * image_width * density_global);
                    params.height = (int) (configObj.getDouble("height") / 100f * image_width * density_global);
                    faceShadow2.setLayoutParams(params);

                } else if (key.equalsIgnoreCase("chin")) {
                    myImage = chin2;
                } else if (key.equalsIgnoreCase("chinShadow")) {
                    myImage = chinShadow2;
                } else if (key.equalsIgnoreCase("leftEye")) {
                    myImage = leftEye2;
                } else if (key.equalsIgnoreCase("rightEye")) {
                    myImage = rightEye2;
                } else if (key.equalsIgnoreCase("eyeSocket")) {
                    myImage = eyeSocket2;
                } else if (key.equalsIgnoreCase("closedEyes")) {
                    myImage = closedEyes2;
                } else if (key.equalsIgnoreCase("leftBrow")) {
                    myImage = leftBrow2;
                } else if (key.equalsIgnoreCase("rightBrow")) {
                    myImage = rightBrow2;
                } else if (key.equalsIgnoreCase("tongue")) {
                    myImage = tongue2;
                } else if (key.equalsIgnoreCase("bottomTeeth")) {
                    myImage = bottomTeeth2;
                } else if (key.equalsIgnoreCase("upperteethShadow")) {
                    myImage = upperteethShadow2;
                } else if (key.equalsIgnoreCase("topTeeth")) {
                    myImage = topTeeth2;
                } else if (key.equalsIgnoreCase("openLips")) {
                    myImage = openLips2;
                } else if (key.equalsIgnoreCase("smileLips")) {
                    // As with clothes, every item in smileLipsContainer copies the smileLips box.
                    myImage = smileLips2;

                    try {
                        for (int i = 0; i < smileLipsContainer.getChildCount(); i++) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smileLipsContainer.getChildAt(i).findViewById(R.id.imageItem).getLayoutParams();
                            params.topMargin = (int) (configObj.getDouble("top") * 800 / 100 * 0.5f * scaleFactor);
                            params.leftMargin = (int) (configObj.getDouble("left") * 800 / 100 * 0.5f * scaleFactor);
                            params.width = (int) (configObj.getDouble("width") / 100f * image_width * density_global);
                            params.height = (int) (configObj.getDouble("height") / 100f * image_width * density_global);
                            smileLipsContainer.getChildAt(i).findViewById(R.id.imageItem).setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.equalsIgnoreCase("aaLips")) {
                    myImage = aaLips2;
                } else if (key.equalsIgnoreCase("ah")) {
                    myImage = AHLips2;
                } else if (key.equalsIgnoreCase("R")) {
                    myImage = RLips2;
                } else if (key.equalsIgnoreCase("OH")) {
                    myImage = OHLips2;
                } else if (key.equalsIgnoreCase("OO")) {
                    myImage = OOLips2;
                } else if (key.equalsIgnoreCase("E")) {
                    myImage = ELips2;
                } else if (key.equalsIgnoreCase("UH")) {
                    myImage = UHLips2;
                } else if (key.equalsIgnoreCase("left_hand")) {
                    myImage = leftHand2;
                } else if (key.equalsIgnoreCase("right_hand")) {
                    myImage = rightHand2;
                } else if (key.equalsIgnoreCase("extendedChin")) {
                    myImage = extendedChin2;
                } else if (key.equalsIgnoreCase("eyeWhite")) {
                    myImage = eyeWhite2;
                } else if (key.equalsIgnoreCase("hairForeground")) {
                    myImage = hairForeground;
                }
                if (myImage != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myImage.getLayoutParams();

                    // If a key is missing, the fields already assigned stay changed on the view's
                    // own params object even though setLayoutParams is skipped.
                    try {
                        params.topMargin = (int) (configObj.getDouble("top") * 800 / 100 * 0.5f * scaleFactor);
                        params.leftMargin = (int) (configObj.getDouble("left") * 800 / 100 * 0.5f * scaleFactor);
                        params.width = (int) (configObj.getDouble("width") / 100f * image_width * density_global);
                        params.height = (int) (configObj.getDouble("height") / 100f * image_width * density_global);
                        myImage.setLayoutParams(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Containers are resized after the layer margins are set, and those margins are measured
        // inside these square containers.
        FrameLayout.LayoutParams hairLayerParams = (FrameLayout.LayoutParams) hairLayers2.getLayoutParams();
        hairLayerParams.width = (int) (image_width * density_global);
        hairLayerParams.height = (int) (image_width * density_global);
        hairLayers2.setLayoutParams(hairLayerParams);

        FrameLayout.LayoutParams chinContainerParams = (FrameLayout.LayoutParams) chinContainer2.getLayoutParams();
        chinContainerParams.width = (int) (image_width * density_global);
        chinContainerParams.height = (int) (image_width * density_global);
        chinContainer2.setLayoutParams(chinContainerParams);

        FrameLayout.LayoutParams faceElementsParams = (FrameLayout.LayoutParams) faceElements2.getLayoutParams();
        faceElementsParams.width = (int) (image_width * density_global);
        faceElementsParams.height = (int) (image_width * density_global);
        faceElements2.setLayoutParams(faceElementsParams);

        FrameLayout.LayoutParams faceContainerParams = (FrameLayout.LayoutParams) faceContainer2.getLayoutParams();
        faceContainerParams.width = (int) (image_width * density_global);
        faceContainerParams.height = (int) (image_width * density_global);
        faceContainer2.setLayoutParams(faceContainerParams);

        FrameLayout.LayoutParams openLipContainerParams = (FrameLayout.LayoutParams) openLipContainer.getLayoutParams();
        openLipContainerParams.width = (int) (image_width * density_global);
        openLipContainerParams.height = (int) (image_width * density_global);
        openLipContainer.setLayoutParams(openLipContainerParams);

        // A JSONException anywhere in this block ends loading for all later segments and phonemes,
        // but the visibility and animation calls below still run.
        try {
            customElementsContainer = (FrameLayout) outerCont.findViewById(R.id.customElementsContainer);
            FrameLayout.LayoutParams customElementsContainerParams = (FrameLayout.LayoutParams) customElementsContainer.getLayoutParams();
            customElementsContainerParams.width = (int) (image_width * density_global);
            customElementsContainerParams.height = (int) (image_width * density_global);
            customElementsContainer.setLayoutParams(customElementsContainerParams);

            // An early return here or in the loop leaves outerCont hidden and skips the animation
            // calls.
            if (bitmapCacheList == null) return;

            // Load the replacement bitmaps of each segment into its own map
            for (int i = 0; i < audioSegments.length(); i++) {
                if (bitmapCacheList == null) return;
                // Relies on bitmapCacheList being empty on entry, so that the map at index i
                // belongs to audio segment i.
                bitmapCacheList.add(new HashMap<String, Bitmap>());
                for (int j = 0; j < audioSegments.getJSONArray(i).length(); j++) {
                    JSONObject singleLayerElement = audioSegments.getJSONArray(i).getJSONObject(j);
                    if (!singleLayerElement.has("replace")) {
                        continue;
                    }
                    JSONArray replaceArr = singleLayerElement.getJSONArray("replace");
                    for (int k = 0; k < replaceArr.length(); k++) {
                        Bitmap bitmap = null;
                        try {
                            String path = mActivity.getFilesDir() + "/Advance Conversation Game/images/" + replaceArr.getJSONObject(k).getString("image2") + ".png";
                            // An expression reuses the base layer's image name with the expression
                            // inserted before ".png". Example: "face.png" with "Sad" becomes
                            // "faceSad.png".
                            if (replaceArr.getJSONObject(k).has("expressions"))
                                path = mActivity.getFilesDir() + "/Advance Conversation Game/images/" + imageDataObject.getJSONObject(replaceArr.getJSONObject(k).getString("image1"))
                                        .getString("images").replaceAll(".png", replaceArr.getJSONObject(k).getString("expressions") + ".png");

                            String avatarBaseAssetPath = path;

                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // The 16 KB temp buffer is allocated once per decode and handed to
                            // BitmapFactory.
                            opt.inJustDecodeBounds = false;
                            opt.inDither         = false;
                            opt.inPurgeable      = true;
                            opt.inInputShareable = true;
                            opt.inTempStorage    = new byte[16 * 1024];

                            File f = new File(avatarBaseAssetPath);
                            FileInputStream inputStream = new FileInputStream(f);

                            bitmap = BitmapFactory.decodeStream(inputStream, null, opt);

                            // Keyed by the layer being replaced; a later entry for the same image1
                            // in the same segment overwrites the earlier bitmap.
                            bitmapCacheList.get(i).put(replaceArr.getJSONObject(k).getString("image1"), bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If loading failed above, bitmap is still null and the custom view is
                        // added without an image.
                        if (replaceArr.getJSONObject(k).getString("image1").equalsIgnoreCase("newElement")) {
                            // The stored index equals the position the new view will take in
                            // customViews, because both lists grow by one per custom element.
                            replaceArr.getJSONObject(k).put("index", customElementIndices.size());
                            View customView = LayoutInflater.from(mActivity).inflate(R.layout.conv_avatar_custom_image, customElementsContainer, false);
                            ImageView customImage = (ImageView) customView.findViewById(R.id.image);
                            customImage.setImageBitmap(bitmap);
                            // Hint hardware acceleration for image layers
                            customImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                            customElementsContainer.addView(customImage);
                            FrameLayout.LayoutParams customLayoutParams = (FrameLayout.LayoutParams) customImage.getLayoutParams();
                            // Without "width", top and left are taken on an 800-unit scale.
                            // Example: top 200 with scaleFactor 1.0 gives a 100 px margin.
                            customLayoutParams.topMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("top")) * 0.5f * scaleFactor);
                            // top, left, width and height must be integer strings; anything else
                            // throws NumberFormatException, which JSONException catches do not
                            // handle.
                            customLayoutParams.leftMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("left")) * 0.5f * scaleFactor);
                            int myWidth = (int) (image_width * density_global);
                            int myHeight = (int) (image_width * density_global);
                            if (replaceArr.getJSONObject(k).has("width")) {
                                customLayoutParams.topMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("top")) * 800 / 100 * 0.5f * scaleFactor);
                                customLayoutParams.leftMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("left")) * 800 / 100 * 0.5f * scaleFactor);
                                myWidth = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("width")) / 100 * image_width * density_global);
                                myHeight = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("height")) / 100 * image_width * density_global);

                            }
                            // A zero or negative result leaves the inflated layout size in place.
                            if (myWidth > 0)
                                customLayoutParams.width = myWidth;
                            if (myHeight > 0)
                                customLayoutParams.height = myHeight;
                            customImage.setLayoutParams(customLayoutParams);
                            customViews.add(customImage);
                            customElementIndices.add(customElementIndices.size());
                        }
                        // Every replace entry is recorded, including ones whose bitmap failed to
                        // load.
                        extraAssets.add(replaceArr.getJSONObject(k));
                    }
                    singleLayerElement.put("replace", replaceArr);
                    audioSegments.getJSONArray(i).put(j, singleLayerElement);
                }
            }
            // Debug output only.
            System.out.println("devuser extraAssetsArray:" + extraAssets.size());
            System.out.println("devuser FriendExpressionMappings:" + audioSegments.toString());
            System.out.println("devuser FriendPhoneMappings;" + avatarItemsArray.toString());

            // Each entry is an array whose index 1 is a phoneme name and whose index 2 receives
            // that phoneme's configuration object.
            for (int i = 0; i < avatarItemsArray.length(); i++) {
                for (int j = 0; j < avatarItemsArray.getJSONArray(i).length(); j++) {
                    // Normalize phoneme names before looking up their configuration
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AY")) {
                        avatarItemsArray.getJSONArray(i).getJSONArray(j).put(1, "EY");
                    }
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("UW")) {
                        avatarItemsArray.getJSONArray(i).getJSONArray(j).put(1, "UH");
                    }
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AX")) {
                        avatarItemsArray.getJSONArray(i).getJSONArray(j).put(1, "AH");
                    }
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AW")) {
                        avatarItemsArray.getJSONArray(i).getJSONArray(j).put(1, "AH");
                    }
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("OY")) {
                        avatarItemsArray.getJSONArray(i).getJSONArray(j).put(1, "OW");
                    }
                    // The upper-cased phoneme must exist in avatarConfig; a missing one throws and
                    // stops the whole loop.
                    avatarItemsArray.getJSONArray(i).getJSONArray(j).put(2, avatarConfig.getJSONObject(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).toUpperCase()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // In mode 1 the avatar appears one second later. The no-argument Handler binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        if (avatarMode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    outerCont.setVisibility(View.VISIBLE);
                }
            }, 1000);
        } else {
            outerCont.setVisibility(View.VISIBLE);
        }
        // These start immediately, even while showing the avatar is delayed.
        neutralSmile();
        startBlinking();
        startRandomMovement();
    }

}
