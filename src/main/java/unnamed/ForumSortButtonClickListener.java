/*
 * Forwards a click to the list's sortByButton with callOnClick, which runs that button's own
 * listener.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class ForumSortButtonClickListener implements View.OnClickListener
{
	public final ForumQuestionList list;

	public ForumSortButtonClickListener(ForumQuestionList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		this.list.sortByButton.callOnClick();
	}
}
