/*
 * On any dialog button, whichever one was pressed, dismisses the dialog first and then calls the
 * activity's checkNotificationDates.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.helloenglish.kids.LauncherActivity;

public class LauncherDialogClickListener implements DialogInterface.OnClickListener {
    public final LauncherActivity activity;

    public LauncherDialogClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.checkNotificationDates();
    }
}
