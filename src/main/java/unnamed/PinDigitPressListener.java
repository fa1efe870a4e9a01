/*
 * Click listener that forwards each tapped view to the pin lock activity's digit press handler,
 * leaving all handling to it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;

public class PinDigitPressListener implements View.OnClickListener {
  public final PinLockActivity activity;

  public PinDigitPressListener(final PinLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.digitPress(view);
  }
}
