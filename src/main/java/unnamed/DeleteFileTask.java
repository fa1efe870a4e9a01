/*
 * AsyncTask that loads the phonic blending activity's decoder from its dictionary directory off
 * the main thread, then makes the mic button fully opaque.
 */
package unnamed;

import android.os.AsyncTask;

import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

import java.io.File;

public class DeleteFileTask extends AsyncTask<Void, Void, Exception> {
    public final PhonicBlendingActivity activity;

    public DeleteFileTask(PhonicBlendingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Exception doInBackground(Void... alphabets) {
        // A normal return yields null, so onPostExecute takes the branch that sets the mic alpha.
        this.activity.loadDecoder(new File(this.activity.dictionaryDirectory));
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        if (result != null) {
            result.printStackTrace();
        } else {
            this.activity.micButtonLayout.setAlpha(1.0f);
        }
    }
}
