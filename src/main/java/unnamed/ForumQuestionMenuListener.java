/*
 * Popup menu handler for a forum question's detail fragment. It dismisses the menu and turns each
 * chosen item into a click on one of the fragment's views, or opens the report menu at the anchor
 * view.
 */
package unnamed;

import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.helloenglish.kids.R;

public class ForumQuestionMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final View anchor;
    public final ForumQuestionDetailsFragment fragment;
    public final PopupMenu menu;

    public ForumQuestionMenuListener(ForumQuestionDetailsFragment fragment, PopupMenu menu, View anchor) {
        this.fragment = fragment;
        this.menu = menu;
        this.anchor = anchor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The popup is closed first, before any forwarded click or the report menu runs.
        this.menu.dismiss();
        switch (item.getItemId()) {
            // The item-to-view pairing is fixed here: bookmark clicks answerLayout, share-link
            // clicks optionsLayout, share-with-friend clicks actionsLayout and delete clicks
            // commentLayout, so changing a layout's role means changing this mapping.
            case R.id.bookmarkButton:
                // callOnClick needs API 15 (ICE_CREAM_SANDWICH_MR1), so on older devices these
                // forwarded items do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.fragment.answerLayout.callOnClick();
                    break;
                }
                break;
            case R.id.shareQuestionLinkButton:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.fragment.optionsLayout.callOnClick();
                    break;
                }
                break;
            case R.id.shareWithFriendButton:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.fragment.actionsLayout.callOnClick();
                    break;
                }
                break;
            case R.id.deleteQuestionButton:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.fragment.commentLayout.callOnClick();
                    break;
                }
                break;
            case R.id.copyLinkButton:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    this.fragment.copyLinkButton.callOnClick();
                    break;
                }
                break;
            case R.id.reportQuestionButton:
                // Report is the only item handled on every API level, showing the fragment's
                // report menu anchored at the stored view.
                ForumQuestionDetailsFragment.showReportMenu(this.fragment, this.anchor);
                break;
        }
        // Returns false for every item, so the click is reported as not consumed.
        return false;
    }
}
