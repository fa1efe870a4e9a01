/*
 * Runnable that logs a warning naming the intent's action as taking too long, then calls finish on
 * the held PendingBroadcastFinisher.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

public final class ServiceTimeoutRunnable implements Runnable {

  public final PendingBroadcastFinisher service;

  public final Intent intent;

  public ServiceTimeoutRunnable(PendingBroadcastFinisher service, Intent intent) {
    this.service = service;
    this.intent = intent;
  }

  @Override
  public final void run() {
    String action = this.intent.getAction();
    Log.w("FirebaseInstanceId",
        "Service took too long to process intent: " + action + " App may get closed.");
    this.service.finish();
  }
}
