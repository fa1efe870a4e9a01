/*
 * Handles the declining button of the rationale dialog; dismissing it is the only effect, so no
 * permission request follows.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.chat.support.CAChatWithSupport;

/**
 * Closes the microphone permission dialog without asking again.
 */
public class RationaleCancelClickListener implements DialogInterface.OnClickListener {
    public final CAChatWithSupport support;

    public RationaleCancelClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    /**
     * The which argument is ignored, so any button given this listener behaves the same.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
