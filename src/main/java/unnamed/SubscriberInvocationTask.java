/*
 * Runnable that delivers one event to one subscriber method.
 */
package unnamed;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;

import java.lang.reflect.InvocationTargetException;

/** {@link EventSubscriber} invocation task. */
public class SubscriberInvocationTask implements Runnable {
  public final EventSubscriber owner;
  public final Object event;

  public SubscriberInvocationTask(EventSubscriber owner, Object event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    try {
      owner.invokeSubscriberMethod(event);
    } catch (InvocationTargetException e) {
      EventBus bus = owner.bus;
      bus
          .a(
              e.getCause(),
              new SubscriberExceptionContext(
                  owner.bus, event,
                  owner.target, owner.method));
    }
  }
}
