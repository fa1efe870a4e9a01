package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.SyleNex.tasks.CAFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the avatar's mouth for each phoneme shape. Every shape either scales the open-lip view
 * using values from animationDataObject or, when that shape's entry holds a "change" key, swaps in
 * a dedicated lip image.
 */
public class CAFragmentAvatar extends CAFragment {
    public ImageView wrinkleDisturbed2;
    public ImageView ELips2;
    public ImageView UHLips2;
    public ImageView OOLips2;
    public ImageView aaLips2;
    public ImageView topTeeth2;
    public ImageView bottomTeeth2;
    public ImageView upperteethShadow2;
    public ImageView openLips2;
    public ImageView extendedChin2;
    public ImageView tongue2;
    public ImageView openLips;
    public ImageView aaLips;
    public ImageView extendedChin;
    public FrameLayout openLipContainer;
    public ImageView wrinkleDisturbed;
    public ImageView upperteethShadow;
    public Activity mActivity;
    /**
     * Only 1 and 2 are handled. Any other value gets the avatar 1 views in the shape methods, and
     * the show methods below do nothing.
     */
    public int avatarNumber = 2;
    /**
     * Multiplies every chin offset, so offsets are given in dp. If it is still 0 when a shape
     * runs, all chin translations come out as 0.
     */
    public float density_global;
    public JSONArray avatarItemsArray;
    /**
     * Keyed by shape name ("shapeA", "shapeE", ...). A missing entry or field raises a
     * JSONException that is caught, so the hard-coded defaults are used. An empty object therefore
     * gives default shapes everywhere.
     */
    public JSONObject animationDataObject = new JSONObject();
    /**
     * While true, avatar 2 scales openLipContainer instead of openLips2 itself.
     */
    public boolean isAnimating = false;

    /**
     * Stores a copy made by reparsing the array's text, so later edits to the caller's array do
     * not reach this fragment. If parsing fails, the previous array is kept.
     */
    public void setPhonesMappingJSON(JSONArray avatarItems) {
        try {
            avatarItemsArray = new JSONArray(avatarItems.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Each shape method posts its work to the UI thread because it changes view properties. The
     * caller may be on any thread, but mActivity must already be set.
     */
    public void shapeA() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    // A missing "shapeA" entry also lands in the catch, so hasChange stays false
                    // and the scaling path runs with defaults.
                    if (animationDataObject.getJSONObject("shapeA").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    clearMouthShapes();
                    View openLipsview = openLips;
                    View extendedChinView = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        // openLips2 is still made visible below, so the image shows inside the
                        // container that is being scaled.
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinView = extendedChin2;
                    }
                    // Set after clearMouthShapes, so that call cannot leave the chosen view
                    // hidden.
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();

                    float scaleX = 1.00f;
                    float scaleY = 0.80f;

                    // x and y are read in sequence. If x parses and y is missing, the new x is
                    // kept alongside the default y. A value that is not numeric throws
                    // NumberFormatException, which this catch does not handle.
                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeA").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeA").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;

                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeA").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeA").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // View pivots are in pixels, so 0.5 puts the pivot at about the top-left
                    // corner rather than the centre. The translation below makes up for this on
                    // avatar 2.
                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);

                    if (avatarNumber == 2) {
                        // Moves the view scaled about its corner so the point at fraction pivot of
                        // its size stays in place. Example: width 200, scaleX 0.75, pivotX 0.5
                        // gives 0.25 * 200 * 0.5 = 25 px, which re-centres a view that shrank 50
                        // px from its right edge. Translation is absolute, so repeated calls do
                        // not add up. Before layout, getWidth() is 0 and no shift is applied.
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }

                    // INVISIBLE keeps the chin's layout space. The 1 dp offset resets whatever
                    // offset an earlier shape left on it.
                    extendedChinView.setVisibility(View.INVISIBLE);
                    extendedChinView.setTranslationY(1.0f * density_global);
                } else {
                    // The swapped-in image replaces the scaled lips entirely, so none of the
                    // scale, pivot or chin settings are applied.
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uses the open-lip container with the aa lips on top and drops the chin. openLips itself is
     * GONE, so only the container and aaLips show.
     */
    public void shapeAA() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeA").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    View aaLipsview = aaLips;
                    View extendedChinview = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        aaLipsview = aaLips2;

                        extendedChinview = extendedChin2;
                    }
                    clearMouthShapes();
                    openLipsview.setVisibility(View.GONE);
                    // openLipContainer is shown for both avatars, not only avatar 2.
                    openLipContainer.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();
                    aaLipsview.setVisibility(View.VISIBLE);
                    extendedChinview.setVisibility(View.VISIBLE);
                    // Avatar 1 uses a fixed 7 dp drop. Avatar 2 defaults to 6 dp down and 0 across
                    // unless shapeAA.extendedChin overrides them.
                    if (avatarNumber == 1) {
                        extendedChinview.setTranslationY(7.0f * density_global);
                    } else if (avatarNumber == 2) {
                        float setY = 6.0f * density_global;
                        float setX = 0;
                        // y is assigned before x is read. If x is missing, the configured y is
                        // kept with x = 0.
                        try {
                            setY = Float.parseFloat(animationDataObject.getJSONObject("shapeAA").getJSONObject("extendedChin").getString("y")) * density_global;
                            setX = Float.parseFloat(animationDataObject.getJSONObject("shapeAA").getJSONObject("extendedChin").getString("x")) * density_global;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        extendedChinview.setTranslationY(setY);
                        extendedChinview.setTranslationX(setX);

                    }
                    lowerdownLowerTeeth();
                } else {
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as shapeA, with defaults scaled 1.05 x 0.70 and the ELips2 image as the swap.
     */
    public void shapeE() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeE").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    View extendedChinView = extendedChin;
                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinView = extendedChin2;
                    }

                    clearMouthShapes();
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();
                    float scaleX = 1.05f;
                    float scaleY = 0.70f;
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;
                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeE").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeE").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeE").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeE").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);
                    if (avatarNumber == 2) {

                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);

                    }
                    extendedChinView.setVisibility(View.INVISIBLE);
                    extendedChinView.setTranslationY(1.0f * density_global);

                } else {
                    HideAllLipShapes();
                    ELips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as shapeE, reading the shapeI entry. The swap image is aaLips2.
     */
    public void shapeI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeI").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    View extendedChinView = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinView = extendedChin2;
                    }

                    clearMouthShapes();
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();

                    float scaleX = 1.05f;
                    float scaleY = 0.70f;
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;

                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeI").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeI").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeI").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeI").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);

                    if (avatarNumber == 2) {
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }

                    extendedChinView.setVisibility(View.INVISIBLE);
                    extendedChinView.setTranslationY(1.0f * density_global);

                } else {
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike the other shapes, this one never touches the chin, so the chin keeps the visibility
     * and offsets set by earlier calls.
     */
    public void shapeIY() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeIY").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                    }

                    clearMouthShapes();
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();

                    float scaleX = 1.05f;
                    float scaleY = 0.75f;
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;

                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeIY").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeIY").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeIY").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeIY").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);

                    if (avatarNumber == 2) {
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }
                } else {
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Narrows the lips (default 0.75 x 1.0) and shows the chin lowered by 3 dp unless
     * shapeO.extendedChin overrides it.
     */
    public void shapeO() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeO").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    View extendedChinview = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinview = extendedChin2;
                    }
                    clearMouthShapes();
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();
                    float scaleX = 0.75f;
                    float scaleY = 1.0f;
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;
                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);

                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);
                    if (avatarNumber == 2) {
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }
                // The chin defaults are applied first so they stay in effect when no override is
                // configured.
                extendedChinview.setVisibility(View.VISIBLE);
                extendedChinview.setTranslationY(3.0f * density_global);

                try
                    {
                        // The has() check keeps defaults when the override is absent. If x is
                        // present but y is missing, the new x is applied and y stays at 3 dp.
                        if (animationDataObject.getJSONObject("shapeO").has("extendedChin")) {

                            extendedChinview.setTranslationX(Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("extendedChin").getString("x")) * density_global);
                            extendedChinview.setTranslationY(Float.parseFloat(animationDataObject.getJSONObject("shapeO").getJSONObject("extendedChin").getString("y")) * density_global);
                        }
                    }catch(
                    JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    HideAllLipShapes();
                    OOLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Like shapeO, but with defaults 0.75 x 0.90 and the chin lowered by 2 dp. The swap image is
     * UHLips2.
     */
    public void shapeU() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeU").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    View openLipsview = openLips;
                    View extendedChinView = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinView = extendedChin2;
                    }

                    clearMouthShapes();
                    openLipsview.setVisibility(View.VISIBLE);

                    showAssestsOnOpenLips();

                    float scaleX = 0.75f;
                    float scaleY = 0.90f;
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;

                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);
                    if (avatarNumber == 2) {
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }

                extendedChinView.setVisibility(View.VISIBLE);
                extendedChinView.setTranslationY(2.0f * density_global);

                try
                    {
                        // Same partial-override rule as shapeO: x can be applied while y keeps its
                        // 2 dp default.
                        if (animationDataObject.getJSONObject("shapeU").has("extendedChin")) {

                            extendedChinView.setTranslationX(Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("extendedChin").getString("x")) * density_global);
                            extendedChinView.setTranslationY(Float.parseFloat(animationDataObject.getJSONObject("shapeU").getJSONObject("extendedChin").getString("y")) * density_global);
                        }
                    }catch(
                    JSONException e){
                        e.printStackTrace();
                    }

                    lowerdownLowerTeeth();
                }else{
                    HideAllLipShapes();
                    UHLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Always targets the avatar 2 views (tongue, teeth, shadow), whatever avatarNumber is.
     */
    public void showAssestsOnOpenLips() {
        tongue2.setVisibility(View.VISIBLE);
        topTeeth2.setVisibility(View.VISIBLE);
        bottomTeeth2.setVisibility(View.VISIBLE);
        upperteethShadow2.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the frown view that belongs to the current avatar. The other avatar's view is
     * left as it is.
     */
    public void showFrown() {
        if (avatarNumber == 1) {
            wrinkleDisturbed.setVisibility(View.VISIBLE);
        } else if (avatarNumber == 2) {
            wrinkleDisturbed2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the shadow that belongs to the current avatar. The other avatar's shadow is left
     * as it is.
     */
    public void showupperteethShadow() {
        if (avatarNumber == 1) {
            upperteethShadow.setVisibility(View.VISIBLE);
        } else if (avatarNumber == 2) {
            upperteethShadow2.setVisibility(View.VISIBLE);
        }
    }
}
