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
 * Shares the invite text with the WhatsApp link through WhatsApp and records the invite.
 */
public class WhatsAppClickListener implements View.OnClickListener {
    public final InviteFriends friends;

    public WhatsAppClickListener(InviteFriends friends) {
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
        friends.whatsappButton.setEnabled(false);
        friends.whatsappButton.setAlpha(0.5f);
        String text = CommonHelpers.buildTwoStringBuilder(friends.getString(R.string.invite_via_whatsapp).replaceAll("<br>", "\n"), "\n").append(friends.whatsappUrl).toString();
        Intent intent = CommonHelpers.createPackagedTypedIntent(Intent.ACTION_SEND, "text/plain", "com.whatsapp", Intent.EXTRA_TEXT, text);
        try {
            friends.startActivity(intent);
            friends.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            new Thread(new InviteFriendsRunnable(friends)).start();
        } catch (ActivityNotFoundException e) {
            friends.whatsappButton.setEnabled(true);
            friends.whatsappButton.setAlpha(1f);
            Toast toast = Toast.makeText(friends, R.string.no_whatsapp_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, friends.getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(friends);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(friends, toast.getView(), typeface);
            }
            toast.show();
        }
    }
}
