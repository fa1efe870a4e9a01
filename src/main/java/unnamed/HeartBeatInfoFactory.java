/*
 * Firebase component factory that builds a DefaultHeartBeatInfo from the Context in the component
 * container; the shared INSTANCE holds no state.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;

public final class HeartBeatInfoFactory implements ComponentFactory {

  public static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

  @Override
  public Object create(ComponentContainer container) {
    return new DefaultHeartBeatInfo(container.get(Context.class));
  }
}
