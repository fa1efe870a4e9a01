/*
 * Decides whether a dispatched job's network constraints hold right now by reading the active
 * network from ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.net.ConnectivityManagerCompat;

import com.firebase.jobdispatcher.Constraint;

public class NetworkConstraintChecker {
    public final Context context;

    public NetworkConstraintChecker(Context context) {
        this.context = context;
    }

    public boolean isSatisfied(DispatchedJob job) {
        int constraints = Constraint.a(job.constraints);
        boolean satisfied = true;
        // Bit 2 asks for any connection and bit 1 (hasFlag) asks for an unmetered one. With
        // neither bit set, for example constraints 0, the job is satisfied without looking at the
        // network.
        if ((constraints & 2) != 0 || hasFlag(constraints)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected;
            // No active network counts as disconnected, which fails either constraint.
            if (activeNetworkInfo == null) {
                Log.i("FJD.ConstraintChecker", "NetworkInfo null, assuming network inaccessible");
                isConnected = false;
            } else {
                isConnected = activeNetworkInfo.isConnected();
            }
            // A metered network fails only jobs with bit 1 set; for example, constraints 2 on a
            // connected metered network is satisfied, while 3 is not.
            if (!isConnected || (hasFlag(constraints) && ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager))) {
                satisfied = false;
            }
        }
        return satisfied;
    }

    /**
     * Tests the lowest bit: 1 and 3 give true, 2 gives false.
     */
    public static boolean hasFlag(int i) {
        return (i & 1) != 0;
    }
}
