/*
 * Both load callbacks call the base AdListener first and then log: a loaded ad as AdLoaded, a
 * failure as AdRequestNotFilled. The analytics, context and current ad id all come from the
 * CAAdUtility passed in.
 */
package unnamed;

import android.os.Bundle;

import com.SyleNex.admobs.CAAdUtility;
import com.SyleNex.common.preferences.Preferences;
import com.google.android.gms.ads.AdListener;

/**
 * First listener of an interstitial: reports to analytics, when SEND_AD_ANALYTICS is on, whether
 * the ad unit was filled.
 */
public class AdStateListener extends AdListener {
    public final CAAdUtility adUtility;

    public AdStateListener(CAAdUtility adUtility) {
        this.adUtility = adUtility;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        log("AdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        log("AdRequestNotFilled");
    }

    public final void log(String event) {
        try {
            if (adUtility.analytics != null && Preferences.get(adUtility.context, "SEND_AD_ANALYTICS", false)) {
                // The event keeps only the part after the last slash of the ad unit id, e.g. a/b/c
                // gives c.
                String[] splitKey = adUtility.currentAdId.split("[/]");
                Bundle params = new Bundle();
                params.putString("ad_id", splitKey[splitKey.length - 1]);
                adUtility.analytics.logEvent(event, params);
            }
        } catch (Exception e) {
            // Analytics never stops the ad.
        }
    }
}
