/*
 * Click listener on the settings activity that opens the parent task list screen, using the
 * right-in and left-out transition animations.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.SettingActivity;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;

public class ParentTaskOpenListener implements View.OnClickListener {
  public final SettingActivity activity;

  public ParentTaskOpenListener(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final Intent intent = new Intent(activity.getApplicationContext(), TaskListForParent.class);
    activity.startActivity(intent);
    // Must follow startActivity so it overrides the transition of that launch.
    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
  }
}
