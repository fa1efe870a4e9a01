/*
 * Handles picks from the bookmark details popup menu: only the delete item leads to the fragment's
 * static invokeDelete, and any other item does nothing.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.SyleNex.bookmark.BookmarkDetailsFragment;
import com.helloenglish.kids.R;

public class BookmarkMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final BookmarkDetailsFragment fragment;

    public BookmarkMenuItemListener(BookmarkDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.deleteBookmark) {
            BookmarkDetailsFragment.invokeDelete(fragment);
        }

        // True is returned for every item, handled or not, which tells the popup menu the click
        // was consumed.
        return true;
    }
}
