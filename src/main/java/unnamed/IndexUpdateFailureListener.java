package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs the outcome of an App Indexing call for the question shown, tagged with its title.
 */
public class IndexUpdateFailureListener implements OnFailureListener {
    public final ForumQuestionDetailsFragmentActivity activity;

    public IndexUpdateFailureListener(ForumQuestionDetailsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.e(ForumQuestionDetailsFragmentActivity.TAG, "App Indexing API: Failed to add to index. " + e.getMessage() + " " + activity.TITLE);
    }
}
