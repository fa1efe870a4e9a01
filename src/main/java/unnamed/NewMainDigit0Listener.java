/*
 * Forwards a click on a digit button to the activity's digitPress, passing the clicked view along.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit0Listener implements View.OnClickListener {

    public final NewMainActivity activity;

    public NewMainDigit0Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
