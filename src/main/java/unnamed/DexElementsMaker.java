/*
 * Hands az.a the pathList target, the method name makeDexElements, an Object array return type and
 * type/value pairs for the dex files, a file and a list for suppressed IOExceptions. It returns
 * the Object array that az.a yields.
 */
package unnamed;

import com.google.android.play.core.internal.aj;
import com.google.android.play.core.internal.az;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class DexElementsMaker implements aj {

    @Override // com.google.android.play.core.internal.aj
    public final Object[] a(Object pathList, ArrayList<File> dexFiles, File file, ArrayList<IOException> suppressedExceptions) {
        return az.a(pathList, "makeDexElements", Object[].class, ArrayList.class, dexFiles, File.class, file, ArrayList.class, suppressedExceptions);
    }
}
