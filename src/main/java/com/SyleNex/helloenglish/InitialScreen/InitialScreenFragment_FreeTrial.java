/*
 * Builds a free-trial offer screen: it works out price, currency, payment package and discount
 * from two stored plan JSON strings and the country derived from the default time zone, then lets
 * the user start a payment, pick the limited version, or step back. The host is cast to
 * InitialScreenForInternational for the child's name, the congrats screen, back navigation and
 * payment success. The continue button logs funnel, Facebook and Firebase events, then
 * startPayment opens CAPaymentActivity for a result. onActivityResult hands the stored payment id
 * to the host when that request returns RESULT_OK.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.purchase.CAPaymentActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * price, currency, packageName, priceEvent and discount are fixed in onCreateView; the continue
 * handler and startPayment read these fields later, so a payment always uses the values chosen
 * when the view was created.
 */
public class InitialScreenFragment_FreeTrial extends CAFragment {
    public Activity activity;
    public View rootView;
    public float density = 0;
    public TextView priceTextView;
    public String price, currency, packageName, country;
    public String location = "InitialScreenFragment_FreeTrial";
    public String priceEvent = "";
    public int discount = 0;
    public String discountText="";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container,R.layout.fragment_initialscreen_free_trial,container, false);
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics size = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        int ph = size.heightPixels;
        int pw = size.widthPixels;

        priceTextView = (TextView) rootView.findViewById(R.id.priceTextView2);

        // Only a country string equal to "india", ignoring case, takes the rupee branch below;
        // every other value, including an unknown one, takes the international branch.
        country = CAUtility.getCountry(TimeZone.getDefault());

        // Built-in defaults that hold when no plan is stored or a key is missing from it.
        String internationalPrice = "20.99";
        priceEvent = "20.99";
        String inrPrice = "500";
        price = "500";
        currency = getString(R.string.pro_currency_indian);
        String packageString = Preferences.get(activity, "PRO_PLAN", "");
        // The PRO_PLAN JSON is parsed only when the helper accepts the stored string; a parse
        // failure is printed and leaves the defaults. priceEvent falls back to the
        // internationalPrice just read, not to the fixed default.
        if(CommonHelpers.printAndCheckValid("devlog propackageString:",packageString,System.out,packageString)) {
            try{
                JSONObject packageObject = new JSONObject(packageString);
                inrPrice = packageObject.optString("inr_price", "500");
                internationalPrice = packageObject.optString("internationalPrice", "20.99");
                priceEvent = packageObject.optString("internationalPriceEvent", internationalPrice);
                discount = packageObject.optInt("discount", discount);
                discountText = packageObject.optString("discountText", discountText);
            }catch (JSONException e){e.printStackTrace();}
        }

        // In India the displayed price and the event price are the same rupee amount.
        if ("india".equalsIgnoreCase(country)) {

            price = inrPrice;
            priceEvent = price;
        } else {
            price = internationalPrice;
            currency = getString(R.string.pro_currency_international);

            // The "{}" default parses to an empty object, so every optString below falls back to
            // what PRO_PLAN or the defaults set; values present in PRE_PRO_PLAN override them.
            String preProPlanString = Preferences.get(activity, "PRE_PRO_PLAN", "{}");
            try {
                JSONObject proPlanObject = new JSONObject(preProPlanString);
                price = proPlanObject.optString("internationalPrice", internationalPrice);
                currency = proPlanObject.optString("priceCurrency", currency);
                // packageName is assigned only on this branch, so on the India path it is still
                // null when startPayment passes it on.
                packageName = proPlanObject.optString("package", "hek_subscription_annual_week_april");
                priceEvent = proPlanObject.optString("internationalPriceEvent", internationalPrice);
                discount = proPlanObject.optInt("discount", discount);
                discountText = proPlanObject.optString("discountText", discountText);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        CommonHelpers.printBuilderWithString(CommonHelpers.createStringBuilder("devlog discountString:").append(discount).append("/"),discountText,System.out);
        // Both branches yield the plain price; the parse still rejects a non-numeric price here.
        String planPriceString = (Float.valueOf(price) / 12) % 1 == 0 ? price : price;
        // NumberFormat with Locale.US adds grouping and rounds to at most three decimals, e.g.
        // "1500" becomes "1,500".
        String priceString = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(planPriceString));
        if(discount>0) {
            // Recovers the price before a percentage discount: price 20.99 with discount 30 gives
            // 20.99 / 0.7 ≈ 29.9857, shown as the currency, a space and "29.986". The divisor
            // reaches zero at a discount of 100, so discount must stay below that.
            String priceBeforeDiscountString = Float.parseFloat(price) * 1f / (1f - (discount * 1f / 100f)) + "";
            priceBeforeDiscountString = currency + " " + NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(priceBeforeDiscountString));
            priceTextView.setText(CommonHelpers.buildTwoStringBuilder(priceBeforeDiscountString," ").append(String.format(Locale.US, getString(R.string.initialscreen_international_free_trial_subtitle1), currency, priceString)).toString());
            SpannableString spannableString = new SpannableString(priceTextView.getText().toString());
            // The strike covers only the leading pre-discount amount, from index 0 to its length,
            // so the current price after the space stays plain.
            spannableString.setSpan(new StrikethroughSpan(), 0, priceBeforeDiscountString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceTextView.setText(spannableString);
        } else{
            priceTextView.setText(String.format(Locale.US, getString(R.string.initialscreen_international_free_trial_subtitle1), currency, priceString));
        }
        priceTextView.setText(getString(R.string.initialscreen_international_free_trial_subtitle11_7_days));

        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same map feeds the ProPlanSelected event with Location and PlanName, then
                // gains price and Facebook keys before the Facebook event.
                HashMap<String, String> type = new HashMap<>();
                type.put("Location", location);
                type.put("PlanName", "Annual");
                CAUtility.event(activity, "ProPlanSelected", type);
                CAUtility.addProFunnelEventsToDB("ProPlanSelectedAnnual", location);
                String priceString = currency + price;
                type.put("price", priceString);
                type.put("calledFrom", "HelloEnglishKidsPro");
                type.put("fb_content", "HelloEnglishKidsPro");

                // Add price currency
                if (!TextUtils.isEmpty(priceString) && priceString.startsWith("$")) {
                    type.put("fb_currency", "INR");
                } else {

                    type.put("fb_currency", "INR");
                }
                // Float.parseFloat throws on a non-numeric priceEvent; outside India the value is
                // multiplied by 65.0 before it is sent.
                if (country.equalsIgnoreCase("india")) {
                    CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", type, Float.parseFloat(priceEvent) + "");
                } else {
                    CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", type, Float.parseFloat(priceEvent) * 65.0f + "");
                }
                // Per-month cost is the annual price over 12: "20.99" gives 1.7491667, which has a
                // fraction and becomes "1.75"; "600" gives 50.0 and becomes "50".
                float perMonthFloatCost = Float.valueOf(price) / 12;
                boolean bPriceHasFraction = (perMonthFloatCost) % 1 != 0;
                String perMonthPriceString = "";
                if (bPriceHasFraction) {
                    perMonthPriceString = String.format(Locale.US, "%.2f", perMonthFloatCost);
                } else {
                    perMonthPriceString = String.valueOf((int) perMonthFloatCost);
                }
                // The description fills pro_title_annual with currency, annual price, currency
                // again and the per-month string, in that order.
                startPayment(price,packageName,String.format(Locale.US, getString(R.string.pro_title_annual), currency, price, currency, perMonthPriceString));
                Bundle params = new Bundle();
                params.putString("BuyTrial","Yes");
                FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_Buy",params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_Buy","BuyTrial=Yes");
                params = new Bundle();
                params.putString("BuyTrial","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFreeTrial_Action",params,"InitialScreensInternational","InitialFreeTrial_Action","BuyTrial=Yes");

            }
        });
        ((TextView) rootView.findViewById(R.id.seemore)).setText(String.format(Locale.US,getResources().getString(R.string.initialscreen_international_use_limited_for_kid),((InitialScreenForInternational)activity).childName));
        // The seen flag is stored before the host shows the congrats screen, so choosing the
        // limited version marks the initial screens as seen.
        rootView.findViewById(R.id.seemore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
                ((InitialScreenForInternational)activity).showCongratsScreen();
                Bundle params = new Bundle();
                params.putString("TryLimited","Yes");
                FirebaseAnalytics.getInstance(activity).logEvent("InitialFreeTrial_TryLimited",params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_TryLimited","TryLimited=Yes");
                params = new Bundle();
                params.putString("TryLimited","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFreeTrial_Action",params,"InitialScreensInternational","InitialFreeTrial_Action","TryLimited=Yes");
            }
        });
        // Steps back three positions from the host's current fragment position rather than one.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational)activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition-3);
                Bundle params = new Bundle();
                params.putString("Cross","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFreeTrial_Action",params,"InitialScreensInternational","InitialFreeTrial_Action","Cross=Yes");
            }
        });
        CAUtility.setLatoFontToAllTextView(activity,rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity,rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoFontToAllTextView(activity,rootView.findViewById(R.id.seemore));
        CAUtility.setLatoBoldFontToAllTextView(activity,rootView.findViewById(R.id.continueButton));

        return rootView;
    }

    /**
     * Both amount and internationalAmount carry the same price; currency and priceEvent come from
     * the fields set in onCreateView. The request code is the one onActivityResult checks for.
     */
    public final void startPayment(String price, String packageName, String description) {
        Intent payIntent = new Intent(activity, CAPaymentActivity.class);
        payIntent.putExtra("amount", price);
        payIntent.putExtra("internationalAmount", price);
        payIntent.putExtra("currency", currency);
        payIntent.putExtra("location", location);
        payIntent.putExtra("description", description);
        payIntent.putExtra("priceEvent", priceEvent);
        payIntent.putExtra("productName", "HelloEnglishKidsPro");
        payIntent.putExtra("paymentPackage", packageName);
        startActivityForResult(payIntent, CAProFeaturesList.PAYMENT_REQUEST);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("devlog requestCode in fragment:"+requestCode+"/"+resultCode);
        // Any other request code, or a result other than RESULT_OK such as a cancel, is ignored
        // after logging.
        if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // "NA" is passed on when no payment id has been stored.
            String paymentId = Preferences.get(activity, "PAYMENT_ID", "NA");

            ((InitialScreenForInternational)activity).onSuccess(paymentId);
        }
    }

    /**
     * No action is needed here when the page scroll state changes.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Only logs the flag; this screen has no state to repaint.
     */
    @Override
    public void setVisibility(boolean bShow){
        CommonHelpers.printStringWithBoolean("devlog visibility:",bShow,System.out);
    }

    /**
     * When marked visible, sends the screen name and a Firebase event; hiding logs nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            CAAnalyticsUtility.sendScreenName(activity, "7_FreeTrialDetailsScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("FreeTrialDetailsScreen_7", null);
        }
    }
}
