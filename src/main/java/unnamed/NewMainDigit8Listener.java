/*
 * Forwards each click to the main activity's digitPress, passing the clicked view unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit8Listener implements View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainDigit8Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
