package unnamed;

import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;

public class SupportChatClickListener implements View.OnClickListener {
    public final CAChatWithSupport chatActivity;

    public SupportChatClickListener(CAChatWithSupport cAChatWithSupport) {
        this.chatActivity = cAChatWithSupport;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the activity's static handler. The clicked view is not passed on.
        CAChatWithSupport.handleClick(this.chatActivity);
    }
}
