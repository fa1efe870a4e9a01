/*
 * Click handler that forwards the clicked view to the activity's digitPress method, which handles
 * the key press itself.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class InitialScreenDigit3Listener implements android.view.View.OnClickListener
{
    public final InitialScreenActivity activity;
    
    public InitialScreenDigit3Listener(InitialScreenActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.digitPress(view);
    }
}
