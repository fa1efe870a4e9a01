/*
 * When run, wraps a new CrashReportBuilder.Job together with the host and submits the result back
 * to that same host.
 */
package unnamed;

public class DataLoadRunnable implements Runnable {
    public final CrashReportBuilder host;

    public DataLoadRunnable(CrashReportBuilder host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.submit(CrashReportBuilder.wrap(host, new CrashReportBuilder.Job()));
    }
}
