package unnamed;

import com.google.firebase.firestore.model.DocumentKey;

import java.util.Comparator;

/**
 * A document key paired with an integer, with two comparators for ordering such pairs.
 */
public class DocumentKeyIndex {

    public final DocumentKey key;
    /**
     * Both fields are final and set only in the constructor, so a pair never changes once made.
     */
    public final int index;

    public static final Comparator<DocumentKeyIndex> keyComparator = DocumentKeyComparator.instance;
    public static final Comparator<DocumentKeyIndex> indexComparator = QueryDataComparator.instance;

    public DocumentKeyIndex(DocumentKey key, int index) {
        this.key = key;
        this.index = index;
    }
}
