/*
 * Animation listener that, when an animation ends, clears the animation on the lockScreen view and
 * shows the lockScreenShadow view. Both views are found inside a container view, which is passed
 * in or taken from the activity's lockScreenLayout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.parent.AssesmentForKidsAtHomeActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;
import com.helloenglish.kids.R;

public class LockScreenAnimationListener extends CAAnimationListener {
    public final View view;
    /**
     * The activity argument is not kept; only the given view serves as the container.
     */
    public LockScreenAnimationListener(final AssesmentForKidsListActivityFirestore activity, final View view) {
        this.view = view;
    }

    public LockScreenAnimationListener(final AssesmentForKidsAtHomeActivity activity, final View view) {
        this.view = view;
    }

    /**
     * The home screen's lock pane (rightPane) holds the lock screen and its shadow.
     */
    public LockScreenAnimationListener(final NewMainActivity activity) {
        this.view = activity.lockScreenLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both ids must exist under the container, or findViewById returns null and this line
        // throws a NullPointerException.
        view.findViewById(R.id.lockScreen).clearAnimation();
        view.findViewById(R.id.lockScreenShadow).setVisibility(View.VISIBLE);
    }
}
