/*
 * Runnable that reports a forum reply to the server and then logs the report to analytics. It
 * builds the request from the fragment's answerId2, the report type and the user id, and calls
 * reportAnswerReplies synchronously. Only after that call returns does it send a Forum event and a
 * Firebase event. An IOException from the server call skips both events and is printed instead.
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

public class ReportReplyTask implements Runnable {
    /**
     * Report type
     */
    public final String reportType;

    public final ForumQuestionDetailsFragment fragment;

    public ReportReplyTask    (ForumQuestionDetailsFragment fragment, String reportType) {
        this.fragment = fragment;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> paramList = new ArrayList<CAServerParameter>();
        paramList.add(new CAServerParameter("replyId", this.fragment.answerId2));
        paramList.add(new CAServerParameter("reportType", this.reportType));
        paramList.add(new CAServerParameter("helloCode", UserEarning.getUserId(this.fragment.activity)));
        paramList.add(new CAServerParameter("kidsapp", "true"));
        // The same user id is sent as both helloCode and email.
        paramList.add(new CAServerParameter("email", UserEarning.getUserId(this.fragment.activity)));
        try {
            // Synchronous call: run does not go on until the server call finishes or throws.
            CAServerInterface.callHelloEnglishActionSync(this.fragment.activity, "reportAnswerReplies", paramList);
            String eventData = "question=" + this.fragment.questionId + "&nestedanswer=" + this.fragment.answerId2;
            Bundle params = new Bundle();
            params.putString("question", this.fragment.questionId);
            // The Firebase bundle holds nestedanswer only when the fragment is not question-only,
            // but eventData always includes it.
            if (!this.fragment.isQuestionOnly) {
                params.putString("nestedanswer", this.fragment.answerId2);

            }
            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerReported", eventData);
            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerReported", params);
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }
}
