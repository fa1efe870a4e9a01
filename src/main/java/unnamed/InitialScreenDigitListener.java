/*
 * Forwards clicks on the initial screen's digit views to InitialScreenActivity.digitPress, passing
 * the clicked view through unchanged.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class InitialScreenDigitListener implements View.OnClickListener {
    public final InitialScreenActivity activity;
    
    public InitialScreenDigitListener(InitialScreenActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.digitPress(view);
    }
}
