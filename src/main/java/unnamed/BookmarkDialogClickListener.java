/*
 * Closes the dialog on click, then enables and runs the fragment's back handling.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.SyleNex.bookmark.BookmarkDetailsFragment;

public class BookmarkDialogClickListener implements View.OnClickListener {
	 public final BookmarkDetailsFragment fragment;
	public final AlertDialog dialog;
	
	public BookmarkDialogClickListener(BookmarkDetailsFragment fragment, AlertDialog dialog) {
		 this.fragment = fragment;
	     this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	      this.dialog.dismiss();
		  // The flag is set before onBackPressed so that the fragment's back handling sees it as
		  // enabled when it runs.
		  fragment.isBackpressedEnable = true;
		  fragment.onBackPressed();
	}
}
