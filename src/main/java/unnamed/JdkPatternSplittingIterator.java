/*
 * Gives Splitter's splitting iterator its separator positions from the java.util.regex Matcher
 * inside a JdkMatcher. separatorStart runs find from the given index and returns the match start,
 * or -1 when no match remains. separatorEnd reads end() of that same match, so it is only valid
 * after a successful separatorStart.
 */
package unnamed;

import com.google.common.base.JdkPattern;
import com.google.common.base.Splitter;
import com.google.common.base.Splitter$c;

/**
 * Splitting iterator that finds separators with a JDK pattern matcher.
 */
public class JdkPatternSplittingIterator extends Splitter.SplittingIterator {

    public final CompatAbstractBase matcher;

    public JdkPatternSplittingIterator(
        Splitter$c strategy, Splitter splitter, CharSequence toSplit, CompatAbstractBase matcher) {
        super(splitter, toSplit);
        this.matcher = matcher;
    }

    @Override
    public int separatorEnd(int start) {
        return ((JdkPattern.JdkMatcher) matcher).matcher.end();
    }

    @Override
    public int separatorStart(int start) {
        return ((JdkPattern.JdkMatcher) matcher).matcher.find(start)
                ? ((JdkPattern.JdkMatcher) matcher).matcher.start() : -1;
    }
}
