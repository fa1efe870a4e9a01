package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;

/**
 * Keypad key of the born-year screen: forwards the click to digitPress with the pressed key.
 */
public class InitialScreenDigit9Listener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenDigit9Listener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
