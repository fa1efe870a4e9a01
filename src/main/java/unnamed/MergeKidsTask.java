/*
 * Its run must be called off the UI thread because the server call blocks. Only one of pane and
 * fragment is set, and every step checks pane first. The worker thread sends the ids, checks the
 * reply and clears learnt words, then hands the list edits, the current-kid check and the reload
 * to the UI thread. Any failure before that hand-off goes to fail, which asks the owner to refresh
 * its kids list.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deletes the checked kids on the server (PHP deleteKidsAccount), then removes them from the
 * stored profiles and learnt words. If the current kid was deleted, the first remaining kid
 * becomes current. Runs off the UI thread; the kids list of the settings screen is reloaded at
 * the end, and a failure tells the user.
 */
public class MergeKidsTask implements Runnable {
    /**
     * Not final: each constructor sets only one of these two owners and leaves the other null.
     */
    public SettingFragment fragment;
    public SettingPane pane;
    public final JSONArray kidIds;

    public MergeKidsTask(SettingFragment fragment, JSONArray kidIds) {
        this.fragment = fragment;
        this.kidIds = kidIds;
    }

    public MergeKidsTask(SettingPane pane, JSONArray kidIds) {
        this.pane = pane;
        this.kidIds = kidIds;
    }

    @Override
    public void run() {
        final android.app.Activity activity = pane != null ? pane.activity : fragment.activity;
        try {
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("kidsapp", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
            // All ids go as one JSON array text in a single parameter.
            params.add(new CAServerParameter("kidId", kidIds.toString()));
            String response = CAServerInterface.callPHPActionSync(activity, "deleteKidsAccount", params);
            // Only a JSON object with a "success" key counts; a reply that is not JSON throws and
            // reaches fail through the catch.
            if (!new JSONObject(response).has("success")) {
                fail();
                return;
            }
            for (int i = 0; i < kidIds.length(); i++) {
                // Learnt words are removed here on the worker thread, before the hand-off to the
                // UI thread.
                WordsLearnt.deleteForKidId(kidIds.getString(i));
            }
            // The list edits and view changes run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < kidIds.length(); i++) {
                            if (pane != null) {
                                pane.removeKid(kidIds.getString(i));
                            } else {
                                fragment.removeKidLocally(kidIds.getString(i));
                            }
                        }
                        ArrayList<HashMap<String, String>> kids = pane != null ? pane.kidsList : fragment.kidsList;
                        boolean currentKept = false;
                        for (HashMap<String, String> kid : kids) {
                            // Ids are compared ignoring case against the current kid id read from
                            // storage.
                            if (kid.get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(activity))) {
                                currentKept = true;
                            }
                        }
                        // If no kid is left, the stored current id stays unchanged.
                        if (!currentKept && kids.size() > 0) {
                            CAUtility.updateCurrentKidId(activity, kids.get(0).get("kidId"));
                        }
                        if (pane != null) {
                            pane.loadKidsList();
                            pane.loadingScreen.setVisibility(android.view.View.GONE);
                        } else {
                            SettingFragment.reloadKidList(fragment);
                            fragment.loadingScreen.setVisibility(android.view.View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    /**
     * Hands the refresh to the owner's static helper, checking pane first as the rest of this task
     * does.
     */
    public final void fail() {
        if (pane != null) {
            SettingPane.postKidsListRefresh(pane);
        } else {
            SettingFragment.refreshKidsAfterSync(fragment);
        }
    }
}
