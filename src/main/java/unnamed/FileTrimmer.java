/*
 * Caps how many files a directory holds by deleting files in the order a caller's comparator gives
 * until the limit is met. The overload without a filter accepts every file name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class FileTrimmer {
    public static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return true;
        }
    };

    public static int trimFiles(File dir, int maxFiles, Comparator<File> comparator) {
        return trimFiles(dir, ACCEPT_ALL, maxFiles, comparator);
    }

    // Deletes files in comparator order until at most maxFiles remain; returns the number kept.
    public static int trimFiles(File dir, FilenameFilter filter, int maxFiles, Comparator<File> comparator) {
        // listFiles returns null when dir is not a readable directory, and that case returns 0
        // without deleting anything.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return 0;
        }
        int numRetained = files.length;
        // Files that sort first are deleted first, so the comparator decides which files survive;
        // for example, 5 files with maxFiles 3 delete the first two sorted files and return 3.
        Arrays.sort(files, comparator);
        for (File f : files) {
            if (numRetained <= maxFiles) {
                break;
            }
            f.delete();
            numRetained--;
        }
        return numRetained;
    }
}
