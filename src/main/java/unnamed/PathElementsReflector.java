/*
 * Builds path elements by handing dexPathList, the method name makePathElements and its argument
 * list to az.a.
 */
package unnamed;

import com.google.android.play.core.internal.aq;
import com.google.android.play.core.internal.az;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class PathElementsReflector implements aq {

  @Override
  public final Object[] a(Object dexPathList, List<File> files, File optimizedDirectory, List<IOException> suppressedExceptions) {
    // Each value follows its parameter class: List with files, File with null, List with
    // suppressedExceptions; Object[].class is the expected result type.
    return az.a(dexPathList, "makePathElements", Object[].class, List.class, files, File.class, null, List.class, suppressedExceptions);
  }
}
