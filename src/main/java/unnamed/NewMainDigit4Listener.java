/*
 * Click handler that passes the pressed view straight to the main activity's digitPress method and
 * does nothing else.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit4Listener implements View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainDigit4Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitPress(v);
    }
}
