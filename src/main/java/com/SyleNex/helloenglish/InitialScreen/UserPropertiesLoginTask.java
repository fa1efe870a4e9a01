/*
 * Worker-thread task that asks the server, through the getUserProperties action, whether an
 * account exists for the entered email, then routes the result. Existing users go to isUserExists
 * on the screen, or on the calling InitialScreenFragment_LoginTest when that fragment started the
 * login. For new users, the email is stored as the default, an empty email login is completed, and
 * LoginNextScreenRunnable is posted to the UI thread. Non-success replies and I/O or JSON failures
 * reach the fragment's networkError when the caller is that fragment type.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPropertiesLoginTask implements Runnable {

    public final InitialScreenForInternationalTest screen;
    public final String email;
    /**
     * Null when the screen itself started the login. This decides who receives isUserExists and
     * whether LoginNextScreenRunnable hides the login screen.
     */
    public final CAFragment callerFragment;

    public UserPropertiesLoginTask(InitialScreenForInternationalTest screen, String email, CAFragment callerFragment) {
        this.screen = screen;
        this.email = email;
        this.callerFragment = callerFragment;
    }

    @Override
    public void run() {
        ArrayList<CAServerParameter> nameValuePairs;
        String responseString;
        JSONObject jsonResponse;
        try {
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new CAServerParameter("kidsapp", "true"));
            nameValuePairs.add(new CAServerParameter("email", email));
            // The check runs after the parameters are built but before any request. Returning here
            // leaves the loading view as it is and sends no analytics event.
            if (!CAUtility.isConnectedToInternet(screen.getApplicationContext())) {
                /*
                 * If there is no internet, then don't send user properties request.
                 */
                return;
            }
            responseString = CAServerInterface.callPHPActionSync(screen.getApplicationContext(), "getUserProperties", nameValuePairs);
            System.out.println("jdoe response doLogin:" + responseString);
            jsonResponse = new JSONObject(responseString);
            if (jsonResponse.has("success")) {
                // Loading is hidden for a success reply here and for other replies in the else
                // branch. Every reply is still logged below.
                screen.hideLoading();
                // getJSONObject and getBoolean throw JSONException when success is not an object
                // or lacks isUserExist. The catch below then reports a network error to the
                // fragment, and the analytics calls are skipped.
                boolean userExists = jsonResponse.getJSONObject("success").getBoolean("isUserExist");
                if (userExists) {
                    if (callerFragment == null) {
                        screen.isUserExists(jsonResponse, email);
                    } else {
                        // A caller fragment of any other type receives nothing for an existing
                        // user.
                        if (callerFragment instanceof InitialScreenFragment_LoginTest) {
                            ((InitialScreenFragment_LoginTest)callerFragment).isUserExists(jsonResponse, email);
                        }
                    }
                } else {
                    // The email becomes the default both in preferences and in the index before
                    // completeEmailLogin receives an empty JSON object.
                    Preferences.put(screen, "DEFAULT_EMAIL", email);
                    Preferences.updateDefaultEmailInIndex(screen.getApplicationContext(), email);
                    screen.completeEmailLogin(new JSONObject());
                    screen.runOnUiThread(new LoginNextScreenRunnable(this));
                }
            } else {
                screen.hideLoading();
                if (callerFragment != null && callerFragment instanceof InitialScreenFragment_LoginTest) {
                    ((InitialScreenFragment_LoginTest)callerFragment).networkError();
                }
            }

            // Reached for every reply that parsed and was routed, whether it held success or not;
            // any exception above skips this logging.
            Bundle properties = new Bundle();
            properties.putString("email", email);
            properties.putString("response", responseString);
            FirebaseAnalytics.getInstance(screen.getApplicationContext())
                    .logEvent("InitialLogin_getUserProperties", properties);

            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_getUserProperties", "email=" + email + "&response=" + responseString);
        } catch (IOException e) {
            // Writing exception to log
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (callerFragment != null && callerFragment instanceof InitialScreenFragment_LoginTest) {
                ((InitialScreenFragment_LoginTest)callerFragment).networkError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callerFragment != null && callerFragment instanceof InitialScreenFragment_LoginTest) {
                ((InitialScreenFragment_LoginTest)callerFragment).networkError();
            }
        }
    }
}
