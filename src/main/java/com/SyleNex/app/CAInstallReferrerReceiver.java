/*
 * Handles the install referrer broadcast. When the action is INSTALL_REFERRER and a referrer extra
 * is present, it stores the raw referrer as INSTALL_REFERRER, passes the broadcast to
 * CampaignTrackingReceiver and queues work on ReferralTrackingService. If the referrer's query map
 * has a non-empty course value, that value is saved as AD_LOCALE and Defaults.initInstance runs
 * right after the write.
 */
package com.SyleNex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.referral.tracking.ReferralTrackingService;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.HashMap;

public class CAInstallReferrerReceiver extends BroadcastReceiver {
    public static final String CAMPAIGN_KEY = "referrer";
    public static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(CAMPAIGN_KEY);
        Log.i("UTMSource", "OnReceive called" + " referrer = " + referrer);
        // Any other action, or a missing referrer extra, does nothing beyond the log line.
        if (INSTALL_ACTION.equals(intent.getAction()) && (referrer != null)) {
            Preferences.put(context, "INSTALL_REFERRER", referrer);
            new CampaignTrackingReceiver().onReceive(context,intent);
            HashMap<String,String> map = CAUtility.getQueryMap(referrer);
            // If course is absent or empty, AD_LOCALE is left as it was and Defaults is not
            // reinitialised.
            if(map.containsKey("course") && !map.get("course").isEmpty())
            {
                Preferences.put(context,"AD_LOCALE",map.get("course"));
                Defaults.initInstance(context);
            }
            Intent referralIntent = new Intent(context,ReferralTrackingService.class);
            referralIntent.putExtra(CAMPAIGN_KEY,referrer);
            ReferralTrackingService.enqueueWork(context,intent);
        }

    }
}
