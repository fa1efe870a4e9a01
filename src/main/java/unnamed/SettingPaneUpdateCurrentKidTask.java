/*
 * Background task that tells the server which kid is now current and then updates the settings
 * pane. The server call returns its response directly, so run blocks until the network answers.
 * After the call it refreshes the kids UI and hides the edit layout on the UI thread. It then
 * parses the response as JSON: on success it stores the new kid id, shows a toast and refreshes
 * the list on the UI thread; otherwise, or on any exception, it posts a kids list refresh.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SettingPaneUpdateCurrentKidTask implements Runnable
{
	public final SettingPane pane;

	public SettingPaneUpdateCurrentKidTask(SettingPane pane) {
		this.pane = pane;
	}

	public void run() {
		try {
			// The request carries the kids-app flag, the user id and the kidId taken from the
			// selected kid map.
			ArrayList<CAServerParameter> params = new ArrayList<>();//request parameters for the server call
			params.add(new CAServerParameter("kidsapp", "true"));
			params.add(new CAServerParameter("email", UserEarning.getUserId(pane.activity)));
			params.add(new CAServerParameter("kidId", pane.selectedKid.get("kidId")));

			String response = CAServerInterface.callPHPActionSync(pane.activity, "updateCurrentKid", params);//this method is for posting request to the server and getting response from the server
			System.out.println("jdoe response PHP_ACTION_UPDATE_CURRENT_KID:" + response);

			SettingPane.updateKidsUi(pane);

			pane.activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					try {
						// The edit layout is hidden whatever the server answered.
						pane.editKidLayout.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			JSONObject json = new JSONObject(response);
			// Only the presence of a "success" key is checked, not its value.
			if (json.has("success")) {
				pane.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have been destroyed during the network call, so nothing
						// is updated in that case.
						if (CAUtility.isActivityDestroyed(pane.activity)) {
							return;
						}

						// update the current kid id
						HashMap<String, String> selectedKid1 = pane.selectedKid;//this map has the selected kid's data as key values pair
						CAUtility.updateCurrentKidId(pane.activity, selectedKid1.get("kidId"));

						// Show toast
						if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
							StringBuilder builder = new StringBuilder();//for appending the strings
              CommonHelpers.appendFormattedWithSuffix(Locale.US,
									pane.getResources().getString(R.string.current_kid_change_to),
                  new Object[]{selectedKid1.get("name")}, builder, "\n");
							builder.append(String.format(Locale.US, pane.getResources().getString(R.string.current_kid_change_to_english_str), selectedKid1.get("name")));
							CAUtility.showToast(builder.toString());
						} else {
							CAUtility.showToast(String.format(Locale.US, pane.getResources().getString(R.string.current_kid_change_to), selectedKid1.get("name")));
						}

						// The list is refreshed only after the new current kid id has been stored.
						pane.refreshKidsList();
					}
				});
			} else {
				// A response without success only refreshes the list; the stored current kid is
				// left unchanged.
				SettingPane.postKidsListRefresh(pane);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a response that is not valid JSON, still triggers a list
			// refresh so the pane is not left stale.
			SettingPane.postKidsListRefresh(pane);
		}
	}
}
