/*
 * Resolves components eagerly by asking the provider lookups that subclasses define and then
 * unwrapping the value they supply.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

import java.util.Set;

/**
 * Base functionality for a {@link ComponentContainer}.
 */
public abstract class AbstractComponentContainer implements ComponentContainer {

  @Override
  public <T> T get(Class<T> anInterface) {
    Provider<T> provider = getProvider(anInterface);
    // A missing provider yields null rather than an exception.
    return provider == null ? null : provider.get();
  }

  @Override
  public <T> Set<T> setOf(Class<T> anInterface) {
    // Unlike get, this expects setOfProvider to return a provider and unwraps it directly.
    return setOfProvider(anInterface).get();
  }
}
