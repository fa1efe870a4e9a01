/*
 * Merges several kid profiles on the server and then aligns local data and the kids list with the
 * result. run first syncs the initial screen parameters and then the unsynced words, stopping
 * early unless both succeed. It then calls the server inline with the user id and the kid id
 * array. On success it replaces the stored completed-task map and the learnt words with the
 * server's copies, and afterwards posts UI work that makes the first id current and removes the
 * other kids. Every path that stops early, fails or gets no "success" ends in postKidsListRefresh.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.Settings.KidsListRefresher;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPaneMergeKidsAccountTask implements Runnable {
    public final SettingPane pane;
    /**
     * JSON array of kid ids: index 0 becomes the current kid, and every later id is removed after
     * the merge.
     */
    public final JSONArray array;
    public SettingPaneMergeKidsAccountTask(SettingPane pane , JSONArray jsonArray) {
        this.pane = pane;
        this.array = jsonArray;
    }

    @Override
    public void run() {
        try {
        // The word sync runs only if the parameter sync succeeded, so isSynced is true only when
        // both did.
        boolean isSynced = SettingPane.syncInitialScreenParameters(pane);

        if(isSynced){
            isSynced = pane.syncUnsyncedWords();
        }
        if(isSynced) {

            ArrayList<CAServerParameter> methodParamList = new ArrayList<CAServerParameter>();
            methodParamList.add(new CAServerParameter("kidsapp", "true"));
            methodParamList.add(new CAServerParameter("email", UserEarning.getUserId(pane.activity)));
            methodParamList.add(new CAServerParameter("kids", array.toString()));
            String response = CAServerInterface.callPHPActionSync(pane.activity, "mergeKidsAccount", methodParamList);


            System.out.println("tester response PHP_ACTION_MERGE_KIDS_ACCOUNT:"+response);
            // The kids UI is updated as soon as a response arrives, before it is parsed.
            SettingPane.updateKidsUi(pane);

                // A null or malformed response throws here and ends in the outer catch, which
                // refreshes the list.
                JSONObject object = new JSONObject(response);
                if ( object.has("success") ) {
                    JSONObject successObject = object.getJSONObject("success");


                    // Only the completed_task key is replaced, so any other keys in the stored
                    // object are kept; with nothing stored, the base is {"completed_task":{}}.
                    JSONObject completedTaskJSON = new JSONObject( Preferences.get(pane.activity, "COMPLETED_TASK", "{\"completed_task\":{}}") );
                    completedTaskJSON.put("completed_task", successObject.getJSONObject("completedTaskList"));
                    Preferences.put(pane.activity, "COMPLETED_TASK", completedTaskJSON.toString());

                    // Takes a snapshot of the local words before any deletion, so they can be put
                    // back if the import fails.
                    ArrayList<WordsLearnt> learntArrayList = WordsLearnt.getAll();


                    try {
                        JSONArray jsonArray =successObject.getJSONArray("wordList");
                        // Local words are deleted only when the server sends at least one, so an
                        // empty wordList leaves them untouched.
                        if(jsonArray.length()>0){
                            WordsLearnt.deleteAll();
                        }
                        // Each entry becomes a row marked SYNCED; a missing or mistyped field
                        // throws partway through the loop.
                        for(int i = 0; i<jsonArray.length(); i++ ){
                            WordsLearnt wordsLearnt = new WordsLearnt();
                            wordsLearnt.word = jsonArray.getJSONObject(i).getString("word");
                            wordsLearnt.kidId = jsonArray.getJSONObject(i).getString("kidId");
                            wordsLearnt.kidLevel = jsonArray.getJSONObject(i).getString("level");
                            wordsLearnt.rightCount = jsonArray.getJSONObject(i).getInt("rightCount");
                            wordsLearnt.wrongCount = jsonArray.getJSONObject(i).getInt("wrongCount");
                            wordsLearnt.halfLife = jsonArray.getJSONObject(i).getDouble("halfLife");
                            wordsLearnt.type = jsonArray.getJSONObject(i).getString("type");
                            wordsLearnt.seenCount = jsonArray.getJSONObject(i).getInt("seenCount");
                            wordsLearnt.status = WordsLearnt.SYNCED;
                            wordsLearnt.lastSeen = jsonArray.getJSONObject(i).getLong("lastSeen");
                            WordsLearnt.addWord(wordsLearnt);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // The snapshot is restored only if the table is empty. A failure on the
                        // first entry after the delete restores everything, while a failure after
                        // 3 of 10 entries keeps those 3 and restores nothing.
                        if(WordsLearnt.getAll().size()==0){
                            for(int i = 0; i< learntArrayList.size(); i++ ){
                                WordsLearnt.addWord(learntArrayList.get(i));
                            }
                        }
                    }

                    pane.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips all UI work once the activity is destroyed.
                            if(CAUtility.isActivityDestroyed(pane.activity))
                                return;

                            // Unchecks every kid before the list is rebuilt.
                            for (int i = 0; i < pane.kidsList.size(); i++) {
                                pane.kidsList.get(i).put("checked", "false");
                            }

                            try {
                                // The first id becomes the current kid before the list refresh is
                                // queued.
                                CAUtility.updateCurrentKidId(pane.activity, array.getString(0));
                                pane.activity.runOnUiThread(new KidsListRefresher(pane));

                                // A single id removes nothing; with more, every id after the first
                                // is removed and the list is refreshed again.
                                if(array.length() > 1){
                                    for(int i = 1; i<array.length(); i++){
                                        pane.removeKid(array.getString(i));
                                    }
                                    pane.activity.runOnUiThread(new KidsListRefresher(pane));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    SettingPane.postKidsListRefresh(pane);
                }


            } else {
                SettingPane.postKidsListRefresh(pane);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SettingPane.postKidsListRefresh(pane);
        }
    }
}
