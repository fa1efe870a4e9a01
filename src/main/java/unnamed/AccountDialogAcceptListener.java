package unnamed;

import android.content.DialogInterface;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Accept on the dialog that explains why an e-mail is needed: closes it and opens the account
 * picker again.
 */
public class AccountDialogAcceptListener implements DialogInterface.OnClickListener {
    public final InitialScreenForInternational screen;

    public AccountDialogAcceptListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        InitialScreenForInternational.openAccountPicker(screen);
    }
}
