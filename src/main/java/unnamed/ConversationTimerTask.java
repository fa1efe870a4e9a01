/*
 * Timer task that hops to the UI handler and advances the conversation by one step. It shows the
 * end popup or the next turn.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

import java.util.TimerTask;

public class ConversationTimerTask extends TimerTask
{
	public final ConversationGameAvatarNew avatar;

	public ConversationTimerTask(ConversationGameAvatarNew avatar)
	{
		this.avatar = avatar;
	}

	@Override
	public void run()
	{
		avatar.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// When lessonIndex equals the array length, every line has been played. Otherwise
				// an entry of 1 shows the player's message, and any other value shows the friend's
				// turn.
				if (avatar.conversationLines2.length() == avatar.lessonIndex)
				{
					avatar.showEndPopup();
				}
				else
				{
					try
					{
						if (avatar.conversationLines2.getInt(avatar.lessonIndex) == 1)
						{
							avatar.showMyMessage();
						}
						else
						{
							avatar.showFriendTurn();
						}
					}
					catch (Exception e)
					{
						// A JSON read failure is only logged, so that step shows nothing.
						e.printStackTrace();
					}
				}
			}
		});
	}
}
