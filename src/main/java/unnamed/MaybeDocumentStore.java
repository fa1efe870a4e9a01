/*
 * Declares a store of maybe-documents keyed by DocumentKey: add one with its commit version,
 * remove one by key, look up one or many, and fetch the documents matching a Query since a read
 * time.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.MaybeDocument;
import com.google.firebase.firestore.model.SnapshotVersion;

import java.util.Map;

public interface MaybeDocumentStore {
  void addDocument(MaybeDocument maybeDocument, SnapshotVersion commitVersion);

  void removeDocument(DocumentKey docKey);

  /**
   * The annotation allows null here, so callers must check the result.
   */
  @Nullable
  MaybeDocument getMaybeDocument(DocumentKey docKey);

  Map<DocumentKey, MaybeDocument> getAll(Iterable<DocumentKey> docKeys);

  ImmutableSortedMap<DocumentKey, Document> getDocumentsMatching(
      Query query, SnapshotVersion sinceReadTime);
}
