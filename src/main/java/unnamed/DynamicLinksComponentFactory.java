package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.dynamiclinks.internal.zze;

/**
 * One stateless instance is shared through INSTANCE. Each create call builds a new zze from the
 * container's FirebaseApp and AnalyticsConnector.
 */
public final class DynamicLinksComponentFactory implements ComponentFactory {
  public static final ComponentFactory INSTANCE = new DynamicLinksComponentFactory();

  /**
   * Creates an instance of the component registered for this factory.
   *
   * @param container the container to provide access to other components
   * @return the created instance
   */
  @Override
  public final Object create(ComponentContainer container) {
    return new zze(
        container.get(FirebaseApp.class), container.get(AnalyticsConnector.class));
  }
}
