/*
 * Click listener that ignores the activity passed to it and does nothing on click.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(NewMainActivity activity) {
    }

    @Override
    public void onClick(View v) {

    }
}
