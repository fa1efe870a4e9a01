/*
 * Every method here is static and has an empty body, so each call returns at once without reading
 * its arguments, sending anything or keeping any state. Callers may pass any context, name or
 * value, including null, with no effect.
 */
package com.SyleNex.analytics;

import android.content.Context;

public class CAMixPanel {

    public static void init(Context context) {
    }

    public static void upadteUserData(Context context) {
    }

    public static void setPeopleProperty(String propertyName, String levelOfUser) {
    }

    public static void updateUserProperty(Context context, String propertyName, int value) {
    }

    public static void trackEvent(Context context, String eventName, String propertyName, String propertyValue) {
    }

    public static void initGCM(String registrationid) {
    }

    public static void track(String eventName, String propertyName, String propertyValue) {
    }

    /**
     * The name and value arrays are never read, so their lengths need not match and either may be
     * null.
     */
    public static void track(String eventName, String[] propertyName, String[] propertyValue) {
    }

    public static void setPeopleProperty(String[] propertyNames, String[] propertyValues) {
    }

    public static void registerSuperProperties(String[] propertyName, String[] propertyValues) {
    }

}
