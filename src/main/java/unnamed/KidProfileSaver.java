/*
 * Reads the name, birth year and gender from the form and joins them with the user id and the
 * stored level, phone number and learning goal. It sends them in one blocking call. If the answer
 * has a success key, its value becomes the kid's id in a one-element JSON array added to the local
 * kids list. The list reload and the form hiding are posted to the UI thread, and
 * refreshUiAfterSync runs at once. Any other answer, or any exception along the way, ends in
 * refreshKidsAfterSync.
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
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves a new kid from the add-kid form of the settings fragment. Runs off the UI thread: sends the form to PHP updateKidsInformation and, when the server
 * answers with the kid's id, stores the kid's profile locally and updates the list.
 */
public class KidProfileSaver implements Runnable {
    public final SettingFragment fragment;

    public KidProfileSaver(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String kidName = ((EditText) fragment.rootView.findViewById(R.id.nameBox)).getText().toString();
            String bornYear = ((EditText) fragment.rootView.findViewById(R.id.bornBox)).getText().toString();
            // With no item selected, getSelectedItem returns null, so toString throws here and the
            // catch below takes the failure path.
            String gender = ((Spinner) fragment.rootView.findViewById(R.id.genderList)).getSelectedItem().toString();
            ArrayList<CAServerParameter> params = new ArrayList<>();
            // Unset preferences fall back to an empty string, so the request always carries every
            // key.
            params.add(new CAServerParameter("user_properties", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
            params.add(new CAServerParameter("name", kidName));
            params.add(new CAServerParameter("bornYear", bornYear));
            params.add(new CAServerParameter("gender", gender));
            params.add(new CAServerParameter("level", Preferences.get(fragment.activity, "KIDS_LEVEL", "")));
            params.add(new CAServerParameter("phoneNumber", Preferences.get(fragment.activity, "KIDS_PHONE_NUMBER", "")));
            params.add(new CAServerParameter("learningGoal", Preferences.get(fragment.activity, "KIDS_LEARNING_GOAL", "")));
            // The call returns the server's answer directly and so waits for it. That is why this
            // runnable must not run on the UI thread.
            String response = CAServerInterface.callPHPActionSync(fragment.activity, "updateKidsInformation", params);
            // A response that is not valid JSON throws JSONException, which the outer catch treats
            // as a failure.
            JSONObject result = new JSONObject(response);
            if (result.has("success")) {
                JSONArray kids = new JSONArray();
                JSONObject kid = new JSONObject();
                // The value under the success key becomes the new kid's id. The avatar starts as
                // an empty string.
                kid.put("kidId", result.getString("success"));
                kid.put("bornYear", bornYear);
                kid.put("level", Preferences.get(fragment.activity, "KIDS_LEVEL", ""));
                kid.put("gender", gender);
                kid.put("avatar", "");
                kid.put("name", kidName);
                kid.put("phoneNumber", Preferences.get(fragment.activity, "KIDS_PHONE_NUMBER", ""));
                kid.put("learningGoal", Preferences.get(fragment.activity, "KIDS_LEARNING_GOAL", ""));
                kids.put(kid);
                CAUtility.addKidsInfoList(fragment.activity, kids);
                // Reloading the list and hiding the form change views, so they are posted to the
                // UI thread. refreshUiAfterSync below runs at once on this thread and does not
                // wait for them.
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SettingFragment.reloadKidList(fragment);
                            fragment.addKidLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                SettingFragment.refreshUiAfterSync(fragment);
            } else {
                // Any answer without a success key, including an error answer, takes this path.
                SettingFragment.refreshKidsAfterSync(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SettingFragment.refreshKidsAfterSync(fragment);
        }
    }
}
