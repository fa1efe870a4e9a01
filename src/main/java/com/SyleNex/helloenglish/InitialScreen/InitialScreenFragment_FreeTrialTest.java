/*
 * Runs the kids subscription offer screen. It merges plan definitions from the PRO_PLAN_118 and
 * PRE_PRO_PLAN preferences into planDataArray, shows cards from cardsData in a vertically paged
 * list whose price card nests a horizontal list of plans, and starts CAPaymentActivity for the
 * chosen plan. setPaymentPrice copies one plan's pricing into shared fields such as annualPrice,
 * currency, googleSkuId and subscriptionPeriod, and continueToBuy, the coupon task and the price
 * listeners all read or overwrite those same fields, so a plan must be applied before buying.
 * Coupons go from applyCoupon to CouponApplyTask, which either unlocks Pro outright or stores
 * discounts and requests store prices that the two public googleWalletPriceListener methods fold
 * into plans and price texts. The host activity is cast to InitialScreenForInternationalTest for
 * navigation and callbacks, so the fragment only works inside it; an award carousel and a bouncing
 * swipe hint run alongside.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.purchase.CAGoogleWalletPayment;
import com.SyleNex.purchase.CAPaymentActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.CouponToastRunnable;

public class InitialScreenFragment_FreeTrialTest extends CAFragment {
    /**
     * Path relative to the app's private files directory; the card binder and
     * onViewAttachedToWindow both append it to getFilesDir() and use the video only when that file
     * exists.
     */
    public static final String VIDEO_PATH = "/videos/ananta.mp4";
    /**
     * Set only by continueToBuy, to the SKU it is about to send as paymentPackage.
     */
    public String selectedPackage;
    public View rootView;
    public Activity activity;
    /**
     * Screen height in dp, filled in onCreateView; times density it sizes feature images at 40% of
     * the screen height, and it is zero until onCreateView runs.
     */
    public float screenHeightDp = 0;
    /**
     * Pixels per dp from the resources' display metrics; every dp value here is multiplied by it
     * before use as pixels, e.g. 10 dp at density 3.0 becomes 30 px.
     */
    public float density = 0;
    /**
     * Screen width in dp; the award slide distance, the nested plan card width and the video
     * height all derive from it times density.
     */
    public float screenWidthDp = 0;
    /**
     * Sent as the analytics Location, the payment intent's location and the coupon request's
     * screenSource.
     */
    public String location = "InitialScreenFragment_FreeTrial";
    /**
     * Display currency symbol; onCreateView seeds it from the country, after which
     * setPaymentPrice, the store price listener and resetPlanPrices replace it with plan or store
     * values.
     */
    public String currency;
    /**
     * Price string of whichever plan was applied last, not only annual ones; continueToBuy parses
     * it with Float.valueOf, so it must hold numeric text when the buy button is pressed.
     */
    public String annualPrice;
    /**
     * Store SKU of the applied plan; setPaymentPrice and resetPlanPrices fall back to a fixed
     * package string when the plan has no "package".
     */
    public String googleSkuId;
    /**
     * Value attached to the add-to-cart analytics event; continueToBuy parses it as a float, and
     * setPaymentPrice defaults it to annualPrice.
     */
    public String internationalPriceEvent = "";
    /**
     * The priceTextView2 view; the spanned price texts built in resetPlanPrices and the store
     * price listener are written here.
     */
    public TextView priceTextView;
    /**
     * Whole-number discount percentage; resetPlanPrices shows a struck-through pre-discount price
     * only when it is above zero.
     */
    public int discount = 0;
    /**
     * Forwarded to CAPaymentActivity as payment_method, and the fallback when a config plan has no
     * payment_method.
     */
    public String paymentMethod = "";
    /**
     * Coupon label; the coupon task stores the server's discountText here and the JSON price
     * listener copies it onto the price card as its "discount" mark.
     */
    public String discountText = "";
    /**
     * recordId from a plan's discountWalletData, forwarded to the payment activity as
     * couponCodeRecordId.
     */
    public String couponRecordId = "";
    /**
     * The coupon discount as text from discountWalletData; the store price listener parses it with
     * Integer.parseInt, so it must be a whole number by then.
     */
    public String discountValue = "";
    /**
     * Coupon text exactly as typed, set by applyCoupon and sent both to the server by
     * CouponApplyTask and to the payment activity.
     */
    public String couponCode = "";
    public RecyclerView topRecyclerView;
    /**
     * Adapter of topRecyclerView; replaced on every setupRecyclerCards call and null before the
     * first, which is why callers wrap notifyDataSetChanged in try blocks.
     */
    public TaskAdapter cardAdapter;
    /**
     * Country name derived from the default time zone; only a case-insensitive match with "india"
     * changes behaviour here.
     */
    public String country;
    /**
     * One element per vertical card: an element with "pricecard" becomes the plan selector, one
     * with "youtube_video" the video card, and any other shows its "image"; the non-price cards
     * also read "title" and "subtitle".
     */
    public JSONArray cardsData = new JSONArray();
    /**
     * One merged object per entry of proplan_initial.plans, in the same order, so nested list
     * positions, selectedIndex and setPaymentPrice's pos all index it; filled in onCreateView and
     * rebuilt in setVisibility and on each PriceAdapter bind.
     */
    public JSONArray planDataArray = new JSONArray();
    /**
     * Position of the last plan whose config has "selected": true; keeps its previous value (0 at
     * first) when no plan is flagged.
     */
    public int selectedIndex = 0;
    /**
     * Coupon input of the default layout; couponBoxNew is the one inside newProBuyLayout, and each
     * has its own apply button and text watcher.
     */
    public EditText couponBox;
    public EditText couponBoxNew;
    /**
     * Parsed PRO_PLAN_118 preference; the loaders expect proplan_initial with a plans array and a
     * pro_screen_description object, and a missing piece raises a JSONException that they catch.
     */
    public JSONObject proPlanData = new JSONObject();
    /**
     * Forwarded as actualAmount; set from the store price or by resetPlanPrices, so it stays null
     * until one of those runs.
     */
    public String actualPrice;
    /**
     * Undiscounted price recorded only by resetPlanPrices; the store price listener compares the
     * new price against it and stops early if the new one is higher.
     */
    public String basePrice;
    /**
     * Forwarded as actualCurrency; setPaymentPrice defaults it to the current currency when a plan
     * gives none.
     */
    public String actualCurrency;
    /**
     * Number of periods the price is divided by for the per-period price, e.g. 120 over 12 gives
     * 10; resetPlanPrices starts it at 1 before reading PRE_PRO_PLAN.
     */
    public int subscriptionPeriod;
    /**
     * Copy of the coupon response's data object, keyed by plan_type, each entry carrying a
     * "package"; the JSON price listener reads it to attach discounts to matching plans.
     */
    public JSONObject walletDiscounts = new JSONObject();

    public InitialScreenFragment_FreeTrialTest() {

    }

    /**
     * Logs plan-selection and add-to-cart analytics, then starts CAPaymentActivity for the plan
     * whose pricing setPaymentPrice or a price listener last put in the shared fields; the result
     * returns through onActivityResult with PAYMENT_REQUEST. annualPrice and
     * internationalPriceEvent must parse as numbers, because the parse calls below sit outside any
     * try block.
     */
    public void continueToBuy() {
        try {
            // Requests the referral link for the saved referral type without keeping it; any
            // failure, including a missing "type" in the saved JSON, is caught so the purchase
            // still starts.
            JSONObject referralData = new JSONObject(Preferences.get(activity, "REFERRAL_DATA", "{}"));
            CAUtility.getReferralLink(activity, UserEarning.getUserId(activity), referralData.getInt("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One map serves two events: ProPlanSelected gets Location and PlanName, then price and
        // content keys are added on top for the add-to-cart event.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Location", location);
        map.put("PlanName", "Annual");
        CAUtility.event(activity, "ProPlanSelected", map);
        CAUtility.addProFunnelEventsToDB("ProPlanSelectedAnnual", location);

        // Symbol and amount are joined without a space, e.g. "$" and "59.99" give "$59.99".
        String price = currency + annualPrice;
        map.put("price", price);
        map.put("calledFrom", "HelloEnglishKidsPro");
        map.put("fb_content", "HelloEnglishKidsPro");
        if (!TextUtils.isEmpty(price) && price.startsWith("$")) {
            map.put("fb_currency", "INR");
        } else {
            map.put("fb_currency", "INR");
        }
        // The add-to-cart value is the event price as is for India and 65 times it elsewhere, e.g.
        // "4.99" becomes about 324.35; country must already be set, as onCreateView does, or
        // equalsIgnoreCase throws.
        if (country.equalsIgnoreCase("india")) {
            CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", map, "" + Float.parseFloat(internationalPriceEvent));
        } else {
            CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", map, "" + Float.parseFloat(internationalPriceEvent) * 65);
        }

        // The applied plan's price and SKU are read once here so the intent and the analytics
        // below use the same values.
        String intlPrice = annualPrice;
        String googlePackage = googleSkuId;
        float value = Float.valueOf(intlPrice) / 1.0f;
        // A price with no fractional part is shown without decimals and any other with two, e.g.
        // "60" gives "60" and "59.5" gives "59.50"; dividing by 1.0f leaves the value unchanged.
        boolean isInt = value % 1.0 == 0;
        String realPrice = isInt ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", Float.valueOf(value));
        // pro_title_annual is filled with currency, price, currency and realPrice in that order,
        // so the string resource needs four matching placeholders.
        String description = String.format(Locale.US, getString(R.string.pro_title_annual), currency, intlPrice, currency, realPrice);

        // Records which SKU is being bought just before the intent is built.
        selectedPackage = googlePackage;
        System.out.println("zorvin selectedPackage:" + selectedPackage + "/subscriptionPeriod=" + subscriptionPeriod);
        Intent intent = new Intent(activity, CAPaymentActivity.class);
        // Both amount extras carry the applied price, while actualAmount and actualCurrency carry
        // the values set by the price listeners or resetPlanPrices.
        intent.putExtra("amount", intlPrice);
        intent.putExtra("internationalAmount", intlPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("location", location);
        intent.putExtra("description", description);
        intent.putExtra("priceEvent", internationalPriceEvent);
        intent.putExtra("productName", "HelloEnglishKidsPro");
        intent.putExtra("paymentPackage", googlePackage);
        intent.putExtra("actualAmount", actualPrice);
        intent.putExtra("actualCurrency", actualCurrency);
        // The period count travels as a string extra.
        intent.putExtra("validity", String.valueOf(subscriptionPeriod));
        intent.putExtra("couponCode", couponCode);
        intent.putExtra("couponCodeRecordId", couponRecordId);
        intent.putExtra("payment_method", paymentMethod);
        // Started from the fragment rather than the activity, so the result is delivered to this
        // fragment's onActivityResult with PAYMENT_REQUEST.
        startActivityForResult(intent, CAProFeaturesList.PAYMENT_REQUEST);

        // A buy-specific event and the shared InitialFreeTrial_Action event, which the TryLimited
        // and Cross handlers also log, each go to Firebase and to CAAnalyticsUtility with the same
        // fields.
        Bundle bundle = new Bundle();
        bundle.putString("BuyTrial", "Yes");
        bundle.putString("googleSKUID", googleSkuId);
        bundle.putString("price", intlPrice);
        bundle.putString("currency", currency);
        FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Buy", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialFreeTrial_Buy", "BuyTrial=Yes&googleSKUID=" + googleSkuId);

        Bundle bundl = new Bundle();
        bundl.putString("BuyTrial", "Yes");
        bundl.putString("googleSKUID", googleSkuId);
        bundl.putString("price", intlPrice);
        bundl.putString("currency", currency);
        FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Action", bundl);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialFreeTrial_Action", "BuyTrial=Yes&googleSKUID=" + googleSkuId);
    }

    /**
     * Attaches coupon discounts to plans: for each plan_type key in walletDiscounts it finds plans
     * with that plan_type, ignoring case, takes the walletObj entry named by the discount's
     * "package", copies every discount field onto it and stores it as the plan's
     * discountWalletData, with the raw discount as discountResponseData. For example
     * walletDiscounts {"annual":{"package":"p1","discount":"20"}} with walletObj
     * {"p1":{"internationalPrice":"48"}} gives the annual plan
     * {"internationalPrice":"48","package":"p1","discount":"20"}. It then marks the price card,
     * refreshes the cards and reapplies the selected plan.
     */
    public void googleWalletPriceListener(JSONObject walletObj) {
        System.out.println("zorvin walletObj:" + walletObj.toString());
        // Hides the spinner that CouponApplyTask left visible for the price lookup.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        try {
            for (Iterator<String> it = walletDiscounts.keys(); it.hasNext(); ) {
                String sku = it.next();
                for (int i = 0; i < planDataArray.length(); i++) {
                    if (planDataArray.getJSONObject(i).getString("plan_type").equalsIgnoreCase(sku)) {
                        // walletObj must contain the discount's package; otherwise getJSONObject
                        // throws, the catch shows an error toast, remaining plans are skipped, and
                        // the refresh below still runs.
                        JSONObject discountWalletData = walletObj.getJSONObject(walletDiscounts.getJSONObject(sku).getString("package"));
                        for (Iterator<String> it2 = walletDiscounts.getJSONObject(sku).keys(); it2.hasNext(); ) {
                            String key = it2.next();
                            Object value = walletDiscounts.getJSONObject(sku).opt(key);
                            // Discount fields overwrite wallet fields with the same key, since
                            // they are put last into the walletObj entry itself.
                            discountWalletData.put(key, value);
                        }
                        planDataArray.getJSONObject(i).put("discountWalletData", discountWalletData);
                        planDataArray.getJSONObject(i).put("discountResponseData", walletDiscounts.getJSONObject(sku));
                    }
                }
            }
            // For each plan now holding discountWalletData, the first card with "pricecard" gets
            // discountText as "discount"; repeats write the same value, and TaskAdapter shows the
            // coupon-applied state for any card with that key.
            for (int i = 0; i < planDataArray.length(); i++) {
                if (planDataArray.getJSONObject(i).has("discountWalletData")) {
                    for (int j = 0; j < cardsData.length(); j++) {
                        if (cardsData.getJSONObject(j).has("pricecard")) {
                            cardsData.getJSONObject(j).put("discount", discountText);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CAUtility.showToast("Error, Please try again");
        }
        System.out.println("zorvin proPlanDataArray after Discount:" + planDataArray.toString());

        try {
            // cardAdapter is null until setupRecyclerCards runs, so the refresh is guarded.
            cardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reapplies the selected plan so the shared price fields take its discountWalletData
        // values.
        setPaymentPrice(selectedIndex);
    }

    /**
     * Shows the invite overlay when the saved REFERRAL_DATA has show_referral true plus "msg" and
     * "type", then wires its cancel and three share buttons; onActivityResult calls it after
     * repeated payment failures. The work goes through runOnUiThread because it touches views.
     */
    public void showInvite() {
        System.out.println("zorvin showInvite");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject referralData = new JSONObject(Preferences.get(activity, "REFERRAL_DATA", "{}"));
                    System.out.println("zorvin referralData:" + referralData);
                    if (referralData.has("show_referral") && referralData.getBoolean("show_referral") && referralData.has("msg") && referralData.has("type")) {
                        // A click listener that does nothing makes the overlay consume taps so
                        // they do not reach the views beneath it.
                        rootView.findViewById(R.id.inviteLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        ((TextView) rootView.findViewById(R.id.inviteCancel)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        ((TextView) rootView.findViewById(R.id.inviteTitle)).setText(referralData.getString("msg"));
                        // The overlay becomes visible only after its title has been set from
                        // "msg".
                        rootView.findViewById(R.id.inviteLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.inviteCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rootView.findViewById(R.id.inviteLayout).setVisibility(View.GONE);
                            }
                        });
                        rootView.findViewById(R.id.whatsappButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Each share handler re-reads REFERRAL_DATA when tapped, so
                                    // the link uses the type saved at that moment; the message is
                                    // the invite intro string followed by the link.
                                    JSONObject referralData = new JSONObject(Preferences.get(activity, "REFERRAL_DATA", "{}"));
                                    String whatsappShareMsg = activity.getString(R.string.invite_friends_share_intro);
                                    whatsappShareMsg += CAUtility.getReferralLink(activity, UserEarning.getUserId(activity), referralData.getInt("type"));
                                    CALinkShareUtility.onShareViaWhatsappClicked(activity, whatsappShareMsg, rootView.findViewById(R.id.whatsappButton), "");
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        rootView.findViewById(R.id.emailButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject referralData = new JSONObject(Preferences.get(activity, "REFERRAL_DATA", "{}"));
                                    String whatsappShareMsg = activity.getString(R.string.invite_friends_share_intro);
                                    whatsappShareMsg += CAUtility.getReferralLink(activity, UserEarning.getUserId(activity), referralData.getInt("type"));
                                    // Same message as the first share button, sent through the SMS
                                    // share helper.
                                    CALinkShareUtility.onShareViaSMSClicked(activity, whatsappShareMsg);
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        rootView.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject referralData = new JSONObject(Preferences.get(activity, "REFERRAL_DATA", "{}"));
                                    // Plain-text send intent wrapped in a chooser so the user
                                    // picks any app that accepts text.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_friends_share_intro)
                                            + CAUtility.getReferralLink(activity, UserEarning.getUserId(activity), referralData.getInt("type")));
                                    startActivity(Intent.createChooser(sendIntent, "Choose"));
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the coupon on a worker thread; doInBackground returns 1 when the coupon unlocks Pro
     * outright, 2 when it gives a discount and a store price lookup was started, and 0 for an
     * error, a refusal or no connection. onPostExecute hides the spinner for 1 and 0 but leaves it
     * for 2, when a price listener hides it once prices arrive.
     */
    public class CouponApplyTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Server error text; while it stays null or empty the generic error toast is shown.
         */
        public String couponMessage;

        @Override
        public void onPreExecute() {
            // The spinner and the coupon analytics event come before the request, on the UI
            // thread.
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("Coupon", couponCode);
            FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Coupon", bundle);
            CAAnalyticsUtility.sendEvent("Premium", "InitialFreeTrial_Coupon", "Coupon=" + couponCode);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            try {
                JSONObject plans = new JSONObject();
                // packageList maps each plan_type to its package, e.g.
                // {"monthly":"sku_m","annual":"sku_a"}; two plans sharing a plan_type leave only
                // the last package.
                for (int j = 0; j < planDataArray.length(); j++) {
                    plans.put(planDataArray.getJSONObject(j).getString("plan_type"), planDataArray.getJSONObject(j).getString("package"));
                }
                System.out.println("zorvin googlePackage1:" + googleSkuId);
                ArrayList<CAServerParameter> parameters = new ArrayList<>();
                parameters.add(new CAServerParameter("premium_course", "true"));
                parameters.add(new CAServerParameter("product", "HelloEnglishKidsPro"));
                // The id from UserEarning.getUserId is sent under the email key.
                parameters.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
                parameters.add(new CAServerParameter("couponCode", couponCode));
                parameters.add(new CAServerParameter("screenSource", location));
                parameters.add(new CAServerParameter("packageList", plans.toString()));
                parameters.add(new CAServerParameter("User_Group", CAUtility.getUserSet(activity) + ""));
                parameters.add(new CAServerParameter("User_Install_Time", CAUtility.getUserInstallGMTTime(activity)));
                String referrer = Preferences.get(activity, "INSTALL_REFERRER", "");
                // UTM_Source is added only when an install referrer was saved.
                if (referrer != null && !referrer.equals("")) {
                    parameters.add(new CAServerParameter("UTM_Source", referrer));
                }
                // Without a connection no request is made and 0 is returned, which leads to the
                // generic error toast.
                if (CAUtility.isConnectedToInternet(activity)) {
                    String response = CAServerInterface.callPHPActionSync(activity, "applyCouponCodeBundle", parameters);
                    System.out.println("zorvin coupon response new:" + response);
                    JSONObject responseObj = new JSONObject(response);
                    // Full unlock is recognised only when success.data.status equals "updated";
                    // validTill is stored when present and IS_PRO_USER is set before the activity
                    // is told.
                    if (responseObj.has("success") && responseObj.optJSONObject("success").has("data") && responseObj.getJSONObject("success").getJSONObject("data").has("status") && "updated".equals(responseObj.getJSONObject("success").getJSONObject("data").getString("status"))) {
                        if (responseObj.getJSONObject("success").getJSONObject("data").has("validTill")) {
                            String validTill = responseObj.getJSONObject("success").getJSONObject("data").getString("validTill");
                            Preferences.put(activity, "PRO_USER_VALID_TILL", validTill);
                        }
                        Preferences.put(activity, "IS_PRO_USER", true);
                        // CouponToastRunnable is posted to the UI thread, while
                        // on100PercentCouponApplied on the next line is called directly from this
                        // worker thread.
                        if (activity != null) {
                            activity.runOnUiThread(new CouponToastRunnable(this));
                        }
                        ((InitialScreenForInternationalTest) activity).on100PercentCouponApplied();
                        return 1;
                    } else if (responseObj.has("success")) {
                        discountText = responseObj.optJSONObject("success").optString("discountText", activity.getString(R.string.initialscreen_international_coupon_code_applied));
                        JSONObject walletObj = responseObj.optJSONObject("success").getJSONObject("data");
                        walletDiscounts = new JSONObject(walletObj.toString());
                        ArrayList<String> packageArrayList = new ArrayList<>();
                        // Collects the package of each plan whose plan_type is a key in data, e.g.
                        // data {"annual":{"package":"sku_a_off"}} with plans monthly and annual
                        // gives ["sku_a_off"]; the list goes to CAGoogleWalletPayment with "subs".
                        for (int i = 0; i < planDataArray.length(); i++) {
                            if (walletObj.has(planDataArray.getJSONObject(i).getString("plan_type"))) {
                                packageArrayList.add(walletObj.getJSONObject(planDataArray.getJSONObject(i).getString("plan_type")).getString("package"));
                            }
                        }
                        new CAGoogleWalletPayment(activity, packageArrayList, "subs");
                        return 2;
                    } else if (responseObj.has("error")) {
                        // An error response keeps its text for onPostExecute to show.
                        couponMessage = responseObj.optJSONObject("error").getString("text");
                    }
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {

            // Result 2 falls through both branches, leaving the spinner for the price listener.
            if (result == 1) {
                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else if (result != 2) {
                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (CAUtility.isValidString(couponMessage)) {
                    CAUtility.showToast(couponMessage);
                } else {
                    CAUtility.showToast("Error, Please try again");
                }
            }
        }
    }

    /**
     * Gives topRecyclerView a vertical layout manager and a new TaskAdapter; called from
     * onCreateView and again from setVisibility. The page snap helper is attached only while
     * cardAdapter is still null, because attaching a second SnapHelper to a RecyclerView that
     * already has a fling listener throws IllegalStateException. Each call adds one more scroll
     * listener alongside those added before.
     */
    public final void setupRecyclerCards() {
        System.out.println("zorvin setupRecyclerCards:" + cardsData.length());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        try {
            if (cardAdapter == null) {
                SnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(topRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cardAdapter = new TaskAdapter(activity);
        topRecyclerView.setAdapter(cardAdapter);

        topRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement stops and hides the swipe hint.
                rootView.findViewById(R.id.swipeHintLayout).clearAnimation();
                rootView.findViewById(R.id.swipeHintLayout).setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 0 is RecyclerView.SCROLL_STATE_IDLE: once scrolling settles, the hint returns
                // unless the last card is visible, e.g. with 5 cards it stays hidden only while
                // position 4 is visible.
                if (newState == 0) {
                    if (lastVisibleItemPosition != cardsData.length() - 1) {
                        showSwipeHint();
                    } else {
                        rootView.findViewById(R.id.swipeHintLayout).clearAnimation();
                        rootView.findViewById(R.id.swipeHintLayout).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Left empty; page scroll state changes do nothing on this screen.
     */
    @Override
    public void pageScrollStateChanged() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in rootView, which every other method uses to find its
        // views.
        rootView = CommonHelpers.inflate(container, R.layout.fragment_initialscreen_free_trial, container, false);
        activity = getActivity();

        // Converts the display's pixel size to dp, e.g. 1080 px wide at density 3.0 gives 360 dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);

        density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;
        screenHeightDp = dpHeight;
        screenWidthDp = dpWidth;
        // The views later methods use are looked up once and cached in fields.
        priceTextView = (TextView) rootView.findViewById(R.id.priceTextView2);
        couponBox = (EditText) rootView.findViewById(R.id.couponBox);
        couponBoxNew = (EditText) rootView.findViewById(R.id.couponBoxNew);
        topRecyclerView = (RecyclerView) rootView.findViewById(R.id.top_recycler_view);
        // India gets "Rs" and every other country "$", but setPaymentPrice below replaces it with
        // the plan's priceCurrency when present.
        country = CAUtility.getCountry(TimeZone.getDefault());
        if (country.equalsIgnoreCase("india")) {
            currency = "Rs";
        } else {
            currency = "$";
        }

        try {
            // Falls back to the default plan JSON from CAProFeaturesList when the preference is
            // unset.
            proPlanData = new JSONObject(Preferences.get(activity, "PRO_PLAN_118", CAProFeaturesList.proPlanData));
            System.out.println("zorvin KEY_PRO_PLAN_118:" + proPlanData.toString());
            JSONObject preProPlan = new JSONObject(Preferences.get(activity, "PRE_PRO_PLAN", "{}"));
            System.out.println("zorvin preProPlan:" + preProPlan.toString());

            JSONObject plan;
            // Builds one plan object per config plan: it starts from PRE_PRO_PLAN's entry for the
            // plan's package when present, otherwise from a copy of the plan, then adds the
            // original as plan_detail and defaults duration to 1, discount_percentage to 0,
            // plan_type to "" and payment_method to the current paymentMethod.
            for (int j = 0; j < proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").length(); j++) {
                plan = proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").getJSONObject(j);
                JSONObject planObject = new JSONObject();
                if (preProPlan.has(plan.getString("package"))) {
                    // Uses the object inside the freshly parsed PRE_PRO_PLAN, so the puts below do
                    // not alter the stored preference.
                    planObject = preProPlan.getJSONObject(plan.getString("package"));
                } else {
                    planObject = new JSONObject(plan.toString());
                }
                JSONObject object = planObject;
                object.put("plan_detail", plan);
                object.put("duration", plan.optInt("duration", 1));
                object.put("discount_percentage", plan.optInt("discount_percentage", 0));
                object.put("plan_type", plan.optString("plan_type", ""));
                object.put("payment_method", plan.optString("payment_method", paymentMethod));
                // Each flagged plan overwrites selectedIndex, so the last flagged one wins, and
                // every other plan gets "selected": false.
                if (plan.has("selected") && plan.getBoolean("selected")) {
                    selectedIndex = j;
                    object.put("selected", true);
                } else {
                    object.put("selected", false);
                }
                planDataArray.put(object);
            }
            // Fills the shared price fields for the selected plan before any buy button can be
            // pressed.
            setPaymentPrice(selectedIndex);
            // An optional button_text in pro_screen_description relabels the continue button.
            if (proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").has("button_text")) {
                ((TextView) rootView.findViewById(R.id.continueButton)).setText(proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").getString("button_text"));
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, keeping the plans added so far.
            e.printStackTrace();
        }
        System.out.println("zorvin proPlanDataArray:" + planDataArray.toString());

        // Starts the swipe hint and the award carousel, which then moves on every 5 seconds by
        // itself.
        showSwipeHint();
        Glide.with(activity).load(R.drawable.award_5).into((ImageView) rootView.findViewById(R.id.award1));
        Glide.with(activity).load(R.drawable.award_1).into((ImageView) rootView.findViewById(R.id.award2));
        Glide.with(activity).load(R.drawable.award_2).into((ImageView) rootView.findViewById(R.id.award3));
        Glide.with(activity).load(R.drawable.award_4).into((ImageView) rootView.findViewById(R.id.award4));
        animateAward(1);

        try {
            // Card order comes from KIDS_PRO_SCREEN_ORDER or the default CardData and must be
            // loaded before setupRecyclerCards, because the adapter counts cardsData.
            cardsData = new JSONArray(Preferences.get(activity, "KIDS_PRO_SCREEN_ORDER", CAProFeaturesList.CardData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("zorvin cardsDataArray:" + cardsData.length());
        setupRecyclerCards();
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.get(activity, "DEFAULT_EMAIL", CAUtility.getDeviceId());
                continueToBuy();
            }
        });
        // Reveals the coupon box in place of the have-coupon link.
        rootView.findViewById(R.id.haveCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                rootView.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.VISIBLE);
            }
        });


        rootView.findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon(couponBox);
            }
        });

        // The apply button is enabled only while the box has text, with 0.3 alpha marking it
        // disabled.
        couponBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    rootView.findViewById(R.id.continueCouponButton).setEnabled(true);
                    rootView.findViewById(R.id.continueCouponButton).setAlpha(1.0f);
                } else {
                    rootView.findViewById(R.id.continueCouponButton).setEnabled(false);
                    rootView.findViewById(R.id.continueCouponButton).setAlpha(0.3f);
                }
            }
        });

        // The keyboard's Done action applies the coupon and returns true to consume it; other
        // actions are left to default handling.
        couponBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyCoupon(couponBox);
                    return true;
                }
                return false;
            }
        });

        // Hides the applied state and lets resetPlanPrices restore the undiscounted prices and
        // texts.
        rootView.findViewById(R.id.removeCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
                resetPlanPrices();
            }
        });

        // An empty click listener makes the new layout consume taps so they do not reach the
        // default layout underneath.
        rootView.findViewById(R.id.newProBuyLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Forwards to the default continue button's listener, so both layouts buy through
        // continueToBuy.
        rootView.findViewById(R.id.continueButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.continueButton).callOnClick();
            }
        });


        // The new layout's coupon controls mirror the default ones but use couponBoxNew and the
        // New containers.
        rootView.findViewById(R.id.haveCouponNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.haveCouponNew).setVisibility(View.GONE);
                rootView.findViewById(R.id.couponCodeBoxContainerNew).setVisibility(View.VISIBLE);
            }
        });


        rootView.findViewById(R.id.continueCouponButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon(couponBoxNew);
            }
        });

        couponBoxNew.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    rootView.findViewById(R.id.continueCouponButtonNew).setEnabled(true);
                    rootView.findViewById(R.id.continueCouponButtonNew).setAlpha(1.0f);
                } else {
                    rootView.findViewById(R.id.continueCouponButtonNew).setEnabled(false);
                    rootView.findViewById(R.id.continueCouponButtonNew).setAlpha(0.3f);
                }
            }
        });

        couponBoxNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyCoupon(couponBoxNew);
                    return true;
                }
                return false;
            }
        });

        rootView.findViewById(R.id.removeCouponNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.couponAppliedContainerNew).setVisibility(View.GONE);
                rootView.findViewById(R.id.haveCouponNew).setVisibility(View.VISIBLE);
                resetPlanPrices();
            }
        });


        // KIDS_IS_TO_SHOW_NEW_PRO_SCREEN picks screen type B, which shows newProBuyLayout with a
        // background image and a white back icon, or type A, which hides it; the chosen type is
        // logged either way.
        if (Preferences.get(activity, "KIDS_IS_TO_SHOW_NEW_PRO_SCREEN", false)) {
            rootView.findViewById(R.id.newProBuyLayout).setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.pro_screen_bg).into((ImageView) rootView.findViewById(R.id.bgImage));
            ImageViewCompat.setImageTintList((ImageView) rootView.findViewById(R.id.backIcon), ColorStateList.valueOf(Color.parseColor("#ffffff")));

            Bundle bundle = new Bundle();
            bundle.putString("ScreenType", "B");
            CommonHelpers.logFirebaseEvent(activity, "ProFeatureList_ScreenType", bundle, "InitialScreensInternational", "ProFeatureList_ScreenType", "ScreenType=B");
        } else {
            rootView.findViewById(R.id.newProBuyLayout).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("ScreenType", "A");
            CommonHelpers.logFirebaseEvent(activity, "ProFeatureList_ScreenType", bundle, "InitialScreensInternational", "ProFeatureList_ScreenType", "ScreenType=A");
        }

        TextView seemoreView = ((TextView) rootView.findViewById(R.id.seemore));
        // Formats the limited-use text with the kid's name from KIDS_NAME, falling back to the
        // activity's childName; both lookups use the same key.
        seemoreView.setText(String.format(Locale.US, getResources().getString(R.string.initialscreen_international_use_limited_for_kid), Preferences.get(activity, "KIDS_NAME", Preferences.get(activity, "KIDS_NAME", ((InitialScreenForInternationalTest) activity).childName))));
        // With a saved DEFAULT_EMAIL the initial screen is marked seen and the congrats screen
        // follows; without one the activity shows its next screen, and either way TryLimited is
        // logged.
        rootView.findViewById(R.id.seemore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Preferences.get(activity, "DEFAULT_EMAIL", "");
                if (!email.isEmpty()) {
                    Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
                    ((InitialScreenForInternationalTest) activity).showCongratsScreen();
                } else {
                    ((InitialScreenForInternationalTest) activity).showNextScreen();
                }
                Bundle bundle = CommonHelpers.bundleOf("TryLimited", "Yes");
                FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_TryLimited", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialFreeTrial_TryLimited", "TryLimited=Yes");

                Bundle bundl2 = new Bundle();
                bundl2.putString("TryLimited", "Yes");
                CommonHelpers.logFirebaseEvent(activity, "InitialFreeTrial_Action", bundl2, "InitialScreensInternational", "InitialFreeTrial_Action", "TryLimited=Yes");
            }
        });
        // Same navigation as the limited-use link, logged as Cross instead.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Preferences.get(activity, "DEFAULT_EMAIL", "");
                if (email != null && !email.isEmpty()) {
                    Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
                    ((InitialScreenForInternationalTest) activity).showCongratsScreen();
                } else {
                    ((InitialScreenForInternationalTest) activity).showNextScreen();
                }
                Bundle bundle = CommonHelpers.bundleOf("Cross", "Yes");
                FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Cross", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialFreeTrial_Cross", "Cross=Yes");

                Bundle bundl2 = new Bundle();
                bundl2.putString("Cross", "Yes");
                CommonHelpers.logFirebaseEvent(activity, "InitialFreeTrial_Action", bundl2, "InitialScreensInternational", "InitialFreeTrial_Action", "Cross=Yes");
            }
        });
        // Lato goes to every text view first, then the title, limited-use link, continue button
        // and title1 get their own styles, so these later calls win.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoFontToAllTextView(activity, rootView.findViewById(R.id.seemore));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.title1));

        return rootView;
    }

    // Slides the current award out and the given one in, then moves on to the next award after 5 seconds.
    public final void animateAward(final int index) {
        // All four awards are cleared and hidden first, so only the outgoing and incoming awards
        // show during a step.
        rootView.findViewById(R.id.award1).clearAnimation();
        rootView.findViewById(R.id.award2).clearAnimation();
        rootView.findViewById(R.id.award3).clearAnimation();
        rootView.findViewById(R.id.award4).clearAnimation();
        rootView.findViewById(R.id.award1).setVisibility(View.GONE);
        rootView.findViewById(R.id.award2).setVisibility(View.GONE);
        rootView.findViewById(R.id.award3).setVisibility(View.GONE);
        rootView.findViewById(R.id.award4).setVisibility(View.GONE);
        // Slides a view left by one screen width in pixels over 500 ms at constant speed, e.g. 360
        // dp at density 3.0 moves 1080 px.
        TranslateAnimation outAnimation = new TranslateAnim(0, -screenWidthDp * density, 0, 0);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new LinearInterpolator());
        // The outgoing award is the one before index, wrapping so index 1 slides out award4; its
        // listener hides it when the slide ends.
        if (index == 2) {
            outAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award1).clearAnimation();
                    rootView.findViewById(R.id.award1).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award1).startAnimation(outAnimation);
            rootView.findViewById(R.id.award1).setVisibility(View.VISIBLE);
        } else if (index == 3) {
            outAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award2).clearAnimation();
                    rootView.findViewById(R.id.award2).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award2).startAnimation(outAnimation);
            rootView.findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if (index == 4) {
            outAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award3).clearAnimation();
                    rootView.findViewById(R.id.award3).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award3).startAnimation(outAnimation);
            rootView.findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if (index == 1) {
            outAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award4).clearAnimation();
                    rootView.findViewById(R.id.award4).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award4).startAnimation(outAnimation);
            rootView.findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }
        // The incoming award starts one screen width to the right and slides into place in the
        // same 500 ms.
        TranslateAnimation inAnimation = new TranslateAnim(screenWidthDp * density, 0, 0, 0);
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(new LinearInterpolator());
        if (index == 1) {
            rootView.findViewById(R.id.award1).startAnimation(inAnimation);
            rootView.findViewById(R.id.award1).setVisibility(View.VISIBLE);
        } else if (index == 2) {
            rootView.findViewById(R.id.award2).startAnimation(inAnimation);
            rootView.findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if (index == 3) {
            rootView.findViewById(R.id.award3).startAnimation(inAnimation);
            rootView.findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if (index == 4) {
            rootView.findViewById(R.id.award4).startAnimation(inAnimation);
            rootView.findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }
        // Every dot is dimmed to 0.2 and the current one raised to 0.5.
        rootView.findViewById(R.id.dot1).setAlpha(0.2f);
        rootView.findViewById(R.id.dot2).setAlpha(0.2f);
        rootView.findViewById(R.id.dot3).setAlpha(0.2f);
        rootView.findViewById(R.id.dot4).setAlpha(0.2f);
        if (index == 1) {
            rootView.findViewById(R.id.dot1).setAlpha(0.5f);
        } else if (index == 2) {
            rootView.findViewById(R.id.dot2).setAlpha(0.5f);
        } else if (index == 3) {
            rootView.findViewById(R.id.dot3).setAlpha(0.5f);
        } else if (index == 4) {
            rootView.findViewById(R.id.dot4).setAlpha(0.5f);
        }
        // After 5 seconds the next award runs, with 4 wrapping to 1, giving the order 1, 2, 3, 4,
        // 1; each step posts the next one on rootView.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index == 4) {
                    animateAward(1);
                } else {
                    animateAward(index + 1);
                }
            }
        }, 5000);
    }

    public final void showSwipeHint() {
        // Moves the hint up 10 dp and back, 500 ms each way, reversing endlessly until the scroll
        // listener clears it; at density 3.0 the offset is 30 px.
        TranslateAnim anim = new TranslateAnim(0, 0, 0, -10 * density);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        rootView.findViewById(R.id.swipeHintLayout).startAnimation(anim);
        rootView.findViewById(R.id.swipeHintLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Copies pricing from the plan at pos into the shared fields; each opt call falls back to the
     * field's current value, so a key the plan lacks keeps the previous plan's value. When the
     * plan has discountWalletData the same fields are then taken from it, and couponRecordId and
     * discountValue are set. A pos outside planDataArray throws a JSONException, which is caught,
     * leaving the fields unchanged.
     */
    public final void setPaymentPrice(int pos) {
        System.out.println("zorvin proPlanDataArray setPaymentPrice:" + planDataArray.toString());
        try {
            annualPrice = planDataArray.getJSONObject(pos).optString("internationalPrice", annualPrice);
            currency = planDataArray.getJSONObject(pos).optString("priceCurrency", currency);
            // Defaults to the currency just read, so a plan with only priceCurrency sets both.
            actualCurrency = planDataArray.getJSONObject(pos).optString("actualCurrency", currency);
            // A plan without "package" falls back to the fixed SKU string.
            googleSkuId = planDataArray.getJSONObject(pos).optString("package", "hek_subscription_annual_week_april");
            // Defaults to the annualPrice just read.
            internationalPriceEvent = planDataArray.getJSONObject(pos).optString("internationalPriceEvent", annualPrice);
            subscriptionPeriod = planDataArray.getJSONObject(pos).optInt("subscriptionPeriod", subscriptionPeriod);
            discount = planDataArray.getJSONObject(pos).optInt("discount", discount);
            discountText = planDataArray.getJSONObject(pos).optString("discountText", discountText);
            paymentMethod = planDataArray.getJSONObject(pos).optString("payment_method", discountText);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A coupon-adjusted plan overrides the base values read above.
            if (planDataArray.getJSONObject(pos).has("discountWalletData")) {
                couponRecordId = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("recordId");
                planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("couponTypeString");
                annualPrice = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("internationalPrice", annualPrice);
                currency = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("priceCurrency", currency);
                actualCurrency = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("actualCurrency", currency);
                googleSkuId = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("package", "hek_subscription_annual_week_april");
                internationalPriceEvent = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("internationalPriceEvent", annualPrice);
                // subscriptionPeriod is read from a discountWalletData object nested inside
                // discountWalletData; when that inner object is absent, getJSONObject throws and
                // discountValue, discount and paymentMethod below keep their old values.
                subscriptionPeriod = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").getJSONObject("discountWalletData").optInt("subscriptionPeriod");
                // The same "discount" key is kept as text in discountValue and as an int in
                // discount.
                discountValue = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("discount");
                planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optString("amount");
                discount = planDataArray.getJSONObject(pos).getJSONObject("discountWalletData").optInt("discount", discount);
                paymentMethod = planDataArray.getJSONObject(pos).optString("payment_method", discountText);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A blank or whitespace-only box shows "Invalid coupon"; otherwise the keyboard is hidden and
     * CouponApplyTask starts when online. The untrimmed text is sent, so " SAVE10 " passes the
     * check and goes with its spaces. THREAD_POOL_EXECUTOR lets the task run alongside other
     * AsyncTasks instead of queuing behind them.
     */
    public final void applyCoupon(EditText textbox) {
        if (CAUtility.isValidString(textbox.getText().toString().trim())) {
            ((InitialScreenForInternationalTest) activity).hideKeyboard();
            couponCode = textbox.getText().toString();
            if (CAUtility.isConnectedToInternet(activity)) {
                new CouponApplyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                CAUtility.showToast(getString(R.string.network_error_1));
            }
        } else
            CAUtility.showToast("Invalid coupon");
    }

    /**
     * Takes store prices keyed by SKU, applies the entry for googleSkuId as the new price and
     * currency, switches both layouts to the coupon-applied state and builds the discounted price
     * texts. A null or empty map only hides the spinner and shows an invalid-coupon toast.
     */
    public void googleWalletPriceListener(HashMap<String, HashMap<String, String>> priceCache) {
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (priceCache == null || priceCache.size() == 0) {
            CAUtility.showToast("Invalid coupon code");
            return;
        }
        // The map must contain googleSkuId; a missing entry leaves ownedData null and the next
        // line throws NullPointerException.
        HashMap<String, String> ownedData = priceCache.get(googleSkuId);
        String price = ownedData.get("price");
        internationalPriceEvent = price;
        actualPrice = price;
        annualPrice = price;
        // Display currency comes from "currency" and the ISO code from "currencyISO".
        currency = ownedData.get("currency");
        actualCurrency = ownedData.get("currencyISO");

        // Shows the coupon-applied state and hides the coupon input in both the default and the
        // new layout.
        rootView.findViewById(R.id.couponAppliedContainer).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);

        rootView.findViewById(R.id.couponAppliedContainerNew).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.couponCodeBoxContainerNew).setVisibility(View.GONE);

        String priceSub1New_7_days = getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String priceSub2 = getString(R.string.initialscreen_international_free_trial_subtitle12);
        String priceSub1New_30_days_3_month = getString(R.string.initialscreen_international_free_trial_title__sub3_new);
        String priceSub2New = getString(R.string.initialscreen_international_free_trial_subtitle12_new);
        String priceSub1New_30_days = getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String priceSub2FourWeeks = getString(R.string.initialscreen_international_free_trial_subtitle12);
        getString(R.string.initialscreen_international_free_trial_subtitle12_new);
        // PRO_PLAN_DESCRIPTION's proplan object can replace the title and the first two templates;
        // a missing "title" throws first, so the templates then keep their defaults.
        String propackageString = Preferences.get(activity, "PRO_PLAN_DESCRIPTION", "");
        System.out.println("zorvin propackageString:" + propackageString + ":");
        if (CAUtility.isValidString(propackageString)) {
            try {
                JSONObject jsonObj = new JSONObject(propackageString).getJSONObject("proplan");
                ((TextView) rootView.findViewById(com.razorpay.R.id.title)).setText(jsonObj.getString("title"));
                priceSub1New_7_days = jsonObj.optString("subtitle", priceSub1New_7_days);
                priceSub2 = jsonObj.optString("subtitle1", priceSub2);

                if (jsonObj.has("proplanNontrial")) {
                    jsonObj.optString("subtitle", priceSub1New_30_days);
                    jsonObj.optString("subtitle1", priceSub2FourWeeks);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        actualCurrency = currency;
        // Price per period, e.g. "59.99" over 12 is about 5.0; float division by a zero period
        // yields Infinity rather than throwing.
        float av = Float.valueOf(annualPrice) / subscriptionPeriod;
        String priceString;
        priceString = av % 1.0 == 0 ? String.valueOf(annualPrice) : annualPrice;
        System.out.println("zorvin discountString:" + discount + "/" + discountText + "/" + subscriptionPeriod + "/" + annualPrice + "/" + av);
        NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(priceString));
        actualPrice = annualPrice;
        // discountValue must be whole-number text here, or Integer.parseInt throws
        // NumberFormatException.
        discount = Integer.parseInt(discountValue);
        // A store price above basePrice stops here, leaving the price texts as they were;
        // basePrice is set only by resetPlanPrices.
        if (Float.parseFloat(actualPrice) > Float.parseFloat(basePrice)) {
            return;
        }
        Float.parseFloat(annualPrice);
        // Old price per period formatted with US grouping, e.g. basePrice "120" over 12 in Rs
        // gives "Rs 10".
        float basePricePerPeriod = Float.parseFloat(basePrice) / subscriptionPeriod;
        String oldPrice = currency + " " + NumberFormat.getNumberInstance(Locale.US).format(basePricePerPeriod / 1);
        // This plain text is replaced a few lines below by the spanned version.
        priceTextView.setText(oldPrice + " " + String.format(Locale.US, getString(R.string.pro_package_for_12_months), currency, Float.valueOf(av)));

        // The subtitle template gets "7" as its day count; titleLength marks where the price line
        // starts for the spans.
        String title = String.format(Locale.US, priceSub1New_7_days, "7");
        int titleLength = title.length();
        float pricePerPeriod = av / 1.0f;
        String title1 = title + " \n" + String.format(Locale.US, priceSub2, oldPrice, currency, String.format(Locale.US, "%.2f", pricePerPeriod));
        // The strikethrough starts 5 characters after the title: 2 for the " \n" separator and 3
        // more before the old price inside priceSub2, so the template must place its old price
        // there; e.g. a 15-character title with "Rs 10" strikes indices 20 to 25.
        SpannableString ss1 = new SpannableString(title1);
        // strikes through the old price written after the title
        ss1.setSpan(new StrikethroughSpan(), titleLength + 5, oldPrice.length() + titleLength + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Everything after the title gets the fixed colour and 85% size, so only the title keeps
        // the view's own style.
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), titleLength, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss1.setSpan(new RelativeSizeSpan(0.85f), titleLength, ss1.length(), 0);
        priceTextView.setText(ss1);

        // Refresh failures, such as a null adapter, are ignored.
        try {
            cardAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

        // Same two-line text for the new layout, but the old price is expected 3 characters after
        // the title, so priceSub2New must start its old price right after one character.
        title = String.format(Locale.US, priceSub1New_30_days_3_month, "7");
        int titleNewLength = title.length();
        title1 = title + " \n" + String.format(Locale.US, priceSub2New, oldPrice, currency, String.format(Locale.US, "%.2f", pricePerPeriod));
        SpannableString ss2 = new SpannableString(title1);
        ss2.setSpan(new StrikethroughSpan(), titleNewLength + 3, oldPrice.length() + titleNewLength + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int color = Color.parseColor("#ffffff");
        // The price line after the title turns white at 85% size.
        ss2.setSpan(new ForegroundColorSpan(color), titleNewLength, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(0.85f), titleNewLength, ss2.length(), 0);
        ((TextView) rootView.findViewById(R.id.priceTextView2New)).setText(ss2);

        // Logs ProFeatureList_Seen with the SKU now in use.
        Bundle bundl2 = new Bundle();
        bundl2.putString("googleSKUID", googleSkuId);
        FirebaseAnalytics.getInstance(activity).logEvent("ProFeatureList_Seen", bundl2);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ProFeatureList_Seen", "googleSKUID=" + googleSkuId);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("zorvin requestCode in fragment:" + requestCode + "/" + resultCode);

        // Only PAYMENT_REQUEST results are handled: success passes the saved PAYMENT_ID, or "NA",
        // to the activity's onSuccess. Any other result code bumps the activity's
        // paymentFailedCount, sets isPaymentFailed and, from the second failure on, shows the
        // invite overlay, e.g. counts 1, 2 and 3 show it at 2 and 3.
        if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode == Activity.RESULT_OK) {
            String subscriptionId = Preferences.get(activity, "PAYMENT_ID", "NA");
            ((InitialScreenForInternationalTest) activity).onSuccess(subscriptionId);
        } else if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode != Activity.RESULT_OK) {
            ((InitialScreenForInternationalTest) activity).paymentFailedCount++;
            if (((InitialScreenForInternationalTest) activity).paymentFailedCount >= 2) {
                showInvite();
            }
            ((InitialScreenForInternationalTest) activity).isPaymentFailed = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // Becoming visible reloads the screen through setVisibility before logging, so the logged
        // SKU is the freshly applied plan's.
        if (isFragmentVisible_) {
            setVisibility(true);
            Bundle bd = new Bundle();
            bd.putString("googleSKUID", googleSkuId);
            FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Seen", bd);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialFreeTrial_Seen", "googleSKUID=" + googleSkuId);
            CAAnalyticsUtility.sendScreenName(activity, "7_FreeTrialDetailsScreen");
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        System.out.println("zorvin visibility:" + visible);
        // Runs only when visible and after the view exists: it reloads cards and plans from
        // preferences as onCreateView does, applies the selected plan, rebuilds the card adapter,
        // restarts the swipe hint and refreshes the limited-use text. The new planDataArray holds
        // no discountWalletData, so earlier coupon discounts are not carried into it.
        if (visible && rootView != null) {
            try {
                cardsData = new JSONArray(Preferences.get(activity, "KIDS_PRO_SCREEN_ORDER", CAProFeaturesList.CardData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A fresh array keeps plans from being appended a second time.
                planDataArray = new JSONArray();
                proPlanData = new JSONObject(Preferences.get(activity, "PRO_PLAN_118", CAProFeaturesList.proPlanData));
                System.out.println("zorvin KEY_PRO_PLAN_118:" + proPlanData.toString());
                JSONObject preProPlan = new JSONObject(Preferences.get(activity, "PRE_PRO_PLAN", "{}"));
                System.out.println("zorvin preProPlan:" + preProPlan.toString());

                JSONObject plan;
                for (int j = 0; j < proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").length(); j++) {
                    plan = proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").getJSONObject(j);
                    JSONObject planObject = new JSONObject();
                    if (preProPlan.has(plan.getString("package"))) {
                        planObject = preProPlan.getJSONObject(plan.getString("package"));
                    } else {
                        planObject = new JSONObject(plan.toString());
                    }
                    JSONObject object = planObject;
                    object.put("plan_detail", plan);
                    object.put("duration", plan.optInt("duration", 1));
                    object.put("plan_type", plan.optString("plan_type", ""));
                    // optDouble keeps fractional percentages such as 12.5, where onCreateView's
                    // optInt stores 12; PriceAdapter reads the value back with optDouble.
                    object.put("discount_percentage", plan.optDouble("discount_percentage", 0));
                    object.put("payment_method", plan.optString("payment_method", paymentMethod));
                    if (plan.has("selected") && plan.getBoolean("selected")) {
                        selectedIndex = j;
                        object.put("selected", true);
                    } else {
                        object.put("selected", false);
                    }
                    planDataArray.put(object);
                }
                setPaymentPrice(selectedIndex);
                if (proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").has("button_text")) {
                    ((TextView) rootView.findViewById(R.id.continueButton)).setText(proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").getString("button_text"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            setupRecyclerCards();

            showSwipeHint();

            TextView seemoreView = ((TextView) rootView.findViewById(R.id.seemore));
            seemoreView.setText(String.format(Locale.US, getResources().getString(R.string.initialscreen_international_use_limited_for_kid), Preferences.get(activity, "KIDS_NAME", Preferences.get(activity, "KIDS_NAME", ((InitialScreenForInternationalTest) activity).childName))));

            // Screen type A hides the activity's flag.
            if (!Preferences.get(activity, "KIDS_IS_TO_SHOW_NEW_PRO_SCREEN", false)) {
                ((InitialScreenForInternationalTest) activity).hideFlag();
                try {
                    JSONObject obj = new JSONObject(Preferences.get(activity, "PRO_PLAN", ""));
                    obj.getString("youtube_video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Feeds the vertical card list, one row per cardsData element, binding straight from the
     * fragment's fields, so changes to cardsData, planDataArray or proPlanData appear only after
     * notifyDataSetChanged.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        // data is passed into the constructor
        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        public TaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.card_freetrial, parent, false);
            TaskAdapter.ViewHolder viewHolder = new TaskAdapter.ViewHolder(view);
            System.out.println("zorvin freetrial TaskAdapter onCreateViewHolder");
            return viewHolder;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // When a video card attaches, its play overlay shows and, if the video file exists,
            // the URI is set unless the bind already did so (tag set); 500 ms later a simulated
            // overlay tap starts playback, so the video starts each time the card comes on screen.
            if (holder.parentLayout.findViewById(R.id.videoContainer).getVisibility() == View.VISIBLE) {
                holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                final String videoUrl = activity.getFilesDir() + VIDEO_PATH;
                if (CommonHelpers.fileExists(videoUrl)) {
                    if (holder.videoView.getTag() == null) {
                        holder.videoView.setVideoURI(Uri.parse(videoUrl));
                    }
                    holder.parentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int sdk = Build.VERSION.SDK_INT;
                            holder.parentLayout.findViewById(R.id.playpauseLayout).callOnClick();
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Holders are reused, so title, subtitle, image and video are reset first; any
            // exception while binding is printed and leaves the row partly bound.
            try {
                ((TextView) holder.parentLayout.findViewById(com.razorpay.R.id.title)).setText("");
                ((TextView) holder.parentLayout.findViewById(R.id.subtitle)).setText("");
                ((ImageView) holder.parentLayout.findViewById(R.id.img)).setImageResource(0);
                holder.parentLayout.findViewById(R.id.videoContainer).setVisibility(View.GONE);
                holder.parentLayout.findViewById(R.id.img).setVisibility(View.GONE);
                // The price card shows layout2 with pro_screen_description's title and subtitle1,
                // a coupon state chosen by the card's "discount" key, and the nested plan list.
                if (cardsData.getJSONObject(position).has("pricecard")) {
                    System.out.println("zorvin freetrial cardsDataArray pricecard");
                    try {
                        ((TextView) holder.parentLayout.findViewById(R.id.priceTitle)).setText(proPlanData
                                .getJSONObject("proplan_initial").getJSONObject("pro_screen_description").getString("title"));
                        ((TextView) holder.parentLayout.findViewById(R.id.priceSubTitle)).setText(proPlanData
                                .getJSONObject("proplan_initial").getJSONObject("pro_screen_description").getString("subtitle1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.parentLayout.findViewById(R.id.layout1).setVisibility(View.GONE);
                    holder.parentLayout.findViewById(R.id.layout2).setVisibility(View.VISIBLE);

                    // The JSON price listener puts "discount" on this card, and the card's
                    // remove-coupon handler deletes it.
                    if (cardsData.getJSONObject(position).has("discount")) {
                        holder.parentLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.VISIBLE);
                        holder.parentLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);
                        holder.parentLayout.findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                    } else {
                        holder.parentLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
                        holder.parentLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);
                        holder.parentLayout.findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
                    }

                    CAUtility.setLatoBoldFontToAllTextView(activity, holder.parentLayout.findViewById(R.id.priceTextView2));

                    // With a saved email the coupon box opens; otherwise the account picker for
                    // "com.google" accounts is started from the activity with HAVE_A_COUPON, so
                    // its result goes to the activity, and when no picker exists the activity's
                    // fetchEmailFromAccounts runs instead.
                    holder.parentLayout.findViewById(R.id.haveCoupon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String email = Preferences.get(activity, "DEFAULT_EMAIL", "");
                            if (!email.isEmpty()) {
                                holder.parentLayout.findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                                holder.parentLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.VISIBLE);
                            } else {
                                Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                                        new String[]{"com.google"},
                                        false, null, null, null, null);
                                try {
                                    intent.putExtra("overrideTheme", 1);
                                    intent.putExtra("overrideCustomTheme", 0);
                                    activity.startActivityForResult(intent, InitialScreenForInternationalTest.HAVE_A_COUPON);
                                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpAppearedBuyPro", "ChooseAnAccountPopUpAppeared", "");
                                    CAUtility.event(activity, "ChooseAnAccountPopUpAppearedBuyPro", new HashMap<String, String>());
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    ((InitialScreenForInternationalTest) activity).fetchEmailFromAccounts();
                                }
                            }
                        }
                    });

                    // Coupon controls inside the card work like the fragment's own, calling
                    // applyCoupon with this card's box.
                    holder.parentLayout.findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyCoupon((EditText) holder.parentLayout.findViewById(R.id.couponBox));
                        }
                    });

                    ((EditText) holder.parentLayout.findViewById(R.id.couponBox)).addTextChangedListener(new CATextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            super.onTextChanged(s, start, before, count);
                            // Watchers accumulate: each bind of this holder adds another, and they
                            // all toggle the same button the same way.
                            if (s.length() > 0) {
                                holder.parentLayout.findViewById(R.id.continueCouponButton).setEnabled(true);
                                holder.parentLayout.findViewById(R.id.continueCouponButton).setAlpha(1.0f);
                            } else {
                                holder.parentLayout.findViewById(R.id.continueCouponButton).setEnabled(false);
                                holder.parentLayout.findViewById(R.id.continueCouponButton).setAlpha(0.3f);
                            }
                        }
                    });

                    ((EditText) holder.parentLayout.findViewById(R.id.couponBox)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                applyCoupon((EditText) holder.parentLayout.findViewById(R.id.couponBox));
                                return true;
                            }
                            return false;
                        }
                    });

                    // Removing the coupon strips discountWalletData from every plan and the card's
                    // "discount" mark, then reapplies the selected plan and refreshes so
                    // undiscounted prices show.
                    holder.parentLayout.findViewById(R.id.removeCoupon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.parentLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
                            holder.parentLayout.findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
                            try {
                                for (int i = 0; i < planDataArray.length(); i++) {
                                    planDataArray.getJSONObject(i).remove("discountWalletData");
                                }
                                // position is the one captured when this card was bound.
                                cardsData.getJSONObject(position).remove("discount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setPaymentPrice(selectedIndex);
                            try {
                                cardAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    {
                        // The nested plan list scrolls horizontally and snaps one card per page;
                        // every bind creates a new PriceAdapter for it.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                        holder.priceRecyclerView.setLayoutManager(linearLayoutManager);
                        SnapHelper snapHelper = new PagerSnapHelper();
                        snapHelper.attachToRecyclerView(holder.priceRecyclerView);
                        holder.priceAdapter = new PriceAdapter(activity);
                        holder.priceRecyclerView.setAdapter(holder.priceAdapter);
                        // Posted so the scroll runs after the list lays out, bringing the selected
                        // plan into view.
                        holder.priceRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.priceRecyclerView.smoothScrollToPosition(selectedIndex);
                            }
                        });

                    }

                    CAUtility.setLatoFontToAllTextView(activity, holder.parentLayout);
                    CAUtility.setLatoBoldFontToAllTextView(activity, holder.parentLayout.findViewById(R.id.priceSubTitle));
                } else {
                    // Feature cards use layout1 and show a video when the card has
                    // "youtube_video", otherwise an image.
                    holder.parentLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    holder.parentLayout.findViewById(R.id.layout2).setVisibility(View.GONE);

                    if (cardsData.getJSONObject(position).has("youtube_video")) {
                        holder.parentLayout.findViewById(R.id.videoContainer).setVisibility(View.VISIBLE);
                        holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                        // A tap on a playing video pauses it and brings back the play overlay.
                        holder.videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.videoView != null && holder.videoView.isPlaying()) {
                                    holder.videoView.pause();
                                    holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        final String videoUrl = activity.getFilesDir() + VIDEO_PATH;
                        // The URI is set only when the file exists, and the "loaded" tag tells
                        // onViewAttachedToWindow not to set it again.
                        if (new File(videoUrl).exists()) {
                            holder.videoView.setVideoURI(Uri.parse(videoUrl));
                            holder.videoView.setTag("loaded");
                        }
                        holder.videoView.requestFocus();
                        // The overlay starts playback and hides itself.
                        holder.parentLayout.findViewById(R.id.playpauseLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.videoView != null) {
                                    holder.videoView.start();
                                    holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.GONE);
                                }
                            }
                        });

                        // Any touch pauses the video and hides the overlay; returning true
                        // consumes the touch event.
                        holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (holder.videoView != null) {
                                    holder.videoView.pause();
                                    holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });

                        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // E.g. a width of 360 dp, density 3.0 and a 1280x720 video give
                                // (360 - 32) * 720 * 3.0 / 1280 = 553.5, stored as 553 px; the
                                // container takes the same height and the video is paused to wait
                                // for the overlay.
                                ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();
                                float videoHeight = mp.getVideoHeight();
                                // keeps the video's aspect ratio across the card width less 16dp margins on each side
                                params.height = (int) ((screenWidthDp - 16 * 2) * videoHeight * density / mp.getVideoWidth());
                                ((RelativeLayout) holder.parentLayout.findViewById(R.id.videoContainer)).getLayoutParams().height = holder.videoView.getLayoutParams().height;
                                if (holder.videoView != null) {
                                    holder.videoView.pause();
                                }
                            }
                        });

                        holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Shows the overlay; returning true marks the error handled, so
                                // VideoView shows no error dialog.
                                holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                                return true;
                            }
                        });


                        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end the video pauses and the overlay returns for replay.
                                holder.videoView.pause();
                                holder.parentLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Image height is 40% of the screen height in pixels, e.g. 800 dp at
                        // density 3.0 gives 960 px.
                        holder.parentLayout.findViewById(R.id.img).setVisibility(View.VISIBLE);
                        // The image name minus ".png" is looked up as a drawable of this package,
                        // e.g. "card1.png" becomes "card1"; getIdentifier returns 0 when none
                        // exists, and the file is then loaded from RESOURCES_BASE_PATH plus the
                        // proscreen images path.
                        int resId = getResources().getIdentifier(cardsData.getJSONObject(position).getString("image").replace(".png", ""), "drawable", activity.getPackageName());
                        if (resId != 0) {
                            Glide.with(activity).load(resId).into((ImageView) holder.parentLayout.findViewById(R.id.img));
                        } else {
                            Glide.with(activity).load(Defaults.RESOURCES_BASE_PATH + "Kids-App/proscreen/images/" + cardsData.getJSONObject(position).getString("image")).into((ImageView) holder.parentLayout.findViewById(R.id.img));
                        }
                        ((ImageView) holder.parentLayout.findViewById(R.id.img)).getLayoutParams().height = (int) (screenHeightDp * density * 0.4f);
                    }
                    ((TextView) holder.parentLayout.findViewById(com.razorpay.R.id.title)).setText(cardsData.getJSONObject(position).getString("title"));
                    ((TextView) holder.parentLayout.findViewById(R.id.subtitle)).setText(cardsData.getJSONObject(position).getString("subtitle"));
                    CAUtility.setLatoFontToAllTextView(activity, holder.parentLayout);
                    CAUtility.setLatoBOldItalicFontToAllTextView(activity, holder.parentLayout.findViewById(com.razorpay.R.id.title));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Row count follows cardsData, so it changes only when cardsData is replaced and the
            // adapter notified.
            return cardsData.length();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;
            public CAVideoView videoView;
            public RecyclerView priceRecyclerView;
            public PriceAdapter priceAdapter;

            public ViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder and fonts applied at creation; the item
                // click listener registered here does nothing.
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                videoView = (CAVideoView) itemView.findViewById(R.id.videoView);
                priceRecyclerView = (RecyclerView) itemView.findViewById(R.id.price_recycler_view);
                CAUtility.setPatricFontToAllTextView(activity, parentLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }


        }

    }

    /**
     * Feeds the horizontal plan list inside the price card: one card per planDataArray entry
     * showing its title, price, discount label and selection state.
     */
    public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {
        public LayoutInflater inflater;

        // data is passed into the constructor
        public PriceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        public PriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.card_freetrial_price, parent, false);
            PriceAdapter.ViewHolder viewHolder = new PriceAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {
                System.out.println("zorvin freetrial PriceAdapter onBindViewHolder");
                ((TextView) holder.parentLayout.findViewById(R.id.month)).setText("");
                ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText("");
                ((TextView) holder.parentLayout.findViewById(R.id.price)).setText("");
                // Each card is 70% of the screen width, e.g. 360 dp at density 3.0 gives 756 px.
                ViewGroup.LayoutParams layoutParams = holder.parentLayout.getLayoutParams();
                double width = screenWidthDp * density;
                layoutParams.width = (int) (width * 0.7);
                try {
                    // Each bind rebuilds planDataArray from preferences with the same merge as
                    // setVisibility and reapplies selectedIndex through setPaymentPrice, so the
                    // fragment's shared array and price fields are replaced on every plan-card
                    // bind.
                    planDataArray = new JSONArray();
                    proPlanData = new JSONObject(Preferences.get(activity, "PRO_PLAN_118", CAProFeaturesList.proPlanData));
                    System.out.println("zorvin KEY_PRO_PLAN_118:" + proPlanData.toString());
                    JSONObject preProPlan = new JSONObject(Preferences.get(activity, "PRE_PRO_PLAN", "{}"));
                    System.out.println("zorvin preProPlan:" + preProPlan.toString());

                    JSONObject plan;
                    for (int j = 0; j < proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").length(); j++) {
                        plan = proPlanData.getJSONObject("proplan_initial").getJSONArray("plans").getJSONObject(j);
                        JSONObject planObject = new JSONObject();
                        if (preProPlan.has(plan.getString("package"))) {
                            planObject = preProPlan.getJSONObject(plan.getString("package"));
                        } else {
                            planObject = new JSONObject(plan.toString());
                        }
                        JSONObject object = planObject;
                        object.put("plan_detail", plan);
                        object.put("duration", plan.optInt("duration", 1));
                        object.put("plan_type", plan.optString("plan_type", ""));
                        object.put("discount_percentage", plan.optDouble("discount_percentage", 0));
                        object.put("payment_method", plan.optString("payment_method", paymentMethod));
                        if (plan.has("selected") && plan.getBoolean("selected")) {
                            selectedIndex = j;
                            object.put("selected", true);
                        } else {
                            object.put("selected", false);
                        }
                        planDataArray.put(object);
                    }
                    setPaymentPrice(selectedIndex);
                    if (proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").has("button_text")) {
                        ((TextView) rootView.findViewById(R.id.continueButton)).setText(proPlanData.getJSONObject("proplan_initial").getJSONObject("pro_screen_description").getString("button_text"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The month label comes from plan_detail's title; a plan without one leaves the
                // label empty.
                try {
                    ((TextView) holder.parentLayout.findViewById(R.id.month)).setText(planDataArray.getJSONObject(position).getJSONObject("plan_detail").getString("title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText("No Discount");
                // "No Discount" was set as the default label and is replaced below when a discount
                // applies.
                try {
                    // The plan's own price, defaulting to annualPrice, is shown after its
                    // priceCurrency.
                    String price = planDataArray.getJSONObject(position).optString("internationalPrice", annualPrice);
                    ((TextView) holder.parentLayout.findViewById(R.id.price)).setText(planDataArray.getJSONObject(position).optString("priceCurrency", currency) + price);

                    float monthlyPrice = 0;

                    // monthlyPrice is the price of the first plan with duration 1, or 0 when there
                    // is none.
                    for (int i = 0; i < planDataArray.length(); i++) {
                        if (planDataArray.getJSONObject(i).getInt("duration") == 1) {
                            monthlyPrice = Float.parseFloat(planDataArray.getJSONObject(i).optString("internationalPrice", annualPrice));
                            break;
                        }
                    }
                    ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setPaintFlags(((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // duration is present on every merged plan, since the merge puts it with
                    // default 1.
                    int duration = planDataArray.getJSONObject(position).getInt("duration");
                    System.out.println("zorvin duration:" + position + "/" + duration);

                    // With a positive discount_percentage the pre-discount price is price × 100 /
                    // (100 − discount), rounded to two decimals, e.g. 48 at 20% gives 60.0 with
                    // the label "20% Discount".
                    if (planDataArray.getJSONObject(position).has("discount_percentage")) {

                        float discount = (float) planDataArray.getJSONObject(position).optDouble("discount_percentage", 0);
                        System.out.println("zorvin monthlyPrice1:" + "position=" + position + "/monthlyPrice=" + monthlyPrice + "/" + "price=" + Float.parseFloat(price) + "/" + "discount=" + discount + "/duration=" + duration);
                        if (discount > 0) {
                            double priceBeforeDiscount = Float.parseFloat(price) * 100 * 1.0f / (100 - discount);
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setText(planDataArray.getJSONObject(position).optString("priceCurrency", currency) + String.valueOf(Math.round(priceBeforeDiscount * 100.0) / 100.0));
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.VISIBLE);
                            ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText((int) discount + "% Discount");
                        } else {
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.GONE);
                        }
                    } else if (duration != 1) {

                        // Discount derived from the monthly plan: the total is duration times the
                        // monthly price and the saving is truncated to a whole percent, e.g.
                        // monthly 10, duration 6 and price 48 give total 60, discount 20 and an
                        // old price of 60.0.
                        float totalMonthlyPrice = duration * monthlyPrice;
                        int discount = (int) ((totalMonthlyPrice - Float.parseFloat(price)) * 100 / totalMonthlyPrice);
                        System.out.println("zorvin monthlyPrice2:" + "position=" + position + "/monthlyPrice=" + monthlyPrice + "/" + "price=" + Float.parseFloat(price) + "/" + "discount=" + discount + "/duration=" + duration);
                        if (discount > 0) {
                            double priceBeforeDiscount = Float.parseFloat(price) * 100 * 1.0f / (100 - discount);
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setText(planDataArray.getJSONObject(position).optString("priceCurrency", currency) + String.valueOf(Math.round(priceBeforeDiscount * 100.0) / 100.0));
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.VISIBLE);
                            ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText(discount + "% Discount");
                        } else {
                            ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.GONE);
                        }

                    }
                    // A coupon either replaces "No Discount" or is appended, e.g. "20% Discount"
                    // becomes "20% Discount + 10% Discount"; the price shows discountWalletData's
                    // internationalPrice and the struck line the undiscounted price without
                    // currency.
                    if (planDataArray.getJSONObject(position).has("discountWalletData")) {
                        JSONObject discountWalletData = planDataArray.getJSONObject(position).getJSONObject("discountWalletData");
                        String discountStringBeforeCode = ((TextView) holder.parentLayout.findViewById(R.id.discount)).getText().toString();
                        if (discountStringBeforeCode.trim().equalsIgnoreCase("") || discountStringBeforeCode.equalsIgnoreCase("no discount"))
                            ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText(discountWalletData.getString("discount") + "% Discount");
                        else
                            ((TextView) holder.parentLayout.findViewById(R.id.discount)).setText(discountStringBeforeCode + " + " + discountWalletData.getString("discount") + "% Discount");
                        ((TextView) holder.parentLayout.findViewById(R.id.price)).setText(planDataArray.getJSONObject(position).optString("priceCurrency", currency) + discountWalletData.getString("internationalPrice"));
                        ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setText(price);
                        ((TextView) holder.parentLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The configured selected plan gets the yellow background and bookmark; a
                // manualselected flag then sets only the background, so the bookmark stays on the
                // configured plan.
                if (planDataArray.getJSONObject(position).has("selected") && planDataArray.getJSONObject(position).getBoolean("selected")) {
                    holder.parentLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(activity, R.color.ca_yellow));
                    holder.parentLayout.findViewById(R.id.bookmark).setVisibility(View.VISIBLE);
                } else {
                    holder.parentLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    holder.parentLayout.findViewById(R.id.bookmark).setVisibility(View.GONE);

                }
                if (planDataArray.getJSONObject(position).has("manualselected")) {
                    if (planDataArray.getJSONObject(position).getBoolean("manualselected")) {

                        holder.parentLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(activity, R.color.ca_yellow));
                    } else {
                        holder.parentLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    }
                }

                // Tapping a plan applies its prices, marks it as the only manualselected plan and
                // refreshes the outer card list, which rebinds the price card.
                holder.parentLayout.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            setPaymentPrice(position);
                            for (int i = 0; i < planDataArray.length(); i++) {
                                planDataArray.getJSONObject(i).put("manualselected", false);
                            }
                            planDataArray.getJSONObject(position).put("manualselected", true);
                            cardAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                CAUtility.setLatoFontToAllTextView(activity, holder.parentLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Count follows the current planDataArray.
            return planDataArray.length();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                CAUtility.setPatricFontToAllTextView(activity, parentLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }


        }
    }

    // Restores the default plan prices and price texts after a coupon is removed.
    public void resetPlanPrices() {
        // Fixed defaults for price layers applied in order: these values, then PRO_PLAN's
        // proplan_initial, then the country choice, then PRE_PRO_PLAN's proplan_initial, with
        // later sources winning field by field.
        String internationalPrice = "60";
        internationalPriceEvent = "60";
        String inrPrice = "1999";
        annualPrice = "1999";
        currency = getString(R.string.pro_currency_indian);

        String priceSub1New_7_days = getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String priceSub2 = getString(R.string.initialscreen_international_free_trial_subtitle12);
        String priceSub1New_30_days_3_month = getString(R.string.initialscreen_international_free_trial_title__sub3_new);
        String priceSub2New = getString(R.string.initialscreen_international_free_trial_subtitle12_new);
        getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        getString(R.string.initialscreen_international_free_trial_subtitle12);
        getString(R.string.initialscreen_international_free_trial_subtitle12_new);
        String propackageString = Preferences.get(activity, "PRO_PLAN_DESCRIPTION", "");
        System.out.println("zorvin KEY_PRO_PLAN_DESCRIPTION:" + propackageString + ":");
        System.out.println("zorvin annualPrice1:" + annualPrice);
        if (CAUtility.isValidString(propackageString)) {
            try {
                // PRO_PLAN_DESCRIPTION's proplan_initial replaces the title and the two templates;
                // a missing "title" throws first, so the templates then keep their defaults.
                JSONObject jsonObj = new JSONObject(propackageString).getJSONObject("proplan_initial");
                ((TextView) rootView.findViewById(com.razorpay.R.id.title)).setText(jsonObj.getString("title"));
                priceSub1New_7_days = jsonObj.optString("subtitle", priceSub1New_7_days);
                priceSub2 = jsonObj.optString("subtitle1", priceSub2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String proPlanString = Preferences.get(activity, "PRO_PLAN", "");
        System.out.println("zorvin KEY_PRO_PLAN:" + proPlanString + ":");
        if (CAUtility.isValidString(proPlanString)) {
            try {
                // PRO_PLAN's proplan_initial supplies the rupee and international prices and the
                // discount fields, with fallbacks "1999" and "60".
                JSONObject jsonObj = new JSONObject(proPlanString).getJSONObject("proplan_initial");
                inrPrice = jsonObj.optString("inr_price", "1999");
                internationalPrice = jsonObj.optString("internationalPrice", "60");
                internationalPriceEvent = jsonObj.optString("internationalPriceEvent", internationalPrice);
                discount = jsonObj.optInt("discount", discount);
                discountText = jsonObj.optString("discountText", discountText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("zorvin annualPrice2:" + annualPrice);
        System.out.println("zorvin country:" + country);
        // India uses the rupee price for both price and event value; other countries use the
        // international price and the international currency string.
        if ("india".equalsIgnoreCase(country)) {
            annualPrice = inrPrice;
            internationalPriceEvent = annualPrice;
        } else {
            annualPrice = internationalPrice;
            currency = getString(R.string.pro_currency_international);
        }
        System.out.println("zorvin annualPrice3:" + annualPrice);
        actualCurrency = currency;
        String freeTrialPeriod = "7";
        subscriptionPeriod = 1;
        try {
            // getString yields proplan_initial as JSON text, which is parsed again; a missing key
            // skips this layer and keeps the country-based values.
            String preProPlanString = new JSONObject(Preferences.get(activity, "PRE_PRO_PLAN", "{}")).getString("proplan_initial");
            JSONObject preProPlan = new JSONObject(preProPlanString);
            System.out.println("zorvin KEY_PRE_PRO_PLAN:" + preProPlan.toString());
            annualPrice = preProPlan.optString("internationalPrice", annualPrice);
            currency = preProPlan.optString("priceCurrency", currency);
            actualCurrency = preProPlan.optString("actualCurrency", currency);
            googleSkuId = preProPlan.optString("package", "hek_subscription_annual_week_april");
            internationalPriceEvent = preProPlan.optString("internationalPriceEvent", internationalPrice);
            freeTrialPeriod = preProPlan.optString("freeTrialPeriod", "7");
            subscriptionPeriod = preProPlan.optInt("subscriptionPeriod", subscriptionPeriod);
            discount = preProPlan.optInt("discount", discount);
            discountText = preProPlan.optString("discountText", discountText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((InitialScreenForInternationalTest) activity).googleSKUID = googleSkuId;
        System.out.println("zorvin annualPrice4:" + annualPrice);
        System.out.println("zorvin discountString:" + discount + "/" + discountText);

        // Per-period price, e.g. "1999" with period 1 gives 1999.0.
        float av = Float.valueOf(annualPrice) / subscriptionPeriod;
        String priceString = av % 1.0 == 0 ? annualPrice : annualPrice;
        // US grouping, e.g. "1999" becomes "1,999".
        String priceStringFormatted = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(priceString));
        actualPrice = annualPrice;
        // The only place basePrice is set; the store price listener compares coupon prices against
        // it.
        basePrice = actualPrice;

        if (discount > 0) {
            float oldAnnualPrice = Float.parseFloat(actualPrice);
            // price before the discount percentage was taken off
            float p = oldAnnualPrice * 1.0f / (1.0f - discount * 1.0f / 100.0f);
            // E.g. 1999 at 20% gives 1999 / 0.8 = 2498.75, formatted "2,498.75" and prefixed with
            // the currency.
            String oldPrice = currency + " " + NumberFormat.getNumberInstance(Locale.US).format(p / 1.0f);
            priceTextView.setText(oldPrice + " " + String.format(Locale.US, getString(R.string.initialscreen_international_free_trial_subtitle1), currency, priceStringFormatted));

            String title = String.format(Locale.US, priceSub1New_7_days, freeTrialPeriod);
            int titleLength = title.length();
            String title1 = title + " \n" + String.format(Locale.US, priceSub2, oldPrice, currency, String.format(Locale.US, "%.2f", oldAnnualPrice / 1.0f));
            SpannableString ss1 = new SpannableString(title1);
            // Strikes the old price using the same 5-character offset after the title as the store
            // price listener.
            ss1.setSpan(new StrikethroughSpan(), titleLength + 5, oldPrice.length() + titleLength + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), titleLength, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss1.setSpan(new RelativeSizeSpan(0.85f), titleLength, ss1.length(), 0);
            priceTextView.setText(ss1);
        } else {
            // Without a discount the old-price slot is filled with "" and no strikethrough is
            // added.
            priceTextView.setText(String.format(Locale.US, getString(R.string.initialscreen_international_free_trial_subtitle1), currency, priceStringFormatted));

            String title = String.format(Locale.US, priceSub1New_7_days, freeTrialPeriod);
            int titleLength = title.length();
            String title1 = title + " \n" + String.format(Locale.US, priceSub2, "", currency, String.format(Locale.US, "%.2f", av));
            SpannableString ss1 = new SpannableString(title1);
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), titleLength, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceTextView.setText(ss1);

            // Only this branch updates the new layout's price texts, writing the same span to
            // priceTextView2New and title1Sub1New.
            title = String.format(Locale.US, priceSub1New_30_days_3_month, freeTrialPeriod);
            int titleNewLength = title.length();
            title1 = title + " \n" + String.format(Locale.US, priceSub2New, "", currency, String.format(Locale.US, "%.2f", av));
            SpannableString ss2 = new SpannableString(title1);
            int color = Color.parseColor("#ffffff");
            ss2.setSpan(new ForegroundColorSpan(color), titleNewLength, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) rootView.findViewById(R.id.priceTextView2New)).setText(ss2);
            ((TextView) rootView.findViewById(R.id.title1Sub1New)).setText(ss2);
        }
    }
}
