package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v4's hit builders (not served): each builds the parameter map of
 * one hit, with the Measurement Protocol's parameter names.
 */
public class HitBuilders {

    /** utm_* parameters of a URL or query string, as campaign hit parameters. */
    static Map<String, String> campaignParameters(String url) {
        Map<String, String> map = new HashMap<String, String>();
        Uri uri = Uri.parse(url.contains("?") || url.contains("://") ? url : "http://referrer/?" + url);
        String[][] names = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                {"utm_term", "&ck"}, {"utm_content", "&cc"}};
        for (String[] name : names) {
            String value = uri.getQueryParameter(name[0]);
            if (value != null) {
                map.put(name[1], value);
            }
        }
        return map;
    }

    /** An event hit. */
    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder setCampaignParamsFromUrl(String url) {
            if (url != null) {
                map.putAll(campaignParameters(url));
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    /** A screen view hit (the screen is the tracker's screen name). */
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("&t", "screenview");
            return map;
        }
    }
}
