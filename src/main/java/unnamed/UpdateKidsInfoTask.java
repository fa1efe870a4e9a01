/*
 * Background job that sends the kid details entered in the settings pane to the server. On a
 * success reply it stores the kid locally and reloads the kid list on the UI thread; otherwise it
 * only requests a list refresh. Form fields come from the pane's parent view and the other details
 * come from preferences, and the same values go both to the server and into the local record. Any
 * exception, including a reply that is not JSON, also ends in a refresh request.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateKidsInfoTask implements Runnable {
    public final SettingPane pane;

    public UpdateKidsInfoTask(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        try {
            // The user_properties flag and the user id, sent under the email key, come first; the
            // remaining parameters describe the kid.
            ArrayList<CAServerParameter> parameters = new ArrayList<>();
            parameters.add(new CAServerParameter("user_properties", "true"));
            parameters.add(new CAServerParameter("email", UserEarning.getUserId(pane.activity)));
            parameters.add(new CAServerParameter("name", ((EditText) (pane.parentView.findViewById(R.id.nameBox))).getText().toString()));
            parameters.add(new CAServerParameter("bornYear", ((EditText) (pane.parentView.findViewById(R.id.bornBox))).getText().toString()));
            // getSelectedItem returns null when nothing is selected, which makes toString throw;
            // the outer catch then requests a refresh.
            parameters.add(new CAServerParameter("gender", ((Spinner) (pane.parentView.findViewById(R.id.genderList))).getSelectedItem().toString()));
            // Missing level, phone and goal preferences are sent as empty strings.
            parameters.add(new CAServerParameter("level", Preferences.get(pane.activity, "KIDS_LEVEL", "")));
            parameters.add(new CAServerParameter("phoneNumber", Preferences.get(pane.activity, "KIDS_PHONE_NUMBER", "")));
            parameters.add(new CAServerParameter("learningGoal", Preferences.get(pane.activity, "KIDS_LEARNING_GOAL", "")));
            String jsonString = CAServerInterface.callPHPActionSync(pane.activity, "updateKidsInformation", parameters);
            System.out.println("devtester response PHP_ACTION_UPDATE_KIDS_INFO:" + jsonString);
            // The reply is parsed as a JSON object, so a reply in another format throws into the
            // catch below.
            JSONObject kidJsonObj = new JSONObject(jsonString);
            // A success key confirms the save, and its string value becomes the kidId of the local
            // record.
            if (kidJsonObj.has("success")) {
                JSONArray kidsArray = new JSONArray();
                JSONObject kidObj = new JSONObject();
                kidObj.put("kidId", kidJsonObj.getString("success"));
                kidObj.put("bornYear", ((EditText) (pane.parentView.findViewById(R.id.bornBox))).getText().toString());
                kidObj.put("level", Preferences.get(pane.activity, "KIDS_LEVEL", ""));
                kidObj.put("gender", ((Spinner) (pane.parentView.findViewById(R.id.genderList))).getSelectedItem().toString());
                // A kid added here starts with an empty avatar.
                kidObj.put("avatar", "");
                kidObj.put("name", ((EditText) (pane.parentView.findViewById(R.id.nameBox))).getText().toString());
                kidObj.put("phoneNumber", Preferences.get(pane.activity, "KIDS_PHONE_NUMBER", ""));
                kidObj.put("learningGoal", Preferences.get(pane.activity, "KIDS_LEARNING_GOAL", ""));
                kidsArray.put(kidObj);
                CAUtility.addKidsInfoList(pane.activity, kidsArray);
                // runOnUiThread runs the view work at once when already on the UI thread and
                // queues it otherwise; failures inside it are only printed.
                pane.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SettingPane.loadKidsListStatic(pane);
                            pane.addKidLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                SettingPane.updateKidsUi(pane);
            } else {
                // Without a success key, only the list is refreshed and the add-kid layout stays
                // visible.
                SettingPane.postKidsListRefresh(pane);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The same refresh as the no-success path, so the pane gets updated even after a
            // failure.
            SettingPane.postKidsListRefresh(pane);
        }
    }
}
