/*
 * Builds a FirebaseInstanceId from parts fetched out of the given container: the FirebaseApp, an
 * event Subscriber and a UserAgentPublisher, plus a zzai made from the app's application context
 * and two executors. The shared static instance is the factory to hand out, and each create call
 * needs a container that can supply all three types.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.zzai;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.concurrent.Executor;

public final class FirebaseInstanceIdFactory implements ComponentFactory {
    /**
     * The class holds no state, so one shared factory can serve every create call.
     */
    public static final ComponentFactory instance = new FirebaseInstanceIdFactory();

    @Override
    public final Object create(ComponentContainer container) {
        // The value read here is stored in a local and never used.
        Object ignored = FirebaseInstanceId.j;
        FirebaseApp app = container.get(FirebaseApp.class);
        Subscriber subscriber = container.get(Subscriber.class);
        UserAgentPublisher heartbeatInfo = container.get(UserAgentPublisher.class);
        Context applicationContext = app.getApplicationContext();
        zzai instanceIdInfo = new zzai(applicationContext);
        // createExecutor is called twice, once for each of the two executor arguments, in this
        // order.
        Executor executor = FirebaseIidExecutors.createExecutor();
        Executor secondExecutor = FirebaseIidExecutors.createExecutor();
        return new FirebaseInstanceId(app, instanceIdInfo, executor, secondExecutor, subscriber, heartbeatInfo);
    }
}
