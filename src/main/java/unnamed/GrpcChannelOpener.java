/*
 * Callable that opens a Firestore gRPC channel for the given context and database info through
 * provider.a. It then stores in provider.c the call options of a Firestore stub bound to that
 * channel. Those options carry the given credentials and the async queue's executor. The opened
 * channel is returned to the caller.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.firestore.core.DatabaseInfo;
import com.google.firebase.firestore.remote.GrpcCallProvider;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firestore.v1.FirestoreGrpc;

import io.grpc.CallCredentials;
import io.grpc.ManagedChannel;

import java.util.concurrent.Callable;

public final class GrpcChannelOpener implements Callable<ManagedChannel> {

  public final GrpcCallProvider provider;

  public final Context context;

  public final DatabaseInfo databaseInfo;

  public final CallCredentials credentials;

  public final AsyncQueue asyncQueue;

  public GrpcChannelOpener(
      GrpcCallProvider provider,
      Context context,
      DatabaseInfo databaseInfo,
      CallCredentials credentials,
      AsyncQueue asyncQueue) {
    this.provider = provider;
    this.context = context;
    this.databaseInfo = databaseInfo;
    this.credentials = credentials;
    this.asyncQueue = asyncQueue;
  }

  @Override
  public ManagedChannel call() {
    ManagedChannel channel = provider.a(context, databaseInfo);
    // withExecutor makes gRPC run this stub's callbacks on the async queue's executor instead of a
    // gRPC thread.
    provider.c =
        FirestoreGrpc
            .newStub(channel)
            .withCallCredentials(credentials)
            .withExecutor(asyncQueue.getExecutor())
            .getCallOptions();
    return channel;
  }
}
