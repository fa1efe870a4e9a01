/*
 * Click handler that hides the kid level list layout inside the settings fragment's root view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

public class KidLevelHideClickListener implements View.OnClickListener {
  public final SettingFragment fragment;

  public KidLevelHideClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.rootView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
  }
}
