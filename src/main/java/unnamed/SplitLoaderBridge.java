/*
 * Adapter for the split loader interface. The four-argument a installs a single split file's code
 * as a "zip" dex. The set form installs several dex files into the class loader using a
 * PathElementsReflector.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class SplitLoaderBridge implements com.google.android.play.core.internal.ad {
   @Override
   public final boolean a(ClassLoader classLoader, File file, File otherFile, boolean flag) {
      return ExtraDexInstaller.installZipDex(classLoader, file, otherFile, flag, "zip");
   }

   @Override
   public final void a(ClassLoader classLoader, Set<File> files) {
      ExtraDexInstaller.installExtraDexes(classLoader, files, new PathElementsReflector());
   }
}
