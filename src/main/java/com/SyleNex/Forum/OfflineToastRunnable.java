/*
 * Handles the offline case: hides the loading indicator and div, stops the pull-to-refresh spinner
 * after 500 ms, and shows a short styled toast with the localized network-error message.
 */
package com.SyleNex.Forum;

import android.view.View;
import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

class OfflineToastRunnable implements Runnable {
    @Override
    public void run() {
        CommonHelpers.setVisibilityAndReturn(outer.list.loadingIndicator, View.GONE).postDelayed(new StopRefreshAfterOfflineRunnable(this), 500);
        outer.list.hideLoadingDiv();
        String errorMessage = outer.list.getString(R.string.network_error_1);
        Toast toast = Toast.makeText(outer.list.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, outer.list.getApplicationContext());
        Typeface typeFace = Defaults.getSpecialLanguageTypeface(outer.list.getApplicationContext());
        // A null typeface leaves the toast in its default font; otherwise the typeface is applied
        // to every text view inside the toast's view.
        if (typeFace != null) {
            CAUtility.setFontToAllTextView(outer.list.getApplicationContext(), toast.getView(), typeFace);
        }
        toast.show();
    }

    OfflineToastRunnable(QuestionListLoader outer) {
        this.outer = outer;
    }

    final QuestionListLoader outer;
}
