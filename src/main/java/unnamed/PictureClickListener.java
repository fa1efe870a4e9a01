/*
 * Handles a tap on one picture in the picture-identification game. A second tap on an
 * already-found picture only replays its sound. A first tap marks the question done, moves the
 * tap-hand hint to the next unfound picture, and plays the word's sound. It also pops up the word
 * as a title, swaps in the picture's image, shows a glow celebration centred on the picture, and
 * counts progress. When every question is found, it schedules the end animation. Positions come
 * from each question's top, left, width and height, all given as percentages of the screen.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONException;

public class PictureClickListener implements View.OnClickListener {
    /**
     * Game whose questions array, screen sizes, density, counters and celebration layout this
     * listener reads and updates.
     */
    public final PictureIdentification activity;
    /**
     * The tapped picture's view; it receives the new image and the pulse animation.
     */
    public final ImageView image;
    /**
     * Position of this picture's entry in the questions array.
     */
    public final int index;

    public PictureClickListener(PictureIdentification activity, int i, ImageView imageView) {
        this.activity = activity;
        this.index = i;
        this.image = imageView;
    }

    @Override
    public void onClick(View view) {
        System.out.println("jdoe onclick");
        try {
            // put(true) stores a Boolean, which getString renders as "true", so a picture tapped
            // before matches here.
            if (this.activity.questions.getJSONObject(this.index).has("isCompleted")) {
                if (this.activity.questions.getJSONObject(this.index).getString("isCompleted").equalsIgnoreCase("true")) {
                    // Already found: only replay the sound
                    try {
                        // Looks the sound up as a raw resource by name, then by name + "_sound".
                        // If both return 0, it plays by name; for "cat" it tries cat, then
                        // cat_sound, then the name itself.
                        int soundId = this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("sound").trim(), "raw", this.activity.getPackageName());
                        System.out.println("jdoe res:" + soundId);
                        if (soundId == 0) {
                            soundId = this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("sound").trim() + "_sound", "raw", this.activity.getPackageName());
                        }
                        if (soundId == 0) {
                            NewMainActivity.startMediaPlayer1ByName(this.activity.questions.getJSONObject(this.index).getString("sound").trim());
                        } else {
                            NewMainActivity.startMediaPlayer1(soundId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // Marking the question first makes any later tap take the replay branch above. If JSON
            // access fails, the flag may be missing and the tap is handled as new.
            this.activity.questions.getJSONObject(this.index).put("isCompleted", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stops the current hint before a new one is chosen.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        int i = 0;
        // Finds the first question without an isCompleted key and shows the hand at its centre.
        // The y value is (top + height/2) × screenMinSize × density / 100; top 20, height 10,
        // screenMinSize 360 and density 2 give 25 × 720 / 100 = 180 px. The x value uses left,
        // width and screenMaxSize the same way. If every question is found, no hand is shown.
        while (i < this.activity.questions.length()) {
            try {
                if (!this.activity.questions.getJSONObject(i).has("isCompleted")) {
                    CAUtility.showTapHand(this.activity, (int) ((Float.parseFloat(this.activity.questions.getJSONObject(i).getString("top")) + (Float.parseFloat(this.activity.questions.getJSONObject(i).getString("height")) / 2.0f)) * (this.activity.screenMinSize) * this.activity.density / 100.0f), (int) ((Float.parseFloat(this.activity.questions.getJSONObject(i).getString("left")) + (Float.parseFloat(this.activity.questions.getJSONObject(i).getString("width")) / 2.0f)) * (this.activity.screenMaxSize) * this.activity.density / 100.0f), this.activity.findViewById(R.id.tapHandContainer), this.activity.screenMaxSize, this.activity.screenMinSize, this.activity.density, false);
                    break;
                }
                i++;
            } catch (Exception e2) {
                e2.printStackTrace();
                i++;
            }
        }
        try {
            // Plays the sound for the first tap, with the same raw, then "_sound", then by-name
            // fallback as the replay path.
            int soundId2 = this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("sound").trim(), "raw", this.activity.getPackageName());
            System.out.println("jdoe res:" + soundId2);
            if (soundId2 == 0) {
                soundId2 = this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("sound").trim() + "_sound", "raw", this.activity.getPackageName());
            }
            if (soundId2 == 0) {
                NewMainActivity.startMediaPlayer1ByName(this.activity.questions.getJSONObject(this.index).getString("sound").trim());
            } else {
                NewMainActivity.startMediaPlayer1(soundId2);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Removing children from the last index down keeps the remaining indices valid while
            // views are taken out.
            for (int i2 = ((RelativeLayout) this.activity.findViewById(R.id.objectNameContainer)).getChildCount() - 1; i2 >= 0; i2--) {
                ((RelativeLayout) this.activity.findViewById(R.id.objectNameContainer)).getChildAt(i2).clearAnimation();
                ((RelativeLayout) this.activity.findViewById(R.id.objectNameContainer)).getChildAt(i2).setVisibility(View.GONE);
                ((RelativeLayout) this.activity.findViewById(R.id.objectNameContainer)).removeView(((RelativeLayout) this.activity.findViewById(R.id.objectNameContainer)).getChildAt(i2));
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        final Handler handler = new Handler();
        // After 50 ms, inflates a title showing the "sound" text. It grows from its centre over
        // 300 ms, waits 1000 ms, shrinks over 300 ms, and is then removed from the container.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(PictureClickListener.this.activity.getApplicationContext());
                final TextView title = (TextView) inflater.inflate(R.layout.item_picture_identification_title, (RelativeLayout) PictureClickListener.this.activity.findViewById(R.id.objectNameContainer), false);
                ((RelativeLayout) PictureClickListener.this.activity.findViewById(R.id.objectNameContainer)).addView(title);
                try {
                    title.setText(PictureClickListener.this.activity.questions.getJSONObject(PictureClickListener.this.index).getString("sound").trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ScaleAnimation zoomIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                zoomIn.setDuration(300);
                zoomIn.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation zoomOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        zoomOut.setDuration(300);
                        zoomOut.setStartOffset(1000);
                        zoomOut.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((RelativeLayout) PictureClickListener.this.activity.findViewById(R.id.objectNameContainer)).removeView(title);
                            }
                        });
                        title.startAnimation(zoomOut);
                    }
                });
                title.startAnimation(zoomIn);
            }
        }, 50);
        try {
            // Uses the drawable named by "image" if one exists. Otherwise the name is passed to
            // setBackgroundResFile for the image view.
            int imageId = this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("image").trim(), "drawable", this.activity.getPackageName());
            if (imageId == 0) {
                CAUtility.setBackgroundResFile(this.activity.questions.getJSONObject(this.index).getString("image").trim(), this.image);
            } else {
                this.image.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), this.activity.getResources().getIdentifier(this.activity.questions.getJSONObject(this.index).getString("image").trim(), "drawable", this.activity.getPackageName())));
            }
        } catch (JSONException e5) {
            e5.printStackTrace();
        } catch (OutOfMemoryError e6) {
            e6.printStackTrace();
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return;
        }
        // Pulses the tapped picture from 1.0× to 1.1× around its centre.
        ScaleAnimation zoomIn2 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        CommonHelpers.configureScaleAnimation(zoomIn2, 150L, 1, 2);
        this.image.startAnimation(zoomIn2);
        // Inflating against celebrationLayout gives the new view that parent's layout params type,
        // which the FrameLayout cast below depends on.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.celebration_screen, this.activity.celebrationLayout, false);
        Glide.with(this.activity.getApplicationContext()).load(Integer.valueOf(R.drawable.radial_glow)).into((ImageView) layout.findViewById(R.id.radialGlow));
        this.activity.celebrationLayout.addView(layout);
        ArrayList<ImageView> viewList = new ArrayList<>();
        int i3 = 0;
        // Adds 22 glow particles, each 30 dp square and centred, for
        // the celebration.
        while (i3 < 22) {
            ImageView emitterBtn = new ImageView(this.activity.getApplicationContext());
            emitterBtn.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.white_glow));
            int px = (int) (this.activity.density * 30.0f);
            RelativeLayout.LayoutParams emitterParams = new RelativeLayout.LayoutParams(px, px);
            emitterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            emitterBtn.setLayoutParams(emitterParams);
            viewList.add(emitterBtn);
            layout.addView(emitterBtn);
            i3++;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        try {
            // Makes the celebration layout full screen, then offsets it so its centre sits on the
            // picture's centre.
            layoutParams.width = (int) ((this.activity.screenMaxSize) * this.activity.density);
            layoutParams.height = (int) ((this.activity.screenMinSize) * this.activity.density);
            // Computes top% × H / 100 − H / 2 + height% × H / 200, where H = screenMinSize ×
            // density. With H = 720, top 20 and height 10, that is 144 − 360 + 36 = −180, which
            // puts the centre at y = 180, the same point as the hint. leftMargin does the same
            // with screenMaxSize.
            layoutParams.topMargin = ((int) (Float.parseFloat(this.activity.questions.getJSONObject(this.index).getString("top")) * (this.activity.screenMinSize) * this.activity.density / 100.0f)) - ((int) (((this.activity.screenMinSize) * this.activity.density) / 2.0f)) + ((int) (Float.parseFloat(this.activity.questions.getJSONObject(this.index).getString("height")) * (this.activity.screenMinSize) * this.activity.density / 200.0f));
            layoutParams.leftMargin = ((int) (Float.parseFloat(this.activity.questions.getJSONObject(this.index).getString("left")) * (this.activity.screenMaxSize) * this.activity.density / 100.0f)) - ((int) (((this.activity.screenMaxSize) * this.activity.density) / 2.0f)) + ((int) (Float.parseFloat(this.activity.questions.getJSONObject(this.index).getString("width")) * (this.activity.screenMaxSize) * this.activity.density / 200.0f));
        } catch (JSONException e7) {
            e7.printStackTrace();
        }
        layout.setLayoutParams(layoutParams);
        this.activity.startEndCelebration(viewList, layout);

        // Counts only first taps, since replays return early. When the count reaches
        // questionCount, the hint stops and, after 1500 ms, the end animation runs unless the
        // activity is already gone.
        activity.completedCount++;
        if (activity.completedCount == activity.questionCount) {
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CAUtility.isActivityDestroyed(PictureClickListener.this.activity)) {
                        PictureIdentification.showEndAnimationFrom(PictureClickListener.this.activity);
                    }
                }
            }, 1500);
        }

        try {
            // Logs the tapped image's name; nothing is logged when analytics is null.
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("game", "PictureIdentificationGame");
            analyticsBundle.putString("object", activity.questions.getJSONObject(index).getString("image"));
            if (activity.analytics != null) {
                activity.analytics.logEvent("PictureIdentificationTap", analyticsBundle);
            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
    }
}
