/*
 * Starts a forum search when the keyboard's search action fires, or when an Enter key press goes
 * down, and the query is not blank.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ForumQuestionListFragment fragment;

    public SearchEditorActionListener(ForumQuestionListFragment forumQuestionListFragment) {
        this.fragment = forumQuestionListFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Empty or whitespace-only queries are ignored.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && this.fragment.searchBox.getText().toString().trim().length() > 0) {
            // The search runs on a new thread. It hides the keyboard, replaces the search result
            // list with a new empty one and builds the list with "0". Any exception is printed
            // only in debug mode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ForumQuestionListFragment.hideKeyboard(SearchEditorActionListener.this.fragment);
                        SearchEditorActionListener.this.fragment.mSearchQuestionArray = new ArrayList();
                        SearchEditorActionListener.this.fragment.buildNewList("0");
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }).start();
        }
        // Returning false leaves the event unconsumed, so the text view's default handling still
        // runs, even when a search has started.
        return false;
    }
}
