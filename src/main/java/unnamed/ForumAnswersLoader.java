/*
 * Loads forum questions for the forum's current sort order and feeds them into its list. The JSON
 * array is turned into one string map per entry. Each map is posted to the UI thread, where it is
 * appended to forum.questions and the list adapter is refreshed. After the loop, fonts are applied
 * to the spinner container.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.SyleNex.Forum.CAForumStart;
import com.SyleNex.common.CAUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ForumAnswersLoader implements Runnable {
    public final CAForumStart forum;

    public ForumAnswersLoader(CAForumStart cAForumStart) {
        this.forum = cAForumStart;
    }

    @Override
    public void run() {
        try {
            // The fetch runs on whatever thread calls run; only the list updates below are moved
            // to the UI thread.
            String questionsJson = this.forum.fetchQuestions(this.forum.sortOrder);
            JSONArray jsonArray = new JSONArray(questionsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                // getString throws JSONException if any key is missing, which ends the loop; rows
                // already posted stay in the list.
                hashMap.put("Answer_count", jsonArray.getJSONObject(i).getString("AnswerCount"));
                hashMap.put("Score", jsonArray.getJSONObject(i).getString("Score"));
                hashMap.put("AnswerDescription", jsonArray.getJSONObject(i).getString("AnswerDescription"));
                hashMap.put("Body", jsonArray.getJSONObject(i).getString("Body"));
                hashMap.put("PostId", jsonArray.getJSONObject(i).getString("PostId"));
                // The whole entry is also kept as raw JSON under "json".
                hashMap.put("json", jsonArray.getJSONObject(i).toString());
                // A final local so that each posted Runnable captures its own row.
                final HashMap<String, String> row = hashMap;
                this.forum.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forum.questions.add(row);
                        ((BaseAdapter) forum.questionList.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
            // Runs on the calling thread right after the loop, so the posted row additions may not
            // have run yet.
            CAUtility.setFontToAllTextView(this.forum, this.forum.spinnerContainer, this.forum.condensedTypeface);
        } catch (JSONException e) {
            // JSON errors are printed only in debug mode; other exceptions are always printed.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
