/*
 * Reports a forum question through a synchronous server call, so it must run off the main thread.
 * It sends the question id, the report type, the user's id as both helloCode and email, and a
 * kidsapp flag to the reportQuestion action.
 */
package unnamed;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumReportTask implements Runnable {
    public final ForumQuestionDetails details;
    public final String reportType;

    public ForumReportTask(ForumQuestionDetails details, String type) {
        this.details = details;
        this.reportType = type;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("questionId", this.details.questionId));
        params.add(new CAServerParameter("reportType", reportType));
        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(this.details.getApplicationContext())));
        params.add(new CAServerParameter("kidsapp", "true"));
        params.add(new CAServerParameter("email", UserEarning.getUserId(this.details.getApplicationContext())));
        // Network failures and malformed responses are only printed; nothing reaches the caller or
        // the UI.
        try {
            String responseString = CAServerInterface.callHelloEnglishActionSync(this.details.getApplicationContext(), "reportQuestion", params);
            JSONObject jsonResponse = new JSONObject(responseString);
            // getJSONObject throws JSONException when the response has no success object, and that
            // exception is caught below; the object itself is not read.
            JSONObject jsonSuccess = jsonResponse.getJSONObject("success");
            this.details.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
