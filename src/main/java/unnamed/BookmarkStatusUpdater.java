/*
 * Looks up the bookmark for the shown question and, if one exists, copies its folder and note onto
 * the details screen and turns the bookmark label green with the text "Bookmarked".
 */
package unnamed;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.database.entity.Bookmark;
import com.helloenglish.kids.R;

public class BookmarkStatusUpdater implements Runnable {
    public final ForumQuestionDetails details;

    public BookmarkStatusUpdater(ForumQuestionDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        // A null result means there is no bookmark, and the screen is left as it was.
        Bookmark bookmark = Bookmark.get(details.questionId, 29);
        if (bookmark != null) {
            details.folder = bookmark.bookmarkFolder;
            details.notes = bookmark.bookmarkNote;
            // Only the label change goes through runOnUiThread; the folder and note copies happen
            // on whatever thread runs this task.
            details.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Child 1 of bookmarkLayout must be a TextView, or this cast throws.
                    TextView bookmarText = (TextView) details.bookmarkLayout.getChildAt(1);
                    bookmarText.setTextColor(ContextCompat.getColor(details.getApplicationContext(), R.color.ca_green));
                    bookmarText.setText("Bookmarked");
                }
            });
        }
    }
}
