/*
 * Shows a styled, short network-error toast for the question details fragment. It does nothing
 * once the fragment is detached. If a special-language typeface is configured, it is applied to
 * every text view in the toast.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ForumQuestionNetworkErrorToast implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public ForumQuestionNetworkErrorToast(ForumQuestionDetailsFragment forumQuestionDetailsFragment) {
        this.fragment = forumQuestionDetailsFragment;
    }

    @Override
    public void run() {
        // Checked first because getString on a fragment with no host throws IllegalStateException.
        if (!this.fragment.isAdded()) {
            return;
        }

        String string = this.fragment.getString(R.string.network_error_1);
        Toast toast = Toast.makeText(this.fragment.activity, string, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, this.fragment.activity);
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this.fragment.activity);
        // With no special typeface, the toast keeps only the styling from setToastStyling.
        if (specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(this.fragment.activity, toast.getView(), specialLanguageTypeface);
        }
        toast.show();
    }
}
