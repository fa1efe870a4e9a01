package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Each click closes the parent options through the static callAnimateIntro, passing the held
 * activity.
 */
public class MainActivityClickListener implements View.OnClickListener{

    public final NewMainActivity activity;

    public MainActivityClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewMainActivity.callAnimateIntro(activity);
    }
}
