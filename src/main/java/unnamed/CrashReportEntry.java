/*
 * Pairs a crash log message with its Crashlytics report in two final fields.
 */
package unnamed;

import com.crashlytics.android.core.Report;

public class CrashReportEntry {
    /**
     * Crash log message.
     */
    public final String message;

    /*
     * Crash report contents.
     */
    public final Report report;

    public CrashReportEntry(final String message, final Report report) {
        this.message = message;
        this.report = report;
    }
}
