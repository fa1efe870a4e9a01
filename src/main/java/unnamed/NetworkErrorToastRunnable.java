/*
 * Reports a network failure on the forum question details screen: it shows a short styled toast
 * with the network error text, then swaps the loading views for the no-network layout.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class NetworkErrorToastRunnable implements Runnable {
    public final ForumQuestionDetails details;

    public NetworkErrorToastRunnable(ForumQuestionDetails forumQuestionDetails) {
        this.details = forumQuestionDetails;
    }

    @Override
    public void run() {
        String message = details.getString(R.string.network_error_1);
        Toast toast = Toast.makeText(details.getApplicationContext(), message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, details.getApplicationContext());
        Typeface typeface = Defaults.getSpecialLanguageTypeface(details.getApplicationContext());
        // The special-language typeface is applied to every text view in the toast only when one
        // is set; otherwise the toast keeps the font its styling gave it.
        if (typeface != null) {
            CAUtility.setFontToAllTextView(details.getApplicationContext(), toast.getView(), typeface);
        }
        toast.show();

        // INVISIBLE keeps the loading layout's space, unlike GONE; hideLoadingDiv then runs the
        // screen's own hiding before the no-network layout is shown.
        details.loadingLayout.setVisibility(View.INVISIBLE);
        details.hideLoadingDiv();
        details.noNetworkLayout.setVisibility(View.VISIBLE);
    }
}
