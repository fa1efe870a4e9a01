/*
 * Runnable that LessonDataLoader posts to the UI thread to show the coins still to be earned from
 * the lesson task. It writes them into the loader's first coins TextView and makes that view
 * visible.
 */
package com.SyleNex.landingpage;

import android.view.View;

import java.util.Locale;

public class FirstCoinsTextUpdater implements Runnable {
    public final LessonDataLoader dataLoader;
    public final String formatString;
    public final int coinsTotal;
    public final int coinsEarned;

    public FirstCoinsTextUpdater(LessonDataLoader dataLoader, String formatString, int coinsTotal, int coinsEarned) {
        this.dataLoader = dataLoader;
        this.formatString = formatString;
        this.coinsTotal = coinsTotal;
        this.coinsEarned = coinsEarned;
    }

    @Override
    public void run() {
        // An earned value of -1 counts as zero, so a total of 100 with 40 earned passes 60 to the
        // format string.
        dataLoader.firstCoinsText.setText(String.format(Locale.US, formatString, coinsTotal - (coinsEarned == -1 ? 0 : coinsEarned)));
        dataLoader.firstCoinsText.setVisibility(View.VISIBLE);
    }
}
