/*
 * Talks to Google Play billing through IabHelper and to the server through CAPurchases and
 * enableProduct, with PaymentHistory rows as the shared record of each transaction. A purchase
 * uses the helper made by the Activity constructor, so the product fields must be set before
 * startPayment. The transaction id is stored in the PAYMENT_UNIQUE_ID preference and passed to the
 * purchase flow. That lets purchaseFinishedListener and CAPurchases.storePaymentData find the same
 * row, and lets getPurchases match owned purchases back to rows by their developer payload. Price
 * and owned-purchase lookups each build, use and dispose their own helper. Server calls run on new
 * threads, and the payment listener is called on the UI thread.
 */
package com.SyleNex.purchase;

import android.app.Activity;
import android.content.Context;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.PaymentHistory;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.iap.google.util.IabHelper;
import com.SyleNex.iap.google.util.IabResult;
import com.SyleNex.iap.google.util.Purchase;
import com.SyleNex.proMode.CAProFeaturesList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.PurchaseConsumeListener;

/**
 * Payments and prices through Google Play billing (IabHelper). Used four ways:
 * <ul>
 * <li>{@code new CAGoogleWalletPayment(activity)} + fields + {@link #startPayment()}: buys
 * ITEM_SKU; the outcome goes to the {@link PaymentListener}.</li>
 * <li>{@code new CAGoogleWalletPayment(context, productIds)}: on app start and when the pro plan
 * changes; looks up owned purchases that still need reporting to the server.</li>
 * <li>{@code new CAGoogleWalletPayment(context, productIds, attr)} and
 * {@code (activity, productIds, "subs")}: look up the Play prices of products and hand them to
 * {@link PaymentAttr#googleWalletPriceListener} or to the screen's own googleWalletPriceListener.</li>
 * <li>{@link #enableProduct} / {@link #getPurchases}: replay payments whose result the server has
 * not yet heard.</li>
 * </ul>
 * A purchase counts only once the server accepts it (storePaymentData); when billing is
 * unavailable the payment fails and no price is known.
 */
public class CAGoogleWalletPayment {

    /**
     * Request code that launchPurchaseFlow is started with.
     */
    public static final int REQUEST_CODE = 10001;

    /**
     * Receives the outcome of a purchase started with startPayment.
     */
    public interface PaymentListener {
        void onSuccess(String purchaseToken);

        void onError();
    }

    /**
     * Receives Play prices keyed by product id, each with price, currency, currencyISO and
     * packagePriceFull. Empty when no price is known.
     */
    public interface PaymentAttr {
        void googleWalletPriceListener(HashMap<String, HashMap<String, String>> map);
    }

    /**
     * The product being bought. A returned purchase with any other SKU is treated as a failure.
     */
    public String ITEM_SKU;
    public String productName;
    public String location;
    public String price;
    public String priceEvent;
    public String currency;
    public String actualCurrency;
    public String actualAmount;
    public String validity;
    /**
     * True buys an in-app product and consumes it after success; false buys a subscription.
     */
    public boolean isConsumed;
    public String couponCodeText;
    public String couponCodeRecordId;
    /**
     * Set by startPayment and cleared by fail or once the server's answer has been handled.
     */
    public boolean isPaymentStarted;

    public Activity activity;
    public Context context;
    public IabHelper helper;
    public PaymentListener paymentListener;

    /**
     * Leaves helper null, so only the members that build their own helper, queryPrices and
     * getPurchases, work through this object.
     */
    public CAGoogleWalletPayment() {
        this.context = CAApplication.getApplication();
    }

    public CAGoogleWalletPayment(Activity activity) {
        this.activity = activity;
        this.context = activity;
        // The helper used by startPayment, purchaseFinishedListener and destroy; destroy disposes
        // it.
        this.helper = new IabHelper(activity);
    }

    public CAGoogleWalletPayment(Context context, ArrayList<String> productIds) {
        this.context = context;
        // Starts the owned-purchase sync straight away; it completes asynchronously on its own
        // helper.
        getPurchases(context);
    }

    public CAGoogleWalletPayment(final Context context, final ArrayList<String> productIds, final PaymentAttr attr) {
        this.context = context;
        // Prices are looked up as in-app products here.
        queryPrices(context, productIds, IabHelper.ITEM_TYPE_INAPP, attr);
    }

    public CAGoogleWalletPayment(final Activity activity, final ArrayList<String> productIds, String itemType) {
        this.activity = activity;
        this.context = activity;
        // Wraps the screen's listener so that the prices reach it on the UI thread, are skipped if
        // the activity is destroyed, and are dispatched by activity type. Any other activity
        // receives nothing.
        queryPrices(activity, productIds, itemType, new PaymentAttr() {
            @Override
            public void googleWalletPriceListener(final HashMap<String, HashMap<String, String>> map) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(activity)) {
                            return;
                        }
                        if (activity instanceof CAProFeaturesList) {
                            ((CAProFeaturesList) activity).googleWalletPriceListener(map);
                        } else if (activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).googleWalletPriceListener(map);
                        }
                    }
                });
            }
        });
    }

    public final void queryPrices(Context context, final List<String> productIds, final String itemType, final PaymentAttr attr) {
        // Each lookup gets its own helper, so several lookups can run at once without sharing
        // setup state.
        final IabHelper priceHelper = new IabHelper(context);
        priceHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                HashMap<String, HashMap<String, String>> prices = new HashMap<>();
                // When setup fails or no ids are given, the listener still gets called, with an
                // empty map.
                if (result.isSuccess() && productIds != null) {
                    prices = priceHelper.queryPrices(productIds, itemType);
                }
                // Released before the listener runs, since the prices have already been copied
                // into the map.
                priceHelper.dispose();
                if (attr != null) {
                    attr.googleWalletPriceListener(prices);
                }
            }
        });
    }

    public IabHelper getHelper() {
        return helper;
    }

    public void setOnPaymentListener(PaymentListener listener) {
        this.paymentListener = listener;
    }

    /**
     * Starts the Play purchase of ITEM_SKU. The transaction is first recorded as UNKNOWN so that an
     * interrupted purchase is found again by the payment sync.
     */
    public void startPayment() {
        isPaymentStarted = true;
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    fail();
                    return;
                }
                // A millisecond timestamp serves as the transaction id. Kept in preferences, it
                // lets later callbacks and storePaymentData find this row.
                String transId = String.valueOf(System.currentTimeMillis());
                Preferences.put(context, "PAYMENT_UNIQUE_ID", transId);
                PaymentHistory ph = new PaymentHistory();
                ph.initTime = CAUtility.getFormattedDatewtihTime(Calendar.getInstance().getTime().getTime());
                ph.product = productName;
                ph.productId = ITEM_SKU;
                ph.amount = price;
                ph.transId = transId;
                ph.gateWayName = PaymentHistory.GOOGLE_PAYMENT;
                ph.userId = UserEarning.getUserId(context);
                ph.validity = validity;
                ph.currency = currency;
                ph.actualAmount = actualAmount;
                ph.actualCurrency = actualCurrency;
                ph.location = location;
                ph.couponCode = couponCodeText;
                ph.couponCodeRecordId = couponCodeRecordId;
                // The row exists before Play is opened, so a purchase interrupted after this point
                // can still be matched by getPurchases.
                PaymentHistory.add(ph);
                // The transId passed last is the developer payload that getPurchases later uses to
                // look up this row.
                helper.launchPurchaseFlow(activity, ITEM_SKU, isConsumed ? IabHelper.ITEM_TYPE_INAPP : IabHelper.ITEM_TYPE_SUBS,
                        REQUEST_CODE, purchaseFinishedListener, transId);
            }
        });
    }

    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            // Failure, a missing purchase or a different SKU marks the row from PAYMENT_UNIQUE_ID
            // as FAILED and reports an error.
            if (!result.isSuccess() || purchase == null || !ITEM_SKU.equals(purchase.getSku())) {
                PaymentHistory ph = PaymentHistory.get(Preferences.get(context, "PAYMENT_UNIQUE_ID", ""));
                if (ph != null) {
                    ph.paymentGateWayState = PaymentHistory.FAILED;
                    PaymentHistory.update(ph);
                }
                fail();
                return;
            }
            if (isConsumed) {
                // Consumption runs alongside the server report below; its outcome goes to
                // PurchaseConsumeListener.
                helper.consumeAsync(purchase, new PurchaseConsumeListener(CAGoogleWalletPayment.this));
            }
            // storePaymentData makes a blocking server call, so it runs on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int stored = CAPurchases.storePaymentData(context, purchase.getToken(), UserEarning.getUserId(context),
                            "success", purchase.getItemType(), price, location, currency, actualCurrency, actualAmount,
                            validity, couponCodeText, couponCodeRecordId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared whatever the result, before the listener is told.
                            isPaymentStarted = false;
                            if (paymentListener == null) {
                                return;
                            }
                            // Only 1, meaning Play succeeded and the server accepted, counts as
                            // success. A refusal (0) or an unreachable server (-1) both reach
                            // onError.
                            if (stored == 1) {
                                paymentListener.onSuccess(purchase.getToken());
                            } else {
                                paymentListener.onError();
                            }
                        }
                    });
                }
            }).start();
        }
    };

    public final void fail() {
        // Clears the started flag so the screen can allow another attempt.
        isPaymentStarted = false;
        if (paymentListener != null) {
            paymentListener.onError();
        }
    }

    public void destroy() {
        if (helper != null) {
            helper.dispose();
            // Nulling the field makes a second destroy call harmless.
            helper = null;
        }
    }

    /**
     * Tells the server the outcome of a stored payment whose result it has not yet heard, and
     * records its answer. Runs on the caller's thread.
     */
    public static void enableProduct(Context context, PaymentHistory paymentHistory, String status) {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("transId", paymentHistory.transId));
        params.add(new CAServerParameter("paymentId", paymentHistory.paymentId));
        // The email parameter carries the stored user id.
        params.add(new CAServerParameter("email", paymentHistory.userId));
        params.add(new CAServerParameter("status", status));
        params.add(new CAServerParameter("product", paymentHistory.product));
        params.add(new CAServerParameter("packageName", paymentHistory.productId));
        params.add(new CAServerParameter("amount", paymentHistory.amount));
        params.add(new CAServerParameter("currency", paymentHistory.currency));
        params.add(new CAServerParameter("validity", paymentHistory.validity));
        params.add(new CAServerParameter("paymentChannel", paymentHistory.gateWayName));
        params.add(new CAServerParameter("googleExtra", paymentHistory.googleExtra));
        try {
            JSONObject response = new JSONObject(CAServerInterface.callPHPActionSync(context, CAServerInterface.PHP_ACTION_PAYMENT_DATA, params));
            // Any answer with a success key marks the row SUCCESS, any other FAILED; either way
            // the row is now SYNCED.
            paymentHistory.paymentServerState = response.has("success") ? PaymentHistory.SUCCESS : PaymentHistory.FAILED;
            paymentHistory.paymentServerTime = CAUtility.getFormattedDatewtihTime(Calendar.getInstance().getTime().getTime());
            paymentHistory.syncStatus = PaymentHistory.SYNCED;
            PaymentHistory.update(paymentHistory);
        } catch (Exception e) {
            // Left unsynced; the next home start tries again.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Looks up the purchases Play says the user owns and reports those still UNKNOWN here.
     */
    public void getPurchases(final Context context) {
        final IabHelper queryHelper = new IabHelper(context);
        queryHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    queryHelper.dispose();
                    return;
                }
                // Owned in-app products and subscriptions are checked together.
                final ArrayList<Purchase> owned = new ArrayList<>(queryHelper.queryPurchases(IabHelper.ITEM_TYPE_INAPP));
                owned.addAll(queryHelper.queryPurchases(IabHelper.ITEM_TYPE_SUBS));
                // Disposed before the thread starts, since the owned purchases are already copied
                // into the list.
                queryHelper.dispose();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports one purchase at a time, each with a blocking server call on this
                        // thread.
                        for (Purchase purchase : owned) {
                            PaymentHistory ph = PaymentHistory.get(purchase.getDeveloperPayload());
                            // Only rows still UNKNOWN are reported, so a purchase already marked
                            // SUCCESS or FAILED is not sent again. Purchases without a matching
                            // row are skipped.
                            if (ph != null && PaymentHistory.UNKNOWN.equalsIgnoreCase(ph.paymentGateWayState)) {
                                ph.paymentGateWayState = PaymentHistory.SUCCESS;
                                ph.paymentId = purchase.getToken();
                                ph.googleExtra = purchase.getOriginalJson();
                                PaymentHistory.update(ph);
                                // The row is saved as a gateway success first, so even if the
                                // server call fails the row keeps the Play token and purchase JSON
                                // for the next attempt.
                                enableProduct(context, ph, "success");
                            }
                        }
                    }
                }).start();
            }
        });
    }
}
