/*
 * Handles choosing "girl" on the international first-run gender screen. It plays the tap sound,
 * stores "girl" under KIDS_GENDER in preferences and moves from the gender slide to the phone
 * slide. It then reports the choice twice: as a Firebase Analytics event with a Gender bundle, and
 * through the app's own analytics helper with the same event name.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InitialGenderGirlClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public InitialGenderGirlClickListener(InitialScreenForInternational initialScreenForInternational) {
      this.screen=initialScreenForInternational;
    }

    @Override
    public void onClick(View view) {
        InitialScreenForInternational.playTapSound(this.screen);
        Preferences.put(this.screen.getApplicationContext(), "KIDS_GENDER", "girl");
        this.screen.showNextSlide(this.screen.genderScreen, this.screen.phoneScreen);
        Bundle bundle = new Bundle();
        bundle.putString("Gender", "girl");
        FirebaseAnalytics.getInstance(this.screen).logEvent("InitialGenderSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialGenderSelected", "Gender=girl");
    }
}
