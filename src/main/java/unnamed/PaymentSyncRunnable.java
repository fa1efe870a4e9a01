/*
 * Settles payments that are not yet synced. Each stored record with a definite gateway state goes
 * to CAGoogleWalletPayment.enableProduct as success or failure. If any Google payment is still
 * unknown, purchases are fetched after the loop. A null or empty list does nothing.
 */
package unnamed;

import com.SyleNex.database.entity.PaymentHistory;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.purchase.CAGoogleWalletPayment;

import java.util.ArrayList;

public class PaymentSyncRunnable implements Runnable {
    public final NewMainActivity activity;

    public PaymentSyncRunnable(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<PaymentHistory> unSyncedPayment = PaymentHistory.getUnsyncedPayment();
        if (unSyncedPayment != null && unSyncedPayment.size() > 0) {
            boolean isGPay = false;
            for (int i = 0; i < unSyncedPayment.size(); i++) {
                PaymentHistory paymentHistory = unSyncedPayment.get(i);
                // Unknown entries are not enabled here; only Google ones set the flag for the
                // later purchase query.
                if (PaymentHistory.UNKNOWN.equalsIgnoreCase(paymentHistory.paymentGateWayState)) {
                    if (PaymentHistory.GOOGLE_PAYMENT.equalsIgnoreCase(paymentHistory.gateWayName)) {
                        isGPay = true;
                    }
                } else if (PaymentHistory.SUCCESS.equalsIgnoreCase(paymentHistory.paymentGateWayState)) {
                    CAGoogleWalletPayment.enableProduct(this.activity.getApplicationContext(), paymentHistory, "success");
                } else {
                    CAGoogleWalletPayment.enableProduct(this.activity.getApplicationContext(), paymentHistory, "failed");
                }
            }
            // The purchase query runs once, however many unknown Google entries were found.
            if (isGPay) {
                new CAGoogleWalletPayment().getPurchases(this.activity.getApplicationContext());
            }
        }
    }
}
