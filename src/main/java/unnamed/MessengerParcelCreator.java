/*
 * Parcelable creator that rebuilds a zzf around a strong binder read from the parcel, and yields
 * null when the parcel holds no binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.iid.zzf;

public final class MessengerParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder readStrongBinder = parcel.readStrongBinder();
        return readStrongBinder != null ? new zzf(readStrongBinder) : null;
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzf[i];
    }
}
