/*
 * Consume-finished callback for in-app purchases that only logs the outcome; the payment object
 * passed to the constructor is not stored.
 */
package unnamed;

import android.util.Log;

import com.SyleNex.iap.google.util.IabHelper;
import com.SyleNex.iap.google.util.IabResult;
import com.SyleNex.iap.google.util.Purchase;
import com.SyleNex.purchase.CAGoogleWalletPayment;

public class PurchaseConsumeListener implements IabHelper.OnConsumeFinishedListener {
    public PurchaseConsumeListener(CAGoogleWalletPayment caGoogleWalletPayment) {
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A null result counts as a failure, so isSuccess is never called on null.
        if (result == null || !result.isSuccess()) {
            Log.i("GoogleWallet", purchase + " consume failed");
            return;
        }
        Log.i("GoogleWallet", purchase + " consumed");
    }
}
