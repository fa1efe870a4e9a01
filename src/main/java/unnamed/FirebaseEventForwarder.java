/*
 * Filters measurement events by name and, for each name contained in the connector's a collection,
 * sends a bundle to the connector's b listener.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.internal.zzc;
import com.google.firebase.analytics.connector.internal.zzd;

/**
 * A {@link AppMeasurement.OnEventListener} that forwards the events whose names the
 * {@link zzc} instance listens for.
 */
public final class FirebaseEventForwarder implements AppMeasurement.OnEventListener {

  public final zzc connector;

  public FirebaseEventForwarder(zzc connector) {
    this.connector = connector;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long creationTimestampMillis) {
    // Events whose names are not in connector.a are dropped, and origin, params and timestamp are
    // never forwarded.
    if (!connector.a.contains(name)) return;
    Bundle bundle = new Bundle();
    // The name goes through zzd.zze before it is stored under the "events" key, and the message is
    // sent with type 2.
    bundle.putString("events", zzd.zze(name));
    connector.b.onMessageTriggered(2, bundle);
  }
}
