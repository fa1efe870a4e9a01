/*
 * Runnable that reports a change under one parent id to every record in the service's b map,
 * passing each record with the parent id and options to connection.a.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;

import java.util.Iterator;

public class NotifyChildrenChangedTask implements Runnable {
    public final MediaBrowserServiceCompat.g connection;
    public final String parentId;
    public final Bundle options;

    public NotifyChildrenChangedTask(MediaBrowserServiceCompat.g connection, String parentId, Bundle options) {
        this.connection = connection;
        this.parentId = parentId;
        this.options = options;
    }

    public void run() {
        // Keys are binders, and each record is fetched with a second lookup by key instead of
        // through an entry set.
        Iterator iterator = this.connection.this$0.b.keySet().iterator();

        while(iterator.hasNext()) {
            IBinder binder = (IBinder)iterator.next();
            MediaBrowserServiceCompat.e record = (MediaBrowserServiceCompat.e)this.connection.this$0.b.get(binder);
            this.connection.a(record, this.parentId, this.options);
        }

    }
}
