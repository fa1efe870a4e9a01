/*
 * Forwards a click on this digit button to the main activity's digitPress, passing the clicked
 * view unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit6Listener implements View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainDigit6Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
