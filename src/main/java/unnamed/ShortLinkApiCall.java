package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.dynamiclinks.internal.zzd;
import com.google.firebase.dynamiclinks.internal.zzm;

public final class ShortLinkApiCall extends TaskApiCall {
    public final Bundle extras;

    public ShortLinkApiCall(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public final void doExecute(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The client must be a zzd, or the cast throws ClassCastException.
        BaseGmsClient gmsClient = (zzd) client;
        DynamicLinksCallback callback = new DynamicLinksCallback(taskCompletionSource);
        Bundle bundle = this.extras;
        // A RemoteException from the service call is passed on, so the API framework fails the task
        // (or reconnects and retries on DeadObjectException).
        try {
            ((zzm) gmsClient.getService()).zza(callback, bundle);
        } catch (RemoteException e) {
            throw e;
        }
    }
}
