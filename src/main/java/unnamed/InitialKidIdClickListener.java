/*
 * Click handler that moves the international initial screens from the kid-choice slide to the
 * congratulations slide. It then reports the current kid id to Firebase and to the app's own
 * analytics.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InitialKidIdClickListener implements View.OnClickListener{
    public final InitialScreenForInternationalTest screen;

    public InitialKidIdClickListener(InitialScreenForInternationalTest initialScreenForInternationalTest) {
        this.screen = initialScreenForInternationalTest;
    }

    @Override
    public void onClick(View v) {
        screen.showNextSlide(screen.chooseKidsScreen, screen.congratsScreen);
        Bundle bundle = new Bundle();
        // The id is looked up twice rather than reused. It goes to Firebase under the key KidId
        // and to the second tracker as the label text KidId=<id>.
        bundle.putString("KidId", CAUtility.getCurrentKidId(screen.getApplicationContext()));
        FirebaseAnalytics.getInstance(screen).logEvent("InitialKidIdSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialKidIdSelected", "KidId="+CAUtility.getCurrentKidId(screen.getApplicationContext()));
    }
}
