/*
 * Measures total device RAM in megabytes and, from it, decides once per process whether animations
 * are enabled. getTotalRAM queries the system and stores its result in cachedTotalRamMb, which
 * getDeviceRam returns afterwards. canAnimate keeps its own decision in animationChecked and
 * animationEnabled.
 */
package com.SyleNex.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class DeviceUtility {
    public static long cachedTotalRamMb = -1;
    public static boolean animationEnabled = true;
    public static boolean animationChecked = false;

    /**
     * @param context pass application context here
     * @return true if the total RAM is at least 1 GB, else false.
     */
    public static final boolean canAnimate(Context context) {
        if (!animationChecked) {
            long ramMb = getTotalRAM(context);
            // The threshold is 1024 MB, so a device reporting 980 MB has animations disabled for
            // the rest of the process.
            animationEnabled = (ramMb >= 1024);
            animationChecked = true;
        }

        return animationEnabled;
    }

    public static long getDeviceRam(Context context) {
        // A read that failed stores 0, which is not negative, so later calls return 0 instead of
        // querying again.
        if (cachedTotalRamMb < 0) {
            return getTotalRAM(context);
        } else {
            return cachedTotalRamMb;
        }
    }

    public static long getTotalRAM(Context context) {
        long merminfo = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // totalMem is in bytes; dividing by 1024 * 1024 gives whole megabytes.
            merminfo = mi.totalMem / (1024 * 1024);
        } else {
            RandomAccessFile reader = null;
            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");
                String load = reader.readLine();
                while (load != null) {
                    if (load.contains("MemTotal:")) {
                        // Takes the text between the label and the unit, e.g. "MemTotal: 2048000
                        // kB" gives 2048000 kB, which divided by 1024 is 2000 MB.
                        String result = load.substring(load.indexOf("MemTotal:") + 9, load.indexOf("kB")).trim();
                        merminfo = Long.parseLong(result) / 1024;
                        break;
                    }
                    load = reader.readLine();
                }
            } catch (Throwable ex) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        cachedTotalRamMb = merminfo;

        return merminfo;
    }
}
