/*
 * Lets the user type a coupon code and redeems it through a server call. A button tap or the
 * keyboard Done action goes through submitCoupon to applyCoupon, which rejects blank input and
 * offline devices, stores the text in couponCode and starts ApplyCouponTask on the thread pool.
 * The task logs analytics and builds a plan-type-to-package map from stored pro-plan preferences.
 * It then calls the "applyCouponCodeBundle" server action. On an "updated" status it marks the
 * user as pro in preferences and posts CouponAppliedRunnable to the UI thread; otherwise the user
 * sees the server's error text or a generic toast. couponCode and screenName are shared by the
 * activity and the task.
 */
package com.SyleNex.helloenglish.Settings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.proMode.CAProFeaturesList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.CouponAppliedRunnable;

/**
 * Activity to allow user to redeem his coupon.
 */
public class RedeemCouponActivity extends CAActivity {

    public float density = 0f;
    /**
     * The raw text from the last accepted submission, written by applyCoupon and read by the task
     * on both threads; a new submission overwrites it even if an earlier task is still running.
     */
    public String couponCode = "";
    /**
     * Sent to the server as screenSource so it knows which screen redeemed the coupon.
     */
    public String screenName = "RedeemCouponActivity";
    /**
     * Set to this in onCreate; applyCoupon reads it for the connectivity check, so submission must
     * come after onCreate.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redeem_coupon);
        activity = this;

        //calculating device size in dp.
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        this.density  = getResources().getDisplayMetrics().density;

        float height = displaymetrics.heightPixels /density;
        float width = displaymetrics.widthPixels /density;

        Bundle extras = getIntent().getExtras();

        findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText is looked up again on each click rather than captured.
                submitCoupon(RedeemCouponActivity.this, (EditText) findViewById(R.id.couponBox));
            }
        });

        EditText couponBox = (EditText) findViewById(R.id.couponBox);
        couponBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The button is enabled for any non-empty text, including spaces only; applyCoupon
                // rejects that case after trimming.
                if (s.length() > 0) {
                    findViewById(R.id.continueCouponButton).setEnabled(true);
                    findViewById(R.id.continueCouponButton).setAlpha(1.0f);
                } else {
                    findViewById(R.id.continueCouponButton).setEnabled(false);
                    findViewById(R.id.continueCouponButton).setAlpha(0.3f);
                }
            }
        });

        couponBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits the same way as the button; other actions return false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCoupon(RedeemCouponActivity.this, (EditText) findViewById(R.id.couponBox));
                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView content3 = (TextView) findViewById(R.id.content3);
        // Inserts the current kid's name into the string resource; Locale.US keeps formatting
        // independent of the device locale.
        content3.setText(String.format(Locale.US,getResources().getString(R.string.initialscreen_international_after_payment_content3),CAUtility.getCurrentKidName(this)));

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Handler for submit coupon button.
     */
    public static void submitCoupon(RedeemCouponActivity pricePlanS3Activity, EditText couponBox) {
        // Static entry point used by both the button and the keyboard action; it only forwards to
        // applyCoupon.
        pricePlanS3Activity.applyCoupon(couponBox);
    }

    /**
     * Function to apply coupon code.
     */
    public final void applyCoupon(EditText couponBox) {
        // Validity is checked on the trimmed text, but the value stored just below is the
        // untrimmed text, so " AB12 " passes and is sent with its spaces.
        if (CAUtility.isValidString(couponBox.getText().toString().trim())) {
            hideKeyboard();
            couponCode = couponBox.getText().toString();

            if (CAUtility.isConnectedToInternet(activity)) {
                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // waiting on the serial default executor.
                new ApplyCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                CAUtility.showToast(getString(R.string.network_error_1));
            }
        } else {
            CAUtility.showToast("Invalid coupon");
        }
    }

    /**
     * Function to hide keyboard
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null; the empty catch swallows the resulting exception,
            // so nothing happens when no view has focus.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 when the server confirms the coupon and 0 otherwise; errorMessage holds the
     * server's error text for onPostExecute.
     */
    public class ApplyCouponTask extends AsyncTask<Void, Void, Integer> {
        public String errorMessage;
        /**
         * Refers to the enclosing activity, shadowing the outer activity field with the same
         * instance.
         */
        public final RedeemCouponActivity activity = RedeemCouponActivity.this;

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work, so the progress bar shows during
            // the request.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            Bundle params = new Bundle();
            params.putString("Coupon",couponCode);
            FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Coupon", params);
            // Each submission is logged once before the request, whatever the outcome.
            CommonHelpers.appendAndSendEvent(new StringBuilder().append("Coupon="), couponCode, "Premium", "InitialFreeTrial_Coupon");
        }

        @Override
        public Integer doInBackground(Void... voids) {
            try {
                JSONArray packageList = new JSONArray();
                // The stored pro-plan JSON falls back to CAProFeaturesList.proPlanData when the
                // preference is absent; PRE_PRO_PLAN falls back to an empty object.
                JSONObject proData = new JSONObject(Preferences.get(activity,"PRO_PLAN_118" ,CAProFeaturesList.proPlanData));
                System.out.println("devlog KEY_PRO_PLAN_118:"+proData.toString());

                JSONObject preProPlanObj = new JSONObject(Preferences.get(activity,"PRE_PRO_PLAN" ,"{}"));
                System.out.println("devlog preProPlan:"+preProPlanObj.toString());

                // For each plan under proplan_initial.plans, the entry starts from the
                // PRE_PRO_PLAN object keyed by the plan's package if one exists, or from a copy of
                // the plan. The loop then sets plan_detail, duration (default 1), plan_type
                // (default empty), payment_method and selected on it.
                for (int i = 0; i < proData.getJSONObject("proplan_initial").getJSONArray("plans").length(); i++) {
                    JSONObject planData = proData.getJSONObject("proplan_initial").getJSONArray("plans").getJSONObject(i);
                    JSONObject monthlyPlanData = new JSONObject();

                    if (preProPlanObj.has(planData.getString("package"))) {
                        // This is the stored object itself, so the puts below change preProPlanObj
                        // in memory only.
                        monthlyPlanData = preProPlanObj.getJSONObject(planData.getString("package"));
                    } else {
                        // The plan is copied through toString so that adding plan_detail below
                        // does not put the plan inside itself.
                        monthlyPlanData = new JSONObject(planData.toString());
                    }
                    monthlyPlanData.put("plan_detail", planData);
                    monthlyPlanData.put("duration", planData.optInt("duration", 1));
                    monthlyPlanData.put("plan_type", planData.optString("plan_type", ""));
                    monthlyPlanData.put("payment_method", planData.optString("payment_method", ""));

                    if (planData.has("selected") && planData.getBoolean("selected")) {
                        monthlyPlanData.put("selected", true);
                    } else {
                        monthlyPlanData.put("selected", false);
                    }
                    packageList.put(monthlyPlanData);
                }

                // Maps plan_type to package; if two plans share a plan_type, the later one wins.
                // An entry without a "package" key makes getString throw, which the catch turns
                // into a result of 0.
                JSONObject packageListNew = new JSONObject();

                for (int i=0; i<packageList.length();i++) {
                    packageListNew.put(packageList.getJSONObject(i).getString("plan_type"),packageList.getJSONObject(i).getString("package"));
                }

                ArrayList<CAServerParameter> arrayList = new ArrayList<>();
                arrayList.add(new CAServerParameter("premium_course", "true"));
                arrayList.add(new CAServerParameter("product", "HelloEnglishKidsPro"));
                // The email parameter carries the user id from UserEarning.
                arrayList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
                arrayList.add(new CAServerParameter("couponCode", couponCode));
                arrayList.add(new CAServerParameter("screenSource", screenName));
                arrayList.add(new CAServerParameter("packageList", packageListNew.toString()));

                arrayList.add(new CAServerParameter("User_Group", "" + CAUtility.getUserSet(activity)));
                arrayList.add(new CAServerParameter("User_Install_Time", CAUtility.getUserInstallGMTTime(activity)));
                String installReferrer = Preferences.get(activity, "INSTALL_REFERRER", "");
                // UTM_Source is added only when a non-empty install referrer was saved.
                if (installReferrer != null && !installReferrer.equals("")) {
                    arrayList.add(new CAServerParameter("UTM_Source", installReferrer));
                }

                // Connectivity is checked again because it may have changed since applyCoupon;
                // when offline the task returns 0 with no errorMessage, so the generic toast
                // appears.
                if (CAUtility.isConnectedToInternet(activity)) {
                    String response = CAServerInterface.callPHPActionSync(activity,"applyCouponCodeBundle",arrayList);
                    System.out.println("devlog coupon response new:" + response);
                    JSONObject responseJson = new JSONObject(response);
                    // Success requires success.data.status to equal "updated"; a missing or
                    // non-object node throws, and the catch turns that into 0.
                    if (responseJson.has("success") && responseJson.optJSONObject("success").has("data") && responseJson.getJSONObject("success").getJSONObject("data").has("status") && "updated".equals(responseJson.getJSONObject("success").getJSONObject("data").getString("status"))) {
                        if (responseJson.getJSONObject("success").getJSONObject("data").has("validTill")) {
                            String validTill = responseJson.getJSONObject("success").getJSONObject("data").getString("validTill");
                            // validTill is stored exactly as the server sent it.
                            Preferences.put(activity, "PRO_USER_VALID_TILL", validTill);
                        }
                        Preferences.put(activity, "IS_PRO_USER", true);
                        // The pro flag is saved first, then CouponAppliedRunnable is posted to the
                        // UI thread because this method runs off the main thread.
                        runOnUiThread(new CouponAppliedRunnable(this));
                        return 1;
                    } else if (responseJson.has("error")) {
                        // Reads error.text; if it is missing, getString throws and the catch
                        // returns 0 with errorMessage unset.
                        errorMessage = responseJson.optJSONObject("error").getString("text");
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed only in debug mode; all of them end in a result of 0.
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer response) {
            // On success only the progress bar is hidden here; the success UI is left to
            // CouponAppliedRunnable.
            if (response == 1) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else if (response == 2) {

            } else {
                // Any other result hides the progress bar and shows the server's error text when
                // present, otherwise a generic retry message.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (CAUtility.isValidString(errorMessage)) {
                    CAUtility.showToast(errorMessage);
                } else {
                    CAUtility.showToast("Error, Please try again");
                }
            }
        }
    }

}
