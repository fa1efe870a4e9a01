package com.SyleNex.helloenglish.Utils;

import android.content.Context;
import android.content.res.Resources;

import com.SyleNex.common.CAUtility;

/**
 * Screen size and asset helpers for the kids' games.
 */
public class Utils {

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The screen height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The text of a game's data file in the assets, "" when it can't be read. */
    public static String loadJSON(String fileName, Context context) {
        return CAUtility.readAssets(context, fileName);
    }
}
