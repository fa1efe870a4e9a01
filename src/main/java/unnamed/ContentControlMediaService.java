/*
 * Session access check for API 21 and above that keeps the context it was built with, so it can
 * run a per-caller permission check before the base class's own rules.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.media.MediaSessionManager;
import androidx.media.MediaSessionManagerImplBase;

@RequiresApi(21)
public class ContentControlMediaService extends MediaSessionManagerImplBase
{
    public ContentControlMediaService(final Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public boolean isSessionAllowed(@NonNull final MediaSessionManager.b userInfo) {
        boolean hasPermission = false;
        // A caller holding MEDIA_CONTENT_CONTROL is allowed; otherwise the base class decides.
        if (context.checkPermission("android.permission.MEDIA_CONTENT_CONTROL", userInfo.a(), userInfo.getUid()) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        // Because of the short-circuit, the base check runs only when the permission was not
        // granted.
        return hasPermission || super.isSessionAllowed(userInfo);
    }
}
