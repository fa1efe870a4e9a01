/*
 * Predicate that decides whether one crash report entry is accepted.
 */
package unnamed;

public interface ItemFilter {
    boolean accept(CrashReportEntry entry);
}
