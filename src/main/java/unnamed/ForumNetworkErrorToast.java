/*
 * Shows a short network_error_1 toast for a ForumQuestionDetails screen, with the shared toast
 * styling and, when a special-language typeface exists, that font on every text view inside the
 * toast.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ForumNetworkErrorToast implements Runnable {
    public final ForumQuestionDetails details;

    public ForumNetworkErrorToast(ForumQuestionDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        String errorString = details.getString(R.string.network_error_1);
        // The toast, its styling and the font lookup all use the application context rather than
        // details itself.
        Toast toast = Toast.makeText(details.getApplicationContext(), errorString, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, details.getApplicationContext());
        Typeface typeface = Defaults.getSpecialLanguageTypeface(details.getApplicationContext());
        // With a null typeface the toast keeps its default font.
        if (typeface != null) {
            CAUtility.setFontToAllTextView(details.getApplicationContext(), toast.getView(), typeface);
        }
        toast.show();
    }
}
