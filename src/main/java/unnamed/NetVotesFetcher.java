/*
 * Task that asks the server for the user's net votes, stores the success object of the JSON reply
 * on the question details screen, and then posts sendQuestionAction for that question to the UI
 * thread. The server call returns its response directly inside run; only the follow-up step goes
 * through runOnUiThread. Failures end the task with a printed stack trace and no callback.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetVotesFetcher implements Runnable {
    public final ForumQuestionDetails details;

    public NetVotesFetcher(ForumQuestionDetails forumQuestionDetails) {
        this.details = forumQuestionDetails;
    }

    @Override
    public void run() {
        // Parameters are the language from the Defaults singleton's fromLanguage, a fixed kidsapp
        // value of "true", and the user id from UserEarning, which fills both helloCode and email.
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("language", Defaults.getInstance(details.getBaseContext()).fromLanguage));
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(details.getApplicationContext())));
        params.add(new CAServerParameter("kidsapp", "true"));
        params.add(new CAServerParameter("email", UserEarning.getUserId(details.getApplicationContext())));
        try {
            String votesResponse = CAServerInterface.callHelloEnglishActionSync(details, "getNetVotes", params);
            // The reply must be a JSON object holding a "success" object; if it is not,
            // JSONException is thrown before assignment, so voteStatus keeps its old value and
            // nothing is posted.
            details.voteStatus = new JSONObject(votesResponse).getJSONObject("success");
            // voteStatus is written before this post, so sendQuestionAction on the UI thread can
            // read the new value.
            this.details.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ForumQuestionDetails.sendQuestionAction(details, details.questionId);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
