package com.SyleNex.app;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.Connectivity;
import com.SyleNex.database.DatabaseInterface;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to provide Session tracking feature in the app
 * Initialize {@link SessionTracker#getSessionTracker(Context)} preferably in all the activities
 * If needed add {@link #addApplicationEventListener(ApplicationEventListener)}
 */
public final class SessionTracker {
    /**
     * Single shared instance, created on the first getSessionTracker call and reused afterwards.
     */
    public static SessionTracker instance;
    public Context appContext;
    public Set<ApplicationEventListener> listeners = new HashSet<ApplicationEventListener>();
    public long sessionStart = -1;
    public long sessionEnd = -1;
    public boolean resumed;
    public long resumeTime = -1;
    public long pauseTime = -1;
    public Class<?> currentClass;

    /**
     * Timer that ends the session if no activity is resumed shortly after a pause
     */
    public Timer stopTimer;

    /**
     * Callback interface to do specific operation on application
     * start and stop events.
     */
    public interface ApplicationEventListener {
        public void onStart();

        public void onStop();
    }

    public SessionTracker(Context context) {
        // Holds the application context so the shared instance does not keep an activity alive.
        appContext = context.getApplicationContext();
    }

    public static SessionTracker getSessionTracker(Context context) {
        if (instance == null) {
            instance = new SessionTracker(context);
        }
        return instance;
    }

    public void addApplicationEventListener(ApplicationEventListener listener) {
        listeners.add(listener);
    }

    public boolean isSessionOn() {
        // A value of -1 marks a time as unset, so a session is on only while it has started and
        // not yet ended.
        return sessionStart > 0 && sessionEnd == -1;
    }

    // This method to be called from onPause of activities
    public synchronized void onPause(Class<?> clazz) {
        // Restart the session end timer
        try {
            // Pause time is kept only when the paused class is the last one resumed; otherwise
            // both times go back to -1.
            if (currentClass != null && clazz.getName().equals(currentClass.getName())) {
                Calendar calendar = Calendar.getInstance();
                pauseTime = calendar.getTimeInMillis();
            } else {
                resumeTime = -1;
                pauseTime = -1;
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        // The session ends after 1000 ms unless onResume sets resumed back to true first.
        resumed = false;
        stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (SessionTracker.this) {
                // End the session only if the application has not been resumed
                // and the session has not already been ended
                if (!resumed && sessionEnd == -1) {
                    sessionEnd = Calendar.getInstance().getTimeInMillis();

                    // Slide data is read and then removed, so it is stored with exactly one
                    // session. It falls back to "[]" when nothing was saved.
                    String slideData = Preferences.get(appContext, "SLIDE_DATA", "[]");
                    NetworkInfo networkInfo = Connectivity.getNetworkInfo(appContext);
                    String networkInfoString = "offline";
                    if (networkInfo != null) {
                        networkInfoString = networkInfo.toString();
                    }
                    Preferences.remove(appContext, "SLIDE_DATA");

                    try {
                        DatabaseInterface dbHelper = new DatabaseInterface(appContext);
                        // Duration is end minus start, for example 10000 and 70000 give 60000 ms.
                        dbHelper.addSession(sessionStart, sessionStart, sessionEnd, sessionEnd - sessionStart, slideData, networkInfoString);
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e);

                    }
                    // Resetting to -1 makes the next onResume start a new session.
                    sessionStart = -1;
                    sessionEnd = -1;
                    resumed = false;
                    stopTimer = null;
                    // Notify the stop
                    for (ApplicationEventListener listener : listeners) {
                        if (listener != null) {
                            // Listeners get onStop on the timer's background thread, not the main
                            // thread.
                            listener.onStop();
                        }
                    }
                }
                }
            }
        }, 1000);
    }

    // This method to be called from onResume of activities
    public synchronized void onResume(Class<?> clazz) {
        try {
            if (currentClass == null || !clazz.getName().equals(currentClass.getName())) {
                currentClass = clazz;
            }
            Calendar calendar = Calendar.getInstance();
            resumeTime = calendar.getTimeInMillis();
            Log.i("logTracker", currentClass.getSimpleName());
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {

                CAUtility.printStackTrace(e);
            }
        }

        // On resume if no session has been started, start it
        if (sessionStart == -1) {
            // A session starts on the first resume while none is running. Earlier sessions are
            // synced before listeners get onStart.
            sessionStart = Calendar.getInstance().getTimeInMillis();
            // Sync all previous sessions
            new DatabaseInterface(appContext).syncSessions();
            // Notify the start
            for (ApplicationEventListener listener : listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }

        // Stop the timer if somehow it is active
        if (stopTimer != null) {
            // resumed is set true as well as cancelling, so a pending task that still runs does
            // not end the session.
            resumed = true;
            stopTimer.cancel();
            stopTimer = null;
        }
    }

    public void removeApplicationEventListener(ApplicationEventListener listener) {
        listeners.remove(listener);
    }
}
