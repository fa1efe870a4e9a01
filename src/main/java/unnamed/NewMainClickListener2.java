package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Refreshes the activity's daily plan on click; the clicked view is ignored.
 */
public class NewMainClickListener2 implements View.OnClickListener {
    public final NewMainActivity activity;
    
    public NewMainClickListener2(NewMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        NewMainActivity.refreshDailyPlan(activity);
    }
}
