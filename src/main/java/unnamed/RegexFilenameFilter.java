/*
 * File-name filter that accepts a name only when the whole name matches the pattern and ignores
 * the directory, so "a.*" accepts "abc" but not "xabc".
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFilenameFilter implements FilenameFilter {
    public final Pattern pattern;

    public RegexFilenameFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return pattern.matcher(filename).matches();
    }
}
