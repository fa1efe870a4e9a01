package com.SyleNex.iap.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Google Play in-app billing connection (the IabHelper of Play's billing
 * samples, which binds to the Play Store's billing service). No billing service can be had here,
 * so this connection always answers unpaid: setup reports the billing service as unavailable, a
 * purchase flow ends without a purchase, no purchases are owned, no prices are known and nothing
 * is consumed. It never reports a purchase, so no check that rests on one is passed.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final String UNAVAILABLE_MESSAGE = "Billing service unavailable on device.";

    /**
     * Callback for setup.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Callback for a purchase flow.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Callback for consuming a purchase.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public final Context context;

    public IabHelper(Context context) {
        this.context = context;
    }

    public static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (listener != null) {
            listener.onIabSetupFinished(unavailable());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (listener != null) {
            listener.onIabPurchaseFinished(unavailable(), null);
        }
    }

    /**
     * No purchase flow of this connection ever waits for a result, so the result is not handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Owned purchases of the given type: none.
     */
    public List<Purchase> queryPurchases(String itemType) {
        return new ArrayList<>();
    }

    /**
     * Prices of the given products, keyed by product id: none are known.
     */
    public HashMap<String, HashMap<String, String>> queryPrices(List<String> skus, String itemType) {
        return new HashMap<>();
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (listener != null) {
            listener.onConsumeFinished(purchase, unavailable());
        }
    }

    public void dispose() {
    }
}
