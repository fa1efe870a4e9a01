/*
 * Forward a tag and message to the ACRA logger at debug, error, info, verbose or warning level,
 * but only while CAUtility.isDebugModeOn is true; otherwise every call does nothing.
 */
package com.SyleNex.common;

import org.acra.ACRA;

public class CALogUtility {

    public static void d(String tag, String message) {
        if(CAUtility.isDebugModeOn)
        {
            ACRA.log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if(CAUtility.isDebugModeOn)
        {
            ACRA.log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if(CAUtility.isDebugModeOn)
        {
            ACRA.log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if(CAUtility.isDebugModeOn)
        {
            ACRA.log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if(CAUtility.isDebugModeOn)
        {
            ACRA.log.w(tag, message);
        }
    }
}
