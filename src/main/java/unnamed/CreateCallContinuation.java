/*
 * Continuation that runs once the channel task completes. It opens a new gRPC call for the stored
 * method with the provider's c as call options, and returns it wrapped in an already-completed
 * task.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.remote.GrpcCallProvider;

import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;

public final class CreateCallContinuation implements Continuation {
    public final GrpcCallProvider provider;
    public final MethodDescriptor method;

    public CreateCallContinuation(GrpcCallProvider grpcCallProvider, MethodDescriptor methodDescriptor) {
        this.provider = grpcCallProvider;
        this.method = methodDescriptor;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // getResult throws if the channel task failed, so the failure passes on to the
        // continuation's task instead of producing a call.
        return Tasks.forResult(((ManagedChannel) task.getResult()).newCall(this.method, this.provider.c));
    }
}
