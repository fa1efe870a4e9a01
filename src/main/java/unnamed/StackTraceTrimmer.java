/*
 * Stack trace filter that limits a trace to maxDepth frames; a trace already short enough is
 * returned as the same array, not a copy.
 */
package unnamed;

public class StackTraceTrimmer implements StackTraceFilter {
    public final int maxDepth;

    public StackTraceTrimmer(int maxDepth2) {
        this.maxDepth = maxDepth2;
    }

    // Keeps frames from both ends of a trace longer than maxDepth.
    @Override
    public StackTraceElement[] filter(StackTraceElement[] fullStacktrace) {
        if (fullStacktrace.length <= this.maxDepth) {
            return fullStacktrace;
        }
        // With maxDepth 5 and 10 frames, frontDepth is 2 and backDepth is 3, so frames 0-2 and
        // then 8-9 are kept; an odd maxDepth keeps the extra frame from the start.
        int frontDepth = this.maxDepth / 2;
        int backDepth = this.maxDepth - frontDepth;
        StackTraceElement[] smallerTrace = new StackTraceElement[this.maxDepth];
        System.arraycopy(fullStacktrace, 0, smallerTrace, 0, backDepth);
        System.arraycopy(fullStacktrace, fullStacktrace.length - frontDepth, smallerTrace, backDepth, frontDepth);
        return smallerTrace;
    }
}
