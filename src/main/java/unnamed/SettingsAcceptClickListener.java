package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.SyleNex.chat.support.CAChatWithSupport;

/**
 * Opens the app's system settings so the user can allow the microphone there, since the
 * permission can no longer be asked for.
 */
public class SettingsAcceptClickListener implements DialogInterface.OnClickListener {
    public final CAChatWithSupport support;

    public SettingsAcceptClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", support.getPackageName(), null));
        support.startActivity(intent);
    }
}
