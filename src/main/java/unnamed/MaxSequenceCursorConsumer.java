/*
 * Per-row callback that raises the reader's highestId to the integer in column 0 when it is
 * larger, leaving a running maximum across all rows.
 */
package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;

public final class MaxSequenceCursorConsumer implements Consumer {
    public final BlobReader counter;

    public MaxSequenceCursorConsumer(BlobReader blobReader) {
        this.counter = blobReader;
    }

    @Override // com.google.firebase.firestore.util.Consumer
    public void accept(Object obj) {
        BlobReader blobReader = this.counter;
        // For example, highestId 5 followed by rows 3, 9 and 7 ends at 9.
        blobReader.highestId = Math.max(blobReader.highestId, ((Cursor) obj).getInt(0));
    }
}
