/*
 * Runs a forum search when the search box holds non-blank text. A background thread hides the
 * keyboard through the UI thread, resets the search results to an empty list and rebuilds the list
 * starting from "0".
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

public class ForumSearchClickListener implements View.OnClickListener {
    public final ForumQuestionList forumQuestionList;

    public ForumSearchClickListener(ForumQuestionList forumQuestionList) {
        this.forumQuestionList = forumQuestionList;
    }

    @Override
    public void onClick(View v) {
        // Because of trim, input made only of whitespace does nothing.
        if (forumQuestionList.searchBox.getText().toString().trim().length() > 0) {
            // buildNewList runs on this new thread, not the UI thread. Its exceptions are printed
            // only in debug mode and are otherwise dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        forumQuestionList.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ForumQuestionList.hideKeyboard(forumQuestionList);
                            }
                        });
                        // The results list is replaced before the rebuild, so the rebuild starts
                        // from no results.
                        forumQuestionList.mSearchQuestionArray = new ArrayList<>();
                        forumQuestionList.buildNewList("0");
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }).start();
        }
    }
}
