/*
 * gRPC picker that fails every pick with the status from the given connectivity state.
 */
package unnamed;

import io.grpc.ConnectivityStateInfo;
import io.grpc.LoadBalancer;

public class ErrorSubchannelPicker extends LoadBalancer.SubchannelPicker {
    public final ConnectivityStateInfo errorStateInfo;
    public final LoadBalancer.PickResult result;

    public ErrorSubchannelPicker(ConnectivityStateInfo stateInfo) {
        this.errorStateInfo = stateInfo;
        // Built once here, so each pickSubchannel call returns the same error result.
        this.result = LoadBalancer.PickResult.withError(this.errorStateInfo.getStatus());
    }

    @Override
    public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
        return this.result;
    }
}
