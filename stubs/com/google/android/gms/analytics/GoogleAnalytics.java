package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4 (not served): it makes trackers, which keep the hits they send
 * instead of reporting them to Google.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    final Context context;
    /** Campaign referrer received by CampaignTrackingReceiver, added to the next hit. */
    String pendingCampaign;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** A tracker configured by an XML resource; its name is the resource's entry name. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, context.getResources().getResourceEntryName(configResId));
    }
}
