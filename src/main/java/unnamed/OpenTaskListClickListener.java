/*
 * Opens the parent task-list screen from the main activity with a right-in, left-out slide
 * transition; the main activity is not finished, so it stays below the new screen in the task.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class OpenTaskListClickListener implements View.OnClickListener {
    public final NewMainActivity newMainActivity;

    public OpenTaskListClickListener(NewMainActivity newMainActivity) {
        this.newMainActivity = newMainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(newMainActivity.getApplicationContext(), TaskListForParent.class);
        newMainActivity.startActivity(intent);
        newMainActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
