package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served): started through Fabric.with, it reports nothing.
 */
public class Crashlytics extends Kit {
}
