/*
 * Tracks Glide load jobs by key in two separate maps, chosen by each job's onlyRetrieveFromCache
 * flag. As a result, a cache-only job and a normal job for the same key do not replace each other.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import java.util.HashMap;
import java.util.Map;

public final class KeyedRequestMap {
    public final Map<Key, LoadJob<?>> normalEntries = new HashMap();
    public final Map<Key, LoadJob<?>> alternateEntries = new HashMap();

    public final Map<Key, LoadJob<?>> getMap(boolean istoBeUsed) {
        return (!istoBeUsed) ? this.normalEntries : this.alternateEntries;
    }

    /**
     * Removes the entry only if the stored job is this one, so a newer job put under the same key
     * stays.
     */
    public void remove(Key key, LoadJob<?> job) {
        Map<Key, LoadJob<?>> map = getMap(job.onlyRetrieveFromCache);
        if (job.equals(map.get(key))) {
            map.remove(key);
        }
    }

    public void put(Key key, LoadJob<?> job) {
        getMap(job.onlyRetrieveFromCache).put(key, job);
    }
}
