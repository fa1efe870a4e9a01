/*
 * Click listener that forwards the clicked view unchanged to the international initial screen's
 * digitPress, holding no state besides that activity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InternationalDigit5Listener implements View.OnClickListener {
    public final InitialScreenForInternational activity;

    public InternationalDigit5Listener(InitialScreenForInternational activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
