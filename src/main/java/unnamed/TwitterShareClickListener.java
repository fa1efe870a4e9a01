/*
 * Click handler that shares a forum question or answer to the Twitter app. It dims and disables
 * the related layout, builds the share text and link, and points a text SEND intent at a known
 * Twitter composer activity when one resolves. It then starts that activity and hides the share
 * UI.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.util.List;

import org.json.JSONException;

public class TwitterShareClickListener implements View.OnClickListener  {
	public final ForumQuestionDetailsFragment fragment;

    public TwitterShareClickListener(ForumQuestionDetailsFragment forumQuestionDetailsFragment) {
        this.fragment = forumQuestionDetailsFragment;
    }

    @Override
    public void onClick(View view) {
        LinearLayout linearLayout = this.fragment.relatedLayout;
        // The layout stays disabled and half transparent while the share launches; here only the
        // ActivityNotFoundException path restores it.
        linearLayout.setEnabled(false);
        this.fragment.relatedLayout.setAlpha(0.5f);
        Intent intent;
        int size;
		int i;
		List<ResolveInfo> list;
		String communitypage = "[Hello English Question]: "+ this.fragment.questionBody;

		// Questions tied to an activity get a label built from the native language and type, each
		// passed through toTitleCase, plus the activity id; for a lesson only the second
		// dash-separated part is used, so "L-12" gives 12.
		if(this.fragment.activityJson.has("activityType")){
			try {
				String activityType = this.fragment.activityJson.getString("activityType");
				// The whole label is built before the assignment, so if any key is missing the
				// default question text stays.
				communitypage = "[Hello English Question " + "On " + ForumQuestionDetailsFragment.toTitleCase(this.fragment.activityJson.getString("nativeLanguage")) + " " + ForumQuestionDetailsFragment.toTitleCase(activityType) + " " + ((activityType.equalsIgnoreCase("lesson"))?this.fragment.activityJson.getString("activityId").split("-")[1]:this.fragment.activityJson.getString("activityId")) + "]: " + this.fragment.questionBody;
            }catch (JSONException e){
				e.printStackTrace();
			}
		}


        // APP_URI is built once from the base URL, questionId and then /TITLE, and cached on the
        // fragment for later clicks.
        if (!CAUtility.isValidString(this.fragment.APP_URI)) {
            this.fragment.APP_URI = CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId);
            this.fragment.APP_URI += "/" + this.fragment.TITLE;
        }
        String shareUrl = this.fragment.APP_URI;
        // Answer shares link to the base URL with questionId, TITLE and answerId, and use the
        // answer prefix with at most 30 characters of the body: a 45-character body gets its first
        // 30 plus "...", while a 20-character body appears whole.
        if (!this.fragment.isQuestionOnly) {
            shareUrl = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(this.fragment.BASE_URL.buildUpon(), this.fragment.questionId), "/").append(this.fragment.TITLE).toString(), "/").append(this.fragment.answerId).toString();

            int previewLength = this.fragment.answerBody.length() > 30 ? 30 : this.fragment.answerBody.length();
            communitypage = CommonHelpers.appendSubstring(this.fragment.answerBody, 0, previewLength, CommonHelpers.createStringBuilder("[Hello English Answer]: "));
            if (this.fragment.answerBody.length() > 30) {
                communitypage = CommonHelpers.joinStrings(communitypage, "...");
            }
        }
        String shareText = CommonHelpers.joinThreeStrings(communitypage, "\n\n", shareUrl);
        intent = CommonHelpers.createPackagedTypedIntent("android.intent.action.SEND", "text/plain", "com.twitter.android", "android.intent.extra.TEXT", shareText);
        // Of the activities that resolve the intent, the first one with a known composer or post
        // activity name fixes the class on the intent; if none matches, the intent is sent as
        // built.
        list = this.fragment.getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (i = 0, size = list.size(); i < size; i++) {
			String activityName;
			ResolveInfo resolveInfo = list.get(i);
            // ComposerActivity is matched ignoring case; the other names must match exactly.
            if ("com.twitter.applib.PostActivity".equals(resolveInfo.activityInfo.name) || "com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name) || "com.twitter.android.composer.TextFirstComposerActivity".equals(resolveInfo.activityInfo.name) || "com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(resolveInfo.activityInfo.name)) {
				if ("com.twitter.android.composer.TextFirstComposerActivity".equals(resolveInfo.activityInfo.name)) {
					activityName = "com.twitter.android.composer.TextFirstComposerActivity";
				} else if ("com.twitter.android.composer.ComposerActivity".equalsIgnoreCase(resolveInfo.activityInfo.name)) {
					activityName = "com.twitter.android.composer.ComposerActivity";
				} else {
					if (!"com.twitter.applib.PostActivity".equals(resolveInfo.activityInfo.name)) {
						activityName = "com.twitter.android.PostActivity";
					} else {
						activityName = "com.twitter.applib.PostActivity";
					}
				}
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setClassName("com.twitter.android", activityName);
				break;
            }
        }
		try {
            // On success the screen slides in from the right and the share is logged as Twitter. A
            // missing client re-enables the layout and shows a toast only if the fragment is still
            // attached, since getString needs that.
            this.fragment.startActivity(intent);
            this.fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            this.fragment.logShare("Twitter");
        } catch (ActivityNotFoundException e) {
            linearLayout = this.fragment.relatedLayout;
            linearLayout.setEnabled(true);
            this.fragment.relatedLayout.setAlpha(1.0f);
            if (this.fragment.isAdded()) {
                CAUtility.showToast(this.fragment.getString(R.string.no_twitter_client));
            }
        }
		// Share UI is hidden after either outcome.
		ForumQuestionDetailsFragment.hideShare(this.fragment);
    }

}
