/*
 * Logs that the App Indexing view action could not start for a forum question screen, with the
 * screen's TITLE and the exception message; nothing is retried or shown to the user.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;
import com.google.android.gms.tasks.OnFailureListener;

public class AppIndexingFailureListener implements OnFailureListener {
    public final ForumQuestionDetailsFragmentActivity activity;

    public AppIndexingFailureListener(ForumQuestionDetailsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.e("ForumQuestionDetails", "App Indexing API: Failed to start view action on " + activity.TITLE + ". " + e.getMessage());
    }
}
