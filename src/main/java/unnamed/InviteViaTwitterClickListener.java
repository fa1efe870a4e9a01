/*
 * Handles a tap on the Twitter invite button. When an invite code exists, it builds a plain-text
 * share intent for the Twitter app and pins it to a known compose activity if one is installed. It
 * then launches that intent and starts InviteFriendsRunnable on a new thread. If no activity can
 * handle the intent, it restores the button and shows a styled toast instead.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.referral.refer.InviteFriends;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.List;

public class InviteViaTwitterClickListener implements View.OnClickListener {
  public final InviteFriends friends;

  public InviteViaTwitterClickListener(InviteFriends friends) {
    this.friends = friends;
  }

  @Override
  public void onClick(View v) {
    // Without an invite code the tap does nothing.
    if (InviteFriends.hasHelloCode(friends)) {
      // The button is disabled and dimmed to block repeat taps; it is re-enabled only in the
      // failure branch below.
      friends.twitterButton.setEnabled(false);
      friends.twitterButton.setAlpha(.5f);
      // The message is the invite string with <br> turned into newlines, then a newline, then the
      // Twitter URL.
      Intent tweetIntent = CommonHelpers.createPackagedTypedIntent(Intent.ACTION_SEND, "text/plain",
          "com.twitter.android", Intent.EXTRA_TEXT,
          CommonHelpers.buildTwoStringBuilder((friends.getString(R.string.invite_via_whatsapp).replaceAll("<br>", "\n")), "\n").append(
              friends.twitterUrl).toString());

      PackageManager pm = friends.getPackageManager();
      List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, 0);
      for (ResolveInfo ri : lract) {
        // This default is overwritten in every branch that matches, so it never reaches
        // setClassName on its own.
        String postActivity = "com.twitter.applib.PostActivity";
        // The first resolved activity whose name matches one of four compose activities wins, and
        // the intent is pinned to that class; if none match, the intent stays limited to the
        // package only.
        if ("com.twitter.applib.PostActivity".equals(ri.activityInfo.name) || "com.twitter.android.PostActivity".equals(
            ri.activityInfo.name) || "com.twitter.android.composer.TextFirstComposerActivity".equals(
            ri.activityInfo.name) || "com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(
            ri.activityInfo.name)) {
          if ("com.twitter.android.composer.TextFirstComposerActivity".equals(ri.activityInfo.name)) {
            postActivity = "com.twitter.android.composer.TextFirstComposerActivity";
          } else if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(ri.activityInfo.name)) {
            postActivity = "com.twitter.android.composer.ComposerActivity";
          } else if ("com.twitter.applib.PostActivity".equals(ri.activityInfo.name)) {
            postActivity = "com.twitter.applib.PostActivity";
          } else {
            postActivity = "com.twitter.android.PostActivity";
          }
          tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          tweetIntent.setClassName("com.twitter.android", postActivity);
          break;
        }
      }
      try {
        // Throws ActivityNotFoundException when nothing can handle the intent, for example when
        // the app is not installed.
        friends.startActivity(tweetIntent);
        friends.overridePendingTransition(R.anim.right_in, R.anim.left_out);

        new Thread(new InviteFriendsRunnable(friends)).start();
      } catch (android.content.ActivityNotFoundException ex) {
        // The failure path restores the full-opacity enabled state that was taken away above.
        friends.twitterButton.setEnabled(true);
        friends.twitterButton.setAlpha(1f);
        Toast no_twitter = Toast.makeText(friends, R.string.no_twitter_client, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(no_twitter, friends.getApplicationContext());
        Typeface typeface = Defaults.getSpecialLanguageTypeface(friends);
        if (typeface != null) {
          CAUtility.setFontToAllTextView(friends, no_twitter.getView(), typeface);
        }
        no_twitter.show();
      }
    }
  }
}
