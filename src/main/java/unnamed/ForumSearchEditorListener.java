/*
 * Editor action listener that starts a forum search when the search action, or an Enter key-down,
 * arrives and the search box holds non-blank text. The search runs on a new thread, which hides
 * the keyboard, replaces mSearchQuestionArray with an empty list, and calls buildNewList with "0".
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

public class ForumSearchEditorListener implements TextView.OnEditorActionListener {
    public final ForumQuestionList list;

    public ForumSearchEditorListener(ForumQuestionList list) {
        this.list = list;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the key-down of Enter counts, so an Enter key-up does not search a second time.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Whitespace-only input trims to length 0 and starts no search.
            if (ForumSearchEditorListener.this.list.searchBox.getText().toString().trim().length() > 0) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            ForumQuestionList.hideKeyboard(ForumSearchEditorListener.this.list);
                            ForumSearchEditorListener.this.list.mSearchQuestionArray = new ArrayList<>();
                            ForumSearchEditorListener.this.list.buildNewList("0");
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn)
                                CAUtility.printStackTrace(e);
                        }
                    }
                }).start();
            }

        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
