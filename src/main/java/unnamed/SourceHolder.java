/*
 * Wraps a CrashReportBuilder as a CrashlyticsExceptionHandler.ExceptionHandlerDelegate, holding it
 * in source.
 */
package unnamed;

public class SourceHolder implements CrashlyticsExceptionHandler.ExceptionHandlerDelegate {

    public final CrashReportBuilder source;

    public SourceHolder(CrashReportBuilder source) {
        this.source = source;
    }
}
