/*
 * Click handler on the progress dashboard that puts main activity position 0 into the host
 * activity's intent extras. It then starts the unlimited end-of-game quiz from that activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.helloenglish.Settings.ProgressDashboardFragment;
import com.SyleNex.helloenglish.kids.NewMainActivity;

public class UnlimitedQuizClickListener implements View.OnClickListener {
  public final ProgressDashboardFragment fragment;

  public UnlimitedQuizClickListener(final ProgressDashboardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View view) {
    final Bundle bundle = new Bundle();
    bundle.putInt("mainActivityPosition", 0);
    fragment.activity.getIntent().putExtras(bundle);
    NewMainActivity.startUnlimitedGameEndQuiz(fragment.activity);
  }
}
