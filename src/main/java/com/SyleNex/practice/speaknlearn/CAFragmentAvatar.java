/*
 * Builds a layered 2D avatar from stacked image views and animates it in step with speech audio.
 * onCreateView picks the layout data in turn from built-in JSON, the package's avatar.json and any
 * caricature data in the conversation argument, then finds the avatar-2 views and, in mode 0,
 * calls loadAvatarLayout. That method loads and tints bitmaps on a worker thread into bitmapCache,
 * assigns them on the UI thread, and schedules setAvatarLayout2, which sizes the layers, preloads
 * cue images, maps phones to mouth settings and starts blinking and idle movement. onAudioPlaying
 * then runs a 20 ms timer for mouth shapes and expression cues, and onDestroyView recycles the
 * bitmaps and cancels the timers.
 */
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
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;
import java.util.Iterator;
import android.annotation.SuppressLint;
import java.util.TimerTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import java.io.FileNotFoundException;
import java.util.Map;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.animation.ScaleAnimation;

/**
 * Fragment that draws and animates a layered avatar face. It holds two view sets: the unsuffixed
 * views for avatar 1 and the views ending in "2" for avatar 2. avatarNumber chooses which set a
 * method acts on.
 *
 * Fragment that draws an avatar as stacked image layers and animates parts of it. Fields ending in
 * 2 belong to avatar 2, the default; leftBrow and avatarContainer belong to avatar 1.
 *
 * Fragment to display Avatar.
 *
 * Avatar fragment whose face turns left or right by sliding its image layers. Two layer sets
 * exist, and avatarNumber picks one. Offsets come from animationDataObject, with built-in
 * fallbacks. Eye positions come from imageDataObject.
 *
 * This fragment drives one of two avatar layouts, chosen by avatarNumber. Fields ending in 2
 * belong to avatar 2, and the others belong to avatar 1.
 *
 * Fragment that moves a layered 2D avatar by animating its views. Two view sets exist;
 * avatarNumber picks the set, and each method only touches that set.
 *
 * Fragment that sizes a layered avatar to a square and positions each face, mouth and body layer
 * from percentage-based JSON.
 *
 * Drives the avatar's mouth for each phoneme shape. Every shape either scales the open-lip view
 * using values from animationDataObject or, when that shape's entry holds a "change" key, swaps in
 * a dedicated lip image.
 *
 * Drives the mouth, teeth, tongue and facial expressions of the avatar as speech audio plays,
 * and swaps face images according to timed cues.
 *
 * Builds the avatar view of a conversation: sets up the avatar data and containers, then fills in the layout.
 */
@SuppressLint({"NewApi", "NewAPI"})
public class CAFragmentAvatar extends CAFragment {

    // Folder name under the app's files directory. decodeAvatarBitmap, loadAvatarBitmap and
    // avatarFileExists build their paths from this same folder followed by images/, but they write
    // the text out in full rather than reading this constant.
    public static final String CUSTOM_AVATAR_SAVE_PATH = "/CustomAvatar/";

    // Inflated from fragment_conversation_avatar in onCreateView. The background image view and
    // the speaking-text view are looked up through it, while the avatar-2 layers are looked up
    // through outerCont, which sits inside it.
    public View rootView;
    // Set from getActivity() in onCreateView. Every method that posts work with runOnUiThread,
    // reads files from the app directory or reads preferences goes through it, so none of those
    // methods may run before onCreateView has stored it.
    public Activity mActivity;

    // Hair layer group of avatar 1. faceUp, faceDown and the look methods move it when
    // avatarNumber is not 2; for avatar 2 they pick hairLayers2 in its place.
    public RelativeLayout hairLayers;
    // Holds the extra clothes layers. For a caricature avatar loadAvatarLayout inflates the
    // _layer2 and _layer3 clothes images into it, and setAvatarLayout2 then places each child with
    // the top, left, width and height of the clothes entry in imageDataObject.
    public FrameLayout clothesContainer;
    /**
     * In dp, not pixels; see the worked example where it is computed.
     *
     * Multiplied by density_global this gives the avatar's side in pixels; every layer and
     * container below is sized from that product.
     */
    public float image_width;
    // Root of avatar 1. loadAvatarLayout shows it and hides avatarContainer2 only when
    // avatarNumber is 1.
    public FrameLayout avatarContainer;

    // Found in the avatar-2 layout even though it has no 2 suffix. It receives the hairTop bitmap,
    // which loadAvatarLayout stores only when the hair image name contains front; otherwise the
    // cache holds no such key and the view is given no bitmap.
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
    // Looked up in onCreateView. avatarSpeakingText() fades it out over 200 ms when it is showing
    // and leaves it alone otherwise.
    public TextView avatarSpeakingText;
    // Screen height in dp, the pixel height divided by density_global; image_width is capped by
    // it.
    public float dpHeight_global;
    // Screen width in dp. Multiplied back by density_global it gives the pixel width, and every
    // decoded layer bitmap is requested at 0.6 of that width on each side, e.g. a 1080 px wide
    // screen gives 648 × 648 bitmaps.
    public float dpWidth_global;
    /**
     * Pixels per density unit. Every shift read from animationDataObject, and every default shift,
     * is multiplied by it.
     *
     * Screen density and dp dimensions, set once in onCreateView.
     *
     * Multiplies every chin offset, so offsets are given in dp. If it is still 0 when a shape
     * runs, all chin translations come out as 0.
     */
    public float density_global;

    // Timer of startBlinking. Each startBlinking call cancels the old timer before creating a new
    // one; stopBlinking cancels and clears it, and onDestroyView cancels it.
    public Timer blinkingTimer;
    public Timer buttonPressTimer;
    // Timer of onAudioPlaying that ticks every 20 ms. A new playback cancels the previous timer
    // first, so an older sentence stops ticking when a newer one starts.
    public Timer intervalTimer;
    // randomTimer1 is created by startRandomMovement with a RandomMovementTask. randomTimer2 to
    // randomTimer6 are cancelled together with it by startRandomMovement, stopRandomMovement and
    // onDestroyView.
    public Timer randomTimer1;
    public Timer randomTimer2;
    public Timer randomTimer3;
    /**
     * Selects the view set: 2 uses the fields ending in "2", any other value uses the first set.
     * Only 1 and 2 get avatar-specific steps such as the chin, hair background and eye positions.
     *
     * Selects the layer set. 2, the default, uses the fields ending in 2; any other value uses the
     * first set.
     *
     * Only 1 and 2 are handled. For any other value, lookUp uses the avatar-1 views but skips the
     * eye and hair-background steps, and the teeth methods do nothing.
     *
	 * Only 1 and 2 are handled when clearing lip animations. The image replacement code always
	 * writes to the views ending in 2.
	 *
     * Only 1 and 2 are handled. Brow and teeth methods do nothing for any other value, while the
     * rotate methods fall back to the first view set.
     *
     * Only 1 and 2 are handled. Any other value gets the avatar 1 views in the shape methods, and
     * the show methods below do nothing.
     *
     * Selects which set of views the methods drive, 1 or 2. Most code paths work only with avatar
     * 2.
     *
     * Expected to be 1 or 2. Methods that test both values with if / else-if do nothing for any
     * other value. clearMouthShapes, faceUp and faceDown fall back to the avatar-1 views for every
     * value except 2.
     */
    public int avatarNumber = 2;
    // Degrees of the last rotateLeft or rotateRight. rotateCenter turns each layer from this angle
    // back to 0 and then sets it to 0, so after rotateLeft with the default -3, rotateCenter
    // animates -3 to 0, and a second rotateCenter animates 0 to 0.
    public float rotation_center = 0.0f;


    // Set in onAttach when the host activity implements ActivityListener, otherwise left null.
    // loadAvatarLayout calls playButtonEnable(true) on it once the layer bitmaps are assigned, and
    // checks for null first.
    public ActivityListener activityListener;
    public boolean isRandomMovementOn = false;
    // isrightBrowRaise and isleftBrowRaise track the last brow call: each raise method sets its
    // flag and each down method clears it, whatever avatarNumber is. The public getters expose
    // them.
    public boolean isrightBrowRaise = false;
    public boolean isleftBrowRaise = false;
    // image and animation data objects.
    /**
     * Read for "leftEye" and "rightEye" objects holding "left" and "top" as percentages of an
     * 800px image.
     *
     * Starts empty; replaced in turn by the built-in default, then avatar.json, then caricature
     * data when isAnimating.
     */
    public JSONObject imageDataObject = new JSONObject();
    /**
     * Read for "lookLeft" and "lookRight" objects holding allLayer, hairLayer, leftEyeLayer and
     * rightEyeLayer translateX values as numeric strings.
     *
     * Starts empty, so every lookup throws and each method keeps its hard-coded defaults until
     * data is loaded.
     *
     * Keyed by shape name ("shapeA", "shapeE", ...). A missing entry or field raises a
     * JSONException that is caught, so the hard-coded defaults are used. An empty object therefore
     * gives default shapes everywhere.
     *
     * Read by emphasis, faceUp and faceDown. A missing section or key leaves that value at its
     * built-in default instead of failing the animation.
     */
    public JSONObject animationDataObject = new JSONObject();
    // Custom-avatar description used when isAnimating is true. loadAvatarLayout replaces it in
    // order from a preset, the gender default, stored user details and the conversation data; its
    // face, hair, eye, eye_brows, lips, nose and clothes entries name the files to load, while
    // beard and accessories are optional.
    public JSONObject initialCustomAvatarDataObject = new JSONObject();
    // Default bitmap for each layer key, filled by loadAvatarLayout and read when the views are
    // assigned and when applyElementImages restores a layer after a cue. onDestroyView recycles
    // every entry and sets the field to null, which the loader's pending UI step checks before
    // touching any view.
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();
	// One map per entry of audioSegments, in the same order, keyed by the image1 name of each
	// replace item. onAudioPlaying picks the map with the sentence position. onDestroyView
	// recycles its bitmaps and sets it to null, which makes setAvatarLayout2 return early.
	public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<HashMap<String, Bitmap>>();

    public Timer randomTimer4;
    public Timer randomTimer5;
    public Timer randomTimer6;

    // Root of avatar 2. setAvatarLayout2 sizes it and its image children to the square side
    // image_width × density_global.
    public FrameLayout avatarContainer2;
    // Frame around the avatar-2 face cut-out. The look, face and rotate methods move or rotate it
    // where avatar 1 uses faceCutOutTop.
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
    // faceCutOutTop2 shows the tinted face image of avatar 2; faceCutOutTop is the avatar-1 layer
    // that the head movements use when avatarNumber is not 2.
    public ImageView faceCutOutTop2;
    // Holds smileLips2 plus the extra smile layers loadAvatarLayout adds for a caricature. smile()
    // scales this container for avatar 2, and clearMouthShapes resets its scale and shift and
    // hides it.
    public FrameLayout smileLipsContainer;
    public ImageView smileLips2;
    public ImageView topTeeth2;
    public ImageView bottomTeeth2;
    public ImageView wrinkleDisturbed2;
    public ImageView tongue2;
    // Avatar-2 face group that every head movement translates or rotates; the end listener of each
    // translation turns its end position into layout margins.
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
    // Eye container toggled by startBlinking and stopBlinking for both avatars: hidden while the
    // closed-eyes image shows, visible otherwise.
    public FrameLayout eyeContianer;
    public ImageView beard2;
    public ImageView nose2;

    public FrameLayout containerFrame;
    public FrameLayout wrapperFrame;
    public FrameLayout holderFrame;
    public FrameLayout layerFrame;
    // Milliseconds played in the current sentence. The lip-sync timer adds 20 per tick and
    // onAudioPlaying resets it to 0; phone starts and cue starts are compared against it.
    public int playbackPosition = 0;
    // Multiplier for every phone and cue time. At 1 the times in the data are compared as they
    // are, e.g. a start of 400 takes effect on the tick where playbackPosition reaches 400.
    public int defaultIndex = 1;


    // Folder under Advance Conversation Game that holds avatar.json and the layer images.
    // onCreateView takes it from the conversation's avatar field in mode 0 and sets AvatarLogo
    // otherwise; loadAvatarLayout sets AvatarLogo again in mode 1.
    public String avatarLogoName = "AvatarLogo";
    /**
     * Values other than 0 and 1 load no background and no layout here.
     *
     * Mode 1 shortens the blink period.
     */
    public int avatarMode = 0;     //0:=friend, 1:=me
    /**
     * Selects which source loadAvatarLayout builds the layers from.
     */
    //0:=friend, 1:=me
    /**
     * True once caricature data has been chosen for the current mode.
     *
     * While true, avatar 2 scales openLipContainer instead of openLips2 itself.
     */
    public boolean isAnimating = false;
    // One map per entry of audioSegments, keyed by layer name.
    public ArrayList<ImageView> customViews = new ArrayList<>();
    // Running count of newElement items; its size at the time an item is met becomes that item's
    // index, which then points into customViews.
    public ArrayList<Integer> customElementIndices = new ArrayList<>();
    // Every replace item read by setAvatarLayout2, in the order met.
    public ArrayList<JSONObject> extraAssets = new ArrayList<>();

    public boolean isResumed = false;



    // Hair background of avatar 1. The translating head movements animate it and reset its margins
    // only when avatarNumber is 1; for avatar 2 they pick hairBG2 but leave it in place, while the
    // rotate methods do rotate hairBG2.
    public ImageView hairBG;

    // Parsed from the conversation argument. It supplies the phone and expression mappings, the
    // avatar type and data, and the background settings, and stays null when the argument is
    // missing.
    public JSONObject conversation;
    // Phone name to mouthShape, upperTeeth, lowerTeeth and tongue, built in onCreateView.
    // setAvatarLayout2 copies the matching entry into slot 2 of each phone item, where
    // onAudioPlaying reads it on every tick.
    public JSONObject avatarConfig;
    // One array per sentence of phone items. Slot 0 holds the start in ms and slot 1 the phone
    // name; setAvatarLayout2 renames some phones and fills slot 2 with the avatarConfig entry.
    public JSONArray avatarItemsArray;
    /**
	 * Each entry is an array of segments with start, end, type and an optional replace list.
	 * Segments are marked with isCompleted once they have fired.
	 *
     * Expression segments, nested the same way as avatarItemsArray.
     */
    public JSONArray audioSegments;
    // Built-in layout data with images and animation sections; onCreateView replaces it with
    // avatar.json from the package folder when that file can be read and parsed.
    public JSONObject defaultAvatarData = new JSONObject();
    // Built-in data for caricature avatars, used when the conversation's avatar data lacks an
    // images or animation section. It has the same keys as the default data with other pivots and
    // chin offsets.
    public JSONObject defaultCaricatureData = new JSONObject();
    // Default custom-avatar description used by loadAvatarLayout when no preset matches the stored
    // profile name and the stored gender equals male, ignoring case.
    public JSONObject browData = new JSONObject();

    // Used in place of browData when no preset matches and the stored gender is not male.
    public JSONObject femaleDefaultAvatar = new JSONObject();
    // Preset custom avatars keyed by profile name; loadAvatarLayout looks up the stored profile
    // name here before falling back to a gender default.
    public JSONObject avatarPresets = new JSONObject();
    // Avatar-2 chin group. Every translation of the face also moves it, and each end listener
    // fixes its margins the same way as the face's.
    public FrameLayout chinContainer2;
    public ImageView chinShadow2;
    public ImageView neck2;
    public ImageView kurta2;
    public ImageView extendedChin;
    // Holds the open-lips image of avatar 2. For a caricature the mouth shapes scale this
    // container instead of openLips2, and the lip-sync timer clears its animation before each
    // shape.
    public FrameLayout openLipContainer;
    public ImageView openLipCutOut2;
    public ImageView openLipCutOutShadow2;
    public ImageView eyeSocketWiden2;
    public ImageView hairBG2;

    public static boolean isAnimating(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.isAnimating;
    }

    public static String getAvatarLogoName(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.avatarLogoName;
    }

    // Returns playbackPosition; the cue check in onAudioPlaying reads it as the current time in
    // ms.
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

    // Returns avatarMode; loadAvatarLayout reads it as frameCounter to choose between the friend's
    // and the user's avatar data.
    public static int getFrameCounter(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.avatarMode;
    }

    // Returns the parsed conversation, whose avatar fields loadAvatarLayout reads.
    public static JSONObject getCustomAvatarConfig(CAFragmentAvatar fragmentAvatar) {
        return fragmentAvatar.conversation;
    }

    public HashMap<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public int getFrameCounter() {
        return getFrameCounter(this);
    }

    public JSONObject getCustomAvatarConfig() {
        return getCustomAvatarConfig(this);
    }

    // Blocks until Glide has decoded the file, so loadAvatarLayout calls it from its worker
    // thread. It gives null when the load fails, there is no activity or the fragment is not
    // added.
    public Bitmap loadAvatarBitmap(String fileName) {
        return loadAvatarBitmap(this, fileName);
    }

    // Decodes and rescales on the calling thread; loadAvatarLayout uses it inside UI runnables for
    // the extra clothes and smile layers, the face shadow and the accessories.
    public Bitmap decodeAvatarBitmap(String fileName) {
        return decodeAvatarBitmap(this, fileName);
    }

    public boolean avatarFileExists(String fileName) {
        return avatarFileExists(this, fileName);
    }

    // Instance forms of tintBitmap and scaleColor, called by the loader thread in
    // loadAvatarLayout.
    public Bitmap tintBitmapFor(Bitmap inBitmap, int tintColor) {
        return tintBitmap(inBitmap, tintColor);
    }

    public int scaleColorFor(int colorInt, float scale) {
        return scaleColor(colorInt, scale);
    }

    public boolean isleftBrowRaise() {
        return isleftBrowRaise;
    }

    public boolean isrightBrowRaise() {
        return isrightBrowRaise;
    }

    // Drops the flip that startlistening applies to the left hand, so the hand returns to its
    // normal look at once.
    public void clearhandanimation() {
        leftHand2.clearAnimation();
    }

    // Hides every avatar-2 lip image, whatever avatarNumber is, so the caller can then show
    // exactly one. It hides smileLips2 itself but not smileLipsContainer or the extra smile layers
    // inside it.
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



    // Implemented by the host activity to learn when the avatar is ready; playButtonEnable(true)
    // is sent after the layer bitmaps have been set.
    public interface ActivityListener {
        public void playButtonEnable(boolean isEnable);
    }


    // Avatar-1 face base; the rotate methods rotate it, and use faceBase2 when avatarNumber is 2.
    public ImageView faceBase;

    // Face shadow of avatar 2. For a caricature loadAvatarLayout gives it the face image's _shadow
    // file at full square size, and setAvatarLayout2 moves it to the placement of the
    // faceCutOutTop entry.
    public ImageView faceShadow2;

    // Puts the mouth helpers back to neutral before a new shape. Activity.runOnUiThread runs the
    // action at once when already on the UI thread, so when a shape method calls this from its own
    // UI runnable the reset finishes before the shape is drawn.
    public void clearMouthShapes() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View extendedChin;
                View aaLips;
                View smileLip;
                View eyeSocket;

                extendedChin = CAFragmentAvatar.this.extendedChin;
                aaLips = CAFragmentAvatar.this.aaLips;
                smileLip = smileLips;
                eyeSocket = CAFragmentAvatar.this.eyeSocket;

                // Only avatarNumber 2 switches to the avatar-2 views; every other value resets the
                // avatar-1 views.
                if (avatarNumber == 2) {
                    extendedChin = extendedChin2;
                    aaLips = aaLips2;
                    smileLip = smileLipsContainer;
                    eyeSocket = eyeSocket2;
                }
                extendedChin.clearAnimation();
                extendedChin.setVisibility(View.GONE);
                // Back to no shift, because shapeAA, shapeO and shapeU each set their own chin
                // offset starting from 0.
                extendedChin.setTranslationY(0);

                aaLips.clearAnimation();
                aaLips.setVisibility(View.GONE);

                // For avatar 2 this resets the whole smile container, undoing the scale and shifts
                // that smile() applies.
                smileLip.clearAnimation();
                smileLip.setScaleX(1);
                smileLip.setScaleY(1);
                smileLip.setTranslationX(0);
                smileLip.setVisibility(View.GONE);


                // The eye socket returns to identity scale and no horizontal shift.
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


        // Works as a toggle keyed on eyeSocketWiden2: the first call widens the sockets and tilts
        // the brows, the next call restores them. onAudioPlaying relies on this by calling
        // emphasis once at the cue start and once after the cue duration.
        if (eyeSocketWiden2.getVisibility() == View.GONE) {
            eyeSocket2.setVisibility(View.GONE);
            eyeSocketWiden2.setVisibility(View.VISIBLE);

            // Defaults match the emphasis section of the built-in data. The leftBrow entry of that
            // section drives the right brow view below, and its rightBrow entry drives the left
            // brow view.
            float pivotX = 0.0f;
            float pivotY = 0.5f;
            float rotate = -2.0f;

            // Keys are read in turn, so a value parsed before a missing key is kept while the
            // later ones stay at their defaults. Only JSONException is caught, so each string must
            // parse as a float.
            try {
                pivotX = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("x"));
                pivotY = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("y"));
                rotate = Float.parseFloat(animationDataObject.getJSONObject("emphasis").getJSONObject("leftBrow").getJSONObject("rotate").getString("degree"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The pivot values are fractions of the brow's own size, e.g. 0 and 0.5 is the left
            // edge at mid-height. Fill-after keeps the brow at its end angle until clearAnimation
            // is called.
            RotateAnimation anim1 = new RotateAnimation(0.0f, rotate,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

            anim1.setDuration(animationDuration);
            anim1.setFillAfter(true);

            // Brows only turn for avatarNumber 1 or 2, while the socket swap above always acts on
            // the avatar-2 views.
            if (avatarNumber == 1) {
                rightBrow.startAnimation(anim1);
            } else if (avatarNumber == 2) {
                rightBrow2.startAnimation(anim1);
            }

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

        // Views default to the avatar-1 set and are swapped for the avatar-2 set; the final copies
        // below let the end listener reach them.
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

        // Default lifts are 5 dp for the face and 4 dp for the hair, turned into pixels. The
        // faceUp section of animationDataObject replaces them; if only its hair key is missing,
        // the face value has already been replaced.
        float allLayerOffset = density_global * -5;
        float hairLayerOffset = density_global * -4;

        try {
            allLayerOffset = density_global * Float.parseFloat(animationDataObject.getJSONObject("faceUp").getString("allLayer_translateY"));
            hairLayerOffset = Float.parseFloat(animationDataObject.getJSONObject("faceUp").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        faceElements.clearAnimation();
        // The deltas run from the current place to a fixed spot: x ends at 0 and y at
        // allLayerOffset. E.g. at density 2 the default is -10 px; with faceElements at y 0 the
        // move is 0 to -10, and from a lowered y of 10 it is 0 to -20.
        TranslateAnimation animation1 = new TranslateAnim(0, (0 - faceElements.getX()), 0, (allLayerOffset - faceElements.getY()));
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setFillAfter(true);
        animation1.setDuration(animationDuration);
        final float finalHairLayerOffset = hairLayerOffset;
        final float finalAllLayerOffset = allLayerOffset;
        // At the end each moved layer gets its end position as layout margins and loses its
        // animation, so clearing the filled animation does not make it jump back. Only this
        // animation has a listener; the other layers run for the same duration and are reset here
        // as well.
        animation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                faceElements.clearAnimation();
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) faceElements.getLayoutParams();
                l.topMargin = (int) finalAllLayerOffset;
                l.leftMargin = 0;
                faceElements.setLayoutParams(l);

                faceCutOutTop.clearAnimation();
                FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) faceCutOutTop.getLayoutParams();
                l1.topMargin = (int) finalAllLayerOffset;
                l1.leftMargin = 0;
                faceCutOutTop.setLayoutParams(l1);

                // The chin group follows the face only for avatar 2.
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

                // For avatar 1 the hair background ends at a -2 dp top margin.
                if (avatarNumber == 1) {
                    hairBG.clearAnimation();

                    FrameLayout.LayoutParams l3 = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    l3.topMargin = (int) (density_global * -2);
                    l3.leftMargin = 0;
                    hairBG.setLayoutParams(l3);

                }


                // The eyes only lose their animations; their margins stay as the previous movement
                // left them.
                leftEye.clearAnimation();
                rightEye.clearAnimation();

            }
        });

        faceElements.startAnimation(animation1);

        // The cut-out layer and, for avatar 2, the chin group get the same target as the face so
        // the layers stay aligned during the move.
        TranslateAnim cutOutAnim = new TranslateAnim(0, (0 - faceCutOutTop.getX()), 0, (allLayerOffset - faceCutOutTop.getY()));
        CommonHelpers.configureAccelerateAnimation(cutOutAnim, true, animationDuration);
        faceCutOutTop.startAnimation(cutOutAnim);
        if (avatarNumber == 2) {
            TranslateAnim chinAnim = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (allLayerOffset - chinContainer2.getY()));
            CommonHelpers.configureAccelerateAnimation(chinAnim, true, animationDuration);
            chinContainer2.startAnimation(chinAnim);
        }

        // The hair targets its own offset, -4 dp by default, so it moves less than the face.
        TranslateAnim hairAnim = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (hairLayerOffset - hairLayers.getY()));
        CommonHelpers.configureAccelerateAnimation(hairAnim, true, animationDuration);
        hairLayers.startAnimation(hairAnim);

        /*
        * shift the hair background for the first avatar*/

        if (avatarNumber == 1) {
            // Avatar-1 hair background animates toward -5 dp.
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
        // Mirror of faceUp with the same views and steps; the default offsets are +5 dp for the
        // face and +4 dp for the hair, read from the faceDown section.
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

        float allLayerOffset = density_global * 5;
        float hairLayerOffset = density_global * 4;

        try {
            allLayerOffset = density_global * Float.parseFloat(animationDataObject.getJSONObject("faceDown").getString("allLayer_translateY"));
            hairLayerOffset = Float.parseFloat(animationDataObject.getJSONObject("faceDown").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A view animation starts from the laid-out place and does not change getX or getY, so the
        // deltas below are measured from the margins that the last end listener set.
        faceElements.clearAnimation();
        TranslateAnimation animation1 = new TranslateAnim(0, (0 - faceElements.getX()), 0, (allLayerOffset - faceElements.getY()));
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setFillAfter(true);
        animation1.setDuration(animationDuration);
        final float finalAllLayerOffset = allLayerOffset;
        final float finalHairLayerOffset = hairLayerOffset;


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
                    // Avatar-1 hair background ends at a 5 dp margin, the same as its animation
                    // target below.
                    l3.topMargin = (int) (density_global * 5);
                    l3.leftMargin = 0;
                    hairBG.setLayoutParams(l3);

                }

                leftEye.clearAnimation();
                rightEye.clearAnimation();

            }
        });
        faceElements.startAnimation(animation1);

        TranslateAnim cutOutAnim = new TranslateAnim(0, (0 - chinContainer.getX()), 0, (allLayerOffset - chinContainer.getY()));
        CommonHelpers.configureAccelerateAnimation(cutOutAnim, true, animationDuration);
        chinContainer.startAnimation(cutOutAnim);

        if (avatarNumber == 2) {
            TranslateAnim chinAnim = new TranslateAnim(0, (0 - chinContainer2.getX()), 0, (allLayerOffset - chinContainer2.getY()));
            CommonHelpers.configureAccelerateAnimation(chinAnim, true, animationDuration);
            chinContainer2.startAnimation(chinAnim);
        }

        // Hair moves to its own offset, 4 dp by default.
        TranslateAnim hairAnim = new TranslateAnim(0, (0 - hairLayers.getX()), 0, (hairLayerOffset - hairLayers.getY()));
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

    // Visibility getters return View.VISIBLE, INVISIBLE or GONE for the named avatar-1 or avatar-2
    // view.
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

    // Undoes showFrown for the current avatar; the frown cue in onAudioPlaying posts it after the
    // cue duration.
    public void hideFrown(){
        if(avatarNumber==1)
            wrinkleDisturbed.setVisibility(View.GONE);
        else if(avatarNumber==2)
            wrinkleDisturbed2.setVisibility(View.GONE);
    }

    // Hides the avatar-2 tongue, teeth and teeth shadow whatever avatarNumber is; smile() calls it
    // after hiding the open lips.
    public void hideAssestsOnOpenLips(){
        tongue2.setVisibility(View.GONE);
        topTeeth2.setVisibility(View.GONE);
        bottomTeeth2.setVisibility(View.GONE);
        upperteethShadow2.setVisibility(View.GONE);
    }

    // Fades the speaking text out over 200 ms. GONE is set in the end listener, so the text stays
    // drawn while it fades; when the view is not visible nothing happens.
    public void avatarSpeakingText(){
        if (avatarSpeakingText.getVisibility() == View.VISIBLE) {
            AlphaAnimation hide = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 200L);
            hide.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    avatarSpeakingText.clearAnimation();
                    avatarSpeakingText.setVisibility(View.GONE);
                }
            });
            avatarSpeakingText.startAnimation(hide);
        }
    }
    public ImageView upperteethShadow2;
    // Holds the view with id aboveHairContainer; accessories whose layer is abovehair are added
    // here.
    public FrameLayout faceContainer;
    // Default target for accessories whose layer is not abovehair, aboveneck or aboveclothes; the
    // neck and clothes containers take those two layers.
    public FrameLayout aboveFaceContainer;
    public FrameLayout aboveNeckContainer;
    public FrameLayout aboveClothesContainer;

    // Turns the left brow from the configured degree back to 0, undoing leftBrowRaise. The
    // defaults put the pivot at the brow's right edge, mid-height, with 7 degrees; the caricature
    // data moves the pivot to 0.47, 0.47.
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
        rotate.setFillAfter(true);
        // Only avatarNumber 1 or 2 gets an animation, but the flag below is cleared for any value.
        if (avatarNumber == 1) {
            leftBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            leftBrow2.startAnimation(rotate);
        }
        isleftBrowRaise = false;
    }

    // Turns the left brow from 0 to the configured degree with fill-after, so it stays raised
    // until leftBrowDown or a clearAnimation call.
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

    public void loadAvatarLayout() {
        // For avatar 2 only avatarContainer2 is shown here; avatarContainer is hidden only in the
        // avatar-1 case.
        if (avatarNumber == 1) {
            avatarContainer.setVisibility(View.VISIBLE);
            avatarContainer2.setVisibility(View.GONE);
        } else if (avatarNumber == 2) {
            avatarContainer2.setVisibility(View.VISIBLE);
        }
        // Mode 1 reads from the AvatarLogo folder; the two log lines report the folder and the
        // caricature flag.
        if (avatarMode == 1) {
            avatarLogoName = "AvatarLogo";
            Log.i("avatarPackage : ", avatarLogoName);
            Log.i(" isCarecature : ", String.valueOf(isAnimating));
        }
        // All loading below is for avatar 2; for any other value the method ends after the
        // visibility steps.
        if (avatarNumber == 2) {

            // Decoding runs on a new thread because every Glide load here waits on get(). Each
            // view change inside is posted back with runOnUiThread, and those posts run on the UI
            // thread in the order they are made.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Screen width in pixels. Layer bitmaps in the plain branch are requested at
                    // 0.6 of it on each side, e.g. 1080 px gives 648 × 648.
                    int pixel_surface_height = (int) (dpWidth_global * density_global);
                    // Without a caricature, every entry of imageDataObject names a file in the
                    // package folder; with one, the layers are built from a custom-avatar
                    // description and files in CustomAvatar/images.
                    if (!isAnimating) {
                        try {
                            // A kurta entry is copied under clothes before the key iterator is
                            // taken, so the loop loads the same file under both keys and
                            // setAvatarLayout2 later places the clothes layers by that entry.
                            if (imageDataObject.has("kurta")) {
                                imageDataObject.put("clothes", imageDataObject.getJSONObject("kurta"));
                            }
                            for (Iterator<String> iter = imageDataObject.keys(); iter.hasNext(); ) {
                                // A try per key keeps one missing file or malformed entry from
                                // stopping the rest; that layer simply gets no bitmap.
                                try {
                                    String key = iter.next();
                                    // Each value must be an object with an image field; anything
                                    // else throws and is skipped by the inner catch.
                                    JSONObject valueObject = (JSONObject) imageDataObject.get(key);
                                    String value = valueObject.getString("image");
                                    HashMap<String, Bitmap> customAvatarBitmapCache = getBitmapCache();
                                    // The disk cache is off, and into(w, h).get() blocks until the
                                    // bitmap is ready at 0.6 of the screen width on each side.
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
                        // The description is chosen in layers and the last match wins: a preset
                        // for the stored profile name or the gender default, then stored custom
                        // details, then the avatar carried in the conversation.
                        try {
                            String psg = Preferences.get(CAFragmentAvatar.this.mActivity, "FROM_AVATARS", "avatar_profile");
                            if (avatarPresets.has(psg)) {
                                initialCustomAvatarDataObject = avatarPresets.getJSONObject(psg);
                            } else {
                                if (Preferences.get(CAFragmentAvatar.this.mActivity,
                                        "USER_GENDER",
                                        "male").equalsIgnoreCase("male")) {
                                    initialCustomAvatarDataObject = browData;
                                } else {
                                    initialCustomAvatarDataObject = femaleDefaultAvatar;
                                }
                            }
                            // A non-empty stored custom-details string replaces the choice above;
                            // text that does not parse is printed and the earlier choice is kept.
                            if (!Preferences.get(CAFragmentAvatar.this.mActivity, "USER_CUSTOM_AVATAR_DETAILS", "").equalsIgnoreCase("")) {
                                try {
                                    initialCustomAvatarDataObject = new JSONObject(Preferences.get(CAFragmentAvatar.this.mActivity, "USER_CUSTOM_AVATAR_DETAILS", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            int frameCounter = getFrameCounter();
                            JSONObject customAvatarObject = getCustomAvatarConfig();
                            // Mode 0 takes the friend's avatar when friend_avatar_type is 2, and
                            // mode 1 takes my_avatar_data when my_avatar_type is 2. Both fields
                            // hold JSON as text, which is parsed again, and only its attribute
                            // object is used.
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
                            // A hair image whose name contains front has matching back and top
                            // files, found by swapping that word, e.g. 6_front.png gives
                            // 6_back.png and 6_top.png. Other hair has no back layer, so hairBG is
                            // stored as null and hairBG2 shows nothing.
                            if(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").contains("front")) {
                                getBitmapCache().put("hairBG", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").replaceAll("front", "back")));

                                try {
                                    // Tinting sits in its own try: a missing or unparsable color
                                    // throws, and the untinted bitmap stored just before stays in
                                    // the cache.
                                    getBitmapCache().put("hairBG", tintBitmapFor(getBitmapCache().get("hairBG"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("hair").getString("color"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                getBitmapCache().put("hairBG", null);
                            }
                            // The neck uses one shared file and takes the face color.
                            getBitmapCache().put("neck", loadAvatarBitmap("Neck.png"));
                            try {
                                getBitmapCache().put("neck", tintBitmapFor(getBitmapCache().get("neck"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Derived names insert a suffix before the extension, e.g. Eye
                            // balls.png becomes Eye balls_widesocket.png. replaceAll reads .png as
                            // a pattern whose dot matches any character.
                            getBitmapCache().put("eyeSocketWiden", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_widesocket.png")));
                            getBitmapCache().put("frown", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_frown.png")));
                            getBitmapCache().put("clothes", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("clothes").getString("image").replaceAll(".png","_layer1.png")));
                            try {
                                getBitmapCache().put("clothes", tintBitmapFor(getBitmapCache().get("clothes"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("clothes").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Posted now while the worker keeps loading; it adds the untinted
                            // _layer2 and _layer3 clothes images at full square size into
                            // clothesContainer, on top of layer 1 shown by kurta2.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // Pixels per unit of the 400-unit reference; times the 0.0
                                        // factor below it gives 0, so these layers start at the
                                        // container's corner.
                                        float original_video_width_resize_ratio = image_width * density_global / 400.0f;

                                        for (int i = 2; i <= 3; i++) {
                                            // Inflated with the container as parent only so the
                                            // item gets layout params, then attached by addView.
                                            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_avatar_item1, clothesContainer, false);
                                            ((ImageView) view.findViewById(R.id.imageItem)).setImageBitmap(decodeAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("clothes").getString("image").replaceAll(".png","_layer"+i+".png")));
                                            // The imageItem view sits in a RelativeLayout inside
                                            // the inflated item, hence the cast.
                                            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageItem).getLayoutParams();
                                            int topMargin = (int) (0.0f * original_video_width_resize_ratio);
                                            imageViewParams.leftMargin = imageViewParams.topMargin = topMargin;
                                            // Full square side, e.g. image_width 180 dp at density
                                            // 3 gives 540 px.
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
                            // Nose in its own color, then the open-mouth cut-outs derived from the
                            // lips image; the outer cut-out takes the face color so it matches the
                            // skin.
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
                            // The face image itself is the top cut-out layer, tinted with the face
                            // color.
                            getBitmapCache().put("faceCutOutTop", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image")));
                            try {
                                getBitmapCache().put("faceCutOutTop", tintBitmapFor(getBitmapCache().get("faceCutOutTop"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The face shadow is decoded on the UI thread from the face image's
                            // _shadow file and sized to the full square; setAvatarLayout2 may move
                            // it later.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        faceShadow2.setImageBitmap(decodeAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_shadow.png")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    float original_video_width_resize_ratio = image_width * density_global / 400.0f;
                                    FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) faceShadow2.getLayoutParams();
                                    int leftMargin = (int) (0.0f * original_video_width_resize_ratio);
                                    imageViewParams.leftMargin = imageViewParams.topMargin = leftMargin;
                                    imageViewParams.width = (int) (1f * image_width * density_global);
                                    imageViewParams.height = (int) (1f * image_width * density_global);
                                    faceShadow2.setLayoutParams(imageViewParams);
                                }
                            });
                            // Chin and chin shadow come from the face image with _chin and
                            // _chinshadow inserted; only the chin is tinted.
                            getBitmapCache().put("chin", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_chin.png")));
                            try {
                                getBitmapCache().put("chin", tintBitmapFor(getBitmapCache().get("chin"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("face").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getBitmapCache().put("chinShadow", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("face").getString("image").replaceAll(".png","_chinshadow.png")));
                            // Each eye file comes from the eye image with _left or _right inserted
                            // and is tinted with the eye color.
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
                            // Closed eyes use one shared file, tinted with the eye color.
                            getBitmapCache().put("closedEyes", loadAvatarBitmap("Closed eyes.png"));
                            try {
                                getBitmapCache().put("closedEyes", tintBitmapFor(getBitmapCache().get("closedEyes"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("eye").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Brows use the eye_brows image with _left or _right; descriptions
                            // without a brow color keep the untinted bitmap because the tint
                            // throws.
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
                            // When the lip set has its own _tongue file, the tongue, bottom teeth,
                            // teeth shadow and top teeth all come from that set, though only the
                            // tongue file is checked. Otherwise shared generic files are used.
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
                            // The open-lips image gets a darker tint: the lips color, else the
                            // face color, else a fixed skin tone, each scaled by 0.9. E.g. #ecac92
                            // is 236, 172, 146, which becomes 212, 155, 131.
                            getBitmapCache().put("openLips", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_open.png")));

                            try
                            {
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
                            // Smile layer 1 is tinted with the lips color and cached; layers 2 and
                            // 3 are added to smileLipsContainer on the UI thread without a tint.
                            getBitmapCache().put("smileLips", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("lips").getString("image").replaceAll(".png","_smile_layer1.png")));
                            try {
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
                            // The wide-open lips take the lips color and the extended chin the
                            // face color, each from a file derived from its source image.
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
                            // The eye white is untinted; hairForeground is the hair image itself
                            // in the hair color.
                            getBitmapCache().put("eyeWhite", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("eye").getString("image").replaceAll(".png","_eyewhite.png")));
                            getBitmapCache().put("hairForeground", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image")));
                            try {
                                getBitmapCache().put("hairForeground", tintBitmapFor(getBitmapCache().get("hairForeground"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("hair").getString("color"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only front-style hair has a top layer; otherwise no hairTop key is
                            // stored.
                            if(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").contains("front")) {
                                getBitmapCache().put("hairTop", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("hair").getString("image").replaceAll("front", "top")));
                            }
                            // The beard is optional; without it no beard key is stored and beard2
                            // is given no bitmap.
                            if(initialCustomAvatarDataObject.has("beard")) {
                                getBitmapCache().put("beard", loadAvatarBitmap(initialCustomAvatarDataObject.getJSONObject("beard").getString("image")));
                                try {
                                    getBitmapCache().put("beard", tintBitmapFor(getBitmapCache().get("beard"), Color.parseColor(initialCustomAvatarDataObject.getJSONObject("beard").getString("color"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Accessories are added on the UI thread, one view per object value;
                            // non-object values are skipped.
                            if (initialCustomAvatarDataObject.has("accessories")) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject accessoryAssets = initialCustomAvatarDataObject.getJSONObject("accessories");
                                            for (Iterator<String> iter = accessoryAssets.keys(); iter.hasNext(); ) {
                                                String key = iter.next();
                                                if (accessoryAssets.get(key) instanceof JSONObject) {
                                                    JSONObject accessoryObject = accessoryAssets.getJSONObject(key);
                                                    float original_video_width_resize_ratio = image_width * density_global / 400.0f;
                                                    // The layer field picks the container: abovehair
                                                    // goes to faceContainer, aboveneck and aboveclothes
                                                    // to their own containers, and any other value to
                                                    // aboveFaceContainer.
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
                                                    // A color is applied as a color filter on the view
                                                    // rather than by tintBitmap.
                                                    if (accessoryObject.has("color")) {
                                                        ((ImageView) view.findViewById(R.id.imageItem)).setColorFilter(Color.parseColor(accessoryObject.getString("color")));
                                                    }

                                                    RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageItem).getLayoutParams();
                                                    int margin = (int) (0.0f * original_video_width_resize_ratio);
                                                    imageViewParams.leftMargin = imageViewParams.topMargin = margin;
                                                    imageViewParams.width = (int) (1f * image_width * density_global);
                                                    imageViewParams.height = (int) (1f * image_width * density_global);
                                                    // When imageDataObject has an accessories section,
                                                    // the entry for this key sets a percentage position
                                                    // and size; a missing entry throws and the outer
                                                    // catch stops the remaining accessories.
                                                    if (imageDataObject.has("accessories")) {
                                                        // position and size are given in percent of the avatar image
                                                        JSONObject accessoryInfo = imageDataObject.getJSONObject("accessories").getJSONObject(key);
                                                        // Percentages go to the 800-unit image, are halved
                                                        // to the 400-unit reference and scaled to pixels,
                                                        // e.g. a 360 px square gives a ratio of 0.9, so top
                                                        // 10 becomes 80, then 40, then 36 px.
                                                        imageViewParams.topMargin = (int) (original_video_width_resize_ratio * ((accessoryInfo.getDouble("top") * 800.0 / 100.0) * 0.5f));
                                                        imageViewParams.leftMargin = (int) (original_video_width_resize_ratio * ((accessoryInfo.getDouble("left") * 800.0 / 100.0) * 0.5f));
                                                        // Width and height are percentages of the square
                                                        // side, e.g. 20 of 180 dp at density 2 is 72 px.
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
                    // Runs after every earlier post from this thread. It assigns each cached
                    // bitmap to its view; a key that was never stored gives that view no bitmap.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // After onDestroyView the cache is null; returning here leaves
                                // every view alone and also skips scheduling setAvatarLayout2.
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
                                // The lip-shape and hand keys are stored only when imageDataObject
                                // names them in the plain branch.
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
                                // The host is told it may enable play once the bitmaps are set.
                                if(activityListener!=null){
                                    activityListener.playButtonEnable(true);
                                }
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
                            // setAvatarLayout2 runs 1000 ms later; the post sits outside the try,
                            // so it is scheduled even when an assignment above threw.
                            int time = 1000;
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
    public FrameLayout avatarFrame;

    // Moves the avatar back to its main position
    public void lookCenter(final int duration) {
        // Avatar 2 uses its own views and any other value the avatar-1 views; faceContainer2 takes
        // the cut-out role. Every layer returns to its laid-out origin with the same duration.
        final View faceElements = avatarNumber == 2 ? this.faceElements2 : this.faceElements;
        final View faceCutOutTop = avatarNumber == 2 ? this.faceContainer2 : this.faceCutOutTop;
        final View hairLayers = avatarNumber == 2 ? this.hairLayers2 : this.hairLayers;
        final View leftEye = avatarNumber == 2 ? this.leftEye2 : this.leftEye;
        final View rightEye = avatarNumber == 2 ? this.rightEye2 : this.rightEye;
        final View hairBG = avatarNumber == 2 ? this.hairBG2 : this.hairBG;

        faceElements.clearAnimation();
        // Delta back to the origin, e.g. a face left at a -10 px margin moves +10 px.
        TranslateAnimation animTo = new TranslateAnim(0, (0 - faceElements.getX()), 0, (0 - faceElements.getY()));
        animTo.setInterpolator(new AccelerateDecelerateInterpolator());
        animTo.setFillAfter(true);
        animTo.setDuration(duration);
        animTo.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // All final margins are 0, so any right margin is cleared too.
                final long faceFinalLeft = 0;
                final long faceFinalRight = 0;
                final long faceFinalTop = 0;

                faceElements.clearAnimation();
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
                // The avatar-1 hair background gets 0 margins like the other layers.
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
                // Pixels per reference unit, e.g. 540 px / 400 = 1.35. Avatar-1 eye places are
                // fixed numbers in those units, e.g. 162 becomes 218 px.
                float scaleFactor = availableDims / 400;

                leftEye.clearAnimation();
                params = (FrameLayout.LayoutParams) leftEye.getLayoutParams();
                if (avatarNumber == 1) {
                    params.topMargin = (int) (154 * scaleFactor);
                    params.leftMargin = (int) (162 * scaleFactor);
                } else if (avatarNumber == 2) {
                    // Defaults used when imageDataObject has no leftEye entry; if only top is
                    // missing, the left value read before it is kept.
                    float left = 39f;
                    float top = 37f;
                    try {
                        left = (float) imageDataObject.getJSONObject("leftEye").getDouble("left");
                        top = (float) imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Percent to pixels: × 800 / 100 × 0.5 × scaleFactor equals that percent of
                    // the square side. E.g. top 37.25 on a 360 px square: 298, 149, then × 0.9
                    // gives 134 px.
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


        // The cut-out layer and, for avatar 2, the chin group return to 0, 0 with the same
        // duration.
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


        // A zero move on each eye replaces any filled eye shift left by an earlier look; the end
        // listener above then sets the eye margins.
        TranslateAnim animTo6 = new TranslateAnim(0, 0, 0, 0);
        CommonHelpers.configureAccelerateAnimation(animTo6, true, duration);
        leftEye.startAnimation(animTo6);


        TranslateAnim animTo7 = new TranslateAnim(0, 0, 0, 0);
        CommonHelpers.configureAccelerateAnimation(animTo7, true, duration);
        rightEye.startAnimation(animTo7);

        rotateFlocks();
    }

    // Animation to look down
    @SuppressLint({"NewApi", "NewAPI"}
)
    @SuppressWarnings("deprecation")
    public void lookDown(final int duration) {
        // Lowers the head: face, cut-out, chin and hair move down by the lookDown offsets and the
        // eyes drop a little more inside the face. Avatar 2 uses its own views, any other value
        // the avatar-1 set.
        final View faceElements = avatarNumber == 2 ? this.faceElements2 : this.faceElements;
        final View faceCutOutTop = avatarNumber == 2 ? this.faceContainer2 : this.faceCutOutTop;
        final View hairLayers = avatarNumber == 2 ? this.hairLayers2 : this.hairLayers;
        final View leftEye = avatarNumber == 2 ? this.leftEye2 : this.leftEye;
        final View rightEye = avatarNumber == 2 ? this.rightEye2 : this.rightEye;
        final View hairBG = avatarNumber == 2 ? this.hairBG2 : this.hairBG;

        // Defaults are 5 dp for the face and 4 dp for the hair, replaced by the lookDown section.
        float AvatarYOffset = 5 * density_global;
        float hairYOffset = 4 * density_global;
        try {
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
                // The face offset is kept as a whole number of pixels and applied as a margin.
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
                // The hair layer ends at the hair offset.
                params.topMargin = (int) hairLayerY;
                params.leftMargin = (int) faceFinalLeft;
                hairLayers.setLayoutParams(params);

                if (avatarNumber == 1) {
                    hairBG.clearAnimation();
                    params = (FrameLayout.LayoutParams) hairBG.getLayoutParams();
                    // The avatar-1 hair background ends 5 dp down.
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
                    // Avatar-1 eyes take fixed places one unit lower than in lookCenter.
                    params.topMargin = (int) (155 * scaleFactor);
                    params.leftMargin = (int) (162 * scaleFactor);
                } else if (avatarNumber == 2) {
                    float left = 39.0f;
                    float top = 37.0f;
                    // The eye offset, 2 dp in pixels by default, is added in the 800-unit space
                    // before halving. E.g. density 2 and top 37.25: 298 + 4 = 302, × 0.5 = 151, ×
                    // 0.9 = 135 px.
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


        // Cut-out, chin and hair all animate toward the face offset; the listener then sets the
        // hair margin to the hair offset.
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

        // Eye shifts are pixels from the lookDown section, 2 dp each by default, and slide the
        // eyes while the face moves.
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
    public FrameLayout frameContainer;

    public void lookLeft(int duration) {
        Log.i("facemovements", "Look Left Called");
        View faceElements = this.faceElements;
        View faceCutOutTop = this.faceCutOutTop;
        View hairLayers = this.hairLayers;
        View leftEye = this.leftEye;
        View rightEye = this.rightEye;
        View hairBG = this.hairBG;
        // Avatar 2 swaps in its views; the plain copies below are captured by the end listener.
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
        // Local copy of the density; the parsed values below multiply the field, which holds the
        // same number.
        float density_global = this.density_global;
        // Horizontal defaults: face 5 dp and hair 4 dp to the left, replaced by the lookLeft
        // section.
        float faceShift = density_global * -5.0F;
        float hairShift = density_global * -4.0F;
        try {
            float parseFloat = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("allLayer_translateX"));
            faceShift = this.density_global * parseFloat;
            float parseFloat1 = Float.parseFloat(animationDataObject.getJSONObject("lookLeft")
                    .getString("hairLayer_translateX"));
            // Two steps that give the hair value times the density.
            hairShift = this.density_global;
            hairShift = parseFloat1 * hairShift;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        float faceOffset = faceShift;
        faceLayer.clearAnimation();
        // x moves to faceOffset and y back to 0, so a head that was raised or lowered also returns
        // to level.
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
                // The shift becomes a left margin with top 0, matching where the animation left
                // the face.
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
                    // The avatar-1 hair background is fixed at the hair offset as a margin.
                    layoutParams3.leftMargin = (int) hairOffset;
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
                    // The avatar-1 left eye takes a fixed place one unit left of its lookCenter
                    // spot.
                    layoutParams3.topMargin = (int) (154.0F * scale);
                    layoutParams3.leftMargin = (int) (161.0F * scale);
                } else if (avatarNumber == 2) {
                    float eyeTop = 37.0F;
                    // The default eye shift is -2 dp in pixels, added in the 800-unit space. E.g.
                    // density 2 and left 39.5: 316 - 4 = 312, × 0.5 = 156, × 0.9 = 140 px, against
                    // 142 px in lookCenter.
                    float eyeShift = avatar2.density_global * -2.0F;
                    try {
                        float parseFloat2 = Float.parseFloat(avatar2.animationDataObject.getJSONObject("lookLeft")
                                .getString("leftEyeLayer_translateX"));
                        eyeShift = CAFragmentAvatar.this.density_global * parseFloat2;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    float eyeLeft = 39.0F;
                    try {
                        eyeLeft = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("left");
                        eyeTop = (float) CAFragmentAvatar.this.imageDataObject.getJSONObject("leftEye").getDouble("top");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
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
        // The cut-out and, for avatar 2, the chin follow the face; the hair goes to its own
        // offset.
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
        // The eyes slide by their shift while the face moves; the listener above then replaces the
        // shift with margins.
        TranslateAnim anim2 = new TranslateAnim(0.0F, leftEyeShift, 0.0F, 0.0F);
        CommonHelpers.setFillAndDuration(anim2, true, durationMs);
        leftEyeView.startAnimation(anim2);
        TranslateAnim anim3 = new TranslateAnim(0.0F, rightEyeShift, 0.0F, 0.0F);
        CommonHelpers.setFillAndDuration(anim3, true, durationMs);
        rightEyeView.startAnimation(anim3);
        rotateFlocks();
    }

    // Mirror of lookLeft with positive defaults of 5 dp for the face, 4 dp for the hair and 2 dp
    // per eye, read from the lookRight section.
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
                    // The avatar-1 hair background margin is a fixed 4 dp here rather than the
                    // parsed hair offset.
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
                    // The avatar-1 left eye takes a fixed place one unit right of its lookCenter
                    // spot.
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
                    // eyeTop is set only after a successful read or in the catch, where it takes
                    // 37; a left value read before a failure is kept.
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
        // The vertical end is 0 times the density, so the eyes only move sideways.
        TranslateAnim anim2 = new TranslateAnim(0.0F, leftEyeShift, 0.0F, this.density_global * 0.0F);
        CommonHelpers.setFillAndDuration(anim2, true, durationMs);
        leftEyeView.startAnimation(anim2);
        TranslateAnim anim3 = new TranslateAnim(0.0F, rightEyeShift, 0.0F, this.density_global * 0.0F);
        CommonHelpers.setFillAndDuration(anim3, true, durationMs);
        rightEyeView.startAnimation(anim3);
        rotateFlocks();
    }
    public FrameLayout eyeLayers2;

    public void lookUp(final int duration) {
        System.out.println("typearr look up function called");
        // Views are picked once as finals: avatar 2 uses its own set, any other value the avatar-1
        // set.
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
        // param is 0 and serves as every from-delta and as the x target.
        final float param = 0;
        float translate_x = param, translate_y = param;
        // Defaults lift the face 5 dp and the hair 4 dp, replaced by the lookUp section.
        float allLayerAnim_translateY = -5f * density_global;
        float hairLayerAnim_translateY = -4f * density_global;
        try {
            allLayerAnim_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("allLayer_translateY")) * density_global;
            hairLayerAnim_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("hairLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        translate_x = param - faceElement.getX();
        translate_y = allLayerAnim_translateY - faceElement.getY();
        final float top = allLayerAnim_translateY;
        // left carries the hair layer's vertical offset into the listener.
        final float left = hairLayerAnim_translateY;
        TranslateAnimation tAnimation1 = new TranslateAnim(param, translate_x, param, translate_y);
        tAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        tAnimation1.setFillAfter(true);
        tAnimation1.setDuration(duration);
        tAnimation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                faceElement.clearAnimation();
                FrameLayout.LayoutParams params;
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
                    // The avatar-1 hair background ends at a -2 dp margin.
                    hairParam.topMargin = (int) (density_global * -2f);
                    hairParam.leftMargin = 0;
                    hairBGView.setLayoutParams(hairParam);
                }
                float scaler = image_width * density_global / 400f;

                leftEyeView.clearAnimation();
                params = (FrameLayout.LayoutParams) leftEyeView.getLayoutParams();
                // Avatar-1 eyes take fixed places one unit higher than in lookCenter.
                if(avatarNumber == 1){
                    params.topMargin = (int) (153 * scaler);
                    params.leftMargin = (int) (162 * scaler);
                }else if(avatarNumber == 2){
                    float leftEye_translateY = param;

                    float leftEyeFinal_left = 39;
                    float leftEyeFinal_top = 37;

                    try {
                        // On a read failure the eye offset becomes -2 without the density factor.
                        leftEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("leftEyeLayer_translateY")) * density_global;
                    } catch (JSONException e) {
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

                    // E.g. with the default data, leftEye top 37.25 gives 298; with -1 dp at
                    // density 2 that is 296, × 0.5 = 148, × 0.9 = 133 px.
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
                    // The right eye's fallback keeps the density factor, -2 dp in pixels.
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
        // The hair layer animates toward the face offset; the listener then sets its margin to the
        // hair offset.
        translate_y=allLayerAnim_translateY - hairLayer.getY();
        TranslateAnim tAnimation3 = new TranslateAnim(param, translate_x, param, translate_y);
        CommonHelpers.configureAccelerateAnimation(tAnimation3, true, duration);
        hairLayer.startAnimation(tAnimation3);

        if (avatarNumber == 1) {
            float toX=param - hairBGView.getX();
            // The avatar-1 hair background animates toward -5 dp.
            float toY=-5f * density_global - hairBGView.getY();
            TranslateAnimation tAnimation4 = new TranslateAnim(param, toX, param, toY);
            tAnimation4.setFillAfter(true);
            tAnimation4.setDuration(duration);
            hairBGView.startAnimation(tAnimation4);

        }

        // Eye shifts from the lookUp section, -2 dp each by default, slide the eyes during the
        // move.
        float leftEye_translateY = -2 * density_global;
        float rightEye_translateY = -2 * density_global;
        try {
            leftEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("leftEyeLayer_translateY")) * density_global;
            rightEye_translateY = Float.parseFloat(animationDataObject.getJSONObject("lookUp").getString("rightEyeLayer_translateY")) * density_global;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TranslateAnim tAnimation4 = new TranslateAnim(param, param, param, leftEye_translateY);
        CommonHelpers.configureAccelerateAnimation(tAnimation4, true, duration);
        leftEyeView.startAnimation(tAnimation4);

        TranslateAnim tAnimation5 = new TranslateAnim(param, param, param, rightEye_translateY);
        CommonHelpers.configureAccelerateAnimation(tAnimation5, true, duration);
        rightEyeView.startAnimation(tAnimation5);
        rotateFlocks();
    }

    // Hides the bottom teeth for the current avatar; the work is posted to the UI thread because
    // the lip-sync timer calls it from its own thread.
    public void lowerdownLowerTeeth(){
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

    // Shows only the plain smile image: every avatar-2 lip shape is hidden first and then
    // smileLips2 is shown, whatever avatarNumber is.
    public void neutralSmile(){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                HideAllLipShapes();
                smileLips2.setVisibility(View.VISIBLE);
            }
        });
    }

    // Shows the bottom teeth again; used when a phone's lowerTeeth value is upper.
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

    // Shows the top teeth; used when a phone's upperTeeth value is upper.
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

    // Takes the listener from the activity; a host that does not implement ActivityListener leaves
    // it null, and the cast failure is printed only in debug mode.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            activityListener = (ActivityListener) activity;
        } catch (ClassCastException e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }
    }

	// Starts lip sync for one sentence position: the mouth is reset, cue flags are cleared and a
	// timer ticks every 20 ms. Each tick applies the current phone's mouth, teeth and tongue from
	// the timer thread, then fires any due expression cue on the UI thread. audioPath is only
	// logged.
	public void onAudioPlaying(int position, String audioPath) {
		System.out.println("rotation value"+""+density_global);
		Log.i("showmymessage", "OnAudioPlaying : " + audioPath);
		final int fPosition = position;
		Log.i("ConversationWalkthrough", "fPosition : "+fPosition);
		// Starts from the plain smile so the mouth is closed before the first phone.
		neutralSmile();
		try {
			// A position past the end of audioSegments throws here; the error is printed and the
			// timer still starts.
			JSONArray json2 = audioSegments.getJSONArray(fPosition);
			Log.i("showmymessage", "json : " + avatarItemsArray.getJSONArray(fPosition).toString());
			// clear completion flags so every cue fires again for this playback
			for(int i=json2.length()-1;i>=0;i--) {
				if(json2.getJSONObject(i).has("isCompleted"))
					json2.getJSONObject(i).remove("isCompleted");
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		// When isResumed is false the position goes to 0; the step below sets it to 0 in every
		// case.
		if(!isResumed)
			playbackPosition = 0;
		// The previous timer is cancelled so only this sentence keeps ticking.
		if(intervalTimer!=null)
			intervalTimer.cancel();
		Log.i("CustomLogs", "" + animationDataObject.toString());

		playbackPosition=0;																// initialize the playbackPosition to 0 to start animation from 0
		intervalTimer = new Timer();																		// initialise the timer object

		intervalTimer.schedule(new TimerTask() {																// run the below code every 20 milliseconds
			@Override
			public void run() {
				try {
					// Items are scanned from the last back, so the first match is the latest phone
					// that has started. E.g. starts 400, 523 and 780 at position 600 pick 523. The
					// shape is applied again on each tick while it stays current; before the first
					// start nothing changes.
					JSONArray tJsonArray = avatarItemsArray.getJSONArray(fPosition);
					for (int i = tJsonArray.length() - 1; i >= 0; i--) {
						if (playbackPosition >= Integer.parseInt(tJsonArray.getJSONArray(i).getString(0)) * defaultIndex * 1) {		// the playbacPosition and the time in milliseconds is compared
							// Open-lips animations are cleared on the UI thread before each shape
							// is posted.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (avatarNumber == 1) {
										openLips.clearAnimation();
									} else if (avatarNumber == 2) {
										openLips2.clearAnimation();
										openLipContainer.clearAnimation();
									}
								}
							});
							// mouth shapes
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("A") == true) {
								// NEUTRAL reuses shapeA; NA and any unknown value show the plain
								// smile. All matching ignores case, so NA and na are the same.
								shapeA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("AA") == true) {
								shapeAA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("E") == true) {
								shapeE();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("I") == true) {
								shapeI();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("IY") == true) {
								shapeIY();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("O") == true) {
								shapeO();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("U") == true) {
								shapeU();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("NEUTRAL") == true) {
								shapeA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("NA") == true) {
								neutralSmile();
							}else{
								neutralSmile();
							}
							// lower teeth
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("lower") == true) {
								// lowerTeeth lower hides the bottom teeth, upper shows them, and
								// na leaves them as they are. These are posted after the shape, so
								// they override the teeth it just showed.
								lowerdownLowerTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("upper") == true) {
								normalLowerTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("na") == true) {
							}
							// upper teeth
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("lower") == true) {
								// upperTeeth lower hides the top teeth through raiseUpperTeeth,
								// upper shows them, and na leaves them.
								raiseUpperTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("upper") == true) {
								normalUpperTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("na") == true) {
							}
							// tongue
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("backward") == true) {
								// tongue backward hides it and forward shows it; invisible and na
								// leave it unchanged.
								tongueBackward();

							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("forward") == true) {
								tongueForward();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("invisible") == true) {
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("na") == true) {
							}
							// Only the latest started phone is applied per tick.
							break;
						}
					}
					// Cue handling runs on the UI thread, so the Handlers created inside post
					// their undo steps to the main looper.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONArray audioSegmentsarray = audioSegments.getJSONArray(fPosition);
								for(int i=audioSegmentsarray.length()-1;i>=0;i--) {
									// Start and end in ms; their difference is how long the cue
									// lasts before it is undone. E.g. start 100 and end 1200 fire
									// on the tick at 100 and are undone 1100 ms later.
									int start = Integer.parseInt(audioSegmentsarray.getJSONObject(i).getString("start")) * defaultIndex;
									int end = Integer.parseInt(audioSegmentsarray.getJSONObject(i).getString("end")) * defaultIndex;
									int duration = end - start;
									// A cue fires once per playback because isCompleted is set
									// before acting. The scan runs from the last cue back and
									// stops after firing one, so at most one cue starts per tick
									// and an earlier due cue fires on a later tick.
									if (getSelectedIndex(CAFragmentAvatar.this) >= start && !audioSegmentsarray.getJSONObject(i).has("isCompleted")) {// show expression cues such as frown, brow raises and head movements
										audioSegmentsarray.getJSONObject(i).put("isCompleted", true);
										JSONArray typeArray = audioSegmentsarray.getJSONObject(i).getJSONArray("type");
										for (int k = 0; k < typeArray.length(); k++) {
											System.out.println("typearr" + typeArray.getString(k));
											// Each type starts an effect and posts its undo after
											// the cue duration: frown and brow raises hide or
											// lower again, look and face moves return through
											// lookCenter, and rotations through rotateCenter.
											if (typeArray.getString(k).equalsIgnoreCase("frown")) {
												showFrown();
												new Handler().postDelayed(new Runnable() {
													public void run() {
														hideFrown();
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("lbr")) {
												leftBrowRaise(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														leftBrowDown(10);
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("rbr")) {
												rightBrowRaise(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rightBrowDown(10);
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("emph")) {
												// The second emphasis call restores the face, since
												// emphasis toggles.
												emphasis(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														emphasis(10);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look up")) {
												lookUp(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(300);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look down")) {
												lookDown(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look left")) {
												lookLeft(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look right")) {
												lookRight(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("rotate left")) {
												rotateLeft(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rotateCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("rotate right")) {
												rotateRight(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rotateCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("face up")) {
												faceUp(150);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("face down")) {
												faceDown(150);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}
										}
										// show replace images
										try {
											// replace items swap layer images for the cue:
											// newElement shows the custom view at its stored
											// index, and a layer name sets that view's bitmap from
											// this sentence's map in bitmapCacheList.
											if (audioSegmentsarray.getJSONObject(i).has("replace")) {
												final JSONArray replaceObject = audioSegmentsarray.getJSONObject(i).getJSONArray("replace");
												System.out.println("robinn replaceArr:" + replaceObject.toString());
												for (int k = 0; k < replaceObject.length(); k++) {
													System.out.println("robinn replaceArr:" + replaceObject.getJSONObject(k).toString());
													if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("newElement")){
														((ImageView) getImageViewList(CAFragmentAvatar.this).get(replaceObject.getJSONObject(k).getInt("index"))).setVisibility(View.VISIBLE);
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("leftEye")){
														leftEye2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("leftEye"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("rightEye")){
														rightEye2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("rightEye"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("leftBrow")){
														leftBrow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("leftBrow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("rightBrow")){
														rightBrow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("rightBrow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("hairBG")){
														hairBG2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("hairBG"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("neck")){
														neck2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("neck"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("chinShadow")){
														chinShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("chinShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("chin")){
														chin2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("chin"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("extendedChin")){
														extendedChin2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("extendedChin"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("faceBase")){
														faceBase2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("faceBase"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("faceCutOutTop")){
														faceCutOutTop2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("faceCutOutTop"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("frown")){
														wrinkleDisturbed2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("frown"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeWhite")){
														eyeWhite2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeWhite"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeSocket")){
														eyeSocket2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeSocket"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeSocketWiden")){
														eyeSocketWiden2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeSocketWiden"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("closedEyes")){
														closedEyes2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("closedEyes"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("nose")){
														nose2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("nose"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("tongue")){
														tongue2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("tongue"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("bottomTeeth")){
														bottomTeeth2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("bottomTeeth"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("upperteethShadow")){
														upperteethShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("upperteethShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("topTeeth")){
														topTeeth2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("topTeeth"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLipCutOutShadow")){
														openLipCutOutShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLipCutOutShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLipCutOut")){
														openLipCutOut2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLipCutOut"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLips")){
														openLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("smileLips")){
														smileLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("smileLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("aaLips")){
														aaLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("aaLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("hairForeground")){
														hairForeground.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("hairForeground"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLips")){
														openLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLips"));
													} else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("clothes")){
														kurta2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("clothes"));
													}
												}
												// After the cue duration the head returns within 10
												// ms, and applyElementImages puts back the default
												// bitmaps from bitmapCache and hides the custom
												// views again.
												if (replaceObject.length() > 0)
													new Handler().postDelayed(new Runnable() {																// restore the default pose and images once the cue ends
														public void run() {
															lookCenter(10);
															rotateCenter(10);
															applyElementImages(replaceObject);
														}
													}, duration);
											}
										} catch (Exception e) {
											if(CAUtility.isDebugModeOn)
												e.printStackTrace();
										}
										break;
									}
								}

							}catch (JSONException e){
								// malformed cue data is skipped
							}
						}
					});
					// Advanced on the timer thread after the UI work is posted; 20 matches the
					// tick period.
					playbackPosition += 20;

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError o) {
				}
			}
		},		// start the process after 0 ms, and run again after every 20 ms
				0, 20);
	}

    // Reads the arguments, chooses the layout and animation data, measures the screen, finds the
    // avatar-2 views and, in mode 0, starts loading. The avatar container stays invisible until
    // setAvatarLayout2 shows it.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflate(container, R.layout.fragment_conversation_avatar, container, false);
        mActivity = getActivity();
        Bitmap bgImg = null;
        try {
            // Built-in data is parsed first so imageDataObject and animationDataObject hold usable
            // values even when every later source fails.
            defaultAvatarData = new JSONObject("{ \"images\": { \"hairBG\": { \"image\": \"avatar2_hair_background.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"neck\": { \"image\": \"avatar2_neck_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocketWiden\": { \"image\": \"avatar2_eye_socket_widen.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"frown\": { \"image\": \"avatar2_frown.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"kurta\": { \"image\": \"avatar2_kurta.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"nose\": { \"image\": \"avatar2_nose.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOutShadow\": { \"image\": \"avatar2_openlips_cutout_inner_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOut\": { \"image\": \"avatar2_skin_around_lipstemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"faceCutOutTop\": { \"image\": \"avatar2_facecutout_base_copy_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chin\": { \"image\": \"avatar2_normal_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chinShadow\": { \"image\": \"avatar2_chin_shadow_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 37.25, \"left\": 39.5, \"width\": 2.875, \"height\": 2.875 }, \"rightEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 36.875, \"left\": 52.5, \"width\": 2.875, \"height\": 2.875 }, \"eyeSocket\": { \"image\": \"avatar2_eye_socket.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"closedEyes\": { \"image\": \"avatar2_closed_eyes.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftBrow\": { \"image\": \"avatar2_leftbrowtemp.png\", \"top\": 33, \"left\": 35, \"width\": 11.5, \"height\": 4.25 }, \"rightBrow\": { \"image\": \"avatar2_rightbrowtemp.png\", \"top\": 32.5, \"left\": 49.375, \"width\": 11.5, \"height\": 4.875 }, \"tongue\": { \"image\": \"avatar2_tonguetemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"bottomTeeth\": { \"image\": \"avatar2_bottom_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"upperteethShadow\": { \"image\": \"avatar2_top_teeth_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"topTeeth\": { \"image\": \"avatar2_top_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLips\": { \"image\": \"avatar2_open_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"smileLips\": { \"image\": \"avatar2_smile_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"aaLips\": { \"image\": \"avatar2_aa_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"extendedChin\": { \"image\": \"avatar2_aa_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeWhite\": { \"image\": \"avatar2_eye_white.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairForeground\": { \"image\": \"avatar2_hair_foreground_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 } }, \"animation\": { \"shapeAA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"2\" } }, \"shapeA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeE\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeI\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeIY\": { \"scale\": { \"x\": \"1.05\", \"y\": \".75\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeO\": { \"scale\": { \"x\": \".75\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"1\" } }, \"shapeU\": { \"scale\": { \"x\": \".75\", \"y\": \".9\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"0\" } }, \"smile\": { \"scale\": { \"x\": \"1\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"neutralSmile\": { \"scale\": { \"x\": \".9\", \"y\": \"1.05\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"leftBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"7\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-7\" } }, \"emphasis\": { \"leftBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-2\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"2\" } } }, \"rotateLeft\": { \"allLayer_degree\": \"-3\", \"hairLayer_degree\": \"-1.5\" }, \"rotateRight\": { \"allLayer_degree\": \"3\", \"hairLayer_degree\": \"1.5\" }, \"lookLeft\": { \"allLayer_translateX\": \"-5\", \"hairLayer_translateX\": \"-4\", \"leftEyeLayer_translateX\": \"-2\", \"rightEyeLayer_translateX\": \"-2\" }, \"lookRight\": { \"allLayer_translateX\": \"5\", \"hairLayer_translateX\": \"4\", \"leftEyeLayer_translateX\": \"2\", \"rightEyeLayer_translateX\": \"2\" }, \"lookDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\", \"leftEyeLayer_translateY\": \"2\", \"rightEyeLayer_translateY\": \"2\" }, \"lookUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\", \"leftEyeLayer_translateY\": \"-1\", \"rightEyeLayer_translateY\": \"-1\" }, \"faceDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\" }, \"faceUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\" } } }");

            // Caricature defaults, used for any section the conversation's avatar data lacks.
            defaultCaricatureData = new JSONObject("{ \"images\": {  \"hairBG\": { \"image\": \"avatar2_hair_background.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"neck\": { \"image\": \"avatar2_neck_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocketWiden\": { \"image\": \"avatar2_eye_socket_widen.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"frown\": { \"image\": \"avatar2_frown.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"kurta\": { \"image\": \"avatar2_kurta.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"nose\": { \"image\": \"avatar2_nose.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOutShadow\": { \"image\": \"avatar2_openlips_cutout_inner_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOut\": { \"image\": \"avatar2_skin_around_lipstemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"faceCutOutTop\": { \"image\": \"avatar2_facecutout_base_copy_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chin\": { \"image\": \"avatar2_normal_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chinShadow\": { \"image\": \"avatar2_chin_shadow_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"rightEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocket\": { \"image\": \"avatar2_eye_socket.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"closedEyes\": { \"image\": \"avatar2_closed_eyes.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftBrow\": { \"image\": \"avatar2_leftbrowtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"rightBrow\": { \"image\": \"avatar2_rightbrowtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"tongue\": { \"image\": \"avatar2_tonguetemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"bottomTeeth\": { \"image\": \"avatar2_bottom_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"upperteethShadow\": { \"image\": \"avatar2_top_teeth_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"topTeeth\": { \"image\": \"avatar2_top_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLips\": { \"image\": \"avatar2_open_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"smileLips\": { \"image\": \"avatar2_smile_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"aaLips\": { \"image\": \"avatar2_aa_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"extendedChin\": { \"image\": \"avatar2_aa_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeWhite\": { \"image\": \"avatar2_eye_white.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairForeground\": { \"image\": \"avatar2_hair_foreground_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 } }, \"animation\": { \"shapeAA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"4\" } }, \"shapeA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeE\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeI\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeIY\": { \"scale\": { \"x\": \"1.05\", \"y\": \".75\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeO\": { \"scale\": { \"x\": \".75\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"3\" } }, \"shapeU\": { \"scale\": { \"x\": \".75\", \"y\": \".9\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"2\" } }, \"smile\": { \"scale\": { \"x\": \"1\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"neutralSmile\": { \"scale\": { \"x\": \".9\", \"y\": \"1.05\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"leftBrow\": { \"rotate\": { \"x\": \".47\", \"y\": \".47\", \"degree\": \"7\" } }, \"rightBrow\": { \"rotate\": { \"x\": \".53\", \"y\": \".47\", \"degree\": \"-7\" } }, \"emphasis\": { \"leftBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-2\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"2\" } } }, \"rotateLeft\": { \"allLayer_degree\": \"-3\", \"hairLayer_degree\": \"-1.5\" }, \"rotateRight\": { \"allLayer_degree\": \"3\", \"hairLayer_degree\": \"1.5\" }, \"lookLeft\": { \"allLayer_translateX\": \"-5\", \"hairLayer_translateX\": \"-4\", \"leftEyeLayer_translateX\": \"-2\", \"rightEyeLayer_translateX\": \"-2\" }, \"lookRight\": { \"allLayer_translateX\": \"5\", \"hairLayer_translateX\": \"4\", \"leftEyeLayer_translateX\": \"2\", \"rightEyeLayer_translateX\": \"2\" }, \"lookDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\", \"leftEyeLayer_translateY\": \"2\", \"rightEyeLayer_translateY\": \"2\" }, \"lookUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\", \"leftEyeLayer_translateY\": \"-2\", \"rightEyeLayer_translateY\": \"-2\" }, \"faceDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\" }, \"faceUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\" } } }");
            imageDataObject = defaultAvatarData.getJSONObject("images");
            animationDataObject = defaultAvatarData.getJSONObject("animation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Built-in custom-avatar descriptions: browData is the male default,
            // femaleDefaultAvatar the female default, and avatarPresets holds the named presets.
            browData = new JSONObject("{\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 2.png\",\"show_title\":\"hair\",\"color\":\"#000000\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"gender\":\"male\",\"age\":36.7,\"clothes\":{\"image\":\"Cloth2.png\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE01.jpeg\"}");
            femaleDefaultAvatar = new JSONObject("{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 3.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"6_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 4.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"}}");
            avatarPresets = new JSONObject("{\"avatar_fyfd\":{\"face\":{\"image\":\"Face Shape 3.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"13_front.png\",\"show_title\":\"hair\",\"color\":\"#000000\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#DB7356\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"gender\":\"female\",\"age\":27.2,\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\"},\"avatar_mofm\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"beard\":{\"image\":\"Beard13.png\",\"show_title\":\"beard\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#483e37\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_mofb\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"beard\":{\"image\":\"Beard6.png\",\"show_title\":\"beard\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#483e37\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fodb\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\",\"color\":\"#c38062\"},\"hair\":{\"image\":\"11_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#B07358\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth6.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27,\"accessories\":{\"bindi\":{\"image\":\"Bindi.png\",\"layer\":\"aboveface\",\"show_title\":\"bindi\"}}},\"avatar_myfl\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 10.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"show_title\":\"clothes\",\"color\":\"#a41d41\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fyfn\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"12_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#a41d41\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_mydr\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#c38062\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 12.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#B07358\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#2b3e50\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fofn\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"7_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#ea3469\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_myfn\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#ee4532\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fragment needs an arguments bundle; without one containsKey is called on null.
        Bundle arg = getArguments();
        // index chooses the mode: 0 for the friend's avatar, 1 for the user's.
        if (arg.containsKey("index"))
            avatarMode = arg.getInt("index");

        if (arg.containsKey("conversation")) {
            try {
                conversation = new JSONObject(arg.getString("conversation"));
                avatarLogoName = conversation.optString("avatar");
                // The folder name is reset right after being read; mode 0 reads it again below.
                avatarLogoName = "AvatarLogo";

                if (conversation != null) {
                    // Empty arrays are set before parsing, so a missing mapping leaves an empty
                    // array rather than null and the built-in samples further down stay unused.
                    // Those samples apply only when no conversation argument is given or its text
                    // fails to parse.
                    avatarItemsArray = new JSONArray();
                    audioSegments = new JSONArray();
                    if (avatarMode == 0) {
                        avatarItemsArray = new JSONArray(conversation.optString("FriendPhoneMappings"));
                        audioSegments = new JSONArray(conversation.optString("FriendExpressionMappings"));
                        if( conversation.has("avatar")) {
                            avatarLogoName = conversation.optString("avatar");
                        }

                    } else if (avatarMode == 1) {
                        // Mode 1 reads the user's mappings only when present.
                        if (conversation.has("MyPhoneMappings")) {
                            avatarItemsArray = new JSONArray(conversation.optString("MyPhoneMappings"));
                        }
                        if (conversation.has("MyExpressionMappings")) {
                            audioSegments = new JSONArray(conversation.optString("MyExpressionMappings"));
                        }
                        if (conversation.has("my_avatar_data")) {
                            avatarLogoName = conversation.optString("my_avatar_data");
                        }

                        avatarLogoName = "AvatarLogo";
                    }
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        System.out.println("devtester avatarPackage:" + avatarMode + "/" + avatarLogoName);
        try {
            // avatar.json in the package folder replaces both sections; if it has images but no
            // animation, images are replaced and the animation section stays built-in.
            defaultAvatarData = new JSONObject(CAUtility.readFile(mActivity.getFilesDir() + "/Advance Conversation Game/" + avatarLogoName + "/avatar.json"));

            imageDataObject = defaultAvatarData.getJSONObject("images");
            animationDataObject = defaultAvatarData.getJSONObject("animation");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        avatarSpeakingText = rootView.findViewById(R.id.avatarSpeakingText);
        outerCont = rootView.findViewById(R.id.avatarOuterContainer);
        // The avatar stays invisible until setAvatarLayout2 has laid it out.
        outerCont.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.avatarBG).setLayerType(View.LAYER_TYPE_HARDWARE, null);

        View v;
        LayoutInflater vi = LayoutInflater.from(mActivity);
        // The avatar-2 layout is inflated into outerCont; the view lookups below search it.
        v = vi.inflate(R.layout.conv_avatar2, outerCont, false);
        outerCont.addView(v);

        density_global = getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(mActivity.getWindowManager().getDefaultDisplay());
        dpHeight_global = (displayMetrics.heightPixels) / (density_global);
        dpWidth_global = displayMetrics.widthPixels / density_global;
        // Avatar side in dp: the smaller of half the width and the full height. E.g. 1080 × 1920
        // px at density 3 is 360 × 640 dp, giving 180 dp, which is 540 px.
        image_width = Math.min(dpWidth_global / 2, dpHeight_global);

        if(avatarMode == 0) {
            if(conversation!=null && conversation.has("friend_avatar_type")) {
                try {
                    // friend_avatar_type 2 marks a caricature: isAnimating turns on, and images
                    // and animation come from the avatar JSON text when it has them, otherwise
                    // from the caricature defaults.
                    if (conversation.getString("friend_avatar_type").equalsIgnoreCase("2")) {
                        isAnimating = true;
                        if (conversation.has("avatar")) {
                            if(new JSONObject(conversation.getString("avatar")).has("images"))
                                imageDataObject = new JSONObject(conversation.getString("avatar")).getJSONObject("images");
                            else
                                imageDataObject = defaultCaricatureData.getJSONObject("images");

                            if(new JSONObject(conversation.getString("avatar")).has("animation"))
                                animationDataObject = new JSONObject(conversation.getString("avatar")).getJSONObject("animation");
                            else
                                animationDataObject = defaultCaricatureData.getJSONObject("animation");
                        } else {
                            imageDataObject = defaultCaricatureData.getJSONObject("images");
                            animationDataObject = defaultCaricatureData.getJSONObject("animation");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // background_type 2 loads a background image from the images folder, sized square
                // to the screen width; background_blur, when present, replaces it with a blurred
                // copy built by CAUtility.fastblur from that value times the density.
                if (conversation != null && conversation.has("background_type") && conversation.getString("background_type").equalsIgnoreCase("2")) {
                    float size = (dpWidth_global * density_global);
                    try {
                        bgImg = CAUtility.getBitmap(mActivity.getFilesDir() + "/Advance Conversation Game/images/" + conversation.getString("background") + ".png", null, (int) size, (int) size);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    ((ImageView) rootView.findViewById(R.id.avatarBG)).setImageBitmap(bgImg);

                    if (conversation.has("background_blur")) {
                        try {
                            ((ImageView) rootView.findViewById(R.id.avatarBG)).setImageBitmap(CAUtility.fastblur(bgImg, 1, (int) (Integer.parseInt(conversation.getString("background_blur")) * density_global)));
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(avatarMode == 1) {
            if(conversation!=null && conversation.has("my_avatar_type")) {
                try {
                   // Mode 1 turns on caricature data when my_avatar_type is 2.
                   isAnimating = conversation.getString("my_avatar_type").equalsIgnoreCase("2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isAnimating) {
                try {
                    if (conversation.has("my_avatar_data")) {
                        if(new JSONObject(conversation.getString("my_avatar_data")).has("images")) {
                            imageDataObject = new JSONObject(conversation.getString("my_avatar_data")).getJSONObject("images");
                        } else {
                            imageDataObject = defaultCaricatureData.getJSONObject("images");
                        }

                        if(new JSONObject(conversation.getString("my_avatar_data")).has("animation"))
                            animationDataObject = new JSONObject(conversation.getString("my_avatar_data")).getJSONObject("animation");
                        else
                            animationDataObject = defaultCaricatureData.getJSONObject("animation");
                    } else {
                        imageDataObject = defaultCaricatureData.getJSONObject("images");
                        animationDataObject = defaultCaricatureData.getJSONObject("animation");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (conversation != null && conversation.has("background_type") && conversation.getString("background_type").equalsIgnoreCase("2")) {
                    float size = (dpWidth_global * density_global);
                    try {
                        // Mode 1 uses my_background and applies no blur.
                        bgImg = CAUtility.getBitmap(mActivity.getFilesDir() + "/Advance Conversation Game/images/" + conversation.getString("my_background") + ".png", null, (int) size, (int) size);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    ((ImageView) rootView.findViewById(R.id.avatarBG)).setImageBitmap(bgImg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println("devtester isCarecature:"+avatarMode+"/"+isAnimating);
        System.out.println("devtester imageDataObject:"+imageDataObject.toString());
        System.out.println("devtester animationDataObject:"+animationDataObject.toString());
        try {
            // Phone table. Every phone name left after the renaming in setAvatarLayout2 must be a
            // key here, or the lookup there throws and the mapping of all later phones stops.
            avatarConfig = new JSONObject("{ \"AA\":{\"mouthShape\":\"AA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AE\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AH\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AO\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"EH\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"ER\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"EY\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"IH\":{\"mouthShape\":\"I\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"IY\":{\"mouthShape\":\"IY\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"OW\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"UH\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"UV\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"B\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"CH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"D\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"DH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"DX\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"F\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"G\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"HH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"JH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"K\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"L\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"M\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"N\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"NG\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"P\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"R\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"S\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"SH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"T\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"TH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"V\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"W\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"Y\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"Z\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"forward\"},\"ZH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"} }");
            if (avatarItemsArray == null) {
                // Sample mappings used only when avatarItemsArray is still null.
                avatarItemsArray = new JSONArray("[[{\"start\":\"400\",\"phone\":\"HH\"},{\"start\":\"523\",\"phone\":\"AY\"},{\"start\":\"780\",\"phone\":\"AY\"},{\"start\":\"1080\",\"phone\":\"AE\"},{\"start\":\"1232\",\"phone\":\"M\"},{\"start\":\"1320\",\"phone\":\"R\"},{\"start\":\"1401\",\"phone\":\"EY\"},{\"start\":\"1563\",\"phone\":\"K\"},{\"start\":\"1644\",\"phone\":\"HH\"},{\"start\":\"1725\",\"phone\":\"AA\"}],[{\"start\":\"590\",\"phone\":\"M\"},{\"start\":\"643\",\"phone\":\"EY\"},{\"start\":\"760\",\"phone\":\"AY\"},{\"start\":\"810\",\"phone\":\"N\"},{\"start\":\"860\",\"phone\":\"OW\"},{\"start\":\"970\",\"phone\":\"Y\"},{\"start\":\"1047\",\"phone\":\"UH\"},{\"start\":\"1201\",\"phone\":\"R\"},{\"start\":\"1290\",\"phone\":\"N\"},{\"start\":\"1360\",\"phone\":\"EY\"},{\"start\":\"1500\",\"phone\":\"M\"},{\"start\":\"1580\",\"phone\":\"P\"},{\"start\":\"1682\",\"phone\":\"L\"},{\"start\":\"1784\",\"phone\":\"IY\"},{\"start\":\"1988\",\"phone\":\"Z\"}],[{\"start\":\"420\",\"phone\":\"N\"},{\"start\":\"505\",\"phone\":\"AY\"},{\"start\":\"675\",\"phone\":\"S\"},{\"start\":\"770\",\"phone\":\"T\"},{\"start\":\"816\",\"phone\":\"UW\"},{\"start\":\"920\",\"phone\":\"M\"},{\"start\":\"990\",\"phone\":\"IY\"},{\"start\":\"1130\",\"phone\":\"T\"},{\"start\":\"1210\",\"phone\":\"Y\"},{\"start\":\"1256\",\"phone\":\"UW\"},{\"start\":\"1360\",\"phone\":\"R\"},{\"start\":\"1440\",\"phone\":\"AA\"},{\"start\":\"1600\",\"phone\":\"V\"},{\"start\":\"1680\",\"phone\":\"IY\"}],[{\"start\":\"360\",\"phone\":\"ER\"},{\"start\":\"400\",\"phone\":\"Y\"},{\"start\":\"436\",\"phone\":\"UW\"},{\"start\":\"520\",\"phone\":\"F\"},{\"start\":\"580\",\"phone\":\"R\"},{\"start\":\"640\",\"phone\":\"AH\"},{\"start\":\"760\",\"phone\":\"M\"},{\"start\":\"830\",\"phone\":\"D\"},{\"start\":\"920\",\"phone\":\"EH\"},{\"start\":\"1100\",\"phone\":\"L\"},{\"start\":\"1190\",\"phone\":\"IY\"}],[{\"start\":\"500\",\"phone\":\"S\"},{\"start\":\"756\",\"phone\":\"OW\"},{\"start\":\"1320\",\"phone\":\"W\"},{\"start\":\"1385\",\"phone\":\"EH\"},{\"start\":\"1515\",\"phone\":\"R\"},{\"start\":\"1590\",\"phone\":\"AA\"},{\"start\":\"1642\",\"phone\":\"R\"},{\"start\":\"1680\",\"phone\":\"Y\"},{\"start\":\"1730\",\"phone\":\"UW\"},{\"start\":\"1840\",\"phone\":\"F\"},{\"start\":\"1932\",\"phone\":\"R\"},{\"start\":\"2024\",\"phone\":\"AH\"},{\"start\":\"2208\",\"phone\":\"M\"}],[{\"start\":\"320\",\"phone\":\"AY\"},{\"start\":\"480\",\"phone\":\"AE\"},{\"start\":\"540\",\"phone\":\"M\"},{\"start\":\"580\",\"phone\":\"F\"},{\"start\":\"642\",\"phone\":\"R\"},{\"start\":\"704\",\"phone\":\"AH\"},{\"start\":\"828\",\"phone\":\"M\"},{\"start\":\"900\",\"phone\":\"AH\"},{\"start\":\"980\",\"phone\":\"T\"},{\"start\":\"1082\",\"phone\":\"AW\"},{\"start\":\"1286\",\"phone\":\"N\"},{\"start\":\"1400\",\"phone\":\"IH\"},{\"start\":\"1500\",\"phone\":\"N\"},{\"start\":\"1560\",\"phone\":\"R\"},{\"start\":\"1648\",\"phone\":\"AA\"},{\"start\":\"1824\",\"phone\":\"JH\"},{\"start\":\"1912\",\"phone\":\"AH\"},{\"start\":\"2088\",\"phone\":\"S\"},{\"start\":\"2176\",\"phone\":\"TH\"},{\"start\":\"2264\",\"phone\":\"AA\"},{\"start\":\"2440\",\"phone\":\"N\"}],[{\"start\":\"630\",\"phone\":\"AH\"},{\"start\":\"744\",\"phone\":\"L\"},{\"start\":\"801\",\"phone\":\"W\"},{\"start\":\"858\",\"phone\":\"AH\"},{\"start\":\"972\",\"phone\":\"R\"}],[{\"start\":\"400\",\"phone\":\"Y\"},{\"start\":\"500\",\"phone\":\"EH\"},{\"start\":\"700\",\"phone\":\"S\"},{\"start\":\"810\",\"phone\":\"IH\"},{\"start\":\"922\",\"phone\":\"T\"},{\"start\":\"990\",\"phone\":\"IH\"},{\"start\":\"1390\",\"phone\":\"Z\"}],[{\"start\":\"450\",\"phone\":\"SH\"},{\"start\":\"582\",\"phone\":\"UH\"},{\"start\":\"846\",\"phone\":\"R\"},{\"start\":\"990\",\"phone\":\"G\"},{\"start\":\"1066\",\"phone\":\"R\"},{\"start\":\"1142\",\"phone\":\"EY\"},{\"start\":\"1294\",\"phone\":\"T\"},{\"start\":\"1380\",\"phone\":\"T\"},{\"start\":\"1435\",\"phone\":\"AO\"},{\"start\":\"1545\",\"phone\":\"K\"},{\"start\":\"1600\",\"phone\":\"IH\"},{\"start\":\"1710\",\"phone\":\"NG\"},{\"start\":\"1780\",\"phone\":\"T\"},{\"start\":\"1833\",\"phone\":\"IH\"},{\"start\":\"1950\",\"phone\":\"Y\"},{\"start\":\"2056\",\"phone\":\"UW\"}]]");
            }
            if (audioSegments == null) {
                audioSegments = new JSONArray("[ [{ \"start\": \"100\", \"end\": \"2000\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"1200\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"1200\", \"type\": [\"lbr\", \"rbr\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\", \"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"lbr\", \"rbr\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\", \"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"lbr\", \"rbr\"] }] ]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        avatarContainer2 = outerCont.findViewById(R.id.avatarContainer2);
        hairBG2 = outerCont.findViewById(R.id.hairBG2);
        faceElements2 = outerCont.findViewById(R.id.faceElements2);
        faceContainer2 = outerCont.findViewById(R.id.faceContainer2);
        faceShadow2 = outerCont.findViewById(R.id.faceShadow2);
        faceCutOutTop2 = outerCont.findViewById(R.id.faceCutOutTop2);
        hairLayers2 = outerCont.findViewById(R.id.hairLayers2);
        faceBase2 = outerCont.findViewById(R.id.faceBase2);
        chinContainer2 = outerCont.findViewById(R.id.chinContainer2);
        chin2 = outerCont.findViewById(R.id.chin2);
        neck2 = outerCont.findViewById(R.id.neck2);
        chinShadow2 = outerCont.findViewById(R.id.chinShadow2);
        eyeSocket2 = outerCont.findViewById(R.id.eyeSocket2);
        eyeSocketWiden2 = outerCont.findViewById(R.id.eyeSocketWiden2);
        leftEye2 = outerCont.findViewById(R.id.leftEye2);
        rightEye2 = outerCont.findViewById(R.id.rightEye2);
        leftBrow2 = outerCont.findViewById(R.id.leftBrow2);
        rightBrow2 = outerCont.findViewById(R.id.rightBrow2);
        closedEyes2 = outerCont.findViewById(R.id.closedEyes2);
        aaLips2 = outerCont.findViewById(R.id.aaLips2);
        RLips2 = outerCont.findViewById(R.id.RLips2);
        AHLips2 = outerCont.findViewById(R.id.AHLips2);
        OHLips2 = outerCont.findViewById(R.id.OHLips2);
        OOLips2 = outerCont.findViewById(R.id.OOLips2);
        ELips2 = outerCont.findViewById(R.id.ELips2);
        UHLips2 = outerCont.findViewById(R.id.UHLips2);
        leftHand2 = outerCont.findViewById(R.id.leftHand2);
        rightHand2 = outerCont.findViewById(R.id.rightHand2);
        smileLipsContainer = outerCont.findViewById(R.id.smileLipsContainer);
        smileLips2 = outerCont.findViewById(R.id.smileLips2);
        openLipContainer = outerCont.findViewById(R.id.openLipContainer);
        openLips2 = outerCont.findViewById(R.id.openLips2);
        topTeeth2 = outerCont.findViewById(R.id.topTeeth2);
        bottomTeeth2 = outerCont.findViewById(R.id.bottomTeeth2);
        upperteethShadow2 = outerCont.findViewById(R.id.upperteethShadow2);
        tongue2 = outerCont.findViewById(R.id.tongue2);
        beard2 = outerCont.findViewById(R.id.beard2);
        extendedChin2 = outerCont.findViewById(R.id.extendedChin2);
        wrinkleDisturbed2 = outerCont.findViewById(R.id.wrinkleDisturbed2);
        nose2 = outerCont.findViewById(R.id.nose2);
        clothesContainer = outerCont.findViewById(R.id.clothesContainer);
        kurta2 = outerCont.findViewById(R.id.kurta2);
        openLipCutOutShadow2 = outerCont.findViewById(R.id.openLipCutOutShadow2);
        openLipCutOut2 = outerCont.findViewById(R.id.openLipCutOut2);
        eyeContianer = outerCont.findViewById(R.id.eyeContianer);
        eyeWhite2 = outerCont.findViewById(R.id.eyeWhite2);
        hairForeground = outerCont.findViewById(R.id.hairForeground);
        hairTop = outerCont.findViewById(R.id.hairTop);
        // faceContainer holds the aboveHairContainer view.
        faceContainer = outerCont.findViewById(R.id.aboveHairContainer);
        aboveFaceContainer = outerCont.findViewById(R.id.aboveFaceContainer);
        aboveNeckContainer = outerCont.findViewById(R.id.aboveNeckContainer);
        aboveClothesContainer = outerCont.findViewById(R.id.aboveClothesContainer);

        // Mode 0 starts loading now; other modes load nothing here.
        if(avatarMode == 0) {
            loadAvatarLayout();
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every default bitmap is recycled, then the map is set to null, which tells the loader's
        // pending UI step to stop.
        if (bitmapCache != null) {
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isRecycled()) {
                    entry.getValue().recycle();
                }
            }
            bitmapCache = null;
        }
        // Per-sentence cue bitmaps are recycled the same way and the list is set to null, which
        // stops setAvatarLayout2.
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
        // Both calls only ask the runtime to collect garbage.
        System.gc();
        Runtime.getRuntime().gc();
        // Cancelling the timers stops any scheduled movement from touching views that no longer
        // exist.
        if (intervalTimer != null) {
            intervalTimer.cancel();
        }
        if (blinkingTimer != null) {
            blinkingTimer.cancel();
        }
        // All six idle-movement timers are cancelled when present.
        Timer[] randomTimers = {randomTimer1, randomTimer2, randomTimer3, randomTimer4, randomTimer5, randomTimer6};
        for (Timer randomTimer : randomTimers) {
            if (randomTimer != null) {
                randomTimer.cancel();
            }
        }
    }

    // sentenceId counts from 1 while the arrays count from 0. Idle movement stops first and the
    // head returns to center 300 ms later; onAudioPlaying then clears the flags again and starts
    // the timer.
    public void playCustomAudio(int sentenceId) {
        stopRandomMovement();
        try {
            JSONArray bankAudioSegments = audioSegments.getJSONArray(sentenceId - 1);
            for (int i = bankAudioSegments.length() - 1; i >= 0; i--) {
                if (bankAudioSegments.getJSONObject(i).has("isCompleted")) {
                    bankAudioSegments.getJSONObject(i).remove("isCompleted");
                }
            }
        } catch (JSONException e) {
        }
        onAudioPlaying(sentenceId - 1, "conversation");
    }

    // Hides the top teeth; used when a phone's upperTeeth value is lower.
    public void raiseUpperTeeth() {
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

    // Right-brow counterpart of leftBrowDown, reading the rightBrow section; its default -7
    // degrees turn opposite to the left brow's 7.
    public void rightBrowDown(int duration) {
        float browA = 0.0f;
        float browB = 0.5f;
        float browC = -7.0f;
        try {
            browA = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("x"));
            browB = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("y"));
            browC = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pivot is a fraction of the brow's own size.
        // The default of 0, 0.5 is the left edge at mid-height. This runs raiseʼs rotation in
        // reverse, from the degree back to 0.
        RotateAnimation rotate = new RotateAnimation(browC, 0.0f, Animation.RELATIVE_TO_SELF, browA, Animation.RELATIVE_TO_SELF, browB);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        if (avatarNumber == 1) {
            rightBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            rightBrow2.startAnimation(rotate);
        }
        // The flag is cleared for any avatarNumber, even when no view is animated.
        isrightBrowRaise = false;
    }

    public void rightBrowRaise(int duration) {
        float browA = 0.0f;
        float browB = 0.5f;
        float browC = -7.0f;
        try {
            browA = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("x"));
            browB = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("y"));
            browC = Float.parseFloat(animationDataObject.getJSONObject("rightBrow").getJSONObject("rotate").getString("degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rotation goes from 0 to the configured degree, -7 by default. rightBrowDown undoes it by
        // going from that degree back to 0.
        RotateAnimation rotate = new RotateAnimation(0.0f, browC, Animation.RELATIVE_TO_SELF, browA, Animation.RELATIVE_TO_SELF, browB);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        if (avatarNumber == 1) {
            rightBrow.startAnimation(rotate);
        } else if (avatarNumber == 2) {
            rightBrow2.startAnimation(rotate);
        }
        // The flag is set for any avatarNumber, even when no view is animated.
        isrightBrowRaise = true;
    }

    // Turns each layer from rotation_center back to 0 about its own center. The hair background
    // starts from half that angle, which equals the hairLayer angle rotateLeft and rotateRight
    // used only while the data keeps the 2:1 ratio of the defaults.
    public void rotateCenter(int duration) {
        View mFaceElements = faceElements;
        View mFaceCutOutTop = faceCutOutTop;
        View mHairLayers = hairLayers;
        View mHairBG = hairBG;
        View mFaceBase = faceBase;
        if (avatarNumber == 2) {
            mFaceElements = faceElements2;
            mFaceCutOutTop = faceContainer2;
            mHairLayers = hairLayers2;
            mHairBG = hairBG2;
            mFaceBase = faceBase2;
        }
        // The face group, hair layers, face base and cut-out share the full angle.
        mFaceElements.clearAnimation();
        System.out.println(CommonHelpers.newBuilder("rotation value").append(mFaceElements.getRotation()).toString());

        RotateAnimation rotate = new RotateAnimation(rotation_center, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        mFaceElements.startAnimation(rotate);

        RotateAnimation rotateHairLayers = new RotateAnimation(rotation_center, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        RotateAnimation rotateHairBg = new RotateAnimation(rotation_center / 2.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(rotation_center, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(rotation_center, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        rotateFlocks();
        // Reset so a later rotateCenter starts from 0.
        rotation_center = 0.0f;
    }

    // Turns the face group, hair layers, face base and cut-out to the allLayer angle and the hair
    // background to the hairLayer angle, -3 and -1.5 by default, each about its own center, and
    // keeps the angle for rotateCenter.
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
        // Defaults used when rotateLeft data is missing; the hair value is read after the face
        // value.
        float allLayer_degree = -3.0f;
        float hairLayer_degree = -1.5f;
        try {
            allLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateLeft").getString("allLayer_degree"));
            hairLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateLeft").getString("hairLayer_degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFaceElements.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        mFaceElements.startAnimation(rotate);

        // The hair layers use the face angle; only the background uses the smaller one.
        RotateAnimation rotateHairLayers = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        RotateAnimation rotateHairBg = new RotateAnimation(0.0f, hairLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        // rotateCenter starts from this angle.
        rotation_center = allLayer_degree;
        rotateFlocks();
    }

    // Same steps as rotateLeft with +3 and +1.5 by default; rotateLeftBase holds the face group.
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
        float allLayer_degree = 3.0f;
        float hairLayer_degree = 1.5f;
        try {
            allLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateRight").getString("allLayer_degree"));
            hairLayer_degree = Float.parseFloat(animationDataObject.getJSONObject("rotateRight").getString("hairLayer_degree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rotateLeftBase.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotateLeftBase.startAnimation(rotate);

        RotateAnimation rotateHairLayers = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairLayers.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairLayers.setDuration(duration);
        rotateHairLayers.setFillAfter(true);
        mHairLayers.startAnimation(rotateHairLayers);

        RotateAnimation rotateHairBg = new RotateAnimation(0.0f, hairLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateHairBg.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateHairBg.setDuration(duration);
        rotateHairBg.setFillAfter(true);
        mHairBG.startAnimation(rotateHairBg);

        mFaceBase.clearAnimation();
        RotateAnimation rotateBase = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBase.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateBase.setDuration(duration);
        rotateBase.setFillAfter(true);
        mFaceBase.startAnimation(rotateBase);

        mFaceCutOutTop.clearAnimation();
        RotateAnimation rotateCutOutTop = new RotateAnimation(0.0f, allLayer_degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCutOutTop.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateCutOutTop.setDuration(duration);
        rotateCutOutTop.setFillAfter(true);
        mFaceCutOutTop.startAnimation(rotateCutOutTop);
        System.out.println("typearr rotate right function ended");
        rotation_center = allLayer_degree;
    }

    // Finishes the avatar-2 setup: sizes every layer to the square, places each imageDataObject
    // entry by percentages, loads the cue replacement bitmaps per sentence, attaches mouth
    // settings to each phone, then shows the avatar and starts blinking and idle movement.
    public void setAvatarLayout2() {

        // onDestroyView has run, so nothing is laid out.
        if (bitmapCacheList == null) return;

        // Direct image children, and image children one level inside a RelativeLayout or
        // FrameLayout child, get the full square size and a hardware layer; deeper views are not
        // touched.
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


        // The container takes the square size; its parent is a RelativeLayout, hence the cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarContainer2.getLayoutParams();
        layoutParams.width = (int) (image_width * density_global);
        layoutParams.height = (int) (image_width * density_global);
        avatarContainer2.setLayoutParams(layoutParams);

        // Pixels per unit of the avatar's 400-unit reference size
        float scaleFactor = image_width * density_global / 400f;


        // Each known key names one avatar-2 view; unknown keys leave myImage null and are skipped.
        Iterator<String> keys = imageDataObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            View myImage = null;
            try {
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
                    // The clothes key also places every extra clothes layer with the same entry.
                    myImage = kurta2;
                    try {
                        for (int i = 0; i < clothesContainer.getChildCount(); i++) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clothesContainer.getChildAt(i).findViewById(R.id.imageItem).getLayoutParams();
                            params.topMargin = (int) (configObj.getDouble("top") * 800 / 100 * 0.5f * scaleFactor);
                            params.leftMargin = (int) (configObj.getDouble("left") * 800 / 100 * 0.5f * scaleFactor);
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
                    // The face shadow follows the placement of the faceCutOutTop entry.
                    myImage = faceCutOutTop2;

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
                // Placement is in percent, e.g. the default leftEye entry with top 37.25, left
                // 39.5 and width 2.875 on a 360 px square gives 134, 142 and 10 px.
                if (myImage != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myImage.getLayoutParams();

                    // A missing field throws: fields read before it are already written into
                    // params, but setLayoutParams is skipped.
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

        // Hair, chin, face groups and the open-lips container take the square size, so the rotate
        // methods' center pivots fall on the avatar's center.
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

        try {
            // Container for the newElement views of cues, sized to the square.
            customElementsContainer = (FrameLayout) outerCont.findViewById(R.id.customElementsContainer);
            FrameLayout.LayoutParams customElementsContainerParams = (FrameLayout.LayoutParams) customElementsContainer.getLayoutParams();
            customElementsContainerParams.width = (int) (image_width * density_global);
            customElementsContainerParams.height = (int) (image_width * density_global);
            customElementsContainer.setLayoutParams(customElementsContainerParams);

            if (bitmapCacheList == null) return;

            // Load the replacement bitmaps of each segment into its own map
            for (int i = 0; i < audioSegments.length(); i++) {
                if (bitmapCacheList == null) return;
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
                            // By default the file is image2 under images. With expressions the
                            // name comes from the layer's image in imageDataObject with that text
                            // inserted before .png, e.g. avatar2_leftbrowtemp.png and _up give
                            // avatar2_leftbrowtemp_up.png.
                            String path = mActivity.getFilesDir() + "/Advance Conversation Game/images/" + replaceArr.getJSONObject(k).getString("image2") + ".png";
                            if (replaceArr.getJSONObject(k).has("expressions"))
                                path = mActivity.getFilesDir() + "/Advance Conversation Game/images/" + imageDataObject.getJSONObject(replaceArr.getJSONObject(k).getString("image1"))
                                        .getString("image").replaceAll(".png", replaceArr.getJSONObject(k).getString("expressions") + ".png");

                            String avatarBaseAssetPath = path;

                            // Decoded at full size, with no scaling.
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = false;
                            opt.inDither         = false;
                            opt.inPurgeable      = true;
                            opt.inInputShareable = true;
                            opt.inTempStorage    = new byte[16 * 1024];

                            File f = new File(avatarBaseAssetPath);
                            FileInputStream inputStream = new FileInputStream(f);

                            try {
                                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                            } finally {
                                inputStream.close();
                            }

                            // Stored under image1; a missing file throws before this, so the map
                            // gets no entry for that item.
                            bitmapCacheList.get(i).put(replaceArr.getJSONObject(k).getString("image1"), bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // newElement gets the next index, saved in the item, and its own view in
                        // customElementsContainer.
                        if (replaceArr.getJSONObject(k).getString("image1").equalsIgnoreCase("newElement")) {
                            replaceArr.getJSONObject(k).put("index", customElementIndices.size());
                            View customView = LayoutInflater.from(mActivity).inflate(R.layout.conv_avatar_custom_image, customElementsContainer, false);
                            ImageView customImage = (ImageView) customView.findViewById(R.id.image);
                            customImage.setImageBitmap(bitmap);
                            // Hint hardware acceleration for image layers
                            customImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                            customElementsContainer.addView(customImage);
                            FrameLayout.LayoutParams customLayoutParams = (FrameLayout.LayoutParams) customImage.getLayoutParams();
                            // Without width, top and left are reference units, halved and scaled;
                            // with width they are percentages like the other layers. E.g. with a
                            // 0.9 scale, top 100 without width gives 45 px, and top 10 with width
                            // gives 36 px.
                            customLayoutParams.topMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("top")) * 0.5f * scaleFactor);
                            customLayoutParams.leftMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("left")) * 0.5f * scaleFactor);
                            int myWidth = (int) (image_width * density_global);
                            int myHeight = (int) (image_width * density_global);
                            if (replaceArr.getJSONObject(k).has("width")) {
                                customLayoutParams.topMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("top")) * 800 / 100 * 0.5f * scaleFactor);
                                customLayoutParams.leftMargin = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("left")) * 800 / 100 * 0.5f * scaleFactor);
                                myWidth = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("width")) / 100f * image_width * density_global);
                                myHeight = (int) (Integer.parseInt(replaceArr.getJSONObject(k).getString("height")) / 100f * image_width * density_global);

                            }
                            // Only positive sizes are applied.
                            if (myWidth > 0)
                                customLayoutParams.width = myWidth;
                            if (myHeight > 0)
                                customLayoutParams.height = myHeight;
                            customImage.setLayoutParams(customLayoutParams);
                            customViews.add(customImage);
                            customElementIndices.add(customElementIndices.size());
                        }
                        extraAssets.add(replaceArr.getJSONObject(k));
                    }
                    // The item, now holding its index, is written back so onAudioPlaying can read
                    // it.
                    singleLayerElement.put("replace", replaceArr);
                    audioSegments.getJSONArray(i).put(j, singleLayerElement);
                }
            }
            System.out.println("devuser extraAssetsArray:" + extraAssets.size());
            System.out.println("devuser FriendExpressionMappings:" + audioSegments.toString());
            System.out.println("devuser FriendPhoneMappings;" + avatarItemsArray.toString());

            for (int i = 0; i < avatarItemsArray.length(); i++) {
                for (int j = 0; j < avatarItemsArray.getJSONArray(i).length(); j++) {
                    // Normalize phoneme names before looking up their configuration
                    if(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AY")) {
                        // AY is played as EY, UW as UH, AX and AW as AH, and OY as OW, because
                        // avatarConfig has no entries under the original names.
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
                    // Slot 2 gets the config for the upper-cased phone name; onAudioPlaying reads
                    // the mouth settings from it.
                    avatarItemsArray.getJSONArray(i).getJSONArray(j).put(2, avatarConfig.getJSONObject(avatarItemsArray.getJSONArray(i).getJSONArray(j).getString(1).toUpperCase()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mode 1 shows the avatar after a further second; other modes show it at once.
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
        // Starts from the plain smile, then blinking and idle movement begin.
        neutralSmile();
        startBlinking();
        startRandomMovement();
    }

    // Stores a deep copy made by a text round trip, so the caller's array is not changed. Slot 2
    // of each item is filled only when setAvatarLayout2 runs afterwards.
    public void setPhonesMappingJSON(JSONArray avatarItems) {
        try {
            avatarItemsArray = new JSONArray(avatarItems.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    // Open mouth for A. Without a change key in shapeA the open lips are shown and squashed by the
    // scale data, 1 by 0.8 by default; with it, the aa lips image replaces every lip shape.
    public void shapeA() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    // A missing shapeA entry throws and counts as no change.
                    if (animationDataObject.getJSONObject("shapeA").has("change")) {
                        hasChange = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!hasChange) {
                    // Runs at once because this runnable is already on the UI thread.
                    clearMouthShapes();
                    View openLipsview = openLips;
                    View extendedChinView = extendedChin;

                    if (avatarNumber == 2) {
                        openLipsview = openLips2;
                        // A caricature scales the whole open-lips container; openLips2 is still
                        // made visible.
                        if (isAnimating) {
                            openLipsview = openLipContainer;
                        }
                        openLips2.setVisibility(View.VISIBLE);
                        extendedChinView = extendedChin2;
                    }
                    openLipsview.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();

                    float scaleX = 1.00f;
                    float scaleY = 0.80f;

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

                    // setPivotX and setPivotY take pixels, so these fractions put the pivot within
                    // a pixel of the top-left corner; the shifts below move the result as if
                    // scaled about the fraction. E.g. height 360, scale 0.8, pivot 0.5: shift 0.2
                    // × 360 × 0.5 = 36 px.
                    openLipsview.setPivotX(pivotX);
                    openLipsview.setPivotY(pivotY);
                    openLipsview.setScaleX(scaleX);
                    openLipsview.setScaleY(scaleY);

                    if (avatarNumber == 2) {
                        openLipsview.setTranslationX((1 - scaleX) * openLipsview.getWidth() * pivotX);
                        openLipsview.setTranslationY((1 - scaleY) * openLipsview.getHeight() * pivotY);
                    }

                    // The extended chin is hidden but shifted 1 dp.
                    extendedChinView.setVisibility(View.INVISIBLE);
                    extendedChinView.setTranslationY(1.0f * density_global);
                } else {
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Widest mouth: the open lips give way to the aa lips and the extended chin, and the bottom
    // teeth drop. With a change key only the aa lips image is shown.
    public void shapeAA() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    if (animationDataObject.getJSONObject("shapeAA").has("change")) {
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
                    // openLipContainer is shown whatever avatarNumber is.
                    openLipContainer.setVisibility(View.VISIBLE);
                    showAssestsOnOpenLips();
                    aaLipsview.setVisibility(View.VISIBLE);
                    extendedChinview.setVisibility(View.VISIBLE);
                    if (avatarNumber == 1) {
                        // The avatar-1 chin drops a fixed 7 dp.
                        extendedChinview.setTranslationY(7.0f * density_global);
                    } else if (avatarNumber == 2) {
                        // The avatar-2 chin default is 6 dp, replaced by shapeAA data: 2 dp in the
                        // default data, 4 in the caricature data.
                        float setY = 6.0f * density_global;
                        float setX = 0;
                        try {
                            setY = Float.parseFloat(animationDataObject.getJSONObject("shapeAA").getJSONObject("extendedChin").getString("y")) * density_global;
                            setX = Float.parseFloat(animationDataObject.getJSONObject("shapeAA").getJSONObject("extendedChin").getString("x")) * density_global;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        extendedChinview.setTranslationY(setY);
                        extendedChinview.setTranslationX(setX);

                    }
                    // Runs at once here, on the UI thread.
                    lowerdownLowerTeeth();
                } else {
                    HideAllLipShapes();
                    aaLips2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // E shape: wider and flatter open lips, 1.05 by 0.7 by default; with a change key the E lips
    // image is shown instead.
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

    // Same scaling path and defaults as shapeE under the shapeI key; with a change key the aa lips
    // image is shown.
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

    // Like shapeI with a 0.75 height by default and no chin step; with a change key the aa lips
    // image is shown.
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

    // Rounded mouth, 0.75 by 1 by default. The extended chin shows 3 dp down unless shapeO data
    // has an extendedChin entry, which is 1 dp in the default data; with a change key the OO lips
    // image is shown.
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
                extendedChinview.setVisibility(View.VISIBLE);
                // Default chin drop, replaced just below when the data has an entry.
                extendedChinview.setTranslationY(3.0f * density_global);

                try
                    {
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

    // Narrow mouth, 0.75 by 0.9 by default, with the chin at 2 dp unless shapeU data sets it,
    // which is 0 in the default data, and the bottom teeth lowered; with a change key the UH lips
    // image is shown.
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


    // Shows the avatar-2 tongue, teeth and teeth shadow whatever avatarNumber is; each open shape
    // calls it, and the timer's teeth and tongue steps, posted afterwards, then adjust them.
    public void showAssestsOnOpenLips() {
        tongue2.setVisibility(View.VISIBLE);
        topTeeth2.setVisibility(View.VISIBLE);
        bottomTeeth2.setVisibility(View.VISIBLE);
        upperteethShadow2.setVisibility(View.VISIBLE);
    }

    // Shows the frown wrinkles for the current avatar; hideFrown reverses it.
    public void showFrown() {
        if (avatarNumber == 1) {
            wrinkleDisturbed.setVisibility(View.VISIBLE);
        } else if (avatarNumber == 2) {
            wrinkleDisturbed2.setVisibility(View.VISIBLE);
        }
    }

    public void showupperteethShadow() {
        if (avatarNumber == 1) {
            upperteethShadow.setVisibility(View.VISIBLE);
        } else if (avatarNumber == 2) {
            upperteethShadow2.setVisibility(View.VISIBLE);
        }
    }


    public void rotateFlocks(){


    }

    @Override
    public void pageScrollStateChanged() {
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }


    // Smile: hides the open mouth with its teeth and tongue, then scales the smile lips from the
    // smile data. Whether to swap images instead is decided by the change key of the shapeU entry.
    public void smile() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean hasChange = false;
                try {
                    hasChange = animationDataObject.getJSONObject("shapeU").has("change");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!hasChange) {
                    View openL = openLips;
                    View smileL = smileLips;
                    if (avatarNumber == 2) {
                        openL = openLips2;
                        if(isAnimating){
                            openL = openLipContainer;
                        }
                        smileL = smileLipsContainer;
                    }
                    clearMouthShapes();
                    float scaleX = 1f;
                    float scaleY = 1f;
                    try {
                        scaleX = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale").getString("x"));
                        scaleY = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;
                    try {
                        pivotX = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale_pivot").getString("x"));
                        pivotY = Float.parseFloat(animationDataObject.getJSONObject("smile").getJSONObject("scale_pivot").getString("y"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // smileLips2 is shown for any avatar; for avatar 2 smileL is its container,
                    // which carries the scale.
                    smileLips2.setVisibility(View.VISIBLE);
                    smileL.setVisibility(View.VISIBLE);
                    smileL.setScaleX(scaleX);
                    smileL.setScaleY(scaleY);
                    smileL.setTranslationX(0f);
                    if (avatarNumber == 2) {
                        // shift so the scaled lips stay anchored at the pivot
                        smileL.setTranslationX((1 - scaleX) * smileL.getWidth() * pivotX);
                        smileL.setTranslationY((1 - scaleY) * smileL.getHeight() * pivotY);
                    }
                    // The open lips or their container are hidden.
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



    // Blinks every 3000 ms, or 2500 in mode 1, starting at once. A tick that finds the closed eyes
    // showing opens them; otherwise it closes them and reopens them 100 ms later, with the eye
    // container hidden while the lids show.
    public void startBlinking() {
        int duration = 3000;
        try {
            if (avatarMode == 1) {
                duration = 2500;
            }
            if (blinkingTimer != null) {
                blinkingTimer.cancel();
            }
            blinkingTimer = new Timer();
            blinkingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (avatarNumber == 1) {
                                    if (closedEyes.getVisibility() == View.VISIBLE) {
                                        closedEyes.setVisibility(View.GONE);
                                        eyeContianer.setVisibility(View.VISIBLE);
                                    } else {
                                        closedEyes.setVisibility(View.VISIBLE);
                                        eyeContianer.setVisibility(View.GONE);
                                        // The Handler is made on the UI thread, so the reopening
                                        // runs there.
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


    // Makes one move at random, then schedules RandomMovementTask 4000 ms later with the same
    // direction. The integer part of the random value picks the move: 1 looks left, 2 looks up, 3
    // rotates right; other values make none.
    public void startRandomMovement() {
        double randomLook = CommonHelpers.randomDouble(3, 1);
        int direction = (int) randomLook;
        if (direction == 1) {
            lookLeft(300);
        } else if (direction == 2) {
            lookUp(300);
        } else if (direction == 3) {
            rotateRight(300);
        }

        // Earlier timers are cancelled when randomTimer1 exists; any failure while cancelling is
        // ignored.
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
        randomTimer1.schedule(new RandomMovementTask(this, direction), 4000);

    }

    // Flips the left hand vertically, scale y 1 to -1, about 35% across and 42% down its own size
    // over 300 ms, and keeps it flipped; clearhandanimation undoes it.
    public void startlistening() {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, -1, Animation.RELATIVE_TO_SELF, 0.35f, Animation.RELATIVE_TO_SELF, 0.42f);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            leftHand2.startAnimation(scaleAnimation);
    }

    // Stops blinking and leaves the avatar-2 eyes open.
    public void stopBlinking() {
        if (blinkingTimer != null) {
            blinkingTimer.cancel();
            blinkingTimer = null;
        }
        closedEyes2.setVisibility(View.GONE);
        eyeContianer.setVisibility(View.VISIBLE);
    }

    // Cancels the idle timers, ignoring any that are missing, and returns the head to center 300
    // ms later. The Handler needs a thread with a Looper, such as the UI thread.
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



    // Hides the tongue; used for a phone whose tongue value is backward.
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

    // Shows the tongue; used for a phone whose tongue value is forward.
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


    // Static forms of tintBitmap and scaleColor that take the fragment.
    public static Bitmap tintBitmapOf(CAFragmentAvatar avatar, Bitmap inBitmap, int tintColor) {
        return avatar.tintBitmap(inBitmap, tintColor);
    }

    public static int scaleColorOf(CAFragmentAvatar avatar, int colorInt, float scale) {
        return avatar.scaleColor(colorInt, scale);
    }

    // Paints every non-transparent pixel of the bitmap in the tint colour
    public final Bitmap tintBitmap(Bitmap inBitmap, int tintColor)
    {
        // SRC_IN keeps each source pixel's alpha and replaces its color, so soft edges stay soft.
        // A new ARGB_8888 bitmap is drawn and the input is left as it is.
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        try {
            // A failure here, such as a null input or a zero size, is caught and the input is
            // returned.
            Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(inBitmap, 0, 0, paint);
            return outBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inBitmap;
    }

    // Reads from CustomAvatar/images, decodes at full size, then scales to a square 0.6 of the
    // screen width, e.g. 648 × 648 on 1080 px, ignoring the aspect ratio. A missing file is caught
    // and gives null.
    public static Bitmap decodeAvatarBitmap(CAFragmentAvatar avatar, String fileName) {
        String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;
        File f = new File(filePath);
        Bitmap b = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = false;
        o.inDither = false;
        o.inPurgeable=true;
        o.inInputShareable=true;
        o.inTempStorage=new byte[16 * 1024];
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }
            int width = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
            int height = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
            b = Bitmap.createScaledBitmap(b, width, height, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;

    }

    // Checks the same CustomAvatar/images path the loaders use; loadAvatarLayout asks it whether a
    // lip set has its own tongue file.
    public static boolean avatarFileExists(CAFragmentAvatar avatar, String fileName) {
        String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;
        System.out.println("jordann filePath1:" + avatar.avatarMode + "/" + filePath);
        return CommonHelpers.fileExists(filePath);
    }

    // Multiplies the RGB channels by scale, clamped to 255; alpha is kept
    public final int scaleColor(int colorInt, float scale) {
        int alpha = Color.alpha(colorInt);
        // E.g. scale 1.5 on red 200 gives 300, clamped to 255; scale 0.9 on 236 gives 212.
        int red = Math.round(Color.red(colorInt) * scale);
        int green = Math.round(Color.green(colorInt) * scale);
        int blue = Math.round(Color.blue(colorInt) * scale);
        int red1 = Math.min(red, 255);
        int green1 = Math.min(green, 255);
        int blue1 = Math.min(blue, 255);
        return Color.argb(alpha, red1, green1, blue1);
    }

    // Loads through Glide with no disk cache and blocks on get(). It returns null when there is no
    // activity, the fragment is not added, or the load fails.
    public static Bitmap loadAvatarBitmap(CAFragmentAvatar avatar, String fileName) {
        Bitmap theBitmap = null;
        if(avatar.mActivity != null){
            String filePath = avatar.mActivity.getFilesDir() + "/CustomAvatar/images/" + fileName;

            if(avatar.isAdded()){
                try {
                    int width = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
                    int height = (int) ((avatar.dpWidth_global * avatar.density_global)*0.6);
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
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


    // Undoes a cue's replace list: newElement views are hidden again and each named layer gets its
    // default bitmap from bitmapCache. Each item has its own try, so one bad item does not stop
    // the others.
    public final void applyElementImages(JSONArray animationArray) {
        for (int i = 0; i < animationArray.length(); i++) {
            try {
                if (animationArray.getJSONObject(i).getString("image1").equalsIgnoreCase("newElement")) {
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
