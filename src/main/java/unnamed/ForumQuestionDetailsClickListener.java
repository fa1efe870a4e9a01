/*
 * A click handler that calls the fragment's shareToWhatsApp and then its hideShare, so the share
 * panel closes after the share has started.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;

public class ForumQuestionDetailsClickListener implements View.OnClickListener {

    public final ForumQuestionDetailsFragment fragment;

    public void onClick(View v)
    {
        ForumQuestionDetailsFragment.shareToWhatsApp(fragment);
        ForumQuestionDetailsFragment.hideShare(fragment);
    }

    public ForumQuestionDetailsClickListener(ForumQuestionDetailsFragment forumquestiondetailsfragment1)
    {
        fragment = forumquestiondetailsfragment1;
    }
}
