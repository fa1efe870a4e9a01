/*
 * Opens the reading stage screen for a result under request code COMPARE_LEVEL with a fade
 * transition, then hides the kid level list on the main activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.helloenglish.kids.R;

public class ReadingStageClickListener  implements View.OnClickListener {
    public final NewMainActivity activity;

    public ReadingStageClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ReadingStageActivity.class);
        activity.startActivityForResult(intent, NewMainActivity.COMPARE_LEVEL);
        // Called right after startActivityForResult so the fade replaces the default transition
        // for this launch.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
    }
}
