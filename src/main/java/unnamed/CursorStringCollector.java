package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;

import java.util.List;

/** Adds the string in column 0 of each given cursor row to a list. */
public final class CursorStringCollector implements Consumer<Cursor> {
  public final List<String> results;

  public CursorStringCollector(List<String> results) {
    this.results = results;
  }

  @Override
  public void accept(Cursor cursor) {
    // Reads only column 0; the cursor must already be positioned on a row.
    results.add(cursor.getString(0));
  }
}
