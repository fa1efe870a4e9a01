/*
 * Click listener whose constructor ignores its argument and whose click does nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarNoOpClickListener implements View.OnClickListener {

    public AvatarNoOpClickListener(ConversationGameAvatarNew avatar) {
    }

    @Override
    public void onClick(View view) {
    }
}
