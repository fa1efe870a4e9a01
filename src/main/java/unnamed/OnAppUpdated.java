/*
 * Broadcast receiver for LocalBroadcastManager that reacts to a single server reply. On the
 * matching reply it unregisters itself and dismisses the progress dialog. It then parses the JSON
 * response and rebuilds versionDataLayout as a column of plain text lines.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.update.AppVersionDetailsActivity;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receives the getVersionData response for AppVersionDetailsActivity and lists the version data,
 * one line per entry; a failed request closes the screen.
 */
public class OnAppUpdated extends BroadcastReceiver {
    public final Context context;
    public final AppVersionDetailsActivity activity;

    public OnAppUpdated(Context context, AppVersionDetailsActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Replies for other server actions arrive through the same broadcast; they are ignored
        // here, and the receiver stays registered until its own reply arrives.
        if (!"getVersionData".equals(intent.getStringExtra(CAServerInterface.EXTRA_SERVER_ACTION_NAME))) {
            return;
        }
        // Unregistering on the first matching reply makes this instance one-shot, so a later
        // getVersionData broadcast is not handled by it.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        String response = intent.getStringExtra(CAServerInterface.EXTRA_SERVER_RESPONSE);
        try {
            JSONObject responseObject = new JSONObject(response);
            // The payload is the value under "success" when that key exists, otherwise the whole
            // object; {"success":["a","b"]} gives lines "a" and "b", {"v":"1"} gives "v: 1".
            Object data = responseObject.has("success") ? responseObject.get("success") : responseObject;
            activity.versionDataLayout.removeAllViews();
            if (data instanceof JSONArray) {
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    addLine(String.valueOf(array.get(i)));
                }
            } else if (data instanceof JSONObject) {
                JSONObject object = (JSONObject) data;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    addLine(key + ": " + object.get(key));
                }
            } else {
                addLine(String.valueOf(data));
            }
        } catch (Exception e) {
            // Any exception while parsing or adding lines, for instance a malformed response,
            // shows the error toast and then closes the screen.
            Toast.makeText(activity, R.string.version_details_load_error, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Each line is a new default-styled TextView appended at the end, so entries keep their array
     * or key iteration order.
     */
    private void addLine(String text) {
        TextView line = new TextView(activity);
        line.setText(text);
        activity.versionDataLayout.addView(line);
    }
}
