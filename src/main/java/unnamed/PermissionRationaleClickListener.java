package unnamed;

import android.content.DialogInterface;

import com.SyleNex.helloenglish.kids.LauncherActivity;

/**
 * After the explanation of why the accounts permission is needed, asks for it again.
 */
public class PermissionRationaleClickListener implements DialogInterface.OnClickListener {
    public final LauncherActivity activity;

    public PermissionRationaleClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LauncherActivity.runFetchDefaultEmail(activity);
    }
}
