/*
 * On click, quits the avatar conversation screen. It sends force-quit analytics, with an extra
 * first-sentence event when audioSetIndex is 1. If the launching intent carries a "stackIds" JSON
 * array, it opens the deeplink screen with the last id removed. It then finishes the activity with
 * a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ConversationForceQuitListener implements View.OnClickListener
{
	public final ConversationGameAvatarNew conversation;

	public ConversationForceQuitListener(ConversationGameAvatarNew conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(View view)
	{
		// This extra event is sent only when audioSetIndex is exactly 1, and its label also
		// includes the mic attempt count taken from dialogIndex.
		if (conversation.audioSetIndex == 1)
		{
			try
			{
				HashMap<String, String> eventParams = new HashMap<>();
				eventParams.put("ConversationId", String.valueOf(conversation.lessonNumber));
				eventParams.put("ConversationType", "AvatarConversation");
				eventParams.put("PlayedSentences", String.valueOf(conversation.audioSetIndex));
				eventParams.put("MicAttempts", String.valueOf(conversation.dialogIndex));
				CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentenceForceQuit", conversation.lessonNumber + ":AvatarConversation:" + conversation.audioSetIndex + ":" + conversation.dialogIndex);
				CAUtility.event(conversation.getApplicationContext(), "ConversationFirstSentenceForceQuit", eventParams);
			}
			catch (Exception e)
			{
				if (CAUtility.isDebugModeOn)
				{
					e.printStackTrace();
				}
			}
		}
		// The general force-quit event is sent on every click. Analytics failures are caught, so
		// they never stop the quit.
		try
		{
			HashMap<String, String> eventParams = new HashMap<>();
			eventParams.put("ConversationId", String.valueOf(conversation.lessonNumber));
			eventParams.put("ConversationType", "AvatarConversation");
			eventParams.put("PlayedSentences", String.valueOf(conversation.audioSetIndex));
			CAAnalyticsUtility.sendEvent("Conversation", "ConversationForceQuit", conversation.lessonNumber + ":AvatarConversation");
			CAUtility.event(conversation.getApplicationContext(), "ConversationForceQuit", eventParams);
		}
		catch (Exception e)
		{
			if (CAUtility.isDebugModeOn)
			{
				e.printStackTrace();
			}
		}
		System.out.println("devlog containsKey(stackIds):" + (conversation.getIntent().getExtras() != null && conversation.getIntent().getExtras().containsKey("stackIds")));
		// The stack handling runs only when an intent exists, has extras and has the "stackIds"
		// key.
		if (conversation.getIntent() != null && conversation.getIntent().getExtras() != null && conversation.getIntent().getExtras().containsKey("stackIds"))
		{
			System.out.println("devlog containsKey(stackIds)");
			try
			{
				Intent intent = new Intent(conversation, NewDeeplinkUtility.class);
				intent.putExtra("isCalledFromApp", "true");
				JSONArray stackIdJsonArray = new JSONArray(conversation.getIntent().getStringExtra("stackIds"));
				System.out.println("devlog stackIds:" + stackIdJsonArray.toString());
				// The last id is dropped, and the one now at the end names the preview page. For
				// example, ["a","b","c"] becomes ["a","b"], and the URL ends in "b".
				if (stackIdJsonArray.length() > 0)
				{
					stackIdJsonArray.remove(stackIdJsonArray.length() - 1);
				}
				// The shortened array is passed on, so each later back step can drop one more id.
				intent.putExtra("stackIds", stackIdJsonArray.toString());
				intent.putExtra("stackOnBack", "true");
				intent.putExtra("url", "https://learning.example/conversation_preview/" + stackIdJsonArray.getString(stackIdJsonArray.length() - 1));
				conversation.startActivity(intent);
			}
			catch (JSONException e)
			{
				// A JSON error skips opening the deeplink screen, but finish below still runs.
				e.printStackTrace();
			}
		}
		// The activity finishes in every case, whether or not the deeplink screen was opened.
		conversation.finish();
		conversation.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
