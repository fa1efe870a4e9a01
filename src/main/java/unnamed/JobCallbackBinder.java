/*
 * Reports that a job finished across a binder: the interface token and the retry strategy are
 * written into a request parcel, a two-way transaction is issued, and the reply is checked for a
 * remote exception.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.firebase.jobdispatcher.JobCallback;

public final class JobCallbackBinder implements JobCallback {

    public final IBinder binder;

    public JobCallbackBinder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public void jobFinished(int retryStrategy) {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.google.android.gms.gcm.INetworkTaskCallback");
            parcel.writeInt(retryStrategy);

            // Flags 0 make the call wait for the reply parcel, and readException rethrows any
            // exception the remote side wrote into it.
            binder.transact(2, parcel, parcel2, 0);

            parcel2.readException();
        } catch (RemoteException ex) {
            // The checked RemoteException is wrapped so jobFinished needs no throws clause;
            // finally recycles both parcels on every path.
            throw new RuntimeException(ex);
        } finally {
            parcel.recycle();
            parcel2.recycle();
        }
    }
}
