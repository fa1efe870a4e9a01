package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.SyleNex.helloenglish.kids.LauncherActivity;

/**
 * The accounts permission can no longer be asked for, so this opens the app's page in the system
 * settings, where it can be granted.
 */
public class GoToSettingsClickListener implements DialogInterface.OnClickListener {
    public final LauncherActivity activity;

    public GoToSettingsClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
