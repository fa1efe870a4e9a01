/*
 * Turns the result of a document lookup task into a DocumentSnapshot for the owning Transaction. A
 * failed task rethrows its own exception. Otherwise the result list must hold exactly one
 * MaybeDocument, which becomes a snapshot of the found Document or, for a NoDocument, a snapshot
 * built from its key. Any other count or type fails through Assert.fail.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.MaybeDocument;
import com.google.firebase.firestore.model.NoDocument;
import com.google.firebase.firestore.util.Assert;

import java.util.List;

public final class DocumentLookupContinuation implements Continuation {
    public final Transaction transaction;

    @Override
    public Object then(Task task) throws Exception {
        Transaction transaction = this.transaction;
        // The task state is checked before getResult() is read, so the task's own exception
        // reaches the caller unchanged.
        if (!task.isSuccessful()) {
            throw task.getException();
        }
        List result = (List) task.getResult();
        // A list with zero entries or with two or more entries is rejected; no entry is picked
        // from a longer list.
        if (result.size() != 1) {
            throw Assert.fail("Mismatch in docs returned from document lookup.");
        }
        MaybeDocument document = (MaybeDocument) result.get(0);
        DocumentSnapshot snapshot;
        if (document instanceof Document) {
            snapshot = DocumentSnapshot.a(transaction.b, (Document) document, false, false);
        } else {
            if (!(document instanceof NoDocument)) {
                throw Assert.fail(CommonHelpers.newBuilder("BatchGetDocumentsRequest returned unexpected document type: ")
                        .append(document.getClass().getCanonicalName()).toString());
            }
            // A missing document still yields a snapshot rather than null, built from the key
            // alone.
            snapshot = DocumentSnapshot.a(transaction.b, document.getKey(), false, false);
        }
        return snapshot;
    }

    public DocumentLookupContinuation(Transaction transaction) {
        this.transaction = transaction;
    }
}
