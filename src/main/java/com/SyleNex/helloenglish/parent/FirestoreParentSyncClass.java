/*
 * Keeps a parent's local copy of assessment, kid, cohort, class, feedback and activity-log data in
 * step with Firestore, and uploads locally stored answer records. Construction starts a chain of
 * snapshot listeners: assessments, then the signed-in user's KIDS, then each kid's Cohorts, then
 * every cohort-teacher document and its Classes, with kid feedback listeners started beside them.
 * Results are cached in Preferences as JSON text, and one JSONObject shared across a chain's
 * listeners collects kids and levels. Each registration is kept in a field or list so a re-run
 * step removes its earlier listeners first.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.Firestore;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.SyncSaveToastTask;

/**
 * Every listener registration it creates is held in a public field or list, and the hosting
 * activity is notified through onDataSynced when class levels or activity-log snapshots arrive.
 */
public class FirestoreParentSyncClass {
    /**
     * Host notified through onDataSynced; it is cast to AssessmentForKidsAtHomeFragmentActivity at
     * each notification.
     */
    public Activity activity;
    /**
     * Used only by syncKidsFeedback to write the feedback cache.
     */
    public Context context;
    /**
     * Chooses between the SYNC_DATA broadcast with status toasts (true) and the SYNC_DATA_PARENT
     * broadcast without them (false). Callbacks read it when they run, not when the upload starts.
     */
    public boolean showSyncToast = false;
    /**
     * Steps run in this order: level listener, upload of unsynced answers, then the activity-log
     * listener. Field initializers have already set showSyncToast to false, so an upload that
     * finds nothing to send broadcasts SYNC_DATA_PARENT with no toast; write callbacks arriving
     * later see whatever value a caller has set by then.
     */
    public FirestoreParentSyncClass(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        fetchLevelData();

        try {
        // Caught separately so a failed upload does not stop the activity-log listener below from
        // being registered.
        syncGameAnswerResponseUnsyncData();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Uses whatever cohort levels an earlier run cached; if none are usable it returns
            // without a listener, and fetchCohortLevels starts it later once levels are saved.
            fetchGameAnswerResponseData();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Listener on the assessments collection, replaced on each fetchLevelData call.
     */
    public ListenerRegistration fetchLevelDataregistration;
    /**
     * Each snapshot rebuilds the whole level map from scratch, so documents deleted on the server
     * drop out of the cache.
     */
    public void fetchLevelData() {
        Query usersRef = Firestore.getFirebaseFirestore().collection(Firestore.TBL_ASSESSMENTS);

        // Removing the old registration first keeps repeated calls from stacking listeners on the
        // same collection.
        if (fetchLevelDataregistration != null) {
            fetchLevelDataregistration.remove();
        }
        fetchLevelDataregistration = usersRef
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            Log.w("AppLog", "listen:error", error);
                            return;
                        }


                        // Result shape is {docId: {"json": [...], "min_supported_version": n}};
                        // e.g. a document "L1" whose json field is "[1,2]" and version "5" becomes
                        // {"L1":{"json":[1,2],"min_supported_version":5}}.
                        JSONObject levelList = new JSONObject();
                        for (DocumentSnapshot document : snapshots.getDocuments()) {
                            Log.d("AppLog", document.getId() + " => " + document.getData());
                            if (document.exists()) {
                                System.out.println("devlog fetchLevelData document.getId()=:" + document.getId() + "/" + document.getData());

                                try {
                                    Map<String, Object> data = document.getData();

                                    JSONObject levelObj = new JSONObject();
                                    // The json field is stored as text and parsed into an array;
                                    // if it is missing or not an array, the exception is caught
                                    // below and that document is left out of levelList.
                                    levelObj.put("json", new JSONArray(data.get("json").toString()));
                                    if (data.containsKey("min_supported_version")) {
                                        // Parsed through toString so a number or a numeric string
                                        // both work; a non-numeric value drops the whole document.
                                        levelObj.put("min_supported_version", Integer.parseInt(data.get("min_supported_version").toString()));
                                    }

                                    levelList.put(document.getId(), levelObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Written after the loop even when every document failed, so the cache
                        // then holds an empty object.
                        Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", levelList.toString());

                        try {
                            // Runs on every assessment snapshot, so each change to assessments
                            // also restarts the kid and cohort listener chain.
                            fetchParentData();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Listener on the current user's KIDS collection, replaced on each fetchParentData call.
     */
    public ListenerRegistration fetchParentDataregistration;
    public void fetchParentData() {
        // Created once per fetchParentData call and shared by every KIDS snapshot and every kid
        // listener started from it, so kidList accumulates across snapshots until the next call.
        JSONObject parentObj = new JSONObject();
        System.out.println("devlog fetchParentData");

        // Path is users/{current user id}/KIDS; the id is read from UserEarning when this method
        // runs.
        Query usersRef = Firestore.getFirebaseFirestore().collection(Firestore.TBL_USERS).document(UserEarning.getUserId(CAApplication.getApplication()))
                        .collection("KIDS");
        if(fetchParentDataregistration!= null){
            fetchParentDataregistration.remove();
        }
        fetchParentDataregistration = usersRef
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            Log.w("AppLog", "listen:error", error);
                            return;
                        }
                        // Stops the Cohorts listeners started for the previous kid list before new
                        // ones are registered below.
                        for(int i = 0;i < fetchKidsDataregistrationArr.size();i++){
                            if(fetchKidsDataregistrationArr.get(i) != null){
                                fetchKidsDataregistrationArr.get(i).remove();
                            }

                        }
                        // counter counts down so the last existing document is passed 0; with
                        // three kids the calls get 2, 1 and 0, and only the kid given 0 goes on to
                        // fetchCohortData.
                        int counter = snapshots.getDocuments().size();
                        System.out.println("devlog fetchTeacherData counter:" + counter);

                        JSONArray kidIdArr = new JSONArray();
                        for (DocumentSnapshot document : snapshots.getDocuments()) {
                            if (document.exists()) {
                                String kidId = document.getId();
                                JSONObject cohortObj = new JSONObject();
                                System.out.println("devlog fetchParentData"+document.getId() + "/" + document.getData());
                                counter = counter - 1;
                                kidIdArr.put(kidId);
                                fetchKidData(parentObj,kidId,counter, document.getData());
                            } else {
                                System.out.println("devlog No such document");
                            }
                        }

                        // Feedback listeners are likewise replaced for the new kid list.
                        for(int i = 0;i < fetchKidsFeedbackArr.size();i++){
                            if(fetchKidsFeedbackArr.get(i) != null){
                                fetchKidsFeedbackArr.get(i).remove();
                            }
                        }
                        syncKidsFeedback(kidIdArr);

                    }
                });
    }


    /**
     * Every Cohorts listener registered by fetchKidData, in registration order.
     */
    public ArrayList<ListenerRegistration> fetchKidsDataregistrationArr = new ArrayList<>();
    /**
     * counter and kidData are captured when the listener is created, so every later snapshot for
     * this kid reuses the name from the KIDS snapshot that started it.
     */
    public final void fetchKidData(JSONObject parentObj,String kidId, int counter, Map<String, Object> kidData) {
        System.out.println("devlog getKidsData index:"+counter);

        ListenerRegistration fetchKidsDataregistration = Firestore.getFirebaseFirestore().collection(Firestore.TBL_USERS).document(UserEarning.getUserId(CAApplication.getApplication()))
                .collection("KIDS").document(kidId)
                    .collection("Cohorts")
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                                if (error != null) {
                                    Log.w("AppLog", "listen:error", error);
                                    return;
                                }
                                // Rebuilt on every snapshot as {"kidId", "name", "cohorts":
                                // [cohort ids]}. If the Name field is absent, org.json drops the
                                // null value, so the name key is missing.
                                JSONObject kidObj = new JSONObject();
                                try {
                                    kidObj.put("kidId", kidId);
                                    kidObj.put("name", kidData.get("Name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONArray cohortArr = new JSONArray();
                                for (DocumentSnapshot document : snapshots.getDocuments()) {
                                    if (document.exists()) {
                                        try {
                                            String cohortId = document.getId();
                                            cohortArr.put(cohortId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                try {
                                    kidObj.put("cohorts", cohortArr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("devlog kidObj:" + kidObj.toString());

                                try {
                                    // parentObj is shared by every kid listener from one
                                    // fetchParentData call. Each snapshot replaces the kid's
                                    // earlier entry in "kidList", or adds one if there is none.
                                    if (parentObj.has("kidList")) {
                                        JSONArray kidArr = parentObj.getJSONArray("kidList");
                                        // pos starts past the end, and put at index length
                                        // appends; e.g. with two entries and no match, pos is 2
                                        // and the array grows to three.
                                        int pos = kidArr.length();
                                        for (int i = 0; i < kidArr.length(); i++) {
                                            if (kidId.equals(kidArr.getJSONObject(i).optString("kidId"))) {
                                                pos = i;
                                                break;
                                            }
                                        }
                                        kidArr.put(pos, kidObj);
                                    } else {
                                        JSONArray kidArr = new JSONArray();
                                        kidArr.put(kidObj);
                                        parentObj.put("kidList", kidArr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("devlog parent cohortList::" + parentObj.toString());
                                // The whole shared object is written each time, so the cache holds
                                // the kid and level data gathered so far.
                                Preferences.put(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", parentObj.toString());
                                // the last kid continues with the cohort data
                                if (counter == 0) {
                                    // This runs on every snapshot of that kid's Cohorts, each time
                                    // re-registering the cohort-teacher listener.
                                    fetchCohortData(parentObj);
                                }
                            }
                        });
        fetchKidsDataregistrationArr.add(fetchKidsDataregistration);
    }

    /**
     * Listener on the whole cohort-teacher collection, replaced on each fetchCohortData call.
     */
    public ListenerRegistration fetchCohortDataregistration;
    /**
     * Fills parentObj's levels for every cohort-teacher document, not only the cohorts listed for
     * the kids.
     */
    public final void fetchCohortData(JSONObject parentObj) {
        System.out.println("devlog getLevelsData:"+parentObj.toString());

        Query usersRef = Firestore.getFirebaseFirestore().collection(Firestore.TBL_COHORT_TEACHER);

        if(fetchCohortDataregistration!= null){
            fetchCohortDataregistration.remove();
        }
        fetchCohortDataregistration = usersRef

                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            Log.w("AppLog", "listen:error", error);
                            return;
                        }

                        // Old Classes listeners are removed first so each cohort has one active
                        // listener after the loop.
                        for(int i = 0;i < fetchCohortLevelsregistrationArr.size();i++){
                            if(fetchCohortLevelsregistrationArr.get(i) != null){
                                fetchCohortLevelsregistrationArr.get(i).remove();
                            }
                        }

                        // Same countdown as in fetchParentData: the last existing cohort receives
                        // 0 and triggers the completion step in fetchCohortLevels.
                        int counter = snapshots.getDocuments().size();

                        for (DocumentSnapshot document : snapshots.getDocuments()) {
                            if (document.exists()) {
                                String cohortId = document.getId();
                                JSONObject kidObj = new JSONObject();
                                System.out.println("devlog fetchTeacherData"+document.getId() + "/" + document.getData());
                                counter = counter - 1;

                                fetchCohortLevels(parentObj,cohortId,counter);
                            }
                        }
                    }
                });
    }
    /**
     * Every Classes listener registered by fetchCohortLevels, in registration order.
     */
    public ArrayList<ListenerRegistration> fetchCohortLevelsregistrationArr = new ArrayList<>();
    /**
     * cohortListParam is the parentObj from fetchParentData, so levels land beside kidList in the
     * same cached JSON.
     */
    public final void fetchCohortLevels(JSONObject cohortListParam,String cohortId, int counter) {
        System.out.println("devlog getCohortLevels index:"+counter);

        ListenerRegistration fetchCohortLevels = Firestore.getFirebaseFirestore().collection(Firestore.TBL_COHORT_TEACHER).document(cohortId)
                .collection("Classes")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            Log.w("AppLog", "listen:error", error);
                            return;
                        }
                        // One entry per class: {"classId", "level", "Exam_Type", "Start_Date",
                        // "Expiry_Date", "Topic"}; level is "NA" when the class has no
                        // Assessment_ID, and Topic falls back to the level.
                        JSONArray levels = new JSONArray();
                        for (DocumentSnapshot document : snapshots.getDocuments()) {

                            if (document.exists()) {
                                try {
                                    Map<String, Object> data = document.getData();
                                    JSONObject levelObj = new JSONObject();
                                    levelObj.put("classId", document.getId());
                                    if (data.containsKey("Assessment_ID")) {
                                        levelObj.put("level", data.get("Assessment_ID"));
                                        levelObj.put("Exam_Type",  data.get("Exam_Type"));
                                        levelObj.put("Start_Date",  data.get("Start_Date"));
                                        levelObj.put("Expiry_Date",  data.get("Expiry_Date"));
                                    }else {
                                        levelObj.put("level", "NA");
                                    }

                                    if (data.containsKey("Topic")) {
                                        levelObj.put("Topic", data.get("Topic") );
                                    }else {
                                        // If Assessment_ID is present but null, org.json drops it,
                                        // getString throws, and the catch leaves this class out of
                                        // levels.
                                        levelObj.put("Topic", levelObj.getString("level") );
                                    }

                                    levels.put(levelObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        CommonHelpers.printJsonArray(levels, new StringBuilder().append("devlog getCohortLevels levels:"), System.out);



                        try {
                            // Creates the levels object on first use; the put that follows stores
                            // or replaces this cohort's array either way.
                            if(cohortListParam.has("levels")) {
                                cohortListParam.getJSONObject("levels").put(cohortId, levels);
                            }else{
                                cohortListParam.put("levels",new JSONObject());
                            }
                            cohortListParam.getJSONObject("levels").put(cohortId,levels);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Saved on every class snapshot of every cohort, not only for the last
                        // cohort.
                        Preferences.put(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", cohortListParam.toString());
                        // Only the listener given counter 0 runs the completion step, and it does
                        // so on each of its snapshots.
                        if(counter == 0){
                            System.out.println("devlog getCohortLevels cohortList:"+cohortListParam.toString());
                            try {
                                // Starts the activity-log listener only if none exists yet; by now
                                // the cache holds this cohort's levels, which
                                // fetchGameAnswerResponseData needs to build its filter.
                                if (fetchGameAnswerResponseData1Registration == null) {
                                    fetchGameAnswerResponseData();
                                }
                                // The cast sits inside the try, so a host activity of another type
                                // only logs the ClassCastException.
                                if (!CAUtility.isActivityDestroyed(activity)) {
                                    System.out.println("devlog loadKidList1 cohort");
                                    ((AssessmentForKidsAtHomeFragmentActivity) activity).onDataSynced();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
        fetchCohortLevelsregistrationArr.add(fetchCohortLevels);
    }

    /**
     * Last id timestamp handed out; static so every instance shares one sequence.
     */
    private static long lastDocTime = 0;

    /**
     * Returns strictly rising values even within one millisecond: if the clock reads 1000 and the
     * last value was 1000, it returns 1001; later calls follow the clock again once it moves past.
     * Synchronized so concurrent callers never get the same value.
     */
    private static synchronized long nextDocTime() {
        lastDocTime = Math.max(System.currentTimeMillis(), lastDocTime + 1);
        return lastDocTime;
    }

    /**
     * Writes one answer record to the activity log under id KID_ID_timestamp, so two records for
     * one kid never share a document, and stores the outcome in the local row. index 0 marks the
     * last record queued; writes may finish in any order, so its callback can run before others
     * complete.
     */
    public final void updateAsyncDataToFirestore(Map<String, Object> data,int index, GameAnswerResponseDB response) {

        System.out.println("devlog updateAsyncDataToFirestore");

        Firestore.getFirebaseFirestore().collection(Firestore
                        .TBL_KIDS_ACTIVITY_LOGS)
                .document(data.get("KID_ID") + "_" + nextDocTime())
                .set(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        System.out.println("devlog DocumentSnapshot successfully written!");
                        // Replaces the SYNCING status set before the write was issued.
                        response.status = GameAnswerResponseDB.SYNCED;
                        GameAnswerResponseDB.update(response);
                        // Only the record given index 0 posts the toast task, stores the last-sync
                        // time and sends the broadcast, so these run once per upload batch.
                        if(index == 0) {
                            new Handler(Looper.getMainLooper()).post(new SyncSaveToastTask(FirestoreParentSyncClass.this));
                            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CAApplication.getApplication());
                            if(showSyncToast) {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA", localBroadcastManager);
                            }else {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", localBroadcastManager);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("devlog Error writing document");
                        CAUtility.printStackTrace(e);
                        // A failed write puts the row back to NOT_SYNCED; the error toast is shown
                        // once, for index 0, and only when showSyncToast is set.
                        response.status = GameAnswerResponseDB.NOT_SYNCED;
                        GameAnswerResponseDB.update(response);
                        if(index == 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (showSyncToast) {
                                        CAUtility.showToast("saveKidsActivityData Error");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uploads the local rows returned by GameAnswerResponseDB.getAllUnSync(1), marking each
     * SYNCING before its write; the write callbacks set the final status.
     */
    public final void syncGameAnswerResponseUnsyncData() {
        ArrayList<GameAnswerResponseDB> dbList = GameAnswerResponseDB.getAllUnSync(1);
        System.out.println("devlog syncGameAnswerResponseUnsyncData:" + dbList.size());
        // With nothing to upload it does at once what the index-0 write callback does after a
        // batch: store the sync time and send the broadcast, posting the done toast only when
        // showSyncToast is set.
        if (dbList.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (showSyncToast) {
                        CAUtility.showToast("saveKidsActivityData Done");
                    }
                }
            });
            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CAApplication.getApplication());
            if(showSyncToast){
                CommonHelpers.sendBroadcastAction("SYNC_DATA", localBroadcastManager);
            }else{
            CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", localBroadcastManager);
            }
        } else {

            try {
                // Counts down so the last record in the list gets index 0; with three records the
                // indexes are 2, 1 and 0.
                int counter = dbList.size();

                for (GameAnswerResponseDB response : dbList) {
                    JSONObject reqObj = new JSONObject();
                    Map<String, Object> responseData = new HashMap<>();
                    responseData.put("EMAIL", UserEarning.getUserId(CAApplication.getApplication()));
                    responseData.put("KID_ID", response.kidId);
                    responseData.put("KID_NAME", response.kidName);
                    responseData.put("ACTIVITY_ID", response.gameId);
                    responseData.put("QUESTION_ID", response.questionId);
                    responseData.put("WORD", response.word);
                    responseData.put("IS_EXTRA", response.isExtra);
                    responseData.put("LEVEL", response.kidLevel);
                    responseData.put("SKILL", response.skill);
                    responseData.put("UNIQUE_ID", response.uniqueId);
                    responseData.put("IS_CORRECT", response.isCorrect);
                    // TIME is the upload time; the answer's own time goes in QUESTION_TAKEN_TIME.
                    responseData.put("TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                    responseData.put("QUESTION_TAKEN_TIME", response.timestamp);
                    responseData.put("IS_ASSESSMENT", response.isAssessment);

                    // Marked SYNCING and saved before the write is issued, so the row shows a
                    // write is in flight.
                    response.status = GameAnswerResponseDB.SYNCING;
                    GameAnswerResponseDB.update(response);
                    counter = counter - 1;
                    updateAsyncDataToFirestore(responseData, counter, response);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
                GameAnswerResponseDB.updateStatus(dbList, GameAnswerResponseDB.NOT_SYNCED);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showSyncToast) {
                            CAUtility.showToast("saveKidsActivityData Error");
                        }
                    }
                });
            }

        }
    }
    /**
     * Listener on the activity log; its being non-null is what stops fetchCohortLevels from
     * starting a second one.
     */
    public ListenerRegistration fetchGameAnswerResponseData1Registration;

    /**
     * Builds a LEVEL filter from the cached cohort levels, then listens to the activity log and
     * copies remote records not yet stored locally into the local table.
     */
    public final void fetchGameAnswerResponseData() {
        System.out.println("devlog fetchGameAnswerResponseData1");
        Query usersRef = Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS);

        try {
            String cohortData = Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "");
            JSONObject parentObj = new JSONObject(cohortData);
            JSONObject levelsObj = parentObj.getJSONObject("levels");
            Iterator<String> keys = levelsObj.keys();
            JSONObject levelObj = new JSONObject();
            List<String> levelArr = new ArrayList();
            // Gathers the level of every class across all cohorts, including "NA" for classes
            // without an Assessment_ID.
            while (keys.hasNext()) {
                String key = keys.next();

                JSONArray levelsArr = levelsObj.getJSONArray(key);

                for (int i = 0; i < levelsArr.length(); i++) {
                    JSONObject levelObj2 = levelsArr.getJSONObject(i);
                    levelArr.add(levelObj2.get("level").toString());
                }

            }

            // Duplicates are removed through a HashSet, which also drops the original order, so
            // which levels survive the cap below is not fixed.
            Set<String> listWithoutDuplicates = new HashSet<>();
            listWithoutDuplicates.addAll(levelArr);
            levelArr.clear();

            levelArr.addAll(listWithoutDuplicates);
            // Keeps at most ten values for the whereIn filter; with 12 distinct levels the last
            // two in the set's order are dropped.
            while (levelArr.size() > 10){
                levelArr.remove(levelArr.size()-1);
            }
            System.out.println("devlog fetchGameAnswerResponseData1 list:" + levelArr);
            // No levels means no filter to build, so no listener is registered.
            if (levelArr.isEmpty()) {
                return;
            }
            usersRef = usersRef.whereIn("LEVEL", levelArr);

        } catch (JSONException e) {
            // Reached when the cached text is not a JSON object holding a levels object, e.g.
            // before any cohort levels have been saved; no listener is registered then.
            e.printStackTrace();
            return;
        }

        if (fetchGameAnswerResponseData1Registration != null) {
            fetchGameAnswerResponseData1Registration.remove();
        }
        fetchGameAnswerResponseData1Registration = usersRef
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            Log.w("AppLog", "listen:error", error);
                            return;
                        }

                        // Local rows are loaded once per snapshot and used to skip records already
                        // stored; matching is by UNIQUE_ID, ignoring case.
                        ArrayList<GameAnswerResponseDB> dbDataArr = GameAnswerResponseDB.getAll();


                        // The first snapshot after registering reports every matching document as
                        // ADDED, so the first run compares the whole filtered log with the local
                        // table.
                        for (DocumentChange change : snapshots.getDocumentChanges()) {
                            switch (change.getType()) {
                                case ADDED:
                                    System.out.println("devlog new data:" + change.getDocument().getData());
                                    try {
                                        Map<String, Object> data = change.getDocument().getData();
                                        if (data.containsKey("UNIQUE_ID")) {
                                            System.out.println("devlog fetchGameAnswerResponseData1 data:" + data.toString());

                                            GameAnswerResponseDB gameAnswerResponseDB = new GameAnswerResponseDB();

                                            boolean isalreadypresent = false;
                                            for (int i = 0; i < dbDataArr.size(); i++) {
                                                if (dbDataArr.get(i).uniqueId.equalsIgnoreCase(data.get("UNIQUE_ID").toString())) {
                                                    isalreadypresent = true;
                                                    break;
                                                }
                                            }

                                            if (!isalreadypresent) {
                                                // Any missing field or non-numeric value throws in
                                                // this block; the catch skips that record without
                                                // adding it.
                                                gameAnswerResponseDB.gameId = Integer.parseInt(data.get("ACTIVITY_ID").toString());
                                                gameAnswerResponseDB.kidId = data.get("KID_ID").toString();
                                                gameAnswerResponseDB.kidName = data.get("KID_NAME").toString();
                                                gameAnswerResponseDB.kidLevel = data.get("LEVEL").toString();
                                                gameAnswerResponseDB.questionId = Integer.parseInt(data.get("QUESTION_ID").toString());
                                                gameAnswerResponseDB.word = data.get("WORD").toString();
                                                gameAnswerResponseDB.isExtra = Integer.parseInt(data.get("IS_EXTRA").toString());
                                                gameAnswerResponseDB.isCorrect = Integer.parseInt(data.get("IS_CORRECT").toString());
                                                gameAnswerResponseDB.skill = data.get("SKILL").toString();
                                                gameAnswerResponseDB.timestamp = data.get("QUESTION_TAKEN_TIME").toString();
                                                gameAnswerResponseDB.uniqueId = data.get("UNIQUE_ID").toString();
                                                gameAnswerResponseDB.isAssessment = Integer.parseInt(data.get("IS_ASSESSMENT").toString());

                                                // Stored as SYNCED because the record already exists
                                                // on the server.
                                                gameAnswerResponseDB.status = GameAnswerResponseDB.SYNCED;
                                                GameAnswerResponseDB.addResponse(gameAnswerResponseDB);
                                                // This break leaves the switch, just as the one
                                                // after the catch would.
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // Changes to existing documents and deletions are only logged;
                                // local rows are not updated or removed.
                                case MODIFIED:
                                    Log.d("AppLog", "Modified city: " + change.getDocument().getData());
                                    break;
                                case REMOVED:
                                    Log.d("AppLog", "Removed city: " + change.getDocument().getData());
                                    break;
                            }
                        }
                        try {
                            // Runs after every snapshot, even one that added no records.
                            if (!CAUtility.isActivityDestroyed(activity)) {
                                System.out.println("devlog loadKidList1 gamedb");
                                ((AssessmentForKidsAtHomeFragmentActivity) activity).onDataSynced();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Every feedback listener registered by syncKidsFeedback, in registration order.
     */
    public ArrayList<ListenerRegistration> fetchKidsFeedbackArr = new ArrayList<>();

    /**
     * Starts one Classes feedback listener per kid id; all of them write into one kidFeedbackList,
     * and each snapshot replaces only its own kid's entry before the whole object is saved.
     */
    public final void syncKidsFeedback(JSONArray kidIdArr) {
        try {

            JSONObject kidFeedbackList = new JSONObject();

            for (int i = 0 ; i < kidIdArr.length() ; i++){
                String kidId = kidIdArr.getString(i);

                Query usersRef = Firestore.getFirebaseFirestore().collection(Firestore.TBL_FEEDBACK)
                        .document(kidId).collection("Classes");


                ListenerRegistration fetchKidsDataregistration = usersRef
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException error) {
                                if (error != null) {
                                    Log.w("AppLog", "listen:error", error);
                                    return;
                                }
                                // Maps each class id to its Remarks value; a class without Remarks
                                // is left out because org.json drops null values.
                                JSONObject cohortArr = new JSONObject();
                                for (DocumentSnapshot document : snapshots.getDocuments()) {
                                    if (document.exists()) {
                                        try {
                                            String cohortId = document.getId();

                                            Map<String, Object> data = document.getData();
                                            cohortArr.put(cohortId, data.get("Remarks"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                try {
                                    kidFeedbackList.put(kidId, cohortArr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Saved with the instance's context rather than the application
                                // object used by the other caches.
                                Preferences.put(context, "ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT", kidFeedbackList.toString());
                            }
                        });
                // Kept so the next KIDS snapshot in fetchParentData can remove it.
                fetchKidsFeedbackArr.add(fetchKidsDataregistration);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
