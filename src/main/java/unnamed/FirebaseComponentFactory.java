/*
 * Component factory that builds the analytics connector. It fetches the FirebaseApp, an Android
 * Context and an event Subscriber from the container and passes them to
 * AnalyticsConnectorImpl.getInstance. A single shared factory is exposed as INSTANCE.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.events.Subscriber;

public final class FirebaseComponentFactory implements ComponentFactory {
  public static final ComponentFactory INSTANCE = new FirebaseComponentFactory();

  @Override
  public final Object create(ComponentContainer container) {
    return AnalyticsConnectorImpl.getInstance(
        /* firebaseApp= */ container.get(FirebaseApp.class),
        /* context= */ container.get(Context.class),
        /* subscriber= */ container.get(Subscriber.class));
  }
}
