/*
 * Handles a tap on the email sign-in option of the international initial screen. If the email box
 * container is not yet shown, it grows from zero height to its full size over 300 ms. It then logs
 * a SignIn button event and an email login Initiate event, each sent twice: once through the
 * shared helper with a Bundle, and once through CAAnalyticsUtility with a query-string style
 * label.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class EmailLoginClickListener implements View.OnClickListener {
  public final InitialScreenForInternationalTest screen;

  public EmailLoginClickListener(InitialScreenForInternationalTest screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(View v) {
    ValueAnimator va = ValueAnimator.ofFloat(0, 1);
    int mDuration = 300; //in millis
    va.setDuration(mDuration);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) screen.loginScreen.findViewById(
            R.id.emailBoxContianer).getLayoutParams();
        // Height grows linearly with the animated fraction, scaled by screen density; with density
        // 2.0 it is 70 pixels at value 0.5 and 140 at the end.
        params.height = (int) (70 * value * screen.density);
        screen.loginScreen.findViewById(R.id.emailBoxContianer).setLayoutParams(params);
        // Visibility is set on every frame, so the box appears as soon as it starts growing.
        screen.loginScreen.findViewById(R.id.emailBoxContianer).setVisibility(View.VISIBLE);
      }
    });

    // The animation only runs while the box is hidden, so repeat taps do not restart it; the
    // events below are still logged on every tap.
    if (screen.loginScreen.findViewById(R.id.emailBoxContianer).getVisibility() != View.VISIBLE) {
      va.start();
    }

    Bundle params = CommonHelpers.createDoubleStringBundle("Button", "Yes", "calledFrom", "existing");
    CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_" + "SignIn", params);

    CAAnalyticsUtility.sendEvent(
        "InitialScreensInternational", "InitialLogin_" + "SignIn",
        "Button" + "=" + "Yes" + "&" + "calledFrom" + "=" + "existing");
    Bundle bundle = new Bundle();
    bundle.putString("type", "email");
    bundle.putString("calledFrom", "existing");

    CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_" + "Initiate", bundle);

    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_" + "Initiate",
        "type" + "=" + "email" + "&" + "calledFrom" + "=" + "existing");
  }
}
