/*
 * Subchannel view of a single out-of-band channel: transport, address and shutdown calls are
 * passed on to that channel. The owner argument is not kept.
 */
package unnamed;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;
import io.grpc.Status;
import io.grpc.internal.ClientTransport;

import java.util.List;

public class OobSubchannel extends ManagedSubchannel {
  public final OobChannel oobChannel;

  public OobSubchannel(OobChannelOwner owner, OobChannel oobChannel) {
    this.oobChannel = oobChannel;
  }

  @Override
  public ClientTransport getTransport() {
    return oobChannel.obtainTransport();
  }

  @Override
  public List<EquivalentAddressGroup> getAllAddresses() {
    return oobChannel.getAddressGroups();
  }

  @Override
  public Attributes getAttributes() {
    // This subchannel always reports empty attributes.
    return Attributes.EMPTY;
  }

  @Override
  public void requestConnection() {
    // The returned transport is dropped; the call is made only to start connecting.
    oobChannel.obtainTransport();
  }

  @Override
  public void shutdown() {
    oobChannel.shutdown(Status.UNAVAILABLE.withDescription("OobChannel is shutdown"));
  }
}
