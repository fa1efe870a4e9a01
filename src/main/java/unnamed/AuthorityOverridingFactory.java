/*
 * Decorates a delegate name-resolver factory: the default scheme and resolver creation are passed
 * straight to the delegate, and each non-null resolver it returns is wrapped so that
 * getServiceAuthority reports the fixed authority given at construction instead of the delegate's
 * own answer.
 */
package unnamed;

import io.grpc.NameResolver;

import java.net.URI;

import javax.annotation.Nullable;

/**
 * Wraps a real {@link NameResolver.Factory} so {@link io.grpc.NameResolver}s from it will always have a given
 * authority.
 */
public final class AuthorityOverridingFactory extends NameResolver.Factory {

    public final NameResolver.Factory delegate;
    public final String authority;

    public AuthorityOverridingFactory(NameResolver.Factory delegate, String authority) {
        this.delegate = delegate;
        this.authority = authority;
    }

    @Override
    public String getDefaultScheme() {
        return this.delegate.getDefaultScheme();
    }

    @Override
    @Nullable
    public NameResolver newNameResolver(URI targetUri, NameResolver.Args args) {
        NameResolver resolver = this.delegate.newNameResolver(targetUri, args);
        // When the delegate returns null for this URI, null is returned unwrapped, keeping the
        // nullable contract of newNameResolver.
        if(resolver != null) {
            return  new ForwardingNameResolver(resolver) {
                @Override
                public String getServiceAuthority() {
                    return AuthorityOverridingFactory.this.authority;
                }
            };
        } else {
            return null;
        }
    }
}
