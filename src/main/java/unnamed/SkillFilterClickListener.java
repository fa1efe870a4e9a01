/*
 * Selects the All skill filter on the parent task list: every skill label turns blue, the tapped
 * label turns green, and the task lists are reset for skill All.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class SkillFilterClickListener implements  View.OnClickListener {
    public final TaskListForParent parent;
    public final TextView view;

    public SkillFilterClickListener(TaskListForParent parent, TextView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < parent.skillViews.size(); i++) {
            TextView tv = parent.skillViews.get(i);
            tv.setTextColor(ContextCompat.getColor(parent.getApplicationContext(), R.color.ca_blue));
        }

        // Runs after the loop so the tapped label ends green even though the loop just turned it
        // blue.
        view.setTextColor(ContextCompat.getColor(parent.getApplicationContext(), R.color.ca_green));
        String skill = "All";

        // skillType is set before resetTaskLists runs.
        parent.skillType = skill;
        TaskListForParent.resetTaskLists(parent);
    }
}
