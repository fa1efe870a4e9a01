/*
 * Logs text as consecutive debug lines of at most 2000 characters each.
 */
package com.SyleNex.common;

import android.util.Log;

public class CustomLog {
    public static void d(String tag, String content) {
        int chunk = 2000;
        // A length that is a multiple of 2000, zero included, ends with one empty line.
        for (int i = 0; i <= content.length() / chunk; i++) {
            int start = i * chunk;
            int end = (i + 1) * chunk;
            end = end > content.length() ? content.length() : end;
            Log.d(tag, content.substring(start, end));
        }
    }
}
