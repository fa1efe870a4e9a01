/*
 * Background job that reports the current forum answer to the server under a given report type by
 * sending a synchronous reportAnswer action with the user's id.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.io.IOException;
import java.util.ArrayList;

public class QuestionDetailsReportAnswerTask implements Runnable {
    public final ForumQuestionDetails activity;
    public final String reportType;

    public QuestionDetailsReportAnswerTask(ForumQuestionDetails activity, String reportType) {
        this.activity = activity;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("answerId", activity.answerId));
        params.add(new CAServerParameter("reportType", reportType));
        // The same user id is sent as both helloCode and email.
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity.getApplicationContext())));
        params.add(new CAServerParameter("kidsapp", "true"));
        params.add(new CAServerParameter("email", UserEarning.getUserId(activity.getApplicationContext())));
        try {
            // A failed request throws IOException, which is printed and dropped, so the code that
            // started this task gets no sign that the report failed.
            CAServerInterface.callHelloEnglishActionSync(activity.getApplicationContext(), "reportAnswer", params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
