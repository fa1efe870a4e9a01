/*
 * Contract for an object told about Firestore local reference changes: per document key, per
 * target given as QueryData, or in bulk from a ReferenceSet. It also has transaction start and
 * commit hooks and a current sequence number.
 */
package unnamed;

import com.google.firebase.firestore.local.QueryData;
import com.google.firebase.firestore.local.ReferenceSet;
import com.google.firebase.firestore.model.DocumentKey;

public interface LocalReferenceDelegate {

  void addReferences(ReferenceSet referenceSet);

  void removeTarget(QueryData queryData);

  void addReference(DocumentKey key);

  void removeReference(DocumentKey key);

  void removeMutationReference(DocumentKey key);

  void markPotentiallyOrphaned(DocumentKey key);

  void onTransactionStarted();

  void onTransactionCommitted();

  long currentSequenceNumber();
}
