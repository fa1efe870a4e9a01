/*
 * Cancel-button handler for a dialog shown from the bookmark details fragment: it closes the
 * dialog, then drops focus from the text field and hides the soft keyboard.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.SyleNex.bookmark.BookmarkDetailsFragment;
import com.SyleNex.common.CAUtility;

public class DialogCancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText text;
    public final BookmarkDetailsFragment fragment;

    public DialogCancelClickListener(BookmarkDetailsFragment bookmarkDetailsFragment, AlertDialog alertDialog, EditText textView) {
        this.fragment = bookmarkDetailsFragment;
        this.dialog = alertDialog;
        this.text = textView;
    }

    @Override
    public void onClick(View view) {
        // Cancelling comes before the try, so the dialog closes even when hiding the keyboard
        // fails.
        this.dialog.cancel();
        try {
            this.text.clearFocus();
            ((InputMethodManager) this.fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.text.getWindowToken(), 0);
        } catch (Exception e) {
            // Keyboard-hiding failures, such as a fragment with no activity, are swallowed; stack
            // traces print only in debug mode.
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
