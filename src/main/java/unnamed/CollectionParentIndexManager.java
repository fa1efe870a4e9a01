package unnamed;

import com.google.firebase.firestore.local.IndexManager;
import com.google.firebase.firestore.model.ResourcePath;
import com.google.firebase.firestore.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * An in-memory implementation of IndexManager.
 */
public class CollectionParentIndexManager implements IndexManager {

    public final CollectionParentIndex index = new CollectionParentIndex();

    @Override
    public void addToCollectionParentIndex(ResourcePath collectionPath) {
        index.addParent(collectionPath);
    }

    /**
     * Retrieves all parent locations containing the given collectionId, as a
     * List of ResourcePaths (e.g. a List containing 'messages/abc' and 'messages/xyx'
     * for collectionId 'messages'.
     */
    @Override
    public List<ResourcePath> getCollectionParents(String collectionId) {
        HashSet<ResourcePath> parentSet = index.parentsByCollection.get(collectionId);
        if (parentSet != null) {
            // Returns a copy, so callers cannot change the index. Order is unspecified, and an
            // unknown id gives an empty list.
            return new ArrayList<>(parentSet);
        }
        return Collections.emptyList();
    }

    /**
     * An in-memory index mapping collection ids to the full paths of parents of those collections.
     */
    public static class CollectionParentIndex {
        public final HashMap<String, HashSet<ResourcePath>> parentsByCollection = new HashMap<>();

        /**
         * Adds a collection to this Index.
         *
         * @param collectionPath the collection path to index, e.g. "cities".
         * @return whether the collection was added (false if it was a duplicate).
         */
        public boolean addParent(ResourcePath collectionPath) {
            // Collection paths have an odd segment count, e.g. "cities" (1) or
            // "cities/sf/landmarks" (3). A document path fails here.
            Assert.hardAssert(collectionPath.length() % 2 == 1, "Expected a collection path.");
            String collectionId = collectionPath.getLastSegment();
            // The stored parent drops the last segment, so "cities" is stored under the empty
            // path.
            collectionPath = collectionPath.popLast();

            HashSet<ResourcePath> parentSet = parentsByCollection.get(collectionId);
            if (parentSet == null) {
                parentSet = new HashSet<>();
                parentsByCollection.put(collectionId, parentSet);
            }
            // The HashSet keeps each parent once, and a repeat add returns false.
            return parentSet.add(collectionPath);
        }
    }
}
