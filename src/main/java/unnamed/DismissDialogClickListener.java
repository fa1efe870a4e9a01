package unnamed;

import android.content.DialogInterface;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Accept on the dialog that explains why the accounts permission is needed: closes it and asks
 * for the permission again through fetchEmailFromAccounts.
 */
public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final InitialScreenForInternational screen;

    public DismissDialogClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        InitialScreenForInternational.fetchEmail(screen);
    }
}
