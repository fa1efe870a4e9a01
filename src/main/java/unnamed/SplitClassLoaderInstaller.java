/*
 * Forwards both a overloads to ClassLoaderPatcher: a file set goes to installExtraDexes, while two
 * files and a flag go to installZipDex, whose boolean is returned.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class SplitClassLoaderInstaller implements com.google.android.play.core.internal.ad {
    @Override
    public final void a(ClassLoader classLoader, Set<File> set) {
        ClassLoaderPatcher.installExtraDexes(classLoader, set);
    }

    @Override
    public final boolean a(ClassLoader classLoader, File file, File file2, boolean z) {
        return ClassLoaderPatcher.installZipDex(classLoader, file, file2, z);
    }
}
