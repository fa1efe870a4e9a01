/*
 * Looks up off the UI thread whether the forum question is bookmarked. If it is, the task copies
 * the bookmark's folder and note into the fragment, then on the UI thread turns the bookmark
 * button's icon and label green and sets the label to Bookmarked.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.database.entity.Bookmark;
import com.helloenglish.kids.R;

public class ForumBookmarkTask implements Runnable {
    public final ForumQuestionDetailsFragment fragment;

    public ForumBookmarkTask(ForumQuestionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!this.fragment.isAdded()) {
            return;
        }
        Bookmark bookmark = Bookmark.get(this.fragment.questionId, 29);
        if (bookmark != null) {
            this.fragment.bookmarkFolder = bookmark.bookmarkFolder;
            this.fragment.bookmarkNotes = bookmark.bookmarkNote;
            this.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isAdded is checked again here because the fragment can be detached between
                    // the lookup and this UI-thread run.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // Relies on layout order: child 1 must be the TextView and child 0 the
                    // ImageView, or these casts throw ClassCastException.
                    TextView textView = (TextView) fragment.bookmarkLayout.getChildAt(1);
                    textView.setTextColor(ContextCompat.getColor(fragment.activity, R.color.ca_green));
                    ImageView imageView = (ImageView) fragment.bookmarkLayout.getChildAt(0);
                    imageView.setColorFilter(ContextCompat.getColor(fragment.getActivity(), R.color.ca_green));
                    String text = "Bookmarked";
                    textView.setText(text);
                }
            });
        }
    }
}
