/*
 * Sends a click on the support chat's back control to the activity's onBackPressed, so it acts
 * exactly like the system back key.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;

public class ChatWithSupportBackClickListener implements View.OnClickListener {
    public final CAChatWithSupport activity;

    public ChatWithSupportBackClickListener(CAChatWithSupport activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
