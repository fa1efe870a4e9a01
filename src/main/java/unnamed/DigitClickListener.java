/*
 * Passes each click to InitialScreenActivity.digitPress along with the clicked view, so one
 * instance can serve several buttons.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class DigitClickListener implements View.OnClickListener{

    public final InitialScreenActivity activity;

    public DigitClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
