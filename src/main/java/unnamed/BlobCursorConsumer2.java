/*
 * Consumer adapter for cursor rows: for each cursor it receives, it reads the blob in column 0,
 * decodes it through the local target store and passes the decoded object to the wrapped consumer.
 */
package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;

public final class BlobCursorConsumer2 implements Consumer
{

    public BlobCursorConsumer2(LocalTargetStore localTargetStore, Consumer consumer) {
        this.converter = localTargetStore;
        this.delegate = consumer;
    }

    @Override
    public void accept(Object cursor) {
        LocalTargetStore localTargetStore = this.converter;
        Consumer consumer = this.delegate;
        Cursor underlyingCursor = (Cursor) cursor;
        // Only column 0 is read, so the query feeding this consumer must put the encoded blob
        // first.
        consumer.accept(localTargetStore.decode(underlyingCursor.getBlob(0)));
    }

    public final LocalTargetStore converter;
    public final Consumer delegate;
}
