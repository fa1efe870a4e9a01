/*
 * Runs one premium purchase screen: it reads price, product and coupon details from the launching
 * intent, picks a gateway from the time zone's country and the requested payment method, and
 * returns the outcome to the caller as an activity result. On the Razorpay path, RazorpayInitTask
 * first registers a transaction on the server, then startPayment opens checkout, and the success
 * or error callback records the payment through StorePaymentTask. On the wallet path,
 * CAGoogleWalletPayment gets all purchase details and its callbacks go straight to
 * handlePaymentSuccess or handlePaymentFailure. ApplyCouponTask turns a server-side percentage
 * discount into a lower amount and reopens checkout. Both final outcomes finish the activity.
 */
package com.SyleNex.purchase;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.PaymentHistory;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EditorActionKeyboardHider;
import unnamed.PaymentSubmitClickListener;

/**
 * Implements two callback sets: onSuccess and onError come from the wallet helper, while
 * onPaymentSuccess and onPaymentError come from Razorpay checkout.
 */
public class CAPaymentActivity extends CAActivity implements CAGoogleWalletPayment.PaymentListener, PaymentResultListener {
    /**
     * Percentage off the price, set from the coupon server reply; it stays 0 until a coupon is
     * applied and is used as (100 - discount) when the amount is recomputed.
     */
    public int discount = 0;
    /**
     * Server-supplied coupon rejection text; while it is null the coupon toast falls back to a
     * generic invalid-code message.
     */
    public String errorMessage;

    public CAGoogleWalletPayment googleWalletPayment;

    public StorePaymentTask paymentTask;
    public ApplyCouponTask couponTask;
    public TextView messageTextView;
    public RelativeLayout couponLayout;
    public RelativeLayout couponAppliedLayout;
    public EditText couponCodeField;
    public Button applyButton;
    public TextView couponAppliedTextView;
    /**
     * Empty until onCreate picks the gateway: "INR" in India, "$" elsewhere; it is then sent with
     * the stored payment and with the analytics events.
     */
    public String currency = "";
    public String validity = "";
    /**
     * Reported to analytics and sent as the transaction amount to initiateTransaction; it defaults
     * to amount when the extra is absent.
     */
    public String priceEvent;
    public String paymentGateway;
    public String location;
    public String productName;
    public boolean isConsumed;
    public String actualAmount;
    public String actualCurrency;
    /**
     * Coupon variables
     */
    public String couponCode = "";
    public String couponCodeRecordId = "";
    /**
     * True from just before Razorpay checkout opens until success, error or failure handling
     * clears it; onBackPressed refuses to leave while it is set.
     */
    public boolean paymentInProgress;
    public String publicKey;
    public RazorpayInitTask razorpayTask;
    public String description;
    /**
     * Price as a decimal string; startPayment parses it with Float.valueOf, and a coupon replaces
     * it with the discounted value while originalAmount keeps the earlier one.
     */
    public String amount;
    public String internationalAmount;
    public String paymentPackage;
    public String originalAmount;
    /**
     * Only "razorpay" (any case) selects Razorpay, and only for India; any other value takes the
     * wallet path.
     */
    public String paymentMethod = "google";
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static final int PAYMENT_REQUEST = 512;

    /**
     * Static accessors read state from a given instance; ApplyCouponTask and StorePaymentTask also
     * go through them.
     */
    public static Button getApplyButton(CAPaymentActivity activity) {
        return activity.applyButton;
    }

    public static int getDiscount(CAPaymentActivity activity) {
        return activity.discount;
    }

    public static String getCouponError(CAPaymentActivity activity) {
        return activity.errorMessage;
    }

    public static String getPriceEvent(CAPaymentActivity activity) {
        return activity.priceEvent;
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is reported before the window attachment is passed on.
        CAAnalyticsUtility.sendScreenName(CAPaymentActivity.this);
        super.onAttachedToWindow();
    }

    /*
    ** Call Gateway's activity on result method for proper handling of the returning intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to helper for handling
        if (googleWalletPayment != null && !googleWalletPayment.getHelper().handleActivityResult(requestCode, resultCode, data)) {
            // Default handling runs only when a wallet helper exists and declines the result; with
            // no helper the result is not forwarded at all.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused while either gateway is mid-payment, so the screen cannot close before a
        // callback arrives.
        if (paymentInProgress || (googleWalletPayment != null && googleWalletPayment.isPaymentStarted))
            Toast.makeText(getApplicationContext(), "Wait, Payment in progress", Toast.LENGTH_SHORT).show();
        else
            super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        messageTextView = (TextView) findViewById(com.razorpay.R.id.message);
        couponLayout = (RelativeLayout) findViewById(R.id.couponLayout);
        couponAppliedLayout = (RelativeLayout) findViewById(R.id.couponAppliedLayout);
        couponCodeField = (EditText) findViewById(R.id.couponCode);
        applyButton = (Button) findViewById(R.id.applyButton);
        couponAppliedTextView = (TextView) findViewById(R.id.couponAppliedText);

        // Without a connection the screen closes before any extras are read or any gateway work
        // starts.
        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            CAUtility.showToast(this.getString(R.string.news_no_internet));
            finish();
            return;
        }

        // Get the post details from the intent created the starts this activity
        Bundle bundle = getIntent().getExtras();
        // When the bundle is missing, every field keeps its declared default; most optional extras
        // fall back to amount or to the current field value.
        if (bundle != null) {
            description = bundle.getString("description", getString(R.string.app_name_final));
            amount = bundle.getString("amount");
            internationalAmount = bundle.getString("internationalAmount", amount);
            priceEvent = bundle.getString("priceEvent", amount);
            paymentPackage = bundle.getString("paymentPackage");
            location = bundle.getString("location", "unknown");
            productName = bundle.getString("productName");
            isConsumed = bundle.getBoolean("isConsumed", true);
            actualAmount = bundle.getString("actualAmount", amount);
            // currency is still "" at this point, so a missing actualCurrency arrives as "" and is
            // replaced later by the chosen gateway currency.
            actualCurrency = bundle.getString("actualCurrency", currency);
            validity = bundle.getString("validity", validity);
            couponCodeRecordId = bundle.getString("couponCodeRecordId", couponCodeRecordId);
            couponCode = bundle.getString("couponCode", couponCode);

            if (bundle.containsKey("payment_method")) {
                paymentMethod = bundle.getString("payment_method", paymentMethod);
            }
        }

        // The key's text later decides whether RazorpayInitTask marks the transaction as a test
        // payment.
        publicKey = CAPurchases.getPublicKey(CAPaymentActivity.this);

        // The country comes from the default time zone; "india" in any case selects rupee pricing.
        String country = CAUtility.getCountry(TimeZone.getDefault());
        System.out.println("jdoe payment_method:" + paymentMethod);
        if ("india".equalsIgnoreCase(country)) {
            System.out.println("jdoe paymentPackage:" + paymentPackage);
            // Without a package id there is nothing to buy, so the screen finishes without setting
            // a result.
            if (CAUtility.isValidString(paymentPackage)) {
                if (paymentMethod.equalsIgnoreCase("razorpay")) {
                    currency = "INR";
                    paymentGateway = "RazorPay";
                    // Returning here skips the coupon field and apply button wiring at the end of
                    // onCreate, so those listeners are attached only on the wallet paths.
                    Checkout.preload(CAPaymentActivity.this);
                    // Any earlier init task is cancelled so only one transaction registration runs
                    // at a time.
                    if (razorpayTask != null) {
                        razorpayTask.cancel(true);
                    }

                    razorpayTask = new RazorpayInitTask();
                    razorpayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;
                } else {
                    // The wallet helper receives a copy of every purchase detail before
                    // startPayment; results return through onSuccess and onError.
                    paymentGateway = "GoogleWallet";
                    currency = "INR";
                    googleWalletPayment = new CAGoogleWalletPayment(this);
                    googleWalletPayment.ITEM_SKU = paymentPackage;
                    googleWalletPayment.productName = productName;
                    googleWalletPayment.location = location;
                    googleWalletPayment.price = amount;
                    googleWalletPayment.priceEvent = priceEvent;
                    googleWalletPayment.currency = "INR";
                    // Example: with no actualCurrency extra, the "" set earlier becomes "INR"
                    // here.
                    if (actualCurrency.equalsIgnoreCase("")) {
                        actualCurrency = currency;
                    }
                    googleWalletPayment.actualCurrency = actualCurrency;
                    googleWalletPayment.actualAmount = actualAmount;
                    googleWalletPayment.validity = validity;
                    googleWalletPayment.isConsumed = isConsumed;
                    googleWalletPayment.couponCodeText = couponCode;
                    googleWalletPayment.couponCodeRecordId = couponCodeRecordId;
                    googleWalletPayment.setOnPaymentListener(this);
                    googleWalletPayment.startPayment();
                }
            } else {
                finish();
                return;
            }
        } else {
            if (CAUtility.isValidString(paymentPackage)) {
                //Pass international amount
                amount = internationalAmount;
                paymentGateway = "GoogleWallet";
                currency = "$";
                googleWalletPayment = new CAGoogleWalletPayment(this);
                googleWalletPayment.ITEM_SKU = paymentPackage;
                googleWalletPayment.productName = productName;
                googleWalletPayment.location = location;
                googleWalletPayment.price = amount;
                googleWalletPayment.priceEvent = priceEvent;
                googleWalletPayment.currency = "$";
                if (actualCurrency.equalsIgnoreCase("")) {
                    actualCurrency = currency;
                }
                googleWalletPayment.actualCurrency = actualCurrency;
                googleWalletPayment.actualAmount = actualAmount;
                googleWalletPayment.validity = validity;
                googleWalletPayment.isConsumed = isConsumed;
                googleWalletPayment.couponCodeText = couponCode;
                googleWalletPayment.couponCodeRecordId = couponCodeRecordId;
                googleWalletPayment.setOnPaymentListener(this);
                googleWalletPayment.startPayment();
            } else {
                finish();
                return;
            }

        }
        // Coupon input is wired only after a wallet payment has been started.
        couponCodeField.addTextChangedListener(textWatcher);
        couponCodeField.setOnEditorActionListener(new EditorActionKeyboardHider(this));
        applyButton.setOnClickListener(new PaymentSubmitClickListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wallet helper is released with the activity so it does not outlive the screen.
        if (googleWalletPayment != null) {
            googleWalletPayment.destroy();
        }
    }


    @Override
    public void onError() {
        // A wallet failure passes 0, which handlePaymentFailure shows as "Invalid Transaction".
        handlePaymentFailure(0);
    }

    @Override
    public void onPaymentError(int i, String s) {
        // A Razorpay error clears both in-progress flags, yet still reports a "failed" record to
        // the server; StorePaymentTask.onPostExecute decides how the screen ends.
        paymentInProgress = false;
        if (googleWalletPayment != null)
            googleWalletPayment.isPaymentStarted = false;

        // Array order is paymentId, type, email, status, matching how
        // StorePaymentTask.doInBackground reads its parameters.
        String data[] = new String[]{"null", "null", UserEarning.getUserId(CAPaymentActivity.this), "failed"};
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // report can finish the activity.
        if (paymentTask != null) {
            paymentTask.cancel(true);
        }

        paymentTask = new StorePaymentTask();
        paymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    @Override
    public void onPaymentSuccess(String s) {
        // The payment message is shown while the server store runs; the screen closes only after
        // StorePaymentTask reports back.
        setMessageText();
        // notify the server about the successful payment
        String data[] = new String[]{s, "null", UserEarning.getUserId(CAPaymentActivity.this), "success"};
        if (paymentTask != null) {
            paymentTask.cancel(true);
        }

        paymentTask = new StorePaymentTask();
        paymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    @Override
    public void onSuccess(String purchaseToken) {
        // Wallet success goes straight to the result intent without a StorePaymentTask round trip
        // here.
        handlePaymentSuccess(purchaseToken);
    }

    /**
     * Takes the coupon code as params[0] and returns 0 when cancelled or the activity is gone, 1
     * when applied, 2 when rejected, and 3 when offline or the request or JSON parsing fails.
     */
    public class ApplyCouponTask extends AsyncTask<String, Void, Integer> {

        public ApplyCouponTask() {
        }

        @Override
        public Integer doInBackground(String... params) {
            if (isCancelled() || CAUtility.isActivityDestroyed(CAPaymentActivity.this)) {
                return 0;
            }
            // The value 3 survives when there is no connection or an exception is caught;
            // onPostExecute shows it as a connection error.
            int result = 3;
            try {
                String couponCode = params[0];

                ArrayList<CAServerParameter> getParams = new ArrayList<CAServerParameter>();
                getParams.add(new CAServerParameter("premium_course", "true"));
                getParams.add(new CAServerParameter("couponCode", couponCode));
                getParams.add(new CAServerParameter("product", productName));
                getParams.add(new CAServerParameter("email", UserEarning.getUserId(CAPaymentActivity.this)));

                if (CAUtility.isConnectedToInternet(CAPaymentActivity.this)) {
                    String response = CAServerInterface.callPHPActionSync(CAPaymentActivity.this, "applyCouponCode", getParams);

                    JSONObject resultJson = new JSONObject(response);

                    if (resultJson.has("success")) {
                        // The "success" value is the discount percentage as an integer string, for
                        // example "20".
                        discount = Integer.valueOf(resultJson.getString("success"));
                        result = 1;
                    } else if (resultJson.has("error")) {
                        errorMessage = resultJson.getString("error");
                        result = 2;
                    } else
                        result = 2; //Invalid coupon code
                }
            } catch (IOException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        public void onPostExecute(Integer response) {
            // The apply button is re-enabled whatever the outcome, so the user can retry.
            getApplyButton(CAPaymentActivity.this).setEnabled(true);

            // This default text covers result codes 0 and 3.
            String toastMessage = "Unable to connect to Lingo-Tutor server.";
            if (response == 1) {
                toastMessage = "Coupon code successfully applied.";
                originalAmount = amount;
                Float priceValue = Float.valueOf(originalAmount);
                // Example: amount "500" with discount 20 gives 500 * 80 / 100 = 400.0, stored as
                // "400.0".
                amount = String.valueOf(priceValue * (100 - getDiscount(CAPaymentActivity.this)) / 100.0f);
                couponAppliedTextView.setText(String.format(getString(R.string.coupon_applied_text), couponCodeField.getText().toString(), CAPaymentActivity.getDiscount(CAPaymentActivity.this) + "%"));
                couponLayout.setVisibility(View.GONE);
                couponAppliedLayout.setVisibility(View.VISIBLE);
                // startPayment opens Razorpay checkout at the discounted amount.
                startPayment();
            } else if (response == 2) {
                //Invalid coupon code
                if (CAPaymentActivity.getCouponError(CAPaymentActivity.this) != null) {
                    toastMessage = CAPaymentActivity.getCouponError(CAPaymentActivity.this);
                } else {
                    toastMessage = "Invalid coupon code.";
                }
            }

            // The toast gets the app styling and, when one is configured, the special-language
            // typeface on its text views.
            Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(CAPaymentActivity.this, toast.getView(), typeface);
            }

            toast.show();
        }
    }

    /**
     * Reports a payment to the server via CAPurchases.storePaymentData; 1 means stored, and any
     * other value, including the 0 left by a caught exception, leads to handlePaymentFailure.
     */
    public class StorePaymentTask extends AsyncTask<String, Void, Integer> {
        /**
         * Kept in a field so onPostExecute can hand the same id to handlePaymentSuccess.
         */
        public String paymentId;

        public StorePaymentTask() {
        }

        @Override
        public Integer doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }

            paymentId = params[0];
            String type = params[1];
            String email = params[2];
            String status = params[3];
            int result = 0;

            try {
                // The current amount is sent, so a coupon-discounted price is what gets stored.
                result = CAPurchases.storePaymentData(getApplicationContext(), paymentId, email, status, type, amount, location, currency, actualCurrency, actualAmount, validity, couponCode, couponCodeRecordId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        public void onPostExecute(Integer response) {
            // Only 1 counts as success; any other code is passed unchanged to handlePaymentFailure
            // to pick the toast text.
            if (response == 1) {
                CAUtility.premiumPaymentSuccess(getApplicationContext(), productName, paymentGateway, location, getPriceEvent(CAPaymentActivity.this), currency, actualAmount, actualCurrency, couponCode, couponCodeRecordId);
                handlePaymentSuccess(paymentId);
            } else {
                invokePaymentFailure(CAPaymentActivity.this, response);
            }
        }
    }

    public void setMessageText() {
        String message = getString(R.string.payment_message);
        messageTextView.setText(message);
    }

    /**
     * Builds the Razorpay checkout options and opens checkout; the outcome arrives at
     * onPaymentSuccess or onPaymentError. The currency is always INR here.
     */
    public void startPayment() {
         /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name_final));
            options.put("description", description);
            options.put("image", Defaults.RESOURCES_BASE_PATH + "Kids-App/images/ic_launcher.png");
            options.put("currency", "INR");
            // Example: "400.0" becomes 40000.0, the amount in paise as Razorpay expects the
            // smallest currency unit.
            options.put("amount", (Float.valueOf(amount)) * 100);

            JSONObject preFill = new JSONObject();
            // Pre-fills the stored user email, or the literal placeholder when none is saved.
            String userEmail = Preferences.get(CAPaymentActivity.this, "USER_EMAIL", "email id");
            preFill.put("email", userEmail);
            preFill.put("contact", "");

            options.put("prefill", preFill);

            // Notes attach the user id to the Razorpay payment record.
            JSONObject notes = new JSONObject();
            notes.put("user_email", UserEarning.getUserId(CAPaymentActivity.this));

            options.put("notes", notes);

            // The flag is raised before checkout opens so back presses are refused while checkout
            // is showing.
            paymentInProgress = true;
            co.open(CAPaymentActivity.this, options);
        } catch (Exception e) {
            // An options or checkout error only shows a toast; the activity stays open.
            Toast.makeText(CAPaymentActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Static entry point used by the inner tasks to route a result code into handlePaymentFailure.
     */
    public static void invokePaymentFailure(CAPaymentActivity activity, int resultCode) {
        activity.handlePaymentFailure(resultCode);
    }

    /**
     * Clears both in-progress flags, saves the token under PAYMENT_ID, returns RESULT_OK with
     * "paymentId" and "payment" = "success", then finishes.
     */
    public final void handlePaymentSuccess(String purchaseToken) {
        if (googleWalletPayment != null) {
            googleWalletPayment.isPaymentStarted = false;
        }

        paymentInProgress = false;
        Preferences.put(CAPaymentActivity.this, "PAYMENT_ID", purchaseToken);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("paymentId", purchaseToken);
        returnIntent.putExtra("payment", "success");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Clears the in-progress flags, logs the failed purchase and finishes without setResult, so
     * the caller receives the default cancelled result.
     */
    public final void handlePaymentFailure(int resultCode) {
        if (googleWalletPayment != null) {
            googleWalletPayment.isPaymentStarted = false;
        }

        paymentInProgress = false;
        CAUtility.premiumPaymentUnsuccessfull(getApplicationContext(), productName, paymentGateway, location, priceEvent, currency);

        String message = "Invalid Transaction";
        // -1 marks a connection problem, as from a failed RazorpayInitTask; every other code shows
        // the generic message.
        if (resultCode == -1) {
            message = "Unable to connect to Lingo-Tutor server.";
        }
        CAUtility.showToast(message);
        finish();
    }

    /**
     * Registers the transaction on the server before checkout; it returns true only when the reply
     * carries "success", which lets onPostExecute open checkout.
     */
    public class RazorpayInitTask extends AsyncTask<Void, Void, Boolean> {
        public RazorpayInitTask() {
        }

        @Override
        public Boolean doInBackground(Void... params) {
            if (isCancelled()) {
                return false;
            }

            boolean result = false;

            try {
                // A public key containing "test" flags the transaction as a test payment (1),
                // otherwise 0.
                int isTestMode = publicKey.contains("test") ? 1 : 0;
                // Validity mapping: null gives "29 days", "12" gives "1 year", and "3" gives "3
                // month".
                String validity = "29 days";
                if (CAPaymentActivity.this.validity != null) {
                    if (CAPaymentActivity.this.validity.equalsIgnoreCase("12")) {
                        validity = "1 year";
                    } else {
                        validity = CAPaymentActivity.this.validity + " month";
                    }
                }
                System.out.println("jdoe validity1:" + validity);
                ArrayList<CAServerParameter> getParams = new ArrayList<CAServerParameter>();
                getParams.add(new CAServerParameter("payments", String.valueOf(true)));
                getParams.add(new CAServerParameter("email", UserEarning.getUserId(CAPaymentActivity.this)));
                // priceEvent, not amount, is sent as the transaction amount.
                getParams.add(new CAServerParameter("amount", "" + getPriceEvent(CAPaymentActivity.this)));
                getParams.add(new CAServerParameter("product", productName));
                getParams.add(new CAServerParameter("packageName", paymentPackage));
                getParams.add(new CAServerParameter("currency", currency));
                getParams.add(new CAServerParameter("validity", validity));
                getParams.add(new CAServerParameter("actualAmount", actualAmount));
                getParams.add(new CAServerParameter("actualCurrency", actualCurrency));
                getParams.add(new CAServerParameter("paymentChannel", "RazorPay"));
                getParams.add(new CAServerParameter("isTestPayment", String.valueOf(isTestMode)));
                getParams.add(new CAServerParameter("screenSource", location));
                /*
                ** Coupon related params
                 */
                getParams.add(new CAServerParameter("couponCode", couponCode));
                getParams.add(new CAServerParameter("couponCodeRecordId", couponCodeRecordId));

                String response = CAServerInterface.callPHPActionSync(CAPaymentActivity.this, "initiateTransaction", getParams);
                JSONObject resultJson = new JSONObject(response);

                // The server's transaction id is saved in preferences and in a local
                // PaymentHistory entry before checkout opens.
                if (resultJson.has("success")) {
                    String transactionId = resultJson.getString("success");
                    //Store the transaction id
                    Preferences.put(CAPaymentActivity.this, "PAYMENT_UNIQUE_ID", transactionId);

                    PaymentHistory ph = new PaymentHistory();
                    ph.initTime = CAUtility.getFormattedDatewtihTime(Calendar.getInstance().getTime().getTime());
                    ph.product = productName;
                    ph.amount = amount;
                    ph.transId = transactionId;
                    ph.gateWayName = PaymentHistory.RAZORPAY_PAYMENT;
                    ph.userId = UserEarning.getUserId(CAPaymentActivity.this);
                    ph.couponCode = couponCode;
                    ph.couponCodeRecordId = couponCodeRecordId;
                    PaymentHistory.add(ph);
                    result = true;
                }
            } catch (Exception e) {
                // Any exception, including an unparsable reply, leaves result false, and the
                // screen then fails with the connection message.
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                // Checkout is skipped if the activity was destroyed while the request ran.
                if (!CAUtility.isActivityDestroyed(CAPaymentActivity.this)) {
                    startPayment();
                }
            } else {
                // -1 makes handlePaymentFailure show the server connection message.
                invokePaymentFailure(CAPaymentActivity.this, -1);
            }
        }
    }
}
