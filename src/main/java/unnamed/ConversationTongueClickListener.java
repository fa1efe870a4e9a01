/*
 * On click, toggles the first avatar fragment's tongue between forward and backward. The view that
 * decides the direction depends on gameMode.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationTongueClickListener implements View.OnClickListener
{
	public final ConversationGameAvatarNew conversation;

	public ConversationTongueClickListener(ConversationGameAvatarNew conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(View view)
	{
		// Mode 1 checks the first tongue view and mode 2 checks the second. A visible tongue is
		// moved back and a hidden one forward. Any other mode does nothing.
		if (conversation.gameMode == 1)
		{
			if (conversation.avatarFragments[0].getTongueVisibility() == View.VISIBLE)
			{
				conversation.avatarFragments[0].tongueBackward();
			}
			else
			{
				conversation.avatarFragments[0].tongueForward();
			}
		}
		else if (conversation.gameMode == 2)
		{
			if (conversation.avatarFragments[0].getTongue2Visibility() == View.VISIBLE)
			{
				conversation.avatarFragments[0].tongueBackward();
			}
			else
			{
				conversation.avatarFragments[0].tongueForward();
			}
		}
	}
}
