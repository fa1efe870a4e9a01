/*
 * Per-row callback for a cursor over the targets table. Each row's stored target proto is decoded,
 * its last limbo-free snapshot version is cleared, and the rebuilt proto is written back under the
 * same target id.
 */
package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.proto.Target;
import com.google.firebase.firestore.util.Assert;
import com.google.firebase.firestore.util.Consumer;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ClearLimboVersionConsumer implements Consumer {
    public final DatabaseHelper store;

    public ClearLimboVersionConsumer(DatabaseHelper databaseHelper) {
        this.store = databaseHelper;
    }

    @Override // com.google.firebase.firestore.util.Consumer
    public void accept(Object obj) {
        DatabaseHelper databaseHelper = this.store;
        Cursor cursor = (Cursor) obj;
        // The cursor must supply the target id in column 0 and the serialized Target proto in
        // column 1.
        int i = cursor.getInt(0);
        byte[] blob = cursor.getBlob(1);
        try {
            databaseHelper.db.execSQL("UPDATE targets SET target_proto = ? WHERE target_id = ?", new Object[]{((Target) Target.parseFrom(blob).toBuilder().clearLastLimboFreeSnapshotVersion().build()).toByteArray(), Integer.valueOf(i)});
        } catch (InvalidProtocolBufferException e) {
            // A blob that does not parse aborts through an assertion failure naming the target id,
            // instead of the row being skipped.
            throw Assert.fail("Failed to decode Query data for target %s", Integer.valueOf(i));
        }
    }
}
