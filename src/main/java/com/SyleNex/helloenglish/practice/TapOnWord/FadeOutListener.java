/*
 * Plays the second half of a celebration item's burst: when the outward move ends, the same
 * ImageView slides from its offset back to its origin while fading out. When that fade ends,
 * HideOnEndListener hides the layout passed in here.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class FadeOutListener extends CAAnimationListener {

    /**
     * Offset in pixels where the outward move left the item, used as the start of the return move.
     */
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    public final ArrayList list;
    public final int index;

    public FadeOutListener(TapOnWordGame tapOnWordGame, float _startX, float _startY, RelativeLayout _layout, ArrayList _items, int _index) {
        startX = _startX;
        startY = _startY;
        layout = _layout;
        list = _items;
        index = _index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet fade = CommonHelpers.createFillingAnimationSet(true, true);
        // Both names refer to one set, so the translate and the alpha run together on the item.
        AnimationSet move = fade;
        TranslateAnimation translate = new TranslateAnim(startX, 0, startY, 0);
        translate.setDuration(250);
        translate.setFillAfter(true);
        move.addAnimation(translate);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        // The fade lasts 150 ms against the 250 ms move, so the item is invisible before it
        // reaches its origin.
        fadeOut.setDuration(150);
        fade.addAnimation(fadeOut);
        fade.setAnimationListener(new HideOnEndListener(FadeOutListener.this));
        ((ImageView)list.get(index)).startAnimation(fade);
    }
}
