/*
 * Runnable that requests questions related to the one shown in a ForumQuestionDetailsFragment and
 * passes the response to the UI thread. run sends the question id, trimmed title and the Defaults
 * fromLanguage to getRelatedQuestions synchronously. It then posts a RelatedQuestionsUiUpdater on
 * the fragment's activity. Failures are only printed, leaving the screen unchanged. relatedEntry
 * starts null and is filled in by the updater.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedQuestionsLoader implements Runnable {
    public final ForumQuestionDetailsFragment fragment;
    public HashMap<String, String> relatedEntry;

    public RelatedQuestionsLoader(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
        this.relatedEntry = null;
    }

    /**
     * The server call blocks, so this must run off the main thread, where Android forbids network
     * access.
     */
    @Override
    public void run() {
        try {
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("quesId", fragment.questionId));
            params.add(new CAServerParameter("quesBody", fragment.TITLE.trim()));
            params.add(new CAServerParameter("language", Defaults.getInstance(fragment.getActivity()).fromLanguage));

            String resString = CAServerInterface.callHelloEnglishActionSync(this.fragment.getActivity(), "getRelatedQuestions", params);
            JSONObject resObject = new JSONObject(resString);
            // The updater gets this loader so it can reach the fragment and record relatedEntry on
            // it.
            fragment.activity.runOnUiThread(new RelatedQuestionsUiUpdater(this, resObject));

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
