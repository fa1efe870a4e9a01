/*
 * Task that unbinds a service once: when helper.k is set it logs, calls unbindService on helper.a
 * with helper.j, then resets e, k and j, so a repeat run does nothing.
 */
package unnamed;

public final class ServiceUnbindTask extends com.google.android.play.core.internal.r {
  public final com.google.android.play.core.internal.q helper;

  public ServiceUnbindTask(com.google.android.play.core.internal.q helper) {
    this.helper = helper;
  }

  @Override
  public final void a() {
    if (helper.k != null) {
      helper.b.a("Unbind from service.");
      helper.a.unbindService(helper.j);
      com.google.android.play.core.internal.q helper2 = helper;
      helper2.e = false;
      helper2.k = null;
      helper2.j = null;
    }
  }
}
