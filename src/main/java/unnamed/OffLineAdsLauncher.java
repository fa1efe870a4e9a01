/*
 * Runnable that opens the OffLineAds activity from the held context when it runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.SyleNex.admobs.CAAdUtility;
import com.SyleNex.admobs.OffLineAds;

/**
 * Shows the house ad chosen in CURRENT_OFFLINE_ADS_ID when no network interstitial was loaded.
 */
public class OffLineAdsLauncher implements Runnable {
    public final CAAdUtility adUtility;
    public final Context context;

    public OffLineAdsLauncher(CAAdUtility adUtility, Context context) {
        this.adUtility = adUtility;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, OffLineAds.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity, such
        // as an application context; Android refuses that start without the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
