/*
 * Glide request listener for images in the read-out game. It only logs failures and otherwise
 * leaves loading to Glide's default handling.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ReadOutGame;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ReadOutImageListener implements RequestListener {
    public ReadOutImageListener(ReadOutGame game) {
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
        try {
            Log.i("ReadOutLogs", "4");
        } catch (Exception e) {
            Log.i("ReadOutLogs", "5");
            e.printStackTrace();
            CAUtility.showToast("image not found crashed");
        }
        // Returning false lets Glide go on to the target's own failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource source, boolean isFirstResource) {
        Drawable image = (Drawable) resource;
        // Returning false lets Glide hand the resource to the target as usual; the cast requires
        // the loaded resource to be a Drawable.
        return false;
    }
}
