/*
 * Handles a click that invites others by email. When the activity's check passes, it builds a
 * subject and an HTML body holding a link to the activity's email URL, offers a chooser of mail
 * apps, then starts a background thread with the invite runnable. If no app can take the intent, a
 * styled toast says no mail client was found.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.referral.refer.InviteFriends;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Locale;

public class InviteByMailClickListener implements View.OnClickListener
{
    public final InviteFriends activity;

    public InviteByMailClickListener(InviteFriends activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Nothing happens on click unless this static check on the activity passes.
        if(InviteFriends.hasHelloCode(activity)) {
            String emailSubject = activity.getString(R.string.invite_via_mail_subject);
            activity.getString(R.string.app_store_link);
            String link = activity.getString(R.string.app_store_link_text);
            String htmlLink = "<a href=\"" + activity.emailUrl + "\">" + link + "</a>";
            String emailBody = activity.getString(R.string.invite_via_mail_body);
            // The anchor and the raw URL are passed as the first and second format arguments, and
            // Locale.US keeps formatting independent of the device locale.
            String htmlEmailBody = String.format(Locale.US, emailBody, htmlLink, activity.emailUrl);
            String chooserTitle = activity.getString(R.string.invite_mail_email_chooser);
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits matching apps to email clients.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
            // Html.fromHtml turns the markup into styled text, so the link shows as a link rather
            // than as raw tags.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(htmlEmailBody));

            try {
                activity.startActivity(Intent.createChooser(emailIntent, chooserTitle));
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Reached only when the chooser started without throwing.
                new Thread(new InviteFriendsRunnable(activity)).start();
            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(activity, R.string.no_mail_client, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, activity.getApplicationContext());
                Typeface tfEnglish = Defaults.getSpecialLanguageTypeface(activity);
                if (tfEnglish != null) {
                    CAUtility.setFontToAllTextView(activity, toast.getView(), tfEnglish);
                }
                toast.show();
            }
        }
    }
}
