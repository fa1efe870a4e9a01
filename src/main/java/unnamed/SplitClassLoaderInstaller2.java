/*
 * Implements both methods of the ad interface by delegation. The boolean one hands the loader and
 * directories to ClassLoaderPatchUtils.patchClassLoader with "path" and fixed helpers. The void
 * one passes the dex set to ClassLoaderPatcher.installExtraDexes.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class SplitClassLoaderInstaller2 implements com.google.android.play.core.internal.ad{

    @Override
    public final boolean a(ClassLoader classLoader, File dexDir, File optimizedDirectory, boolean sequenceOfDexName) {

        return ClassLoaderPatchUtils.patchClassLoader(classLoader, dexDir, optimizedDirectory, sequenceOfDexName, new ElementsExtractor(), "path", new AlwaysAcceptFileCheck());
    }

    @Override
    public final void a(ClassLoader classLoader, Set<File> dexFiles) {

        ClassLoaderPatcher.installExtraDexes(classLoader, dexFiles);
    }

}
