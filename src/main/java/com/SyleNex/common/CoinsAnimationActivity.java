/*
 * Abstract activity base for games that report coin totals and a homework flag, with an empty
 * end-popup hook. Its completion listener is static, so one listener is shared by every instance,
 * and each call to set it replaces the last.
 */
package com.SyleNex.common;

import com.SyleNex.app.CAFragmentActivity;

public abstract class CoinsAnimationActivity extends CAFragmentActivity {
    static public OnGameCompletedListener gameCompletedListener;

    abstract public int getLastHighestEarnedCoins();

    abstract public int getEarnedCoins();

    abstract public int getBonusCoins();

    abstract public boolean isHomeWork();

    abstract public int getFailedToEarnedCoins();

    public void showEndPopup() {
    }

    static public void setOnGameCompletedListener(OnGameCompletedListener listener) {
        gameCompletedListener = listener;
    }

    public OnGameCompletedListener getOnGameCompletedListener() {
        return gameCompletedListener;
    }

    public interface OnGameCompletedListener {
        public void onGameCompleted(int earnedScore, String learningType);
    }
}
