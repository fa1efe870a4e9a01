/*
 * Builds the HTTP/2 header list for an outgoing gRPC request sent through OkHttp. Pseudo-headers
 * and the gRPC transport headers come first in a fixed order, reusing constant headers where the
 * value never varies. The caller's metadata is then serialized and appended, skipping
 * pseudo-headers and content-type and user-agent entries so the fixed ones are not repeated.
 */
package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.InternalMetadata;
import io.grpc.Metadata;
import io.grpc.internal.GrpcUtil;
import io.grpc.internal.TransportFrameUtil;
import io.grpc.okhttp.internal.framed.Header;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class GrpcRequestHeaders {

    public static final Header SCHEME_HEADER = new Header(Header.TARGET_SCHEME, "https");
    public static final Header METHOD_HEADER = new Header(Header.TARGET_METHOD, "POST");
    public static final Header METHOD_GET_HEADER = new Header(Header.TARGET_METHOD, "GET");
    public static final Header CONTENT_TYPE_HEADER = new Header(GrpcUtil.CONTENT_TYPE_KEY.name(), "application/grpc");
    public static final Header TE_HEADER = new Header("te", "trailers");

    public static List<Header> createHeaders(final Metadata metadata, final String defaultPath,
        final String authority, final String userAgent, final boolean useGet) {
        Preconditions.checkNotNull(metadata, "headers");
        Preconditions.checkNotNull(defaultPath, "defaultPath");
        Preconditions.checkNotNull(authority, "authority");

        // Discard any application supplied duplicates of the reserved headers
        metadata.discardAll(GrpcUtil.CONTENT_TYPE_KEY);
        // Dropping these three keys changes the caller's metadata object itself.
        metadata.discardAll(GrpcUtil.TE_HEADER);
        metadata.discardAll(GrpcUtil.USER_AGENT_KEY);

        // Capacity covers the metadata entries plus the seven fixed headers added below.
        List<Header> okhttpHeaders = new ArrayList<>(InternalMetadata.headerCount(metadata) + 7);

        okhttpHeaders.add(SCHEME_HEADER);
        if (useGet) {
            okhttpHeaders.add(METHOD_GET_HEADER);
        } else {
            okhttpHeaders.add(METHOD_HEADER);
        }
        okhttpHeaders.add(new Header(Header.TARGET_AUTHORITY, authority));
        okhttpHeaders.add(new Header(Header.TARGET_PATH, defaultPath));
        okhttpHeaders.add(new Header(GrpcUtil.USER_AGENT_KEY.name(), userAgent));
        okhttpHeaders.add(CONTENT_TYPE_HEADER);
        okhttpHeaders.add(TE_HEADER);

        // Now add application supplied headers from the custom metadata
        byte[][] serialized = TransportFrameUtil.toHttp2Headers(metadata);
        // The serialized form alternates key and value rows, so keys sit at even indexes with each
        // value at i + 1; two entries give four rows.
        for (int i = 0; i < serialized.length; i += 2) {
            ByteString key = ByteString.of(serialized[i]);
            String keyString = key.utf8();
            // Names are compared ignoring case, so a key differing only in case from content-type
            // or user-agent is still skipped.
            if (!keyString.startsWith(":")
                && !GrpcUtil.CONTENT_TYPE_KEY.name().equalsIgnoreCase(keyString)
                && !GrpcUtil.USER_AGENT_KEY.name().equalsIgnoreCase(keyString)) {
                ByteString value = ByteString.of(serialized[i + 1]);
                okhttpHeaders.add(new Header(key, value));
            }
        }

        return okhttpHeaders;
    }
}
