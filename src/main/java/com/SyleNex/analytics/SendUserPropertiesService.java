/*
 * Uploads user properties in a background job queued under id 1006. onHandleWork walks the
 * CAUserProperties rows and skips any whose status is not exactly UNSYNCED. It sends the rest to
 * the insertUserProperties action, but only when the stored user id is an email address. A reply
 * with a success key sets the row to SYNCED through CAUserProperties.update, so a later run skips
 * it. IO and JSON errors leave the row UNSYNCED, and the next run sends it again.
 */
package com.SyleNex.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.CAUserProperties;
import com.SyleNex.database.entity.UserEarning;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SendUserPropertiesService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SendUserPropertiesService.class, 1006, intent);
    }

    public SendUserPropertiesService() {
        super();
    }

    @Override
    public void onHandleWork(Intent intent) {
        ArrayList<CAUserProperties> data = CAUserProperties.get(null);
        for (int i = 0; i < data.size(); i++) {
            Log.d("ExtraAnalytics", "Data: " + data.get(i).userPropertyValue + " ; " + data.get(i).userPropertyValue);
            String propertySyncStatus = data.get(i).userPropertySyncStatus;
            String emailId = UserEarning.getUserId(getApplicationContext());
            // The comparison is case-sensitive and expects a non-null status; any other value,
            // SYNCED included, skips the row without a request.
            if (propertySyncStatus.equals("UNSYNCED")) {
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailId);
                if (matcher.matches()) {
                    String propertyName = data.get(i).userPropertyName;
                    String propertyValue = data.get(i).userPropertyValue;
                    Log.d("ExtraAnalytics", "sendEventsToServer val: " + propertyValue);
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                    params.add(new CAServerParameter("email", emailId));
                    params.add(new CAServerParameter("propertyName", propertyName));
                    // email and propertyName are added directly, and the helper is given the
                    // propertyValue pair and a user_properties pair set to "true".
                    CommonHelpers.addTwoServerParameters("propertyValue", propertyValue, params, "user_properties", "true");
                    try {
                        // This call blocks until the server replies. onHandleWork runs on a
                        // JobIntentService worker thread, so the wait does not hold the UI thread.
                        String JSONString = CAServerInterface.callPHPActionSync(getApplicationContext(),
                                "insertUserProperties", params);
                        JSONObject json = new JSONObject(JSONString);
                        if (json.has("success")) {
                            Log.d("ExtraAnalytics", "Success");
                            CAUserProperties.update(null, emailId, propertyName, propertyValue, "SYNCED");
                        }
                    } catch (IOException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }

        }

    }
}
