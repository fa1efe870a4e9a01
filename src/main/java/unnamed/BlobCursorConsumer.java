/*
 * Stores the first column of the current cursor row as a ByteString on the shared reader,
 * replacing any earlier value.
 */
package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;
import com.google.protobuf.ByteString;

public final class BlobCursorConsumer implements Consumer {
    public final BlobReader reader;

    public BlobCursorConsumer(BlobReader blobReader) {
        this.reader = blobReader;
    }

    @Override // com.google.firebase.firestore.util.Consumer
    public void accept(Object obj) {
        // The cast assumes only Cursors are passed in; copyFrom copies the bytes out of the
        // cursor's array.
        this.reader.blob = ByteString.copyFrom(((Cursor) obj).getBlob(0));
    }
}
