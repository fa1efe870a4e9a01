/*
 * Synchronizes a child's learning records between local database tables and a remote server,
 * running as a background job. onHandleWork runs five steps in a fixed order: kid level, learnt
 * words, quiz end responses, completed tasks, and game answer responses. Each step has its own
 * catch, so an exception in one step does not stop the steps after it. Words, quiz responses and
 * tasks first do a download guarded by a preference flag, which replaces local rows with the
 * server's and re-adds the local ones; once the flag is set, later runs upload rows that are not
 * synced. Uploads write SYNCING on each row before the request, then SYNCED or NOT_SYNCED
 * depending on whether the JSON reply has a "success" key.
 */
package com.SyleNex.helloenglish.SyncService;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state. Every step reads and writes the database tables and preferences
 * directly, so the order of calls in onHandleWork is the only coordination between steps.
 */
public class WordLearntSyncService extends JobIntentService {


    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1017;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Queued intents are handed to onHandleWork one at a time on a background thread; the
        // intent's contents are never read.
        enqueueWork(context, WordLearntSyncService.class, JOB_ID, work);
    }

    /**
     * Sends the current kid level to the server until the server acknowledges it.
     */
    public static void syncKidLevel(Context context){
        // The flag is checked before connectivity, so once it is true no request is made here,
        // whatever the current level is. When the device is offline the method returns with the
        // flag still false, so the next run tries again.
        if(!Preferences.get(context,"KIDS_LEVEL_SYNCED",false) && CAUtility.isConnectedToInternet(context)){
            try {
                ArrayList<CAServerParameter> parameters = new ArrayList<>();
                parameters.add(new CAServerParameter("kidsapp", "true"));
                parameters.add(new CAServerParameter("level", CAUtility.getCurrentKidLevel(context)));
                parameters.add(new CAServerParameter("kidId", CAUtility.getCurrentKidId(context)));

                // Blocking server call. A reply that is not valid JSON makes the JSONObject
                // constructor throw into the catch, which leaves the flag false.
                String response = CAServerInterface.callPHPActionSync(context, "updateKidLevel", parameters);
                JSONObject jsonObject = new JSONObject(response);
                // Only the presence of the key is checked; its value is not read.
                if(jsonObject.has("success")){
                    Preferences.put(context,"KIDS_LEVEL_SYNCED",true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the status on each row in memory and writes each one back with its own update call. An
     * empty list does nothing. Used for the upload result and when the words download gets a reply
     * without "success".
     */
    public final void updateWordsLearntStatus(ArrayList<WordsLearnt> wordLearntList,int status) {
        for(WordsLearnt learnt : wordLearntList){
            learnt.status = status;
            WordsLearnt.update(learnt);
        }
    }

    /**
     * Runs in one of two modes, chosen by KIDS_GAME_END_QUIZ_RESPONSE_FETCHED. While the flag is
     * false it only downloads the server's quiz responses and returns. Once the flag is set, it
     * uploads local unsynced rows in one batch request. The upload therefore starts on the run
     * after a successful download at the earliest.
     */
    public final void syncQuizGameEndResponses() {
        if (!Preferences.get(WordLearntSyncService.this, "KIDS_GAME_END_QUIZ_RESPONSE_FETCHED", false)) {
            try {
                ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
                parameters.add(new CAServerParameter("kidsapp", "true"));
                String userEmail = UserEarning.getUserId(getApplicationContext());
                parameters.add(new CAServerParameter("email", userEmail));
                String responseStr = CAServerInterface.callPHPActionSync(this, "getKidsWordsDetailedData", parameters);
                JSONObject response = new JSONObject(responseStr);
                if (response.has("success")) {
                    // Every local row is captured before anything is deleted. The captured objects
                    // are re-added after the server rows, and are also used to restore the table
                    // if parsing fails.
                    ArrayList<QuizGameEndResponseDB> unSyncedData = QuizGameEndResponseDB.getAll();
                    try {
                        JSONArray data = response.getJSONArray("success");
                        // The table is cleared only when the server returned at least one row.
                        if (data.length() > 0) {
                            QuizGameEndResponseDB.deleteAll();
                        }
                        // Each server row is stored as SYNCED. getString and getInt throw on a
                        // missing key, which ends the loop and jumps to the restore in the catch
                        // below.
                        for (int i = 0; i < data.length(); i++) {
                            QuizGameEndResponseDB quizGameEndResponseDB = new QuizGameEndResponseDB();
                            quizGameEndResponseDB.kidId = data.getJSONObject(i).getString("kidId");
                            quizGameEndResponseDB.kidLevel = data.getJSONObject(i).getString("level");
                            quizGameEndResponseDB.question = data.getJSONObject(i).getString("question");
                            quizGameEndResponseDB.type = data.getJSONObject(i).getString("type");
                            quizGameEndResponseDB.correct_option = data.getJSONObject(i).getString("correctOption");
                            quizGameEndResponseDB.incorrect_option1 = data.getJSONObject(i).getString("incorrectOption1");
                            quizGameEndResponseDB.incorrect_option2 = data.getJSONObject(i).getString("incorrectOption2");
                            quizGameEndResponseDB.incorrect_option3 = data.getJSONObject(i).getString("incorrectOption3");
                            quizGameEndResponseDB.response = data.getJSONObject(i).getString("userResponse");
                            quizGameEndResponseDB.isCorrect = data.getJSONObject(i).getInt("isCorrect");
                            quizGameEndResponseDB.status = QuizGameEndResponseDB.SYNCED;
                            // The timestamp is read from "appTime" here, but the upload below
                            // sends it under "time".
                            quizGameEndResponseDB.timestamp=data.getJSONObject(i).getString("appTime");
                            QuizGameEndResponseDB.addResponse(quizGameEndResponseDB);

                        }

                        // The captured local rows go in after the server rows, with their status
                        // fields as they were when captured.
                        for (int i = 0; i < unSyncedData.size(); i++) {
                            QuizGameEndResponseDB.addResponse(unSyncedData.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The local rows captured above are put back, and the fetch is retried on
                        // the next run.
                        QuizGameEndResponseDB.deleteAll();
                        for (int i = 0; i < unSyncedData.size(); i++) {
                            QuizGameEndResponseDB.addResponse(unSyncedData.get(i));
                        }
                        return;
                    }
                    // Set once the server answered with "success" and the rows were stored, so
                    // the fetch runs only once. A network or
                    // envelope parse failure skips this line, and the fetch is retried on the next
                    // run.
                    Preferences.put(this, "KIDS_GAME_END_QUIZ_RESPONSE_FETCHED", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every path through download mode returns here or earlier, so the upload code below
            // never runs in the same call as a download.
            return;
        }


        // Upload mode. A null or empty list returns without any network call.
        ArrayList<QuizGameEndResponseDB> responseList = QuizGameEndResponseDB.getAllUnSync();
        if (responseList == null || responseList.size() == 0)
            return;

        try {
            JSONArray data = new JSONArray();

            // Each row becomes one JSON object in a single array, and the array is sent as one
            // "gameData" parameter.
            for (QuizGameEndResponseDB response : responseList) {
                JSONObject object = new JSONObject();
                object.put("question", response.question);
                object.put("type", response.type);
                object.put("kidId", response.kidId);
                object.put("level", response.kidLevel);
                object.put("correctOption", response.correct_option);
                object.put("incorrectOption1", response.incorrect_option1);
                object.put("incorrectOption2", response.incorrect_option2);
                object.put("incorrectOption3", response.incorrect_option3);
                object.put("userResponse", response.response);
                object.put("isCorrect", response.isCorrect);
                object.put("time", response.timestamp);

                // The row is written as SYNCING before the request is sent. Its final status is
                // written for the whole list at once after the reply.
                response.status = QuizGameEndResponseDB.SYNCING;
                QuizGameEndResponseDB.update(response);

                data.put(object);
            }

            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            parameters.add(new CAServerParameter("kidsapp", "true"));
            String userEmail = UserEarning.getUserId(getApplicationContext());
            parameters.add(new CAServerParameter("email", userEmail));
            // The current kid's ID goes at the top level of the request, while each object also
            // carries the kidId stored in its row.
            String kidId = CAUtility.getCurrentKidId(this);
            parameters.add(new CAServerParameter("kidId", kidId));
            parameters.add(new CAServerParameter("gameData", data.toString()));
            parameters.add(new CAServerParameter("function", "saveKidsWordsDetailedData"));
            String url = "https://mail.service.example/english-app/home.php";
            // The parameters are built into a query string, which is posted to the server with a
            // blocking call.
            String cred = CAServerInterface.buildQuery(parameters);
            String responseStr = CAServerInterface.doSyncPost(url, cred);

            System.out.println("synclog quiz response sync response:" + responseStr);

            // A null or non-JSON reply throws here, and the catch below marks every row in the
            // batch NOT_SYNCED.
            JSONObject jsonObject = new JSONObject(responseStr);
            if (jsonObject.has("success")) {
                // All or nothing: the batch shares one result, so every row becomes SYNCED or
                // every row becomes NOT_SYNCED.
                QuizGameEndResponseDB.updateStatus(responseList, WordsLearnt.SYNCED);
            } else {
                QuizGameEndResponseDB.updateStatus(responseList, WordsLearnt.NOT_SYNCED);
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug mode, but the status is reset in either
            // case.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            QuizGameEndResponseDB.updateStatus(responseList, WordsLearnt.NOT_SYNCED);
        }
    }

    /**
     * Same two modes as the quiz sync, under the flag KIDS_TASK_COMPLETED_FETCHED. Here the upload
     * sends one request for each row instead of one batch.
     */
    public final void syncTaskCompleted() {
        if (!Preferences.get(WordLearntSyncService.this, "KIDS_TASK_COMPLETED_FETCHED", false)) {
            try {
                ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
                parameters.add(new CAServerParameter("kidsapp", "true"));
                String userEmail = UserEarning.getUserId(getApplicationContext());
                parameters.add(new CAServerParameter("email", userEmail));
                String responseStr = CAServerInterface.callPHPActionSync(this, "getKidsActivityData", parameters);
                JSONObject response = new JSONObject(responseStr);
                if (response.has("success")) {
                    // Every local row is captured before the delete, for re-adding after the
                    // server rows or for the restore in the catch.
                    ArrayList<TaskCompletedDB> unSyncedData = TaskCompletedDB.getAll();
                    try {
                        JSONArray data = response.getJSONArray("success");
                        if (data.length() > 0) {
                            TaskCompletedDB.deleteAll();
                        }
                        // Each server row is mapped by its keys, with taskNumber read as an int
                        // and the timestamp read from "taskTime", and stored as SYNCED. A missing
                        // key throws into the restore path.
                        for (int i = 0; i < data.length(); i++) {
                            TaskCompletedDB taskCompletedDB = new TaskCompletedDB();
                            taskCompletedDB.kidId = data.getJSONObject(i).getString("kidId");
                            taskCompletedDB.kidLevel = data.getJSONObject(i).getString("level");
                            taskCompletedDB.taskType = data.getJSONObject(i).getString("taskType");
                            taskCompletedDB.task_number = data.getJSONObject(i).getInt("taskNumber");
                            taskCompletedDB.string_identifier = data.getJSONObject(i).getString("stringIdentifier");
                            taskCompletedDB.status = QuizGameEndResponseDB.SYNCED;
                            taskCompletedDB.language = data.getJSONObject(i).getString("languageId");
                            taskCompletedDB.timestamp=data.getJSONObject(i).getString("taskTime");
                            TaskCompletedDB.addTask(taskCompletedDB);

                        }

                        for (int i = 0; i < unSyncedData.size(); i++) {
                            TaskCompletedDB.addTask(unSyncedData.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The local rows captured above are put back, and the fetch is retried on
                        // the next run.
                        TaskCompletedDB.deleteAll();
                        for (int i = 0; i < unSyncedData.size(); i++) {
                            TaskCompletedDB.addTask(unSyncedData.get(i));
                        }
                        return;
                    }
                    // Same one-shot rule as the quiz fetch: set on a "success" reply once the
                    // rows were stored.
                    Preferences.put(this, "KIDS_TASK_COMPLETED_FETCHED", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


        // Upload mode. A null or empty list returns without any network call.
        ArrayList<TaskCompletedDB> taskCompletedDBS = TaskCompletedDB.getAllUnSync();
        if (taskCompletedDBS == null || taskCompletedDBS.size() == 0)
            return;

        try {

            // One POST for each row, so results can be partial: rows before a failed one stay
            // SYNCED, and the loop goes on to the next row.
            for (TaskCompletedDB taskCompletedDB : taskCompletedDBS) {
                taskCompletedDB.status = TaskCompletedDB.SYNCING;
                TaskCompletedDB.update(taskCompletedDB);
                // This catch covers one row only. The row is marked NOT_SYNCED, and the loop
                // continues with the rest.
                try {
                    ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
                    parameters.add(new CAServerParameter("kidsapp", "true"));
                    String userEmail = UserEarning.getUserId(getApplicationContext());
                    parameters.add(new CAServerParameter("email", userEmail));
                    parameters.add(new CAServerParameter("kidId", taskCompletedDB.kidId));
                    parameters.add(new CAServerParameter("level", taskCompletedDB.kidLevel));
                    parameters.add(new CAServerParameter("taskType", taskCompletedDB.taskType));
                    // The int is turned into a string by concatenation; for example, 3 becomes
                    // "3".
                    parameters.add(new CAServerParameter("taskNumber", taskCompletedDB.task_number + ""));
                    parameters.add(new CAServerParameter("languageId", taskCompletedDB.language));
                    parameters.add(new CAServerParameter("stringIdentifier", taskCompletedDB.string_identifier));
                    parameters.add(new CAServerParameter("time", taskCompletedDB.timestamp));
                    parameters.add(new CAServerParameter("function", "saveKidsActivity"));
                    String url = "https://mail.service.example/english-app/home.php";
                    String cred = CAServerInterface.buildQuery(parameters);
                    String responseStr = CAServerInterface.doSyncPost(url, cred);

                    System.out.println("synclog task completed sync response:" + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.has("success")) {
                        taskCompletedDB.status = TaskCompletedDB.SYNCED;
                        TaskCompletedDB.update(taskCompletedDB);
                    } else {
                        taskCompletedDB.status = TaskCompletedDB.NOT_SYNCED;
                        TaskCompletedDB.update(taskCompletedDB);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    taskCompletedDB.status = TaskCompletedDB.NOT_SYNCED;
                    TaskCompletedDB.update(taskCompletedDB);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // Reached only when something outside the per-row try throws, such as the SYNCING
            // update. Every row in the list is then set NOT_SYNCED, including rows already marked
            // SYNCED in this run.
            TaskCompletedDB.updateStatus(taskCompletedDBS, WordsLearnt.NOT_SYNCED);
        }
    }

    /**
     * Once KIDS_WORDS_LEARNT_FETCHED_1 is set, this only uploads. Before that, it downloads the
     * server's word rows, merges the local rows into them, collapses duplicates, and returns
     * without uploading. The merged rows left as NOT_SYNCED are then sent on a later run.
     */
    public final void syncWordsLearnt() {
        System.out.println("synclog startWordListSync:"+Preferences.get(this, "KIDS_WORDS_LEARNT_FETCHED_1", false));
        if (Preferences.get(this, "KIDS_WORDS_LEARNT_FETCHED_1", false)) {
            uploadUnsyncedWordsLearnt();
            return;
        }

        // These rows are captured before the request and used only when the reply lacks "success",
        // to mark them NOT_SYNCED.
        ArrayList<WordsLearnt> unsyncData = WordsLearnt.getAllUnSync();
        try {
            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            // The words endpoints use the "games" parameter, where the other syncs use "kidsapp".
            parameters.add(new CAServerParameter("games", "true"));
            String userEmail = UserEarning.getUserId(getApplicationContext());
            parameters.add(new CAServerParameter("email", userEmail));
            String response = CAServerInterface.callPHPActionSync(this, "getKidsWordData", parameters);
            System.out.println("synclog response startWordListSync:" + response);
            JSONObject object = new JSONObject(response);
            if (object.has("success")) {
                // Every local row, captured before the delete below.
                ArrayList<WordsLearnt> unSynceddata = WordsLearnt.getAll();
                try {
                    JSONArray data = object.getJSONArray("success");
                    if (data.length() > 0) {
                        // Same wipe rule: an empty server list keeps the local table as is. The
                        // local rows captured just above are put back after the server rows.
                        WordsLearnt.deleteAll();
                    }
                    // Each server row is stored as SYNCED with all per-skill counts and last-seen
                    // values. A missing key throws, which ends the loop, and the catch below puts
                    // back the captured local rows.
                    for (int i = 0; i < data.length(); i++) {
                        WordsLearnt wordsLearnt = new WordsLearnt();
                        wordsLearnt.word = data.getJSONObject(i).getString("word");
                        wordsLearnt.kidId = data.getJSONObject(i).getString("kidId");
                        wordsLearnt.kidLevel = data.getJSONObject(i).getString("level");
                        wordsLearnt.rightCount = data.getJSONObject(i).getInt("rightCount");
                        wordsLearnt.wrongCount = data.getJSONObject(i).getInt("wrongCount");
                        wordsLearnt.halfLife = data.getJSONObject(i).getDouble("halfLife");
                        wordsLearnt.type = data.getJSONObject(i).getString("type");
                        wordsLearnt.seenCount = data.getJSONObject(i).getInt("seenCount");
                        wordsLearnt.status = WordsLearnt.SYNCED;
                        wordsLearnt.lastSeen = data.getJSONObject(i).getLong("lastSeen");
                        wordsLearnt.lastSeenTime = data.getJSONObject(i).getString("lastSeenTime");
                        wordsLearnt.rightCount_reading = data.getJSONObject(i).getInt("rRightCount");
                        wordsLearnt.wrongCount_reading = data.getJSONObject(i).getInt("rWrongCount");
                        wordsLearnt.lastSeen_reading = data.getJSONObject(i).getString("rLastSeen");
                        wordsLearnt.rightCount_writing = data.getJSONObject(i).getInt("wRightCount");
                        wordsLearnt.wrongCount_writing = data.getJSONObject(i).getInt("wWrongCount");
                        wordsLearnt.lastSeen_writing = data.getJSONObject(i).getString("wLastSeen");
                        wordsLearnt.rightCount_listening = data.getJSONObject(i).getInt("lRightCount");
                        wordsLearnt.wrongCount_listening = data.getJSONObject(i).getInt("lWrongCount");
                        wordsLearnt.lastSeen_listening = data.getJSONObject(i).getString("lLastSeen");
                        wordsLearnt.rightCount_speaking = data.getJSONObject(i).getInt("sRightCount");
                        wordsLearnt.wrongCount_speaking = data.getJSONObject(i).getInt("sWrongCount");
                        wordsLearnt.lastSeen_speaking = data.getJSONObject(i).getString("sLastSeen");
                        wordsLearnt.rightCount_objectidentification = data.getJSONObject(i).getInt("OIRightCount");
                        wordsLearnt.wrongCount_objectidentification = data.getJSONObject(i).getInt("OIWrongCount");
                        wordsLearnt.lastSeen_objectidentification = data.getJSONObject(i).getString("OILastSeen");
                        wordsLearnt.rightCount_grammar = data.getJSONObject(i).getInt("gRightCount");
                        wordsLearnt.wrongCount_grammar = data.getJSONObject(i).getInt("gWrongCount");
                        wordsLearnt.lastSeen_grammar = data.getJSONObject(i).getString("gLastSeen");
                        System.out.println("wordsLearnt syncing.lastSeen_listening:" + wordsLearnt.lastSeen_listening + "/" + data.getJSONObject(i).getString("lLastSeen"));
                        WordsLearnt.addWord(wordsLearnt);

                    }

                    // When the older KIDS_WORDS_LEARNT_FETCHED flag is already true, the local
                    // rows are re-added as they are, without any matching.
                    if (data.length() > 0 && Preferences.get(this, "KIDS_WORDS_LEARNT_FETCHED", false)) {
                        for (int i = 0; i < unSynceddata.size(); i++) {
                            WordsLearnt.addWord(unSynceddata.get(i));
                        }
                    }
                    // When the older flag is false, each local row is looked up by trimmed,
                    // lowercased word and kidId among the rows just stored. A row with no match is
                    // added. A matching row has its seen, right and wrong counts summed, takes the
                    // local lastSeen, and is set NOT_SYNCED so the merged totals are uploaded
                    // later. Per-skill counts are not merged in this step.
                    if (data.length() > 0 && !Preferences.get(this, "KIDS_WORDS_LEARNT_FETCHED", false)) {
                        for (int i = 0; i < unSynceddata.size(); i++) {
                            WordsLearnt wordsLearnt = WordsLearnt.get(unSynceddata.get(i).word.trim().toLowerCase(), unSynceddata.get(i).kidId);
                            if (wordsLearnt == null) {
                                WordsLearnt.addWord(unSynceddata.get(i));
                            } else {
                                //word already stored: update the local data
                                wordsLearnt.seenCount = wordsLearnt.seenCount + unSynceddata.get(i).seenCount;
                                wordsLearnt.lastSeen = unSynceddata.get(i).lastSeen;
                                wordsLearnt.rightCount = wordsLearnt.rightCount + unSynceddata.get(i).rightCount;
                                wordsLearnt.wrongCount = wordsLearnt.wrongCount + unSynceddata.get(i).wrongCount;
                                wordsLearnt.status = WordsLearnt.NOT_SYNCED;
                                // The half-life is recomputed from the merged totals as 2 to the
                                // power of (right minus wrong). For example, server right 3 and
                                // wrong 1 plus local right 2 and wrong 0 gives right 5 and wrong
                                // 1, so the half-life is 2^4 = 16. Right 1 and wrong 3 gives 2^-2
                                // = 0.25.
                                wordsLearnt.halfLife = Math.pow(2.0, (wordsLearnt.rightCount - wordsLearnt.wrongCount));
                                WordsLearnt.update(wordsLearnt);
                            }
                        }
                    }

                    // Second pass, which runs even when the server list was empty. It reads every
                    // row, empties the table, and re-adds each row unless one with the same
                    // trimmed, lowercased word and type for the same kid is already back. In that
                    // case the two rows are combined into one.
                    ArrayList<WordsLearnt> wordsLearnts = WordsLearnt.getAll();
                    WordsLearnt.deleteAll();
                    for (int i = 0; i < wordsLearnts.size(); i++) {
                        WordsLearnt exist = WordsLearnt.getByType(wordsLearnts.get(i).word.trim().toLowerCase(), wordsLearnts.get(i).type.trim().toLowerCase(), wordsLearnts.get(i).kidId);
                        if (exist == null) {
                            //if null add it.
                            WordsLearnt.addWord(wordsLearnts.get(i));
                        } else {
                            //word with same type already exists: merge the counts
                            exist.seenCount = exist.seenCount + wordsLearnts.get(i).seenCount;
                            // The last-seen fields take the values of the row processed later in
                            // getAll order, not the larger value. The counts, including every
                            // per-skill count, are summed.
                            exist.lastSeen = wordsLearnts.get(i).lastSeen;
                            exist.rightCount = exist.rightCount + wordsLearnts.get(i).rightCount;
                            exist.wrongCount = exist.wrongCount + wordsLearnts.get(i).wrongCount;
                            exist.status = WordsLearnt.NOT_SYNCED;
                            // Same formula as above. For example, two "apple" rows of one type
                            // with right 2 and 3 and wrong 0 become one row with right 5, and a
                            // half-life of 2^5 = 32.
                            exist.halfLife = Math.pow(2.0, (exist.rightCount - exist.wrongCount));
                            exist.lastSeenTime = wordsLearnts.get(i).lastSeenTime;
                            exist.rightCount_reading = exist.rightCount_reading + wordsLearnts.get(i).rightCount_reading;
                            exist.wrongCount_reading = exist.wrongCount_reading + wordsLearnts.get(i).wrongCount_reading;
                            exist.lastSeen_reading = wordsLearnts.get(i).lastSeen_reading;
                            exist.rightCount_writing = exist.rightCount_writing + wordsLearnts.get(i).rightCount_writing;
                            exist.wrongCount_writing = exist.wrongCount_writing + wordsLearnts.get(i).wrongCount_writing;
                            exist.lastSeen_writing = wordsLearnts.get(i).lastSeen_writing;
                            exist.rightCount_listening = exist.rightCount_listening + wordsLearnts.get(i).rightCount_listening;
                            exist.wrongCount_listening = exist.wrongCount_listening + wordsLearnts.get(i).wrongCount_listening;
                            exist.lastSeen_listening = wordsLearnts.get(i).lastSeen_listening;
                            exist.rightCount_speaking = exist.rightCount_speaking + wordsLearnts.get(i).rightCount_speaking;
                            exist.wrongCount_speaking = exist.wrongCount_speaking + wordsLearnts.get(i).wrongCount_speaking;
                            exist.lastSeen_speaking = wordsLearnts.get(i).lastSeen_speaking;
                            exist.rightCount_objectidentification = exist.rightCount_objectidentification + wordsLearnts.get(i).rightCount_objectidentification;
                            exist.wrongCount_objectidentification = exist.wrongCount_objectidentification + wordsLearnts.get(i).wrongCount_objectidentification;
                            exist.lastSeen_objectidentification = wordsLearnts.get(i).lastSeen_objectidentification;
                            exist.rightCount_grammar = exist.rightCount_grammar + wordsLearnts.get(i).rightCount_grammar;
                            exist.wrongCount_grammar = exist.wrongCount_grammar + wordsLearnts.get(i).wrongCount_grammar;
                            exist.lastSeen_grammar = wordsLearnts.get(i).lastSeen_grammar;
                            WordsLearnt.update(exist);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The local rows captured above are put back, and the download is retried on
                    // the next run.
                    WordsLearnt.deleteAll();
                    for (int i = 0; i < unSynceddata.size(); i++) {
                        WordsLearnt.addWord(unSynceddata.get(i));
                    }
                    return;
                }
                // Both flags are set once the reply had "success" and the block above completed.
                // Later runs then skip the download and the merge.
                Preferences.put(this, "KIDS_WORDS_LEARNT_FETCHED", true);
                Preferences.put(this, "KIDS_WORDS_LEARNT_FETCHED_1", true);
                return;

            } else {
                // When the reply lacks "success", the rows that were unsynced at the start are
                // marked NOT_SYNCED. Both flags stay false, so the download runs again next time.
                updateWordsLearntStatus(unsyncData, WordsLearnt.NOT_SYNCED);
            }
        } catch (Exception e) {
            // A network or envelope parse failure changes no statuses and leaves both flags false.
            e.printStackTrace();
        }
    }

    /**
     * Has no download phase. It uploads all matching unsynced answers in one batch and sets one
     * shared result on every row.
     */
    public final void syncGameAnswerResponses() {
        ArrayList<GameAnswerResponseDB> responseList = GameAnswerResponseDB.getAllUnSync(0);
        System.out.println("synclog syncGameAnswerResponseUnsyncData WordLearntSyncService:"+responseList.size());
        if (responseList.size() == 0) return;

        try {
            JSONArray data = new JSONArray();

            for (GameAnswerResponseDB response : responseList) {
                JSONObject object = new JSONObject();
                object.put("activityId", response.gameId);
                object.put("questionId", response.questionId);
                object.put("word", response.word);
                object.put("isExtra", response.isExtra);
                object.put("kidId", response.kidId);
                object.put("kidName", response.kidName);
                object.put("level", response.kidLevel);
                object.put("skill", response.skill);
                object.put("uniqueId", response.uniqueId);
                object.put("isCorrect", response.isCorrect);
                object.put("time", response.timestamp);
                object.put("isAssessment", response.isAssessment);

                // Written as SYNCING before the request. The final status is then set for the
                // whole list from the single reply.
                response.status = GameAnswerResponseDB.SYNCING;
                GameAnswerResponseDB.update(response);

                data.put(object);
            }

            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            parameters.add(new CAServerParameter("kidsapp", "true"));
            String userEmail = UserEarning.getUserId(getApplicationContext());
            parameters.add(new CAServerParameter("email", userEmail));
            String kidId = CAUtility.getCurrentKidId(this);
            parameters.add(new CAServerParameter("kidId", kidId));
            // This endpoint takes the array under "data", where the other batch uploads use
            // "gameData".
            parameters.add(new CAServerParameter("data", data.toString()));
            parameters.add(new CAServerParameter("function", "saveKidsActivityData"));
            String url = "https://mail.service.example/english-app/home.php";
            String cred = CAServerInterface.buildQuery(parameters);
            String responseStr = CAServerInterface.doSyncPost(url, cred);

            System.out.println("synclog game answer response sync response:" + responseStr);

            JSONObject jsonObject = new JSONObject(responseStr);
            if (jsonObject.has("success")) {
                // All or nothing, as with the quiz batch: every row in the list gets the same
                // status.
                GameAnswerResponseDB.updateStatus(responseList, GameAnswerResponseDB.SYNCED);
            } else {
                GameAnswerResponseDB.updateStatus(responseList, GameAnswerResponseDB.NOT_SYNCED);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // Any exception while building, sending or parsing marks the whole batch NOT_SYNCED.
            GameAnswerResponseDB.updateStatus(responseList, GameAnswerResponseDB.NOT_SYNCED);
        }
    }

    /**
     * Sends every unsynced word row in one request, with all its per-skill counts. Called by
     * syncWordsLearnt only after the download flag is set.
     */
    public final void uploadUnsyncedWordsLearnt() {
        ArrayList<WordsLearnt> unsyncData = WordsLearnt.getAllUnSync();
        if (unsyncData == null || unsyncData.size() == 0)
            return;

        try {
            JSONArray data = new JSONArray();

            for (WordsLearnt dataPoint : unsyncData) {
                JSONObject object = new JSONObject();
                object.put("word", dataPoint.word);
                object.put("seenCount", dataPoint.seenCount);

                // Math.pow in the merge can overflow to Infinity when right minus wrong is large;
                // for example, right 1100 and wrong 0 gives 2^1100, which is Infinity. org.json
                // rejects non-finite numbers in put. The row's own field is set to 0, so the
                // SYNCING update below also stores 0.
                if (Double.isInfinite(dataPoint.halfLife)) {
                    dataPoint.halfLife = 0;
                }
                object.put("halfLife", Double.isInfinite(dataPoint.halfLife) ? 0 : dataPoint.halfLife);
                object.put("rightCount", dataPoint.rightCount);
                object.put("wrongCount", dataPoint.wrongCount);
                object.put("lastSeen", dataPoint.lastSeen);
                object.put("type", dataPoint.type);
                object.put("kidId", dataPoint.kidId);
                object.put("level", dataPoint.kidLevel);
                object.put("lastSeenTime", dataPoint.lastSeenTime);
                object.put("rRightCount", dataPoint.rightCount_reading);
                object.put("rWrongCount", dataPoint.wrongCount_reading);
                object.put("rLastSeen", dataPoint.lastSeen_reading);
                object.put("wRightCount", dataPoint.rightCount_writing);
                object.put("wWrongCount", dataPoint.wrongCount_writing);
                object.put("wLastSeen", dataPoint.lastSeen_writing);
                object.put("lRightCount", dataPoint.rightCount_listening);
                object.put("lWrongCount", dataPoint.wrongCount_listening);
                object.put("lLastSeen", dataPoint.lastSeen_listening);
                object.put("sRightCount", dataPoint.rightCount_speaking);
                object.put("sWrongCount", dataPoint.wrongCount_speaking);
                object.put("sLastSeen", dataPoint.lastSeen_speaking);
                object.put("OIRightCount", dataPoint.rightCount_objectidentification);
                object.put("OIWrongCount", dataPoint.wrongCount_objectidentification);
                object.put("OILastSeen", dataPoint.lastSeen_objectidentification);
                object.put("gRightCount", dataPoint.rightCount_grammar);
                object.put("gWrongCount", dataPoint.wrongCount_grammar);
                object.put("gLastSeen", dataPoint.lastSeen_grammar);

                // Written as SYNCING before the request. updateWordsLearntStatus then writes each
                // row's final status, one update per row.
                dataPoint.status = WordsLearnt.SYNCING;
                WordsLearnt.update(dataPoint);
                data.put(object);
            }

            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            parameters.add(new CAServerParameter("games", "true"));
            String userEmail = UserEarning.getUserId(getApplicationContext());
            parameters.add(new CAServerParameter("email", userEmail));
            // The current kid's ID goes at the top level, while each object carries its row's own
            // kidId.
            String kidId = CAUtility.getCurrentKidId(this);
            parameters.add(new CAServerParameter("kidId", kidId));
            parameters.add(new CAServerParameter("gameData", data.toString()));
            parameters.add(new CAServerParameter("function", "saveKidsWordData"));
            String url = "https://mail.service.example/english-app/home.php";
            String cred = CAServerInterface.buildQuery(parameters);
            String response = CAServerInterface.doSyncPost(url, cred);

            System.out.println("synclog word sync response:" + response);

            // A null or non-JSON reply throws here, and the catch marks every row NOT_SYNCED.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("success")) {
                updateWordsLearntStatus(unsyncData, WordsLearnt.SYNCED);
            } else {
                updateWordsLearntStatus(unsyncData, WordsLearnt.NOT_SYNCED);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // The stack trace is printed only in debug mode, but every row in the batch is reset
            // to NOT_SYNCED in either case.
            updateWordsLearntStatus(unsyncData, WordsLearnt.NOT_SYNCED);
        }
    }

    /**
     * Runs on the JobIntentService worker thread, so the blocking network calls happen off the
     * main thread. Each step is wrapped on its own, so an exception in an early step still lets
     * the later steps run. The intent is not read.
     */
    @Override
    public void onHandleWork(@Nullable Intent intent) {

        try {
            // The kid level is synced first. It checks connectivity itself; the later steps make
            // their requests without any connectivity check.
            syncKidLevel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On a run that performs the words download, this step returns without uploading. The
            // upload happens on a later run.
            syncWordsLearnt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            syncQuizGameEndResponses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            syncTaskCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            syncGameAnswerResponses();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
