/*
 * On a tap, only sets the details fragment's public isLoading flag to true; the tapped view is not
 * used.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;

public class ForumDetailsClickListener implements View.OnClickListener {

    public final ForumQuestionDetailsFragment fragment;

    public ForumDetailsClickListener(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.isLoading = true;
    }
}
