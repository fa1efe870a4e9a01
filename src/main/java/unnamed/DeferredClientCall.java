/*
 * Stands in for a gRPC client call that may not exist yet. The real call is placed in the single
 * shared slot calls[0] once it opens, and readyTask completes with it. Most methods reach the call
 * through delegate, which requires the slot to be filled, but halfClose may arrive early and is
 * then deferred until readyTask succeeds.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.util.Assert;

import io.grpc.ClientCall;
import io.grpc.ForwardingClientCall;

public class DeferredClientCall extends ForwardingClientCall {
    /**
     * A one-element array so the creator can fill in the real call after this object already
     * exists.
     */
    public final ClientCall[] calls;
    public final CallProvider owner;
    public final Task readyTask;

    public DeferredClientCall(CallProvider owner, ClientCall[] clientCalls, Task task) {
        this.owner = owner;
        this.calls = clientCalls;
        this.readyTask = task;
    }

    @Override // io.grpc.ForwardingClientCall
    public ClientCall delegate() {
        // Fails hard instead of returning null if any forwarded method runs before calls[0] is
        // set.
        Assert.hardAssert(this.calls[0] != null, "ClientCall used before onOpen() callback");
        return this.calls[0];
    }

    @Override // io.grpc.ForwardingClientCall, io.grpc.ClientCall
    public void halfClose() {
        if (this.calls[0] == null) {
            // the real call is not open yet; half-close it once it becomes available
            this.readyTask.addOnSuccessListener(this.owner.queue.getExecutor(), (OnSuccessListener<ClientCall>) ClientCall::halfClose);
        } else {
            super.halfClose();
        }
    }
}
