/*
 * Named task that tells the connection's push observer a pushed stream was reset with the given
 * error code, then removes that stream's pending push request. The removal holds the connection's
 * monitor, which guards currentPushRequests.
 */
package unnamed;

import com.squareup.okhttp.internal.NamedRunnable;
import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.FramedConnection;

public class FramedResetTask extends NamedRunnable {
  public final FramedConnection connection;
  public final int streamId;
  public final ErrorCode errorCode;

  public FramedResetTask(FramedConnection connection, String format, Object[] args, int streamId, ErrorCode errorCode) {
    super(format, args);
    this.connection = connection;
    this.streamId = streamId;
    this.errorCode = errorCode;
  }

  @Override public void execute() {
    connection.pushObserver.onReset(streamId, errorCode);
    synchronized (connection) {
      connection.currentPushRequests.remove(streamId);
    }
  }
}
