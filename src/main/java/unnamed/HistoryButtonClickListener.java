/*
 * Opens TaskHistoryActivity from the main activity and plays a right-in, left-out slide.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.TaskHistoryActivity;
import com.helloenglish.kids.R;

/**
 * Opens the history of the kid's tasks.
 */
public class HistoryButtonClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public HistoryButtonClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, TaskHistoryActivity.class));
        // This must follow startActivity so the slide applies to this launch; leaving screens such
        // as the quiz's home icon use the mirrored left-in, right-out pair.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
