/*
 * Installs extra dex files and native library directories into a class loader through
 * DexPathListHelper and the ad interface. One a overload delegates to installExtraDexes with a new
 * PathElementsReflector. The other delegates to installZipDex with the "zip" extension.
 */
package unnamed;

import com.google.android.play.core.internal.aa;
import com.google.android.play.core.internal.ad;
import com.google.android.play.core.internal.aq;
import com.google.android.play.core.internal.az;
import com.google.android.play.core.internal.bh;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExtraDexInstaller implements ad {

    // Adds the parent directories of the given files to the class loader's native library path
    public static void installExtraDexes(ClassLoader dexClassLoader, Set<File> set, aq pathElementsReflector) {
        // An empty set returns before the path list is read or changed.
        if (set.isEmpty()) {
            return;
        }
        // Several files in one directory give a single parent, because the set removes duplicates.
        Set<File> hashSet = new HashSet();
        for (File parentFile : set) {
            hashSet.add(parentFile.getParentFile());
        }
        Object pathList = DexPathListHelper.getPathList(dexClassLoader);
        List list = (List) az.a(pathList, "nativeLibraryDirectories", List.class).a();
        // Directories already in the list are removed first, so the list gains only new entries.
        hashSet.removeAll(list);
        // The list is extended before the element build below, so these directories stay added
        // even when that build fails and the error is thrown.
        list.addAll(hashSet);
        ArrayList arrayList = new ArrayList();
        Object[] pathElements = pathElementsReflector.a(pathList, new ArrayList(hashSet), null, arrayList);
        // The element array is stored under nativeLibraryPathElements only when no errors were
        // collected. Otherwise each collected entry is passed to bh.a with the new error, and that
        // error is thrown.
        if (arrayList.isEmpty()) {
            az.b(pathList, "nativeLibraryPathElements", Object.class).b(pathElements);
            return;
        }
        aa error = new aa("Error in makePathElements");
        for (Object next : arrayList) {
            bh.a(error, (IOException) next);
        }
        throw error;
    }

    public static boolean installZipDex(ClassLoader classLoader, File dexFile, File optimizedDirectory, boolean verify, String extension) {
        // Each call supplies a fresh ElementsExtractor and OptimizedPathChecker together with the
        // given extension.
        return DexPathListHelper.installDex(classLoader, dexFile, optimizedDirectory, verify, new ElementsExtractor(), extension, new OptimizedPathChecker());
    }

    @Override
    public final void a(ClassLoader classLoader, Set<File> set) {
        installExtraDexes(classLoader, set, new PathElementsReflector());
    }

    @Override
    public final boolean a(ClassLoader classLoader, File dexFile, File optimizedDirectory, boolean verify) {
        return installZipDex(classLoader, dexFile, optimizedDirectory, verify, "zip");
    }
}
