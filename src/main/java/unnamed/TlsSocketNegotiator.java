/*
 * Wraps an already-connected socket in TLS for a given authority, applies the connection spec,
 * negotiates the application protocol and verifies the peer's hostname, returning the socket only
 * when every step passes.
 */
package unnamed;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import io.grpc.okhttp.internal.ConnectionSpec;
import io.grpc.okhttp.internal.OkHostnameVerifier;
import io.grpc.okhttp.internal.Protocol;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketNegotiator {
    /**
     * Protocols accepted from negotiation; the static block fixes them to GRPC_EXP and HTTP_2 in
     * an unmodifiable list.
     */
    @VisibleForTesting
    public static final List<Protocol> supportedProtocols;

    public static SSLSocket createTlsSocket(SSLSocketFactory factory, HostnameVerifier hostnameVerifier, Socket sock, String authority, int port, ConnectionSpec connectionSpec) throws IOException {
        Preconditions.checkNotNull(factory, "sslSocketFactory");
        Preconditions.checkNotNull(sock, "socket");
        Preconditions.checkNotNull(connectionSpec, "spec");
        // The final true makes closing the TLS socket also close the underlying one.
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(sock, authority, port, true);
        connectionSpec.apply(sslSocket, false);
        AlpnSelector alpnSelector = AlpnSelector.instance;
        // When the spec doesn't support TLS extensions, null is offered, yet the negotiated result
        // must still be one of the supported protocols.
        List<Protocol> list = connectionSpec.supportsTlsExtensions() ? supportedProtocols : null;
        String alpnResult = alpnSelector.negotiate(sslSocket, authority, list);
        Preconditions.checkState(supportedProtocols.contains(Protocol.get(alpnResult)), CommonHelpers.createStringBuilder("Only ").append(supportedProtocols).append(" are supported, but negotiated protocol is %s").toString(), alpnResult);
        // Without a supplied verifier, OkHostnameVerifier is used.
        if (hostnameVerifier == null) {
            hostnameVerifier = OkHostnameVerifier.INSTANCE;
        }
        // Bracketed IPv6 literals are unwrapped for verification, e.g. "[::1]" becomes "::1"; the
        // error message keeps the original authority.
        String strippedHostName = authority.startsWith("[") && authority.endsWith("]") ? authority.substring(1, authority.length() - 1) : authority;
        if (!hostnameVerifier.verify(strippedHostName, sslSocket.getSession())) {
            throw new SSLPeerUnverifiedException(CommonHelpers.joinStrings("Cannot verify hostname: ", authority));
        }
        return sslSocket;
    }

    static {
        supportedProtocols = Collections.unmodifiableList(Arrays.asList(Protocol.GRPC_EXP, Protocol.HTTP_2));
    }
}
