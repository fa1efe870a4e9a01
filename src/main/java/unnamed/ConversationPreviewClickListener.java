/*
 * On click, shows the conversation header only in preview mode and only when the conversation JSON
 * has "preview_id". It schedules the header to hide again three seconds later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationPreviewClickListener implements View.OnClickListener
{
	public final ConversationGameAvatarNew avatar;

	public ConversationPreviewClickListener(ConversationGameAvatarNew avatar)
	{
		this.avatar = avatar;
	}

	@Override
	public void onClick(View view)
	{
		if (avatar.isPreviewMode && avatar.conversationJson.has("preview_id"))
		{
			avatar.showHeader();
			// The Handler posts the hide 3000 ms later. Any exception from hideHeader is swallowed
			// so that the delayed task never throws.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ConversationGameAvatarNew.hideHeader(avatar);
					}
					catch (Exception e)
					{
					}
				}
			}, 3000L);
		}

	}
}
