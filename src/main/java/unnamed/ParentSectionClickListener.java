/*
 * Click handler on the main screen that opens the parent section activity for a result, with a
 * slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class ParentSectionClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public ParentSectionClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The parent options are closed before the parent section opens. Its result comes back
        // under REQUEST_CODE_SETTING.
        NewMainActivity.callAnimateIntro(activity);
        Intent profileIntent = new Intent(activity, ParentSectionActivity.class);
        activity.startActivityForResult(profileIntent, NewMainActivity.REQUEST_CODE_SETTING);
        // This is called right after the activity is started, so the right-in and left-out
        // animations replace the default transition for this switch.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
