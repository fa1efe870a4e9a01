/*
 * Handles a tap on the boy option of the initial screen. It plays the tap sound, stores "boy" as
 * the kid's gender, moves from the gender screen to the phone number screen, and logs the choice
 * to two analytics services.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BoyGenderClickListener implements View.OnClickListener {
  public final InitialScreenActivity activity;

  public BoyGenderClickListener(final InitialScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    InitialScreenActivity.playTapSound(activity);
    Preferences.put(activity.getApplicationContext(), "KIDS_GENDER", "boy");
    activity.transitionForward(activity.childGenderScreen, activity.phoneNumberScreen);

    // The same value goes to Firebase as a "Gender" bundle parameter and to the other tracker as a
    // "Gender=boy" label.
    final Bundle bundle = new Bundle();
    bundle.putString("Gender", "boy");
    FirebaseAnalytics.getInstance(activity).logEvent("InitialGenderSelected", bundle);
    CAAnalyticsUtility.sendEvent("InitialScreens", "InitialGenderSelected", "Gender=" + "boy");
  }
}
