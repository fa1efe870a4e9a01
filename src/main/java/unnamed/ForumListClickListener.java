package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumListClickListener implements View.OnClickListener
{
	public final ForumQuestionList list;

	public ForumListClickListener(ForumQuestionList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		// Delegates to the sort button, so both clicks share one handler.
		this.list.sortByButton.callOnClick();
	}
}
