/*
 * After a kid is chosen, plays the tap sound, slides from the choose-kid view to the congrats
 * view, and reports the current kid id to Firebase Analytics and the app's analytics. The id is
 * read from CAUtility at tap time, so it is whichever kid is current when Next is pressed.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Next on the choose-kid screen: moves on to the congratulations screen and logs the chosen kid.
 */
public class InternationalNextInAddKidClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public InternationalNextInAddKidClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.chooseKidsScreen, screen.congratsScreen);
        Bundle bundle = new Bundle();
        bundle.putString("KidId", CAUtility.getCurrentKidId(screen.getApplicationContext()));
        FirebaseAnalytics.getInstance(screen).logEvent("InitialKidIdSelected", bundle);
        // The app's analytics take the id as a "KidId=" key-value string, while Firebase receives
        // it in a Bundle under the same key.
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialKidIdSelected", "KidId=" + CAUtility.getCurrentKidId(screen.getApplicationContext()));
    }
}
