/*
 * Rate-limits heartbeats to one per day for each tag by keeping the last accepted timestamp per
 * tag in a private preferences file. A lazily created, synchronized singleton shares that file,
 * and the global heartbeat is just one more tag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class HeartBeatController {
  private static final String GLOBAL_KEY = "fire-global";

  /**
   * 86,400,000 ms is 24 × 60 × 60 × 1000, one day.
   */
  private static final long HEART_BEAT_INTERVAL_MS = 86400000L;

  public static HeartBeatController instance;

  public final SharedPreferences preferences;

  public HeartBeatController(Context context) {
    this.preferences =
        context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  /**
   * Only the first call's context opens the preferences; contexts passed on later calls are
   * ignored.
   */
  public static synchronized HeartBeatController getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatController(context);
    }
    return instance;
  }

  /**
   * A tag seen for the first time is always accepted and stored; after that, the stored time is
   * replaced only when a heartbeat is accepted.
   */
  public synchronized boolean recordHeartBeat(String tag, long currentTimeInMillis) {
    if (preferences.contains(tag)) {
      long heartBeatTimestamp = preferences.getLong(tag, -1);

      // Example: stored 1,000 and a call at 86,401,000 differ by exactly the interval, so it
      // returns true; a call at 86,400,999 returns false and leaves the stored value alone.
      if (currentTimeInMillis - heartBeatTimestamp >= HEART_BEAT_INTERVAL_MS) {
        preferences.edit().putLong(tag, currentTimeInMillis).apply();
        return true;
      }

      return false;
    } else {
      preferences.edit().putLong(tag, currentTimeInMillis).apply();
      return true;
    }
  }

  public synchronized boolean recordGlobalHeartBeat(long currentTimeInMillis) {
    return recordHeartBeat(GLOBAL_KEY, currentTimeInMillis);
  }
}
