package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SubSectionActivity;

/**
 * Moves the preview one task back, stopping at the first task, and scrolls the list so that
 * task is shown.
 */
public class PrevTileClickListener implements View.OnClickListener {
    private final SubSectionActivity activity;

    public PrevTileClickListener(SubSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentPosition = Math.max(activity.currentPosition - 1, 0);
        if (activity.currentPosition < activity.taskList.size()) {
            activity.taskRecyclerView.smoothScrollToPosition(activity.currentPosition);
        }

        activity.updateTaskView(activity.currentPosition);
    }
}
