/*
 * Shows the paid-plan screen: a rotating strip of four award images, a price block built from plan
 * JSON kept in Preferences, a feature list, and a footer that starts checkout. onCreateView
 * resolves the price in layers (built-in defaults, PRO_PLAN, country, then PRE_PRO_PLAN) into
 * shared fields, which footerClickListener later copies into the CAPaymentActivity intent.
 * ProFeaturesLoadTask builds the feature rows through loadFeatureList off the main thread, then
 * binds them to FeatuesListAdapter on the main thread. A successful payment returns through
 * onActivityResult to onSuccess, which switches to the subscribed layout via refreshTrialStatus.
 * animateAwards re-posts itself every five seconds until onDestroyView removes it.
 */
package com.SyleNex.proMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.purchase.CAPaymentActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.FeaturesListDelayedRunnable;
import unnamed.ProFeaturesProgressHideRunnable;
import unnamed.HideViewTask;

/**
 * onCreateView fills the fields below. Click handlers, the load task and onSuccess read them
 * later, so those callbacks depend on onCreateView having run first.
 */
public class CAProFeaturesListFragment extends CAFragment {

    public Activity  activity;
    /**
     * Request code that footerClickListener passes to startActivityForResult. onActivityResult
     * treats a result as a purchase only when it carries this code together with RESULT_OK.
     */
    public static int PAYMENT_REQUEST = 525;

    /**
     * The task currently building the feature list. onCreateView cancels any earlier task before
     * starting a new one, so only the latest load binds its results.
     */
    public ProFeaturesLoadTask loadTask;

    public ListView        featuresList;
    public View            rootView;
    public RelativeLayout progressLayout;

    /**
     * Feature rows shown in the list. Index 0 is the header entry, and a row matching the calling
     * location is moved to index 1. Each loadFeatureList call replaces the whole list with a new
     * object.
     */
    public ArrayList<ProFeatureInfo> features;
    public JSONArray           topics = new JSONArray();
    public Defaults                  defaults;
    public RelativeLayout backIconLayout, alreadyPurchasedLayout, alreadyPurchasedIntlLayout;
    public TextView       priceText;
    public TextView discountText;
    public TextView emailText;
    public TextView validTillText;
    public TextView activatedStatusText;

    public String topicName;
    public DisplayMetrics displayMetrics;

    public String country;

    /**
     * Where the screen was opened from. It is sent with analytics events and to checkout, and
     * loadFeatureList compares it with feature keywords to pick the row to lift. onCreateView
     * always overwrites this default.
     */
    public String location = "CAProFeaturesList";
    /**
     * Amount reported to analytics and passed to checkout as the "priceEvent" extra. The footer
     * handler parses it with Float.parseFloat, so it must hold a plain number.
     */
    public String priceEvent = "";
    /**
     * price holds the plan amount as a numeric string and currency holds its label; both are
     * re-read when the footer is tapped. The footer handler sets paymentPackage to the SKU just
     * before checkout, so onSuccess can name the plan.
     */
    public String price, currency, paymentPackage;
    /**
     * Sent to checkout as the "actualAmount" and "actualCurrency" extras. actualPrice copies price
     * only after every override in onCreateView has been applied.
     */
    public String actualPrice, actualCurrency;
    /**
     * Store product identifier taken from PRE_PRO_PLAN's "package" key. It stays null when
     * PRE_PRO_PLAN cannot be parsed, and null is then what analytics and checkout receive.
     */
    public String skuId;
    /**
     * Plan length, read from PRE_PRO_PLAN's "subscriptionPeriod" key and 1 by default. The price
     * is divided by it for the per-period figure, and it goes to checkout as the "validity" extra.
     */
    public int subscriptionPeriod;
    /**
     * Percentage off, taken from PRO_PLAN and then from PRE_PRO_PLAN. Any value above zero
     * switches the price block to show a struck-out original price. The original price is price /
     * (1 - discount/100), so the value must stay below 100.
     */
    public int discount = 0;
    public String discountLabel = "";

    /**
     * density times screenWidthDp gives the screen width in pixels. animateAwards uses that width
     * as its slide distance, and the header row derives its height from these two values.
     */
    public float density;
    public float screenWidthDp;
    /**
     * Holds the runnable waiting on the back icon's queue to show the next award, so that
     * onDestroyView can remove it. Each run posts exactly one successor, so at most one is pending
     * at a time.
     */
    private Runnable awardsRunnable;

    /**
     * No-op implementation of the CAFragment hook; visibility changes do not alter this screen.
     */
    @Override
    public void setVisibility(boolean isVisible) {
    }

    /**
     * No-op implementation of the CAFragment hook; page scrolling does not affect this screen.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Builds the whole screen synchronously, except the feature list, which ProFeaturesLoadTask
     * fills later. The order matters: display metrics come first because animateAwards needs them,
     * then prices are resolved, then the subscribed-state branch runs, and the background load
     * starts last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_pro_mode_features, container, false);
        activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // screenWidthDp is the default display's pixel width divided by density. For example, 1080
        // px at density 2.625 gives about 411.4 dp, and multiplying by density restores 1080 px.
        this.density = getResources().getDisplayMetrics().density;
        this.screenWidthDp = displayMetrics.widthPixels / this.density;

        int height = displayMetrics.heightPixels;

        // Each award slot gets a fixed drawable. The rotation follows the slots award1 to award4,
        // not the numbers in the drawable names.
        Glide.with(activity)
                .load(R.drawable.award_5)
                .into((ImageView) rootView.findViewById(R.id.award1));

        Glide.with(activity)
                .load(R.drawable.award_1)
                .into((ImageView) rootView.findViewById(R.id.award2));

        Glide.with(activity)
                .load(R.drawable.award_2)
                .into((ImageView) rootView.findViewById(R.id.award3));

        Glide.with(activity)
                .load(R.drawable.award_4)
                .into((ImageView) rootView.findViewById(R.id.award4));

        // Starts the rotation at slot 1. This call must come after rootView, density and
        // screenWidthDp are set, because animateAwards reads all three.
        this.animateAwards(1);

        // Country derived from the default time zone. Comparing it with "india" chooses the rupee
        // or international price here and the conversion used by the footer handler.
        this.country = CAUtility.getCountry(TimeZone.getDefault());
        featuresList = (ListView) rootView.findViewById(R.id.featuresList);

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressBar);
        defaults = Defaults.getInstance(activity);
        backIconLayout = (RelativeLayout) rootView.findViewById(R.id.backIcon);
        TextView priceTextHeader = (TextView) rootView.findViewById(R.id.priceTextView1);
        priceText = (TextView) rootView.findViewById(R.id.priceTextView2);
        discountText = (TextView) rootView.findViewById(R.id.discountText);
        TextView priceTextMonthly = (TextView) rootView.findViewById(R.id.priceTextView3);
        this.alreadyPurchasedLayout = (RelativeLayout) rootView.findViewById(R.id.alreadyPurchasedLayout);
        this.activatedStatusText = (TextView) rootView.findViewById(R.id.activatedStatusTV);
        this.alreadyPurchasedIntlLayout = (RelativeLayout) rootView.findViewById(R.id.alreadyPurchasedLayoutInternational);
        this.emailText = (TextView) rootView.findViewById(R.id.myEmail);
        final TextView statusText = (TextView) rootView.findViewById(R.id.freeTrialSubtitle1);
        final TextView statusText2 = (TextView) rootView.findViewById(R.id.freeTrialSubtitle2);
        this.validTillText = (TextView) rootView.findViewById(R.id.freeTrialValidTill);
        // Sets the initial layout. The continue button and scroll view are shown; the list
        // container, bottom shadow, inner footer container and subtitle are hidden; and the footer
        // background becomes transparent.
        rootView.findViewById(R.id.continueButton).setVisibility(View.VISIBLE);
        rootView.findViewById(com.razorpay.R.id.scrollView).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.mainListLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.shadow_bottom).setVisibility(View.GONE);
        rootView.findViewById(R.id.footerInnerContainer).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.footer).setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

        // The "Location" extra becomes location only when the intent also carries a "calledFrom"
        // extra. Without it, the block below sets location to "NA", whatever this block read.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            location = extras.getString("Location");
        }

        Intent intent = activity.getIntent();
        if (intent.hasExtra("calledFrom")) {
            location = intent.getStringExtra("Location");
        } else {
            location = "NA";
        }

        Log.d("proAnalytics", "pro feat lis t " + location);
        // Records that the full plan view was shown, both as an analytics event and as a funnel
        // entry in the local store, tagged with the resolved location.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Location", location);
        CAUtility.event(activity, "ProFullPlanView", hashMap);
        CAUtility.addProFunnelEventsToDB("ProFullPlanView", location);

        RelativeLayout shadow1 = (RelativeLayout) rootView.findViewById(R.id.layout1);
        RelativeLayout shadow2 = (RelativeLayout) rootView.findViewById(R.id.layout2);
        RelativeLayout shadow3 = (RelativeLayout) rootView.findViewById(R.id.layout3);

        // Tapping the footer starts checkout. The listener first checks that the clicked view is
        // the footer itself.
        rootView.findViewById(R.id.footer).setOnClickListener(footerClickListener);

        featuresList.setEnabled(true);

        if (CAUtility.isTablet(activity)) {
            TextView titleTv = (TextView) rootView.findViewById(com.razorpay.R.id.title);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // An empty click listener still makes the layout clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        this.alreadyPurchasedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) rootView.findViewById(R.id.freeTrialNeedHelp)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        rootView.findViewById(R.id.freeTrialNeedHelp).setOnTouchListener(CAUtility.mTouchListener);
        // Opens the helpline chooser with a slide transition. overridePendingTransition has to
        // follow startActivity to apply to that launch.
        rootView.findViewById(R.id.freeTrialNeedHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpDeskIntent = new Intent(activity, ChooseHelplineType.class);
                startActivity(helpDeskIntent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Built-in fallback prices and subtitle formats, used when the stored plan JSON is missing
        // or lacks a key. inrPrice and internationalPrice stay candidates until the country check
        // picks one.
        String internationalPrice = "20.99";
        priceEvent = "20.99";
        String inrPrice = "500";
        price = "500";
        currency = this.getString(R.string.pro_currency_indian);
        String freeTrialSubTitle = this.getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String subtitle2FreeTrial = this.getString(R.string.initialscreen_international_free_trial_subtitle12);
        String freeTrialSubTitleCurrent = this.getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String subtitle2FreeTrialCurrent = this.getString(R.string.initialscreen_international_free_trial_subtitle12);

        /***PRO_PLAN_DESCRIPTION***/
        String packageString = Preferences.get(activity, "PRO_PLAN_DESCRIPTION", "");
        // PRO_PLAN_DESCRIPTION supplies only text. The plan title is set directly, and the two
        // subtitle formats replace the fallbacks. The "Current" pair gets the same values only
        // when a "proplanNontrial" key exists. A missing "proplan" object or "title" key throws
        // before the subtitles are read, so the fallbacks stay in place.
        if (CommonHelpers.printAndCheckValid("kellan propackageString:", packageString, System.out, packageString)) {
            try {
                JSONObject proPackageJson = new JSONObject(packageString);
                JSONObject proPackageInnerJson = proPackageJson.getJSONObject("proplan");
                TextView subscriptionTitle = (TextView) rootView.findViewById(R.id.title1);
                subscriptionTitle.setText(proPackageInnerJson.getString("title"));
                freeTrialSubTitle = proPackageInnerJson.optString("subtitle", freeTrialSubTitle);
                subtitle2FreeTrial = proPackageInnerJson.optString("subtitle1", subtitle2FreeTrial);

                if (proPackageInnerJson.has("proplanNontrial")) {
                    freeTrialSubTitleCurrent = proPackageInnerJson.optString("subtitle", freeTrialSubTitleCurrent);
                    subtitle2FreeTrialCurrent = proPackageInnerJson.optString("subtitle1", subtitle2FreeTrialCurrent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /***PRO_PLAN***/
        String packageString2 = Preferences.get(activity, "PRO_PLAN", "");
        // PRO_PLAN supplies the amounts, and each optString keeps the built-in value when its key
        // is missing. The default for "internationalPriceEvent" is the internationalPrice just
        // resolved, not the earlier priceEvent.
        if (CommonHelpers.printAndCheckValid("kellan propackageString:", packageString2, System.out, packageString2)) {
            try {
                JSONObject proPackageJson = new JSONObject(packageString2);
                JSONObject proPackageInnerJson = proPackageJson.getJSONObject("proplan");


                // Once the free trial was taken, the non-trial plan applies
                if (proPackageInnerJson.has("proplanNontrial") && CAUtility.isFreeTrialTaken()) {
                    proPackageInnerJson = proPackageInnerJson.getJSONObject("proplanNontrial");
                    // Users past their trial get the subtitle pair captured for the non-trial
                    // plan. That pair equals the fallback pair when PRO_PLAN_DESCRIPTION had no
                    // "proplanNontrial" entry.
                    subtitle2FreeTrial = subtitle2FreeTrialCurrent;
                    freeTrialSubTitle = freeTrialSubTitleCurrent;
                }
                inrPrice = proPackageInnerJson.optString("inr_price", "500");
                internationalPrice = proPackageInnerJson.optString("internationalPrice", "20.99");
                priceEvent = proPackageInnerJson.optString("internationalPriceEvent", internationalPrice);
                discount = proPackageInnerJson.optInt("discount", discount);
                discountLabel = proPackageInnerJson.optString("discountText", discountLabel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // India gets the rupee amount, and priceEvent is set to that same amount. Everyone else
        // gets the international amount and currency label, and keeps the priceEvent read from
        // PRO_PLAN.
        if ("india".equalsIgnoreCase(country)) {
            price = inrPrice;
            priceEvent = price;
        } else {
            price = internationalPrice;
            currency = this.getString(R.string.pro_currency_international);
        }

        // actualCurrency follows currency: PRE_PRO_PLAN's "actualCurrency", else its
        // "priceCurrency", as the amount it pairs with is PRE_PRO_PLAN's price.
        actualCurrency = currency;

        // Defaults kept when PRE_PRO_PLAN is absent. Its stored default "{}" has no "proplan" key,
        // so getString throws and every field assigned in the try block keeps its current value.
        String freeTrialPeroid = "7";
        subscriptionPeriod = 1;
        try {
            // PRE_PRO_PLAN is applied last, so its amount, currency, SKU, event amount, trial
            // length, period and discount override everything resolved above. Its "proplan" value
            // is read with getString and then parsed again as JSON.
            String prePackageString = Preferences.get(activity, "PRE_PRO_PLAN", "{}");
            JSONObject prePackageJson = new JSONObject(prePackageString);
            String proPackageString = prePackageJson.getString("proplan");

            JSONObject proPackageJson = new JSONObject(proPackageString);
            // Once the free trial was taken, the non-trial plan applies
            if (proPackageJson.has("proplanNontrial") && CAUtility.isFreeTrialTaken()) {
                proPackageString = proPackageJson.getString("proplanNontrial");
                proPackageJson = new JSONObject(proPackageString);
            }
            System.out.println("kellan propackageString1:" + proPackageJson.toString());
            // Falls back to the amount chosen by country. For example, an Indian user with no
            // "internationalPrice" key here keeps the rupee amount.
            price = proPackageJson.optString("internationalPrice", price);
            currency = proPackageJson.optString("priceCurrency", currency);
            actualCurrency = proPackageJson.optString("actualCurrency", currency);
            skuId = proPackageJson.optString("package", "hek_subscription_annual_week_april");
            priceEvent = proPackageJson.optString("internationalPriceEvent", priceEvent);
            freeTrialPeroid = proPackageJson.optString("freeTrialPeriod", "7");
            subscriptionPeriod = proPackageJson.optInt("subscriptionPeriod", subscriptionPeriod);

            discount = proPackageJson.optInt("discount", discount);
            discountLabel = proPackageJson.optString("discountText", discountLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("kellan discountString:" + discount + "/" + discountLabel);
        // Per-period amount. Float.valueOf throws NumberFormatException for a non-numeric price,
        // and nothing here catches it. For example, "20.99" with subscriptionPeriod 1 gives 20.99.
        float pricePerMonth = Float.valueOf(price) / subscriptionPeriod;
        String monthlyPrice = pricePerMonth % 1 == 0 ? price : price;

        // Uses US grouping and decimal separators whatever the device locale, so "1500" displays
        // as "1,500" and "20.99" as "20.99".
        NumberFormat nformat = NumberFormat.getNumberInstance(Locale.US);
        String priceDisplay = nformat.format(Float.parseFloat(monthlyPrice));

        // Fixed here, after every override, so checkout receives the final amount.
        actualPrice = price;

        // Worked example: price "500" with discount 20 gives 20*1/100f = 0.2, so prevPrice = 500 /
        // 0.8 = 625. otherPrice then reads the currency label, a space and "625", and is shown
        // struck out before the current price.
        if (discount > 0) {
            float currentPrice = Float.parseFloat(actualPrice);
            float prevPrice = currentPrice * 1 / (1 - discount * 1 / 100f);

            String otherPrice = currency + " " + nformat.format(prevPrice / 1);

            // In non-English locales with a supported local language, the localized line is
            // followed by the English line on a new row. Other texts on this screen use the same
            // pattern.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                priceText.setText(CommonHelpers.buildTwoStringBuilder(otherPrice, " ")
                        .append(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months), currency, priceDisplay))
                        .append("\n")
                        .append(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months_english_str), currency, priceDisplay)).toString());
            } else {
                priceText.setText(CommonHelpers.buildTwoStringBuilder(otherPrice, " ")
                        .append(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months), currency, priceDisplay)).toString());
            }

            discountText.setText("" + discountLabel);
            discountText.setVisibility(View.VISIBLE);

            // The subtitle format takes the trial length. Its length marks where the second line
            // begins, since the second line follows the two characters " \n".
            String subtitle = String.format(Locale.US, freeTrialSubTitle, freeTrialPeroid);
            int freeDaysTextLen = subtitle.length();
            // The second-line format receives the struck-out original price, the currency, and the
            // current price with two decimals, such as "500.00".
            String displayedPrice = String.format(Locale.US, subtitle2FreeTrial, otherPrice, currency, String.format(Locale.US, "%.2f", (currentPrice / (1))));
            displayedPrice = subtitle + " \n" + displayedPrice;

            SpannableString ss1 = new SpannableString(displayedPrice);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The strikethrough starts at freeDaysTextLen + 5, three characters into the second
            // line, and spans otherPrice's length. This relies on the formatted second line
            // putting the original price at that offset.
            ss1.setSpan(strikethroughSpan, freeDaysTextLen + 5, freeDaysTextLen + 5 + otherPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            int textColor = Color.parseColor("#802B3E50");
            // The colour and the 0.85 relative size cover everything from the end of the subtitle
            // to the end of the text, so the subtitle keeps its normal styling.
            ss1.setSpan(new ForegroundColorSpan(textColor), freeDaysTextLen, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss1.setSpan(new RelativeSizeSpan(0.85f), freeDaysTextLen, ss1.length(), 0);
            priceText.setText(ss1);
        } else {
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                priceText.setText(new StringBuilder()
                        .append(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months), currency, priceDisplay))
                        .append("\n")
                        .append(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months_english_str), currency, priceDisplay)).toString());
            } else {
                priceText.setText(String.format(Locale.US, this.getString(R.string.pro_package_for_12_months), currency, priceDisplay));
            }

            // Without a discount, the second-line format gets an empty string in the
            // original-price slot and the per-period price with two decimals. Only the colour span
            // is applied; there is no strikethrough or size change.
            String subtitle = String.format(Locale.US, freeTrialSubTitle, freeTrialPeroid);
            int freeDaysTextLen = subtitle.length();
            String displayedPrice = String.format(Locale.US, subtitle2FreeTrial, "", currency, String.format(Locale.US, "%.2f", (pricePerMonth)));
            displayedPrice = subtitle + " \n" + displayedPrice;

            SpannableString ss1 = new SpannableString(displayedPrice);
            int textColor = Color.parseColor("#802B3E50");
            ss1.setSpan(new ForegroundColorSpan(textColor), freeDaysTextLen, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceText.setText(ss1);
        }

        {
            // Logs the screen view with the SKU to Firebase Analytics and to the app's own event
            // channel. skuId is null here when PRE_PRO_PLAN did not load.
            Bundle bundle = new Bundle();
            bundle.putString("googleSKUID", skuId);
            FirebaseAnalytics.getInstance(activity).logEvent("ProFeatureList_Seen", bundle);
            CommonHelpers.appendAndSendEvent(new StringBuilder().append("googleSKUID="), skuId, "InitialScreensInternational", "ProFeatureList_Seen");
        }

        // While the progress overlay is visible, this empty listener consumes taps so the content
        // behind it cannot be used.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Non-subscribers see neither purchased layout. Subscribers get the trial status, the
        // localized activation text and the valid-till date.
        if (!CAUtility.isProVersion()) {
            this.alreadyPurchasedLayout.setVisibility(View.GONE);
            this.alreadyPurchasedIntlLayout.setVisibility(View.GONE);
        } else {
            refreshTrialStatus();
            String validityDate = Preferences.get(activity, "PRO_USER_VALID_TILL", "");

            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                this.activatedStatusText.setText(new StringBuilder()
                        .append(String.format(Locale.US, this.getString(R.string.pro_activated_till_date), validityDate))
                        .append("\n")
                        .append(String.format(Locale.US, this.getString(R.string.pro_activated_till_date_english_str), validityDate)).toString());
            } else {
                this.activatedStatusText.setText(String.format(Locale.US, this.getString(R.string.pro_activated_till_date), validityDate));
            }
            try {
                // Parses the stored validity string by its year-month-day hour-minute-second
                // pattern and redisplays it as full month name, two-digit day and four-digit year.
                // If parsing throws, validTillText keeps its previous text.
                long miliseconds = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(validityDate);
                Date date = new Date();
                date.setTime(miliseconds);
                SimpleDateFormat sfd = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                validTillText.setText(sfd.format(date).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the bottom margin lets the list container reach the bottom of its parent.
            // The cast requires mainListLayout's parent to be a RelativeLayout.
            LinearLayout mainListLayout = (LinearLayout) rootView.findViewById(R.id.mainListLayout);
            RelativeLayout.LayoutParams mainListLayoutLP = (RelativeLayout.LayoutParams) mainListLayout.getLayoutParams();
            mainListLayoutLP.bottomMargin = 0;
            mainListLayout.setLayoutParams(mainListLayoutLP);
        }
        backIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // Hides the progress overlay half a second after creation, whether or not the feature list
        // has loaded.
        progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 500);
        Activity activity = CAProFeaturesListFragment.this.activity;

        DatabaseInterface dbInterface = new DatabaseInterface(activity);

        // Cancels any earlier load so its results are not bound after this one. cancel(true) may
        // also interrupt its worker thread.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new ProFeaturesLoadTask();

        int sdk = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor.
        // The thread pool lets this load start without waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask.execute();
        }

        // In supported non-English locales, the English versions of the subtitle and the feature
        // heading are appended on a new line.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported())
            CommonHelpers.appendTextAndAppString(((TextView) rootView.findViewById(R.id.subtitle)), new StringBuilder(), "\n",
                    R.string.pro_features_list_english_str, (TextView) rootView.findViewById(R.id.subtitle));

        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CommonHelpers.appendTextAndAppString(((TextView) rootView.findViewById(R.id.pro_features_heading)), new StringBuilder(), "\n",
                    R.string.pro_features_heading_english_str, (TextView) rootView.findViewById(R.id.pro_features_heading));
        }

        return rootView;
    }

    /**
     * Slides award slot index (1 to 4) in from the right while the previous slot slides out to the
     * left, and highlights the matching dot. It then schedules itself for the next slot after five
     * seconds, wrapping 4 back to 1.
     */
    public final void animateAwards(final int index) {

        // Hides all four slots first, so that only the outgoing and incoming slots are visible
        // during the transition.
        rootView.findViewById(R.id.award1).clearAnimation();
        rootView.findViewById(R.id.award2).clearAnimation();
        rootView.findViewById(R.id.award3).clearAnimation();
        rootView.findViewById(R.id.award4).clearAnimation();

        rootView.findViewById(R.id.award1).setVisibility(View.GONE);
        rootView.findViewById(R.id.award2).setVisibility(View.GONE);
        rootView.findViewById(R.id.award3).setVisibility(View.GONE);
        rootView.findViewById(R.id.award4).setVisibility(View.GONE);

        // Outgoing slide: moves one full screen width to the left in 500 ms at constant speed,
        // with screenWidthDp * density being that width in pixels.
        TranslateAnimation slideAnim = new TranslateAnim(0.0f, -(this.screenWidthDp * this.density), 0.0f, 0.0f);
        slideAnim.setDuration(500);
        slideAnim.setInterpolator(new LinearInterpolator());

        // The outgoing slot is the one before index, wrapping around: 2 retires award1, 3 retires
        // award2, 4 retires award3, and 1 retires award4. Each listener hides its slot when the
        // slide ends, because a finished TranslateAnimation returns the view to its start
        // position. The first call therefore also slides award4 across once.
        if (index == 2) {
            slideAnim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award1).clearAnimation();
                    rootView.findViewById(R.id.award1).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award1).startAnimation(slideAnim);
            rootView.findViewById(R.id.award1).setVisibility(View.VISIBLE);
        } else if (index == 3) {
            slideAnim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award2).clearAnimation();
                    rootView.findViewById(R.id.award2).setVisibility(View.GONE);
                }
            });

            rootView.findViewById(R.id.award2).startAnimation(slideAnim);
            rootView.findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if (index == 4) {

            slideAnim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award3).clearAnimation();
                    rootView.findViewById(R.id.award3).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award3).startAnimation(slideAnim);
            rootView.findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if (index == 1) {
            slideAnim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.findViewById(R.id.award4).clearAnimation();
                    rootView.findViewById(R.id.award4).setVisibility(View.GONE);
                }
            });
            rootView.findViewById(R.id.award4).startAnimation(slideAnim);
            rootView.findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }

        // Incoming slide: starts one screen width to the right and ends at the slot's own
        // position.
        TranslateAnimation slideAnim2 = new TranslateAnim((this.screenWidthDp * this.density), 0.0f, 0.0f, 0.0f);
        slideAnim2.setDuration(500);
        slideAnim2.setInterpolator(new LinearInterpolator());
        if (index == 1) {


            rootView.findViewById(R.id.award1).startAnimation(slideAnim2);
            rootView.findViewById(R.id.award1).setVisibility(View.VISIBLE);
        } else if (index == 2) {
            rootView.findViewById(R.id.award2).startAnimation(slideAnim2);
            rootView.findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if (index == 3) {
            rootView.findViewById(R.id.award3).startAnimation(slideAnim2);
            rootView.findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if (index == 4) {
            rootView.findViewById(R.id.award4).startAnimation(slideAnim2);
            rootView.findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }

        // All dots drop to 0.2 alpha and the current one rises to 0.5. An index outside 1 to 4
        // shows no slot and leaves every dot dim.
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

        // The runnable captures this call's index; 4 wraps to 1 and any other value advances by
        // one. It is posted on the back icon view, and onDestroyView removes it from that same
        // view.
        awardsRunnable = new Runnable() {
            @Override
            public void run() {
                if (index == 4)
                    animateAwards(1);
                else
                    animateAwards(index + 1);
            }
        };
        rootView.findViewById(R.id.backIcon).postDelayed(awardsRunnable, 5000);
    }

    @Override
    public void onDestroyView() {
        // Stops the award rotation. Without this, the pending runnable would keep re-posting
        // itself against the old view hierarchy.
        if (rootView != null && awardsRunnable != null) {
            rootView.findViewById(R.id.backIcon).removeCallbacks(awardsRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Cancelled checkouts and results for other request codes leave the screen unchanged. On
        // success, onSuccess receives the "PAYMENT_ID" preference, or "NA" when it is absent.
        if (requestCode == PAYMENT_REQUEST && responseCode == Activity.RESULT_OK) {
            this.onSuccess(Preferences.get(activity, "PAYMENT_ID", "NA"));
        }
    }

    /**
     * Marks the user as subscribed in Preferences, shows the activation text and valid-till date,
     * hides the progress overlay, and sets RESULT_OK on the host activity. refreshTrialStatus runs
     * near the end, so its layout choice (international layout shown, alreadyPurchasedLayout
     * hidden) is what finally appears.
     */
    public void onSuccess(String id) {
        Preferences.put(activity, "IS_PRO_USER", true);
        this.alreadyPurchasedLayout.setVisibility(View.VISIBLE);
        String validityDate = Preferences.get(activity, "PRO_USER_VALID_TILL", "");

        if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            this.activatedStatusText.setText(new StringBuilder()
                    .append(String.format(Locale.US, this.getString(R.string.pro_activated_till_date), validityDate))
                    .append("\n")
                    .append(String.format(Locale.US, this.getString(R.string.pro_activated_till_date_english_str), validityDate)).toString());
        } else {
            this.activatedStatusText.setText(String.format(Locale.US, this.getString(R.string.pro_activated_till_date), validityDate));
        }
        try {
            long miliseconds = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(validityDate);
            Date date = new Date();
            date.setTime(miliseconds);
            SimpleDateFormat sfd = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            validTillText.setText(sfd.format(date).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout mainListLayout = (LinearLayout) rootView.findViewById(R.id.mainListLayout);
        RelativeLayout.LayoutParams mainListLayoutLP = (RelativeLayout.LayoutParams) mainListLayout.getLayoutParams();
        mainListLayoutLP.bottomMargin = 0;
        mainListLayout.setLayoutParams(mainListLayoutLP);
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        CAProFeaturesListFragment.this.activity.setResult(Activity.RESULT_OK);

        // Plan name for the confirmation dialog, taken from the SKU stored by the footer handler.
        // The quarter SKU gives "3 months", the month SKU gives "1 month", and any other value,
        // including null, gives "12 months".
        String planTitle = "";
        if ("premium_hepro_quarter_subscription".equalsIgnoreCase(paymentPackage)) {
            planTitle = "3 months";
        } else if ("premium_hepro_month_subscription".equalsIgnoreCase(paymentPackage)) {
            planTitle = "1 month";
        } else {
            planTitle = "12 months";
        }
        this.refreshTrialStatus();
        CAUtility.showProPurchaseDialog(CAProFeaturesListFragment.this.activity, id, planTitle);
    }

    /**
     * Reports a failed payment with a short toast and hides the progress overlay, so its
     * tap-blocking listener no longer covers the footer.
     */
    public void onError() {
        Toast.makeText(activity, "Payment error, try again", Toast.LENGTH_SHORT).show();
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Switches to the subscribed layout and shows trial state from Preferences. A positive
     * "PRO_USER_TRIAL_PERIOD_REMAINING" shows the remaining-days line. Zero, or a missing value
     * (default 0), hides all trial subtitles and shows the zero-days subtitle instead. The e-mail
     * line comes from "DEFAULT_EMAIL" and is empty when unset.
     */
    public final void refreshTrialStatus() {
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        this.alreadyPurchasedIntlLayout.setVisibility(View.VISIBLE);
        this.alreadyPurchasedLayout.setVisibility(View.GONE);

        int trialPeroidRemaining = Preferences.get(activity, "PRO_USER_TRIAL_PERIOD_REMAINING", 0);
        System.out.println("kellan trialPeroidRemaining:" + trialPeroidRemaining);
        if (trialPeroidRemaining > 0) {
            rootView.findViewById(R.id.freeTrialRemainingDays).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.freeTrialRemainingDays)).setText("(" + String.format(Locale.US, this.getString(R.string.pro_features_free_trial_days_remaining), trialPeroidRemaining) + ")");
            rootView.findViewById(R.id.freeTrialSubtitleIf0Days).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.freeTrialSubtitleIf0Days).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.freeTrialSubtitle1).setVisibility(View.GONE);
            rootView.findViewById(R.id.freeTrialSubtitle2).setVisibility(View.GONE);
            rootView.findViewById(R.id.freeTrialSubtitle3).setVisibility(View.GONE);
            rootView.findViewById(R.id.freeTrialRemainingDays).setVisibility(View.GONE);
        }

        String emailId = Preferences.get(activity, "DEFAULT_EMAIL", "");
        this.emailText.setText(emailId);
    }


    /**
     * Builds the feature list off the main thread and binds it on the main thread. A result of
     * true means features was rebuilt. false means loading was skipped because the task was
     * already cancelled or the activity was destroyed.
     */
    public class ProFeaturesLoadTask extends AsyncTask<Void, Void, Boolean> {
        public final CAProFeaturesListFragment fragment = CAProFeaturesListFragment.this;

        @Override
        public Boolean doInBackground(Void... params) {
            // This check runs only once, at the start. A cancel after it still lets
            // loadFeatureList finish, but a cancelled task gets onCancelled instead of
            // onPostExecute, so nothing is bound.
            if (isCancelled() || CAUtility.isActivityDestroyed(activity))
                return false;

            Log.d("FeaturesList", "DoInBCKG");
            // View changes must happen on the main thread, so the progress overlay is shown
            // through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           progressLayout.setVisibility(View.VISIBLE);
                                       }
                                   }
            );
            // loadFeatureList calls getResources and getString, which need the fragment to still
            // be attached to its activity.
            loadFeatureList();
            Log.d("FeaturesList", "mTopicsArray is " + topics);
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onCancelled(Boolean result) {
            super.onCancelled(result);
        }

        @Override
        public void onPostExecute(Boolean result) {
            // On success, it tries three ways to reach an adapter, in order. First, the adapter
            // wrapped by a HeaderViewListAdapter, which ListView uses once header or footer views
            // are added. Second, a new FeatuesListAdapter set on a list that has no adapter.
            // Third, the list's own adapter when it is a plain FeatuesListAdapter. If the list has
            // no adapter, the first path throws NullPointerException and control moves to the
            // second.
            super.onPostExecute(result);
            Log.d("FeaturesList", "OnPost: " + result);
            CAProFeaturesListFragment fragment = CAProFeaturesListFragment.this;
            if (result) {
                fragment.featuresList.setOverscrollHeader(null);
                for (int i = 0; i < fragment.features.size(); i++) {
                    Log.d("FeaturesList", i + " ; " + fragment.features.get(i).toString());
                }
                FeatuesListAdapter adapter = null;

                try {
                    adapter = (FeatuesListAdapter) ((HeaderViewListAdapter) fragment.featuresList.getAdapter()).getWrappedAdapter();
                    adapter.refreshList(fragment.features);
                } catch (Throwable e) {
                    try {
                        if (fragment.featuresList.getAdapter() == null) {
                            FeatuesListAdapter newAdapter = new FeatuesListAdapter(fragment.features);
                            fragment.featuresList.setAdapter(newAdapter);
                            fragment.featuresList.setOnItemClickListener(newAdapter);
                        } else {
                            ((FeatuesListAdapter) fragment.featuresList.getAdapter()).refreshList(fragment.features);
                        }
                    } catch (Throwable t) {
                        // If the fallback also throws, a new adapter is built but not attached to
                        // the list. The first exception is printed only in debug mode.
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                        adapter = new FeatuesListAdapter(fragment.features);
                    }
                }
                // adapter is non-null only after the first path or the final catch. An adapter
                // newly set on the list needs no notification.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The overlay runnable is due after half a second and the list runnable after one
                // second, so the overlay is handled first.
                fragment.featuresList.postDelayed(new FeaturesListDelayedRunnable(fragment), 1000);
                fragment.progressLayout.postDelayed(new ProFeaturesProgressHideRunnable(this), 500);
                return;
            }
            // When doInBackground returned false, only the overlay is handled, half a second
            // later, and the list is left as it was.
            CAProFeaturesListFragment.this.progressLayout.postDelayed(new HideViewTask(this), 500);

        }
    }

    /**
     * Rebuilds features from scratch: a header entry first, then one entry per item in the
     * built-in JSON array, with titles taken from string resources. Titles are concatenated
     * straight into the JSON text, so a resource containing a double quote or backslash makes
     * parsing throw. That JSONException is caught, leaving only the header in the list.
     */
    public final void loadFeatureList() {
        features = new ArrayList<>();
        features.add(new ProFeatureInfo("pro_header.png", "Header"));
        try {
            boolean highlight;
            JSONArray featuresArray = new JSONArray(
                    "[" +
                            "{ " +
                            "\"icon\": \"whatsapp\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_1) + "\" }, { " +
                            "\"icon\": \"pro_icon_lock\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_2) + "\" }, { " +
                            "\"icon\": \"pro_icon_clipboard\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_3) + "\" }, { " +
                            "\"icon\": \"pro_icon_timer\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_4) + "\" }, { " +
                            "\"icon\": \"pro_icon_graph\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_5) + "\" }, { " +
                            "\"icon\": \"pro_icon_eye\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_6) + "\" }, { " +
                            "\"icon\": \"pro_icon_boy\", " +
                            "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_7) + "\" }]");

            // In supported non-English locales, each title carries the English string on a second
            // line.
            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                featuresArray = new JSONArray(
                        "[" +
                                "{ " +
                                "\"icon\": \"whatsapp\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_1) + "\n" + getResources().getString(R.string.pro_feature_list_item_1_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_lock\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_2) + "\n" + getResources().getString(R.string.pro_feature_list_item_2_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_clipboard\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_3) + "\n" + getResources().getString(R.string.pro_feature_list_item_3_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_timer\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_4) + "\n" + getResources().getString(R.string.pro_feature_list_item_4_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_graph\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_5) + "\n" + getResources().getString(R.string.pro_feature_list_item_5_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_eye\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_6) + "\n" + getResources().getString(R.string.pro_feature_list_item_6_english_str) + "\" }, { " +
                                "\"icon\": \"pro_icon_boy\", " +
                                "\"title\": \"" + getResources().getString(R.string.pro_feature_list_item_7) + "\n" + getResources().getString(R.string.pro_feature_list_item_7_english_str) + "\" }]");
            }

            // info holds the row to lift to index 1. If several rows match the location, the last
            // one wins.
            ProFeatureInfo info = null;
            for (int i = 0; i < featuresArray.length(); i++) {
                JSONObject object = featuresArray.getJSONObject(i);
                String iconName = object.getString("icon");
                String title = object.getString("title");
                highlight = false;
                // Each branch matches only an exact keyword text. A title equal to none of them is
                // kept unchanged and never highlighted.
                if (title.equals("Lesson")) {
                    // Lesson rows, like Grammar chat bot rows below, are dropped entirely unless
                    // defaults.fromLanguage is "hindi".
                    if (!"hindi".equalsIgnoreCase(defaults.fromLanguage))
                        continue;
                    title = getResources().getString(R.string.lesson_pro_details);
                    // Highlighting pairs a feature with the screen that opened this one; for
                    // example, location "LessonAudio" highlights the Lesson row.
                    if ("LessonAudio".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equals("Smart")) {
                    title = getResources().getString(R.string.feature_smart_revision);
                    if ("Lesson".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equals("Rapid revision game")) {
                    title = getResources().getString(R.string.feature_rapid_fire);
                } else if (title.equals("Go Adfree")) {
                    title = getResources().getString(R.string.feature_ad_free);
                } else if (title.equals("Unlock all lessons")) {
                    title = getResources().getString(R.string.feature_unlock_all);
                } else if (title.equals("Memory Map")) {
                    title = getResources().getString(R.string.feature_memory_map);
                    if ("MemoryMap".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Synonym Practice")) {
                    title = getResources().getString(R.string.synonymn_pro_details);
                    if ("SynonymGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Confusing Words")) {
                    title = getResources().getString(R.string.flip_pro_details);
                    if ("FlipGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Perfect Pro-nun-cia-tion")) {
                    title = getResources().getString(R.string.pronunciation_pro_details);
                    if ("PronunciationGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Smart Writing")) {
                    title = getResources().getString(R.string.succinct_pro_details);
                    if ("SuccinctGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Active Listening")) {
                    title = getResources().getString(R.string.emphasis_pro_details);
                    if ("EmphasisGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Faster Reading")) {
                    title = getResources().getString(R.string.fast_reading_pro_details);
                    if ("FastReadingGame".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                } else if (title.equalsIgnoreCase("Grammar chat bot")) {
                    if (!"hindi".equalsIgnoreCase(defaults.fromLanguage))
                        continue;
                    title = getString(R.string.chatbot_pro_details);
                    if ("Chatbot".equalsIgnoreCase(location)) {
                        highlight = true;
                    }
                }
                ProFeatureInfo proFeatureInfo = new ProFeatureInfo(iconName, title);
                if (highlight) {
                    info = proFeatureInfo;
                }
                CAProFeaturesListFragment.this.features.add(proFeatureInfo);
            }
            // The feature matching the calling location is shown first
            if (info != null) {
                // Example: with the header at 0 and the highlighted row at 4, remove shifts the
                // later rows down by one and add(1) puts the row directly after the header.
                CAProFeaturesListFragment.this.features.remove(info);
                CAProFeaturesListFragment.this.features.add(1, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter with two view types: the header image row (type 0) and feature rows (type 1). It
     * keeps the caller's list reference rather than a copy, so changes to that list appear after
     * the next notification.
     */
    public class FeatuesListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public ArrayList<ProFeatureInfo> items = new ArrayList();

        public FeatuesListAdapter(ArrayList<ProFeatureInfo> topics) {
            this.items = topics;
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Logs every lookup. getItemViewType and getFeatureView both call this, so each bound
         * feature row logs more than once.
         */
        public ProFeatureInfo getItem(int i) {
            ProFeatureInfo item = this.items.get(i);

            Log.d("FeaturesList", "104: " + item.toString());
            return item;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Type 0 is for an entry whose featureDescription, lower-cased, equals "header"; every
         * other entry is type 1. A null description throws NullPointerException here.
         */
        public int getItemViewType(int position) {
            if (getItem(position).featureDescription.toLowerCase().equals("header"))
                return 0;
            return 1;
        }

        /**
         * A header holder is created once per inflated view and cached in its tag. Because
         * getViewTypeCount is 2, ListView hands back only a convertView of the same type, so that
         * tag holds a HeaderHolder.
         */
        public final View buildItemView(int position, View convertView, ViewGroup parent) throws JSONException {
            HeaderHolder headerHolder;
            if (getItemViewType(position) == 0) {
                Log.d("FeaturesList", "102: " + position + " ; " + convertView);
                if (convertView == null) {
                    convertView = CAProFeaturesListFragment.this.getLayoutInflater().inflate(R.layout.listitem_pro_list_header, parent, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.headerImage = (ImageView) convertView.findViewById(R.id.HeaderImg);
                    RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.backGroundLayout);
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(CAProFeaturesListFragment.this.activity);
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(CAProFeaturesListFragment.this.activity, convertView, typeface);
                    }

                    if (CAUtility.isTablet(CAProFeaturesListFragment.this.activity)) {
                        CAUtility.setFontSizeToAllTextView(CAProFeaturesListFragment.this.activity, convertView);
                    }

                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderHolder) convertView.getTag();
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerHolder.headerImage.getLayoutParams();
                // The header image height is recomputed on every bind from the screen width in dp,
                // the density and the constants 269 and 509.
                params.height = (int) CommonHelpers.multiplyDivide(CAProFeaturesListFragment.this.screenWidthDp, CAProFeaturesListFragment.this.density, 269f, 509f);
                headerHolder.headerImage.setLayoutParams(params);
                return convertView;
            }
            return getFeatureView(position, convertView, parent);
        }

        /**
         * Binds a feature row. The text comes from featureDescription, and the icon is found by
         * looking up featureName as a drawable resource name in the app package. getIdentifier
         * returns 0 when no drawable has that name, and any image left from a recycled row is then
         * cleared.
         */
        public View getFeatureView(int i, View convertView, ViewGroup viewGroup) {
            FeatureHolder holder;
            Log.d("FeaturesList", "102: " + i + " ; " + convertView);

            if (convertView == null) {
                convertView = CAProFeaturesListFragment.this.getLayoutInflater().inflate(R.layout.listitem_pro_fetaure, viewGroup, false);

                holder = new FeatureHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.featureName);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.featureImage);

                Typeface typeface = Defaults.getSpecialLanguageTypeface(CAProFeaturesListFragment.this.activity);
                if (typeface != null) {
                    CAUtility.setFontToAllTextView(CAProFeaturesListFragment.this.activity, convertView, typeface);
                }

                if (CAUtility.isTablet(CAProFeaturesListFragment.this.activity)) {
                    CAUtility.setFontSizeToAllTextView(CAProFeaturesListFragment.this.activity, convertView);
                }

                convertView.setTag(holder);
            } else {
                holder = (FeatureHolder) convertView.getTag();
            }
            ProFeatureInfo proFeautreInfo = this.getItem(i);

            String featureString = proFeautreInfo.featureDescription;
            String imageName = proFeautreInfo.featureName;

            holder.nameText.setText(featureString);

            Log.d("ProFeatureList", i + " Inside imageName " + imageName + " ; " + proFeautreInfo);

            int imageId = CAProFeaturesListFragment.this.getResources().getIdentifier(imageName, "drawable", CAProFeaturesListFragment.this.activity.getPackageName());
            if (imageId > 0) {
                Log.d("ProFeatureList", "Inside if image exists ");
                // Glide cannot start a request for a destroyed activity, so binding stops early
                // and the row keeps whatever its recycled view showed.
                if (CAUtility.isActivityDestroyed(CAProFeaturesListFragment.this.activity)) {
                    return convertView;
                }

                // Icons load with no disk or memory caching and are cropped to a circle. Both
                // listener callbacks return false, so Glide still applies its default handling.
                Glide.with(CAProFeaturesListFragment.this.activity)
                        .load(imageId)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                final Drawable drawable = resource;
                                return false;
                            }
                        })
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.iconImage);
            } else {
                Log.d("ProFeatureList", "Inside if image NOT exists ");
                if (CAUtility.isActivityDestroyed(CAProFeaturesListFragment.this.activity)) {
                    return convertView;
                }
                Glide.with(CAProFeaturesListFragment.this.activity).clear(holder.iconImage);
            }

            // Icon background colours cycle every five positions: 1 yellow, 2 sepia, 3 red, 4
            // light blue, 5 green, then 6 yellow again. Position 0 is normally the header, which
            // never reaches this method.
            int rem = i % 5;
            if (rem == 1) {
                holder.iconImage.setBackgroundResource(R.drawable.circle_yellow);
            } else if (rem == 2) {
                holder.iconImage.setBackgroundResource(R.drawable.circle_sepia);
            } else if (rem == 3) {
                holder.iconImage.setBackgroundResource(R.drawable.circle_red);
            } else if (rem == 4) {
                holder.iconImage.setBackgroundResource(R.drawable.circle_light_blue);

            } else if (rem == 0) {
                holder.iconImage.setBackgroundResource(R.drawable.circle_green);
            }
            return convertView;
        }


        /**
         * buildItemView declares JSONException, which getView cannot throw, so any throwable is
         * rethrown wrapped in a RuntimeException.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                return buildItemView(position, convertView, parent);
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        }

        /**
         * Replaces the backing list reference with the caller's list, without copying it, and
         * redraws.
         */
        public void refreshList(ArrayList<ProFeatureInfo> proList) {
            this.items = proList;
            notifyDataSetChanged();
        }

        public class FeatureHolder {
            public TextView nameText;
            public ImageView iconImage;
        }

        /**
         * Must equal the number of values getItemViewType returns (0 and 1), so that ListView
         * recycles rows only within their own type.
         */
        public int getViewTypeCount() {
            return 2;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        public class HeaderHolder {
            public ImageView headerImage;
        }
    }

    /**
     * Starts checkout from the fields resolved in onCreateView. It records analytics for the
     * annual plan, sends an add-to-cart event, stores the SKU in paymentPackage, and launches
     * CAPaymentActivity for a result under PAYMENT_REQUEST.
     */
    public View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == rootView.findViewById(R.id.footer)) {
                HashMap<String, String> eventProperties = new HashMap<>();
                eventProperties.put("Location", location);
                eventProperties.put("PlanName", "Annual");

                CAUtility.event(activity, "ProPlanSelected", eventProperties);

                CAUtility.addProFunnelEventsToDB("ProPlanSelectedAnnual", location);

                // currencyAmount joins the label and amount with no space between them. The price
                // and product name are added after the ProPlanSelected event was sent, so only the
                // Facebook event carries them.
                String currencyAmount = currency + price;
                eventProperties.put("price", currencyAmount);
                eventProperties.put("calledFrom", "HelloEnglishKidsPro");

                //Share event with FB
                {
                    eventProperties.put("fb_content", "HelloEnglishKidsPro");
                    if (!TextUtils.isEmpty(currencyAmount) && currencyAmount.startsWith("$")) {
                        eventProperties.put("fb_currency", "INR");
                    } else {
                        eventProperties.put("fb_currency", "INR");
                    }

                    // Indian users report priceEvent as it is. Elsewhere it is multiplied by the
                    // fixed rate 65, so "20.99" becomes about 1364.35. A non-numeric priceEvent
                    // throws NumberFormatException here.
                    if (country.equalsIgnoreCase("india")) {
                        CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", eventProperties, Float.parseFloat(priceEvent) + "");
                    } else {
                        float usdToINR = 65f;
                        CAUtility.sendFacebookEvent(activity, "fb_mobile_add_to_cart", eventProperties, Float.parseFloat(priceEvent) * usdToINR + "");
                    }
                }

                String packageSKU = skuId;

                // Whole amounts print without decimals and others with two: "500" stays "500" and
                // "20.99" stays "20.99". Dividing by 1 leaves the value unchanged.
                String monthprice = price;
                Float monthlyPriceFlat = (Float.valueOf(monthprice) / 1);
                String monthlyPrice;
                if (monthlyPriceFlat % 1 == 0) {
                    monthlyPrice = "" + monthlyPriceFlat.intValue();
                } else {
                    monthlyPrice = String.format(Locale.US, "%.2f", monthlyPriceFlat);
                }

                // The annual-title format receives currency and the full price, then currency and
                // the per-period figure. Both amounts come from price.
                String subString = String.format(Locale.US, getString(R.string.pro_title_annual), currency, monthprice, currency, monthlyPrice);

                // Stored before launch so that onSuccess can map the SKU to a plan name when the
                // result arrives.
                paymentPackage = packageSKU;
                Intent intent = new Intent(activity, CAPaymentActivity.class);
                // "amount" and "internationalAmount" carry the same resolved price, and "validity"
                // is the subscription period as text.
                intent.putExtra("amount", monthprice);
                intent.putExtra("internationalAmount", monthprice);
                intent.putExtra("currency", currency);
                intent.putExtra("location", location);
                intent.putExtra("description", subString);
                intent.putExtra("priceEvent", priceEvent);
                intent.putExtra("productName", "HelloEnglishKidsPro");
                intent.putExtra("paymentPackage", packageSKU);

                intent.putExtra("actualAmount", actualPrice);
                intent.putExtra("actualCurrency", actualCurrency);
                intent.putExtra("validity", String.valueOf(subscriptionPeriod));

                // Calling startActivityForResult on the fragment routes the result back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, PAYMENT_REQUEST);
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("BuyTrial", "Yes");
                    bundle.putString("googleSKUID", skuId);
                    FirebaseAnalytics.getInstance(activity).logEvent("ProFeatureList_Buy", bundle);
                    CommonHelpers.appendAndSendEvent(new StringBuilder().append("BuyTrial=Yes&googleSKUID="), skuId, "Premium", "ProFeatureList_Buy");
                }
            }

        }
    };

    /**
     * Sends the screen name each time the fragment becomes visible to the user. activity is null
     * until onCreateView runs, so a visible hint that arrives earlier passes null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
            CAAnalyticsUtility.sendScreenName(activity, "Pro_Fragment");
    }
}
