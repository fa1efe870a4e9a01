package unnamed;

import java.io.File;
import java.util.Set;

/**
 * Adds extra dex files to a class loader.
 */
public final class ClassLoaderPatcher implements com.google.android.play.core.internal.ad {

    /**
     * Installs all secondary dex files specified in the source set of extra dex files. Each one will
     * be added as an element in the path of the class loader.
     */
    public static void installExtraDexes(ClassLoader loader, Set<File> extraDexFiles) {
        // Delegates the work, passing a DexFileLister to enumerate the files.
        ExtraDexInstaller.installExtraDexes(loader, extraDexFiles, new DexFileLister());
    }

    /**
     * Installs a dex file into the "path" elements of the class loader.
     */
    public static boolean installZipDex(final ClassLoader loader,
                                        final File dexFile,
                                        final File dexDir,
                                        final boolean directDexLoad) {
        // Passes "path" as the field whose element list is extended, and returns the helper's
        // result unchanged.
        return ClassLoaderPatchUtils.installDexFile(loader, dexFile,
            dexDir, directDexLoad,
            new ElementsExtractor(), "path",
            new PathElementFactory());
    }

    /**
     * Interface bridges that only forward to the static helpers above.
     */
    @Override
    public final void a(ClassLoader loader, Set<File> set) {
        installExtraDexes(loader, set);
    }

    @Override
    public final boolean a(ClassLoader loader, File file, File file2, boolean modeEnabled) {
        return installZipDex(loader, file, file2, modeEnabled);
    }
}
