/*
 * Reports a network failure on a ForumQuestionDetailsFragment. It shows a short network_error_1
 * toast, styled and given the special-language typeface when one exists, then hides the indicator,
 * calls hideLoadingDiv and shows loadingLayout, so it can be posted to run later.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ForumFragmentErrorRunnable implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public ForumFragmentErrorRunnable(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getString on a fragment that isn't attached throws IllegalStateException, so nothing is
        // done unless the fragment is added.
        if (!fragment.isAdded()) {
            return;
        }

        String errorString = fragment.getString(R.string.network_error_1);
        Toast toast = Toast.makeText(fragment.activity, errorString, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, fragment.activity);
        Typeface typeface = Defaults.getSpecialLanguageTypeface(fragment.activity);
        // A null typeface leaves the toast in its default font.
        if (typeface != null) {
            CAUtility.setFontToAllTextView(fragment.activity, toast.getView(), typeface);
        }
        toast.show();
        // The order matters: the indicator is hidden, then hideLoadingDiv runs, and only then is
        // loadingLayout made visible.
        fragment.indicatorView.setVisibility(View.INVISIBLE);
        fragment.hideLoadingDiv();
        fragment.loadingLayout.setVisibility(View.VISIBLE);
    }
}
