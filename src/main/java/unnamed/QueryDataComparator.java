/*
 * Singleton comparator that orders DocumentKeyIndex entries by index, using the document key only
 * to break ties.
 */
package unnamed;

import com.google.firebase.firestore.util.Util;

import java.util.Comparator;

public final class QueryDataComparator implements Comparator {
  public static final QueryDataComparator instance = new QueryDataComparator();

  @Override
  public int compare(Object obj1, Object obj2) {
    DocumentKeyIndex entry1 = (DocumentKeyIndex) obj1;
    DocumentKeyIndex entry2 = (DocumentKeyIndex) obj2;
    int result = Util.compareIntegers(entry1.index, entry2.index);
    // Indexes 2 and 5 give a negative result at once, while two entries with index 3 are ordered
    // by key.
    if (result == 0) {
      return entry1.key.compareTo(entry2.key);
    }
    return result;
  }
}
