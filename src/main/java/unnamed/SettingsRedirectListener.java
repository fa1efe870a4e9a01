package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * The microphone permission was refused for good, so the app's settings page is opened where the
 * learner can allow it.
 */
public class SettingsRedirectListener implements DialogInterface.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public SettingsRedirectListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        activity.finish();
    }
}
