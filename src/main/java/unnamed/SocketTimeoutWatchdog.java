/*
 * Enforces a socket's read and write deadlines with okio's AsyncTimeout. When a deadline passes,
 * timedOut closes the socket, so the blocked I/O fails; newTimeoutException supplies the
 * SocketTimeoutException that is reported.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import javax.annotation.Nullable;

import okio.AsyncTimeout;
import okio.Okio;

/** Watch a socket and close it if the socket takes too long to write or read data to it. */
public final class SocketTimeoutWatchdog extends AsyncTimeout {
    public final Socket socket;

    public SocketTimeoutWatchdog(Socket socket) {
        this.socket = socket;
    }

    @Override public IOException newTimeoutException(@Nullable IOException cause) {
        // The message is always "timeout", and a non-null cause is chained so the underlying
        // failure stays visible.
        InterruptedIOException e = new SocketTimeoutException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /**
     * Close failures are only logged, since the socket is being abandoned anyway. An
     * AssertionError is swallowed only when Okio identifies it as the Android getsockname error;
     * any other one is rethrown.
     */
    @Override public void timedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            Okio.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            if (!Okio.isAndroidGetsocknameError(e)) throw e;
            Okio.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
