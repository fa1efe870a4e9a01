package unnamed;

import java.io.File;

/*
 * FileCheck interface which always returns true.
 * */

public final class AlwaysAcceptFileCheck implements com.google.android.play.core.internal.ak {
  @Override
  public final boolean a(Object args, File sourceFile, File targetFile) {
    return true;
  }
}
