/*
 * Builds a Google API client with no options, passing zze.c, callbacks on the main looper and a
 * FirebaseExceptionMapper for failures, then hands the context to zzbo.zze once construction
 * succeeds.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.internal.icing.zzbo;
import com.google.firebase.FirebaseExceptionMapper;
import com.google.firebase.appindexing.internal.zze;

public final class AppIndexingClient extends GoogleApi<Api.ApiOptions.NoOptions> {

  /**
   * Client constructor.
   *
   * @param context the context to bind to
   */
  public AppIndexingClient(Context context) {
    super(
        context,
        zze.c,
        null,
        Looper.getMainLooper(),
        new FirebaseExceptionMapper());
    zzbo.zze(context);
  }
}
