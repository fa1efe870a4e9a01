/*
 * Decides for each Crashlytics Answers session event whether that event should be logged.
 */
package unnamed;

import com.crashlytics.android.answers.SessionEvent;

public interface SessionEventFilter {
    boolean shouldLogEvent(SessionEvent event);
}
