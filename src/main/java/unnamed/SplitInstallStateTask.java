/*
 * Runnable that rebuilds a session update from a captured session state, substituting the stored
 * error and status codes. When run, it hands the update to the manager's a method.
 */
package unnamed;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.m;

public final class SplitInstallStateTask implements Runnable {

    public final m splitInstallManager;
    public final SplitInstallSessionState state;
    public final int errorCode;
    public final int statusCode;

    public SplitInstallStateTask(m manager, SplitInstallSessionState state, int errorCode, int statusCode) {
        this.splitInstallManager = manager;
        this.state = state;
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        // The session id, byte counts and remaining fields are read from the state at run time,
        // not at construction.
        this.splitInstallManager.a(new SessionStateUpdate(this.state.sessionId(), this.errorCode, this.statusCode, this.state.bytesDownloaded(), this.state.totalBytesToDownload(), this.state.a(), this.state.b(), this.state.resolutionIntent(), this.state.c()));
    }
}
