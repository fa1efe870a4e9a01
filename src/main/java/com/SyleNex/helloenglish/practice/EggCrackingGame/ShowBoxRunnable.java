/*
 * Starts the box reveal: it hides the tapped layout's children, shows the centre views, loads the
 * white egg layer tinted with the colour for index, and grows the centre container from the box's
 * spot to its own place. Slide and scale run together for 200 ms with a sound, and
 * BoxAnimationEndListener resets the views when they finish. It returns at once if the activity
 * was destroyed before this delayed post ran.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

public class ShowBoxRunnable implements Runnable {
    public final ResetViewsRunnable resetViewsRunnable;

    public ShowBoxRunnable(ResetViewsRunnable resetViewsRunnable) {

        this.resetViewsRunnable = resetViewsRunnable;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(resetViewsRunnable.eggGame))
            return;
        // The layout needs children at 1 to 3, since getChildAt returns null past the end.
        resetViewsRunnable.layout.getChildAt(1).setVisibility(View.INVISIBLE);
        resetViewsRunnable.layout.getChildAt(2).setVisibility(View.INVISIBLE);
        resetViewsRunnable.layout.getChildAt(3).setVisibility(View.INVISIBLE);
        resetViewsRunnable.eggGame.centerCharacter.setVisibility(View.VISIBLE);
        resetViewsRunnable.eggGame.centerWord.setVisibility(View.VISIBLE);
        resetViewsRunnable.eggGame.assetNameText.setVisibility(View.VISIBLE);
        resetViewsRunnable.eggGame.centerCharacterContainer.measure(0, 0);
        System.out.println("devlog boxview.getLeft():" + resetViewsRunnable.layout.getLeft() + "/" + resetViewsRunnable.eggGame.centerCharacterContainer.getLeft());
        // false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);

        // Offset is the box's left and top minus the container's, each relative to its parent; box
        // left 300 and container left 100 start the container 200 px right, sliding back to 0.
        TranslateAnimation translateAnimation = new TranslateAnim(resetViewsRunnable.layout.getLeft() - resetViewsRunnable.eggGame.centerCharacterContainer.getLeft(), 0,
                resetViewsRunnable.layout.getTop() - resetViewsRunnable.eggGame.centerCharacterContainer.getTop(), 0);
        long duration = 200;
        translateAnimation.setDuration(duration);

        // Grows to 2.5 times around the container's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new BoxAnimationEndListener(this));
        resetViewsRunnable.eggGame.centerCharacterContainer.setScaleX(1.0f);
        resetViewsRunnable.eggGame.centerCharacterContainer.setScaleY(1.0f);


        Glide.with(resetViewsRunnable.eggGame).load(R.drawable.egg_white_layer).
                into(resetViewsRunnable.eggGame.centerCharacter);
        // The tint is the egg colour at the same index as the box.
        resetViewsRunnable.eggGame.centerCharacter.setColorFilter(resetViewsRunnable.eggGame.eggColors.get(resetViewsRunnable.index));
        resetViewsRunnable.eggGame.centerCharacterContainer.startAnimation(animationSet);

        NewMainActivity.startMediaPlayer2(R.raw.slide_transition);
    }


}
