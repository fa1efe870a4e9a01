/*
 * Opens the parent task list from the settings pane when tapped, with a right-in, left-out slide
 * animation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class OpenParentTasksClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public OpenParentTasksClickListener(SettingPane pane) {
        super();

        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        Intent taskListIntent = new Intent(this.pane.activity, TaskListForParent.class);
        this.pane.startActivity(taskListIntent);
        // Called straight after startActivity so the slide replaces the default transition for
        // this launch.
        this.pane.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
