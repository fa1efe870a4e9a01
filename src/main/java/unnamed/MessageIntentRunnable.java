/*
 * Runnable that passes the intent to the service's zzc method and then completes the task source
 * with a null result.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.zzc;

public final class MessageIntentRunnable implements Runnable {
    public final zzc service;
    public final Intent intent;
    public final TaskCompletionSource taskSource;

    public MessageIntentRunnable(zzc service, Intent intent, TaskCompletionSource taskSource) {
        this.service = service;
        this.intent = intent;
        this.taskSource = taskSource;
    }

    @Override
    public final void run() {

        zzc service = this.service;
        Intent intent = this.intent;
        TaskCompletionSource taskSource = this.taskSource;
        try {
            service.zzc(intent);
        } finally {
            taskSource.setResult(null);
        }

    }

}
