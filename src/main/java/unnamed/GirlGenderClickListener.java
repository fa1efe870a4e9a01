/*
 * Handles a tap on the girl option of the initial gender screen. It plays the tap sound, stores
 * "girl" under KIDS_GENDER in preferences, and moves forward from the gender screen to the phone
 * number screen. It then records the choice with Firebase Analytics and with the app's own
 * analytics utility.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GirlGenderClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public GirlGenderClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(this.activity);
        Preferences.put(this.activity.getApplicationContext(), "KIDS_GENDER", "girl");
        this.activity.transitionForward(this.activity.childGenderScreen, this.activity.phoneNumberScreen);
        // Both analytics calls record the same event name, InitialGenderSelected, carrying the
        // gender as girl.
        Bundle bundle = new Bundle();
        bundle.putString("Gender", "girl");
        FirebaseAnalytics.getInstance(this.activity).logEvent("InitialGenderSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreens", "InitialGenderSelected", "Gender=girl");
    }
}
