package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

/**
 * When the word's picture has slid away from the board, leaves it in the strip at the right edge
 * (showWord centres it again for the next word) and shows the clear button for writing.
 */
public class WordAnimationListener extends CAAnimationListener {
    public final WritinhMainActivity activity;

    public WordAnimationListener(WritinhMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }
        activity.wordImage.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.wordImage.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = (int) (activity.density * 20);
        activity.wordImage.setLayoutParams(params);
        activity.clearButton.setVisibility(View.VISIBLE);
    }
}
