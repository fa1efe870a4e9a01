/*
 * Shares the support chat's copied text as plain text through a system chooser, doing nothing when
 * that text is empty.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class SupportShareClickListener implements View.OnClickListener{
    public final CAChatWithSupport support;
    public SupportShareClickListener(CAChatWithSupport support){
        this.support = support;
    }
    @Override
    public void onClick(View v) {
        if (!support.copiedText.toString().isEmpty()) {
            String title = support.getString(R.string.invite_mail_email_chooser);
            // ACTION_SEND with type text/plain lets any app that accepts plain text appear, not
            // only email apps.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String message;

            message = support.copiedText.toString();

            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                support.startActivity(Intent.createChooser(emailIntent, title));
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }
}
