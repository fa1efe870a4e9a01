/*
 * Click handler for the first-run screens: it plays the tap sound, then starts the switch from the
 * choose-kid screen to the congratulations screen, and only afterwards logs the event.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Next on the choose-kid screen: moves on to the congratulations screen and logs the chosen kid.
 */
public class NextInAddKidClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public NextInAddKidClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        activity.transitionForward(activity.chooseKidsScreen, activity.congratsScreen);
        Bundle bundle = new Bundle();
        // The current kid id is looked up again for each of the two analytics calls, so both read
        // the same stored value unless it changes between them.
        bundle.putString("KidId", CAUtility.getCurrentKidId(activity.getApplicationContext()));
        // Firebase receives the id as a bundle parameter named KidId, while the second analytics
        // call packs it into a label such as "KidId=42".
        FirebaseAnalytics.getInstance(activity).logEvent("InitialKidIdSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreens", "InitialKidIdSelected", "KidId=" + CAUtility.getCurrentKidId(activity.getApplicationContext()));
    }
}
