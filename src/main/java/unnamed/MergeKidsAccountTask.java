/*
 * Merges several kid profiles into one on the server and rebuilds local state from the reply. run
 * first syncs kid info and then unsynced words through the fragment, and calls the blocking
 * mergeKidsAccount action only if both return true. A reply with success replaces the stored
 * completed-task map and the local learnt-word table. A step posted to the UI thread then makes
 * the first kid id current and removes the rest locally. Every other outcome, including an
 * exception thrown in run outside the word parsing, ends in refreshKidsAfterSync.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.Settings.KidsAdapterRefresher;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MergeKidsAccountTask implements Runnable {
    public final SettingFragment fragment;
    /**
     * Kid ids to merge; index 0 stays as the current kid and every later id is removed locally
     * after a successful merge.
     */
    public final JSONArray kidIds;

    public MergeKidsAccountTask(SettingFragment fragment, JSONArray kidIds) {

        this.fragment = fragment;
        this.kidIds = kidIds;
    }

    @Override
    public void run() {
        try {
            // Each sync gates the next: false from syncKidsInfo skips syncUnsyncedWords and the
            // merge call.
            boolean isSync = SettingFragment.syncKidsInfo(fragment);
            if (isSync) isSync = fragment.syncUnsyncedWords();
            if (isSync) {
                ArrayList<CAServerParameter> serverParameterArrayList = new ArrayList<>();
                serverParameterArrayList.add(new CAServerParameter("kidsapp", "true"));
                serverParameterArrayList.add(new CAServerParameter("email", UserEarning.getUserId(fragment.activity)));
                serverParameterArrayList.add(new CAServerParameter("kids", kidIds.toString()));
                String response = CAServerInterface.callPHPActionSync(fragment.activity, "mergeKidsAccount", serverParameterArrayList);
                System.out.println("devuser response PHP_ACTION_MERGE_KIDS_ACCOUNT:" + response);
                // Called as soon as any response returns and before parsing, so it runs even when
                // the reply lacks success or is not valid JSON.
                SettingFragment.refreshUiAfterSync(fragment);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success")) {
                    JSONObject successJSONObject = jsonObject.getJSONObject("success");

                    // Other keys in the stored object survive and only completed_task is
                    // overwritten with completedTaskList; the default gives an empty map when
                    // nothing is stored yet.
                    JSONObject completedTaskJSONObject = new JSONObject(Preferences.get(fragment.activity, "COMPLETED_TASK", "{\"completed_task\":{}}"));
                    completedTaskJSONObject.put("completed_task", successJSONObject.getJSONObject("completedTaskList"));
                    Preferences.put(fragment.activity, "COMPLETED_TASK", completedTaskJSONObject.toString());


                    // Snapshot taken before the table may be cleared, so the catch below can put
                    // the old words back.
                    ArrayList<WordsLearnt> words = WordsLearnt.getAll();

                    try {
                        JSONArray wordsJsonArray = successJSONObject.getJSONArray("wordList");
                        // An empty wordList leaves local words untouched, while a non-empty one
                        // replaces them all.
                        if (wordsJsonArray.length() > 0) {
                            WordsLearnt.deleteAll();
                        }

                        for (int i = 0; i < wordsJsonArray.length(); i++) {
                            WordsLearnt word = new WordsLearnt();
                            word.word = wordsJsonArray.getJSONObject(i).getString("word");
                            word.kidId = wordsJsonArray.getJSONObject(i).getString("kidId");
                            word.kidLevel = wordsJsonArray.getJSONObject(i).getString("level");
                            word.rightCount = wordsJsonArray.getJSONObject(i).getInt("rightCount");
                            word.wrongCount = wordsJsonArray.getJSONObject(i).getInt("wrongCount");
                            word.halfLife = wordsJsonArray.getJSONObject(i).getDouble("halfLife");
                            word.type = wordsJsonArray.getJSONObject(i).getString("type");
                            word.seenCount = wordsJsonArray.getJSONObject(i).getInt("seenCount");
                            word.status = WordsLearnt.SYNCED;
                            word.lastSeen = wordsJsonArray.getJSONObject(i).getLong("lastSeen");
                            WordsLearnt.addWord(word);
                        }
                    } catch (Exception e) {
                        // If row three fails, rows one and two stay and the snapshot is not
                        // restored, since the table is no longer empty.
                        e.printStackTrace();

                        // Restore the previously stored words if nothing was saved
                        if (WordsLearnt.getAll().size() == 0) {
                            for (int i=0; i<words.size(); i++) {
                                WordsLearnt.addWord(words.get(i));
                            }
                        }
                    }

                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The merge can finish after the activity is gone, and the UI step is
                            // then skipped.
                            if (CAUtility.isActivityDestroyed(fragment.activity)) {
                                return;
                            }
                            for (int i=0; i<fragment.kidsList.size(); i++) {
                                fragment.kidsList.get(i).put("checked", "false");
                            }
                            try {
                                // The adapter is refreshed right after the current kid changes and
                                // again after removals; an empty kidIds makes getString(0) throw,
                                // which skips both refreshes.
                                CAUtility.updateCurrentKidId(fragment.activity, kidIds.getString(0));
                                fragment.activity.runOnUiThread(new KidsAdapterRefresher(fragment));

                                // With ids [a, b, c], b and c are removed; a single id removes
                                // nothing.
                                if (kidIds.length() > 1) {
                                    for (int i=1; i<kidIds.length(); i++) {
                                        fragment.removeKidLocally(kidIds.getString(i));
                                    }
                                    fragment.activity.runOnUiThread(new KidsAdapterRefresher(fragment));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A reply without success falls back to refreshKidsAfterSync, as do a failed
                    // sync and the outer catch.
                    SettingFragment.refreshKidsAfterSync(fragment);
                }
            } else {
                SettingFragment.refreshKidsAfterSync(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SettingFragment.refreshKidsAfterSync(fragment);
        }
    }
}
