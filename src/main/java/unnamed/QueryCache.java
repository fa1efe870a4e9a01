/*
 * Storage contract for query targets: cached query data looked up by target, the document keys
 * matching each target id, the highest target id in use and the last remote snapshot version.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.firebase.database.collection.ImmutableSortedSet;
import com.google.firebase.firestore.core.Target;
import com.google.firebase.firestore.local.QueryData;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.SnapshotVersion;

public interface QueryCache {
  /**
   * Returns null when no query data is stored for the target.
   */
  @Nullable
  QueryData getQueryData(Target target);

  void addQueryData(QueryData queryData);

  void removeQueryData(QueryData queryData);

  void addMatchingKeys(ImmutableSortedSet<DocumentKey> keys, int targetId);

  void removeMatchingKeys(ImmutableSortedSet<DocumentKey> keys, int targetId);

  int getHighestTargetId();

  SnapshotVersion getLastRemoteSnapshotVersion();

  void setLastRemoteSnapshotVersion(SnapshotVersion snapshotVersion);

  ImmutableSortedSet<DocumentKey> getMatchingKeysForTargetId(int targetId);
}
