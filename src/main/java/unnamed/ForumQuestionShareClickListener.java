/*
 * Builds and launches an email share for a forum question or answer. The subject starts from the
 * question body and is made more specific from the fragment's activityJson when it has an activity
 * type. When the fragment is not showing only the question, the subject and link are replaced by
 * the answer's. The comments layout is dimmed while the chooser opens and is restored only when no
 * app handles the intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class ForumQuestionShareClickListener implements View.OnClickListener {
    public final ForumQuestionDetailsFragment fragment;

    public ForumQuestionShareClickListener(ForumQuestionDetailsFragment forumQuestionDetailsFragment) {
        fragment = forumQuestionDetailsFragment;
    }

    @Override
    public void onClick(View v) {
        // The comments layout is disabled and faded to 30% during the share; only the failure
        // branch below restores it.
        fragment.commentsLayout.setEnabled(false);
        fragment.commentsLayout.setAlpha(.3f);
        // This default subject stays in place when activityJson has no activityType or when
        // reading its fields fails.
        String subject = "[Hello English Question]: " + fragment.questionBody;
        if(fragment.activityJson.has("activityType")) {
            try {
                String activityType = fragment.activityJson.getString("activityType");
                String mailSubject = "[Hello English Question ";
                // The bracketed prefix takes the form "On <language> <type> <id>", with the
                // language and type passed through toTitleCase.
                mailSubject += "On " + ForumQuestionDetailsFragment.toTitleCase(fragment.activityJson.getString("nativeLanguage")) +
                        " " + ForumQuestionDetailsFragment.toTitleCase(activityType) + " ";
                // For lessons, only the part after the first hyphen of activityId is kept, so
                // "abc-12" gives "12"; other types use the whole id. A lesson id needs a hyphen
                // for this to succeed.
                mailSubject += "lesson".equalsIgnoreCase(activityType) ? fragment.activityJson.getString("activityId").split("-")[1]
                        : fragment.activityJson.getString("activityId");
                mailSubject += "]: ";
                subject = mailSubject + fragment.questionBody;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // APP_URI is built once and cached on the fragment from BASE_URL and questionId, with "/"
        // and TITLE appended.
        if(!CAUtility.isValidString(fragment.APP_URI)) {
            fragment.APP_URI = CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId);
            fragment.APP_URI = fragment.APP_URI + "/" + fragment.TITLE;
        }
        String url = fragment.APP_URI;
        if(!fragment.isQuestionOnly) {
            // An answer share uses at most the first 30 characters of the answer. A 45-character
            // answer gives its first 30 characters plus "...", while a 20-character answer is used
            // whole.
            int len = fragment.answerBody.length() > 30 ? 30 :
                    fragment.answerBody.length();
            StringBuilder sb = CommonHelpers.createStringBuilder("[Hello English Answer]: ");
            subject = CommonHelpers.appendSubstring(fragment.answerBody, 0, len, sb);
            subject = fragment.answerBody.length() > 30 ? CommonHelpers.joinStrings(subject, "...") : subject;
            // The answer link is rebuilt from BASE_URL rather than from the cached APP_URI, ending
            // in /TITLE/answerId.
            String url2 = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId), "/").append(fragment.TITLE).toString();
            url = CommonHelpers.buildTwoStringBuilder(url2, "/").append(fragment.answerId).toString();
        }
        final String dialogTitle = fragment.getString(R.string.invite_mail_email_chooser);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The URL goes through Html.fromHtml, so the extra holds a Spanned rather than a plain
        // String.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(url));
        try {
            fragment.startActivity(Intent.createChooser(emailIntent, dialogTitle));
            // The transition and the "Email" share log run only when starting the chooser does not
            // throw.
            fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            fragment.logShare("Email");
        } catch (ActivityNotFoundException ex) {
            fragment.commentsLayout.setEnabled(true);
            fragment.commentsLayout.setAlpha(1f);
            if(fragment.isAdded()) {
                CAUtility.showToast(fragment.getString(R.string.no_mail_client));
            }
        }
        // This runs on both paths, so the share panel closes whether or not a mail client was
        // found.
        ForumQuestionDetailsFragment.hideShare(fragment);
    }
}
