/*
 * Key that pairs a non-null name with a timestamp; two keys are equal only when both the timestamp
 * and the name match, and the hash uses the same two fields, so equal keys hash alike.
 */
package unnamed;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;

public final class NameTimestampKey {
   public final String name;
   public final long timestamp;

   @VisibleForTesting
   public NameTimestampKey(String name, long timestamp) {
      // A null name is rejected here, which lets equals call name.equals without a null check.
      this.name = Preconditions.checkNotNull(name);
      this.timestamp = timestamp;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof NameTimestampKey)) {
         return false;
      } else {
         NameTimestampKey key = (NameTimestampKey)other;
         return this.timestamp == key.timestamp && this.name.equals(key.name);
      }
   }

   @Override
   public final int hashCode() {
      return Objects.hashCode(new Object[]{this.name, this.timestamp});
   }
}
