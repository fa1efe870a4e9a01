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
        // Opens the activity's chat options menu. The clicked view is not passed on.
        this.chatActivity.showChatOptions();
    }
}
