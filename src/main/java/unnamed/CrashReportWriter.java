/*
 * Holds the session-app fields given at construction and, when asked to write, passes them to
 * CrashlyticsReportWriter.writeSessionApp. It adds the API key from the session's app data and the
 * session's unity version, both read at write time rather than at construction.
 */
package unnamed;

import com.crashlytics.android.core.CodedOutputStream;

public class CrashReportWriter implements CrashReportBuilder.ReportWriter
{
    public final String sessionId;
    public final String appIdentifier;
    public final String versionCode;
    public final String versionName;
    public final int platform;
    public final CrashReportBuilder session;
    
    public CrashReportWriter(final CrashReportBuilder session, final String sessionId, final String appIdentifier, final String versionCode, final String versionName, final int platform) {
        this.session = session;
        this.sessionId = sessionId;
        this.appIdentifier = appIdentifier;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.platform = platform;
    }
    
    @Override
    public void writeTo(final CodedOutputStream codedOutputStream) throws Exception {
        // Argument order must match writeSessionApp's parameters, since several are adjacent
        // Strings that the compiler cannot tell apart.
        CrashlyticsReportWriter.writeSessionApp(codedOutputStream, this.sessionId, this.session.appData.apiKey, this.appIdentifier, this.versionCode, this.versionName, this.platform, this.session.unityVersion);
    }
}
