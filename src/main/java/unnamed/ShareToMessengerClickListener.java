/*
 * Click handler that shares a forum question or answer as plain text through a SEND intent aimed
 * at the com.facebook.orca package, logged as FBMessenger. The text starts from the question body
 * and gains language, type and id details when the activity JSON has an activityType. The link
 * comes from the cached APP_URI or one newly derived from BASE_URL; when the fragment is not
 * question-only, both text and link switch to the answer. The downvote layout is dimmed and
 * disabled first and is restored only when no app handles the intent; the share panel is hidden
 * either way.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class ShareToMessengerClickListener implements View.OnClickListener {
    public final ForumQuestionDetailsFragment fragment;
    public ShareToMessengerClickListener(final ForumQuestionDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.downVoteLayout.setEnabled(false);
        this.fragment.downVoteLayout.setAlpha(0.5f);
        String shareText = "[Hello English Question]: " + this.fragment.questionBody;
        if(this.fragment.activityJson.has("activityType")) {
            try {
                String activityType = this.fragment.activityJson.getString("activityType");
                // For lessons, only the second dash-separated part of activityId is shown, so an
                // id x-12 gives 12. If any field is missing, the JSONException leaves the plain
                // question text in place.
                shareText = "[Hello English Question " + "On " + ForumQuestionDetailsFragment.toTitleCase(this.fragment.activityJson.getString("nativeLanguage")) + " " + ForumQuestionDetailsFragment.toTitleCase(activityType) + " " + ("lesson".equalsIgnoreCase(activityType) ? this.fragment.activityJson.getString("activityId").split("-")[1] : this.fragment.activityJson.getString("activityId")) + "]: " + this.fragment.questionBody;
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        String uri = this.fragment.APP_URI;
        // APP_URI is built once from BASE_URL, the question id and TITLE, then cached on the
        // fragment for later clicks.
        if(!CAUtility.isValidString(uri)) {
            uri = CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId);
            this.fragment.APP_URI = uri + "/" + this.fragment.TITLE;
            uri = this.fragment.APP_URI;
        }
        if(!this.fragment.isQuestionOnly) {
            // Answer links add answerId to the same path and are not cached.
            uri = CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId) + "/" + this.fragment.TITLE + "/" + this.fragment.answerId;
            // Answer text is cut to 30 characters and gets an ellipsis only when it is longer; for
            // example, a 45-character answer gives its first 30 characters plus "...".
            int length = this.fragment.answerBody.length() > 30 ? 30 : this.fragment.answerBody.length();
            shareText = "[Hello English Answer]: " + this.fragment.answerBody.substring(0, length);
            if(this.fragment.answerBody.length() > 30) {
                shareText += "...";
            }
        }

        // Text and link are joined by a blank line in the EXTRA_TEXT extra.
        Intent shareIntent = CommonHelpers.createPackagedTypedIntent("android.intent.action.SEND", "text/plain", "com.facebook.orca", "android.intent.extra.TEXT", shareText + "\n\n" + uri);
        try {
            this.fragment.startActivity(shareIntent);
            this.fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            this.fragment.logShare("FBMessenger");
        }
        catch(ActivityNotFoundException e) {
            // Only this failure re-enables the downvote layout; after a successful launch it stays
            // disabled and dimmed.
            this.fragment.downVoteLayout.setEnabled(true);
            this.fragment.downVoteLayout.setAlpha(1f);
            if(this.fragment.isAdded()) {
                CAUtility.showToast(this.fragment.getString(R.string.no_messenger_client));
            }
        }

        ForumQuestionDetailsFragment.hideShare(this.fragment);
    }
}
