/*
 * Firebase component factory, used through its shared singleton instance, that builds a
 * DefaultUserAgentPublisher from the container's set of LibraryVersionEntry components and the
 * global library version registrar.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;

public final class UserAgentPublisherFactory implements ComponentFactory {

  public static final UserAgentPublisherFactory instance = new UserAgentPublisherFactory();

  @Override
  public Object create(ComponentContainer container) {
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersionEntry.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
