/*
 * Broadcast receiver that passes each received context and intent straight to its listener's a
 * method.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.listener.a;

public final class ListenerBroadcastReceiver extends BroadcastReceiver {
    public final a listener;

    public ListenerBroadcastReceiver(a listener, byte marker) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.listener.a(context, intent);
    }
}
