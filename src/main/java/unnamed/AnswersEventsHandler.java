/*
 * Event handler contract that adds four operations to FileRollOverManager: processing session
 * event builders, sending events, deleting all events, and applying analytics settings along with
 * a protocol-and-host override string.
 */
package unnamed;

import com.crashlytics.android.answers.SessionEvent;

import io.fabric.sdk.android.services.events.FileRollOverManager;
import io.fabric.sdk.android.services.settings.AnalyticsSettingsData;

public interface AnswersEventsHandler extends FileRollOverManager {
    public void processEvent(SessionEvent.b eventBuilder);
    public void sendEvents();
    public void deleteAllEvents();
    public void setAnalyticsSettings(AnalyticsSettingsData settingsData, String protocolAndHostOverride);
}
