/*
 * Static helpers for timing, null-or-empty strings, precomputing char matchers, looking up enums
 * by name, compact number formatting and regex compilation. Regex compilation goes through the
 * shared patternCompiler, which compilePattern casts to JdkPatternCompiler; that compiler wraps
 * java.util.regex.Pattern in a JdkPattern.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.CharMatcher;
import com.google.common.base.Enums;
import com.google.common.base.JdkPattern;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/*
 * Methods factored out so that they can be emulated differently in GWT.
 */
@GwtCompatible(emulated = true)
public final class Platform {

    static {
        Logger.getLogger(Platform.class.getName());
    }

    /**
     * Calls {@link System#nanoTime()}.
     */
    public static long nanoTime() {
        return System.nanoTime();
    }

    public static boolean isNullOrEmpty(@NullableDecl String string) {
        return string == null || string.isEmpty();
    }

    public static String nullToEmpty(@NullableDecl String string) {
        return (string == null) ? "" : string;
    }

    public static CharMatcher precomputeCharMatcher(CharMatcher matcher) {
        return matcher.a();
    }

    public static <T extends Enum<T>> Optional<T> getEnumIfPresent(Class<T> enumClass, String value) {
        WeakReference<? extends Enum<?>> ref = Enums.a(enumClass).get(value);
        // A name missing from the enum's lookup map gives Optional.absent(). A present one is read
        // through its weak reference and cast to enumClass.
        return ref == null ? Optional.<T>absent() : Optional.of(enumClass.cast(ref.get()));
    }

    public static String formatCompact(double value) {
        // Gives four significant digits in the root locale, so output does not vary with the
        // device's locale. Examples: 1234.5678 gives 1235, 3.14159 gives 3.142, and 0.000012345
        // gives 1.235e-05.
        return String.format(Locale.ROOT, "%.4g", value);
    }

    public static CompiledPattern compilePattern(String pattern) {
        // A null pattern fails here with NullPointerException. Invalid syntax throws
        // PatternSyntaxException from Pattern.compile.
        Preconditions.checkNotNull(pattern);
        return ((JdkPatternCompiler) patternCompiler).compile(pattern);
    }

    public static final class JdkPatternCompiler
            implements GwtIncompatibleMarker {
        public JdkPatternCompiler() {
        }

        public CompiledPattern compile(String pattern) {
            return new JdkPattern(Pattern.compile(pattern));
        }
    }

    /**
     * Declared as the marker type, but compilePattern casts it back to JdkPatternCompiler, so it
     * must stay that kind.
     */
    public static final GwtIncompatibleMarker patternCompiler
            = new JdkPatternCompiler();
}
