package unnamed;

import android.database.Cursor;
import android.net.Uri;

/**
 * Supplies a Cursor for a URI. Implementations decide how the query is done.
 */
public interface UriCursorQuery {
    /**
     * This function should return the cursor for the given URI
     */
    Cursor query(Uri uri);
}
