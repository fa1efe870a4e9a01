/*
 * Computes the learner's rank locally for the given index, then stores the best of the global,
 * city and organisation ranks, formatted, with its type in the lesson's rankInfo. A lower number
 * counts as better, and a tie goes to the more local rank.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationLesson;
import com.SyleNex.common.preferences.Preferences;

import org.json.JSONObject;

public class RankAnimationRunnable implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final int index;

    public RankAnimationRunnable(CoinsAnimationLesson coinsAnimationLesson, int i) {
        this.lesson = coinsAnimationLesson;
        this.index = i;
    }

    @Override
    public void run() {
        JSONObject computeRankLocally = CAUtility.computeRankLocally(this.lesson.context, this.index);
        Log.d("RANKRANKTR", "cnsNew is " + this.index + ":" + computeRankLocally);

        try {
            // getString throws when "rank" is missing and Integer.valueOf throws on a non-number;
            // either way the catch below logs it, and rankInfo keeps its old values.
            int globalRank = Integer.valueOf(computeRankLocally.getString("rank")).intValue();
            String rankType;
            int rank;
            // optString gives "" when city_rank is absent, so the check below treats an absent
            // value, an empty one and the text "null" alike.
            String cityRank = computeRankLocally.optString("city_rank");
            if (!TextUtils.isEmpty(cityRank) && !cityRank.equals("null")) {
                rank = Integer.valueOf(cityRank).intValue();
                // rankType briefly holds the saved server city; the city rank is used only when it
                // is no worse than the global rank and a city is saved, that is, neither empty nor
                // "NA".
                rankType = Preferences.get(this.lesson.context, "LOCATION_CITY_SERVER", "NA");
                // e.g. global 120 and city 45 with a saved city gives type city and rank 45; with
                // no saved city it stays global 120.
                if (globalRank >= rank && !TextUtils.isEmpty(rankType) && !rankType.equals("NA")) {
                    rankType = "city";
                } else {
                    rankType = "global";
                    rank = globalRank;
                }
            } else {
                rankType = "global";
                rank = globalRank;
            }
            if (computeRankLocally.has("org_rank")) {
                Log.d("RANKRANKTR", "Iff 1 " + computeRankLocally);
                String orgRank = computeRankLocally.getString("org_rank");
                if (orgRank != null && !TextUtils.isEmpty(orgRank) && !orgRank.equals("null")) {
                    Log.d("RANKRANKTR", "Iff 1.2 " + orgRank);
                    int orgRankValue = Integer.valueOf(orgRank).intValue();

                    // The organisation rank replaces the current choice when it is equal or lower,
                    // e.g. a current city rank of 45 and an org rank of 30 give organisation 30.
                    if (rank >= orgRankValue) {
                        rank = orgRankValue;
                        rankType = "organisation";
                    }
                } else {
                    Log.d("RANKANIMATAOIN", "ELSEEE ");
                }
            }
            // Only the final rank is formatted, and rankVal and rankType are written together at
            // the end.
            String formattedRank = CAUtility.getFormattedRank(rank);
            this.lesson.rankInfo.put("rankVal", formattedRank);
            this.lesson.rankInfo.put("rankType", rankType);
        } catch (Exception e) {
            Log.e("RANKRANKTR", "rank computation failed", e);
        }
        Log.d("RANKRANKTR", "cnsNew is " + this.index + ":" + this.lesson.rankInfo);
    }
}
