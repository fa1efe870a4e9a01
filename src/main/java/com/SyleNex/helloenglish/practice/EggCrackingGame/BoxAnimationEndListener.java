/*
 * Runs when the box's slide-and-grow animation ends and resets the centre of the egg game for the
 * next reveal, reaching every view through showBoxRunnable.resetViewsRunnable.eggGame. The
 * container is hidden and returned to scale 1 at eggSize, the egg halves and white layers are
 * shown, and the tint is cleared. It then picks how to present the asset name at
 * resetViewsRunnable.index: as text when no drawable exists for it, otherwise as an image loaded
 * from the level's saved-files folder.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;

public class BoxAnimationEndListener extends CAAnimationListener {

    /**
     * The runnable that started the animation; through it come the game and the asset index.
     */
    public final ShowBoxRunnable showBoxRunnable;

    public BoxAnimationEndListener(ShowBoxRunnable showBoxRunnable) {
        this.showBoxRunnable = showBoxRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // box2temp is enabled again here, after the animation has run.
        showBoxRunnable.resetViewsRunnable.eggGame.box2temp.setEnabled(true);
        // Detaches the finished animation before the container's scale and size are reset.
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.clearAnimation();
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.setVisibility(View.INVISIBLE);
        // After these four calls the scale is 1 on both axes.
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.setScaleX(2.0f);
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.setScaleY(2.0f);
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.setScaleX(1.0f);
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.setScaleY(1.0f);
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.getLayoutParams().height = showBoxRunnable.resetViewsRunnable.eggGame.eggSize;
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacterContainer.getLayoutParams().width = showBoxRunnable.resetViewsRunnable.eggGame.eggSize;
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacter.setVisibility(View.GONE);
        showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setVisibility(View.GONE);
        showBoxRunnable.resetViewsRunnable.eggGame.assetNameText.setVisibility(View.GONE);

        showBoxRunnable.resetViewsRunnable.eggGame.centerEggRightLayout.setVisibility(View.VISIBLE);
        showBoxRunnable.resetViewsRunnable.eggGame.centerEggWhite.setVisibility(View.VISIBLE);
        showBoxRunnable.resetViewsRunnable.eggGame.centerEggWhiteShadow.setVisibility(View.VISIBLE);
        showBoxRunnable.resetViewsRunnable.eggGame.centerEggLeft.setVisibility(View.VISIBLE);
        showBoxRunnable.resetViewsRunnable.eggGame.centerEggRight.setVisibility(View.VISIBLE);

        showBoxRunnable.resetViewsRunnable.eggGame.centerEggLeftLayout.setVisibility(View.VISIBLE);
        // "#00000000" is fully transparent, so the egg colour tint from ShowBoxRunnable no longer
        // shows.
        showBoxRunnable.resetViewsRunnable.eggGame.centerCharacter.setColorFilter(Color.parseColor("#00000000"));

        try {
            // getIdentifier returns 0 when the app has no drawable by that name; with no common
            // image either, the name is shown as text.
            if (showBoxRunnable.resetViewsRunnable.eggGame.getResources().getIdentifier(showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index), "drawable", showBoxRunnable.resetViewsRunnable.eggGame.getPackageName()) == 0 &&
                    !CAUtility.isImageExitsInCommon(showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index))) {
                showBoxRunnable.resetViewsRunnable.eggGame.centerCharacter.setVisibility(View.GONE);
                showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setVisibility(View.VISIBLE);
                showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setText(showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index));

                // Longer names get smaller text: "apple" (5 letters) gets 20 dip, "cat" 30 dip and
                // "at" 40 dip.
                if (showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index).length() >= 5) {
                    showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else if (showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index).length() >= 3) {
                    showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                } else {
                    showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
            } else {
                showBoxRunnable.resetViewsRunnable.eggGame.centerCharacter.setVisibility(View.VISIBLE);
                showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setVisibility(View.GONE);
                showBoxRunnable.resetViewsRunnable.eggGame.centerWord.setText("");
            }
            // Folder is files dir + GAME_SAVE_PATH + lower-cased kid level + "/" + level number +
            // "/", where the image is looked up by asset name.
            String path = showBoxRunnable.resetViewsRunnable.eggGame.getFilesDir() + showBoxRunnable.resetViewsRunnable.eggGame.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(showBoxRunnable.resetViewsRunnable.eggGame.getApplicationContext()).toLowerCase() + "/" + showBoxRunnable.resetViewsRunnable.eggGame.mLevelNumber + "/";
            CAUtility.setDrawableResFile(showBoxRunnable.resetViewsRunnable.eggGame.assetsArray.getString(showBoxRunnable.resetViewsRunnable.index), showBoxRunnable.resetViewsRunnable.eggGame.centerCharacter, path);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
