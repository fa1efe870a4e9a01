/*
 * Shares a forum question or answer through the Facebook share dialog. It disables the delete
 * layout, builds a share text from the question and optional activity JSON, and picks a link to
 * the question or, when an answer is shown, to that answer. It then opens the dialog if the
 * fragment is attached, logs the share, and hides the share UI.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class ForumShareClickListener implements View.OnClickListener {
    public final ForumQuestionDetailsFragment fragment;

    public ForumShareClickListener(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The delete layout is disabled and dimmed to half opacity; this method does not enable it
        // again.
        this.fragment.deleteLayout.setEnabled(false);
        this.fragment.deleteLayout.setAlpha(0.5F);
        String extraText = "[Hello English Question]: " + this.fragment.questionBody;
        if (this.fragment.activityJson.has("activityType")) {
            try {
                String activityType = this.fragment.activityJson.getString("activityType");
                String prefix = "[Hello English Question " + "On " + ForumQuestionDetailsFragment.toTitleCase(this.fragment.activityJson.getString("nativeLanguage")) + " " + ForumQuestionDetailsFragment.toTitleCase(activityType) + " ";
                // For lesson activities only the part after the first hyphen is kept, so an id
                // "abc-12-x" yields "12"; other types use the whole activityId.
                String postfix = "lesson".equalsIgnoreCase(activityType) ? this.fragment.activityJson.getString("activityId").split("-")[1] : this.fragment.activityJson.getString("activityId");
                extraText = prefix + postfix + "]: " + this.fragment.questionBody;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // APP_URI is built once and cached on the fragment: the base URL with questionId appended
        // as a path, then "/" and TITLE.
        if (!CAUtility.isValidString(this.fragment.APP_URI)) {
            this.fragment.APP_URI = CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId);
            this.fragment.APP_URI = this.fragment.APP_URI + "/" + this.fragment.TITLE;
        }

        String link = this.fragment.APP_URI;
        if (!this.fragment.isQuestionOnly) {
            // The answer link extends the question path as base/questionId/TITLE/answerId.
            link = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId), "/").append(this.fragment.TITLE).toString(), "/").append(this.fragment.answerId).toString();
            String shareBody = "[Hello English Answer]: ";
            // The answer preview is capped at 30 characters, with "..." added only when the body
            // is longer; a 45-character answer keeps its first 30.
            int length = this.fragment.answerBody.length() > 30 ? 30 : this.fragment.answerBody.length();
            StringBuilder stringBuilder = CommonHelpers.createStringBuilder(shareBody);
            shareBody = CommonHelpers.appendSubstring(this.fragment.answerBody, 0, length, stringBuilder);
            if (this.fragment.answerBody.length() > 30) {
                shareBody = shareBody + "...";
            }
        }


        // getString and getActivity need an attached fragment, so a detached one skips sharing;
        // the share is logged only when the dialog can show link content.
        if (this.fragment.isAdded()) {
            String extraText1 = this.fragment.getString(R.string.app_store_link_text);
                FacebookDialogBase<ShareContent, Sharer.Result> fbShare = new ShareDialog(this.fragment.getActivity());
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    fbShare.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(extraText1).build());
                    this.fragment.logShare("Facebook");
                }

        }

        // The share UI is hidden whether or not a dialog was shown.
        ForumQuestionDetailsFragment.hideShare(this.fragment);
    }
}
