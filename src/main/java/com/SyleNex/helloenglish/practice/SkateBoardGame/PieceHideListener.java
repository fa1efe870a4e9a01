/*
 * Final stage of a celebration piece: when its return-and-fade set ends, it hides the whole
 * celebration layout held by the PieceExitListener that created this listener.
 */
package com.SyleNex.helloenglish.practice.SkateBoardGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class PieceHideListener extends CAAnimationListener {
    public final PieceExitListener exitListener;
    
    public PieceHideListener(PieceExitListener listener) {
        super();
        exitListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        exitListener.layout.setVisibility(View.GONE);
    }
}
