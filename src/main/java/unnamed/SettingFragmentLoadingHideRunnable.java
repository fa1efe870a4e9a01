/*
 * Runnable bound to one settings fragment that checks the fragment's activity before touching the
 * loading screen view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;

// Hides the loading view unless the activity is destroyed
public class SettingFragmentLoadingHideRunnable implements Runnable {
  public final SettingFragment fragment;

  public SettingFragmentLoadingHideRunnable(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // The runnable may fire after the activity is gone, so the view is changed only while the
    // activity is still alive.
    if (!CAUtility.isActivityDestroyed(fragment.activity)){
      fragment.loadingScreen.setVisibility(View.GONE);
    }
  }
}
