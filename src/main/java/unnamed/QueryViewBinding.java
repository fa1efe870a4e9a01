package unnamed;

import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.core.View;

/** Data object to store a query with its related view. */
public final class QueryViewBinding {
  /**
   * Holds a query with its position and view; all three are fixed at construction.
   */
  public final Query query;
  public final int position;
  public final View view;

  public QueryViewBinding(Query query, int position, View queryView) {
    this.query = query;
    this.position = position;
    this.view = queryView;
  }
}
