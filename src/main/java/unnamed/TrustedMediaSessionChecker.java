/*
 * From API 28, decides whether a media controller may control the session by asking the platform
 * MediaSessionManager whether its RemoteUserInfo is trusted. RemoteUserHolder wraps a
 * RemoteUserInfo, implements androidx.media.MediaSessionManager.b, exposes package name, pid and
 * uid, and delegates equality and hashing to the wrapped info. Only controllers given as
 * RemoteUserHolder can pass; any other implementation gets false.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSessionManager;

import androidx.annotation.RequiresApi;
import androidx.core.util.ObjectsCompat;

@RequiresApi(28)
public class TrustedMediaSessionChecker extends ContentControlMediaService {

    public MediaSessionManager mediaSessionManager;

    public TrustedMediaSessionChecker(Context context) {
        super(context);
        // The system service is fetched once and reused for every check.
        mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @Override
    public boolean isSessionAllowed(androidx.media.MediaSessionManager.b controller) {
        if (controller instanceof TrustedMediaSessionChecker.RemoteUserHolder) {
            // isTrustedForMediaControl exists only from API 28, which matches the class's
            // RequiresApi level.
            return mediaSessionManager.isTrustedForMediaControl(((TrustedMediaSessionChecker.RemoteUserHolder) controller).remoteUserInfo);
        }
        return false;
    }

    public static final class RemoteUserHolder implements androidx.media.MediaSessionManager.b {
        public final MediaSessionManager.RemoteUserInfo remoteUserInfo;

        /**
         * The arguments go to RemoteUserInfo in the order package name, pid, uid.
         */
        public RemoteUserHolder(String str, int i, int i2) {
            this.remoteUserInfo = new MediaSessionManager.RemoteUserInfo(str, i, i2);
        }

        public RemoteUserHolder(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
            this.remoteUserInfo = remoteUserInfo;
        }

        @Override
        public int a() {
            // a() returns the pid of the wrapped remote user.
            return this.remoteUserInfo.getPid();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TrustedMediaSessionChecker.RemoteUserHolder)) {
                return false;
            }
            return this.remoteUserInfo.equals(((RemoteUserHolder) obj).remoteUserInfo);
        }

        @Override
        public String getPackageName() {
            return this.remoteUserInfo.getPackageName();
        }

        @Override
        public int getUid() {
            return this.remoteUserInfo.getUid();
        }

        @Override
        public int hashCode() {
            // The hash is built from the same field that equals compares, so equal holders hash
            // alike.
            return ObjectsCompat.hash(this.remoteUserInfo);
        }
    }
}
