package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Logs the outcome of an App Indexing call for the question shown, tagged with its title.
 */
public class IndexUpdateSuccessListener implements OnSuccessListener<Void> {
    public final ForumQuestionDetailsFragmentActivity activity;

    public IndexUpdateSuccessListener(ForumQuestionDetailsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Log.d(ForumQuestionDetailsFragmentActivity.TAG, "App Indexing API: Successfully added to index " + activity.TITLE);
    }
}
