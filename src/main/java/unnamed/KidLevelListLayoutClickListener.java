package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * A tap on the dimmed area around the kid level list closes the list.
 */
public class KidLevelListLayoutClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public KidLevelListLayoutClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
    }
}
