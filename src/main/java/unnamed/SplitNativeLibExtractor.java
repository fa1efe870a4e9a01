/*
 * Visitor that adds every visited native library file of a split to a shared set, whether or not
 * it exists yet. When the file is missing, it logs the split id, library name, APK path, zip entry
 * and target path. It then extracts that entry from the split's zip into the file.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public final class SplitNativeLibExtractor implements NativeLibraryVisitor {
   public final Set nativeLibFiles;
   public final SplitInfo split;
   public final ZipFile zipFile;

   public SplitNativeLibExtractor(Set nativeLibFiles, SplitInfo split, ZipFile zipFile) {
      this.nativeLibFiles = nativeLibFiles;
      this.split = split;
      this.zipFile = zipFile;
   }

   @Override
   public final void visit(com.google.android.play.core.splitcompat.l entry, File file, boolean alreadyExists) throws IOException {
      this.nativeLibFiles.add(file);
      if(!alreadyExists) {
         Log.i("SplitCompat", String.format("NativeLibraryExtractor: split '%s' has native library '%s' that does not exist; extracting from '%s!%s' to '%s'", new Object[]{((SplitApkInfo)this.split).splitId, entry.a, ((SplitApkInfo)this.split).apkFile.getAbsolutePath(), entry.b.getName(), file.getAbsolutePath()}));
         com.google.android.play.core.splitcompat.d.a(this.zipFile, entry.b, file);
      }
   }
}
