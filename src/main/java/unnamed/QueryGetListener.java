/*
 * Turns a Firestore snapshot listener into a one-shot get: the first event settles queryTask, and
 * the listener removes its own registration, which it obtains by blocking on registrationTask. The
 * caller must complete registrationTask with the registration returned when this listener was
 * attached, or onEvent waits. With Source.SERVER, a snapshot served from cache is reported as an
 * UNAVAILABLE failure rather than a result.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.util.Assert;

import java.util.concurrent.ExecutionException;

/**
 * An event listener that listens for the first query update and removes its registration after it is received.
 * The query result is delivered through a Task, which resolves once the first snapshot is received.
 */
public final class QueryGetListener implements EventListener<QuerySnapshot> {
  public final TaskCompletionSource<QuerySnapshot> queryTask;
  public final TaskCompletionSource<ListenerRegistration> registrationTask;
  public final Source source;

  public QueryGetListener(
      TaskCompletionSource<QuerySnapshot> queryTask,
      TaskCompletionSource<ListenerRegistration> registrationTask,
      Source source) {
    this.queryTask = queryTask;
    this.registrationTask = registrationTask;
    this.source = source;
  }

  @Override
  public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
    // A listener error fails the query task directly, without waiting for or removing the
    // registration.
    if (e != null) {
      queryTask.setException(e);
      return;
    }

    try {
      // Remove query first before resolving task.
      Tasks.await(registrationTask.getTask()).remove();

      // A cache-backed snapshot is accepted for every source except SERVER.
      if (value.getMetadata().isFromCache() && source == Source.SERVER) {
        queryTask.setException(
            new FirebaseFirestoreException(
                "Failed to get documents from server. (However, these documents may exist "
                    + "in the local cache. Run again without setting source to SERVER to "
                    + "retrieve the cached documents.)",
                FirebaseFirestoreException.Code.UNAVAILABLE));
      } else {
        queryTask.setResult(value);
      }
    } catch (ExecutionException e1) {
      throw Assert.fail(e1, "Failed to register a listener for a query result");
    } catch (InterruptedException e1) {
      // Restores the interrupt flag before rethrowing so code further up the thread can still see
      // the interruption.
      Thread.currentThread().interrupt();
      throw Assert.fail(e1, "Failed to register a listener for a query result");
    }
  }
}
