/*
 * OkHttp task that acknowledges a received SETTINGS frame on a framed connection by writing the
 * ack through the reader's enclosing connection; an IOException while writing is ignored.
 */
package unnamed;

import com.squareup.okhttp.internal.NamedRunnable;
import com.squareup.okhttp.internal.framed.FramedConnection;
import com.squareup.okhttp.internal.framed.Settings;

import java.io.IOException;

public class SettingsAckTask extends NamedRunnable {
    public final FramedConnection.Reader connection;
    public final Settings settings;

    public SettingsAckTask(FramedConnection.Reader connection, String format, Object[] args, Settings settings) {
        // The format and args give the thread its name while execute runs.
        super(format, args);
        this.connection = connection;
        this.settings = settings;
    }

    @Override public void execute() {
        try {
            connection.this$0.frameWriter.ackSettings(settings);
        } catch (IOException ignored) {
        }
    }
}
