/*
 * Worker-thread task that tells the server which kid is now current. It makes one blocking call to
 * the updateCurrentKid action, sending kidsapp, the user id as email, and the kid's kidId. The
 * loading screen is hidden as soon as a reply arrives. A reply with a success key hands off to
 * KidSelectedEventRunnable on the UI thread, and any other reply shows the no-internet toast. Any
 * exception, including a reply that cannot be parsed, calls notifyNoInternet.
 */
package com.SyleNex.helloenglish.InitialScreen;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateCurrentKidTask implements Runnable {

    public final InitialScreenForInternational screen;
    public final HashMap kid;

    public UpdateCurrentKidTask(InitialScreenForInternational screen, HashMap kid) {
        this.screen = screen;
        this.kid = kid;
    }

    @Override
    public void run() {
        try {
            ArrayList<CAServerParameter> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new CAServerParameter("kidsapp", "true"));
            nameValuePairs.add(new CAServerParameter("email", UserEarning.getUserId(screen.getApplicationContext())));
            nameValuePairs.add(new CAServerParameter("kidId", (String)kid.get("kidId")));
            String response = CAServerInterface.callPHPActionSync(screen, "updateCurrentKid", nameValuePairs);
            System.out.println("jdoe response PHP_ACTION_UPDATE_CURRENT_KID:" + response);
            InitialScreenForInternational.hideLoadingScreen(screen);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success")) {
                screen.runOnUiThread(new KidSelectedEventRunnable(this));
            } else {
                screen.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
            InitialScreenForInternational.notifyNoInternet(screen);
        }
    }
}
