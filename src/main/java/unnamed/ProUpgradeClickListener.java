/*
 * Click handler on the main activity that branches on pro status. Pro users get the timer seek bar
 * and search text set to 30, the empty state shown and the intro animated. Others are sent to the
 * pro features list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

public class ProUpgradeClickListener implements View.OnClickListener {
  public final NewMainActivity activity;

  public ProUpgradeClickListener(final NewMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    if (CAUtility.isProVersion()) {
      activity.lockTimerSeekBar.setProgress(30);
      activity.searchEditText.setText("30");
      activity.emptyStateLayout.setVisibility(View.VISIBLE);
      activity.animateIntro();
    } else {
      final Intent proFeatureIntent
          = new Intent(activity.getApplicationContext(), CAProFeaturesList.class);
      // Tags the launch with the calling screen's name.
      proFeatureIntent.putExtra("calledFrom", "NewMainActivity");
      activity.startActivity(proFeatureIntent);
      activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
  }
}
