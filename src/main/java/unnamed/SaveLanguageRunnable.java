/*
 * Sends the app's chosen interface language to the server and, when the reply reports success,
 * records locally that the language has been synced. The request carries a kids-app flag, the
 * user's id as the email, and the part after the first dash of the stored language preference. Any
 * failure is only printed, and the synced flag is left unset.
 */
package unnamed;

import android.content.Context;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.kids.NewMainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class SaveLanguageRunnable implements Runnable
{
	public final NewMainActivity activity;
	public final Context context;
    
    public SaveLanguageRunnable(final NewMainActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void run() {
        try {
            final ArrayList<CAServerParameter> list = new ArrayList<CAServerParameter>();
            list.add(new CAServerParameter("kidsapp", "true"));
            list.add(new CAServerParameter("email", UserEarning.getUserId(this.activity.getApplicationContext())));
            // Takes the second dash-separated part, so a value of a-b sends b; an empty or
            // dash-free value has no second part and throws, so the request is never made.
            list.add(new CAServerParameter("language", Preferences.get(this.context, "KIDS_APP_LANGUAGE", "").split("-")[1]));
            final String callPHPActionSync = CAServerInterface.callPHPActionSync(this.context, "saveInterfaceLanguage", list);
            System.out.println("demouser saveInterfaceLanguage response:" + callPHPActionSync);
            // Only the presence of a success key counts, not its value.
            if (new JSONObject(callPHPActionSync).has("success")) {
                Preferences.put(this.context, "KIDS_APP_LANGUAGE_SYNCED", true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
