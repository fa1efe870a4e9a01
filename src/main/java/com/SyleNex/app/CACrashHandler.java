package com.SyleNex.app;

import android.content.Context;
import android.util.Log;

import com.SyleNex.common.CAUtility;

/**
 * Forwards uncaught exceptions to the previous default handler and logs their message.
 */
public class CACrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    public CACrashHandler(Context context) {
        context.getApplicationContext();
        // This must be read before this handler is set as the default. Otherwise it would hold
        // this instance and call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // With no previous handler, the exception is only logged below.
        if (defaultHandler != null) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            defaultHandler.uncaughtException(t, e);
        }

        // log the exception here to see what is causing the crash
        if (e != null && e.getMessage() != null) {
            Log.i("logTracker", e.getMessage());
        }
    }
}
