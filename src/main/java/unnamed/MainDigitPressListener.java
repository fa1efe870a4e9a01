/*
 * Click listener that forwards each tapped view to the main activity's digit press handler,
 * leaving all handling to it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class MainDigitPressListener implements View.OnClickListener {
  public final NewMainActivity activity;

  public MainDigitPressListener(final NewMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    activity.digitPress(view);
  }
}
