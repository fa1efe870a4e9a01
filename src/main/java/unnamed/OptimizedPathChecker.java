package unnamed;

import java.io.File;

public final class OptimizedPathChecker implements com.google.android.play.core.internal.ak {
    @Override // com.google.android.play.core.internal.ak
    public final boolean a(Object dexPathList, File file, File optimizedDirectory) {
        // Passes the class of dexPathList, the name optimizedPathFor and both File arguments, then
        // converts the result with Helpers.toBoolean.
        return Helpers.toBoolean(com.google.android.play.core.internal.az.a(dexPathList.getClass(), "optimizedPathFor", String.class,
                File.class, file, File.class, optimizedDirectory));
    }
}
