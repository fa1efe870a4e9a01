/*
 * Click handler that closes the picture identification screen and then sets a left-in, right-out
 * slide as its transition, with the override coming after finish().
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.helloenglish.kids.R;

public class PictureIdentificationExitListener implements View.OnClickListener {

    private final PictureIdentification activity;
    public PictureIdentificationExitListener(PictureIdentification pictureIdentification)
    {
        activity = pictureIdentification;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
