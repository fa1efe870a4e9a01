/*
 * Handles the accepting button of the rationale dialog by closing it and handing control back to
 * the support screen's permission check.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.chat.support.CAChatWithSupport;

/**
 * After the explanation, asks for the microphone permission again.
 */
public class RationaleAcceptClickListener implements DialogInterface.OnClickListener {
    public final CAChatWithSupport support;

    public RationaleAcceptClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes this dialog whatever checkForPermissions then does.
        dialog.dismiss();
        support.checkForPermissions();
    }
}
