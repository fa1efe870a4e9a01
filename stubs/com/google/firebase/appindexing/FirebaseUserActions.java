package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's user actions log (the library is not served): keeps the
 * actions started and not yet ended.
 */
public class FirebaseUserActions {
    public static FirebaseUserActions instance;
    public final List<Action> started = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    /**
     * Unlike the library, which logs the action with Google, this stub only keeps it in memory and
     * returns a task that is already complete.
     */
    public synchronized Task<Void> start(Action action) {
        started.add(action);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Action a = started.get(i);
            if (a.type.equals(action.type) && String.valueOf(a.url).equals(String.valueOf(action.url))) {
                started.remove(i);
                break;
            }
        }
        return Tasks.forResult(null);
    }
}
