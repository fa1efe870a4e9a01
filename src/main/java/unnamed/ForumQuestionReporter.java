/*
 * Runnable that reports a forum question to the server under the given report type and records the
 * outcome. It waits on the reportQuestion call on the calling thread and then parses the JSON
 * reply. A reply with a success key logs a ForumQuestionReported event to both analytics services.
 * An error string is shown as a toast on the UI thread, but only if the fragment is still added.
 * Network and JSON failures are only printed.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumQuestionReporter implements Runnable {
    public final ForumQuestionDetailsFragment fragment;
    public final String reportType;

    public ForumQuestionReporter(ForumQuestionDetailsFragment fragment, String reportType) {
        this.fragment = fragment;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> requestParams = new ArrayList<>();

        requestParams.add(new CAServerParameter("questionId", fragment.questionId));
        requestParams.add(new CAServerParameter("reportType", reportType));
        // The same user id fills both helloCode here and email below.
        requestParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(fragment.activity)));
        requestParams.add(new CAServerParameter("kidsapp", "true"));
        requestParams.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
        try {
            String response = CAServerInterface.callHelloEnglishActionSync(fragment.activity, "reportQuestion", requestParams);
            final JSONObject jsonObj = new JSONObject(response);

            // A reply with neither a success key nor a valid error string is ignored.
            if (jsonObj.has("success")) {
                // For example, questionId 12 and answerId 7 with isQuestionOnly false give
                // question=12&answer=7, while a question-only report gives just question=12.
                String eventParam = "question=" + fragment.questionId + (fragment.isQuestionOnly ? "" : "&answer=" + fragment.answerId);
                Bundle bundle = new Bundle();

                bundle.putString("question", fragment.questionId);
                if (!fragment.isQuestionOnly) {
                    bundle.putString("answer", fragment.answerId);
                }
                CAAnalyticsUtility.sendEvent("Forum", "ForumQuestionReported", eventParam);
                FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumQuestionReported", bundle);
            } else if (CAUtility.isValidString(jsonObj.optString("error"))) {
                // A fragment that is no longer added has no activity to post to, so the error is
                // dropped.
                if (fragment.isAdded()) {
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CAUtility.showToast(jsonObj.optString("error"));
                        }
                    });
                } else {
                    return;
                }
            }

        } catch (IOException e) {
            // An IOException or JSONException is printed and then dropped, so nothing is logged
            // and no toast is shown.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
