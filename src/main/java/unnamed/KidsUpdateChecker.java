/*
 * Background task that asks the server whether the kids app needs an update and stores the answer
 * in preferences. When an update is due, it also shows the update banner on the UI thread. It
 * sends a single "support"="true" parameter to the getKidsAppUpdate action and uses the returned
 * string directly. The response's "success" field picks the path: any value other than "false" is
 * stored and shows the banner, "false" is stored as no update, and a missing field changes
 * nothing. Every throwable from the call or from parsing is caught and printed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KidsUpdateChecker implements Runnable{
    public final NewMainActivity activity;

    public KidsUpdateChecker(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            parameters.add(new CAServerParameter("support","true"));
            String result = CAServerInterface.callPHPActionSync(activity,"getKidsAppUpdate",parameters);
            System.out.println("kidsapp update response:" + result);
            // A result that is not a JSON object throws here and lands in the outer catch with
            // nothing stored.
            final JSONObject json = new JSONObject(result);
            if(json.has("success") && !json.getString("success").equalsIgnoreCase("false")){
                try{
                    final JSONObject updateInfo = new JSONObject();
                    updateInfo.put("app_version",CAUtility.getAppVersionName(activity));
                    updateInfo.put("update",json.getString("success"));
                    updateInfo.put("last_update",CAUtility.getFormattedDate(System.currentTimeMillis()));
                    // Stored before the UI step, so the record is kept even if the activity is
                    // gone when that step runs.
                    Preferences.put(activity,"KIDS_IS_UPDATE_APP", updateInfo.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server round trip can outlast the activity, so the views of a
                            // destroyed activity are left alone.
                            if (CAUtility.isActivityDestroyed(activity)) {
                                return;
                            }
                            activity.findViewById(R.id.updateAppLayout).setVisibility(View.VISIBLE);
                            try {
                                // A "hard" update cannot be dismissed
                                if (updateInfo.getString("update").equalsIgnoreCase("hard")) {
                                    activity.findViewById(R.id.cancelUpdateApp).setVisibility(View.GONE);
                                } else {
                                    activity.findViewById(R.id.cancelUpdateApp).setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }else if(json.has("success") && json.getString("success").equalsIgnoreCase("false")){
                final JSONObject updateInfo = new JSONObject();
                try {
                    updateInfo.put("app_version",CAUtility.getAppVersionName(activity));
                    updateInfo.put("update","false");
                    updateInfo.put("last_update",CAUtility.getFormattedDate(System.currentTimeMillis()));
                    Preferences.put(activity,"KIDS_IS_UPDATE_APP", updateInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
