/*
 * Click handler that, on any tap, calls ConversationGameAvatarNew.playAvatarLine with its screen,
 * 4 and 0.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarLine4ClickListener implements View.OnClickListener {

  public final ConversationGameAvatarNew avatar;

  public AvatarLine4ClickListener(ConversationGameAvatarNew avatar) {
    this.avatar = avatar;
  }

  @Override
  public void onClick(View view) {
    ConversationGameAvatarNew.playAvatarLine(avatar, 4, 0);
  }
}
