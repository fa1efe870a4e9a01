package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.referral.refer.InviteFriends;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/**
 * Sends an SMS invite with the user's referral link when the user already has a hello code. It
 * disables the button, then builds the message from the invite string and smsUrl. It launches a
 * messaging app through the API that fits the platform level. After a launch a background task
 * starts. If no app can handle the intent, the button is turned back on and a styled toast says
 * so.
 */
public class InviteBySmsListener implements View.OnClickListener {

  public final InviteFriends activity;

  public InviteBySmsListener(InviteFriends activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (InviteFriends.hasHelloCode(activity)) {
      // The button is disabled to block repeat taps. A failed launch turns it back on.
      activity.smsButton.setEnabled(false);
      activity.smsButton.setAlpha(0.5f);
      String smsMessage = activity.getString(R.string.invite_via_whatsapp);

      // The string resource marks line breaks with "<br>", and these become real newlines in the
      // SMS text.
      smsMessage = smsMessage.replaceAll("<br>", "\n");
      // The smsUrl goes after the message text and a newline.
      smsMessage = CommonHelpers.buildTwoStringBuilder(smsMessage, "\n").append(activity.smsUrl).toString();

      // For Kitkat the API is different.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // From KitKat on, a send intent goes to the default SMS app.
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
        Intent smsIntent = CommonHelpers.createTypedIntentWithExtra(Intent.ACTION_SEND, "text/plain", Intent.EXTRA_TEXT, smsMessage);

        // With no default SMS app the package stays unset, so Android may offer any app that
        // handles plain-text ACTION_SEND.
        if (defaultSmsPackageName != null) {
          smsIntent.setPackage(defaultSmsPackageName);
        }
        try {
          activity.startActivity(smsIntent);
          activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
          // The follow-up work runs off the UI thread, and only after startActivity returned
          // without throwing.
          new Thread(new InviteFriendsTask(activity)).start();
        } catch (ActivityNotFoundException e) {
          activity.smsButton.setEnabled(true);
          activity.smsButton.setAlpha(1.0f);
          Toast toast = Toast.makeText(activity, R.string.no_messenger_client, Toast.LENGTH_SHORT);
          CAUtility.setToastStyling(toast, activity.getApplicationContext());
          Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
          if (typeface != null) {
            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
          }
          toast.show();
        }
      } else {
        // Before KitKat, the SMS app is opened with a view intent using the MMS/SMS directory
        // type, and the text goes in the "sms_body" extra.
        Intent smsIntent = CommonHelpers.createTypedIntentWithExtra(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms", "sms_body", smsMessage);
        try {
          activity.startActivity(smsIntent);
          activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
          new Thread(new SmsInviteReferralRunnable(activity)).start();
        } catch (ActivityNotFoundException e) {
          activity.smsButton.setEnabled(true);
          activity.smsButton.setAlpha(1.0f);
          Toast toast = Toast.makeText(activity, R.string.no_messenger_client, Toast.LENGTH_SHORT);
          CAUtility.setToastStyling(toast, activity.getApplicationContext());
          Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
          // The special typeface is applied only when Defaults provides one, and the default toast
          // font is kept otherwise.
          if (typeface != null) {
            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
          }
          toast.show();
        }
      }
    }
  }
}
