/*
 * Runs when the magic-wand animation ends and loads the picture for the current word. The word at
 * game.index is lowercased and looked up as a drawable resource. If there is none, Glide loads it
 * from the common images base path plus the word and ".png"; otherwise the resource itself is
 * loaded. On success the image is sized against the hat, capped at half the screen height, and the
 * reveal is triggered. On failure the halos start and the game moves to the next question.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class HatGameAnimationListener extends CAAnimationListener {

    public final HatGame game;

    public HatGameAnimationListener(HatGame g){
        this.game = g;

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        game.magicwand.clearAnimation();
        try {

            int animalId = game.getResources().getIdentifier(game.words.getJSONObject(game.index).getString("word").toLowerCase() + ".png", "drawable", game.getPackageName());

            animalId = game.getResources().getIdentifier(game.words.getJSONObject(game.index).getString("word").toLowerCase(), "drawable", game.getPackageName());

            // getIdentifier returns 0 when no drawable has that name, which sends the load to the
            // remote common images path instead of the bundled resource.
            if (animalId == 0) {

                String folderPath = game.getFilesDir()+game.GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase()+"/"+game.mLevelNumber+"/";
                if (!new File(folderPath + game.words.getJSONObject(game.index).getString("word").toLowerCase() + ".png").exists()) {
                    String path = CAUtility.COMMON_IMAGES_BASE_PATH;
                }

                // The image is always loaded from the common images path
                Glide.with(game).asBitmap().load(CAUtility.COMMON_IMAGES_BASE_PATH + game.words.getJSONObject(game.index).getString("word").toLowerCase() + ".png").into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Starting the halos and advancing here means a missing image moves the
                        // game on instead of leaving it waiting for a reveal.
                        super.onLoadFailed(errorDrawable);
                        Log.i("HatGameLOG", "on load failed");
                        HatGame.startHalos(game);
                        HatGame.advanceQuestion(game);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The image takes 44.5% of the lower hat's width. For a 400 px hat, width
                        // is 178 px, and a 200x300 bitmap gives a height of 178*300/200 = 267 px.
                        int width = (int) (game.hatlowercut.getWidth()  * 0.445);
                        game.animal.getLayoutParams().width = width;
                        game.animal.getLayoutParams().height = width * resource.getHeight() / resource.getWidth();
                        // The product and quotient are computed in int before widening to float,
                        // so the fraction is already truncated, matching the height set above.
                        float imageHeight = width * resource.getHeight() / resource.getWidth();
                        // The limit is half the screen height in pixels. With 640 dp at density 2,
                        // that is 640 px, and an over-tall image is set to 620 px with
                        // proportional width.
                        if (imageHeight > (game.screenHeightDp * game.density) - (game.screenHeightDp * game.density / 2)) {
                            Log.i("heightcheck", "greater");
                            // Capped height is half the screen in px minus 10 dp. With 640 dp at
                            // density 2, that is 640 - 20 = 620 px.
                            int calculatedHeight = (int) ((game.screenHeightDp * game.density) - (game.screenHeightDp * game.density / 2) - (10 * game.density));
                            // The width is rescaled from the capped height to keep the aspect
                            // ratio; a 200x300 bitmap at 620 px high gets a width of 413 px.
                            int calculatedWidth = calculatedHeight * resource.getWidth() / resource.getHeight();
                            game.animal.getLayoutParams().width = calculatedWidth;
                            game.animal.getLayoutParams().height = calculatedHeight;

                        } else {
                            Log.i("heightcheck", "lesser");
                        }


                        // An exception while setting the bitmap is only logged, so triggerReveal
                        // is skipped for that question.
                        try {
                            game.animal.setImageBitmap(resource);
                            HatGame.triggerReveal(game);
                        } catch (Exception e) {
                            Log.i("HatGameLOG", "In first Exception ");

                        }
                    }
                });

            } else {

                // The bundled resource gets the same sizing and failure handling as the remote
                // branch; only the load source differs.
                Glide.with(game).asBitmap().load(animalId).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Log.i("HatGameLOG", "on load failed");
                        HatGame.startHalos(game);
                        HatGame.advanceQuestion(game);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = (int) (game.hatlowercut.getWidth()  * 0.445);
                        game.animal.getLayoutParams().width = width;
                        game.animal.getLayoutParams().height = width * resource.getHeight() / resource.getWidth();
                        float imageHeight = width * resource.getHeight() / resource.getWidth();
                        // Same half-screen limit as the file branch. For example, 640 dp at
                        // density 2 caps at 620 px.
                        if (imageHeight > (game.screenHeightDp * game.density) - (game.screenHeightDp * game.density / 2)) {
                            Log.i("heightcheck", "greater");
                            int calculatedHeight = (int) ((game.screenHeightDp * game.density) - (game.screenHeightDp * game.density / 2) - (10 * game.density));
                            int calculatedWidth = calculatedHeight * resource.getWidth() / resource.getHeight();
                            game.animal.getLayoutParams().width = calculatedWidth;
                            game.animal.getLayoutParams().height = calculatedHeight;

                        } else {
                            Log.i("heightcheck", "lesser");
                        }


                        try {
                            game.animal.setImageBitmap(resource);
                            HatGame.triggerReveal(game);
                        } catch (Exception e) {
                            Log.i("HatGameLOG", "In first Exception ");

                        }
                    }
                });
            }
        } catch (Exception e) {
            // A missing word or a bad index in the words JSON ends up here: after logging, no
            // image load or reveal is started.
            Log.i("HatGameLOG", "In Exception ");
        }
    }
}
