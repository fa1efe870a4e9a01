/*
 * Click listener that dismisses the update-app banner by setting the activity's updateAppLayout to
 * GONE, which also releases its layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class HideUpdateAppClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public HideUpdateAppClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.updateAppLayout).setVisibility(View.GONE);
    }

}
