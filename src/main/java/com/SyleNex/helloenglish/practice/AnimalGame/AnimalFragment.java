/*
 * Builds one page of the animal game: it inflates the layout, sizes a trunk image from the screen
 * height, and reads a JSON item and an index from the fragment arguments. It then shows the item
 * either as its "word" in text or as a picture. The picture comes from a bundled drawable named
 * after the lowercased word if one exists, otherwise from a PNG under the host activity's save
 * folder, otherwise from the common images folder. Tapping the picture, or the page becoming
 * visible, plays a skew-and-jump animation; a tap also asks the host AnimalGameActivity to speak
 * the item at this index, so the fragment must be hosted by that activity.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class AnimalFragment extends CAFragment {

    public Activity activity;
    /**
     * Starts empty, so if the arguments carry no "data" the type lookup below throws, and neither
     * layout is changed.
     */
    public JSONObject animalData = new JSONObject();

    public RelativeLayout textLayout,imageLayout;
    public TextView animalNameView;
    public ImageView animalImage;
    /**
     * Screen height in dp and screen density, filled in onCreateView and read by the image
     * callbacks through the static getters; both stay 0 until then.
     */
    public float heightDp = 0,density = 0;
    /**
     * Position of this item, passed to playAnimalVoice on tap; defaults to 0 when the arguments
     * have no "index".
     */
    public int animalIndex = 0;

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = CommonHelpers.inflateLayout(container, R.layout.fragment_animal_game, container, false);
        activity = getActivity();
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // heightDp times density gives back the height in pixels. For a 1920 px screen at density
        // 3, heightDp is 640, so the trunk below gets 0.25 × 1920 = 480 px of height and 0.6 ×
        // 1920 = 1152 px of width.
        heightDp = metrics.heightPixels / density;
        int widthPixels = metrics.widthPixels;
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        textLayout = (RelativeLayout) view.findViewById(R.id.textLayout);
        animalImage = (ImageView) view.findViewById(R.id.animalImage);
        animalNameView = (TextView) view.findViewById(R.id.animalNameTv);

        Glide.with(activity).
                load(R.drawable.trunk).
                into((ImageView) view.findViewById(R.id.trunkImage));

        ((ImageView) view.findViewById(R.id.trunkImage)).getLayoutParams().height = (int)(heightDp*density*.25f);
        ((ImageView) view.findViewById(R.id.trunkImage)).getLayoutParams().width = (int)(heightDp*density*.6f);

        Bundle data = getArguments();
        if(data != null){
            if(data.containsKey("data")){
                try {
                    animalData = new JSONObject(data.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(data.containsKey("index")){
                animalIndex = data.getInt("index");
            }
            // Only an explicit false swaps the trunk for the stage drawable; a missing key keeps
            // the trunk.
            if (data.containsKey("isAnimalType") && !data.getBoolean("isAnimalType")) {
                Glide.with(activity).
                        load(R.drawable.swipinggame_stage).
                        into((ImageView) view.findViewById(R.id.trunkImage));
            }
        }

        try {
            // A missing "type" throws a JSONException that is caught at the outer catch, leaving
            // both layouts as inflated.
            if(animalData.getString("type").equalsIgnoreCase("text")){
                textLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                animalNameView.setText(animalData.getString("word"));
            }else if(animalData.getString("type").equalsIgnoreCase("asset")){
                textLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                try {
                    // Prefer a bundled drawable named after the word, else a downloaded image file.
                    if (getResources().getIdentifier(animalData.getString("word").toLowerCase(), "drawable", activity.getPackageName()) > 0) {
                        Glide.with(activity).
                                asBitmap().
                        load(getResources().getIdentifier(animalData.getString("word").toLowerCase(), "drawable", activity.getPackageName())).
                        into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                Bitmap image = (Bitmap) resource;
                                if(image != null){
                                    float heightDp = getHeightDp(AnimalFragment.this);
                                    // The image height is 40% of the screen height in pixels, and
                                    // the width keeps the bitmap's aspect ratio but is capped at
                                    // that height. On a 1920 px screen the height is 768; a
                                    // 400×200 bitmap gives 1536, capped to 768, while a 200×400
                                    // bitmap gives 384.
                                    int dp = (int)(heightDp * getDensity(AnimalFragment.this) * 0.4f);
                                    int widthDp = (image.getWidth()*dp/image.getHeight());
                                    animalImage.getLayoutParams().height = dp;
                                    animalImage.getLayoutParams().width = Math.min(dp, widthDp);
                                    animalImage.setImageBitmap(image);
                                }
                                animalImage.setImageBitmap(image);
                            }
                        });
                    }else{
                        // Builds files dir + GAME_SAVE_PATH + lowercased kid level + "/" + level
                        // number + "/", both values read from the host activity. If the word's PNG
                        // is not there, the common images path is used instead, and that path is
                        // not checked for the file.
                        String assetBasePath = activity.getFilesDir() + ((AnimalGameActivity) activity).GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(activity).toLowerCase() + "/" + ((AnimalGameActivity) activity).mLevelNumber + "/";
                        if (!(new File(assetBasePath + animalData.getString("word").toLowerCase() + ".png")).exists()) {
                            assetBasePath = CAUtility.COMMON_IMAGES_BASE_PATH;
                        }
                        Glide.with(activity).
                                asBitmap().
                        load(assetBasePath + animalData.getString("word").toLowerCase() + ".png").
                        into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                Bitmap image = (Bitmap) resource;
                                if(image != null){
                                    float heightDp = getHeightDp(AnimalFragment.this);
                                    int dp = (int)(heightDp * getDensity(AnimalFragment.this) * 0.4f);
                                    int widthDp = (image.getWidth()*dp/image.getHeight());
                                    animalImage.getLayoutParams().height = dp;
                                    animalImage.getLayoutParams().width = Math.min(dp, widthDp);
                                    animalImage.setImageBitmap(image);
                                }
                                animalImage.setImageBitmap(image);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch( OutOfMemoryError ex ) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(animalData.has("image")){

        }

        animalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same animation as in setVisibility, so a tap and a page becoming visible look
                // alike.
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.charectersskewandjump);
                animalImage.startAnimation(anim);
                ((AnimalGameActivity)activity).playAnimalVoice(animalIndex);
            }
        });

        CAUtility.setPatricFontToAllTextView(activity,view);
        return view;
    }

    /**
     * Hook from CAFragment; it touches animalImage, so onCreateView must have run first.
     */
    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printStringWithBoolean("debug visibility:",visible, System.out);
        if(visible){
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.charectersskewandjump);
            animalImage.startAnimation(anim);
        }
    }

    /**
     * Callback from CAFragment as a listener that viewpager scroll status changed
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Static accessors that the Glide callbacks use to read the enclosing fragment's heightDp and
     * density fields.
     */
    public static float getHeightDp(AnimalFragment fragment) {
        return fragment.heightDp;
    }

    public static float getDensity(AnimalFragment fragment) {
        return fragment.density;
    }
}
