/*
 * Handles a dialog button by closing the dialog and opening the system settings page for this app,
 * identified by its package name. If no activity handles that page, it opens the general
 * app-management settings list instead. The hosting screen is finished afterward in both cases.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final InitialScreenForInternational activity;

    public AppSettingsClickListener(InitialScreenForInternational activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The screen is started from a dialog callback, so it is launched in a new task rather
            // than stacked on this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + this.activity.getPackageName());
            intent.setData(uri);
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        }
        // This runs after either branch, so the user does not come back to this screen from
        // settings.
        this.activity.finish();
    }
}
