/*
 * Runnable for a failed load on the invite screen: the loading overlay goes away before the
 * message appears. The toast gets the common styling first and then, when a special-language
 * typeface exists, that font on all its text views before it is shown.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.referral.refer.InviteFriends;
import com.helloenglish.kids.R;

/**
 * Tells the user that the hello code could not be fetched and hides the loading overlay.
 */
public class NoNetworkToastRunnable implements Runnable {
    public final InviteFriends friends;

    public NoNetworkToastRunnable(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void run() {
        friends.loadingLayout.setVisibility(View.GONE);
        Toast toast = Toast.makeText(friends, friends.getString(R.string.network_error_1), Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, friends.getApplicationContext());
        Typeface typeface = Defaults.getSpecialLanguageTypeface(friends);
        // With no special typeface, the toast keeps whatever font setToastStyling gave it.
        if (typeface != null) {
            CAUtility.setFontToAllTextView(friends, toast.getView(), typeface);
        }
        toast.show();
    }
}
