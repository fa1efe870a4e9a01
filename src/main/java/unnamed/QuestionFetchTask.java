/*
 * The server call blocks, so this runnable belongs on a background thread. Its result is stored in
 * the activity's voteStatus. Then a second runnable is posted to the UI thread to refresh the
 * pager and hide the loading view. That UI step runs even when the request fails, so the loading
 * view is still removed.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the user's votes on forum posts when the screen was opened without them, then redraws
 * the question pages with them and hides the loading indicator.
 */
public class QuestionFetchTask implements Runnable {
    public final ForumQuestionDetailsFragmentActivity activity;

    public QuestionFetchTask(ForumQuestionDetailsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("language", Defaults.getInstance(activity.getApplicationContext()).fromLanguage));
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity.getApplicationContext())));
        params.add(new CAServerParameter("kidsapp", "true"));
        // helloCode and email both carry the same user id.
        params.add(new CAServerParameter("email", UserEarning.getUserId(activity.getApplicationContext())));
        try {
            String response = CAServerInterface.callHelloEnglishActionSync(activity.getApplicationContext(), "getNetVotes", params);
            // Reads the "success" object of the reply. A reply that is not JSON, or that lacks the
            // key, throws here and leaves voteStatus unchanged.
            activity.voteStatus = new JSONObject(response).getJSONObject("success");
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // Views may only be changed on the main thread, so the refresh is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed during the network call; in that case nothing is
                // touched.
                if (CAUtility.isActivityDestroyed(activity)) {
                    return;
                }
                // Skipped when the pager has no adapter yet.
                if (activity.mPager.getAdapter() != null) {
                    activity.mPager.getAdapter().notifyDataSetChanged();
                }
                activity.hideLoadingDiv();
            }
        });
    }
}
