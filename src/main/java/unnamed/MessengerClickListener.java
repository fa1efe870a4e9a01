package unnamed;

import android.view.View;
import com.SyleNex.referral.refer.InviteFriends;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/**
 * Shares the invite text with the Messenger link through Facebook Messenger and records the invite.
 */
public class MessengerClickListener implements View.OnClickListener {
    public final InviteFriends friends;

    public MessengerClickListener(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until the user's hello code is known.
        if (!InviteFriends.hasHelloCode(friends)) {
            return;
        }
        // The button is dimmed and disabled against repeat taps; it comes back only when no app
        // takes the intent.
        friends.messengerButton.setEnabled(false);
        friends.messengerButton.setAlpha(0.5f);
        String text = CommonHelpers.buildTwoStringBuilder(friends.getString(R.string.invite_via_whatsapp).replaceAll("<br>", "\n"), "\n").append(friends.messengerUrl).toString();
        Intent intent = CommonHelpers.createPackagedTypedIntent(Intent.ACTION_SEND, "text/plain", "com.facebook.orca", Intent.EXTRA_TEXT, text);
        try {
            friends.startActivity(intent);
            friends.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            new Thread(new InviteFriendsRunnable(friends)).start();
        } catch (ActivityNotFoundException e) {
            friends.messengerButton.setEnabled(true);
            friends.messengerButton.setAlpha(1f);
            Toast toast = Toast.makeText(friends, R.string.no_messenger_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, friends.getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(friends);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(friends, toast.getView(), typeface);
            }
            toast.show();
        }
    }
}
