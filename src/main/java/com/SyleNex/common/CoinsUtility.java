/*
 * Reads coin values such as total coins, equivalent coins and price from a nested JSON coin
 * mapping by following a path of keys, for example a category followed by its sub-levels.
 * getCoinsFromMappings does the walk and returns the value found at the deepest matching level.
 * When that value is missing, it either falls back to the nearest "default" entry via
 * getDefaultCoins or returns 1. Lesson paths skip the lookup for equivalent coins and compute the
 * value from the lesson number instead.
 */
package com.SyleNex.common;

import android.content.Context;
import android.util.Log;

import com.SyleNex.settings.defaults.Defaults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public final class CoinsUtility {
    /* *
     * fiter various course level/sub categories
     */
    public static final String KEY_INVITE = "Invitation";
    public static final String KEY_LESSON = "Lesson";
    public static final String KEY_LOGIN = "Login";
    public static final String KEY_MISC_RATE_US = "RateUs";
    public static final String KEY_LOGIN_FACEBOOK = "Facebook";
    public static final String KEY_LOGIN_GOOGLEPLUS = "GooglePlus";
    public static final String KEY_PRACTICE = "Practice";
    public static final String KEY_PRACTICE_NEWS = "News";
    /**
     * Shares its value with the login constant of the same name; the two are told apart only by
     * the parent level that precedes them in the path.
     */
    public static final String KEY_PRACTICE_FACEBOOK = "Facebook";
    public static final String KEY_PRACTICE_SANGRIA = "SangriaGame";
    public static final String KEY_PRACTICE_JUMBLE_BEE = "JumbleBee";
    public static final String KEY_MISC = "Misc";

    public static JSONArray getFreeLessons(Context context) {
        JSONArray freeLessons = new JSONArray();
        try {
            JSONObject coinMapping = CAUtility.getCoinMappings(context);
            JSONObject jsonObjectLessons = coinMapping.getJSONObject(KEY_LESSON);
            int courseLevel = Defaults.getInstance(context.getApplicationContext()).courseId;
            return freeLessons;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return freeLessons;
    }


    public static int getTotalCoins(Context context, String[] childLevels, boolean fetchDetails) {
        return getCoinsFromMappings(null, context, childLevels, fetchDetails, "total_coins");
    }

    /**
     * calculate equivalent coins
     */
    public static int getEquivalentCoins(Context context, String[] childLevels, boolean fetchDetails) {
        // For a lesson path the second element must be a number, e.g. ["Lesson", "25"] gives 1 +
        // 25 / 10 = 3; a non-numeric value throws NumberFormatException, which is not caught here.
        if (childLevels != null && childLevels.length >= 2 && childLevels[0].equals(KEY_LESSON)) {
            //calculate dynamically
            return 1 + (Integer.parseInt(childLevels[1]) / 10);
            //No lookup
        } else {
            return getCoinsFromMappings(null, context, childLevels, fetchDetails, "equivalent_positive_coins");
        }
    }

    /**
     * Same rule as the overload above, but it reads from the caller's mapping so repeated lookups
     * need not reload it; passing null makes getCoinsFromMappings load it.
     */
    public static int getEquivalentCoins(JSONObject coinMappingDb, Context context, String[] childLevels, boolean fetchDetails) {
        if (childLevels != null && childLevels.length >= 2 && childLevels[0].equals(KEY_LESSON)) {
            //calculate dynamically
            return 1 + (Integer.parseInt(childLevels[1]) / 10);
            //No lookup
        } else {
            return getCoinsFromMappings(coinMappingDb, context, childLevels, fetchDetails, "equivalent_positive_coins");
        }
    }

    public static int getPrice(Context context, String[] childLevels, boolean fetchDetails) {
        return getCoinsFromMappings(null, context, childLevels, fetchDetails, "price");
    }

    /**
     * Walks the same path and, at every level that exists, takes keyCoins from that level's
     * "default" object, so the deepest default wins: a price default of 5 under Practice and 3
     * under Practice/News yields 3 for ["Practice", "News", "X"]. It stops at the first missing
     * key and returns 1 if no default carries the key.
     */
    public static int getDefaultCoins(String[] childLevels, JSONObject coinMapping, String keyCoins)
            throws JSONException {
        int defaultEquivalentCoins = 1;
        JSONObject temp = coinMapping;
        for (String childLevel : childLevels) {
            if (temp.has(childLevel)) {
                temp = temp.getJSONObject(childLevel);
                Log.d("UZ", "yoo temp: " + temp);
                if (temp != null && temp.has("default")) {
                    JSONObject defaultEntry = temp.getJSONObject("default");
                    if (defaultEntry != null && defaultEntry.has(keyCoins)) {
                        defaultEquivalentCoins = defaultEntry.getInt(keyCoins);
                    }
                }
            } else {
                break;
            }
        }
        CommonHelpers.logDebugWithInt("defaultEquivalentCoins: ", defaultEquivalentCoins, "UZ");
        return defaultEquivalentCoins;
    }

    /**
     * coins calculation is opn based of hierarchy
     */
    public static int getCoinsFromMappings(JSONObject coinMapping, Context context, String[] childLevels, boolean fetchDetails, String keyCoins) {
        // Any exception, including a null childLevels array or a level value that is not a JSON
        // object, ends in the final return of 1; a null coinMapping is first loaded through
        // CAUtility.
        try {
            //fetching the coin mappings
            JSONObject temp = null;
            if (coinMapping == null) {
                coinMapping = CAUtility.getCoinMappings(context);
            }
            temp = coinMapping;
            //matching the json tree path with passed child levels
            Log.d("UNLOCKZ", "temp: " + temp);

            //children fetch
            for (String childLevel : childLevels) {
                // A missing key ends the walk early, so the value is read from the last matched
                // level; e.g. ["Practice", "Unknown"] returns Practice's own keyCoins when it has
                // one.
                if (temp.has(childLevel)) {
                    temp = temp.getJSONObject(childLevel);
                } else {
                    break;
                }
            }

            if (temp != null && temp.has(keyCoins)) {
                Log.d("UNLOCKZ", "ttyty ");
                return temp.getInt(keyCoins);
            } else {
                if (fetchDetails) {
                    Log.d("UNLOCKZ", "t6565");
                    return getDefaultCoins(childLevels, coinMapping, keyCoins);
                } else {
                    return 1;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return 1;
    }
}
