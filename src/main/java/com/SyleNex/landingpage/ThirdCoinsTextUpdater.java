/*
 * Runnable that LessonDataLoader posts to the UI thread with the third task's coin figures. It
 * writes the remaining coins into the loader's third coins TextView and makes that view visible.
 */
package com.SyleNex.landingpage;

import android.view.View;

import java.util.Locale;

public class ThirdCoinsTextUpdater implements Runnable {
    public final LessonDataLoader dataLoader;
    public final String formatString;
    public final int coinsTotal;
    public final int coinsEarned;

    public ThirdCoinsTextUpdater(LessonDataLoader dataLoader, String formatString, int coinsTotal, int coinsEarned) {
        this.dataLoader = dataLoader;
        this.formatString = formatString;
        this.coinsTotal = coinsTotal;
        this.coinsEarned = coinsEarned;
    }

    @Override
    public void run() {
        // An earned value of -1 counts as none; with a total of 80 and 30 earned, 50 is formatted.
        dataLoader.thirdCoinsText.setText(String.format(Locale.US, formatString, coinsTotal - (coinsEarned == -1 ? 0 : coinsEarned)));
        dataLoader.thirdCoinsText.setVisibility(View.VISIBLE);
    }
}
