/*
 * Sends a kid's edited profile to the server and updates local state from the answer, blocking on
 * a synchronous server call while posting view changes to the UI thread. Name, birth year and
 * gender come from the settings fragment's form views; level, phone number and learning goal come
 * from stored preferences. A response with a "success" key is taken as the saved kid's id: a
 * one-entry kid list is stored locally, then the kid list is reloaded and the edit form hidden.
 * Any other response, or any exception, falls back to refreshKidsAfterSync.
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

public class KidsInfoUpdateTask implements Runnable
{
    public final SettingFragment fragment;

    public KidsInfoUpdateTask(SettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try
        {
            ArrayList<CAServerParameter> extraParams = new ArrayList<CAServerParameter>();
            // Parameters are sent under these names; the email slot carries the value returned by
            // UserEarning.getUserId.
            extraParams.add(new CAServerParameter("user_properties", "true"));
            extraParams.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
            extraParams.add(new CAServerParameter("kidId", fragment.selectedKid.get("kidId")));
            extraParams.add(new CAServerParameter("name", ((EditText)fragment.rootView.findViewById(R.id.nameBoxEdit)).getText().toString()));
            extraParams.add(new CAServerParameter("bornYear", ((EditText)fragment.rootView.findViewById(R.id.bornBoxEdit)).getText().toString()));
            // A spinner with nothing selected returns null here, and the resulting exception lands
            // in the catch below, which refreshes the kid list.
            extraParams.add(new CAServerParameter("gender", ((Spinner) fragment.rootView.findViewById(R.id.genderListEdit)).getSelectedItem().toString()));
            extraParams.add(new CAServerParameter("level", Preferences.get(fragment.activity, "KIDS_LEVEL", "")));
            extraParams.add(new CAServerParameter("phoneNumber", Preferences.get(fragment.activity, "KIDS_PHONE_NUMBER", "")));
            extraParams.add(new CAServerParameter("learningGoal", Preferences.get(fragment.activity, "KIDS_LEARNING_GOAL", "")));

            String tag = "updateKidsInformation";
            String response = CAServerInterface.callPHPActionSync(fragment.activity, tag, extraParams);
            System.out.println("devuser response PHP_ACTION_UPDATE_KIDS_INFO:" + response);
            // A response that is not JSON throws here and also takes the catch path.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success"))
            {
                JSONArray kidsArray = new JSONArray();
                JSONObject kidsInfo = new JSONObject();
                // The id stored locally is the one the server returns, not the one sent; avatar is
                // stored as an empty string.
                kidsInfo.put("kidId", jsonObject.getString("success"));
                kidsInfo.put("bornYear", ((EditText)fragment.rootView.findViewById(R.id.bornBoxEdit)).getText().toString());
                kidsInfo.put("level", Preferences.get(fragment.activity, "KIDS_LEVEL", ""));
                kidsInfo.put("gender", ((Spinner) fragment.rootView.findViewById(R.id.genderListEdit)).getSelectedItem().toString());
                kidsInfo.put("avatar", "");
                kidsInfo.put("name", ((EditText)fragment.rootView.findViewById(R.id.nameBoxEdit)).getText().toString());
                kidsInfo.put("phoneNumber", Preferences.get(fragment.activity, "KIDS_PHONE_NUMBER", ""));
                kidsInfo.put("learningGoal", Preferences.get(fragment.activity, "KIDS_LEARNING_GOAL", ""));
                kidsArray.put(kidsInfo);
                CAUtility.addKidsInfoList(fragment.activity, kidsArray);

                // Reloading the list and hiding the edit layout touch views, so they are posted to
                // the UI thread, where a failure is only printed.
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SettingFragment.reloadKidList(fragment);
                            fragment.editKidLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Called right after posting, so it can run before the posted reload does.
                SettingFragment.refreshUiAfterSync(fragment);
            }   else
            {
                SettingFragment.refreshKidsAfterSync(fragment);
            }
        }   catch (Exception e)
        {
            e.printStackTrace();
            SettingFragment.refreshKidsAfterSync(fragment);
        }
    }
}
