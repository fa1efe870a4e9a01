/*
 * Firebase component factory that returns a new Registrar.a built from the container's
 * FirebaseInstanceId instance.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Registrar;

public final class RegistrarFactory implements ComponentFactory {
  /**
   * The factory holds no state, so this single shared instance serves every call.
   */
  public static final ComponentFactory INSTANCE = new RegistrarFactory();

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new Registrar.a(componentContainer.get(FirebaseInstanceId.class));
  }
}
