/*
 * Click listener that passes the clicked view on to the activity's digitPress method.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class InitialScreenDigit8Listener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenDigit8Listener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.digitPress(v);
    }
}
