/*
 * Uploads stored funnel events as a background job. onHandleWork reads the CAFunnelEvents rows and
 * handles each one only when the stored user id is an email address. For such a row it sends the
 * event name, plus a value rebuilt from the stored "value,timestamp" text, and marks the row
 * SYNCED once the reply has a success key. Work is queued through enqueueWork under job id 1007,
 * apart from the 1006 used by SendUserPropertiesService, since each JobIntentService class needs
 * its own id. onHandleWork itself does not check a row's sync status.
 */
package com.SyleNex.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.CAFunnelEvents;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SendFunnelEventsService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SendFunnelEventsService.class, 1007, intent);
    }

    public SendFunnelEventsService() {
        super();
    }

    @Override
    public void onHandleWork(Intent intent) {
        // A null result means there is nothing to send, and the job ends.
        ArrayList<CAFunnelEvents> data = CAFunnelEvents.get(null);
        if (data == null)
            return;
        for (int i = 0; i < data.size(); i++) {
            String emailId = UserEarning.getUserId(getApplicationContext());
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailId);
            if(matcher.matches()) {
                String eventName = data.get(i).eventName;
                String eventData = data.get(i).eventValue;

                ArrayList<CAServerParameter> serverParameters = new ArrayList<>();
                CommonHelpers.addTwoServerParameters("email_id", emailId, serverParameters, "event_name", eventName);
                // The stored value is split on commas, with parts[0] as the value and parts[1] as
                // a timestamp that Long.valueOf can parse; for example "level2,12345" gives
                // event_value "level2;" followed by the formatted time.
                String[] parts = eventData.split(",");
                long timeStamp = Long.valueOf(parts[1]);
                String date = CAUtility.convertTimeToDateTimeFormat(timeStamp);
                String event_value = CommonHelpers.joinThreeStrings(parts[0], ";", date);
                CommonHelpers.addTwoServerParameters("event_value", event_value, serverParameters, "table_type", "2");
                try {
                    String JSONString = CAServerInterface.callDynamoPHPActionSync(null, serverParameters);
                    JSONObject json = new JSONObject(JSONString);
                    if (json.has("success")) {
                        // The row is matched by email, event name and the original eventData, not
                        // the rebuilt event_value.
                        CAFunnelEvents.update(null,emailId, eventName, eventData, "SYNCED");
                    }
                }  catch (final Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }

    }
}
