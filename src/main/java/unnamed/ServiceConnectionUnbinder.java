package unnamed;

/** A task that unlinks the bound service's death recipient and resets the connection state. */
public final class ServiceConnectionUnbinder extends com.google.android.play.core.internal.r {
  public final ServiceHolder serviceHolder;

  @Override
  public final void a() {
    com.google.android.play.core.internal.q connection = serviceHolder.connection;
    connection.b.a("unlinkToDeath");
    // Unlinks the death recipient while the binder reference is still set, since unlinking reads
    // it.
    connection.k.asBinder().unlinkToDeath(connection.i, 0);
    com.google.android.play.core.internal.q currentConnection = serviceHolder.connection;
    // The reference is cleared only after the unlink above has used it.
    currentConnection.k = null;
    currentConnection.e = false;
  }

  public ServiceConnectionUnbinder(final ServiceHolder serviceHolder) {
    this.serviceHolder = serviceHolder;
  }
}
