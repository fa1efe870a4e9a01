package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;

/**
 * A tap on one picture of the my-body game. The first tap says the word, shows it under the
 * picture in colour and marks the item done (its frame is disabled, so the tap hand moves on to
 * the next enabled item). Once every item is done the end animation follows. Later taps only say
 * the word again.
 */
public class MyBodyImageClickListener implements View.OnClickListener {
    public final MyBodyGame game;
    public final int index;
    public final ImageView image;
    public final RelativeLayout frame;
    public final int imageWidth;

    public MyBodyImageClickListener(MyBodyGame game, int index, ImageView image, RelativeLayout frame, int imageWidth) {
        this.game = game;
        this.index = index;
        this.image = image;
        this.frame = frame;
        this.imageWidth = imageWidth;
    }

    @Override
    public void onClick(View view) {
        String word;
        try {
            word = game.assets.getJSONObject(index).getString("word").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A raw sound named after the word, else "<word>_sound", else playback by name.
        int soundId = game.getResources().getIdentifier(word, "raw", game.getPackageName());
        if (soundId == 0) {
            soundId = game.getResources().getIdentifier(word + "_sound", "raw", game.getPackageName());
        }
        if (soundId == 0) {
            NewMainActivity.startMediaPlayer1ByName(word);
        } else {
            NewMainActivity.startMediaPlayer1(soundId);
        }
        if (!frame.isEnabled()) {
            return;
        }
        frame.setEnabled(false);
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }

        TextView title = (TextView) frame.findViewById(R.id.title);
        title.setText(word.replace(game.imagePrefix, "").replace("_", " ").trim());
        title.setVisibility(View.VISIBLE);

        // The picture was shown in grey; it now shows in colour, from the bundled drawable or the
        // level folder.
        int imageId = game.getResources().getIdentifier(word, "drawable", game.getPackageName());
        if (imageId > 0) {
            image.setImageResource(imageId);
        } else {
            File saved = new File(game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.levelNumber + "/" + word + ".png");
            if (saved.exists()) {
                Glide.with(game.getApplicationContext()).load(saved).into(image);
            } else {
                Glide.with(game.getApplicationContext()).load(CAUtility.COMMON_IMAGES_BASE_PATH + word + ".png").into(image);
            }
        }
        // The tapped picture grows to 110% about its centre and back.
        ScaleAnimation zoom = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        CommonHelpers.configureScaleAnimation(zoom, 150L, 1, 2);
        image.startAnimation(zoom);

        boolean allDone = true;
        for (int i = 0; i < game.gameScreen.getChildCount(); i++) {
            if (game.gameScreen.getChildAt(i).isEnabled()) {
                allDone = false;
                break;
            }
        }
        Handler handler = new Handler();
        if (allDone) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CAUtility.isActivityDestroyed(game)) {
                        MyBodyGame.callEndGame(game);
                    }
                }
            }, 1500);
        } else {
            handler.postDelayed(new MyBodyTapHandShower(game, imageWidth), 1500);
        }
    }
}
