/*
 * Forwards digit-view clicks to NewMainActivity.digitPress, passing the clicked view so the
 * activity can act on which view was pressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit2Listener implements View.OnClickListener {
    public final NewMainActivity activity;
    
    public NewMainDigit2Listener(NewMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.digitPress(view);
    }
}
