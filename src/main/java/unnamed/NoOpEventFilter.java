/*
 * SessionEventFilter that answers false for every event, so no event it is asked about gets
 * logged.
 */
package unnamed;

import com.crashlytics.android.answers.SessionEvent;

public class NoOpEventFilter implements SessionEventFilter {

    @Override
    public boolean shouldLogEvent(SessionEvent event) {
        return false;
    }
}
