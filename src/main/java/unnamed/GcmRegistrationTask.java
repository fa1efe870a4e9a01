/*
 * Runnable that builds a GCM server utility from the broadcast's context and starts background
 * registration. It then passes the static RegistrationBroadcast.callFrom value as the calling
 * method.
 */
package unnamed;

import android.util.Log;

import com.SyleNex.gcm.GCMServerUtilities;
import com.SyleNex.login.RegistrationBroadcast;

public class GcmRegistrationTask implements Runnable {
    public final RegistrationBroadcast broadcast;

    public GcmRegistrationTask( RegistrationBroadcast broadcast) {
        super();
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        Log.d("LanguageDBIssue", "ewew27");
        GCMServerUtilities gcmUtility = new GCMServerUtilities(broadcast.context);
        gcmUtility.registerInBackground();
        gcmUtility.setCallingMethod(RegistrationBroadcast.callFrom);
    }
}
