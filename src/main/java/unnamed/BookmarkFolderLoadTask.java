/*
 * Loads all bookmark folder names into the fragment off the UI thread, puts "General" first, and
 * finds the fragment's current folder by case-insensitive match. It then switches to the UI thread
 * to hide the loading view and fill the spinner with that folder selected.
 */
package unnamed;

import android.view.View;

import com.SyleNex.bookmark.BookmarkDetailsFragment;
import com.SyleNex.database.entity.BookmarkFolder;

public class BookmarkFolderLoadTask implements Runnable{
    public final BookmarkDetailsFragment fragment;

    public BookmarkFolderLoadTask(BookmarkDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.folders = BookmarkFolder.getAll();
        this.fragment.folders.add(0, "General");
        for (int i = 0; i < this.fragment.folders.size(); i++) {
            String folder = this.fragment.folders.get(i);
            if (folder.equalsIgnoreCase(this.fragment.folderName)) {
                this.fragment.selectedFolderIndex = this.fragment.folders.indexOf(folder);
                break;
            }
        }
        this.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookmarkDetailsFragment.setLoadingVisibility(fragment, View.GONE);
                // The index stays -1 here only if it started at -1 and no folder matched; 0 then
                // selects the inserted General entry.
                if (fragment.selectedFolderIndex == -1) {
                    fragment.selectedFolderIndex = 0;
                }
                fragment.populateFolderSpinner(fragment.selectedFolderIndex);
            }
        });
    }
}
