/*
 * A Guava Function that maps a Cursor positioned on a row to the value that source.decode builds
 * from the row's first column, read as a blob, and the stored index.
 */
package unnamed;

import android.database.Cursor;

import com.google.common.base.Function;

public final class CursorBlobMapper implements Function {

    public final BlobReader source;
    public final int index;

    public Object apply(Object obj) {
        return source.decode(index, ((Cursor) obj).getBlob(0));
    }

    public CursorBlobMapper(BlobReader source, int index) {
        this.source = source;
        this.index = index;
    }
}
