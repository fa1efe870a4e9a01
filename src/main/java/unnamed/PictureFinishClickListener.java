/*
 * On click, closes the PictureIdentification activity and then overrides its exit transition with
 * the left_in and right_out animations, right after finish().
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.helloenglish.kids.R;

public class PictureFinishClickListener implements View.OnClickListener {
    public final PictureIdentification activity;

    public PictureFinishClickListener(PictureIdentification activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
