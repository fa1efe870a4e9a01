/*
 * Handles the confirm button of a new-folder dialog: it reads the typed name, rejects invalid or
 * duplicate names with a toast, and otherwise hides the keyboard, closes the dialog, appends the
 * name to the fragment's shared folder list and refreshes the spinner.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.SyleNex.bookmark.BookmarkDetailsFragment;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class AddBookmarkClickListener implements View.OnClickListener {
    public final BookmarkDetailsFragment fragment;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public AddBookmarkClickListener(BookmarkDetailsFragment fragment, EditText nameInput, AlertDialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newFolder = this.nameInput.getText().toString();
        if (!CAUtility.isValidString(newFolder)) {
            CAUtility.showToast(this.fragment.getString(R.string.invalid_name));
        } else {
            // The duplicate check uses the converted name, so two inputs that convert to the same
            // text count as one folder.
            String folderName = CAUtility.toCamelCase(newFolder);
            if (this.fragment.folders.contains(folderName)) {
                CAUtility.showToast(folderName + " already exists");
            } else {

                // A failure while hiding the keyboard is printed only in debug mode and never
                // stops the folder from being added.
                try {
                    this.nameInput.clearFocus();
                    InputMethodManager mgr = (InputMethodManager) this.fragment.activity.getSystemService("input_method");
                    mgr.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }

                this.dialog.dismiss();
                this.fragment.folders.add(folderName);
                // The new folder was just appended, so size minus one is its index: with two
                // existing folders the spinner selects index 2.
                this.fragment.populateFolderSpinner(this.fragment.folders.size() - 1);
            }

        }
    }
}
