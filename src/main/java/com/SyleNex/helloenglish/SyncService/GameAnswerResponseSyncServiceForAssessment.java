/*
 * Mirrors the signed-in user's cohort and assessment setup from Firestore into local preferences,
 * and uploads locally stored game answers to Firestore, all from a background job. Work starts in
 * onHandleWork, which reads the isTeacher flag and queries the assessments collection through
 * LevelDataFetchListener. When called, the two fetch methods each read a per-user subcollection
 * and then the whole cohort-teacher collection. They save the combined JSON under
 * ASSESMENT_COHORT_DATA_FIRESTORE and hand over to syncUnsyncedGameAnswers. That method marks each
 * pending answer SYNCING and passes it to uploadAnswer, whose Firestore callbacks mark it SYNCED
 * or NOT_SYNCED. The shared isTeacher flag decides whether status toasts show and which local
 * broadcast announces the finished sync.
 */
package com.SyleNex.helloenglish.SyncService;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.Firestore;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.LevelDataFetchListener;
import unnamed.SyncDoneNotifier;

/**
 * Most of the work here runs in Firestore callbacks, so each step starts the next one from inside
 * a listener rather than returning a value to its caller.
 */
public class GameAnswerResponseSyncServiceForAssessment extends JobIntentService {

    /**
     * Set from the intent's isTeacher extra in onHandleWork and left false when that extra is
     * absent. False means the parent path: no toasts show, and the finished sync is broadcast as
     * SYNC_DATA_PARENT. Callbacks read it later, so it must be set before the queries start.
     */
    public boolean isTeacher = false;

    /**
     * Both fetch methods call this only after their level query succeeds and the cohort JSON is
     * saved, so uploads always follow the preference write.
     */
    public static void startSyncAfterFetch(GameAnswerResponseSyncServiceForAssessment context) {
        context.syncUnsyncedGameAnswers();
    }

    /**
     * JobIntentService needs the same job id for every enqueue of one service class, so callers go
     * through this wrapper instead of passing their own id.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GameAnswerResponseSyncServiceForAssessment.class, 1110, work);
    }
    /**
     * Builds the parent view: one entry per kid under the user's KIDS subcollection, then the
     * levels of every cohort document. Both are stored together as {"kidList": [...], "levels":
     * {cohortId: [...]}}. The level query is issued only when the kid query succeeds, and both
     * listeners fill the same captured cohortObject in that order.
     */
    public final void fetchParentData() {
        JSONObject cohortObject = new JSONObject();
        System.out.println("devlog fetchParentData");
        Firestore.getFirebaseFirestore()
                .collection(Firestore.TBL_USERS)
                .document(UserEarning.getUserId(this.getApplicationContext()))
                .collection("KIDS")

                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        System.out.println("devlog fetchParentData isSuccessful:"+task.isSuccessful());
                        if (task.isSuccessful()) {
                            JSONArray jsonArray = new JSONArray();
                            // A document that fails to parse is skipped by the catch below, so the
                            // kid list can be shorter than the query result.
                            for (DocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {
                                    JSONObject kidData= new JSONObject();
                                    System.out.println("devlog fetchParentData"+document.getData());
                                    try {
                                        Map<String, Object> msg=document.getData();
                                        kidData.put("kidId",document.getId());
                                        kidData.put("name",msg.get("Name"));
                                        // Only the values of the Cohorts map are kept, in the
                                        // map's iteration order, and its keys are dropped. A kid
                                        // without Cohorts makes cohorts null, the loop throws, and
                                        // that kid is left out of the list.
                                        Map<String, Object> cohorts = (Map<String, Object>) msg.get("Cohorts");
                                        JSONArray cohortArray= new JSONArray();
                                        for (Map.Entry<String, Object> cohort : cohorts.entrySet()) {
                                            System.out.println(cohort.getKey() + "/" + cohort.getValue());
                                            cohortArray.put(cohort.getValue());
                                        }
                                        kidData.put("cohorts",cohortArray);
                                        jsonArray.put(kidData);

                                        System.out.println("devlog fetchParentData data:"+msg.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    System.out.println("devlog No such document");
                                }
                            }

                            try {
                                // kidList is stored even when it is empty, so a parent with no
                                // kids still gets the key.
                                cohortObject.put("kidList",jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("devlog parent cohortList:" + cohortObject.toString());
                            //retrive levels
                            Firestore.getFirebaseFirestore()
                                    .collection(Firestore.TBL_COHORT_TEACHER)

                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        // Runs only after the kid list is in place. It reads every
                                        // document of the cohort-teacher collection, not just the
                                        // cohorts the kids belong to.
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                            System.out.println("devlog fetchLevelData:" + task.isSuccessful());
                                            if (task.isSuccessful()) {
                                                JSONObject cohortLevels= new JSONObject();

                                                // Each document is one cohort. Each of its fields
                                                // maps a class id to a map that can hold
                                                // Assessment_ID, Title, Exam_Type, Start_Date and
                                                // Expiry_Date.
                                                for (DocumentSnapshot document : task.getResult()) {
                                                    Log.d("SampleApp", document.getId() + " => " + document.getData());


                                                    if (document.exists()) {
                                                        System.out.println("devlog fetchLevelData:" + document.getData());

                                                        try {
                                                            Map<String, Object> msg = document.getData();
                                                            JSONArray level = new JSONArray();
                                                            for (Map.Entry<String, Object> cohort : msg.entrySet()) {
                                                                System.out.println("devlog fetchLevelData::" + cohort.getKey() + "/" + cohort.getValue());
                                                                try {
                                                                    JSONObject levelObject = new JSONObject();
                                                                    levelObject.put("classId", cohort.getKey());
                                                                    // An absent or empty Assessment_ID gives level "NA".
                                                                    // A value that is not a map, or an id that is not a
                                                                    // String, throws ClassCastException. The inner
                                                                    // JSONException catch does not take that, so the
                                                                    // outer catch drops the whole cohort document.
                                                                    if (((Map<String, Object>) cohort.getValue()).containsKey("Assessment_ID") && !((String) ((Map<String, Object>) cohort.getValue()).get("Assessment_ID")).toString().equalsIgnoreCase("")) {
                                                                        levelObject.put("level", ((Map<String, Object>) cohort.getValue()).get("Assessment_ID"));

                                                                    } else {
                                                                        levelObject.put("level", "NA");
                                                                    }
                                                                    if (((Map<String, Object>) cohort.getValue()).containsKey("Title")) {
                                                                        levelObject.put("Title", ((Map<String, Object>) cohort.getValue()).get("Title"));
                                                                    }else {
                                                                        // Title falls back to the level. For example,
                                                                        // Assessment_ID "A7" with no Title gives Title "A7",
                                                                        // and a missing id gives Title "NA".
                                                                        levelObject.put("Title", levelObject.getString("level"));
                                                                    }
                                                                    // org.json's put removes the key when the value is
                                                                    // null, so a missing Exam_Type leaves no entry.
                                                                    // getString below then throws JSONException, and
                                                                    // that class entry is skipped.
                                                                    levelObject.put("Exam_Type", ((Map<String, Object>) cohort.getValue()).get("Exam_Type"));
                                                                    // Start_Date is published under the Due_Date key.
                                                                    levelObject.put("Due_Date", ((Map<String, Object>) cohort.getValue()).get("Start_Date"));
                                                                    levelObject.put("Expiry_Date", ((Map<String, Object>) cohort.getValue()).get("Expiry_Date"));

                                                                    levelObject.put("cohort", document.getId());
                                                                    // Entries whose Exam_Type is "teacher", in any
                                                                    // letter case, are kept out of the parent list. Kept
                                                                    // entries carry the id of the cohort document they
                                                                    // came from.
                                                                    if (!levelObject.getString("Exam_Type").equalsIgnoreCase("teacher")) {
                                                                        level.put(levelObject);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // Every cohort document read without an exception
                                                            // gets a key here. Its array may be empty when all
                                                            // of its entries were filtered out or failed.
                                                            cohortLevels.put(document.getId(), level);
                                                            System.out.println("devlog parent levels:" + level.toString());
                                                            System.out.println("devlog parent document.getId():" + document.getId());


                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                try {
                                                    // levels sits next to kidList in the same object,
                                                    // and the whole object replaces any earlier value
                                                    // under the preference key.
                                                    cohortObject.put("levels", cohortLevels);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                System.out.println("devlog parent cohortList::" + cohortObject.toString());
                                                // Both fetch methods write this same key, so
                                                // whichever ran last decides whether it holds the
                                                // parent shape or the teacher shape.
                                                Preferences.put(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", cohortObject.toString());
                                                // call status update api to save kids activity data to server.

                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(isTeacher) {
                                                            CAUtility.showToast("fetchLevelData Done");
                                                        }
                                                    }
                                                });
                                                // The upload step starts only after a successful
                                                // level query. A failed query leaves pending answers
                                                // as they are until a later run.
                                                try {
                                                    startSyncAfterFetch(GameAnswerResponseSyncServiceForAssessment.this);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(isTeacher) {
                                                            CAUtility.showToast("fetchLevelData Error");

                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });

                            // Posted right after the level query is issued, so this toast can show
                            // before the level results arrive.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isTeacher) {
                                        CAUtility.showToast("fetchParentData Done");
                                    }

                                }
                            });
                        } else {
                            // When the kid query fails, neither the level query nor the upload
                            // step runs.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isTeacher) {
                                        CAUtility.showToast("fetchParentData Error");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds the teacher view: one object per cohort document under the teacher's Cohort
     * subcollection, keyed by cohort id and holding kidList. Levels are then added from the
     * matching cohort-teacher documents. An example shape is {"c1": {"kidList": [{"kidId": "k1",
     * "kidName": "..."}], "levels": [...]}}.
     */
    public final void fetchTeacherData() {
        JSONObject cohortObject = new JSONObject();
        System.out.println("devlog fetchTeacherData");
        Firestore.getFirebaseFirestore()
                .collection(Firestore.TBL_TEACHERS)
                .document(UserEarning.getUserId(this.getApplicationContext()))
                .collection("Cohort")

                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        System.out.println("devlog fetchTeacherData isSuccessful:"+task.isSuccessful());
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {
                                    JSONObject cohortData= new JSONObject();
                                    System.out.println("devlog fetchTeacherData"+document.getData());
                                    try {
                                        Map<String, Object> cohorts=document.getData();
                                        JSONArray jsonArray = new JSONArray();
                                        // Each field of a cohort document is a kid id mapped to a
                                        // map holding Name. A non-map value throws
                                        // ClassCastException, which escapes the inner catch, so
                                        // the outer catch drops the whole cohort.
                                        for (Map.Entry<String, Object> cohort : cohorts.entrySet()) {
                                            System.out.println(cohort.getKey() + "/" + cohort.getValue());
                                            try {
                                                JSONObject kidObject = new JSONObject();
                                                kidObject.put("kidId", cohort.getKey());
                                                kidObject.put("kidName", ((Map<String, Object>) cohort.getValue()).get("Name"));
                                                jsonArray.put(kidObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        cohortData.put("kidList",jsonArray);
                                        // A cohort document with no fields still gets an entry,
                                        // with an empty kidList.
                                        cohortObject.put(document.getId(),cohortData);
                                        System.out.println("devlog fetchTeacherData CohortList:"+cohorts.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    System.out.println("devlog No such document");
                                }
                            }
                            //retrive levels
                            Firestore.getFirebaseFirestore()
                                    .collection(Firestore.TBL_COHORT_TEACHER)

                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                            System.out.println("devlog fetchLevelData:"+task.isSuccessful());
                                            if (task.isSuccessful()) {
                                                for (DocumentSnapshot document : task.getResult()) {
                                                    Log.d("SampleApp", document.getId() + " => " + document.getData());


                                                    if (document.exists()) {
                                                        System.out.println("devlog fetchLevelData:"+document.getData());

                                                        try {
                                                            Map<String, Object> msg=document.getData();
                                                            JSONArray level= new JSONArray();
                                                            for (Map.Entry<String, Object> cohort : msg.entrySet()) {
                                                                System.out.println("devlog fetchLevelData::"+cohort.getKey() + "/" + cohort.getValue());
                                                                try {
                                                                    JSONObject levelObject = new JSONObject();
                                                                    levelObject.put("classId", cohort.getKey());
                                                                    if (((Map<String, Object>) cohort.getValue()).containsKey("Assessment_ID") && !((String) ((Map<String, Object>) cohort.getValue()).get("Assessment_ID")).toString().equalsIgnoreCase("")) {
                                                                        levelObject.put("level", ((Map<String, Object>) cohort.getValue()).get("Assessment_ID"));

                                                                    } else {
                                                                        levelObject.put("level", "NA");
                                                                    }
                                                                    if (((Map<String, Object>) cohort.getValue()).containsKey("Title")) {
                                                                        levelObject.put("Title", ((Map<String, Object>) cohort.getValue()).get("Title"));
                                                                    }else {
                                                                        levelObject.put("Title", levelObject.getString("level"));
                                                                    }
                                                                    // Null values leave their keys out, since put
                                                                    // removes the key for null. Nothing on this path
                                                                    // reads Exam_Type back.
                                                                    levelObject.put("Exam_Type", ((Map<String, Object>) cohort.getValue()).get("Exam_Type"));
                                                                    levelObject.put("Due_Date", ((Map<String, Object>) cohort.getValue()).get("Start_Date"));
                                                                    levelObject.put("Expiry_Date", ((Map<String, Object>) cohort.getValue()).get("Expiry_Date"));

                                                                    // Unlike the parent path, every entry is kept
                                                                    // whatever its Exam_Type, and no cohort id is
                                                                    // written into it.
                                                                    level.put(levelObject);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            System.out.println("devlog levels:"+level.toString());
                                                            System.out.println("devlog document.getId():"+document.getId());

                                                            // getJSONObject throws when the teacher has no
                                                            // cohort with this id, and the catch skips it. So
                                                            // only the teacher's own cohorts receive levels, and
                                                            // a teacher cohort with no matching document has no
                                                            // levels key.
                                                            cohortObject.getJSONObject(document.getId()).put("levels",level);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                System.out.println("devlog cohortList:" + cohortObject.toString());
                                                // The top-level keys of the stored object are cohort
                                                // ids, with no kidList wrapper around them.
                                                Preferences.put(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", cohortObject.toString());
                                                // call status update api to save kids activity data to server.

                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(isTeacher) {
                                                            CAUtility.showToast("fetchLevelData Done");
                                                        }
                                                    }
                                                });
                                                try {
                                                    startSyncAfterFetch(GameAnswerResponseSyncServiceForAssessment.this);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(isTeacher) {
                                                            CAUtility.showToast("fetchLevelData Error");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isTeacher) {
                                        CAUtility.showToast("fetchTeacherData Done");
                                    }
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isTeacher) {
                                        CAUtility.showToast("fetchTeacherData Error");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uploads every answer that getAllUnSync(1) returns. Each row is marked SYNCING and saved
     * before its upload starts, and uploadAnswer later moves it to SYNCED or NOT_SYNCED.
     */
    public final void syncUnsyncedGameAnswers() {
        ArrayList<GameAnswerResponseDB> unSyncedAnswerList = GameAnswerResponseDB.getAllUnSync(1);
        System.out.println("devlog syncGameAnswerResponseUnsyncData:" + unSyncedAnswerList.size());
        // With nothing pending, the run counts as finished at once: the last-fetch time is stamped
        // here and the same broadcast the final upload would send goes out.
        if (unSyncedAnswerList.size() == 0) { // all data synced
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(isTeacher) {
                        CAUtility.showToast("saveKidsActivityData Done");
                    }
                }
            });
            // The same stamp is written after the final successful upload. A failed final upload
            // does not write it.
            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            // isTeacher picks the action: SYNC_DATA for teachers, SYNC_DATA_PARENT otherwise.
            if (isTeacher) {
                CommonHelpers.sendBroadcastAction("SYNC_DATA", mLocalBroadcastManager);
            } else {
                CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", mLocalBroadcastManager);
            }
        } else {
            try {
                // Pre-decrementing gives the uploads the counts size-1 down to 0. With three
                // answers they get 2, 1 and 0, so only the last one queued carries 0.
                int remaining = unSyncedAnswerList.size();
                for (GameAnswerResponseDB answer : unSyncedAnswerList) {

                    JSONObject responseJson = new JSONObject();
                    Map<String, Object> activityDoc = new HashMap<>();

                    // EMAIL comes from the signed-in user id at upload time, not from the stored
                    // answer.
                    activityDoc.put("EMAIL", UserEarning.getUserId(this.getApplicationContext()));
                    activityDoc.put("KID_ID", answer.kidId);
                    activityDoc.put("KID_NAME", answer.kidName);
                    activityDoc.put("ACTIVITY_ID", answer.gameId);
                    activityDoc.put("QUESTION_ID", answer.questionId);
                    activityDoc.put("WORD", answer.word);
                    activityDoc.put("IS_EXTRA", answer.isExtra);
                    activityDoc.put("LEVEL", answer.kidLevel);
                    activityDoc.put("SKILL", answer.skill);
                    activityDoc.put("UNIQUE_ID", answer.uniqueId);
                    activityDoc.put("IS_CORRECT", answer.isCorrect);
                    // TIME is the moment of upload, while QUESTION_TAKEN_TIME carries the answer's
                    // stored timestamp.
                    activityDoc.put("TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                    activityDoc.put("QUESTION_TAKEN_TIME", answer.timestamp);
                    activityDoc.put("IS_ASSESSMENT", answer.isAssessment);
                    answer.status = GameAnswerResponseDB.SYNCING;

                    GameAnswerResponseDB.update(answer);
                    uploadAnswer(activityDoc, --remaining, answer);
                }
            } catch (Exception e) {
                // If building or queuing fails partway, every row in the list is set back to
                // NOT_SYNCED, including rows whose uploads were already queued. Their later
                // callbacks can still set those rows to SYNCED or NOT_SYNCED.
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                GameAnswerResponseDB.updateStatus(unSyncedAnswerList, GameAnswerResponseDB.NOT_SYNCED);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(isTeacher) {
                            CAUtility.showToast("saveKidsActivityData Error");
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the JobIntentService worker thread. It returns as soon as the assessments query is
     * started, and everything after that happens in LevelDataFetchListener and the Firestore
     * callbacks.
     */
    @Override
    public void onHandleWork(@Nullable Intent intent) {
        // isTeacher keeps its current value when the extra is missing.
        if (intent.getExtras() != null) {
            if (intent.hasExtra("isTeacher")) {
                isTeacher = intent.getBooleanExtra("isTeacher", false);
            }
        }

        try {
            System.out.println("devlog fetchLevelData");
            Firestore.getFirebaseFirestore()
                    .collection(Firestore.TBL_ASSESSMENTS)

                    .get()
                    .addOnCompleteListener(new LevelDataFetchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the last millisecond value handed out. It is static, so all instances share it, and it
     * is guarded by nextDocTime's class lock.
     */
    private static long lastDocTime = 0;

    /**
     * Returns a strictly increasing value. If lastDocTime is 1000 and the clock reads 1000, the
     * result is 1001; if the clock reads 1005, the result is 1005. So two uploads for the same kid
     * within one millisecond still get different ids.
     */
    private static synchronized long nextDocTime() {
        lastDocTime = Math.max(System.currentTimeMillis(), lastDocTime + 1);
        return lastDocTime;
    }

    // The upload with remaining == 0 is the last one queued and reports completion.
    public final void uploadAnswer(Map<String, Object> data, int remaining, GameAnswerResponseDB answer) {
        // The write is asynchronous, and its outcome arrives in exactly one of the two listeners
        // below.
        System.out.println("devlog updateAsyncDataToFirestore");
        // The document id is the kid id joined to the current epoch milliseconds, raised past the
        // previous id's milliseconds when needed, for example "k1_1234" for kid "k1" at
        // millisecond 1234. set writes the map as the whole document.
        Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS).document(data.get("KID_ID") + "_" + nextDocTime())
                .set(data)
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        Void result = (Void) o;
                        System.out.println("devlog DocumentSnapshot successfully written!");
                        // On success the row moves to SYNCED and is saved. Only the call given
                        // remaining 0 stamps the time and broadcasts, whether or not the earlier
                        // uploads have finished yet.
                        answer.status = GameAnswerResponseDB.SYNCED;
                        GameAnswerResponseDB.update(answer);
                        if (remaining == 0) {
                            // Inside this anonymous listener, this refers to the success listener,
                            // not the service, so that is the object SyncDoneNotifier receives.
                            new Handler(Looper.getMainLooper()).post(new SyncDoneNotifier(this));
                            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            if (isTeacher) {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA", mLocalBroadcastManager);
                            } else {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", mLocalBroadcastManager);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("devlog Error writing document");
                        CAUtility.printStackTrace(e);
                        // On failure the row goes back to NOT_SYNCED and is saved.
                        answer.status = GameAnswerResponseDB.NOT_SYNCED;
                        GameAnswerResponseDB.update(answer);
                        // When the final upload fails, only the teacher toast shows. The time
                        // stamp and the broadcast are not sent on this path.
                        if (remaining == 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isTeacher) {
                                        CAUtility.showToast("saveKidsActivityData Error");
                                    }
                                }
                            });
                        }
                    }
                });
    }
}
