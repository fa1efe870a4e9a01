/*
 * Adapts query-level view snapshots to document-level snapshots for one document reference. Errors
 * pass straight to the wrapped listener with a null value. Otherwise the view, which must hold at
 * most one document, becomes a snapshot built from the referenced document or, when that document
 * is absent, from the reference's key alone.
 */
package unnamed;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.core.ViewSnapshot;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.util.Assert;

public final class DocumentSnapshotListener implements EventListener<ViewSnapshot> {
  public final DocumentReference reference;
  public final EventListener<DocumentSnapshot> listener;

  public DocumentSnapshotListener(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
    this.reference = reference;
    this.listener = listener;
  }

  @Override
  public void onEvent(ViewSnapshot snapshot, FirebaseFirestoreException error) {
    if (error != null) {
      listener.onEvent(null, error);
      return;
    }

    // A call with neither an error nor a snapshot is treated as an internal failure.
    Assert.hardAssert(snapshot != null, "Got event without value or error set");
    Assert.hardAssert(
        snapshot.getDocuments().size() <= 1, "Too many documents returned on a document query");

    // The lookup uses the reference's key, and null means the document is not in this view.
    Document document = snapshot.getDocuments().getDocument(reference.key);

    DocumentSnapshot documentSnapshot;
    if (document != null) {
      // The last argument is true only when the view lists this document's key among its mutated
      // keys.
      documentSnapshot =
          DocumentSnapshot.a(
              reference.firestore,
              document,
              snapshot.isFromCache(),
              snapshot.getMutatedKeys().contains(document.getKey()));
    } else {
      // With no document, the snapshot is built from the key, and the mutation flag is always
      // false.
      documentSnapshot =
          DocumentSnapshot.a(
              reference.firestore, reference.key, snapshot.isFromCache(), false);
    }
    listener.onEvent(documentSnapshot, null);
  }
}
