/*
 * Builds a share text for a forum question, or for a specific answer when the fragment is not
 * question-only, and sends it through an SMS-capable app. The action layout is disabled and dimmed
 * when the share starts, and is restored only if no app can take the intent. At the end of a
 * normal run the share panel is hidden. The fragment's APP_URI is built on the first use and
 * cached on the fragment for later clicks.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import org.json.JSONException;

/**
 * {@link View.OnClickListener} for Sms sharing.
 */
public class SmsShareClickListener implements View.OnClickListener {

    /**
     * This is the context whose class variables are used during the onClick operations.
     */
    public final ForumQuestionDetailsFragment fragment;


    public SmsShareClickListener(ForumQuestionDetailsFragment context) {
        this.fragment = context;
    }

    @Override
    public void onClick(View view) {
        String network = "SMS";
        fragment.actionLayout.setEnabled(false);
        fragment.actionLayout.setAlpha(0.5f);
        String title = "[Hello English Question]: " + fragment.questionBody;
        // activityJson must be non-null. If any of the three lookups throws, the generic title
        // stays. For lessons only the second hyphen-separated piece of the id is shown, e.g. 12
        // from L-12.
        if (fragment.activityJson.has("activityType")) {
            try {
                String activityType = fragment.activityJson.getString("activityType");
                String nativeLanguage = fragment.activityJson.getString("nativeLanguage");
                String activityId = fragment.activityJson.getString("activityId");

                title = "[Hello English Question " + "On " + ForumQuestionDetailsFragment.toTitleCase(nativeLanguage) + " " + ForumQuestionDetailsFragment.toTitleCase(activityType) + " " + ("lesson".equalsIgnoreCase(activityType) ? activityId.split("-")[1] : activityId) + "]: " + fragment.questionBody;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // APP_URI is built only when it is not already a valid string: BASE_URL with the question
        // id path from buildUriWithPath, then / and TITLE.
        if(!CAUtility.isValidString(fragment.APP_URI)) {
            Uri.Builder builder = fragment.BASE_URL.buildUpon();
            fragment.APP_URI = CommonHelpers.buildUriWithPath(builder, fragment.questionId);
            fragment.APP_URI = fragment.APP_URI + "/" + fragment.TITLE;
        }
        String link = fragment.APP_URI;
        // Answers ignore APP_URI and rebuild the question link, adding / and answerId. The title
        // takes at most the first 30 characters of the answer, and "..." is joined on only when
        // the answer is longer than 30.
        if (!fragment.isQuestionOnly) {
            link = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId), "/").append(fragment.TITLE).toString();
            link = CommonHelpers.buildTwoStringBuilder(link, "/").append(fragment.answerId).toString();
            title = "[Hello English Answer]: ";
            int length = fragment.answerBody.length() > 30 ? 30 : fragment.answerBody.length();
            title = CommonHelpers.appendSubstring(fragment.answerBody, 0, length, CommonHelpers.createStringBuilder(title));
            if (fragment.answerBody.length() > 30) {
                title = CommonHelpers.joinStrings(title, "...");
            }
        }
        String sharedText = CommonHelpers.joinThreeStrings(title, "\n\n", link);
        // From KitKat on, a plain-text SEND intent is pinned to the default SMS app when the
        // system reports one; with none, any SEND handler may receive it. Older versions use a
        // VIEW intent carrying sms_body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String smsPackage = Telephony.Sms.getDefaultSmsPackage(fragment.getActivity());
            final Intent sendIntent = CommonHelpers.createTypedIntentWithExtra("android.intent.action.SEND", "text/plain", "android.intent.extra.TEXT", sharedText);
            if (smsPackage != null) {
                sendIntent.setPackage(smsPackage);
            }
            try {
                fragment.startActivity(sendIntent);
                fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                fragment.logShare(network);
            } catch (ActivityNotFoundException e) {
                // Only a failed launch restores the action layout; a successful one leaves it
                // disabled. isAdded guards getString, which needs the fragment attached.
                fragment.actionLayout.setEnabled(true);
                fragment.actionLayout.setAlpha(1);
                if (fragment.isAdded()) {
                    CAUtility.showToast(fragment.getString(R.string.no_messenger_client));
                }
            }
        } else {
            final Intent sendIntent = CommonHelpers.createTypedIntentWithExtra("android.intent.action.VIEW", "vnd.android-dir/mms-sms", "sms_body", sharedText);
            try {
                fragment.startActivity(sendIntent);
                fragment.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                fragment.logShare(network);
            } catch (ActivityNotFoundException e) {
                fragment.actionLayout.setEnabled(true);
                fragment.actionLayout.setAlpha(1);
                if (fragment.isAdded()) {
                    CAUtility.showToast(fragment.getString(R.string.no_messenger_client));
                }
            }
        }
        ForumQuestionDetailsFragment.hideShare(fragment);
    }
}
