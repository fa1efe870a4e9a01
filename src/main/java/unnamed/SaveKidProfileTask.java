/*
 * Reads the edit form, sends it with the stored level, phone number and learning goal, and on a
 * reply holding "success" saves the kid locally and refreshes the settings UI. Any other reply, or
 * any exception along the way, ends in SettingPane.postKidsListRefresh instead.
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

/**
 * Saves the changes made on the edit-kid form of the settings pane to the selected kid. Runs off the UI thread: sends the form to PHP updateKidsInformation and, when the server
 * answers with the kid's id, stores the kid's profile locally and updates the list.
 */
public class SaveKidProfileTask implements Runnable {
    public final SettingPane pane;

    public SaveKidProfileTask(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        try {
            // The form views are read on this worker thread before the server call, so the values
            // sent and the values stored locally are the same strings.
            String kidName = ((EditText) pane.parentView.findViewById(R.id.nameBoxEdit)).getText().toString();
            String bornYear = ((EditText) pane.parentView.findViewById(R.id.bornBoxEdit)).getText().toString();
            String gender = ((Spinner) pane.parentView.findViewById(R.id.genderListEdit)).getSelectedItem().toString();
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("user_properties", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(pane.activity)));
            // selectedKid must be set before this task starts; a null map throws and lands in the
            // outer catch, which only refreshes the list.
            params.add(new CAServerParameter("kidId", pane.selectedKid.get("kidId")));
            params.add(new CAServerParameter("name", kidName));
            params.add(new CAServerParameter("bornYear", bornYear));
            params.add(new CAServerParameter("gender", gender));
            // Level, phone number and learning goal come from preferences, not the form, with an
            // empty string as the given default.
            params.add(new CAServerParameter("level", Preferences.get(pane.activity, "KIDS_LEVEL", "")));
            params.add(new CAServerParameter("phoneNumber", Preferences.get(pane.activity, "KIDS_PHONE_NUMBER", "")));
            params.add(new CAServerParameter("learningGoal", Preferences.get(pane.activity, "KIDS_LEARNING_GOAL", "")));
            String response = CAServerInterface.callPHPActionSync(pane.activity, "updateKidsInformation", params);
            JSONObject result = new JSONObject(response);
            // Only a "success" key counts, and its value becomes the stored kid id.
            if (result.has("success")) {
                // A one-element array is built because addKidsInfoList takes an array; the avatar
                // is stored empty.
                JSONArray kids = new JSONArray();
                JSONObject kid = new JSONObject();
                kid.put("kidId", result.getString("success"));
                kid.put("bornYear", bornYear);
                kid.put("level", Preferences.get(pane.activity, "KIDS_LEVEL", ""));
                kid.put("gender", gender);
                kid.put("avatar", "");
                kid.put("name", kidName);
                kid.put("phoneNumber", Preferences.get(pane.activity, "KIDS_PHONE_NUMBER", ""));
                kid.put("learningGoal", Preferences.get(pane.activity, "KIDS_LEARNING_GOAL", ""));
                kids.put(kid);
                CAUtility.addKidsInfoList(pane.activity, kids);
                // The list reload and hiding the edit form touch views, so they are posted;
                // exceptions there are printed and never reach the outer catch.
                pane.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SettingPane.loadKidsListStatic(pane);
                            pane.editKidLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // This runs on the worker thread right after the post, so it may run before the
                // posted list reload.
                SettingPane.updateKidsUi(pane);
            } else {
                SettingPane.postKidsListRefresh(pane);
            }
        } catch (Exception e) {
            // Malformed JSON or a failed call ends here and refreshes the list, as a missing
            // success key does.
            e.printStackTrace();
            SettingPane.postKidsListRefresh(pane);
        }
    }
}
