/*
 * Firebase IID request with no result value: handleResponse completes it with null when the reply
 * bundle's ack is true and otherwise fails it with an error.
 */
package unnamed;

import android.os.Bundle;

import com.google.firebase.iid.zzag;

public final class OneWayRequest extends TaskRequest<Void> {
    public OneWayRequest(int what, Bundle data) {
        super(what, 2, data);
    }

    @Override
    public final boolean expectsResponse() {
        return true;
    }

    @Override
    public final void handleResponse(Bundle data) {
        // A missing ack key reads as false, so a reply without it fails the request instead of
        // completing it.
        if (data.getBoolean("ack", false)) {
            setResult(null);
        } else {
            setException(new zzag(4, "Invalid response to one way request"));
        }
    }
}
