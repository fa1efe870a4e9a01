package unnamed;

import java.io.File;

public final class OptimizedPathChecker implements com.google.android.play.core.internal.ak {
    @Override // com.google.android.play.core.internal.ak
    public final boolean a(Object dexPathList, File file, File optimizedDirectory) {
        // Passes the class of dexPathList, the name optimizedPathFor and both File arguments, then
        // checks whether a file exists at the returned path.
        return new File((String) com.google.android.play.core.internal.az.a(dexPathList.getClass(), "optimizedPathFor", String.class,
                File.class, file, File.class, optimizedDirectory)).exists();
    }
}
