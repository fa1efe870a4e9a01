/*
 * Tells the server which kid is now current for this user, then updates the settings screen. It
 * synchronously sends the kidsapp flag, the user id and the selected kid's id to the
 * updateCurrentKid action, then hides the edit-kid layout. On a reply with a success key, it
 * stores the new current kid id, shows a toast naming the kid and refreshes the kids adapter. Any
 * other reply or exception falls back to refreshKidsAfterSync. Every view change is posted with
 * runOnUiThread, so the task is meant for a worker thread.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UpdateCurrentKidTask implements Runnable {
    public final SettingFragment fragment;

    public UpdateCurrentKidTask(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("kidsapp", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
            // fragment.selectedKid must hold a kidId before this runs; the same map is read again
            // when the request succeeds.
            params.add(new CAServerParameter("kidId", fragment.selectedKid.get("kidId")));
            String response = CAServerInterface.callPHPActionSync(fragment.activity, "updateCurrentKid", params);
            System.out.println("jordan response PHP_ACTION_UPDATE_CURRENT_KID:" + response);

            // Runs whatever the reply says, before the reply is parsed.
            SettingFragment.refreshUiAfterSync(fragment);

            // The hide is posted to the UI thread; a failure there is printed instead of
            // propagating.
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fragment.editKidLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A reply that is not a JSON object throws here and takes the catch path to
            // refreshKidsAfterSync.
            JSONObject jsonObject = new JSONObject(response);
            // Only the presence of a success key is checked, not its value, so a success key set
            // to false still counts.
            if (jsonObject.has("success")) {
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed while the request ran; in that case
                        // the UI work is skipped.
                        if (CAUtility.isActivityDestroyed(fragment.activity)) {
                            return;
                        }
                        final HashMap kid = fragment.selectedKid;
                        CAUtility.updateCurrentKidId(fragment.activity, (String) kid.get("kidId"));
                        // Supported non-English locales get the local-language message, a newline,
                        // then the English message; other locales get the localized message only.
                        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                            StringBuilder currentKidChangeString = new StringBuilder();
                            CommonHelpers.appendFormattedWithSuffix(Locale.US, fragment.getResources().getString(R.string.current_kid_change_to), new Object[]{kid.get("name")}, currentKidChangeString, "\n");
                            currentKidChangeString.append(String.format(Locale.US, fragment.getResources().getString(R.string.current_kid_change_to_english_str), kid.get("name")));
                            CAUtility.showToast(currentKidChangeString.toString());
                        } else {
                            CAUtility.showToast(String.format(Locale.US, fragment.getResources().getString(R.string.current_kid_change_to), kid.get("name")));
                        }
                        fragment.refreshKidsAdapter();
                    }
                });
            } else {
                SettingFragment.refreshKidsAfterSync(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed, and the kids list is still refreshed.
            SettingFragment.refreshKidsAfterSync(fragment);
        }
    }
}
