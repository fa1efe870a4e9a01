/*
 * Client builder that Google Play services uses to create the dynamic links API client.
 * buildClient constructs zzd from the context, the looper, the client settings, the
 * connection-callbacks listener and the connection-failure listener.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.firebase.dynamiclinks.internal.zzd;

public final class FirebaseDynamicLinksClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context,
                                      Looper looper,
                                      ClientSettings clientSettings,
                                      Object options,
                                      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                      GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    // The options argument is not passed on, so any options attached to the Api have no effect on
    // the created client.
    return new zzd(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }
}
