/*
 * Runs on a worker thread started by selectKid. It sends the chosen kid's id with the user id to
 * the updateCurrentKid server action, then hides the loading overlay. A reply holding success
 * posts KidSelectedUiRunnable to the UI thread. Any other reply, or any exception including a
 * reply that is not JSON, shows the no-internet error instead.
 */
package com.SyleNex.helloenglish.kids;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KidSelectRunnable implements Runnable {
    public final InitialScreenActivity activity;
    /**
     * Raw HashMap taken from mKidsArray; kidId and name are read from it.
     */
    public final HashMap map;

    public KidSelectRunnable(InitialScreenActivity initialScreenActivity, HashMap map) {
        this.activity = initialScreenActivity;
        this.map = map;
    }
    @Override
    public void run() {
        try {

            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("kidsapp", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(activity.getApplicationContext())));

            params.add(new CAServerParameter("kidId", (String) map.get("kidId")));

            String response = CAServerInterface.callPHPActionSync(activity, "updateCurrentKid", params);

            System.out.println("kidsdebug response PHP_ACTION_UPDATE_CURRENT_KID:"+response);

            // Hidden before the reply is parsed, so the overlay goes away whatever the outcome.
            InitialScreenActivity.hideLoadingFor(activity);

            JSONObject responseObj = new JSONObject(response);

            if(responseObj.has("success")) {

                activity.runOnUiThread(new KidSelectedUiRunnable(this));

            } else {
                activity.showNoInternetError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            InitialScreenActivity.showNoInternetErrorFor(activity);
        }
    }
}
