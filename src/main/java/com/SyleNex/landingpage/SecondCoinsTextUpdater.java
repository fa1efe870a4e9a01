/*
 * Runnable that LessonDataLoader posts to the UI thread with the Sangria task's coin figures. It
 * writes the remaining coins into the loader's second coins TextView and makes that view visible.
 */
package com.SyleNex.landingpage;

import android.view.View;

import java.util.Locale;

public class SecondCoinsTextUpdater implements Runnable {
    public final LessonDataLoader dataLoader;
    public final String formatString;
    public final int coinsTotal;
    public final int coinsEarned;

    public SecondCoinsTextUpdater(LessonDataLoader dataLoader, String formatString, int coinsTotal, int coinsEarned) {
        this.dataLoader = dataLoader;
        this.formatString = formatString;
        this.coinsTotal = coinsTotal;
        this.coinsEarned = coinsEarned;
    }

    @Override
    public void run() {
        // An earned value of -1 counts as none, so a total of 100 with -1 earned shows 100.
        dataLoader.secondCoinsText.setText(String.format(Locale.US, formatString, coinsTotal - (coinsEarned == -1 ? 0 : coinsEarned)));
        dataLoader.secondCoinsText.setVisibility(View.VISIBLE);
    }
}
