package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

/**
 * Starts a new search when the search action or Enter is pressed and the box holds text other than
 * spaces.
 */
public class ForumSearchEditorListener implements TextView.OnEditorActionListener {
    public final ForumQuestionList list;

    public ForumSearchEditorListener(ForumQuestionList list) {
        this.list = list;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. 0 and 66 are KeyEvent.ACTION_DOWN and KEYCODE_ENTER,
        // so an Enter key-up does not search a second time.
        if (actionId == 3 || (keyEvent != null && keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 66)) {
            if (ForumSearchEditorListener.this.list.searchBox.getText().toString().trim().length() > 0) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            ForumQuestionList.hideKeyboard(ForumSearchEditorListener.this.list);
                            // Starts from an empty result array and from "0", so each search
                            // starts from scratch.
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
        // Returns false, so the event is never consumed and default handling still runs.
        return false;
    }
}
