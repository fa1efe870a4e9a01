/*
 * Crash-report writer that records the device's OS release, its codename and a rooted flag by
 * passing them to CrashlyticsReportWriter.writeSessionOs on the given output stream.
 */
package unnamed;

import android.os.Build;

import com.crashlytics.android.core.CodedOutputStream;

public class OsInfoWriter implements CrashReportBuilder.ReportWriter {
    public final boolean isRooted;

    public OsInfoWriter(CrashReportBuilder session, boolean isRooted) {
        this.isRooted = isRooted;
    }

    @Override
    public void writeTo(CodedOutputStream cos) throws Exception {
        // The Build values are read when the report is written, not when the writer is created.
        CrashlyticsReportWriter.writeSessionOs(
                cos, Build.VERSION.RELEASE, Build.VERSION.CODENAME, isRooted);
    }
}
