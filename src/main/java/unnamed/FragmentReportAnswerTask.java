/*
 * Reports a forum answer to the server with a blocking call on whatever thread runs it, then logs
 * the report to analytics. The answer id, report type, a kids-app flag and the user id come from
 * the fragment and the constructor. The analytics events are sent only if the server call returns
 * without an IOException.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reports an answer to the server - Background task
 */
public class FragmentReportAnswerTask implements Runnable {

    public final ForumQuestionDetailsFragment fragment;
    public final String reportType;

    public FragmentReportAnswerTask(ForumQuestionDetailsFragment forumQuestionDetailsFragment, String reportType) {
        this.fragment = forumQuestionDetailsFragment;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> params = new ArrayList();
        params.add(new CAServerParameter("answerId", this.fragment.answerId));
        params.add(new CAServerParameter("reportType", this.reportType));
        // The same user id is sent twice, once as helloCode and once as email.
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(this.fragment.activity)));
        params.add(new CAServerParameter("kidsapp", "true"));
        params.add(new CAServerParameter("email", UserEarning.getUserId(this.fragment.activity)));
        try {
            CAServerInterface.callHelloEnglishActionSync(this.fragment.activity, "reportAnswer", params);
            // For a question-only view the answer part is left out. For example, question 12 gives
            // question=12, and with answer 34 it gives question=12&answer=34. The bundle below
            // follows the same rule.
            String eventData = "question=" + this.fragment.questionId + (this.fragment.isQuestionOnly ? "" : "&answer=" + this.fragment.answerId);
            Bundle bundle = new Bundle();
            bundle.putString("question", this.fragment.questionId);
            if (!this.fragment.isQuestionOnly) {
                bundle.putString("answer", this.fragment.answerId);
            }
            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerReported", eventData);
            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerReported", bundle);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
