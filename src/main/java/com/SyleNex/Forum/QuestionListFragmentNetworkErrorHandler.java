/*
 * Runs on the UI thread when the loader finds no connection: it hides the loading indicator and
 * loading div and shows a short network-error toast.
 */
package com.SyleNex.Forum;

import android.view.View;
import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class QuestionListFragmentNetworkErrorHandler implements Runnable {
    public final QuestionListFragmentLoader loader;

    public QuestionListFragmentNetworkErrorHandler(QuestionListFragmentLoader questionListLoader) {
        this.loader = questionListLoader;
    }

    @Override
    public void run() {
        // The indicator is hidden through CommonHelpers, and the stop-refreshing step is scheduled
        // 500 ms later on the object that call returns.
        CommonHelpers.setVisibilityAndGetHandler(this.loader.fragment.loadingIndicator, View.GONE).postDelayed(new QuestionListFragmentStopRefreshingAfterNetworkError(this), 500L);
        this.loader.fragment.hideLoadingDiv();
        String message = this.loader.fragment.getString(R.string.network_error_1);
        Toast toast = Toast.makeText(this.loader.fragment.activity, message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, this.loader.fragment.activity);
        // When a special-language typeface is set, every text view in the toast's view gets it,
        // before show(); null keeps the styled default font.
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this.loader.fragment.activity);
        if (specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(this.loader.fragment.activity, toast.getView(), specialLanguageTypeface);
        }
        toast.show();
    }
}
