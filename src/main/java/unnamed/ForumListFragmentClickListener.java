/*
 * A click listener that does nothing. Its constructor ignores the list it is given.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;

public class ForumListFragmentClickListener implements View.OnClickListener
{
	public ForumListFragmentClickListener(ForumQuestionListFragment list) {
	}

	@Override
	public void onClick(View v) {
	}
}
