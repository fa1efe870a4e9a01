/*
 * Runs on a worker thread to tell the server which kid is now current for this user. It sends the
 * kid id with the user's id, and if the response has a success key it posts KidSelectedRunnable to
 * the UI thread. Otherwise, or on any exception, it shows the activity's no-internet error.
 */
package com.SyleNex.helloenglish.kids;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SetCurrentKidTask implements Runnable {
    public final ChooseKidActivity activity;
    public final HashMap kidMap;

    public SetCurrentKidTask (ChooseKidActivity cka, HashMap kidMap) {
        activity = cka;
        this.kidMap = kidMap;
    }

    @Override
    public void run() {
        try {
            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("kidsapp", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(activity.getApplicationContext())));
            params.add(new CAServerParameter("kidId", (String) kidMap.get("kidId")));
            String response = CAServerInterface.callPHPActionSync(activity, "updateCurrentKid", params);
            System.out.println("devlog response PHP_ACTION_UPDATE_CURRENT_KID:" + response);
            // Hidden before parsing, so the overlay goes away whether or not the response
            // succeeds. Exceptions thrown earlier reach the catch, whose error path hides it too.
            ChooseKidActivity.hideLoadingScreenFor(activity);
            JSONObject json = new JSONObject(response);
            if (json.has("success")) {
                activity.runOnUiThread(new KidSelectedRunnable(this));
            } else {
                activity.showNoInternetError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ChooseKidActivity.showNoInternetErrorFor(activity);
        }
    }
}
