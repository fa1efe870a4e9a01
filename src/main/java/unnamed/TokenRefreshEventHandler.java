/*
 * On each event, locks the stored FirebaseInstanceId.a object, calls its a(), and when that is
 * true passes its enclosing instance to FirebaseInstanceId.a.
 */
package unnamed;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.iid.FirebaseInstanceId;

public final class TokenRefreshEventHandler
  implements EventHandler
{
  public final FirebaseInstanceId.a instanceId;
  
  public TokenRefreshEventHandler(FirebaseInstanceId.a instanceId)
  {
    this.instanceId = instanceId;
  }
  
  @Override
  public final void handle(Event event)
  {
    FirebaseInstanceId.a current = instanceId;
    // The check and the call run under the object's lock, so concurrent events cannot interleave
    // between them.
    synchronized (current)
    {
      if (current.a()) {
        FirebaseInstanceId.a(current.this$0);
      }
      return;
    }
  }
}
