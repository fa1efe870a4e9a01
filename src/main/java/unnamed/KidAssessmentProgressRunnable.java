/*
 * When run, sets the kid's own score and the class score on two progress bars found inside the
 * given layout.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.SyleNex.helloenglish.parent.AssessmentForKidAtHomeFragment;
import com.helloenglish.kids.R;

/**
 * Update the progress.
 */
public class KidAssessmentProgressRunnable implements Runnable {
  public final LinearLayout layout;
  public final int yourProgress;
  public final int classProgress;

  /**
   * The fragment argument is accepted but not stored; only the layout and the two values are kept.
   */
  public KidAssessmentProgressRunnable(final AssessmentForKidAtHomeFragment fragment,
                          final LinearLayout layout, final int yourProgress,
                          final int classProgress) {
    this.layout = layout;
    this.yourProgress = yourProgress;
    this.classProgress = classProgress;
  }

  @Override
  public void run() {
    ((ProgressBar) layout.findViewById(R.id.yourProgress)).setProgress(yourProgress);
    ((ProgressBar) layout.findViewById(R.id.classProgress1)).setProgress(classProgress);
  }
}
