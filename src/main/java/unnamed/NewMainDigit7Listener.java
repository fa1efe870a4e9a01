/*
 * Forwards each click on the view it is set on to the held NewMainActivity's digitPress, passing
 * that clicked view along unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit7Listener implements  View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainDigit7Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.digitPress(view);
    }
}
