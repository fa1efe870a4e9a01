/*
 * Sends a blocking getNetVotes request with the user's language and id, stores the reply's
 * "success" object as the fragment's forumSettings, then posts a refresh of the question details
 * to the UI thread. The refresh runs only while the fragment is still added.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the user's votes on forum posts when the question screen was opened without them,
 * then loads the question details.
 */
public class FetchQuestionRunnable implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public FetchQuestionRunnable(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("language", Defaults.getInstance(fragment.activity).fromLanguage));
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(fragment.activity)));
        params.add(new CAServerParameter("kidsapp", "true"));
        // The same user id is sent as both helloCode and email.
        params.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
        // Any failure, whether network, JSON parsing or a missing "success" key, is swallowed and
        // printed only in debug mode; forumSettings keeps its old value and the refresh still
        // follows.
        try {
            String response = CAServerInterface.callHelloEnglishActionSync(fragment.activity, "getNetVotes", params);
            fragment.forumSettings = new JSONObject(response).getJSONObject("success");
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // The server call blocks the current thread, so the view refresh is posted to the UI
        // thread.
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached while the request was in flight; then the
                // refresh is skipped.
                if (fragment.isAdded()) {
                    fragment.refreshQuestionDetail(fragment.questionId);
                }
            }
        });
    }
}
