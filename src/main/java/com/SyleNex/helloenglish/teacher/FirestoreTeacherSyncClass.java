/*
 * Keeps a teacher's assessment data in step with Firestore through a chain of snapshot listeners,
 * and pushes locally stored game answers up to Firestore. Assessment definitions are cached first,
 * and each of their events restarts the teacher's cohort listener. Each cohort gets a kids
 * listener, the last kids listener starts a listener on cohort classes, and the last class
 * listener notifies the activity and starts listening for activity logs, which are copied into the
 * local answer table. One JSONObject keyed by cohort id is passed along the chain and saved to
 * preferences. Uploads run separately: each unsynced row is marked SYNCING, written, then marked
 * SYNCED or NOT_SYNCED.
 */
package com.SyleNex.helloenglish.teacher;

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

/**
 * Each listener is held in a field or list so the next subscription can remove the earlier one.
 * Every listener callback logs and returns on a Firestore error without touching any data.
 */
public class FirestoreTeacherSyncClass {
    /**
     * Receives onDataSynced once cohort levels are merged and after each activity-log event,
     * provided it is an AssesmentForKidsListActivityFirestore that is not destroyed.
     */
    public Activity activity;
    /**
     * Picks the broadcast action, SYNC_DATA when true and SYNC_DATA_PARENT when false, and gates
     * the error toasts.
     */
    public boolean isTeacher = true;
    /**
     * Listener on the teacher's Cohort subcollection; it is replaced on each fetchTeacherData
     * call.
     */
    public ListenerRegistration fetchParentDataregistration;
    public ListenerRegistration fetchLevelDataregistration;
    /**
     * Holds one registration per cohort's Kids subcollection. All of them are removed when the
     * cohort listener fires again, but the list itself is never cleared.
     */
    public ArrayList<ListenerRegistration> fetchKidsDataregistrationArr = new ArrayList<>();
    /**
     * Follows the same pattern as the kids list, for the per-cohort Classes listeners, and is
     * removed each time the cohort-teacher listener fires.
     */
    public ArrayList<ListenerRegistration> fetchCohortLevelsregistrationArr = new ArrayList<>();
    public ListenerRegistration fetchCohortDataregistration;
    /**
     * Listener on the activity-log collection; it is replaced on each fetchGameAnswerResponseData
     * call.
     */
    public ListenerRegistration fetchGameAnswerResponseData1Registration;

    /**
     * Both jobs start at once and run independently. The download chain begins with the assessment
     * listener, and the upload pass is wrapped so a failure in it cannot stop construction.
     */
    public FirestoreTeacherSyncClass(Activity activity, Context context) {
        this.activity = activity;

        fetchLevelData();
        try {
            syncGameAnswerResponseUnsyncData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens to every document of the cohort-teacher collection and, for each document, starts a
     * Classes listener. That listener merges levels into cohortList, the same object fetchKidsData
     * filled with kid lists.
     */
    public final void fetchCohortData(final JSONObject cohortList) {
        System.out.println("tmarlow getLevelsData:" + cohortList.toString());
        Query query = Firestore.getFirebaseFirestore().collection(Firestore.TBL_COHORT_TEACHER);
        // This is called again whenever the last cohort's kids change, so the previous listener is
        // dropped before subscribing.
        if (fetchCohortDataregistration != null) {
            fetchCohortDataregistration.remove();
        }
        fetchCohortDataregistration = query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if (error != null) {
                    Log.w("Brightleaf", "listen:error", error);
                    return;
                }
                // A new snapshot replaces all earlier Classes listeners, so stale cohorts stop
                // writing into cohortList.
                for (int i = 0; i < fetchCohortLevelsregistrationArr.size(); i++) {
                    if (fetchCohortLevelsregistrationArr.get(i) != null) {
                        fetchCohortLevelsregistrationArr.get(i).remove();
                    }
                }
                // The counter counts down so that, when every document exists, the last one is
                // passed 0; with three documents the calls get 2, 1 and 0. Only the call given 0
                // triggers the final step in fetchCohortLevels.
                int counter = value.getDocuments().size();
                for (DocumentSnapshot document : value.getDocuments()) {
                    if (document.exists()) {
                        String docId = document.getId();
                        JSONObject teacherObj = new JSONObject();
                        System.out.println("tmarlow fetchTeacherData" + document.getId() + "/" + document.getData());
                        counter--;
                        fetchCohortLevels(cohortList, docId, counter);
                    }
                }
            }
        });
    }

    /**
     * Listens to one cohort's Kids subcollection under the signed-in teacher and writes the
     * cohort's kidList into parentObj. counter is the cohort's position from the end, and the
     * cohort given 0 hands the filled object on to fetchCohortData on each of its events.
     */
    public final void fetchKidsData(final JSONObject parentObj, final String parentId, int counter) {
        System.out.println("tmarlow getKidsData index:" + counter);

        // The path is teachers, then the current user id, then Cohort, then parentId, then Kids.
        Query query = Firestore.getFirebaseFirestore().collection(Firestore.TBL_TEACHERS).document(UserEarning.getUserId(CAApplication.getApplication())).collection("Cohort").document(parentId).collection("Kids");
        ListenerRegistration registration = query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if (error != null) {
                    Log.w("Brightleaf", "listen:error", error);
                    return;
                }
                // Clearing the list first keeps a repeated event from appending the same kids
                // again. If the cohort has no entry yet, the first kid document creates it below.
                try {
                    if (parentObj.has(parentId)) {
                        parentObj.getJSONObject(parentId).put("kidList", new JSONArray());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (DocumentSnapshot snapshot : value.getDocuments()) {
                    if (snapshot.exists()) {
                        try {
                            Map<String, Object> data = snapshot.getData();
                            System.out.println("tmarlow getKidsData:" + data);

                            JSONArray kidList = new JSONArray();
                            // This reuses the cohort's kidList, emptied at the start of this
                            // event, so each event lists every kid once.
                            if (parentObj.has(parentId)) {
                                if (parentObj.getJSONObject(parentId).has("kidList")) {
                                    kidList = parentObj.getJSONObject(parentId).getJSONArray("kidList");
                                }
                            }

                            // Every field of a kid document becomes its own entry, with the
                            // document id as kidId and the field value as kidName. A document with
                            // fields first and last therefore adds two entries that share one
                            // kidId.
                            for (Map.Entry<String, Object> entry : data.entrySet()) {
                                System.out.println("tmarlow getKidsData:" + entry.getKey() + "/" + entry.getValue());
                                try {
                                    JSONObject kidObj = new JSONObject();
                                    kidObj.put("kidId", snapshot.getId());
                                    kidObj.put("kidName", entry.getValue());
                                    kidList.put(kidObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A cohort seen for the first time also gets an empty levels array,
                            // which fetchGameAnswerResponseData reads with getJSONArray;
                            // fetchCohortLevels fills it later.
                            if (parentObj.has(parentId)) {
                                JSONObject parentData = parentObj.getJSONObject(parentId);
                                parentData.put("kidList", kidList);
                                parentObj.put(parentId, parentData);
                            } else {
                                JSONObject parentJsonObject = new JSONObject();
                                parentJsonObject.put("kidList", kidList);
                                parentJsonObject.put("levels", new JSONArray());
                                parentObj.put(parentId, parentJsonObject);
                            }
                            System.out.println("tmarlow fetchTeacherData CohortList:" + data.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                System.out.println("tmarlow fetchTeacherData CohortList:" + parentObj.toString());
                // This check runs on every event of this listener, so later changes to the last
                // cohort's kids restart the cohort-teacher listener with the same shared object.
                if (counter == 0) {
                    fetchCohortData(parentObj);
                }


            }
        });
        // Stored so that fetchTeacherData can remove it when the cohort list changes.
        fetchKidsDataregistrationArr.add(registration);

    }

    /**
     * Caches every assessment document under its id in ASSESMENT_LEVEL_DATA_FIRESTORE. After each
     * event it restarts the teacher cohort chain, so any assessment change refreshes the cohort
     * data too.
     */
    public void fetchLevelData() {
        Query query = Firestore.getFirebaseFirestore().collection(Firestore.TBL_ASSESSMENTS);
        if (fetchLevelDataregistration != null) {
            fetchLevelDataregistration.remove();
        }
        fetchLevelDataregistration = query.addSnapshotListener(new EventListener<QuerySnapshot>() {

            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("Brightleaf", "listen:error", e);
                    return;
                }

                // Built fresh per event, so the stored value mirrors the current snapshot instead
                // of merging with older ones.
                JSONObject jsonObject = new JSONObject();
                for (DocumentSnapshot doc : value.getDocuments()) {
                    Log.d("Brightleaf", doc.getId() + " => " + doc.getData());
                    if (doc.exists()) {
                        System.out.println("tmarlow fetchLevelData " + "document.getId()=:" + doc.getId() + "/" + doc.getData());
                        try {
                            Map<String, Object> data = doc.getData();
                            JSONObject levelData = new JSONObject();
                            // The json field is stored as text and parsed into an array. A
                            // document without it, or with unparseable text, throws and is left
                            // out, while the other documents still go in.
                            JSONArray json = new JSONArray(data.get("json").toString());
                            levelData.put("json", json);
                            // Stored as an int, so a value like "12" becomes 12. A non-numeric
                            // value throws before the put below, so the whole document is skipped.
                            if (data.containsKey("min_supported_version")) {
                                levelData.put("min_supported_version", Integer.parseInt(data.get("min_supported_version").toString()));
                            }

                            jsonObject.put(doc.getId(), levelData);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }

                // Written even when no document parsed, so an empty snapshot stores {}.
                Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", jsonObject.toString());
                try {
                    fetchTeacherData();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Listens to the signed-in teacher's Cohort subcollection and starts one kids listener per
     * cohort document.
     */
    public void fetchTeacherData() {
        // Created once per call and shared by every event of this listener, so a cohort removed in
        // Firestore keeps its entry until fetchTeacherData runs again.
        JSONObject parentObj = new JSONObject();
        System.out.println("tmarlow fetchTeacherData");
        Query query = Firestore.getFirebaseFirestore().collection(Firestore.TBL_TEACHERS).document(UserEarning.getUserId(CAApplication.getApplication())).collection("Cohort");
        // fetchLevelData calls this on each of its events, so the old cohort listener is removed
        // first.
        if (fetchParentDataregistration != null) {
            fetchParentDataregistration.remove();
        }
        fetchParentDataregistration = query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if (error != null) {
                    Log.w("Brightleaf", "listen:error", error);
                    return;
                }
                // Each cohort event replaces all kids listeners before new ones are registered.
                for (int i = 0; i < fetchKidsDataregistrationArr.size(); i++) {
                    if (fetchKidsDataregistrationArr.get(i) != null) {
                        fetchKidsDataregistrationArr.get(i).remove();
                    }
                }
                // Uses the same countdown as fetchCohortData: with cohorts A, B and C the kids
                // calls get 2, 1 and 0, and only C's listener moves on to fetchCohortData.
                int counter = value.getDocuments().size();
                System.out.println("tmarlow fetchTeacherData counter:" + counter);
                for (DocumentSnapshot document : value.getDocuments()) {
                    if (document.exists()) {
                        String docId = document.getId();
                        JSONObject teacherObj = new JSONObject();
                        System.out.println("tmarlow fetchTeacherData" + document.getId() + "/" + document.getData());
                        counter--;
                        fetchKidsData(parentObj, docId, counter);
                    } else {
                        System.out.println("tmarlow No such document");
                    }
                }

            }
        });
    }

    /**
     * Uploads every locally unsynced answer row with one Firestore write each. It signals
     * completion through a preference timestamp and a local broadcast.
     */
    public void syncGameAnswerResponseUnsyncData() {
        final ArrayList<GameAnswerResponseDB> unSyncedResponses = GameAnswerResponseDB.getAllUnSync(1); //Unsynced Table Entities
        System.out.println("tmarlow syncGameAnswerResponseUnsyncData:" + unSyncedResponses.size());
        // With nothing to upload, the completion steps that the upload given 0 would run happen
        // right away, plus a toast.
        if (unSyncedResponses.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    CAUtility.showToast("saveKidsActivityData Done");
                }
            });
            // The last-fetch time is stored as a formatted date string from CAUtility.
            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CAApplication.getApplication());
            if (isTeacher) {
                CommonHelpers.sendBroadcastAction("SYNC_DATA", localBroadcastManager);
            } else {
                CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", localBroadcastManager);
            }
            return;
        }

        // counter1 counts down per row, so with three rows the uploads get 2, 1 and 0. Completion
        // work runs in the callback of the write given 0, whichever write finishes first.
        int counter1 = 0;

        try {
            counter1 = unSyncedResponses.size();

            for (GameAnswerResponseDB gameAnswerResponseDB : unSyncedResponses) {
                JSONObject jsonObject = new JSONObject();
                Map<String, Object> responses = new HashMap<>();
                responses.put("EMAIL", UserEarning.getUserId(CAApplication.getApplication()));
                responses.put("KID_ID", gameAnswerResponseDB.kidId);
                responses.put("KID_NAME", gameAnswerResponseDB.kidName);
                responses.put("ACTIVITY_ID", gameAnswerResponseDB.gameId);
                responses.put("QUESTION_ID", gameAnswerResponseDB.questionId);
                responses.put("WORD", gameAnswerResponseDB.word);
                responses.put("IS_EXTRA", gameAnswerResponseDB.isExtra);
                responses.put("LEVEL", gameAnswerResponseDB.kidLevel);
                responses.put("SKILL", gameAnswerResponseDB.skill);
                responses.put("UNIQUE_ID", gameAnswerResponseDB.uniqueId);
                responses.put("IS_CORRECT", gameAnswerResponseDB.isCorrect);
                // TIME is the moment of upload, while QUESTION_TAKEN_TIME carries the row's own
                // timestamp.
                responses.put("TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                responses.put("QUESTION_TAKEN_TIME", gameAnswerResponseDB.timestamp);
                responses.put("IS_ASSESSMENT", gameAnswerResponseDB.isAssessment);

                // The row is marked SYNCING and saved before the write starts; the write's
                // callbacks later set SYNCED or NOT_SYNCED.
                gameAnswerResponseDB.status = GameAnswerResponseDB.SYNCING;
                GameAnswerResponseDB.update(gameAnswerResponseDB);
                counter1--;

                final int counter = counter1;

                uploadGameAnswerResponse(responses, counter, gameAnswerResponseDB);


            }
        } catch (Exception e) {
            // Any exception in the loop puts every gathered row back to NOT_SYNCED, including rows
            // whose writes already started, and shows the error toast to teachers.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }

            GameAnswerResponseDB.updateStatus(unSyncedResponses, GameAnswerResponseDB.NOT_SYNCED);

            // Toasts are posted through a main-looper Handler so they show on the UI thread,
            // whatever thread calls this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (isTeacher) {
                        CAUtility.showToast("saveKidsActivityData Error");
                    }
                }
            });
        }
    }

    /**
     * Listens to one cohort's Classes subcollection in the cohort-teacher collection and turns
     * each class into a level object. The list is stored as that cohort's levels in cohortList,
     * and then the whole object is saved.
     */
    public final void fetchCohortLevels(final JSONObject cohortList, final String cohortId, int counter) {
        System.out.println("tmarlow getCohortLevels index:" + counter);

        Query query = Firestore.getFirebaseFirestore().collection(Firestore.TBL_COHORT_TEACHER).document(cohortId).collection("Classes");
        ListenerRegistration registration = query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if (error != null) {
                    Log.w("Brightleaf", "listen:error", error);
                    return;
                }
                // Rebuilt per event, so the saved levels match the current classes.
                JSONArray levels = new JSONArray();
                for (DocumentSnapshot snapshot : value.getDocuments()) {
                    if (snapshot.exists()) {
                        try {
                            Map<String, Object> data = snapshot.getData();
                            JSONObject levelData = new JSONObject();
                            // A class with Assessment_ID gives its level plus Exam_Type,
                            // Start_Date and Expiry_Date. A class without it gets level "NA".
                            if (data.containsKey("Assessment_ID")) {
                                levelData.put("level", data.get("Assessment_ID"));
                                levelData.put("Exam_Type", data.get("Exam_Type"));
                                levelData.put("Start_Date", data.get("Start_Date"));
                                levelData.put("Expiry_Date", data.get("Expiry_Date"));
                            } else {
                                levelData.put("level", "NA");
                            }

                            // Topic falls back to the level, so a class with neither field becomes
                            // {"level":"NA","Topic":"NA"}.
                            if (data.containsKey("Topic")) {
                                levelData.put("Topic", data.get("Topic"));
                            } else {
                                levelData.put("Topic", levelData.getString("level"));
                            }
                            levels.put(levelData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
                CommonHelpers.printJsonArray(levels, new StringBuilder("tmarlow getCohortLevels levels:"), System.out);
                try {
                    // The new levels array replaces the cohort's previous one. A cohort absent
                    // from the teacher's list is added with an empty kidList.
                    if (cohortList.has(cohortId)) {
                        JSONObject data = cohortList.getJSONObject(cohortId);
                        data.put("levels", levels);
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("levels", levels);
                        data.put("kidList", new JSONArray());
                        cohortList.put(cohortId, data);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("tmarlow getCohortLevels cohortList:" + cohortList.toString());

                // Saved on every event, so fetchGameAnswerResponseData, which reads this
                // preference, sees the latest merged state.
                Preferences.put(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", cohortList.toString());
                // Only the cohort given 0 notifies the activity and starts the activity-log
                // listener, and its later events do so again. The cast sits inside the try, so an
                // activity of another type only logs a stack trace.
                if (counter == 0) {
                    try {
                        if (!CAUtility.isActivityDestroyed(activity)) {
                            ((AssesmentForKidsListActivityFirestore) activity).onDataSynced();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fetchGameAnswerResponseData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
        fetchCohortLevelsregistrationArr.add(registration);
    }


    /**
     * Shared by all instances, this holds the millisecond value last handed out as a document id
     * suffix.
     */
    private static long lastDocTime = 0;

    /**
     * Returns the current time in milliseconds, or one more than the last value when the clock has
     * not moved past it; two calls in millisecond 1000 give 1000 and 1001. It is synchronized so
     * concurrent callers cannot get the same value.
     */
    private static synchronized long nextDocTime() {
        lastDocTime = Math.max(System.currentTimeMillis(), lastDocTime + 1);
        return lastDocTime;
    }

    /**
     * Writes one answer map to the activity-log collection and records the outcome on the local
     * row. counter 0 marks the write that carries the completion work.
     */
    public final void uploadGameAnswerResponse(Map<String, Object> responses, int counter, GameAnswerResponseDB gameAnswerResponseDB) {
        System.out.println("tmarlow updateAsyncDataToFirestore");
        // The document id is the kid id plus the current milliseconds, raised past the previous
        // id's milliseconds when needed, so two writes for one kid never share an id.
        Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS).document(responses.get("KID_ID") + "_" + nextDocTime())
                .set(responses)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        System.out.println("tmarlow DocumentSnapshot successfully written!");
                        // On success the row becomes SYNCED, the same status
                        // fetchGameAnswerResponseData gives to rows it copies down.
                        gameAnswerResponseDB.status = GameAnswerResponseDB.SYNCED;
                        GameAnswerResponseDB.update(gameAnswerResponseDB);
                        // Runs the same completion steps as the empty case in
                        // syncGameAnswerResponseUnsyncData, minus the toast.
                        if (counter == 0) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                }
                            });
                            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CAApplication.getApplication());
                            if (isTeacher) {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA", localBroadcastManager);
                            } else {
                                CommonHelpers.sendBroadcastAction("SYNC_DATA_PARENT", localBroadcastManager);
                            }
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("tmarlow Error writing document");
                        CAUtility.printStackTrace(e);
                        // On failure the row returns to NOT_SYNCED. An error toast appears only
                        // when the failed write is the one given 0 and the user is a teacher.
                        gameAnswerResponseDB.status = GameAnswerResponseDB.NOT_SYNCED;
                        GameAnswerResponseDB.update(gameAnswerResponseDB);
                        if (counter == 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    if (isTeacher) {
                                        CAUtility.showToast("saveKidsActivityData Error");
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Listens to the activity-log collection, filtered to the levels of all saved cohorts. It
     * copies any log whose UNIQUE_ID is not yet stored into the local answer table.
     */
    public final void fetchGameAnswerResponseData() {


        System.out.println("tmarlow fetchGameAnswerResponseData1");
        Query collectionReference = Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS);
        try {
            // The cohort object comes from preferences, so this reads whatever fetchCohortLevels
            // saved last.
            JSONObject data = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            System.out.println("tmarlow fetchGameAnswerResponseData1 obj:" + data.toString());
            // Gathers the level of every class in every cohort, "NA" included. Cohorts entered
            // only by fetchKidsData contribute nothing, because their levels array is empty.
            Iterator<String> keys = data.keys();
            List<String> levels = new ArrayList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray jsonArray = data.getJSONObject(key).getJSONArray("levels");
                for (int i = 0; i < jsonArray.length(); i++) {
                    levels.add(jsonArray.getJSONObject(i).get("level").toString());
                }
            }

            // Passing the list through a HashSet drops duplicates but also loses the order, so
            // which levels survive the cut below is not fixed.
            Set<String> set = new HashSet<>();
            set.addAll(levels);
            levels.clear();
            levels.addAll(set);

            // whereIn is given at most ten values; with 13 distinct levels, the last three in set
            // order are dropped.
            while (levels.size() > 10) {
                levels.remove(levels.size() - 1);
            }

            System.out.println("tmarlow fetchGameAnswerResponseData1 list:" + levels);


            // If parsing fails or whereIn rejects the list, the catch leaves the query as the
            // whole collection.
            collectionReference = collectionReference.whereIn("LEVEL", levels);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Each call replaces the earlier log listener, since fetchCohortLevels can call this
        // again.
        if (fetchGameAnswerResponseData1Registration != null) {
            fetchGameAnswerResponseData1Registration.remove();
        }

        fetchGameAnswerResponseData1Registration = collectionReference.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("Brightleaf", "listen:error", e);
                    return;
                }

                // The local table is read once per event, and each log is matched against it by
                // UNIQUE_ID, ignoring case.
                ArrayList<GameAnswerResponseDB> responseDBS = GameAnswerResponseDB.getAll();
                // Only ADDED changes are stored. The first event reports every matching document
                // as added, so the initial load fills the table and later events add new logs,
                // while modified and removed logs are only logged.
                for (DocumentChange dc : value.getDocumentChanges()) {
                    switch (dc.getType()) {
                        case ADDED:
                            System.out.println("tmarlow new data:" + dc.getDocument().getData());
                            try {
                                Map<String, Object> data = dc.getDocument().getData();
                                // Logs without UNIQUE_ID are ignored, since that field is the only
                                // key checked against the table.
                                if (data.containsKey("UNIQUE_ID")) {
                                    System.out.println("tmarlow fetchGameAnswerResponseData1 data:" + data.toString());
                                    boolean isfound = false;
                                    GameAnswerResponseDB gameAnswerResponseDB = new GameAnswerResponseDB();
                                    for (int i = 0; i < responseDBS.size(); i++) {
                                        if (responseDBS.get(i).uniqueId.equalsIgnoreCase(data.get("UNIQUE_ID").toString())) {
                                            isfound = true;
                                            break;
                                        }
                                    }
                                    if (!isfound) {
                                        // Numeric fields come back as Objects and are parsed from
                                        // their text. A missing field or non-numeric text throws,
                                        // and the catch skips only that log.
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
                                        // Stored as SYNCED, the same status a successful upload
                                        // sets.
                                        gameAnswerResponseDB.status = GameAnswerResponseDB.SYNCED;
                                        GameAnswerResponseDB.addResponse(gameAnswerResponseDB);
                                    }


                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            break;
                        case MODIFIED:
                            Log.d("Brightleaf", "Modified city: " + dc.getDocument().getData());
                            break;
                        case REMOVED:
                            Log.d("Brightleaf", "Removed city: " + dc.getDocument().getData());
                            break;
                    }
                }
                // The activity is told after every event, even when nothing new was stored.
                try {
                    if (!CAUtility.isActivityDestroyed(activity)) {
                        ((AssesmentForKidsListActivityFirestore) activity).onDataSynced();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        });
    }
}
