/*
 * Handles completion of a Firestore query for assessment level data. On success it collects each
 * document's json field into one JSON object keyed by document id and stores it in preferences. It
 * then continues the sync with fetchTeacherData or fetchParentData, chosen by the service's
 * isTeacher flag. Result toasts go to the main thread and appear only for teachers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.SyncService.GameAnswerResponseSyncServiceForAssessment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Map;

import org.json.JSONObject;

public class LevelDataFetchListener implements OnCompleteListener<QuerySnapshot> {

    public final GameAnswerResponseSyncServiceForAssessment syncService;

    public LevelDataFetchListener(GameAnswerResponseSyncServiceForAssessment syncService) {
        this.syncService = syncService;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        System.out.println("rowan fetchLevelData:" + task.isSuccessful());
        if (task.isSuccessful()) {
            JSONObject levelDataJsonObject = new JSONObject();
            for (DocumentSnapshot document : task.getResult()) {
                Log.d("LearnApp", document.getId() + " => " + document.getData());
                if (document.exists()) {
                    System.out.println("rowan fetchLevelData:" + document.getData());
                    try {
                        Map<String, Object> levelData = document.getData();
                        // A document without a json field yields null, which JSONObject.put treats
                        // as removing that key rather than storing it.
                        levelDataJsonObject.put(document.getId(), levelData.get("json"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Saved even when no document matched, in which case the stored string is the empty
            // object "{}".
            Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", levelDataJsonObject.toString());
            // Posting to the main looper puts the toast on the UI thread, whichever thread
            // delivered the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (syncService.isTeacher) {
                        CAUtility.showToast("fetchLevelData Done");
                    }
                }
            });
            // The follow-up fetch starts only after the level data is saved; its exceptions are
            // printed, not rethrown.
            try {
                if (syncService.isTeacher) {
                    syncService.fetchTeacherData();

                } else {
                    syncService.fetchParentData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // On failure nothing is stored and no follow-up fetch starts; only the teacher error
            // toast is posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (syncService.isTeacher) {
                        CAUtility.showToast("fetchLevelData Error");
                    }
                }
            });

        }
    }
}
