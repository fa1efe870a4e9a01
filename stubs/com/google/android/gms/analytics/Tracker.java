package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v4's Tracker (not served): hits are merged with the tracker's set
 * parameters and written to the log instead of being sent to Google.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> parameters = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        parameters.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        parameters.put("&aip", enabled ? "0" : "1");
    }

    public void set(String key, String value) {
        parameters.put(key, value);
    }

    public void setScreenName(String screenName) {
        parameters.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(parameters);
        if (analytics.pendingCampaign != null) {
            sent.putAll(HitBuilders.campaignParameters(analytics.pendingCampaign));
            analytics.pendingCampaign = null;
        }
        sent.putAll(hit);
        if (analytics.getLogger().getLogLevel() <= 1) {
            Log.i("GAv4", "hit " + sent);
        }
    }
}
