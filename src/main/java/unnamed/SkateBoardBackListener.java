/*
 * Back-button click handler that finishes the skateboard game activity, then replaces its exit
 * transition with the left_in and right_out animations.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;
import com.helloenglish.kids.R;

public class SkateBoardBackListener implements View.OnClickListener{
    public final SkateBoardGame activity;
    public SkateBoardBackListener(SkateBoardGame activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
