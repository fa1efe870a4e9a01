/*
 * Fetches the user's vote totals on a background thread and stores the reply's "success" object in
 * the fragment's voteStatus. If the fragment is still attached, it then posts a
 * VotesUpdateRunnable to the UI thread to show them. IO and JSON failures are only printed:
 * voteStatus keeps its previous value and no update is posted.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VotesFetchRunnable implements Runnable {
    public final MyQuestion question;

    public VotesFetchRunnable(MyQuestion question) {
        this.question = question;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
        // getActivity() is used directly, so the fragment must still be attached when this thread
        // starts.
        parameterList.add(new CAServerParameter("language", Defaults.getInstance(question.getActivity().getBaseContext()).fromLanguage));
        parameterList.add(new CAServerParameter("helloCode", UserEarning.getUserId(CAApplication.getApplication())));
        parameterList.add(new CAServerParameter("kidsapp", "true"));
        parameterList.add(new CAServerParameter("email", UserEarning.getUserId(CAApplication.getApplication())));

        String response = null;
        try {
            System.out.println("morgann getNetVotes:"+parameterList.get(0));
            System.out.println("morgann getNetVotes:"+parameterList.get(1));
            response = CAServerInterface.callHelloEnglishActionSync(question.getActivity(), "getNetVotes",
                    parameterList);
            System.out.println("morgann netVotes:"+response);
            JSONObject jsonStatus = new JSONObject(response);
            // voteStatus is replaced before the attachment check, so a detached fragment still
            // keeps the new totals.
            question.voteStatus = jsonStatus.getJSONObject("success");
            if (!question.isAdded()) {
                return;
            }
            question.getActivity().runOnUiThread(new VotesUpdateRunnable(this));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
