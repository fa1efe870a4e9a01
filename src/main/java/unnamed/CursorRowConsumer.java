package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;

import java.util.List;
import java.util.Set;

/**
 * Reads an id and a blob from each cursor row, skipping ids that were already seen.
 */
public final class CursorRowConsumer implements Consumer {
    public final BlobReader reader;
    public final Set seen;
    public final List results;

    @Override
    public void accept(Object o) {
        Cursor row = (Cursor) o;
        // Column 0 is the batch id and column 1 its blob.
        int batchId = row.getInt(0);
        // Only the first row for each id is read. Since seen is shared, ids recorded by earlier
        // uses are also skipped.
        if (!seen.contains(batchId)) {
            seen.add(batchId);
            results.add(reader.readBlob(batchId, row.getBlob(1)));
        }
    }

    public CursorRowConsumer(BlobReader reader, Set seen, List results) {
        this.reader = reader;
        this.seen = seen;
        this.results = results;
    }
}
