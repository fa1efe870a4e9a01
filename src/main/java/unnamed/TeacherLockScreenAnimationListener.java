/*
 * Animation end handler for the assessment list that stops the animation on the lockScreen child
 * of the given view and shows its lockScreenShadow child.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.helloenglish.kids.R;

public class TeacherLockScreenAnimationListener extends CAAnimationListener {
    public final View view;

    public TeacherLockScreenAnimationListener(AssesmentForKidsListActivity assesmentForKidsListActivity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.findViewById(R.id.lockScreen).clearAnimation();
        // Both children are found by id inside the stored view, so that view must contain them or
        // findViewById returns null.
        view.findViewById(R.id.lockScreenShadow).setVisibility(View.VISIBLE);
    }
}
