package unnamed;

import androidx.annotation.GuardedBy;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Delivers events to handlers on the executor each one chose. Events published before drainQueue()
 * are held and then delivered in publish order.
 */
public class ExecutorEventPublisher implements Subscriber, Publisher {

    /**
     * Map of Event handlers by event type.
     */
    @GuardedBy("this")
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType =
            new HashMap<>();

    /**
     * Default executor used by {@link #subscribe(Class, EventHandler)}.
     */
    public final Executor executor;

    public ExecutorEventPublisher(Executor executor) {
        this.executor = executor;
    }

    /**
     * Events published before {@link #drainQueue()} is called.
     *
     * <p>The queue is set to null by {@link #drainQueue()}, after which events are no longer
     * queued.
     */
    @GuardedBy("this")
    public Queue<Event<?>> queue = new ArrayDeque<Event<?>>();

    /**
     * Returns the Set of Subscribers to dispatch the provided event to.
     */
    public final synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        // Matches the exact event type only; handlers registered for a supertype are not called.
        Map<EventHandler<Object>, Executor> handlers = handlersByType.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        } else {
            // This is the live view of a ConcurrentHashMap. Iterating it never throws
            // ConcurrentModificationException, but it may or may not reflect later subscribe or
            // unsubscribe calls.
            return handlers.entrySet();
        }
    }

    /**
     * If the queue has been drained, immediately dispatches the event to subscribers.
     *
     * <p>Otherwise adds the event to the queue to be dispatched later.
     */
    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Checked under the lock, so an event can never enter the queue after drainQueue has
            // taken it.
            if (queue != null) {
                queue.add(event);
                return;
            }
        }
        // Dispatch runs outside the lock, and each handler is handed to its own executor.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(new EventDispatchRunnable(entry, event));
        }
    }

    /**
     * Registers the {@link EventHandler handler} to receive events of type {@code type} on the
     * instance of {@link Executor}.
     */
    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor,
                                           EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);

        if (!handlersByType.containsKey(type)) {
            handlersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }

        // Subscribing the same handler again replaces its executor rather than adding a second
        // entry.
        handlersByType.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, executor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);

        // Unsubscribing from a type that has no handlers does nothing.
        if (!handlersByType.containsKey(type)) {
            return;
        }

        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlersByType.get(type);
        handlers.remove(handler);
        // Empty per-type maps are removed, so handlersByType only holds types that still have
        // handlers.
        if (handlers.isEmpty()) {
            handlersByType.remove(type);
        }
    }

    /**
     * Dispatches events that were queued so far.
     *
     * <p>Disables the queueing of events for future publishes and dispatches all currently queued
     * events.
     */
    public void drainQueue() {
        Queue<Event<?>> localQueue;

        synchronized (this) {
            if (queue != null) {
                // The queue is swapped out under the lock, and setting it to null makes later
                // publishes dispatch directly. A second call finds null and does nothing.
                localQueue = queue;
                queue = null;
            } else {
                localQueue = null;
            }
        }

        if (localQueue != null) {
            for (Event<?> event : localQueue) {
                // These calls now take the direct path. Events published concurrently by other
                // threads may be dispatched before older queued ones.
                publish(event);
            }
        }
    }
}
