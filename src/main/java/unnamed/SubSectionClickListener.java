/*
 * Click handler for a sub-section item. It reads the task map at the activity's current position,
 * sends locked items to the PIN lock screen, and otherwise opens the main player for that item.
 * The theme decides which counter key is read, and a theme other than 4 or 5 makes the click do
 * nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.SyleNex.helloenglish.kids.SubSectionActivity;
import com.helloenglish.kids.R;

public class SubSectionClickListener implements View.OnClickListener{
    public final SubSectionActivity activity;

    public SubSectionClickListener(SubSectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Locked entries open the PIN lock screen instead
        if(activity.taskList.get(activity.currentPosition).containsKey("islocked")) {
            // Only the value "true", in any letter case, locks the item. Any other value falls
            // through and opens the item.
            if (activity.taskList.get(activity.currentPosition).get("islocked").equalsIgnoreCase("true")) {
                Intent intent = new Intent(activity.getApplicationContext(), PinLockActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, 0);
                return;
            }
        }

        // 4: rhymes, 5: stories
        if(activity.currentTheme == 4) {
            int pos1 = Integer.parseInt(activity.taskList.get(activity.currentPosition).get("rhymingCounter"));
            System.out.println("abhinavv pos1:" + pos1 + "/" + activity.taskList);
            // The stored counter is reduced by one before use, so a counter of 3 opens position 2.
            // A missing or non-numeric counter makes parseInt throw.
            NewMainActivity.startActivity(activity, pos1 - 1, activity.taskList);
        } else if(activity.currentTheme == 5) {
            int pos1 = Integer.parseInt(activity.taskList.get(activity.currentPosition).get("storyCounter"));
            System.out.println("abhinavv pos1:" + pos1 + "/" + activity.taskList);
            NewMainActivity.startActivity(activity, pos1 - 1, activity.taskList);
        }
    }
}
