/*
 * Declares one operation over an open ZipFile and a set of splitcompat l values, which may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public interface ZipFileExtractor {
    void installZipFiles(ZipFile dataFile, Set<com.google.android.play.core.splitcompat.l> extractionPaths) throws IOException;
}
