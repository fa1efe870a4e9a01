/*
 * Sets a view's left, top, right and bottom in one call by invoking View's declared
 * setLeftTopRightBottom through reflection, for API 22 and up. The Method is cached in static
 * fields shared by all instances. If the lookup failed, calls do nothing.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.transition.ViewUtilsApi21;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(22)
public class ViewUtilsApi22Impl extends ViewUtilsApi21 {
    public static Method setLeftTopRightBottomMethod;
    public static boolean methodLookedUp;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // Look up the hidden method reflectively only once
        if (!methodLookedUp) {
            try {
                setLeftTopRightBottomMethod = View.class.getDeclaredMethod("setLeftTopRightBottom", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                setLeftTopRightBottomMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi22", "Failed to retrieve setLeftTopRightBottom method", e);
            }

            // Set even when the lookup threw, so a failed lookup is not retried and later calls
            // skip straight to the null check.
            methodLookedUp = true;
        }

        if (setLeftTopRightBottomMethod != null) {
            try {
                setLeftTopRightBottomMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                ;
            } catch (InvocationTargetException e) {
                // An exception thrown by the reflected method itself is rethrown as a
                // RuntimeException wrapping its original cause.
                throw new RuntimeException(e.getCause());
            }

        }
    }
}
