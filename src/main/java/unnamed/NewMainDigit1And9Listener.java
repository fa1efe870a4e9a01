package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Forwards a click on a passcode digit key, with the clicked view, to digitPress.
 */
public class NewMainDigit1And9Listener implements View.OnClickListener {
    public final NewMainActivity activity;

    public NewMainDigit1And9Listener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.digitPress(view);
    }
}
