/*
 * Runnable that runs one CREATE TABLE statement on the helper's db. Rows are keyed by their unique
 * TEXT path and hold their contents as a BLOB.
 */
package unnamed;

/**
 * Creates the 'remote_documents' table.
 */
public final class CreateRemoteDocumentsTable implements Runnable {
  public final DatabaseHelper helper;

  public CreateRemoteDocumentsTable(DatabaseHelper helper) {
    this.helper = helper;
  }

  @Override
  public void run() {
    helper
        .db
        .execSQL(
            "CREATE TABLE remote_documents "
                + "(path TEXT PRIMARY KEY, "
                + "contents BLOB)");
  }
}
