/*
 * Request task for a Bundle result that unwraps the nested "data" bundle from a response and never
 * asks to be retried.
 */
package unnamed;

import android.os.Bundle;

public final class BundleResultTask extends TaskRequest<Bundle>
{
    public BundleResultTask(final int requestId, final Bundle data) {
        super(requestId, 1, data);
    }
    
    @Override
    public final void deliverResult(final Bundle bundle) {
        final Bundle bundle2 = bundle.getBundle("data");
        Bundle empty;
        // A response without a "data" entry finishes with Bundle.EMPTY, so the result is never
        // null.
        if (bundle2 == null) {
            empty = Bundle.EMPTY;
        }
        else {
            empty = bundle2;
        }
        finish(empty);
    }
    
    @Override
    public final boolean shouldRetry() {
        return false;
    }
}
