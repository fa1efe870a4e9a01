/*
 * Click handler on the international onboarding screen that plays a tap sound, stores boy as the
 * child's gender, moves from the gender slide to the phone slide and logs the choice to two
 * analytics services.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InternationalBoyGenderClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public InternationalBoyGenderClickListener(InitialScreenForInternational initialScreenForInternational) {
        this.screen = initialScreenForInternational;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(this.screen);
        // The choice is written under the KIDS_GENDER key through Preferences, using the
        // application context rather than the activity.
        Preferences.put(this.screen.getApplicationContext(), "KIDS_GENDER", "boy");
        this.screen.showNextSlide(this.screen.genderScreen, this.screen.phoneScreen);
        Bundle logEvent = new Bundle();
        logEvent.putString("Gender", "boy");
        // The same choice goes to Firebase as the InitialGenderSelected event with a Gender
        // parameter, and to CAAnalyticsUtility under the InitialScreensInternational category.
        FirebaseAnalytics.getInstance(this.screen).logEvent("InitialGenderSelected", logEvent);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialGenderSelected", "Gender=boy");
    }
}
