/*
 * Does the network fetch on the calling thread, turns the "success" array into string maps added
 * to the screen's shared questions list, adds a marker row if the list is still empty, then posts
 * the display step to the UI thread.
 */
package unnamed;

import com.SyleNex.Forum.SuggestOptions;
import com.SyleNex.common.CAUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the questions already asked that look like the one being asked (off the main thread),
 * fills the screen's list with them (or one "no question" row) and shows it.
 */
public class SuggestQuestionsTask implements Runnable {
    public final SuggestOptions options;

    public SuggestQuestionsTask(SuggestOptions options) {
        this.options = options;
    }

    @Override
    public void run() {
        try {
            String response = SuggestOptions.fetchSuggestions(options);
            JSONObject json = new JSONObject(response);
            // optJSONArray returns null when the key is missing or is not an array, so such a
            // response adds no rows.
            JSONArray suggestions = json.optJSONArray("success");
            if (suggestions != null) {
                for (int i = 0; i < suggestions.length(); i++) {
                    JSONObject item = suggestions.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<>();
                    row.put("PostId", item.optString("PostId"));
                    row.put("Body", item.optString("Body"));
                    // A missing Tags becomes the text "null", Score and Answer_count become "0",
                    // and PostId and Body become empty strings, so every row has all five keys.
                    row.put("Tags", item.optString("Tags", "null"));
                    row.put("Score", item.optString("Score", "0"));
                    row.put("Answer_count", item.optString("Answer_count", "0"));
                    options.questions.add(row);
                }
            }
        } catch (Exception e) {
            // A fetch or parse failure is swallowed; rows added before the failure stay in the
            // list.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // This checks the whole list, not only this response, so the marker row is added only when
        // the list holds nothing at all.
        if (options.questions.isEmpty()) {
            HashMap<String, String> none = new HashMap<>();
            none.put("noQuestion", "true");
            options.questions.add(none);
        }
        options.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread just before display, because the activity may have been
                // destroyed while the fetch ran.
                if (!CAUtility.isActivityDestroyed(options)) {
                    SuggestOptions.showSuggestions(options);
                }
            }
        });
    }
}
