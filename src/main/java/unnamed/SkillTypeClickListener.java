/*
 * Selects a skill category in the parent's task list. It paints every skill label blue, then
 * paints the clicked label green. It stores the chosen entry from SettingPane.skillsArray and
 * rebuilds the task lists.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class SkillTypeClickListener implements View.OnClickListener {
    public final int skillIndex;
    public final TaskListForParent parent;
    public final TextView textView;

    public  SkillTypeClickListener(TaskListForParent parent, TextView textView, int skillIndex){
        this.parent = parent;
        this.textView = textView;
        this.skillIndex = skillIndex;
    }

    @Override
    public void onClick(View v) {
        for(int i=0; i<parent.skillViews.size(); i++){
            parent.skillViews.get(i).setTextColor(ContextCompat.getColor(parent.getApplicationContext(), R.color.ca_blue));
        }
        // Runs after the loop, so if textView is one of skillViews its green overrides the blue
        // just set.
        textView.setTextColor(ContextCompat.getColor(parent.getApplicationContext(), R.color.ca_green));
        // skillIndex must lie within skillsArray or this throws. It is assigned before
        // resetTaskLists so the reset sees the new type.
        parent.skillType = SettingPane.skillsArray[skillIndex];
        TaskListForParent.resetTaskLists(parent);
    }
}
