/*
 * Runnable that hands a list of mutations, together with a TaskCompletionSource, to the Firestore
 * client's sync engine by calling writeMutations. The write therefore happens on whichever thread
 * or executor runs this task, and the caller's Task is tied to the source passed along.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.FirestoreClient;

import java.util.List;

public final class WriteMutationsTask implements Runnable {
  public final FirestoreClient client;
  public final List mutations;
  public final TaskCompletionSource source;

  public WriteMutationsTask(FirestoreClient client, List mutations, TaskCompletionSource source) {
      this.client = client;
      this.mutations = mutations;
      this.source = source;
  }

  @Override
  public void run() {
      FirestoreClient client = this.client;
      List mutations = this.mutations;
      TaskCompletionSource source = this.source;
      client.syncEngine.writeMutations(mutations, source);
  }
}
