/*
 * Popup menu handler for the bookmark list: choosing the editFolder item opens the bookmark folder
 * list screen for a result and plays a right-in, left-out slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.SyleNex.bookmark.BookmarkFolderListActivity;
import com.SyleNex.bookmark.BookmarkListActivity;
import com.helloenglish.kids.R;

public class EditFolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final BookmarkListActivity activity;

    public EditFolderMenuListener(BookmarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.editFolder) {
            // Request code 526 identifies this launch when the result comes back to the bookmark
            // list activity.
            this.activity.startActivityForResult(new Intent(this.activity, BookmarkFolderListActivity.class), 526);
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        // Returns true for every item, so the click counts as consumed even when it is not
        // editFolder.
        return true;
    }
}
