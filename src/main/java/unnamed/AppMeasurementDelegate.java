/*
 * Adapts a wrapped zzx to the zzhx interface. Each interface method makes one call on the delegate
 * and returns its result unchanged, and the class holds no state beyond that one reference.
 * Several methods call a delegate method with a different name, so read the mapping method by
 * method rather than by matching names.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzx;
import com.google.android.gms.measurement.internal.zzgx;
import com.google.android.gms.measurement.internal.zzha;
import com.google.android.gms.measurement.internal.zzhx;

import java.util.List;
import java.util.Map;

/**
 * Forwards every {@link zzhx} call to a wrapped {@link zzx}.
 */
public final class AppMeasurementDelegate implements zzhx {

    /**
     * The instance to which methods in this class are delegated.
     */
    public final zzx delegate;

    /**
     * @param delegate An object to which methods in this class are delegated to.
     */
    public AppMeasurementDelegate(zzx delegate) {
        // The reference is stored as given with no null check, so a null delegate fails only at
        // the first forwarded call.
        this.delegate = delegate;
    }

    @Override
    public final void zza(boolean enabled) {
        delegate.zza(enabled);
    }

    @Override
    public final void zzb(boolean enabled) {
        delegate.zzb(enabled);
    }

    @Override
    public final void zza(String first, String second,
                          Bundle bundle) {
        this.delegate.zza(first, second, bundle);
    }

    @Override
    public final void zza(String first, String second, Bundle bundle, long value) {
        this.delegate.zza(first, second, bundle, value);
    }

    @Override
    public final void zzb(String first, String second, Bundle bundle) {
        this.delegate.zzb(first, second, bundle);
    }

    @Override
    public final String zzb() {
        // Answered by the delegate's zzg(), not by a method of the same name.
        return delegate.zzg();
    }

    @Override
    public final void zza(zzgx handler) {
        this.delegate.zza(handler);
    }

    @Override
    public final void zza(zzha listener) {
        this.delegate.zza(listener);
    }

    @Override
    public final List<Bundle> zza(String first, String second) {
        // The two-string list query goes to the delegate's zzb, not zza.
        return this.delegate.zzb(first, second);
    }

    @Override
    public final void zza(String first, String second, Object value) {
        this.delegate.zza(first, second, value);
    }

    @Override
    public final String zzc() {
        // zzc() and zzd() are crossed: this one returns the delegate's zzd(), and the next one
        // returns its zzc().
        return this.delegate.zzd();
    }

    @Override
    public final String zzd() {
        return this.delegate.zzc();
    }

    @Override
    public final void zzb(zzha listener) {
        this.delegate.zzb(listener);
    }

    @Override
    public final void zza(Bundle bundle) {
        this.delegate.zza(bundle);
    }

    @Override
    public final void zza(String name) {
        // The single-string methods are shifted by one letter on the delegate: zza goes to zzb,
        // zzc to zzd and zzb to zzc.
        this.delegate.zzb(name);
    }

    @Override
    public final int zzc(String name) {
        return this.delegate.zzd(name);
    }

    @Override
    public final void zzb(String name) {
        this.delegate.zzc(name);
    }

    @Override
    public final Object zza(int index) {
        return this.delegate.zza(index);
    }

    @Override
    public final long zze() {
        return this.delegate.zze();
    }

    @Override
    public final Map<String, Object> zza(String first, String second, boolean flag) {
        return this.delegate.zza(first, second, flag);
    }

    @Override
    public final String zza() {
        // Answered by the delegate's zzf().
        return this.delegate.zzf();
    }
}
