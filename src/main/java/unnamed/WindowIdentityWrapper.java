/*
 * From API 18, identifies a window by a view's WindowId, so wrappers built from views in the same
 * window are equal and hash alike.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowId;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WindowIdentityWrapper implements WindowIdentity {

    public final WindowId mWindowId;

    public WindowIdentityWrapper(@NonNull View view) {
        mWindowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is delegated to WindowId.equals, and hashCode uses the same WindowId to stay
        // consistent with it.
        return o instanceof WindowIdentityWrapper
                && ((WindowIdentityWrapper) o).mWindowId.equals(mWindowId);
    }

    @Override
    public int hashCode() {
        return mWindowId.hashCode();
    }
}
