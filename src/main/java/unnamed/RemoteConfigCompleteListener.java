package unnamed;

import android.util.Log;

import com.SyleNex.tagmanager.remoteConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Once the Remote Config fetch has completed successfully, copies the custom banner config into
 * preferences.
 */
public final class RemoteConfigCompleteListener implements OnCompleteListener<Void> {
    public final remoteConfig config;

    public RemoteConfigCompleteListener(remoteConfig config) {
        this.config = config;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("RemoteConfig", "fetch complete, successful = " + task.isSuccessful());
        if (task.isSuccessful()) {
            this.config.setCustomBanner();
        }
    }
}
