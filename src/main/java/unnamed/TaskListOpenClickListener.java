/*
 * Click handler on the settings fragment that opens the parent task list activity with a slide
 * animation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class TaskListOpenClickListener implements View.OnClickListener{
    public final SettingFragment fragment;

    public TaskListOpenClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }


    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.activity, TaskListForParent.class);
        fragment.startActivity(i);
        // This has to come after startActivity, because it replaces the default transition only
        // for the launch that just started.
        fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
