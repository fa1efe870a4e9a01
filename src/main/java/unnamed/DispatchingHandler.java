/*
 * Routes a crash report entry to one of two handlers by the ordinal of its report type, and tells
 * the caller whether the entry was taken.
 */
package unnamed;

public class DispatchingHandler implements ItemFilter {
    public final TypeZeroHandler primaryHandler;
    public final TypeOneHandler fallbackHandler;

    public DispatchingHandler(TypeZeroHandler primaryHandler, TypeOneHandler fallbackHandler) {
        this.primaryHandler = primaryHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public boolean accept(CrashReportEntry entry) {
        // Ordinal 0 goes to primaryHandler and 1 to fallbackHandler, each returning true; any
        // other type is left alone and returns false.
        int ordinal = entry.report.getType().ordinal();
        switch (ordinal) {
            case 0:
                primaryHandler.handle(entry);
                return true;
            case 1:
                fallbackHandler.handle(entry);
                return true;
            default:
                return false;
        }
    }
}
