/*
 * Receives user values. The first value completes the task source, and each later one is queued on
 * the async queue as a user-change task for the client.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.Assert;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Listener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UserValueListener implements Listener<User> {
  public final AtomicBoolean fulfilled;
  public final FirestoreClient client;
  public final TaskCompletionSource<User> taskSource;
  public final AsyncQueue queue;

  public UserValueListener(
      final FirestoreClient client,
      final AtomicBoolean fulfilled,
      final TaskCompletionSource<User> taskSource,
      final AsyncQueue queue) {
    this.client = client;
    this.fulfilled = fulfilled;
    this.taskSource = taskSource;
    this.queue = queue;
  }

  @Override
  public void onValue(User value) {
    // compareAndSet lets exactly one call win even if values arrive concurrently. The flag is
    // passed in, so its state may be shared with the creator of this listener.
    if (fulfilled.compareAndSet(false, true)) {
      // The task must not have been completed some other way before the first value arrives.
      Assert.hardAssert(!taskSource.getTask().isComplete(), "Already fulfilled first user task");
      taskSource.setResult(value);
    } else {
      // Later values change the user through the queue rather than on the calling thread.
      queue.enqueueAndForget(new FirestoreUserChangeTask(client, value));
    }
  }
}
