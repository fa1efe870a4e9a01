package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.bookmark.BookmarkDetailsFragment;

/**
 * "Cancel" of a dialog: closes the forum's sort and filter dialog, or the bookmark screen's alert.
 */
public class CancelDialogClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;
    public final BookmarkDetailsFragment bookmarkFragment;
    public final AlertDialog alert;

    /**
     * Forum mode: only fragment is set, and a click hides its dialogBox view; no Dialog is
     * dismissed.
     */
    public CancelDialogClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
        this.bookmarkFragment = null;
        this.alert = null;
    }

    /**
     * Bookmark mode: a click dismisses the given alert. If alert is null, fragment is also null,
     * so the click does nothing.
     */
    public CancelDialogClickListener(BookmarkDetailsFragment bookmarkFragment, AlertDialog alert) {
        this.fragment = null;
        this.bookmarkFragment = bookmarkFragment;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        // alert is checked first. Only one mode's fields are ever non-null, so at most one branch
        // applies.
        if (alert != null) {
            alert.dismiss();
        } else if (fragment != null) {
            fragment.dialogBox.setVisibility(View.GONE);
        }
    }
}
