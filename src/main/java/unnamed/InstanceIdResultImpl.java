/*
 * Immutable InstanceIdResult that returns the instance ID and token given at construction; the
 * getters return them unchanged, null included.
 */
package unnamed;

import com.google.firebase.iid.InstanceIdResult;

public final class InstanceIdResultImpl implements InstanceIdResult {
    public final String id;
    public final String token;

    public InstanceIdResultImpl(String id, String token) {
        this.id = id;
        this.token = token;
    }

    @Override // com.google.firebase.iid.InstanceIdResult
    public final String getId() {
        return this.id;
    }

    @Override // com.google.firebase.iid.InstanceIdResult
    public final String getToken() {
        return this.token;
    }
}
