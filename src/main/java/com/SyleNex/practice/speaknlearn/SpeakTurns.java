package com.SyleNex.practice.speaknlearn;

import android.app.Activity;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the speak-and-learn screens ReadOutGame, ConversationGameAvatarKids, PhonicBlendingActivity
 * and ConversationGameAvatarNewTemp share: scoring what was heard against the line expected, and
 * fetching the videos other learners made of a conversation.
 */
public final class SpeakTurns {
    /** A line counts as said when at least this share of its words was heard, in percent. */
    public static final int PASS_PERCENT = 50;

    /** Makes a screen's updater for a page of related videos; it runs on the UI thread. */
    public interface RelatedPage {
        Runnable updater(JSONObject statistics, JSONArray videos);
    }

    private SpeakTurns() {
    }

    /** The line's words in lower case, without punctuation. */
    public static ArrayList<String> words(String line) {
        ArrayList<String> list = new ArrayList<>();
        for (String word : line.toLowerCase().replaceAll("[^a-z' ]", " ").trim().split(" +")) {
            if (word.length() > 0) {
                list.add(word);
            }
        }
        return list;
    }

    /** The grammar a line is heard with: each of its words, optional, in order. */
    public static String grammar(String line) {
        StringBuilder grammar = new StringBuilder("#JSGF V1.0;grammar menu;public <item> = ");
        for (String word : words(line)) {
            grammar.append('[').append(word).append("] ");
        }
        return grammar.append(';').toString();
    }

    /** Percent of the line's words found in what was heard, e.g. 3 of 4 words gives 75. */
    public static int scoreLine(String line, String heard) {
        ArrayList<String> expected = words(line);
        ArrayList<String> said = words(heard == null ? "" : heard);
        if (expected.isEmpty()) {
            return 100;
        }
        int found = 0;
        for (String word : expected) {
            if (said.remove(word)) {
                found++;
            }
        }
        return found * 100 / expected.size();
    }

    /**
     * Fetches (blocking, so off the main thread) the page of videos of the conversation that
     * follows the titles already shown; on the UI thread the screen's updater runs, then the
     * page's titles are added. Returns false when the call or its answer failed.
     */
    public static boolean loadRelatedConversations(Activity activity, int conversationId,
                                                   final ArrayList<String> titles, RelatedPage page) {
        try {
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("conversationId", String.valueOf(conversationId)));
            params.add(new CAServerParameter("offset", String.valueOf(titles.size())));
            params.add(new CAServerParameter("limit", "10"));
            JSONObject response = new JSONObject(CAServerInterface.callPHPActionSync(activity.getApplicationContext(), "getVideoAssetsDataByScores", params));
            final JSONArray videos = response.getJSONArray("success");
            JSONObject statistics = response.optJSONObject("statistics");
            if (statistics == null) {
                statistics = new JSONObject().put("total", String.valueOf(titles.size() + videos.length()));
            }
            final Runnable updater = page.updater(statistics, videos);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The insert is announced at the old end, then the rows are added before the
                    // next layout pass reads them.
                    updater.run();
                    for (int i = 0; i < videos.length(); i++) {
                        titles.add(videos.optJSONObject(i).optString("myName"));
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
