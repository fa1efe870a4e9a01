/*
 * Holds an intent and passes it to the target's zza method when the watched task completes,
 * without checking whether the task succeeded.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.zzc;

public final class IntentForwardListener implements OnCompleteListener {
    public final zzc target;
    public final Intent intent;

    public IntentForwardListener(zzc target, Intent intent) {
        this.target = target;
        this.intent = intent;
    }

    @Override
    public final void onComplete(Task task) {
        this.target.zza(this.intent);
    }
}
