/*
 * Indexes event subscribers by event type for one EventBus and finds the subscribers an event
 * should reach. findSubscribers gets a listener's one-parameter @Subscribe methods from
 * subscriberMethodsCache and wraps each one in an EventSubscriber keyed by its parameter type.
 * subscriberIterator expands the event's class to all its supertypes through supertypesCache and
 * chains the sets stored for them in subscribersByType. Both caches are static with weak keys, so
 * every registry shares them and they do not keep classes alive on their own.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.reflect.TypeToken;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.j2objc.annotations.Weak;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class EventSubscriberRegistry {
    /**
     * All registered event subscribers, indexed by event type.
     *
     * <p>The {@link CopyOnWriteArraySet} values make it easy and relatively lightweight to get an
     * immutable snapshot of all current subscribers to an event without any locking.
     */
    public final ConcurrentMap<Class<?>, CopyOnWriteArraySet<EventSubscriber>> subscribersByType =
            Maps.newConcurrentMap();

    /**
     * The event bus this registry belongs to.
     */
    @Weak
    public final EventBus eventBus;

    public EventSubscriberRegistry(EventBus eventBus) {
        this.eventBus = Preconditions.checkNotNull(eventBus);
    }

    /**
     * Returns all subscribers for the given listener grouped by the type of event they subscribe to.
     */
    public final Multimap<Class<?>, EventSubscriber> findSubscribers(Object listener) {
        Multimap<Class<?>, EventSubscriber> methodsInListener = HashMultimap.create();
        Class<?> clazz = listener.getClass();
        for (Method method : subscriberMethodsCache.getUnchecked(clazz)) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            // Index 0 is always present, because getAnnotatedMethods rejects any method without
            // exactly one parameter.
            Class<?> eventType = parameterTypes[0];
            // Methods marked @AllowConcurrentEvents get a plain EventSubscriber; all other methods
            // get the SynchronizedEventSubscriber variant.
            methodsInListener.put(
                    eventType,
                    method.getAnnotation(AllowConcurrentEvents.class) != null
                            ? new EventSubscriber(eventBus, listener, method)
                            : new EventSubscriber.SynchronizedEventSubscriber(eventBus, listener, method));
        }
        return methodsInListener;
    }

    /**
     * Global cache of subscriber methods.
     */
    public static final LoadingCache<Class<?>, ImmutableList<Method>> subscriberMethodsCache =
            CacheBuilder.newBuilder()
                    .weakKeys()
                    .build(
                            new CacheLoader<Class<?>, ImmutableList<Method>>() {
                                @Override
                                public ImmutableList<Method> load(Class<?> concreteClass) throws Exception {
                                    return getAnnotatedMethods(concreteClass);
                                }
                            });

    /**
     * Cache of event type supertypes.
     */
    public static final LoadingCache<Class<?>, ImmutableSet<Class<?>>> supertypesCache =
            CacheBuilder.newBuilder()
                    .weakKeys()
                    .build(
                            new CacheLoader<Class<?>, ImmutableSet<Class<?>>>() {
                                @Override
                                public ImmutableSet<Class<?>> load(Class<?> cls) {
                                    // rawTypes() covers the class, its superclasses and its
                                    // interfaces, so a String event also reaches subscribers of
                                    // Object, CharSequence and Serializable.
                                    return ImmutableSet.copyOf(TypeToken.of(cls).getTypes().rawTypes());
                                }
                            });

    /**
     * Returns an iterator over the subscribers registered for the event's class or any of its
     * supertypes.
     *
     * <p>The {@link CopyOnWriteArraySet} values make it easy and relatively lightweight to get an
     * immutable snapshot of all current subscribers without any locking.
     */
    public Iterator<EventSubscriber> subscriberIterator(Object event) {
        Class<?> dispatchToSubscribersFor = event.getClass();

        ImmutableSet<Class<?>> eventTypes;
        try {
            eventTypes = supertypesCache.getUnchecked(dispatchToSubscribersFor);
        } catch (UncheckedExecutionException e) {
            // Loader failures arrive wrapped. The cause is rethrown as is when it is unchecked,
            // and wrapped in a RuntimeException otherwise.
            throw Throwables.propagate(e.getCause());
        }

        List<Iterator<EventSubscriber>> subscriberIterators = Lists.newArrayListWithCapacity(eventTypes.size());

        for (Class<?> eventType : eventTypes) {
            // Types with no stored set are skipped, so an event with no registrations for its
            // class or any supertype yields an empty iterator.
            CopyOnWriteArraySet<EventSubscriber> eventSubscribers = subscribersByType.get(eventType);
            if (eventSubscribers != null) {
                // eager no-copy snapshot
                subscriberIterators.add(eventSubscribers.iterator());
            }
        }

        // Subscribers come type by type, so one registered under two matching types appears once
        // for each type.
        return Iterators.concat(subscriberIterators.iterator());
    }

    /**
     * Returns the @Subscribe methods declared on the class and its supertypes, one per name and
     * parameter list.
     */
    public static ImmutableList<Method> getAnnotatedMethods(Class<?> clazz) {
        // Scanning every supertype lets @Subscribe methods declared on superclasses and interfaces
        // count for the concrete class.
        Set<? extends Class<?>> supertypes = TypeToken.of(clazz).getTypes().rawTypes();
        Map<MethodIdentifier, Method> identifiers = Maps.newHashMap();
        for (Class<?> supertype : supertypes) {
            for (Method method : supertype.getDeclaredMethods()) {
                // Synthetic methods, such as compiler-generated bridge methods, are excluded even
                // when they carry the annotation.
                if (method.isAnnotationPresent(Subscribe.class) && !method.isSynthetic()) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // A @Subscribe method with zero or two parameters fails the whole scan. When
                    // the scan runs inside the cache loader, getUnchecked surfaces this as an
                    // UncheckedExecutionException.
                    Preconditions.checkArgument(
                            parameterTypes.length == 1,
                            "Method %s has @Subscribe annotation but has %s parameters."
                                    + "Subscriber methods must have exactly 1 parameter.",
                            method,
                            parameterTypes.length);

                    MethodIdentifier ident = new MethodIdentifier(method);
                    // The first method seen for a name and parameter list wins, and later ones
                    // with the same signature are dropped; which one comes first depends on the
                    // iteration order of rawTypes().
                    if (!identifiers.containsKey(ident)) {
                        identifiers.put(ident, method);
                    }
                }
            }
        }
        return ImmutableList.copyOf(identifiers.values());
    }

    /**
     * Matches methods across classes by name and exact parameter types only, ignoring the
     * declaring class and the return type; for example, handle(String) on a class and on its
     * interface give equal keys.
     */
    public static final class MethodIdentifier {

        public final String name;
        public final List<Class<?>> parameterTypes;

        public MethodIdentifier(Method method) {
            this.name = method.getName();
            // Arrays.asList gives element-wise equals and hashCode, which a raw array would not.
            this.parameterTypes = Arrays.asList(method.getParameterTypes());
        }

        @Override
        public boolean equals(@NullableDecl Object o) {
            if (o instanceof MethodIdentifier) {
                MethodIdentifier ident = (MethodIdentifier) o;
                return name.equals(ident.name) && parameterTypes.equals(ident.parameterTypes);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name, parameterTypes);
        }
    }
}
