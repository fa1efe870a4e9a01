/*
 * Client builder that Google Play services uses to create the app indexing API client. buildClient
 * ignores the options argument and constructs zze with the context, looper, client settings and
 * both connection callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.firebase.appindexing.internal.zze;

public final class FirebaseAppIndexingClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context,
      Looper looper,
      ClientSettings clientSettings,
      Object options,
      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

    // Any options configured for the Api are dropped here.
    return new zze(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }
}
