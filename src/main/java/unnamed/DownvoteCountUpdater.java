/*
 * Runnable that passes a row position and the "DownvoteCount" from the JSON to
 * CAQuestionInfo.sendTouchdown, using the adapter's outer instance.
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

public class DownvoteCountUpdater implements Runnable
{
	public final CAQuestionInfo.QuestionListAdapter adapter;
	public final int position;
	public final JSONObject json;

	public DownvoteCountUpdater(CAQuestionInfo.QuestionListAdapter questionListAdapter, int position, JSONObject json)
	{
		this.adapter = questionListAdapter;
		this.position = position;
		this.json = json;
	}

	@Override
	public void run()
	{
		try
		{
			// Both values are passed as strings, with "no" as the last argument. A missing key
			// makes getString throw, and the exception is only logged.
			CAQuestionInfo.sendTouchdown(adapter.outer, String.valueOf(position), String.valueOf(this.json.getString("DownvoteCount")), "no");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
