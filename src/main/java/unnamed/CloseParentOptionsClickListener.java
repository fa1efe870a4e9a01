package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Closes the parent options the same way Back does, sliding the home controls back in.
 */
public class CloseParentOptionsClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public CloseParentOptionsClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewMainActivity.callAnimateIntro(activity);
    }
}
