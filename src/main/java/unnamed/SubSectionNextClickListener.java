/*
 * Click handler that moves a sub-section to its next task. It advances the shared currentPosition
 * without passing the last task, scrolls the task list two items ahead when that item exists, and
 * then refreshes the task view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SubSectionActivity;

public class SubSectionNextClickListener implements View.OnClickListener {
    private final SubSectionActivity activity;
    public SubSectionNextClickListener(SubSectionActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The position is clamped to the last index: with 5 tasks, position 4 stays 4. An empty
        // list sets it to -1.
        activity.currentPosition = Math.min(activity.currentPosition + 1, activity.taskList.size() - 1);
        // With 5 tasks, position 2 scrolls to item 4, while at position 3 the scroll is skipped
        // because 5 is not below 5.
        if (activity.currentPosition + 2 < activity.taskList.size()) {
            activity.taskRecyclerView.smoothScrollToPosition(activity.currentPosition + 2);
        }

        activity.updateTaskView(activity.currentPosition);
    }
}
