/*
 * Handles a report choice from the forum question popup menu by dismissing the menu and clicking
 * the fragment view that matches the selected item.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.helloenglish.kids.R;

public class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ForumQuestionDetailsFragment forumQuestionDetailsFragment;
    public final PopupMenu popupMenu;

    public PopupMenuItemClickListener(ForumQuestionDetailsFragment forumQuestionDetailsFragment, PopupMenu popupMenu) {
        this.forumQuestionDetailsFragment = forumQuestionDetailsFragment;
        this.popupMenu = popupMenu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Dismissed first, so the menu closes whatever item was chosen.
        this.popupMenu.dismiss();

        int itemId = menuItem.getItemId();
        // callOnClick runs the view's own click listener, so each choice reuses that view's
        // handling; unknown item ids do nothing.
        if (itemId == R.id.Abusive) {
            this.forumQuestionDetailsFragment.abusiveOption.callOnClick();
        } else if (itemId == R.id.Promotional) {
            this.forumQuestionDetailsFragment.promotionalOption.callOnClick();
        } else if (itemId == R.id.Spamming) {
            this.forumQuestionDetailsFragment.dateText.callOnClick();
        }

        // Returns false, so the click is not reported as consumed, even for matched items.
        return false;
    }
}
