/*
 * Zip visitor that hands the split files found in a zip to the installer's static a method,
 * together with the report callback and a ZipCallback wrapping this visitor. The module names and
 * the loaded flag are stored but not read here; the ZipCallback can reach them through this
 * object.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class SplitZipVisitor implements ZipFileExtractor {
  public final com.google.android.play.core.splitcompat.d installer;
  public final ReportBase callback;
  public final Set moduleNames;
  public final AtomicBoolean loaded;

  public SplitZipVisitor(com.google.android.play.core.splitcompat.d installer, ReportBase callback, Set moduleNames,
      AtomicBoolean loaded) {
    this.installer = installer;
    this.callback = callback;
    this.moduleNames = moduleNames;
    this.loaded = loaded;
  }

  /**
   * Hands the split files to the installer.
   */
  @Override
  public final void installZipFiles(ZipFile zipFile, Set<com.google.android.play.core.splitcompat.l> files)
      throws IOException {
    com.google.android.play.core.splitcompat.d.a(installer, callback, files, new ZipCallback(this));
  }
}
