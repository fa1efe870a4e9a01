/*
 * Runnable that shows a short, styled network-error toast for a forum question fragment, switching
 * its text to the special-language typeface when one is configured.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class NetworkErrorToastTask implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public NetworkErrorToastTask(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Skipped when the fragment is no longer added, since getString needs an attached
        // fragment.
        if (this.fragment.isAdded()) {
            String message = this.fragment.getString(R.string.network_error_1);
            Toast toast = Toast.makeText(this.fragment.activity, message, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, this.fragment.activity);
            Typeface typeFace = Defaults.getSpecialLanguageTypeface(this.fragment.activity);
            // A null typeface means none is configured, and the toast keeps its default font.
            if (typeFace != null) {
                CAUtility.setFontToAllTextView(this.fragment.activity, toast.getView(), typeFace);
            }

            toast.show();
        }

    }
}
