/*
 * A Runnable that finds every media browser connection belonging to one remote user and passes
 * each of them, with the parent id and options, to connection.a. Several matching records are all
 * notified, and when none match nothing is done.
 */
package unnamed;

import android.os.Bundle;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.MediaSessionManager;

public class ChildrenChangedNotifier implements Runnable {

    public final MediaBrowserServiceCompat.g connection;
    public final MediaSessionManager.RemoteUserInfo info;
    public final String parentId;
    public final Bundle options;

    @Override
    public void run() {
        for(int i = 0; i < connection.this$0.mConnections.size(); i++){
            MediaBrowserServiceCompat.ConnectionRecord connectionRecord = connection.this$0.mConnections.valueAt(i);
            // Records are matched by browserInfo equality, not by position or key in the map.
            if(connectionRecord.browserInfo.equals(info)){
                connection.a(connectionRecord, parentId, options);
            }
        }
    }

    public ChildrenChangedNotifier(MediaBrowserServiceCompat.g connection, MediaSessionManager.RemoteUserInfo info, String parentId, Bundle options)
    {
        this.connection = connection;
        this.info = info;
        this.parentId = parentId;
        this.options = options;
    }
}
