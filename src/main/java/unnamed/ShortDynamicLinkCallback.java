/*
 * Completes a short dynamic link task. When the service answers, zza passes the status and
 * response to TaskUtil, which sets the stored TaskCompletionSource's result on success or fails it
 * with an ApiException built from the status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.internal.zzo;

/** Callback for the short link creation. */
public final class ShortDynamicLinkCallback extends ResultCallbackBase {
    public final TaskCompletionSource<ShortDynamicLink> completionSource;

    public ShortDynamicLinkCallback(TaskCompletionSource<ShortDynamicLink> completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zza(Status status, zzo response) {
        TaskUtil.setResultOrApiException(status, response, completionSource);
    }
}
