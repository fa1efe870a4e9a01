package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * A tap on the main layout closes the share options.
 */
public class MainLayoutClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public MainLayoutClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        ConversationGameAvatarNew.hideShareLayout(avatar);
    }
}
