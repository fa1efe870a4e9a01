/*
 * Gives back a set of strings by passing its SplitCompat instance to SplitCompat.a on every a()
 * call; nothing is cached here.
 */
package unnamed;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Set;

/**
 * A default implementation for an installed module provider.
 */
public final class InstalledModulesProvider implements com.google.android.play.core.splitinstall.j {

    public final SplitCompat compat;

    public InstalledModulesProvider(SplitCompat compat) {
        this.compat = compat;
    }

    @Override
    public final Set<String> a() {
        return SplitCompat.a(compat);
    }
}
