package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.kids.LauncherActivity;

/**
 * Consumes touches on the splash video so they neither pause it nor reach the views beneath.
 */
public class VideoTouchListener implements View.OnTouchListener {
    public final LauncherActivity activity;

    public VideoTouchListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
