package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

// Builds the avatar view of a conversation: sets up the avatar data and containers, then fills in the layout.
public class CAFragmentAvatar extends CAFragment {
    public ImageView AHLips2;
    public ImageView ELips2;
    public ImageView OHLips2;
    public ImageView OOLips2;
    public ImageView RLips2;
    public ImageView UHLips2;
    public FrameLayout faceContainer;
    public ImageView aaLips2;
    public FrameLayout avatarContainer2;
    public TextView avatarSpeakingText;
    public FrameLayout aboveFaceContainer;
    public ImageView beard2;
    public ImageView bottomTeeth2;
    public FrameLayout aboveNeckContainer;
    public ImageView chin2;
    public FrameLayout chinContainer2;
    public ImageView chinShadow2;
    public ImageView closedEyes2;
    public FrameLayout clothesContainer;
    public FrameLayout aboveClothesContainer;
    /**
     * Screen density and dp dimensions, set once in onCreateView.
     */
    public float density_global;
    public float dpHeight_global;
    public float dpWidth_global;
    public JSONObject avatarConfig;
    public ImageView extendedChin2;
    public FrameLayout eyeContianer;
    public ImageView eyeSocket2;
    public ImageView eyeSocketWiden2;
    public ImageView eyeWhite2;
    /**
     * Phone timings as nested arrays, one inner array per line of speech.
     */
    public JSONArray avatarItemsArray;
    public ImageView faceBase2;
    public FrameLayout faceContainer2;
    public ImageView faceCutOutTop2;
    public FrameLayout faceElements2;
    public ImageView faceShadow2;
    /**
     * Expression segments, nested the same way as avatarItemsArray.
     */
    public JSONArray audioSegments;
    public ImageView hairBG2;
    public ImageView hairForeground;
    public FrameLayout hairLayers2;
    public ImageView hairTop;
    /**
     * In dp, not pixels; see the worked example where it is computed.
     */
    public float image_width;
    public ImageView kurta2;
    public ImageView leftBrow2;
    public ImageView leftEye2;
    public ImageView leftHand2;
    public Activity mActivity;
    public ImageView neck2;
    public ImageView nose2;
    public FrameLayout openLipContainer;
    public ImageView openLipCutOut2;
    public ImageView openLipCutOutShadow2;
    public ImageView openLips2;
    public RelativeLayout outerCont;
    public JSONObject conversation;
    public ImageView rightBrow2;
    public ImageView rightEye2;
    public ImageView rightHand2;
    public View rootView;
    public ImageView smileLips2;
    public FrameLayout smileLipsContainer;
    public ImageView tongue2;
    public ImageView topTeeth2;
    public ImageView upperteethShadow2;
    public ImageView wrinkleDisturbed2;
    /**
     * Starts empty; replaced in turn by the built-in default, then avatar.json, then caricature
     * data when isAnimating.
     */
    public JSONObject imageDataObject = new JSONObject();
    public JSONObject animationDataObject = new JSONObject();
    public String avatarLogoName = "AvatarLogo";
    /**
     * Values other than 0 and 1 load no background and no layout here.
     */
    public int avatarMode = 0;     //0:=friend, 1:=me
    /**
     * True once caricature data has been chosen for the current mode.
     */
    public boolean isAnimating = false;
    public JSONObject defaultAvatarData = new JSONObject();
    public JSONObject defaultCaricatureData = new JSONObject();
    public JSONObject browData = new JSONObject();
    public JSONObject femaleDefaultAvatar = new JSONObject();
    public JSONObject avatarPresets = new JSONObject();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflate(container, R.layout.fragment_conversation_avatar, container, false);
        // getActivity() is non-null while onCreateView runs, since the fragment is attached; it
        // supplies the files dir and window used below.
        mActivity = getActivity();
        // Stays null unless background_type is "2".
        Bitmap bgImg = null;
        try {
            // Built-in default, used when no avatar.json can be read. Each image entry has a file
            // name and a top/left/width/height box. Most layers use the full 0,0,100,100 box; only
            // eyes and brows have their own, e.g. leftEye at top 37.25, left 39.5, size 2.875.
            // "animation" holds mouth-shape scales with pivots, brow rotations, and whole-head,
            // hair and eye offsets for the look, face and rotate moves. Numbers are stored as
            // strings.
            defaultAvatarData = new JSONObject("{ \"images\": { \"hairBG\": { \"image\": \"avatar2_hair_background.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"neck\": { \"image\": \"avatar2_neck_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocketWiden\": { \"image\": \"avatar2_eye_socket_widen.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"frown\": { \"image\": \"avatar2_frown.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"kurta\": { \"image\": \"avatar2_kurta.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"nose\": { \"image\": \"avatar2_nose.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOutShadow\": { \"image\": \"avatar2_openlips_cutout_inner_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOut\": { \"image\": \"avatar2_skin_around_lipstemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"faceCutOutTop\": { \"image\": \"avatar2_facecutout_base_copy_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chin\": { \"image\": \"avatar2_normal_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chinShadow\": { \"image\": \"avatar2_chin_shadow_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 37.25, \"left\": 39.5, \"width\": 2.875, \"height\": 2.875 }, \"rightEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 36.875, \"left\": 52.5, \"width\": 2.875, \"height\": 2.875 }, \"eyeSocket\": { \"image\": \"avatar2_eye_socket.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"closedEyes\": { \"image\": \"avatar2_closed_eyes.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftBrow\": { \"image\": \"avatar2_leftbrowtemp.png\", \"top\": 33, \"left\": 35, \"width\": 11.5, \"height\": 4.25 }, \"rightBrow\": { \"image\": \"avatar2_rightbrowtemp.png\", \"top\": 32.5, \"left\": 49.375, \"width\": 11.5, \"height\": 4.875 }, \"tongue\": { \"image\": \"avatar2_tonguetemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"bottomTeeth\": { \"image\": \"avatar2_bottom_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"upperteethShadow\": { \"image\": \"avatar2_top_teeth_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"topTeeth\": { \"image\": \"avatar2_top_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLips\": { \"image\": \"avatar2_open_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"smileLips\": { \"image\": \"avatar2_smile_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"aaLips\": { \"image\": \"avatar2_aa_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"extendedChin\": { \"image\": \"avatar2_aa_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeWhite\": { \"image\": \"avatar2_eye_white.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairForeground\": { \"image\": \"avatar2_hair_foreground_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 } }, \"animation\": { \"shapeAA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"2\" } }, \"shapeA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeE\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeI\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeIY\": { \"scale\": { \"x\": \"1.05\", \"y\": \".75\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"shapeO\": { \"scale\": { \"x\": \".75\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"1\" } }, \"shapeU\": { \"scale\": { \"x\": \".75\", \"y\": \".9\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"0\" } }, \"smile\": { \"scale\": { \"x\": \"1\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"neutralSmile\": { \"scale\": { \"x\": \".9\", \"y\": \"1.05\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".5\" } }, \"leftBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"7\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-7\" } }, \"emphasis\": { \"leftBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-2\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"2\" } } }, \"rotateLeft\": { \"allLayer_degree\": \"-3\", \"hairLayer_degree\": \"-1.5\" }, \"rotateRight\": { \"allLayer_degree\": \"3\", \"hairLayer_degree\": \"1.5\" }, \"lookLeft\": { \"allLayer_translateX\": \"-5\", \"hairLayer_translateX\": \"-4\", \"leftEyeLayer_translateX\": \"-2\", \"rightEyeLayer_translateX\": \"-2\" }, \"lookRight\": { \"allLayer_translateX\": \"5\", \"hairLayer_translateX\": \"4\", \"leftEyeLayer_translateX\": \"2\", \"rightEyeLayer_translateX\": \"2\" }, \"lookDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\", \"leftEyeLayer_translateY\": \"2\", \"rightEyeLayer_translateY\": \"2\" }, \"lookUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\", \"leftEyeLayer_translateY\": \"-1\", \"rightEyeLayer_translateY\": \"-1\" }, \"faceDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\" }, \"faceUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\" } } }");

            // Caricature fallback. Every layer, eyes and brows included, uses the full box top 0,
            // left 0, width 100, height 100. Mouth scales pivot at y .705 instead of .5. Brows
            // rotate about .47 and .53 instead of the box edges. extendedChin offsets are 4, 3 and
            // 2 instead of 2, 1 and 0.
            defaultCaricatureData = new JSONObject("{ \"images\": {  \"hairBG\": { \"image\": \"avatar2_hair_background.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"neck\": { \"image\": \"avatar2_neck_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocketWiden\": { \"image\": \"avatar2_eye_socket_widen.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"frown\": { \"image\": \"avatar2_frown.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"kurta\": { \"image\": \"avatar2_kurta.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"nose\": { \"image\": \"avatar2_nose.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOutShadow\": { \"image\": \"avatar2_openlips_cutout_inner_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOut\": { \"image\": \"avatar2_skin_around_lipstemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"faceCutOutTop\": { \"image\": \"avatar2_facecutout_base_copy_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chin\": { \"image\": \"avatar2_normal_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chinShadow\": { \"image\": \"avatar2_chin_shadow_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"rightEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocket\": { \"image\": \"avatar2_eye_socket.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"closedEyes\": { \"image\": \"avatar2_closed_eyes.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftBrow\": { \"image\": \"avatar2_leftbrowtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"rightBrow\": { \"image\": \"avatar2_rightbrowtemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"tongue\": { \"image\": \"avatar2_tonguetemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"bottomTeeth\": { \"image\": \"avatar2_bottom_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"upperteethShadow\": { \"image\": \"avatar2_top_teeth_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"topTeeth\": { \"image\": \"avatar2_top_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLips\": { \"image\": \"avatar2_open_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"smileLips\": { \"image\": \"avatar2_smile_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"aaLips\": { \"image\": \"avatar2_aa_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"extendedChin\": { \"image\": \"avatar2_aa_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeWhite\": { \"image\": \"avatar2_eye_white.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairForeground\": { \"image\": \"avatar2_hair_foreground_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 } }, \"animation\": { \"shapeAA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"4\" } }, \"shapeA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeE\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeI\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeIY\": { \"scale\": { \"x\": \"1.05\", \"y\": \".75\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"shapeO\": { \"scale\": { \"x\": \".75\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"3\" } }, \"shapeU\": { \"scale\": { \"x\": \".75\", \"y\": \".9\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"2\" } }, \"smile\": { \"scale\": { \"x\": \"1\", \"y\": \"1\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"neutralSmile\": { \"scale\": { \"x\": \".9\", \"y\": \"1.05\" }, \"scale_pivot\": { \"x\": \".5\", \"y\": \".705\" } }, \"leftBrow\": { \"rotate\": { \"x\": \".47\", \"y\": \".47\", \"degree\": \"7\" } }, \"rightBrow\": { \"rotate\": { \"x\": \".53\", \"y\": \".47\", \"degree\": \"-7\" } }, \"emphasis\": { \"leftBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-2\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"2\" } } }, \"rotateLeft\": { \"allLayer_degree\": \"-3\", \"hairLayer_degree\": \"-1.5\" }, \"rotateRight\": { \"allLayer_degree\": \"3\", \"hairLayer_degree\": \"1.5\" }, \"lookLeft\": { \"allLayer_translateX\": \"-5\", \"hairLayer_translateX\": \"-4\", \"leftEyeLayer_translateX\": \"-2\", \"rightEyeLayer_translateX\": \"-2\" }, \"lookRight\": { \"allLayer_translateX\": \"5\", \"hairLayer_translateX\": \"4\", \"leftEyeLayer_translateX\": \"2\", \"rightEyeLayer_translateX\": \"2\" }, \"lookDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\", \"leftEyeLayer_translateY\": \"2\", \"rightEyeLayer_translateY\": \"2\" }, \"lookUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\", \"leftEyeLayer_translateY\": \"-2\", \"rightEyeLayer_translateY\": \"-2\" }, \"faceDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\" }, \"faceUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\" } } }");
            // Picked before the file read so that a missing avatar.json still leaves usable data.
            // If this parse failed, both objects would stay empty.
            imageDataObject = defaultAvatarData.getJSONObject("images");
            animationDataObject = defaultAvatarData.getJSONObject("animation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            browData = new JSONObject("{\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 2.png\",\"show_title\":\"hair\",\"color\":\"#000000\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"gender\":\"male\",\"age\":36.7,\"clothes\":{\"image\":\"Cloth2.png\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE01.jpeg\"}");
            femaleDefaultAvatar = new JSONObject("{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 3.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"6_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 4.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"}}");
            avatarPresets = new JSONObject("{\"avatar_fyfd\":{\"face\":{\"image\":\"Face Shape 3.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"13_front.png\",\"show_title\":\"hair\",\"color\":\"#000000\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#DB7356\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"gender\":\"female\",\"age\":27.2,\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\"},\"avatar_mofm\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"beard\":{\"image\":\"Beard13.png\",\"show_title\":\"beard\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#483e37\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_mofb\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#ecac92\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"beard\":{\"image\":\"Beard6.png\",\"show_title\":\"beard\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#483e37\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fodb\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\",\"color\":\"#c38062\"},\"hair\":{\"image\":\"11_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#B07358\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth6.png\",\"show_title\":\"clothes\",\"color\":\"#f3805f\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27,\"accessories\":{\"bindi\":{\"image\":\"Bindi.png\",\"layer\":\"aboveface\",\"show_title\":\"bindi\"}}},\"avatar_myfl\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 10.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"show_title\":\"clothes\",\"color\":\"#a41d41\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fyfn\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"12_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#a41d41\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_mydr\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 1.png\",\"color\":\"#c38062\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 12.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#B07358\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#2b3e50\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_fofn\":{\"gender\":\"female\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"7_front.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 3.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip1.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth7.png\",\"show_title\":\"clothes\",\"color\":\"#ea3469\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27},\"avatar_myfn\":{\"gender\":\"male\",\"face\":{\"image\":\"Face Shape 2.png\",\"show_title\":\"face\"},\"hair\":{\"image\":\"Hair 11.png\",\"show_title\":\"hair\"},\"eye\":{\"image\":\"Eye balls.png\",\"color\":\"#000000\",\"show_title\":\"eye\"},\"eye_brows\":{\"image\":\"Eye Brow 1.png\",\"show_title\":\"eye_brows\"},\"lips\":{\"image\":\"Lip2.png\",\"show_title\":\"lips\",\"color\":\"#1A000000\"},\"nose\":{\"image\":\"Nose1.png\",\"show_title\":\"nose\"},\"clothes\":{\"image\":\"Cloth1.png\",\"color\":\"#ee4532\",\"show_title\":\"clothes\"},\"image\":\"https://storage.example/English-App/UserData/avatar_reference_image/SAMPLE02.jpeg\",\"age\":27}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getArguments() must return a bundle here. "index" picks the mode and stays 0 (friend)
        // when absent.
        Bundle arg = getArguments();
        if (arg.containsKey("index"))
            avatarMode = arg.getInt("index");

        if (arg.containsKey("conversation")) {
            try {
                conversation = new JSONObject(arg.getString("conversation"));
                avatarLogoName = conversation.optString("avatar");
                avatarLogoName = "AvatarLogo";

                if (conversation != null) {
                    // Once "conversation" parses, both arrays are non-null (empty at worst), so
                    // the built-in sample arrays further down are used only when the bundle has no
                    // "conversation" or its text is not valid JSON.
                    avatarItemsArray = new JSONArray();
                    audioSegments = new JSONArray();
                    if (avatarMode == 0) {
                        // optString returns "" for a missing key, and new JSONArray("") throws. So
                        // a conversation without FriendPhoneMappings jumps straight to the catch:
                        // both arrays stay empty and the folder name stays "AvatarLogo". If only
                        // FriendExpressionMappings is missing, the phone array is already set when
                        // the throw happens.
                        avatarItemsArray = new JSONArray(conversation.optString("FriendPhoneMappings"));
                        audioSegments = new JSONArray(conversation.optString("FriendExpressionMappings"));
                        // Only friend mode lets the conversation's "avatar" value survive as the
                        // folder name used to read avatar.json below. In mode 1 the name always
                        // ends up as "AvatarLogo".
                        if( conversation.has("avatar")) {
                            avatarLogoName = conversation.optString("avatar");
                        }

                    } else if (avatarMode == 1) {
                        // Unlike the friend branch, each key is checked before parsing, so a
                        // missing one only leaves that array empty and does not skip the rest of
                        // the branch.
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
                // Parse errors are printed only in debug mode.
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        // Prints to stdout on every create, whatever the debug setting.
        System.out.println("devtester avatarPackage:" + avatarMode + "/" + avatarLogoName);
        try {
            // Per-avatar data is read from <files dir>/Advance Conversation
            // Game/<avatarLogoName>/avatar.json and replaces the built-in default. If reading or
            // parsing fails, the default chosen above stays. If the file parses but has no
            // "animation", images come from the file and animation stays built-in, because images
            // is assigned first. If it has no "images", defaultAvatarData holds the file content
            // but both data objects keep the built-in values.
            defaultAvatarData = new JSONObject(CAUtility.readFile(mActivity.getFilesDir() + "/Advance Conversation Game/" + avatarLogoName + "/avatar.json"));

            imageDataObject = defaultAvatarData.getJSONObject("images");
            animationDataObject = defaultAvatarData.getJSONObject("animation");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        avatarSpeakingText = rootView.findViewById(R.id.avatarSpeakingText);
        outerCont = rootView.findViewById(R.id.avatarOuterContainer);
        // Hidden here; nothing in this method makes it visible again.
        outerCont.setVisibility(View.INVISIBLE);
        // The background gets its own hardware layer so the large bitmap is drawn from a cached
        // texture.
        rootView.findViewById(R.id.avatarBG).setLayerType(View.LAYER_TYPE_HARDWARE, null);

        View v;
        LayoutInflater vi = LayoutInflater.from(mActivity);
        // Inflated against outerCont to get its layout params, then added by hand since
        // attachToRoot is false.
        v = vi.inflate(R.layout.conv_avatar2, outerCont, false);
        outerCont.addView(v);

        // Density from the fragment's resources; the pixel sizes come from the window's default
        // display, so both are needed to get dp values.
        density_global = getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(mActivity.getWindowManager().getDefaultDisplay());
        // Converts pixels to dp so that sizes scale with screen density.
        dpHeight_global = (displayMetrics.heightPixels) / (density_global);
        dpWidth_global = displayMetrics.widthPixels / density_global;
        // Avatar size in dp: half the screen width, capped by the screen height. E.g. 1080x2340 px
        // at density 2.75 gives 392.7 x 850.9 dp, so image_width = min(196.4, 850.9) = 196.4.
        image_width = Math.min(dpWidth_global / 2, dpHeight_global);

        if(avatarMode == 0) {
            if(conversation!=null && conversation.has("friend_avatar_type")) {
                try {
                    // Only the string "2" (case-insensitive) selects caricature data and sets
                    // isAnimating. Any other value keeps the avatar.json or default data and
                    // leaves isAnimating false.
                    if (conversation.getString("friend_avatar_type").equalsIgnoreCase("2")) {
                        isAnimating = true;
                        if (conversation.has("avatar")) {
                            // Here the "avatar" string is parsed as JSON text; the same key
                            // supplied the folder name above. If it is not valid JSON, the
                            // exception leaves the file or default data in place while isAnimating
                            // is already true. A missing "images" or "animation" part falls back
                            // to the caricature set, one part at a time.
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
                if (conversation.has("background_type") && conversation.getString("background_type").equalsIgnoreCase("2")) {
                    // dp width times density gives back the screen width in pixels, e.g. 392.7 dp
                    // * 2.75 = 1080. Float rounding can push it just below, and the int cast then
                    // truncates.
                    float size = (dpWidth_global * density_global);
                    try {
                        // The file is <files dir>/Advance Conversation
                        // Game/images/<background>.png, decoded at a square size of about the
                        // screen width. If the file is missing, bgImg stays null and the next line
                        // clears the view's image.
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
            if(conversation.has("my_avatar_type")) {
                try {
                   // In mode 1 isAnimating depends only on this key; if the key is absent it keeps
                   // its initial false.
                   isAnimating = conversation.getString("my_avatar_type").equalsIgnoreCase("2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only caricature mode replaces the data here. Otherwise the avatar.json or built-in
            // default data stays.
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
                if (conversation.has("background_type") && conversation.getString("background_type").equalsIgnoreCase("2")) {
                    float size = (dpWidth_global * density_global);
                    try {
                        // Mode 1 reads "my_background" instead of "background" and never applies a
                        // blur.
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
            // Maps each phone code to a mouth shape and to upper teeth, lower teeth and tongue
            // states. "NA" marks a part the phone does not set. B, M and P use the NEUTRAL mouth
            // shape.
            avatarConfig = new JSONObject("{ \"AA\":{\"mouthShape\":\"AA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AE\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AH\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"AO\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"EH\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"ER\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"EY\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"IH\":{\"mouthShape\":\"I\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"IY\":{\"mouthShape\":\"IY\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"OW\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"UH\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"UV\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"B\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"CH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"D\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"DH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"DX\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"F\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"G\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"HH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"JH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"K\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"},\"L\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"M\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"N\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"NG\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"},\"P\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"},\"R\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"S\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"SH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"T\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"},\"TH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"},\"V\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"W\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"Y\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"},\"Z\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"forward\"},\"ZH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"} }");
            // The samples below apply only when the arrays are still null, i.e. no usable
            // "conversation". A conversation whose mappings are missing gets empty arrays instead.
            if (avatarItemsArray == null) {
                // Sample phone timings: one inner array per line of speech. Each entry has a
                // "start" string that rises within its array and a phone code. AY, UW and AW
                // appear here but have no entry in avatarConfig.
                avatarItemsArray = new JSONArray("[[{\"start\":\"400\",\"phone\":\"HH\"},{\"start\":\"523\",\"phone\":\"AY\"},{\"start\":\"780\",\"phone\":\"AY\"},{\"start\":\"1080\",\"phone\":\"AE\"},{\"start\":\"1232\",\"phone\":\"M\"},{\"start\":\"1320\",\"phone\":\"R\"},{\"start\":\"1401\",\"phone\":\"EY\"},{\"start\":\"1563\",\"phone\":\"K\"},{\"start\":\"1644\",\"phone\":\"HH\"},{\"start\":\"1725\",\"phone\":\"AA\"}],[{\"start\":\"590\",\"phone\":\"M\"},{\"start\":\"643\",\"phone\":\"EY\"},{\"start\":\"760\",\"phone\":\"AY\"},{\"start\":\"810\",\"phone\":\"N\"},{\"start\":\"860\",\"phone\":\"OW\"},{\"start\":\"970\",\"phone\":\"Y\"},{\"start\":\"1047\",\"phone\":\"UH\"},{\"start\":\"1201\",\"phone\":\"R\"},{\"start\":\"1290\",\"phone\":\"N\"},{\"start\":\"1360\",\"phone\":\"EY\"},{\"start\":\"1500\",\"phone\":\"M\"},{\"start\":\"1580\",\"phone\":\"P\"},{\"start\":\"1682\",\"phone\":\"L\"},{\"start\":\"1784\",\"phone\":\"IY\"},{\"start\":\"1988\",\"phone\":\"Z\"}],[{\"start\":\"420\",\"phone\":\"N\"},{\"start\":\"505\",\"phone\":\"AY\"},{\"start\":\"675\",\"phone\":\"S\"},{\"start\":\"770\",\"phone\":\"T\"},{\"start\":\"816\",\"phone\":\"UW\"},{\"start\":\"920\",\"phone\":\"M\"},{\"start\":\"990\",\"phone\":\"IY\"},{\"start\":\"1130\",\"phone\":\"T\"},{\"start\":\"1210\",\"phone\":\"Y\"},{\"start\":\"1256\",\"phone\":\"UW\"},{\"start\":\"1360\",\"phone\":\"R\"},{\"start\":\"1440\",\"phone\":\"AA\"},{\"start\":\"1600\",\"phone\":\"V\"},{\"start\":\"1680\",\"phone\":\"IY\"}],[{\"start\":\"360\",\"phone\":\"ER\"},{\"start\":\"400\",\"phone\":\"Y\"},{\"start\":\"436\",\"phone\":\"UW\"},{\"start\":\"520\",\"phone\":\"F\"},{\"start\":\"580\",\"phone\":\"R\"},{\"start\":\"640\",\"phone\":\"AH\"},{\"start\":\"760\",\"phone\":\"M\"},{\"start\":\"830\",\"phone\":\"D\"},{\"start\":\"920\",\"phone\":\"EH\"},{\"start\":\"1100\",\"phone\":\"L\"},{\"start\":\"1190\",\"phone\":\"IY\"}],[{\"start\":\"500\",\"phone\":\"S\"},{\"start\":\"756\",\"phone\":\"OW\"},{\"start\":\"1320\",\"phone\":\"W\"},{\"start\":\"1385\",\"phone\":\"EH\"},{\"start\":\"1515\",\"phone\":\"R\"},{\"start\":\"1590\",\"phone\":\"AA\"},{\"start\":\"1642\",\"phone\":\"R\"},{\"start\":\"1680\",\"phone\":\"Y\"},{\"start\":\"1730\",\"phone\":\"UW\"},{\"start\":\"1840\",\"phone\":\"F\"},{\"start\":\"1932\",\"phone\":\"R\"},{\"start\":\"2024\",\"phone\":\"AH\"},{\"start\":\"2208\",\"phone\":\"M\"}],[{\"start\":\"320\",\"phone\":\"AY\"},{\"start\":\"480\",\"phone\":\"AE\"},{\"start\":\"540\",\"phone\":\"M\"},{\"start\":\"580\",\"phone\":\"F\"},{\"start\":\"642\",\"phone\":\"R\"},{\"start\":\"704\",\"phone\":\"AH\"},{\"start\":\"828\",\"phone\":\"M\"},{\"start\":\"900\",\"phone\":\"AH\"},{\"start\":\"980\",\"phone\":\"T\"},{\"start\":\"1082\",\"phone\":\"AW\"},{\"start\":\"1286\",\"phone\":\"N\"},{\"start\":\"1400\",\"phone\":\"IH\"},{\"start\":\"1500\",\"phone\":\"N\"},{\"start\":\"1560\",\"phone\":\"R\"},{\"start\":\"1648\",\"phone\":\"AA\"},{\"start\":\"1824\",\"phone\":\"JH\"},{\"start\":\"1912\",\"phone\":\"AH\"},{\"start\":\"2088\",\"phone\":\"S\"},{\"start\":\"2176\",\"phone\":\"TH\"},{\"start\":\"2264\",\"phone\":\"AA\"},{\"start\":\"2440\",\"phone\":\"N\"}],[{\"start\":\"630\",\"phone\":\"AH\"},{\"start\":\"744\",\"phone\":\"L\"},{\"start\":\"801\",\"phone\":\"W\"},{\"start\":\"858\",\"phone\":\"AH\"},{\"start\":\"972\",\"phone\":\"R\"}],[{\"start\":\"400\",\"phone\":\"Y\"},{\"start\":\"500\",\"phone\":\"EH\"},{\"start\":\"700\",\"phone\":\"S\"},{\"start\":\"810\",\"phone\":\"IH\"},{\"start\":\"922\",\"phone\":\"T\"},{\"start\":\"990\",\"phone\":\"IH\"},{\"start\":\"1390\",\"phone\":\"Z\"}],[{\"start\":\"450\",\"phone\":\"SH\"},{\"start\":\"582\",\"phone\":\"UH\"},{\"start\":\"846\",\"phone\":\"R\"},{\"start\":\"990\",\"phone\":\"G\"},{\"start\":\"1066\",\"phone\":\"R\"},{\"start\":\"1142\",\"phone\":\"EY\"},{\"start\":\"1294\",\"phone\":\"T\"},{\"start\":\"1380\",\"phone\":\"T\"},{\"start\":\"1435\",\"phone\":\"AO\"},{\"start\":\"1545\",\"phone\":\"K\"},{\"start\":\"1600\",\"phone\":\"IH\"},{\"start\":\"1710\",\"phone\":\"NG\"},{\"start\":\"1780\",\"phone\":\"T\"},{\"start\":\"1833\",\"phone\":\"IH\"},{\"start\":\"1950\",\"phone\":\"Y\"},{\"start\":\"2056\",\"phone\":\"UW\"}]]");
            }
            if (audioSegments == null) {
                // Sample expression segments: one inner array per line, each segment with start
                // and end strings and a list of types among "emph", "frown", "lbr" and "rbr". This
                // sample has 11 inner arrays; the phone sample has 9.
                audioSegments = new JSONArray("[ [{ \"start\": \"100\", \"end\": \"2000\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"1200\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"1200\", \"type\": [\"lbr\", \"rbr\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\", \"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"lbr\", \"rbr\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\", \"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"emph\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"frown\"] }], [{ \"start\": \"100\", \"end\": \"600\", \"type\": [\"lbr\", \"rbr\"] }] ]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // These lookups search the conv_avatar2 views added to outerCont above, so they must run
        // after that addView.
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
        // The id keeps the spelling "eyeContianer" used in the layout.
        eyeContianer = outerCont.findViewById(R.id.eyeContianer);
        eyeWhite2 = outerCont.findViewById(R.id.eyeWhite2);
        hairForeground = outerCont.findViewById(R.id.hairForeground);
        hairTop = outerCont.findViewById(R.id.hairTop);
        // faceContainer holds the view with id aboveHairContainer, not faceContainer2.
        faceContainer = outerCont.findViewById(R.id.aboveHairContainer);
        aboveFaceContainer = outerCont.findViewById(R.id.aboveFaceContainer);
        aboveNeckContainer = outerCont.findViewById(R.id.aboveNeckContainer);
        aboveClothesContainer = outerCont.findViewById(R.id.aboveClothesContainer);

        // Only friend mode fills in the layout here. In mode 1 the views are found but not laid
        // out by this method, and any other mode value skips both branches.
        if(avatarMode == 0) {
            loadAvatarLayout();
        }

        return rootView;
    }



}
