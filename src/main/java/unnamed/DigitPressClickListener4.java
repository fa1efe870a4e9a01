package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Forwards every click to digitPress with the clicked view.
 */
public class DigitPressClickListener4 implements View.OnClickListener {
    public final InitialScreenForInternational activity;

    public DigitPressClickListener4(InitialScreenForInternational activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
