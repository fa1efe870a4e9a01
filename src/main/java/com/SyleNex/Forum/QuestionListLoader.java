/*
 * Loads the forum question list: it makes sure a cached copy exists, posts it for display, then,
 * when online, fetches the requested page from the server and posts the outcome. Every UI change
 * goes through list.runOnUiThread as one of the helper runnables. Those runnables reach the
 * activity, user, filter and page key through this object's fields. The cached data decides
 * between the full loading indicator and the pull-to-refresh spinner, and the server response
 * replaces the cache when it arrives.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuestionListLoader implements Runnable {
    QuestionListLoader(ForumQuestionList context, String useId, String filter, String key) {
        list = context;
        userId = useId;
        this.filter = filter;
        pageKey = key;
    }

    @Override
    public void run() {
        try {
            String fetchStatus = "";

            // When no valid cached string exists, a placeholder with empty myQuestions, success
            // and answeredByMe arrays is stored, so the local render below gets JSON rather than
            // an empty value.
            if (!(CAUtility.isValidString(Preferences.get(list.getApplicationContext(), "FORUM_QUESTIONS_LIST", "")))) {
                JSONObject article = new JSONObject();
                article.put("myQuestions", new JSONArray());
                article.put("success", new JSONArray());
                article.put("answeredByMe", new JSONArray());

                Preferences.put(list.getApplicationContext(), "FORUM_QUESTIONS_LIST", article.toString());
            }
            final String localData = Preferences.get(list.getApplicationContext(), "FORUM_QUESTIONS_LIST", "");
            // Show the cached list first, then refresh it from the server.
            list.runOnUiThread(new LocalDataUpdater(this, localData));
            if (CAUtility.isConnectedToInternet(list.getApplicationContext())) {
                // emptyData stays true for an invalid string, a parse failure or a JSON object
                // with no keys. The seeded placeholder has three keys, so it takes the spinner
                // path.
                boolean emptyData = true;
                if (CAUtility.isValidString(localData)) {
                    try {
                        JSONObject localResponse = new JSONObject(localData);
                        emptyData = localResponse.length() == 0;
                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
                if (emptyData) {
                    list.runOnUiThread(new ShowLoadingRunnable(this));
                } else {
                    list.runOnUiThread(new HideLoadingRunnable(this));
                }

                // Filter to server status: "all" becomes the filter itself in content-only mode
                // and "" otherwise, "myanswer" becomes "answeredByMe", and any other filter passes
                // through unchanged.
                if (filter.equalsIgnoreCase("all")) {
                    if (list.contentOnlyMode) {
                        fetchStatus = filter;
                    } else {
                        fetchStatus = "";
                    }
                } else if (filter.equalsIgnoreCase("myanswer")) {
                    fetchStatus = "answeredByMe";
                } else {
                    fetchStatus = filter;
                }

                String articleDataFromServer = ForumQuestionList.fetchQuestionPage(list, pageKey, userId, fetchStatus);
                if (CAUtility.isValidString(articleDataFromServer)) {
                    list.runOnUiThread(new ServerDataUpdater(this, articleDataFromServer));
                } else {
                    list.runOnUiThread(new ConnectionErrorRunnable(this));
                }
            } else {
                list.runOnUiThread(new OfflineToastRunnable(this));
            }
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    final ForumQuestionList list;
    final String userId;
    final String filter;
    final String pageKey;
}
