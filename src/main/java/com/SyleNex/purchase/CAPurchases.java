package com.SyleNex.purchase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.PaymentHistory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Payment bookkeeping shared by the payment screens: the gateway key from the manifest and the
 * report of a payment's outcome to the server, which alone decides whether the payment counts.
 */
public class CAPurchases {

    /**
     * Manifest meta-data that holds the Razorpay key.
     */
    public static final String META_RAZORPAY_KEY = "com.razorpay.ApiKey";

    /**
     * The payment gateway key declared in the manifest, or "" when none is declared.
     */
    public static String getPublicKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_RAZORPAY_KEY) != null) {
                return String.valueOf(info.metaData.get(META_RAZORPAY_KEY));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return "";
    }

    /**
     * Reports the payment of the current transaction (PAYMENT_UNIQUE_ID) to the server with the
     * storePaymentData action and records the answer in the payment history. Returns 1 when the
     * gateway reported success and the server accepted it, 0 when the payment failed or the
     * server refused it, and -1 when the server could not be reached.
     */
    public static int storePaymentData(Context context, String paymentId, String email, String status, String type,
                                       String amount, String location, String currency, String actualCurrency,
                                       String actualAmount, String validity, String couponCode, String couponCodeRecordId) {
        String transId = Preferences.get(context, "PAYMENT_UNIQUE_ID", "");
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("transId", transId));
        params.add(new CAServerParameter("paymentId", paymentId));
        params.add(new CAServerParameter("email", email));
        params.add(new CAServerParameter("status", status));
        params.add(new CAServerParameter("type", type));
        params.add(new CAServerParameter("amount", amount));
        params.add(new CAServerParameter("location", location));
        params.add(new CAServerParameter("currency", currency));
        params.add(new CAServerParameter("actualCurrency", actualCurrency));
        params.add(new CAServerParameter("actualAmount", actualAmount));
        params.add(new CAServerParameter("validity", validity));
        params.add(new CAServerParameter("couponCode", couponCode));
        params.add(new CAServerParameter("couponCodeRecordId", couponCodeRecordId));

        PaymentHistory history = PaymentHistory.get(transId);
        if (history != null) {
            history.paymentId = paymentId;
            history.paymentGateWayState = "success".equalsIgnoreCase(status) ? PaymentHistory.SUCCESS : PaymentHistory.FAILED;
            history.paymentGateWayTime = CAUtility.getFormattedDatewtihTime(Calendar.getInstance().getTime().getTime());
            PaymentHistory.update(history);
        }

        JSONObject response;
        try {
            response = new JSONObject(CAServerInterface.callPHPActionSync(context, CAServerInterface.PHP_ACTION_PAYMENT_DATA, params));
        } catch (IOException e) {
            return -1;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            return 0;
        }
        boolean accepted = response.has("success");
        if (history != null) {
            history.paymentServerState = accepted ? PaymentHistory.SUCCESS : PaymentHistory.FAILED;
            history.paymentServerTime = CAUtility.getFormattedDatewtihTime(Calendar.getInstance().getTime().getTime());
            history.syncStatus = PaymentHistory.SYNCED;
            PaymentHistory.update(history);
        }
        return accepted && "success".equalsIgnoreCase(status) ? 1 : 0;
    }
}
