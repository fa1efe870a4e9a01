/*
 * Creates the collection_parents table. Its composite primary key stores each (collection_id,
 * parent) pair once, and SQLite raises an error if the table already exists.
 */
package unnamed;

public final class CreateCollectionParentsTable implements Runnable {

    public final DatabaseHelper owner;

    public void run()
    {
        owner.db.execSQL("CREATE TABLE collection_parents (collection_id TEXT, parent TEXT, PRIMARY KEY(collection_id, parent))");
    }

    public CreateCollectionParentsTable(DatabaseHelper databasehelper1)
    {
        owner = databasehelper1;
    }
}
