/*
 * Builds the paid-plan purchase screen: a vertical pager of feature cards that ends in a price
 * card holding a horizontal pager of plans, an older price header with coupon boxes, a list of pro
 * features, and rotating award images. onCreate merges the configured plans into plansArray and
 * runs applyPlan on the selected one. applyPlan fills the shared fields price, currency,
 * googleSku, priceEvent and validityMonths, which the buy buttons read when they start
 * CAPaymentActivity; the payment result comes back through onActivityResult. A coupon goes through
 * ApplyCouponTask to the server, and the store prices for the discounted packages arrive in
 * googleWalletPriceListener. That method stores them on each plan as discountWalletData and runs
 * applyPlan again, so the next purchase uses the discounted package.
 */
package com.SyleNex.proMode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.purchase.CAGoogleWalletPayment;
import com.SyleNex.purchase.CAPaymentActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DelayedProgressRunnable;
import unnamed.DelayedVisibilityRunnable;
import unnamed.FeaturesListScrollTask;
import unnamed.ProFeaturesBackClickListener;
import unnamed.TopListScrollListener;
import unnamed.ProPlanLoadRetryRunnable;
import unnamed.FeaturesLoadRetryRunnable;

/**
 * Shows the pro plans, the pro features and the coupon entry, and starts the payment.
 */
public class CAProFeaturesList extends CAActivity {

    /**
     * Default card list, used when the KIDS_PRO_SCREEN_ORDER preference is absent. TaskAdapter
     * picks a layout for each entry. An entry with a pricecard key becomes the plan picker, and an
     * entry with a youtube_video key becomes the video card; only the presence of that key is
     * checked, not its value. Any other entry shows its image, title and subtitle. The image name
     * is first looked up as a bundled drawable and otherwise loaded from the remote resources
     * path.
     */
    public static String CardData = "[{ " +
            "\"image\": \"free_trial_card_unlocked_activities\", " +
            "\"subtitle\": \"Get unlimited access to 100s of activities on Hello English Kids. Don't let anything stop your child's progress\", " +
            "\"title\": \"All Activities Unlocked\" " +
            "}, { " +
            "\"image\": \"free_trial_card_personal_counseller\", " +
            "\"subtitle\": \"Get access to a professional counsellor who will help you keep your child ahead of the curve\", " +
            "\"title\": \"Personal & Professional Counsellor\" " +
            "}, { " +
            "\"image\": \"free_trial_card_helpline\", " +
            "\"subtitle\": \"Any doubts related to parenthood or your child's development, Hello English helpline is always there to help you out\", " +
            "\"title\": \"Unlimited one-on-one Chat\" " +
            "}, { " +
            "\"image\": \"free_trial_card_report\", " +
            "\"subtitle\": \"Receive in-depth weekly reports on your child's progress and get access to Personalized Revision\", " +
            "\"title\": \"Detailed AI-led Revision and Progress Reports\" " +
            "}, { " +
            "\"image\": \"free_trial_card_awards\", " +
            "\"subtitle\": \"Google Editor's Choice 2018, Google Editor's Choice 2017, Google's Best Apps for 2016 are just some of the awards we have received in the last few years\", " +
            "\"title\": \"Award Winning Platform\" " +
            "}, { " +
            "\"image\": \"\", " +
            "\"youtube_video\": \"true\", " +
            "\"subtitle\": \"Learn with the platform trusted by 50 million learners, making it India's Most Downloaded Education Platform\", " +
            "\"title\": \"50 Million Happy Learners\" " +
            "}, { " +
            "\"pricecard\": true " +
            "}]";

    /**
     * Vertical pager of cards built from cardsArray. setupRecyclerCards attaches a PagerSnapHelper
     * to it, so each swipe settles on exactly one card.
     */
    public RecyclerView topRecycler;
    /**
     * Created on the first setupRecyclerCards call. Later code calls notifyDataSetChanged on it
     * whenever plans or coupon state change. That rebinds the price card, which in turn refreshes
     * its nested PriceAdapter.
     */
    public TaskAdapter taskAdapter;

    /**
     * Request code passed to startActivityForResult when CAPaymentActivity is opened.
     * onActivityResult reacts only to results that carry this code.
     */
    public static int PAYMENT_REQUEST = 525;

    public JSONArray topicsArray = new JSONArray();

    /**
     * The task that is currently filling proFeatures. onCreate cancels any earlier task before it
     * starts a new one.
     */
    public LoadFeaturesTask loadFeaturesTask;
    /**
     * Old-style feature list, filled by LoadFeaturesTask through FeatuesListAdapter. It sits
     * inside mainListLayout, which onCreate hides in favour of the card pager.
     */
    public ListView featuresList;
    /**
     * Full-screen progress overlay. ApplyCouponTask shows it before a coupon request, and onError,
     * onSuccess and the wallet listeners hide it.
     */
    public RelativeLayout progressLayout;
    public Defaults defaults;
    public DisplayMetrics displayMetrics;
    /**
     * Screen size in dp and the pixels-per-dp factor, filled at the start of onCreate. Later code
     * turns dp into pixels by multiplying by density; for example, 360 dp at density 3 gives 1080
     * px.
     */
    public float screenWidthDp, screenHeightDp, density;
    /**
     * Rows for the old-style feature list. Index 0 is the header entry, followed by the features
     * that loadFeatureList kept. The list is rebuilt from scratch on every load, and the adapter
     * holds this same list object.
     */
    public ArrayList<ProFeatureInfo> proFeatures;
    /**
     * Text views of the purchased-status panel and the old-style price header. applyPlanPrices,
     * the HashMap wallet listener, showProStatus and onSuccess write into them.
     */
    public TextView emailView, validTillView, activatedStatusView, priceLabel, discountLabel;
    /**
     * The two old-style coupon inputs, one for each layout variant. Both are handed to
     * applyCoupon, which reads their text.
     */
    public EditText couponBox, couponBoxNew;
    public RelativeLayout backIcon, alreadyPurchasedLayout, alreadyPurchasedLayoutInternational;
    /**
     * Purchase state shared by applyPlan, applyPlanPrices, the wallet listeners and the buy
     * button. price, priceEvent, actualAmount and originalPrice hold numbers as text and are later
     * parsed with Float.parseFloat, so they must be numeric by the time the buy button or the
     * discount path reads them. couponCode is the raw coupon text; it is sent to the server and
     * forwarded to the payment screen.
     */
    public String selectedSku, location = "CAProFeaturesList", country, currency, price, priceEvent = "", originalPrice, actualAmount, currencyIso, paymentMethod = "", couponCode = "", couponRecordId = "", discountString = "", topicName;
    /**
     * Reported to analytics on screen variant A. onCreate replaces it with the youtube_video value
     * from the PRO_PLAN preference when that value can be read.
     */
    public String youtubeId = "1hls7WfgoOM";
    /**
     * discountPercent decides whether applyPlanPrices shows a crossed-out original price.
     * validityMonths is the subscription length in months: it splits the price into a per-month
     * figure and is passed to the payment screen as validity.
     */
    public int discountPercent = 0, validityMonths;
    /**
     * discountText is the label shown next to a discounted price; a coupon reply can replace it.
     * googleSku is the store package that the buy button purchases, written by applyPlan and
     * applyPlanPrices.
     */
    public String discountText = "", googleSku;


    /**
     * Parsed card list that drives TaskAdapter. googleWalletPriceListener adds a discount key to
     * the price card so that its coupon area shows the applied state, and the card's remove button
     * deletes that key again.
     */
    public JSONArray cardsArray = new JSONArray();
    /**
     * One merged JSON object per plan, in the order of proplan.plans. Each object holds the
     * PRE_PRO_PLAN fields for its package, or a copy of the plan itself, with the original plan
     * under plan_detail. Runtime keys are added to it: selected, manualselected,
     * discountWalletData and discountResponseData. PriceAdapter positions and selectedPlanIndex
     * are indexes into this array.
     */
    public JSONArray plansArray = new JSONArray();
    /**
     * Default plan configuration, used when the PRO_PLAN_118 preference is missing. onCreate reads
     * its proplan object. pro_screen_description supplies the price card's title, subtitle and
     * button text, and each entry in plans becomes one plan card. The plan marked selected is the
     * initial choice; here that is the second entry, so selectedPlanIndex starts at 1.
     */
    public static String proPlanData = "{ " +
            "\"proplan\": { " +
            "\"pro_screen_description\": { " +
            "\"title\": \"Limited time offer. \", " +
            "\"subtitle1\": \"Choose your plan\", " +
            "\"button_text\": \"START MY SUBSCRIPTION\" " +
            "}, " +
            "\"plans\": [" +
            "{ " +
            "\"title\": \"Monthly\", " +
            "\"plan_type\": \"monthly\", " +
            "\"duration\": 1, " +
            "\"inr_price\": \"299\", " +
            "\"internationalPrice\": \"9.99\", " +
            "\"package\": \"hek_subscription_monthly_notrial_april2020_10dollar\", " +
            "\"selected\": false, " +
            "\"discount_percentage\": 33.31 " +
            "}, " +
            "{ " +
            "\"title\": \"Annual\", " +
            "\"plan_type\": \"yearly\", " +
            "\"duration\": 12, " +
            "\"inr_price\": \"1999\", " +
            "\"internationalPrice\": \"59.99\", " +
            "\"package\": \"hek_subscription_annual_notrial_april2020_60dollars\", " +
            "\"selected\": true, " +
            "\"discount_percentage\": 66.67 " +
            "}, " +
            "{ " +
            "\"title\": \"Quarterly\", " +
            "\"plan_type\": \"quarterly\", " +
            "\"duration\": 3, " +
            "\"inr_price\": \"750\", " +
            "\"internationalPrice\": \"24.99\", " +
            "\"package\": \"hek_subscription_quarterly_notrial_april2020_25dollars\", " +
            "\"selected\": false, " +
            "\"discount_percentage\": 55.54 " +
            "} " +
            "] " +
            "}, " +
            "\"proplan_initial\": { " +
            "\"pro_screen_description\": { " +
            "\"title\": \"Limited Time Offer. 7 Days Free Trial.\", " +
            "\"subtitle1\": \"Choose your plan\", " +
            "\"button_text\": \"START MY FREE WEEK\" " +
            "}, " +
            "\"plans\": [" +
            "{ " +
            "\"title\": \"Monthly\", " +
            "\"plan_type\": \"monthly\", " +
            "\"duration\": 1, " +
            "\"inr_price\": \"500\", " +
            "\"internationalPrice\": \"9.99\", " +
            "\"package\": \"hek_subscription_monthly_weekly_april2020_10dollar\", " +
            "\"selected\": false, " +
            "\"discount_percentage\": 33.31 " +
            "}, " +
            "{ " +
            "\"title\": \"Annual\", " +
            "\"plan_type\": \"yearly\", " +
            "\"duration\": 12, " +
            "\"inr_price\": \"1999\", " +
            "\"internationalPrice\": \"59.99\", " +
            "\"package\": \"hek_subscription_annual_weekly_april2020_60dollars\", " +
            "\"selected\": true, " +
            "\"discount_percentage\": 66.67 " +
            "}, " +
            "{ " +
            "\"title\": \"Quarterly\", " +
            "\"plan_type\": \"quarterly\", " +
            "\"duration\": 3, " +
            "\"inr_price\": \"1250\", " +
            "\"internationalPrice\": \"24.99\", " +
            "\"package\": \"hek_subscription_quarterly_weekly_april2020_25dollars\", " +
            "\"selected\": false, " +
            "\"discount_percentage\": 55.54 " +
            "} " +
            "] " +
            "} " +
            "}";

    /**
     * Parsed form of PRO_PLAN_118, or of proPlanData when that preference is absent. TaskAdapter
     * reads proplan.pro_screen_description from it for the price card's title and subtitle on
     * every bind.
     */
    public JSONObject proPlanJson = new JSONObject();
    /**
     * The data object from the last coupon reply that returned discounts, keyed by plan_type.
     * googleWalletPriceListener matches each key against plansArray and copies that key's fields
     * into the matching plan's wallet data.
     */
    public JSONObject discountResponse = new JSONObject();
    /**
     * Number of payment attempts that came back without RESULT_OK in this activity instance.
     */
    public int paymentFailedCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the right_in/left_out slide used when this screen opens the
        // helpline chooser. It runs after super has started finishing the activity.
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored. On success, the payment id that the
        // payment flow stored under PAYMENT_ID is read, with NA as the fallback.
        if (requestCode == PAYMENT_REQUEST && resultCode == RESULT_OK) {
            onSuccess(Preferences.get(this, "PAYMENT_ID", "NA"));
        } else if (requestCode == PAYMENT_REQUEST && resultCode != RESULT_OK) {
            // The count starts at 0 for each activity instance. The first failure therefore only
            // counts, and every failure from the second on calls showInvite again.
            paymentFailedCount++;
            // Offer the referral invite after repeated failed payments
            if (paymentFailedCount >= 2) {
                showInvite();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_mode_features);

        // Converts the display size to dp: a 1080 x 2160 px screen at density 3 gives
        // screenWidthDp 360 and screenHeightDp 720. These fields must be set before animateAward
        // runs below, because its slide distance is screenWidthDp times density.
        Display display = getWindowManager().getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		density = getResources().getDisplayMetrics().density ;
		screenWidthDp = displayMetrics.widthPixels / density;
		screenHeightDp = displayMetrics.heightPixels / density;

        // Loads the four award images into their slots. animateAward then controls which one is
        // visible and how it slides.
        Glide.with(this)
                .load(R.drawable.award_5)
                .into((ImageView) findViewById(R.id.award1));

        Glide.with(this)
                .load(R.drawable.award_1)
                .into((ImageView) findViewById(R.id.award2));

        Glide.with(this)
                .load(R.drawable.award_2)
                .into((ImageView) findViewById(R.id.award3));

        Glide.with(this)
                .load(R.drawable.award_4)
                .into((ImageView) findViewById(R.id.award4));

        // Starts the award carousel on the first award. The carousel reschedules itself every five
        // seconds until the activity is destroyed.
        animateAward(1);

        // The country derived from the timezone picks the first currency symbol. applyPlan later
        // replaces currency with the plan's priceCurrency when the plan has one. The country also
        // decides which value the buy button reports to Facebook.
        country = CAUtility.getCountry(TimeZone.getDefault());
		if(country.equalsIgnoreCase("india")) {
			currency = "Rs";
		} else {
			currency = "$";
		}

        featuresList = (ListView) findViewById(R.id.featuresList);
        progressLayout = (RelativeLayout)findViewById(R.id.progressBar);
        defaults = Defaults.getInstance(this.getApplicationContext());

        backIcon = (RelativeLayout) findViewById(R.id.backIcon);
        TextView validityTimeView = (TextView) findViewById(R.id.priceTextView1);
        priceLabel = (TextView) findViewById(R.id.priceTextView2);
        discountLabel = (TextView) findViewById(R.id.discountText);
        TextView priceLabel2 = (TextView) findViewById(R.id.priceTextView3);
        alreadyPurchasedLayout = (RelativeLayout) findViewById(R.id.alreadyPurchasedLayout);
        activatedStatusView = (TextView) findViewById(R.id.activatedStatusTV);
        couponBox = (EditText) findViewById(R.id.couponBox);
        couponBoxNew = (EditText) findViewById(R.id.couponBoxNew);
        topRecycler = findViewById(R.id.top_recycler_view);

        // Builds plansArray from the configured plans. For each entry in proplan.plans, the
        // PRE_PRO_PLAN object keyed by that plan's package is used when present; otherwise a copy
        // of the plan is used. The original plan is then attached as plan_detail, and duration,
        // plan_type, payment_method and discount_percentage are copied across with defaults of 1,
        // empty, the current paymentMethod and 0. A malformed preference stops the loop at the
        // failing plan, so plansArray keeps only the plans added before it.
        try {
            proPlanJson = new JSONObject(Preferences.get(CAProFeaturesList.this,"PRO_PLAN_118",proPlanData));
			System.out.println("debuglog KEY_PRO_PLAN_118:"+proPlanJson.toString());
			JSONObject preProPlanJson = new JSONObject(Preferences.get(CAProFeaturesList.this,"PRE_PRO_PLAN","{}"));
			System.out.println("debuglog preProPlan:"+preProPlanJson.toString());
			for (int i = 0; i < proPlanJson.getJSONObject("proplan").getJSONArray("plans").length(); i++) {
				JSONObject proPlan = proPlanJson.getJSONObject("proplan").getJSONArray("plans").getJSONObject(i);
				JSONObject plan = new JSONObject();
				if(preProPlanJson.has(proPlan.getString("package"))) {
					plan = preProPlanJson.getJSONObject(proPlan.getString("package"));
				} else {
					plan = new JSONObject(proPlan.toString());
				}
				plan.put("plan_detail",proPlan);
                plan.put("duration",proPlan.optInt("duration",1));
                plan.put("plan_type",proPlan.optString("plan_type",""));
                plan.put("payment_method",proPlan.optString("payment_method",paymentMethod));
                plan.put("discount_percentage",proPlan.optDouble("discount_percentage",0));
				// Only a plan whose selected value is true becomes the initial choice. If several
				// plans are marked, the last one wins. If none is marked, selectedPlanIndex keeps
				// its starting value of 0.
				if (proPlan.has("selected") && proPlan.getBoolean("selected")) {
					selectedPlanIndex = i;
					plan.put("selected",true);
					applyPlan(i);
				} else {
					plan.put("selected",false);
				}
                plansArray.put(plan);
			}
            // Runs once every plan is in plansArray. It copies the selected plan's price,
            // currency, SKU, event price, validity, discount and payment method into the activity
            // fields that the buy button reads.
            applyPlan(selectedPlanIndex);

			// When the configuration has a button_text, it replaces the layout's text on the
			// old-style continue button.
			if(proPlanJson.getJSONObject("proplan").getJSONObject("pro_screen_description").has("button_text")) {
				((TextView)findViewById(R.id.continueButton)).setText(proPlanJson.getJSONObject("proplan").getJSONObject("pro_screen_description").getString("button_text"));
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		System.out.println("debuglog proPlanDataArray:"+plansArray);
        try {
            // The card order comes from the KIDS_PRO_SCREEN_ORDER preference, or from CardData
            // when that preference is absent. If the stored text does not parse, cardsArray stays
            // empty and the pager shows no cards.
            cardsArray = new JSONArray(Preferences.get(this,"KIDS_PRO_SCREEN_ORDER",CardData));
            System.out.println("debuglog cardsDataArray:"+cardsArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must come after cardsArray, plansArray and proPlanJson are filled, because both adapters
        // read them as soon as the pager lays out.
        setupRecyclerCards();

        alreadyPurchasedLayoutInternational = (RelativeLayout) findViewById(R.id.alreadyPurchasedLayoutInternational);
        emailView = (TextView) findViewById(R.id.myEmail);
        TextView priceTextView = (TextView) findViewById(R.id.freeTrialSubtitle1);
        TextView priceTextView2 = (TextView) findViewById(R.id.freeTrialSubtitle2);
        validTillView = (TextView) findViewById(R.id.freeTrialValidTill);
        // Switches to the card layout: the continue button and scroll view are shown, and the old
        // list layout, its shadow, the footer contents and the subtitle are hidden. The footer
        // background becomes transparent.
        findViewById(R.id.continueButton).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.mainListLayout).setVisibility(View.GONE);
        findViewById(R.id.shadow_bottom).setVisibility(View.GONE);
        findViewById(R.id.footerInnerContainer).setVisibility(View.GONE);
        findViewById(R.id.subtitle).setVisibility(View.GONE);
        findViewById(R.id.footer).setBackgroundColor(ContextCompat.getColor(CAProFeaturesList.this,R.color.transparent));

		// The final location is the Location extra when a calledFrom extra is also present, and NA
		// otherwise. This value labels the analytics events below and is sent as screenSource with
		// coupon requests.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			location = extras.getString("Location");
		}

        Intent i = getIntent();
        if(i.hasExtra("calledFrom")) {
            location = i.getStringExtra("Location");
        } else {
            location = "NA";
        }

        Log.d("proAnalytics", "pro feat lis t "+ location);
        // Reports the view of the full plan screen, labelled with the location, through
        // CAUtility.event and addProFunnelEventsToDB.
        HashMap<String, String> gaLabel = new HashMap<String, String>();
        gaLabel.put("Location", location);
        CAUtility.event(getApplicationContext(), "ProFullPlanView", gaLabel);
        CAUtility.addProFunnelEventsToDB("ProFullPlanView",location);

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.layout2);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);

        // Both buy buttons share continueClickListener. That listener also accepts the footer
        // view.
        findViewById(R.id.continueButton).setOnClickListener(continueClickListener);

        // Old-style coupon flow. Tapping the link replaces it with the coupon box. The apply
        // button stays disabled at 30% opacity until the box has text, and both the button and the
        // keyboard's Done action call applyCoupon.
        findViewById(R.id.haveCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                findViewById(R.id.couponCodeBoxContainer).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon(couponBox);
            }
        });
		couponBox.addTextChangedListener(new CATextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					findViewById(R.id.continueCouponButton).setEnabled(true);
					findViewById(R.id.continueCouponButton).setAlpha(1f);
				} else {
					findViewById(R.id.continueCouponButton).setEnabled(false);
					findViewById(R.id.continueCouponButton).setAlpha(0.3f);
				}
			}
		});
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
		// Removing a coupon on the old-style layout rebuilds the price labels and price fields
		// from the stored plan preferences through applyPlanPrices. The cards in TaskAdapter have
		// their own remove button, which works on plansArray instead.
		findViewById(R.id.removeCoupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
				findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
				applyPlanPrices(CAProFeaturesList.this);
			}
		});

        // The empty listener makes this overlay clickable, so it consumes taps instead of letting
        // them reach the views beneath it.
        findViewById(R.id.newProBuyLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The new-style layout repeats the same coupon wiring on its own views, so both coupon
		// boxes behave the same way.
		findViewById(R.id.continueButtonNew).setOnClickListener(continueClickListener);

		findViewById(R.id.haveCouponNew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.haveCouponNew).setVisibility(View.GONE);
				findViewById(R.id.couponCodeBoxContainerNew).setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.continueCouponButtonNew).setOnClickListener(new View.OnClickListener() {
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
					findViewById(R.id.continueCouponButtonNew).setEnabled(true);
					findViewById(R.id.continueCouponButtonNew).setAlpha(1f);
				} else {
					findViewById(R.id.continueCouponButtonNew).setEnabled(false);
					findViewById(R.id.continueCouponButtonNew).setAlpha(0.3f);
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
		findViewById(R.id.removeCouponNew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.couponAppliedContainerNew).setVisibility(View.GONE);
				findViewById(R.id.haveCouponNew).setVisibility(View.VISIBLE);
				applyPlanPrices(CAProFeaturesList.this);
			}
		});

		System.out.println("debuglog userset:"+CAUtility.getUserSet(CAProFeaturesList.this));

        // The KIDS_IS_TO_SHOW_NEW_PRO_SCREEN flag selects screen variant B, the new buy layout
        // over a background image, or variant A. The chosen variant is reported to Firebase and to
        // the analytics utility.
        if (Preferences.get(CAProFeaturesList.this, "KIDS_IS_TO_SHOW_NEW_PRO_SCREEN", false)) {
            findViewById(R.id.newProBuyLayout).setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.pro_screen_bg)
                    .into((ImageView) findViewById(R.id.bgImage));
			Bundle bundle3 = new Bundle();
			bundle3.putString("ScreenType", "B");
			FirebaseAnalytics.getInstance(CAProFeaturesList.this).logEvent("ProFeatureList_ScreenType", bundle3);
			CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_ScreenType", "ScreenType=B");
        } else {
            findViewById(R.id.newProBuyLayout).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("ScreenType", "A");
            FirebaseAnalytics.getInstance(CAProFeaturesList.this).logEvent("ProFeatureList_ScreenType", bundle);
			CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_ScreenType", "ScreenType=A");
			// If PRO_PLAN is missing, is not valid JSON, or has no youtube_video key, the
			// exception is printed and youtubeId keeps its default.
			try {
                youtubeId = new JSONObject(Preferences.get(getApplicationContext(),"PRO_PLAN","")).getString("youtube_video");
            } catch (JSONException e) {
                e.printStackTrace();
            }
			Bundle bundle2 = new Bundle();
			bundle2.putString("YoutubeId", youtubeId);
			FirebaseAnalytics.getInstance(CAProFeaturesList.this).logEvent("ProFeatureList_YoutubeId", bundle2);
			CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_YoutubeId", "YoutubeId=" + youtubeId);
        }

        featuresList.setEnabled(true);
        // On tablets the title is set to a fixed 20 sp.
        if (CAUtility.isTablet(this)) {
            ((TextView) findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // The empty listener makes the purchased-status panel absorb taps, so they do not reach
        // the content behind it.
        alreadyPurchasedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ((TextView) findViewById(R.id.freeTrialNeedHelp)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the helpline chooser with the forward slide transition; onBackPressed reverses
        // that slide.
        findViewById(R.id.freeTrialNeedHelp).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.freeTrialNeedHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CAProFeaturesList.this, ChooseHelplineType.class);
                CAProFeaturesList.this.startActivity(intent);
                CAProFeaturesList.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // A clickable progress overlay keeps taps from reaching the buttons underneath while a
        // request is running.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing.
            }
        });

        // A user who already has pro sees the status panel, with the stored PRO_USER_VALID_TILL
        // text in the activation line. For other users, both purchased panels are hidden.
        if(CAUtility.isProVersion()) {
            showProStatus();
            String validDate = Preferences.get(getApplicationContext(), "PRO_USER_VALID_TILL", "");
            System.out.println("debuglog validDate:" + validDate);

            if (!Locale.getDefault().toString().startsWith("en")
                    && CAUtility.isDefaultLocalLanguageSupported()) {
                // In a supported non-English locale, the activation line is shown in the local
                // language with the English text on a second line.
                activatedStatusView.setText(String.format(Locale.US, getString(R.string.pro_activated_till_date), validDate) + "\n" + String.format(Locale.US, getString(R.string.pro_activated_till_date_english_str), validDate));
            } else {
                activatedStatusView.setText(String.format(Locale.US, getString(R.string.pro_activated_till_date), validDate));
            }

            // The end date shown is 172800000 ms, which is 48 hours, before the stored expiry. It
            // is formatted in US English as the full month name, a two-digit day and the year. If
            // parsing fails, validTillView keeps its layout text.
            try {
                long validity = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(validDate);
                validity -= 172800000;
                // Create a DateFormatter object for displaying date in specified format.
                Date date = new Date();
                date.setTime(validity);
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                validTillView.setText(formatter.format(date).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sets the list's bottom margin to 0 for pro users; onSuccess does the same after a
            // purchase.
            LinearLayout mainListLayout = (LinearLayout)findViewById(R.id.mainListLayout);
            RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) mainListLayout.getLayoutParams();
            layoutParams1.bottomMargin = 0;
            mainListLayout.setLayoutParams(layoutParams1);

        } else {
            alreadyPurchasedLayout.setVisibility(View.GONE);
            alreadyPurchasedLayoutInternational.setVisibility(View.GONE);
        }


        // Back taps go to ProFeaturesBackClickListener. A DelayedProgressRunnable is posted to run
        // 500 ms after creation.
        backIcon.setOnClickListener(new ProFeaturesBackClickListener(this));
        progressLayout.postDelayed(new DelayedProgressRunnable(this), 500);


        DatabaseInterface dbInterface = new DatabaseInterface(this);
        // Cancels any task left from an earlier start, so that task does not also write
        // proFeatures.
        if (loadFeaturesTask != null) {
            loadFeaturesTask.cancel(true);
            loadFeaturesTask = null;
        }
        loadFeaturesTask = new LoadFeaturesTask();
        // From API 11, the task runs on the shared thread pool, so it does not wait behind other
        // AsyncTasks on the serial executor. Older versions run execute tasks in parallel anyway.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadFeaturesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadFeaturesTask.execute();
        }

        // In a supported non-English locale, the English subtitle and heading are appended on a
        // second line. Price labels and feature titles use the same two-line pattern.
        if (!Locale.getDefault().toString().startsWith("en")
                && CAUtility.isDefaultLocalLanguageSupported()) {
            ((TextView) findViewById(R.id.subtitle)).setText(((TextView) findViewById(R.id.subtitle)).getText() + "\n" + getString(R.string.pro_features_list_english_str));
            ((TextView) findViewById(R.id.pro_features_heading)).setText(((TextView) findViewById(R.id.pro_features_heading)).getText() + "\n" + getString(R.string.pro_features_heading_english_str));
        }

        // Applied last so that the font reaches every text view configured above.
        CAUtility.setQuickSandBoldFontToAllTextView(this, findViewById(R.id.contentView));
    }

    public int selectedPlanIndex = 0;
    /**
     * Starts a purchase of the currently applied plan. It acts only for the footer and the two
     * continue buttons. It reports the selection, then opens CAPaymentActivity with the fields
     * that applyPlan or a wallet listener last wrote. The payment result returns to
     * onActivityResult under PAYMENT_REQUEST.
     */
    public View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( v == findViewById(R.id.footer) || v == findViewById(R.id.continueButton) || v == findViewById(R.id.continueButtonNew)) {

                HashMap<String, String> gaLabelProPlanSelected;

                // The PlanName label and the funnel entry are fixed to Annual, whichever plan is
                // applied.
                gaLabelProPlanSelected = new HashMap<String, String>();
                gaLabelProPlanSelected.put("Location", location);
                gaLabelProPlanSelected.put("PlanName", "Annual");
                CAUtility.event(getApplicationContext(), "ProPlanSelected", gaLabelProPlanSelected);
                CAUtility.addProFunnelEventsToDB("ProPlanSelectedAnnual",location);

                // The price label for analytics is the currency symbol followed by the price, for
                // example a dollar sign followed by 59.99.
                String priceString = currency + price;
                gaLabelProPlanSelected.put("price", priceString);


                //adding the facebook call for analytical data
                gaLabelProPlanSelected.put("calledFrom","HelloEnglishKidsPro");
                gaLabelProPlanSelected.put("fb_content","HelloEnglishKidsPro");
                if (!TextUtils.isEmpty(priceString) && priceString.startsWith("$")) {
                    gaLabelProPlanSelected.put("fb_currency", "INR");
                } else {
                    gaLabelProPlanSelected.put("fb_currency", "INR");
                }
                // The Facebook add-to-cart value is priceEvent as a number in India, and
                // priceEvent times 65 elsewhere, so 9.99 is reported as about 649.35. priceEvent
                // must be numeric at this point; an empty or non-numeric value throws
                // NumberFormatException.
                if (country.equalsIgnoreCase("india")) {
                    CAUtility.sendFacebookEvent(getApplicationContext(), "fb_mobile_add_to_cart", gaLabelProPlanSelected, "" + Float.parseFloat(priceEvent));
                } else {
                    CAUtility.sendFacebookEvent(getApplicationContext(), "fb_mobile_add_to_cart", gaLabelProPlanSelected, "" + (Float.parseFloat(priceEvent) * 65));
                }

                String mPrice = price;
                String mGoogleSku = googleSku;
                // The per-month figure in the description is the price divided by 1. A whole value
                // prints without decimals (1999 gives 1999), and any other value prints with two
                // decimals (59.99 gives 59.99).
                float monthlyPrice = (Float.valueOf(mPrice) / 1);
                String monthlyPriceString = (monthlyPrice % 1) == 0 ? String.valueOf((int) monthlyPrice) : String.format(Locale.US, "%.2f", monthlyPrice);
                String description = String.format(Locale.US, getString(R.string.pro_title_annual), currency, mPrice, currency, monthlyPriceString);
                // selectedSku records the package being bought, so onSuccess can label and report
                // the purchase.
                selectedSku = mGoogleSku;
                Intent intent = new Intent(CAProFeaturesList.this, CAPaymentActivity.class);
                // Both amount extras carry the applied price. actualAmount, currencyIso, validity,
                // the coupon code and its record id come from the last applyPlan call or wallet
                // update.
                intent.putExtra("amount", mPrice);
                intent.putExtra("internationalAmount", mPrice);
                intent.putExtra("currency", currency);
                intent.putExtra("location", location);
                intent.putExtra("description", description);
                intent.putExtra("priceEvent", priceEvent);
                intent.putExtra("productName", "HelloEnglishKidsPro");
                intent.putExtra("paymentPackage", mGoogleSku);
                intent.putExtra("actualAmount", actualAmount);
                intent.putExtra("actualCurrency", currencyIso);
                intent.putExtra("validity", String.valueOf(validityMonths));
                intent.putExtra("couponCode", couponCode);
                intent.putExtra("couponCodeRecordId", couponRecordId);
                intent.putExtra("payment_method", paymentMethod);
                startActivityForResult(intent, PAYMENT_REQUEST);

                // Logs the buy tap to Firebase and the analytics utility, with the SKU, price and
                // currency, after the payment screen has been requested.
                Bundle bundle = new Bundle();
                bundle.putString("BuyTrial", "Yes");
                bundle.putString("googleSKUID", googleSku);
                bundle.putString("price", mPrice);
                bundle.putString("currency", currency);

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                firebaseAnalytics.logEvent("ProFeatureList_Buy", bundle);

                CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_Buy", "BuyTrial=Yes&googleSKUID=" + googleSku);
            }
            Log.d("CredistPro","Inside CAProFeatureList "+country);

        }
    };


    /**
     * Fills the old-style price header from preferences and writes the price fields into the
     * activity. Each source overrides the one before it. The order is: built-in defaults, then
     * PRO_PLAN_DESCRIPTION texts, then PRO_PLAN prices (the proplanNontrial variant once the free
     * trial is taken), then the PRO_PLAN screen description. Next comes the country choice between
     * the INR and international price, and last the PRE_PRO_PLAN store data. Finally it builds the
     * price labels, crossing out an original price when discountPercent is above 0, and reports
     * ProFeatureList_Seen.
     */
    public static void applyPlanPrices(CAProFeaturesList context) {

        // Fallbacks used when no preference supplies a value: a 7-day trial, an INR price of 1999
        // and an international price of 60.
        String number7Days = "7";
        String inrPrice = "1999";
        String internationalPrice = "60";

        context.priceEvent = "60";
        context.price = "1999";
        context.currency = context.getString(R.string.pro_currency_indian);
        String pro_package_for_12_month_model_name0 = context.getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String pro_package_for_12_month_model_description0 = context.getString(R.string.initialscreen_international_free_trial_subtitle12);
        String pro_package_for_12_month_model_name1 = context.getString(R.string.initialscreen_international_free_trial_title__sub3_new);
        String pro_package_for_12_month_model_description2 = context.getString(R.string.initialscreen_international_free_trial_subtitle12_new);

        String pro_package_sub_for_12_month_model_name0 = context.getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
        String pro_package_sub_for_12_month_model_description0 = context.getString(R.string.initialscreen_international_free_trial_subtitle12);
        context.getString(R.string.initialscreen_international_free_trial_subtitle12_new);
        // When PRO_PLAN_DESCRIPTION is present, its proplan object sets the header title and the
        // templates for the trial line. When a proplanNontrial key exists, the non-trial templates
        // take the same subtitle values.
        String propackageString = Preferences.get(context.getApplicationContext(), "PRO_PLAN_DESCRIPTION", "");
        System.out.println("debuglog propackageString:" + propackageString);
        if (!TextUtils.isEmpty(propackageString)) {
            try {
                JSONObject jsonObject = new JSONObject(propackageString);
                jsonObject = jsonObject.getJSONObject("proplan");
                ((TextView) context.findViewById(R.id.title1)).setText(jsonObject.getString("title"));
                pro_package_for_12_month_model_name0 = jsonObject.optString("subtitle", pro_package_for_12_month_model_name0);
                pro_package_for_12_month_model_description0 = jsonObject.optString("subtitle1", pro_package_for_12_month_model_description0);

                if (jsonObject.has("proplanNontrial")) {
                    pro_package_sub_for_12_month_model_name0 = jsonObject.optString("subtitle", pro_package_sub_for_12_month_model_name0);
                    pro_package_sub_for_12_month_model_description0 = jsonObject.optString("subtitle1", pro_package_sub_for_12_month_model_description0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The PRO_PLAN proplan object supplies the base prices. If it has a proplanNontrial entry
        // and the free trial has been taken, prices come from that entry and the non-trial texts
        // are used. Missing keys fall back to 1999 and 60.
        String propackageStringAnnual = Preferences.get(context.getApplicationContext(), "PRO_PLAN", "");
        System.out.println("debuglog propackageString:" + propackageStringAnnual);
        if (!TextUtils.isEmpty(propackageStringAnnual)) {
            try {
                JSONObject jsonObject = new JSONObject(propackageStringAnnual);
                jsonObject = jsonObject.getJSONObject("proplan");
                if(jsonObject.has("proplanNontrial")) {
                    if (CAUtility.isFreeTrialTaken()) {
                        jsonObject = jsonObject.getJSONObject("proplanNontrial");
                        pro_package_for_12_month_model_name0 = pro_package_sub_for_12_month_model_name0;
                        pro_package_for_12_month_model_description0 = pro_package_sub_for_12_month_model_description0;
                    }
                }
                inrPrice = jsonObject.optString("inr_price", "1999");
                internationalPrice = jsonObject.optString("internationalPrice", "60");
                // priceEvent defaults to the international price here. In India it is overwritten
                // with the INR price below.
                context.priceEvent = jsonObject.optString("internationalPriceEvent", internationalPrice);
                context.discountPercent = jsonObject.optInt("discount", context.discountPercent);
                context.discountText = jsonObject.optString("discountText", context.discountText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Texts from PRO_PLAN.pro_screen_description override the templates. subtitle1 becomes the
        // trial line for both layouts and subtitle2 the description. title and button_text are
        // written to both the old and the new header.
        try {
            String packageString = Preferences.get(context.getApplicationContext(), "PRO_PLAN", "");
            JSONObject proPlanData = new JSONObject(packageString);
            System.out.println("debuglog obj pro_screen_description:" + proPlanData.toString());
            proPlanData = proPlanData.getJSONObject("pro_screen_description");
            if (proPlanData.has("subtitle1")) {
                pro_package_for_12_month_model_name1 = proPlanData.getString("subtitle1");
                pro_package_for_12_month_model_name0 = pro_package_for_12_month_model_name1;
            }
            if (proPlanData.has("subtitle2")) {
                pro_package_for_12_month_model_description0 = proPlanData.getString("subtitle2");
                pro_package_for_12_month_model_description2 = pro_package_for_12_month_model_description0;
            }
            if (proPlanData.has("title")) {
                ((TextView) context.findViewById(R.id.title1New)).setText(proPlanData.getString("title"));
                ((TextView) context.findViewById(R.id.title1)).setText(proPlanData.getString("title"));
            }
            if (proPlanData.has("button_text")) {
                ((TextView) context.findViewById(R.id.continueButtonNew)).setText(proPlanData.getString("button_text"));
                ((TextView) context.findViewById(R.id.continueButton)).setText(proPlanData.getString("button_text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The country decides between the INR price with the Indian currency string and the
        // international price with the international currency string.
        if ("india".equalsIgnoreCase(context.country)) {
            context.price = inrPrice;
            context.priceEvent = context.price;
        } else {
            context.price = internationalPrice;
            context.currency = context.getString(R.string.pro_currency_international);
        }
        context.currencyIso = context.currency;
        // Reset to one month before the PRE_PRO_PLAN read, so that without store data the
        // per-month price equals the full price.
        context.validityMonths = 1;
        // The store-side plan comes from PRE_PRO_PLAN under proplan, using proplanNontrial once
        // the free trial is taken. Any field present there replaces the value set above. If the
        // preference has no proplan, the JSONException leaves every earlier value in place,
        // including googleSku.
        try {
            String packageString = Preferences.get(context.getApplicationContext(), "PRE_PRO_PLAN", "{}");
            String proPlanString = new JSONObject(packageString).getString("proplan");
            JSONObject proPlanYear = new JSONObject(proPlanString);
            if (proPlanYear.has("proplanNontrial") && CAUtility.isFreeTrialTaken()) {
                proPlanYear = new JSONObject(proPlanYear.getString("proplanNontrial"));
            }
            System.out.println("debuglog propackageString1:" + proPlanYear.toString());
            context.price = proPlanYear.optString("internationalPrice", context.price);
            context.currency = proPlanYear.optString("priceCurrency", context.currency);
            context.currencyIso = proPlanYear.optString("actualCurrency", context.currency);
            context.googleSku = proPlanYear.optString("package", "hek_subscription_annual_week_april");
            context.priceEvent = proPlanYear.optString("internationalPriceEvent", internationalPrice);
            number7Days = proPlanYear.optString("freeTrialPeriod", "7");
            context.validityMonths = proPlanYear.optInt("subscriptionPeriod", context.validityMonths);
            context.discountPercent = proPlanYear.optInt("discount", context.discountPercent);
            context.discountText = proPlanYear.optString("discountText", context.discountText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("debuglog discountString:" + context.discountPercent + "/" + context.discountText);
        // monthlyPrice divides the price by validityMonths; for example, 1999 over 12 months gives
        // about 166.58. The amount shown, mpriffff, is the full price with US grouping, so 1999
        // prints as 1,999.
        float monthlyPrice = (Float.valueOf(context.price) / context.validityMonths);
        String mpriffff = monthlyPrice % 1 == 0 ? (context.price) : (context.price);
        mpriffff = (NumberFormat.getNumberInstance(Locale.US)).format(Float.parseFloat(mpriffff));
        // actualAmount and originalPrice both start as the undiscounted price. The HashMap wallet
        // listener later compares its store price with originalPrice.
        context.actualAmount = context.price;
        context.originalPrice = context.actualAmount;
        // With a discount, the original price is recovered from the current one as price / (1 -
        // percent / 100). At 1999 and 50% this gives 3998, shown as the currency followed by
        // 3,998.
        if (context.discountPercent > 0) {
            float orginalpiRFlo = Float.parseFloat(context.actualAmount);
            float origPrice = ((orginalpiRFlo * 1) / (1 - ((context.discountPercent * 1.0f) / 100)));
            String discountPrice = context.currency + " " + (NumberFormat.getNumberInstance(Locale.US)).format((origPrice / 1));
            if (!Locale.getDefault().toString().startsWith("en")
                    && CAUtility.isDefaultLocalLanguageSupported()) {
                context.priceLabel.setText(discountPrice + " " + String.format(Locale.US, context.getString(R.string.pro_package_for_12_months), context.currency, mpriffff) + "\n" + String.format(Locale.US, context.getString(R.string.pro_package_for_12_months_english_str), context.currency, mpriffff));
            } else {
                context.priceLabel.setText(discountPrice + " " + String.format(Locale.US, context.getString(R.string.pro_package_for_12_months), context.currency, mpriffff));
            }
            context.discountLabel.setText("" + context.discountText);
            context.discountLabel.setVisibility(View.VISIBLE);

            // The trial line is formatted with the trial length. On the next line comes the
            // description, formatted with the crossed price, the currency and the price to two
            // decimals.
            String mProPackage1 = String.format(Locale.US, pro_package_for_12_month_model_name0, number7Days);
            int mProPackageIndex = mProPackage1.length();
            StringBuilder b1 = new StringBuilder();
            b1.append(mProPackage1);
            b1.append(" \n");
            b1.append(String.format(Locale.US, pro_package_for_12_month_model_description0, discountPrice, context.currency, String.format(Locale.US, "%.2f", (orginalpiRFlo / 1)) + ""));
            String mProPackage = b1.toString();

            SpannableString spanTxt = new SpannableString(
                    mProPackage);
            // The strike starts five characters past the end of the trial line (the two-character
            // separator plus three more) and runs for the length of discountPrice. It therefore
            // covers that price only where the description template places it. From the separator
            // onward, the text is dimmed and shrunk to 85%.
            spanTxt.setSpan(new StrikethroughSpan(), mProPackageIndex + 5, mProPackageIndex + 5 + (discountPrice).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), mProPackageIndex, spanTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt.setSpan(new RelativeSizeSpan(0.85f), mProPackageIndex, spanTxt.length(), 0);
            context.priceLabel.setText(spanTxt);
        } else {
            // Without a discount, both layouts get plain text. The old header shows the per-month
            // price to two decimals. The new header formats its own template and writes it in
            // white into priceTextView2New and title1Sub1New.
            if (!Locale.getDefault().toString().startsWith("en")
                    && CAUtility.isDefaultLocalLanguageSupported()) {
                context.priceLabel.setText(String.format(Locale.US, context.getString(R.string.pro_package_for_12_months), context.currency, mpriffff) + "\n" + String.format(Locale.US, context.getString(R.string.pro_package_for_12_months_english_str), context.currency, mpriffff));
            } else {
                context.priceLabel.setText(String.format(Locale.US, context.getString(R.string.pro_package_for_12_months), context.currency, mpriffff));
            }

            String mProPackage1 = String.format(Locale.US, pro_package_for_12_month_model_name0, number7Days);
            int mProPackageIndex = mProPackage1.length();
            StringBuilder b1 = new StringBuilder();
            b1.append(mProPackage1);
            b1.append(" \n");
            b1.append(String.format(Locale.US, pro_package_for_12_month_model_description0, "", context.currency, String.format(Locale.US, "%.2f", (monthlyPrice / 1)) + ""));
            String mProPackage = b1.toString();

            SpannableString spanTxt = new SpannableString(
                    mProPackage);
            spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), mProPackageIndex, spanTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            context.priceLabel.setText(spanTxt);

            mProPackage1 = String.format(Locale.US, pro_package_for_12_month_model_name1, number7Days);
            mProPackageIndex = mProPackage1.length();
            b1 = new StringBuilder();
            b1.append(mProPackage1);
            b1.append(" \n");
            b1.append(String.format(Locale.US, pro_package_for_12_month_model_description2, "", context.currency, String.format(Locale.US, "%.2f", (monthlyPrice / 1)) + ""));
            mProPackage = b1.toString();

            SpannableString spanTxt1 = new SpannableString(
                    mProPackage);
            spanTxt1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), mProPackageIndex, spanTxt1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) context.findViewById(R.id.priceTextView2New)).setText(spanTxt1);
            ((TextView) context.findViewById(R.id.title1Sub1New)).setText(spanTxt1);
        }
        // Each call reports ProFeatureList_Seen with the SKU that applies after all the updates
        // above.
        System.out.println("debuglog googlePackage:" + context.googleSku);
        Bundle bundle2 = new Bundle();
        bundle2.putString("googleSKUID", context.googleSku);
        FirebaseAnalytics fbalytics = FirebaseAnalytics.getInstance(context);
        fbalytics.logEvent("ProFeatureList_Seen", bundle2);

        CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_Seen", "googleSKUID=" + context.googleSku);
    }

    /**
     * Static forwarders that let inner classes and the helper runnables call an instance's
     * methods. This one rebuilds proFeatures on the given activity.
     */
    public static void loadFeatureListFor(CAProFeaturesList context) {
        context.loadFeatureList();
    }

    /**
     * Returns the given activity's feature ListView, for code that runs outside the activity
     * instance.
     */
    public static ListView getFeaturesListView(CAProFeaturesList context) {
        return context.featuresList;
    }

    /**
     * Forwards to startSwipeHint; setupRecyclerCards calls it one second after the pager is set
     * up.
     */
    public static void startSwipeHintFor(CAProFeaturesList context) {
		context.startSwipeHint();
    }

    /**
     * Forwards to applyCoupon with the coupon box from a price card in the pager.
     */
    public static void applyCouponFor(CAProFeaturesList context, EditText couponBox) {
    	context.applyCoupon(couponBox);
	}

	/**
	 * Forwards to animateAward; the carousel uses it to reschedule itself.
	 */
	public static void animateAwardFor(CAProFeaturesList context, int awardNumber) {
		context.animateAward(awardNumber);
	}

	/**
	 * Forwards to applyPlan when a plan card is tapped.
	 */
	public static void applyPlanFor(CAProFeaturesList context, int index) {
		context.applyPlan(index);
	}

    /**
     * Loads the pro feature list in the background and binds it to the list view.
     */
    public class LoadFeaturesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Exposes the enclosing activity on the task object that is passed to the helper
         * runnables.
         */
        public final CAProFeaturesList activity = CAProFeaturesList.this;

        @Override
        public Boolean doInBackground(Void... arg0) {
            Boolean result = false;

            // Skips the work and returns false when the task was cancelled or the activity is
            // gone. A cancelled task does not reach onPostExecute, because AsyncTask calls
            // onCancelled instead. The false branch there is therefore reached when the activity
            // was destroyed.
            if (!isCancelled() && !CAUtility.isActivityDestroyed(CAProFeaturesList.this)) {
                Log.d("FeaturesList", "DoInBCKG");
                // The visibility runnable is queued on the UI thread, and the list is then built
                // here on the background thread. loadFeatureList only reads string resources and
                // replaces proFeatures.
                CAProFeaturesList.this.runOnUiThread(new DelayedVisibilityRunnable(this));
                CAProFeaturesList.loadFeatureListFor(CAProFeaturesList.this);
                Log.d("FeaturesList", "mTopicsArray is " + topicsArray);
                result = true;
            }

            return result;
        }

        @Override
        public void onCancelled(Boolean result) {

        }

        @Override
        public void onPostExecute(Boolean result) {
            Log.d("FeaturesList", "OnPost: " + result);

            // proFeatures is read here on the UI thread, after doInBackground has filled it.
            if (result) {
                CAProFeaturesList.getFeaturesListView(CAProFeaturesList.this).setOverscrollHeader(null);
                CAProFeaturesList context = CAProFeaturesList.this;

                for (int i = 0; i < context.proFeatures.size(); i++) {
                    Log.d("FeaturesList", i + " ; " + context.proFeatures.get(i).toString());
                }

                FeatuesListAdapter adapter = null;
                // If the list has header or footer views, its adapter is a HeaderViewListAdapter
                // wrapping ours, and the existing adapter is refreshed through it. Otherwise the
                // cast fails. The fallback then installs a new adapter and its item click listener
                // when none is set, or refreshes the plain adapter when one is. If that also
                // fails, a new adapter is built but not attached.
                try {
                    adapter = (FeatuesListAdapter) ((HeaderViewListAdapter) context.featuresList.getAdapter()).getWrappedAdapter();
                    adapter.refreshList(context.proFeatures);
                } catch (Throwable e2) {
                    try {
                        if (context.featuresList.getAdapter() == null) {
                            FeatuesListAdapter newAdapter = context.new FeatuesListAdapter(context.proFeatures);
                            context.featuresList.setAdapter(newAdapter);
                            context.featuresList.setOnItemClickListener(newAdapter);
                        } else {
                            ((FeatuesListAdapter) context.featuresList.getAdapter()).refreshList(context.proFeatures);
                        }
                    } catch (Throwable e3) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e2);
                        }

                        adapter = context.new FeatuesListAdapter(context.proFeatures);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // FeaturesListScrollTask runs on the list one second later, and a
                // ProPlanLoadRetryRunnable is posted on the progress layout after 500 ms.
                context.featuresList.postDelayed(new FeaturesListScrollTask(context), 1000l);
                CAProFeaturesList.this.progressLayout.postDelayed(new ProPlanLoadRetryRunnable(this), 500l);
            } else {
                // A false result posts FeaturesLoadRetryRunnable on the progress layout after 500
                // ms.
                CAProFeaturesList.this.progressLayout.postDelayed(new FeaturesLoadRetryRunnable(this), 500l);
            }

        }

        @Override
        public void onPreExecute() {
        }

    }

    /**
     * List adapter for the pro features list: a header row followed by feature rows.
     */
    public class FeatuesListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Holds the caller's list itself, not a copy, so later changes to that list appear after
         * notifyDataSetChanged.
         */
        public ArrayList<ProFeatureInfo> items = new ArrayList<ProFeatureInfo>();

        public FeatuesListAdapter(ArrayList<ProFeatureInfo> results) {
            items = results;
        }

        /**
         * Points the adapter at a new list and redraws the rows.
         */
        public void refreshList(ArrayList<ProFeatureInfo> results) {
            items = results;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public ProFeatureInfo getItem(int i) {
            ProFeatureInfo item = items.get(i);
            Log.d("FeaturesList", "104: " + item.toString());
            return item;
        }

        /**
         * Row ids are not used, because hasStableIds keeps BaseAdapter's default of false.
         */
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Two view types let ListView recycle header rows and feature rows separately, so a
         * recycled convertView has the same layout as the row being drawn.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Type 0 is the header row, chosen when the description equals header, ignoring case. The
         * Header entry that loadFeatureList puts first matches this. Every other row is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position).featureDescription.toLowerCase().equals("header")) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Builds a header row or hands the row to getFeatureView. A new header row gets a holder,
         * plus the special-language font and the tablet font sizes, once. A recycled row reuses
         * its holder.
         */
        public final View getRowView(int position, View convertView, ViewGroup parent) throws JSONException {
            View r;
            HeaderHolder headerHolder;


            if (getItemViewType(position) == 0) {
                Log.d("FeaturesList", "102: " + position + " ; " + convertView);
                if (convertView == null) {
                    r = getLayoutInflater().inflate(R.layout.listitem_pro_list_header, parent, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.headerImage = (ImageView) r.findViewById(R.id.HeaderImg);

                    r.setTag(headerHolder);

                    RelativeLayout lessonBgLayout = (RelativeLayout) r.findViewById(R.id.backGroundLayout);

                    Typeface tf = Defaults.getSpecialLanguageTypeface(CAProFeaturesList.this);
                    if (tf != null) {
                        CAUtility.setFontToAllTextView(CAProFeaturesList.this, r, tf);
                    }

                    if (CAUtility.isTablet(CAProFeaturesList.this)) {
                        CAUtility.setFontSizeToAllTextView(CAProFeaturesList.this, r);
                    }

                } else {
                    r = convertView;
                    headerHolder = (HeaderHolder) convertView.getTag();
                }

                // On every bind, the header image height is set to 509/269 of the screen width. A
                // 360 dp screen at density 3 gives 360 x 3 x 509 / 269, about 2043.6, which is
                // truncated to 2043 px.
                RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) headerHolder.headerImage.getLayoutParams();

                int height = (int) ((screenWidthDp) * density * 509 / 269);
                layoutParams.height = height;
                headerHolder.headerImage.setLayoutParams(layoutParams);

                return r;
            } else {
                return getFeatureView(position, convertView, parent);
            }
        }

        /**
         * A feature row shows the item's description and an icon whose drawable is looked up by
         * the item's featureName. A new row gets a holder and the font settings once; a recycled
         * row reuses its holder.
         */
        public View getFeatureView(int position, View convertView, ViewGroup parent) {
            View r;
            Log.d("FeaturesList", "102: " + position + " ; " + convertView);
            FeatureHolder featureHolder;

            if (convertView == null) {
                r = getLayoutInflater().inflate(R.layout.listitem_pro_fetaure, parent, false);
                featureHolder = new FeatureHolder();
                featureHolder.nameText = (TextView) r.findViewById(R.id.featureName);
                featureHolder.iconImage = (ImageView) r.findViewById(R.id.featureImage);

                Typeface tf = Defaults.getSpecialLanguageTypeface(CAProFeaturesList.this);
                if (tf != null) {
                    CAUtility.setFontToAllTextView(CAProFeaturesList.this, r, tf);
                }

                if (CAUtility.isTablet(CAProFeaturesList.this)) {
                    CAUtility.setFontSizeToAllTextView(CAProFeaturesList.this, r);
                }

                r.setTag(featureHolder);
            } else {
                r = convertView;
                featureHolder = (FeatureHolder) convertView.getTag();
            }

            ProFeatureInfo item = getItem(position);
            String description = item.featureDescription;
            String imageName = item.featureName;
            featureHolder.nameText.setText(description);

            Log.d("ProFeatureList", position + " Inside imageName " + imageName + " ; " + item);
            // getIdentifier returns 0 when no drawable has that name, which leads to the else
            // branch.
            int id = getResources().getIdentifier(imageName, "drawable", getPackageName());
            if (id > 0) {
                Log.d("ProFeatureList", "Inside if image exists ");
                // Glide must not be started for a destroyed activity, so the row is returned
                // without an image.
                if(CAUtility.isActivityDestroyed(CAProFeaturesList.this)) {
                    return r;
                }
                // Loads the icon cropped to a circle, skipping both the disk and memory caches.
                // Both listener callbacks return false, so Glide goes on to set the image or the
                // error state itself.
                Glide.with(CAProFeaturesList.this).load(id).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        return false;
                    }
                }).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.circleCropTransform()).into(featureHolder.iconImage);
            } else {
                Log.d("ProFeatureList", "Inside if image NOT exists ");
                if(CAUtility.isActivityDestroyed(CAProFeaturesList.this)) {
                    return r;
                }
                // Clears any request still attached to this recycled view, so another row's icon
                // does not land in it.
                Glide.with(CAProFeaturesList.this).clear(featureHolder.iconImage);
            }

            // Icon backgrounds cycle every five positions: 1 is yellow, 2 sepia, 3 red, 4 light
            // blue and 0 green, so position 6 is yellow again. Position 0 is the header, so the
            // first feature is yellow.
            if (position % 5 == 1) {
                featureHolder.iconImage.setBackgroundResource(R.drawable.circle_yellow);
            } else if (position % 5 == 2) {
                featureHolder.iconImage.setBackgroundResource(R.drawable.circle_sepia);
            } else if (position % 5 == 3) {
                featureHolder.iconImage.setBackgroundResource(R.drawable.circle_red);
            } else if (position % 5 == 4) {
                featureHolder.iconImage.setBackgroundResource(R.drawable.circle_light_blue);
            } else if (position % 5 == 0) {
                featureHolder.iconImage.setBackgroundResource(R.drawable.circle_green);
            }

            return r;
        }

        /**
         * Wraps getRowView's checked JSONException, and anything else it throws, in a
         * RuntimeException.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                return getRowView(position, convertView, parent);
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        /**
         * Caches the header image view on a recycled header row.
         */
        public class HeaderHolder {
            public ImageView headerImage;
        }

        /**
         * Caches the text and icon views on a recycled feature row.
         */
        public class FeatureHolder {
            public TextView nameText;
            public ImageView iconImage;
        }
    }


    /**
     * Rebuilds proFeatures: the header entry first, then one entry per feature parsed from a JSON
     * array of seven string resources, each with an icon name. In a supported non-English locale,
     * each title also carries its English text on a second line. Titles that equal fixed keys are
     * swapped for other resources and may be flagged for highlighting, based on location. The
     * flagged feature is moved to index 1, directly below the header.
     */
    public final void loadFeatureList() {
        proFeatures = new ArrayList<ProFeatureInfo>();

        ProFeatureInfo proFeatureInfo = new ProFeatureInfo("pro_header.png", "Header");
        proFeatures.add(proFeatureInfo);
        try {
            // Each title is placed into the JSON text exactly as the resource holds it. A resource
            // containing a double quote or a backslash makes parsing fail, and the catch then
            // leaves proFeatures with only the header.
            JSONArray jsonArray = new JSONArray("[" +
                    "{ \"icon\": \"whatsapp\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_1) + "\" }, " +
                    "{ \"icon\": \"pro_icon_lock\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_2) + "\" }, " +
                    "{ \"icon\": \"pro_icon_clipboard\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_3) + "\" }, " +
                    "{ \"icon\": \"pro_icon_timer\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_4) + "\" }, " +
                    "{ \"icon\": \"pro_icon_graph\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_5) + "\" }, " +
                    "{ \"icon\": \"pro_icon_eye\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_6) + "\" }, " +
                    "{ \"icon\": \"pro_icon_boy\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_7) + "\" }" +
                    "]");
            if (!Locale.getDefault().toString().startsWith("en")
                    && CAUtility.isDefaultLocalLanguageSupported()) {
                jsonArray = new JSONArray("[" +
                        "{ \"icon\": \"whatsapp\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_1) + "\n" + (getResources().getString(R.string.pro_feature_list_item_1_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_lock\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_2) + "\n" + (getResources().getString(R.string.pro_feature_list_item_2_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_clipboard\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_3) + "\n" + (getResources().getString(R.string.pro_feature_list_item_3_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_timer\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_4) + "\n" + (getResources().getString(R.string.pro_feature_list_item_4_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_graph\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_5) + "\n" + (getResources().getString(R.string.pro_feature_list_item_5_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_eye\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_6) + "\n" + (getResources().getString(R.string.pro_feature_list_item_6_english_str)) + "\" }, " +
                        "{ \"icon\": \"pro_icon_boy\", \"title\": \"" + getResources().getString(R.string.pro_feature_list_item_7) + "\n" + (getResources().getString(R.string.pro_feature_list_item_7_english_str)) + "\" }" +
                        "]");
            }

            ProFeatureInfo highlightedFeature = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject featureObject = jsonArray.getJSONObject(i);
                String icon = featureObject.getString("icon");
                String title = featureObject.getString("title");
                // Reset for each feature. Only a feature that matches both its key and the current
                // location sets it.
                boolean highlightedfeatureDisplayed = false;

                if (title.equals("Lesson")) { // Only shown to Hindi speakers
                    if ("hindi".equalsIgnoreCase(defaults.fromLanguage)) {
                        title = getResources().getString(R.string.lesson_pro_details);
                        if ("LessonAudio".equalsIgnoreCase(location)) {
                            highlightedfeatureDisplayed = true;
                        }

                    } else {
                        // Any other source language drops the Lesson entry with continue, so the
                        // list can hold fewer than seven features.
                        continue;
                    }

                } else if (title.equals("Smart")) {
                    // The first few keys are matched exactly, and the keys from Synonym Practice
                    // on are matched ignoring case. Each match swaps in a longer description
                    // resource.
                    title = getResources().getString(R.string.feature_smart_revision);
                    if ("Lesson".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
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
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Synonym Practice")) {
                    title = getResources().getString(R.string.synonymn_pro_details);
                    if ("SynonymGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Confusing Words")) {
                    title = getResources().getString(R.string.flip_pro_details);
                    if ("FlipGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Perfect Pro-nun-cia-tion")) {
                    title = getResources().getString(R.string.pronunciation_pro_details);
                    if ("PronunciationGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Smart Writing")) {
                    title = getResources().getString(R.string.succinct_pro_details);
                    if ("SuccinctGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Active Listening")) {
                    title = getResources().getString(R.string.emphasis_pro_details);
                    if ("EmphasisGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Faster Reading")) {
                    title = getResources().getString(R.string.fast_reading_pro_details);
                    if ("FastReadingGame".equalsIgnoreCase(location)) {
                        highlightedfeatureDisplayed = true;
                    }
                } else if (title.equalsIgnoreCase("Grammar chat bot")) {
                    // Like Lesson, the chat bot entry is kept only when defaults.fromLanguage is
                    // hindi.
                    if ("hindi".equalsIgnoreCase(defaults.fromLanguage)) {
                        title = getString(R.string.chatbot_pro_details);
                        if ("Chatbot".equalsIgnoreCase(location)) {
                            highlightedfeatureDisplayed = true;
                        }
                    } else {
                        continue;
                    }
                }

                ProFeatureInfo proFeature = new ProFeatureInfo(icon, title);
                // If several features are flagged, the last one flagged wins.
                if (highlightedfeatureDisplayed) {
                    highlightedFeature = proFeature;
                }
                proFeatures.add(proFeature);
            }

            // The feature matching the calling screen goes right after the header
            if (highlightedFeature != null) {
                // Removing and then inserting at index 1 keeps the header at 0. With location
                // MemoryMap and the Memory Map feature at index 4, that feature ends up at index
                // 1, and the features that were at indexes 1 to 3 each move down one place.
                proFeatures.remove(highlightedFeature);
                proFeatures.add(1, highlightedFeature);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows award number 1 to 4 as a slide. All awards are stopped and hidden first. The previous
     * award (award4 when showing award1) slides out to the left by one screen width and hides when
     * done, while the requested award slides in from the right, both over 500 ms. Its dot is set
     * to 0.5 alpha and the others to 0.2. The next award is scheduled five seconds later, wrapping
     * from 4 to 1, and the cycle ends once the activity is destroyed.
     */
    public final void animateAward(final int number) {

    	findViewById(R.id.award1).clearAnimation();
        findViewById(R.id.award2).clearAnimation();
        findViewById(R.id.award3).clearAnimation();
        findViewById(R.id.award4).clearAnimation();
        findViewById(R.id.award1).setVisibility(View.GONE);
        findViewById(R.id.award2).setVisibility(View.GONE);
        findViewById(R.id.award3).setVisibility(View.GONE);
        findViewById(R.id.award4).setVisibility(View.GONE);
				
        // The slide distance is the screen width in pixels (screenWidthDp x density), so the
        // outgoing award fully leaves the screen.
        TranslateAnimation anim = new TranslateAnim(0, screenWidthDp*density*(-1), 0, 0);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        if(number == 2) {
        	 anim.setAnimationListener(new CAAnimationListener() {
		        @Override
		        public void onAnimationEnd(Animation animation) {
		        	findViewById(R.id.award1).clearAnimation();
		        	findViewById(R.id.award1).setVisibility(View.GONE);
		        }
		    });
        	findViewById(R.id.award1).startAnimation(anim);
        	findViewById(R.id.award1).setVisibility(View.VISIBLE);
        		            
        } else if(number == 3) {
        	 anim.setAnimationListener(new CAAnimationListener() {
		        @Override
		        public void onAnimationEnd(Animation animation) {
		        	findViewById(R.id.award2).clearAnimation();
		        	findViewById(R.id.award2).setVisibility(View.GONE);
		        }
		    });
        	findViewById(R.id.award2).startAnimation(anim);
        	findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if(number == 4) {
        	 anim.setAnimationListener(new CAAnimationListener() {
		        @Override
		        public void onAnimationEnd(Animation animation) {
		        	findViewById(R.id.award3).clearAnimation();
		        	findViewById(R.id.award3).setVisibility(View.GONE);
		        }
		    });
        	findViewById(R.id.award3).startAnimation(anim);
        	findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if(number == 1) {
        	 anim.setAnimationListener(new CAAnimationListener() {
		        @Override
		        public void onAnimationEnd(Animation animation) {
		        	findViewById(R.id.award4).clearAnimation();
		        	findViewById(R.id.award4).setVisibility(View.GONE);
		        }
		    });
        	findViewById(R.id.award4).startAnimation(anim);
        	findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }
            
		// The incoming award needs its own animation object, because the outgoing one is still
		// running with its end listener.
		anim = new TranslateAnim(screenWidthDp*density, 0, 0, 0);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
        if(number == 1) {
        	findViewById(R.id.award1).startAnimation(anim);
        	findViewById(R.id.award1).setVisibility(View.VISIBLE);
        } else if(number == 2) {
        	findViewById(R.id.award2).startAnimation(anim);
        	findViewById(R.id.award2).setVisibility(View.VISIBLE);
        } else if(number == 3) {
        	findViewById(R.id.award3).startAnimation(anim);
        	findViewById(R.id.award3).setVisibility(View.VISIBLE);
        } else if(number == 4) {
        	findViewById(R.id.award4).startAnimation(anim);
        	findViewById(R.id.award4).setVisibility(View.VISIBLE);
        }
        
        
        findViewById(R.id.dot1).setAlpha(0.2f);
        findViewById(R.id.dot2).setAlpha(0.2f);
        findViewById(R.id.dot3).setAlpha(0.2f);
        findViewById(R.id.dot4).setAlpha(0.2f);
        
        if(number == 1) {
        	findViewById(R.id.dot1).setAlpha(0.5f);
        } else if(number == 2) {
        	findViewById(R.id.dot2).setAlpha(0.5f);
        } else if(number == 3) {
        	findViewById(R.id.dot3).setAlpha(0.5f);
        } else if(number == 4) {
        	findViewById(R.id.dot4).setAlpha(0.5f);
        }
        
        // The back icon's view is only used to post the delayed step. The destroyed check ends the
        // chain after the activity is gone: 1 leads to 2, then 3, then 4, then back to 1.
        findViewById(R.id.backIcon).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CAUtility.isActivityDestroyed(CAProFeaturesList.this)) {
					return;
				}
				if(number == 4) {
					animateAwardFor(CAProFeaturesList.this, 1);
				} else {
					animateAwardFor(CAProFeaturesList.this, number + 1);
				}
			}
		}, 5000l);
	}

	/**
	 * Makes the swipe hint bob. It moves up 10 dp (density x -10 px) over 500 ms and back,
	 * repeating without end.
	 */
	public final void startSwipeHint() {
				TranslateAnimation anim = new TranslateAnim(0, 0 , 0, density*(-10));
				anim.setDuration(500);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.REVERSE);
				findViewById(R.id.swipeHintLayout).startAnimation(anim);
				findViewById(R.id.swipeHintLayout).setVisibility(View.VISIBLE);
	}

    /**
     * Switches the header to the purchased state and shows the international purchased panel. If
     * PRO_USER_TRIAL_PERIOD_REMAINING is above 0, the remaining trial days appear in brackets;
     * otherwise the zero-days subtitle replaces the trial lines. The stored email is also shown.
     */
    public final void showProStatus() {
        findViewById(R.id.subtitle).setVisibility(View.GONE);
        alreadyPurchasedLayoutInternational.setVisibility(View.VISIBLE);
        alreadyPurchasedLayout.setVisibility(View.GONE);
        int trialPeriodRemaining = Preferences.get(getApplicationContext(), "PRO_USER_TRIAL_PERIOD_REMAINING", 0);
        System.out.println("debuglog trialPeroidRemaining:" + trialPeriodRemaining);
        if (trialPeriodRemaining > 0) {
            findViewById(R.id.freeTrialRemainingDays).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.freeTrialRemainingDays)).setText("(" + String.format(Locale.US, getString(R.string.pro_features_free_trial_days_remaining), Integer.valueOf(trialPeriodRemaining)) + ")");
            findViewById(R.id.freeTrialSubtitleIf0Days).setVisibility(View.GONE);
        } else {
            findViewById(R.id.freeTrialSubtitleIf0Days).setVisibility(View.VISIBLE);
            findViewById(R.id.freeTrialSubtitle1).setVisibility(View.GONE);
            findViewById(R.id.freeTrialSubtitle2).setVisibility(View.GONE);
            findViewById(R.id.freeTrialSubtitle3).setVisibility(View.GONE);
            findViewById(R.id.freeTrialRemainingDays).setVisibility(View.GONE);
        }
        String email = Preferences.get(this, "DEFAULT_EMAIL", "");
        emailView.setText(email);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Reports the screen name to analytics once the window is attached.
     */
    @Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
		CAAnalyticsUtility.sendScreenName(this);
    }
	
	@Override
	public void onStop() {
		super.onStop();
	}

    /**
     * Shows a payment error toast and hides the progress overlay.
     */
    public void onError() {
        Toast.makeText(getApplicationContext(), "Payment error, try again", Toast.LENGTH_SHORT).show();
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Marks the user as pro locally and switches the screen to the purchased state, showing the
     * PRO_USER_VALID_TILL expiry minus 48 hours. It sets RESULT_OK so the screen that opened this
     * one sees the purchase. The purchase dialog's validity text depends on selectedSku: the
     * quarter SKU name gives 3 months, the month SKU name gives 1 month, and any other SKU gives
     * 12 months.
     */
    public void onSuccess(String paymentId) {
        Preferences.put(getApplicationContext(), "IS_PRO_USER", true);
        alreadyPurchasedLayout.setVisibility(View.VISIBLE);
        String validDate = Preferences.get(getApplicationContext(), "PRO_USER_VALID_TILL", "");
        try {
            long validity = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(validDate) - 172800000L;
            Date date = new Date();
            date.setTime(validity);
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            validTillView.setText(formatter.format(date).toString());
            if (!Locale.getDefault().toString().startsWith("en")
                    && CAUtility.isDefaultLocalLanguageSupported()) {
                activatedStatusView.setText(String.format(Locale.US, getString(R.string.pro_activated_till_date), formatter.format(date).toString()) + "\n" + String.format(Locale.US, getString(R.string.pro_activated_till_date_english_str), formatter.format(date).toString()));
            } else {
                activatedStatusView.setText(String.format(Locale.US, getString(R.string.pro_activated_till_date), formatter.format(date).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout mainListLayout = (LinearLayout) findViewById(R.id.mainListLayout);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mainListLayout.getLayoutParams();
        layoutParams1.bottomMargin = 0;
        mainListLayout.setLayoutParams(layoutParams1);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        setResult(RESULT_OK);
        String validityText = "premium_hepro_quarter_subscription".equalsIgnoreCase(selectedSku) ? "3 months"
                : "premium_hepro_month_subscription".equalsIgnoreCase(selectedSku) ? "1 month" : "12 months";
        showProStatus();
        CAUtility.showProPurchaseDialog(this, paymentId, validityText);
        Bundle bundle = new Bundle();
        bundle.putString("paymentId", paymentId);
        bundle.putString("googleSKUID", selectedSku);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ProFeatureList_Purchased", bundle);
        CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_Purchased", "paymentId=" + paymentId + "&googleSKUID=" + selectedSku);
    }

    /**
     * Shows the referral overlay on the UI thread when REFERRAL_DATA has show_referral set to true
     * plus msg and type; msg becomes the title. Each share button reads REFERRAL_DATA again and
     * sends the invite intro followed by a referral link built from the user id and type. If those
     * keys are missing or the data does not parse, nothing is shown.
     */
    public void showInvite() {
        System.out.println("debuglog showInvite");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject referralData = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                    System.out.println("debuglog referralData:" + referralData);
                    if (referralData.has("show_referral") && referralData.getBoolean("show_referral") && referralData.has("msg")
                            && referralData.has("type")) {
                        // The empty listener makes the overlay take all taps, so the plan screen
                        // behind it cannot be used while it is open.
                        findViewById(R.id.inviteLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        ((TextView) findViewById(R.id.inviteCancel)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        ((TextView) findViewById(R.id.inviteTitle)).setText(referralData.getString("msg"));
                        findViewById(R.id.inviteLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.inviteCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                findViewById(R.id.inviteLayout).setVisibility(View.GONE);
                            }
                        });
                        findViewById(R.id.whatsappButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject data = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                                    String message = getString(R.string.invite_friends_share_intro)
                                            + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), data.getInt("type"));
                                    CALinkShareUtility.onShareViaWhatsappClicked(CAProFeaturesList.this, message, findViewById(R.id.whatsappButton), "");
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The invite event is logged whether or not sharing succeeded. A
                                // missing messaging app raises ActivityNotFoundException and shows
                                // the no-messenger toast instead.
                                Bundle bundle = new Bundle();
                                bundle.putString("Type", "whatsapp");
                                bundle.putString("Location", "Pro");
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                                CAAnalyticsUtility.sendEvent("Premium", "InviteFriends", "Type=whatsapp&Location=Pro");
                            }
                        });
                        findViewById(R.id.emailButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject data = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                                    CALinkShareUtility.onShareViaSMSClicked(CAProFeaturesList.this, getString(R.string.invite_friends_share_intro)
                                            + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), data.getInt("type")));
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Type", "email");
                                bundle.putString("Location", "Pro");
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                                CAAnalyticsUtility.sendEvent("Premium", "InviteFriends", "Type=email&Location=Pro");
                            }
                        });
                        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject data = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friends_share_intro)
                                            + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), data.getInt("type")));
                                    // The chooser lets the user pick any app that accepts plain
                                    // text.
                                    startActivity(Intent.createChooser(intent, "Choose"));
                                } catch (ActivityNotFoundException e) {
                                    CAUtility.showToast(getString(R.string.no_messenger_client));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Type", "general");
                                bundle.putString("Location", "Pro");
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                                CAAnalyticsUtility.sendEvent("Premium", "InviteFriends", "Type=general&Location=Pro");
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
     * Sends the coupon to the server and sorts the reply into three results. The result is 1 when
     * pro was granted outright: validTill and trial are saved and IS_PRO_USER is set. It is 2 when
     * discounted packages came back per plan_type; those packages are handed to
     * CAGoogleWalletPayment to fetch store prices. It is 0 for an error reply, no connection or
     * any exception.
     */
    public class ApplyCouponTask extends AsyncTask<Void, Void, Integer> {
    		/**
    		 * Error text from the server. When it is a valid string, it is shown instead of the
    		 * generic error toast.
    		 */
    		public String errorMessage;
        @Override
        public Integer doInBackground(Void... arg0) {
            Integer result = 0;
            try {
            		JSONObject proPlans = new JSONObject();
            		// packageList maps each plan_type to its package name, for example monthly to
            		// the monthly plan's package, so the server can answer per plan type.
            		for (int i = 0; i < plansArray.length(); i++) {
						proPlans.put(plansArray.getJSONObject(i).getString("plan_type"),plansArray.getJSONObject(i).getString("package"));
					}

                System.out.println("debuglog googlePackage1:"+googleSku);
                ArrayList<CAServerParameter> serverParameters = new ArrayList<CAServerParameter>();
            		serverParameters.add(new CAServerParameter("premium_course", "true"));
            		serverParameters.add(new CAServerParameter("product", "HelloEnglishKidsPro"));
            		serverParameters.add(new CAServerParameter("email", UserEarning.getUserId(CAProFeaturesList.this.getApplicationContext())));
            		serverParameters.add(new CAServerParameter("couponCode", couponCode));
            		serverParameters.add(new CAServerParameter("screenSource", location));
            		serverParameters.add(new CAServerParameter("packageList", proPlans.toString()));
            		serverParameters.add(new CAServerParameter("User_Group", CAUtility.getUserSet(CAProFeaturesList.this.getApplicationContext()) + ""));
            		serverParameters.add(new CAServerParameter("User_Install_Time", CAUtility.getUserInstallGMTTime(CAProFeaturesList.this.getApplicationContext())));
            		String installReferrer = Preferences.get(CAProFeaturesList.this.getApplicationContext(), "INSTALL_REFERRER", "");
            		// UTM_Source is sent only when an install referrer was stored.
            		if (installReferrer != null && !installReferrer.equals("")) {
            			serverParameters.add(new CAServerParameter("UTM_Source", installReferrer));
            		}

                // When offline, no request is made and the result stays 0, which shows the generic
                // error toast.
                if(CAUtility.isConnectedToInternet(CAProFeaturesList.this.getApplicationContext())) {
                    String response = CAServerInterface.callPHPActionSync(CAProFeaturesList.this.getApplicationContext(), "applyCouponCodeBundle", serverParameters);

					System.out.println("debuglog coupon response new:"+response);
                    JSONObject jsonResult = new JSONObject(response);
					// A success value of updated means the server granted pro directly, without a
					// store purchase.
					if (jsonResult.has("success") && "updated".equals(jsonResult.getString("success"))) {
                    		if (jsonResult.has("validTill")) {
                    			String newValidTillDate = jsonResult.getString("validTill");
                    			Preferences.put(CAProFeaturesList.this.getApplicationContext(), "PRO_USER_VALID_TILL", newValidTillDate);
                    		}
							if (jsonResult.has("trial")) {
                    			boolean isTrial = jsonResult.optBoolean("trial", false);
                    			Preferences.put(CAProFeaturesList.this.getApplicationContext(), "IS_TRIAL", isTrial);
                    		}
                    		Preferences.put(CAProFeaturesList.this.getApplicationContext(), "IS_PRO_USER", true);
                    		result = 1;
                    } else if(jsonResult.has("success")) {
                        
						// Otherwise success is an object. Its discountText, or a default
						// coupon-applied string, is kept for the price card, and its data object
						// is saved as discountResponse for googleWalletPriceListener. Only plan
						// types present in data add a package to the store price query.
						discountText = jsonResult.optJSONObject("success").optString("discountText",getString(R.string.initialscreen_international_coupon_code_applied));
						JSONObject data = jsonResult.optJSONObject("success").getJSONObject("data");
						discountResponse = new JSONObject(data.toString());
                            ArrayList<String> packages = new ArrayList<>();
						for (int i = 0; i < plansArray.length(); i++) {
							if(data.has(plansArray.getJSONObject(i).getString("plan_type"))) {
								packages.add(data.getJSONObject(plansArray.getJSONObject(i).getString("plan_type")).getString("package"));
							}
                            }
                        // Prices for the discounted packages come back through googleWalletPriceListener
                        new CAGoogleWalletPayment(CAProFeaturesList.this,packages,"subs");

						result = 2;
                    } else if (jsonResult.has("error")) {
						// When the reply has an error object, its text becomes the toast message.
						errorMessage = jsonResult.optJSONObject("error").getString("text");
					}
                }

            } catch(Exception e) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Result 2 leaves the progress overlay visible; googleWalletPriceListener hides it
            // when the store prices arrive.
            if(result == 1) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else if(result == 2) {

            } else {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (CAUtility.isValidString(errorMessage)) {
                		CAUtility.showToast(errorMessage);
                } else {
                		CAUtility.showToast("Error, Please try again");
                }
                
            }
        }

        /**
         * Shows the progress overlay before the request and logs the coupon code to Firebase and
         * the analytics utility.
         */
        @Override
        public void onPreExecute() {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putString("Coupon", couponCode);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            firebaseAnalytics.logEvent("InitialFreeTrial_Coupon", bundle);

            CAAnalyticsUtility.sendEvent("Premium", "InitialFreeTrial_Coupon", "Coupon=" + couponCode);
        }
    }

    /**
     * The first call builds the vertical card pager with a snap helper, TaskAdapter and
     * TopListScrollListener; later calls only redraw the cards. Either way, the swipe hint starts
     * one second later.
     */
    private void setupRecyclerCards() {
        System.out.println("debuglog setupRecyclerCards:" + cardsArray.length());
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(CAProFeaturesList.this.getApplicationContext(), RecyclerView.VERTICAL, false);
            topRecycler.setLayoutManager(layoutManager);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(topRecycler);
            taskAdapter = new TaskAdapter(CAProFeaturesList.this.getApplicationContext());
            topRecycler.setAdapter(taskAdapter);
            topRecycler.addOnScrollListener(new TopListScrollListener(this));
        }
        topRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSwipeHintFor(CAProFeaturesList.this);
            }
        }, 1000);
    }

    /**
     * Binds one page per cardsArray entry. The price card holds the coupon area and a nested
     * horizontal PriceAdapter over plansArray. A video card plays a local file, and an image card
     * shows an image with a title and subtitle.
     */
    public class TaskAdapter
            extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        // data is passed into the constructor
        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.card_freetrial, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            System.out.println("debuglog onCreateViewHolder");
            return viewHolder;
        }

        // binds the data to the view
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Title, subtitle, image, video container and image visibility are reset first,
            // because a recycled holder still shows the previous card's content.
            try {
                ((TextView) holder.itemLayout.findViewById(R.id.title)).setText("");
                ((TextView) holder.itemLayout.findViewById(R.id.subtitle)).setText("");
                ((ImageView) holder.itemLayout.findViewById(R.id.img)).setImageResource(0);
                holder.itemLayout.findViewById(R.id.videoContainer).setVisibility(View.GONE);
                holder.itemLayout.findViewById(R.id.img).setVisibility(View.GONE);
                // The price card's coupon area shows the applied state when
                // googleWalletPriceListener has set a discount key on this card. Otherwise it
                // shows the have-coupon link.
                if (cardsArray.getJSONObject(position).has("pricecard")) {
                    holder.itemLayout.findViewById(R.id.layout1).setVisibility(View.GONE);
                    holder.itemLayout.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                    if (cardsArray.getJSONObject(position).has("discount")) {
                        holder.itemLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.VISIBLE);
                        holder.itemLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);
                        holder.itemLayout.findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                    } else {
                        holder.itemLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
                        holder.itemLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);
                        holder.itemLayout.findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
                    }
                    CAUtility.setLatoBoldFontToAllTextView(getApplicationContext(), holder.itemLayout.findViewById(R.id.priceTextView2));
                    // These listeners are set again on every bind and refer to this holder, so
                    // they act on whichever card the holder currently shows.
                    holder.itemLayout.findViewById(R.id.haveCoupon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.itemLayout.findViewById(R.id.haveCoupon).setVisibility(View.GONE);
                            holder.itemLayout.findViewById(R.id.couponCodeBoxContainer).setVisibility(View.VISIBLE);
                        }
                    });
                    holder.itemLayout.findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyCouponFor(CAProFeaturesList.this, (EditText) holder.itemLayout.findViewById(R.id.couponBox));
                        }
                    });
                    ((EditText) holder.itemLayout.findViewById(R.id.couponBox)).addTextChangedListener(new CATextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            super.onTextChanged(s, start, before, count);
                            if (s.length() > 0) {
                                holder.itemLayout.findViewById(R.id.continueCouponButton).setEnabled(true);
                                holder.itemLayout.findViewById(R.id.continueCouponButton).setAlpha(1f);
                            } else {
                                holder.itemLayout.findViewById(R.id.continueCouponButton).setEnabled(false);
                                holder.itemLayout.findViewById(R.id.continueCouponButton).setAlpha(0.3f);
                            }
                        }
                    });
                    ((EditText) holder.itemLayout.findViewById(R.id.couponBox)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                applyCouponFor(CAProFeaturesList.this, (EditText) holder.itemLayout.findViewById(R.id.couponBox));
                                return true;
                            }
                            return false;
                        }
                    });
                    // Removing the coupon deletes discountWalletData from every plan and the
                    // discount key from this card. It then reapplies the selected plan, so price,
                    // SKU and currency return to the plan's own values, and redraws the cards.
                    holder.itemLayout.findViewById(R.id.removeCoupon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.itemLayout.findViewById(R.id.couponAppliedContainer).setVisibility(View.GONE);
                            holder.itemLayout.findViewById(R.id.haveCoupon).setVisibility(View.VISIBLE);
                            try {
                                for (int i = 0; i < plansArray.length(); i++) {
                                    plansArray.getJSONObject(i).remove("discountWalletData");
                                }
                                cardsArray.getJSONObject(position).remove("discount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            applyPlan(selectedPlanIndex);
                            try {
                                taskAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The nested plan pager is built once per holder, and later binds only refresh
                    // it. On creation, post delays the scroll to selectedPlanIndex until the list
                    // has been laid out.
                    if (holder.priceAdapter != null) {
                        holder.priceAdapter.notifyDataSetChanged();
                    } else {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
                        holder.priceRecycler.setLayoutManager(layoutManager);
                        new PagerSnapHelper().attachToRecyclerView(holder.priceRecycler);
                        holder.priceAdapter = new PriceAdapter(getApplicationContext());
                        holder.priceRecycler.setAdapter(holder.priceAdapter);
                        holder.priceRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.priceRecycler.smoothScrollToPosition(selectedPlanIndex);
                            }
                        });
                    }
                    // The price card's title and subtitle come from
                    // proplan.pro_screen_description. A missing key leaves the texts from the
                    // layout.
                    try {
                        ((TextView) holder.itemLayout.findViewById(R.id.priceTitle)).setText(proPlanJson.getJSONObject("proplan").getJSONObject("pro_screen_description").getString("title"));
                        ((TextView) holder.itemLayout.findViewById(R.id.priceSubTitle)).setText(proPlanJson.getJSONObject("proplan").getJSONObject("pro_screen_description").getString("subtitle1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CAUtility.setLatoFontToAllTextView(getApplicationContext(), holder.itemLayout);
                    CAUtility.setLatoBoldFontToAllTextView(getApplicationContext(), holder.itemLayout.findViewById(R.id.priceSubTitle));
                } else {
                    holder.itemLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    holder.itemLayout.findViewById(R.id.layout2).setVisibility(View.GONE);
                    // A video card shows the play overlay and wires play and pause. Tapping the
                    // overlay starts playback and hides the overlay; touching the video pauses it
                    // and brings the overlay back. Completion or an error also shows the overlay
                    // again.
                    if (cardsArray.getJSONObject(position).has("youtube_video")) {
                        holder.itemLayout.findViewById(R.id.videoContainer).setVisibility(View.VISIBLE);
                        holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                        holder.videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.videoView != null && holder.videoView.isPlaying()) {
                                    holder.videoView.pause();
                                    holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // The video comes from a fixed file under the app's files directory and is
                        // set only when that file exists. The loaded tag tells
                        // onViewAttachedToWindow that the URI is already set.
                        String videoPath = getFilesDir() + "/videos/ananta.mp4";
                        if (new File(videoPath).exists()) {
                            holder.videoView.setVideoURI(Uri.parse(videoPath));
                            holder.videoView.setTag("loaded");
                        }
                        holder.videoView.requestFocus();
                        holder.itemLayout.findViewById(R.id.playpauseLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.videoView != null) {
                                    holder.videoView.start();
                                    holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.GONE);
                                }
                            }
                        });
                        // Returning true consumes every touch, so the click listener set above
                        // does not fire on these touches; pausing happens here instead.
                        holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (holder.videoView != null) {
                                    holder.videoView.pause();
                                    holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        });
                        // Once prepared, the view height is scaled to the card width, which is the
                        // screen width minus 32 dp. On a 360 dp screen at density 3, a 1280 x 720
                        // video gets 328 x 720 x 3 / 1280 = 553.5, so 553 px. Playback then stays
                        // paused until the user taps play.
                        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // Scale the video to the card width, keeping its aspect ratio
                                ViewGroup.LayoutParams videoParams = holder.videoView.getLayoutParams();
                                float videoHeight = player.getVideoHeight();
                                videoParams.height = (int) ((screenWidthDp - 32.0f) * videoHeight * density / player.getVideoWidth());
                                ((RelativeLayout) holder.itemLayout.findViewById(R.id.videoContainer)).getLayoutParams().height = holder.videoView.getLayoutParams().height;
                                if (holder.videoView != null) {
                                    holder.videoView.pause();
                                }
                            }
                        });
                        holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                                return true;
                            }
                        });
                        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                holder.videoView.pause();
                                holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // An image card first looks for a bundled drawable named after image
                        // without .png. If none exists (identifier 0), the full name is loaded
                        // from RESOURCES_BASE_PATH under Kids-App/proscreen/images. The image is
                        // 40% of the screen height, so 720 dp at density 3 gives 864 px.
                        int identifier = getResources().getIdentifier(cardsArray.getJSONObject(position).getString("image").replace(".png", ""), "drawable", getPackageName());
                        System.out.println("debuglog image:" + cardsArray.getJSONObject(position).getString("image") + "/" + identifier);
                        if (identifier != 0) {
                            Glide.with(getApplicationContext()).load(identifier).into((ImageView) holder.itemLayout.findViewById(R.id.img));
                        } else {
                            Glide.with(getApplicationContext()).load(Defaults.RESOURCES_BASE_PATH + "Kids-App/proscreen/images/" + cardsArray.getJSONObject(position).getString("image")).into((ImageView) holder.itemLayout.findViewById(R.id.img));
                        }
                        holder.itemLayout.findViewById(R.id.img).setVisibility(View.VISIBLE);
                        ((ImageView) holder.itemLayout.findViewById(R.id.img)).getLayoutParams().height = (int) (screenHeightDp * density * 0.4f);
                    }
                    ((TextView) holder.itemLayout.findViewById(R.id.title)).setText(cardsArray.getJSONObject(position).getString("title"));
                    ((TextView) holder.itemLayout.findViewById(R.id.subtitle)).setText(cardsArray.getJSONObject(position).getString("subtitle"));
                    CAUtility.setLatoFontToAllTextView(getApplicationContext(), holder.itemLayout);
                    CAUtility.setLatoBOldItalicFontToAllTextView(getApplicationContext(), holder.itemLayout.findViewById(R.id.title));
                }
            } catch (Exception e) {
                // A JSON or view error leaves this card partly bound but does not stop the pager.
                e.printStackTrace();
            }
        }

        /**
         * Each time the video card comes into view, the play overlay is shown. If the file exists,
         * playback starts 500 ms later by clicking the overlay. The URI is set here only when
         * onBindViewHolder has not already tagged the view.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull final ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder.itemLayout.findViewById(R.id.videoContainer).getVisibility() == View.VISIBLE) {
                holder.itemLayout.findViewById(R.id.playpauseLayout).setVisibility(View.VISIBLE);
                String videoPath = getApplicationContext().getFilesDir() + "/videos/ananta.mp4";
                if (new File(videoPath).exists()) {
                    if (holder.videoView.getTag() == null) {
                        holder.videoView.setVideoURI(Uri.parse(videoPath));
                    }
                    holder.itemLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.itemLayout.findViewById(R.id.playpauseLayout).callOnClick();
                        }
                    }, 500);
                }
            }
        }

        // total number of cards
        @Override
        public int getItemCount() {
            // The page count is the length of the card list, including the price card.
            return cardsArray.length();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Each card holder keeps its own PriceAdapter, so a price card that is bound again
             * reuses its pager.
             */
            public PriceAdapter priceAdapter;
            public RelativeLayout itemLayout;
            public CAVideoView videoView;
            public RecyclerView priceRecycler;

            /**
             * Looks up the card's container, video view and plan pager once, and applies the card
             * font to the container.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                videoView = (CAVideoView) itemView.findViewById(R.id.videoView);
                priceRecycler = (RecyclerView) itemView.findViewById(R.id.price_recycler_view);
                CAUtility.setPatricFontToAllTextView(getApplicationContext(), itemLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * Binds one card per plansArray entry with a title, a price, a crossed-out pre-discount price
     * and a discount label. It highlights the chosen plan and applies a plan when its card is
     * tapped.
     */
    public class PriceAdapter
            extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

        public LayoutInflater inflater;

        // data is passed into the constructor
        public PriceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.card_freetrial_price, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            System.out.println("debuglog onCreateViewHolder PriceAdapter");
            return viewHolder;
        }

        // binds the data to the view
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                ((TextView) holder.itemLayout.findViewById(R.id.month)).setText("");
                ((TextView) holder.itemLayout.findViewById(R.id.discount)).setText("");
                ((TextView) holder.itemLayout.findViewById(R.id.price)).setText("");
                // Each plan card is 70% of the screen width, so 360 dp at density 3 gives 756 px.
                ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
                lp.width = (int) (((screenWidthDp - 0) * density) * 0.7);
                try {
                    ((TextView) holder.itemLayout.findViewById(R.id.month)).setText(plansArray.getJSONObject(position).getJSONObject("plan_detail").getString("title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) holder.itemLayout.findViewById(R.id.discount)).setText("No Discount");
                // The price shown is the plan's internationalPrice, or the currently applied price
                // if the plan has none. It is prefixed with the plan's priceCurrency, or the
                // current currency.
                try {
                    String priceString = plansArray.getJSONObject(position).optString("internationalPrice", price);
                    ((TextView) holder.itemLayout.findViewById(R.id.price)).setText(plansArray.getJSONObject(position).optString("priceCurrency", currency) + priceString);
                    float monthlyPrice = 0;
                    for (int i = 0; i < plansArray.length(); i++) {
                        if (plansArray.getJSONObject(i).getInt("duration") == 1) {
                            monthlyPrice = Float.parseFloat(plansArray.getJSONObject(i).optString("internationalPrice", price));
                            break;
                        }
                    }
                    ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setPaintFlags(((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    int duration = plansArray.getJSONObject(position).getInt("duration");
                    System.out.println("debuglog duration:"+position+"/"+duration);
                    float discount = (float) plansArray.getJSONObject(position).optDouble("discount_percentage", 0);
					System.out.println("debuglog monthlyPrice:"+"position="+position+"/monthlyPrice="+monthlyPrice+"/price="+Float.parseFloat(priceString)+"/discount="+discount+"/duration="+duration);
                    // With a positive discount_percentage, the pre-discount price is price x 100 /
                    // (100 - discount), rounded to two decimals; 1999 at 66.67 gives about 5997.6.
                    // The label truncates the percentage, so 66.67 shows as 66% Discount.
                    if (discount > 0) {
                        // Price before discount, rounded to two decimals
                        ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setText(plansArray.getJSONObject(position).optString("priceCurrency", currency) + (double) (Math.round((double) (Float.parseFloat(priceString) * 100 * 1 / (100 - discount)) * 100)) / 100);
                        ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemLayout.findViewById(R.id.discount)).setText((int) discount + "% Discount");
                    } else {
                        ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.GONE);
                    }
                    // A coupon's wallet data adds its own discount. The label becomes, for
                    // example, 66% Discount + 20% Discount, or shows only the wallet discount when
                    // the text was empty or No Discount. The wallet price replaces the shown
                    // price, and the plan's price appears struck through without a currency.
                    if (plansArray.getJSONObject(position).has("discountWalletData")) {
                        JSONObject walletData = plansArray.getJSONObject(position).getJSONObject("discountWalletData");
                        String currentDiscountText = ((TextView) holder.itemLayout.findViewById(R.id.discount)).getText().toString();
                        if (currentDiscountText.trim().equalsIgnoreCase("") || currentDiscountText.equalsIgnoreCase("no discount")) {
                            ((TextView) holder.itemLayout.findViewById(R.id.discount)).setText(walletData.getString("discount") + "% Discount");
                        } else {
                            ((TextView) holder.itemLayout.findViewById(R.id.discount)).setText(currentDiscountText+" + "+walletData.getString("discount") + "% Discount");
                        }
                        ((TextView) holder.itemLayout.findViewById(R.id.price)).setText(plansArray.getJSONObject(position).optString("priceCurrency", currency) + walletData.getString("internationalPrice"));
                        ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setText(priceString);
                        ((TextView) holder.itemLayout.findViewById(R.id.priceBeforeDiscount)).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The yellow background and the bookmark mark the plan flagged selected in the
                // configuration. Once the user taps a card, manualselected sets the background of
                // every card, while the bookmark stays on the configured plan.
                if (plansArray.getJSONObject(position).has("selected") && plansArray.getJSONObject(position).getBoolean("selected")) {
                    holder.itemLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                    holder.itemLayout.findViewById(R.id.bookmark).setVisibility(View.VISIBLE);
                } else {
                    holder.itemLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    holder.itemLayout.findViewById(R.id.bookmark).setVisibility(View.GONE);
                }
				if(plansArray.getJSONObject(position).has("manualselected")) {
					if (plansArray.getJSONObject(position).getBoolean("manualselected")) {
						holder.itemLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
					} else {
						holder.itemLayout.findViewById(R.id.cardInnerLayout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
					}
				}
                // Tapping a card applies its plan to the activity fields and makes it the only
                // plan with manualselected set. It then redraws through taskAdapter, which also
                // refreshes this adapter.
                holder.itemLayout.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                        		applyPlanFor(CAProFeaturesList.this,position);
							for (int i = 0; i < plansArray.length(); i++) {
								plansArray.getJSONObject(i).put("manualselected", false);
							}
                            plansArray.getJSONObject(position).put("manualselected", true);
                            taskAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                CAUtility.setLatoFontToAllTextView(getApplicationContext(), holder.itemLayout);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // One card per merged plan.
            return plansArray.length();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                CAUtility.setPatricFontToAllTextView(getApplicationContext(), itemLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * Receives store details for the discounted packages, keyed by package name. For each
     * plan_type in discountResponse, the matching plan gets the store entry for that type's
     * package, with every discountResponse field copied over it, as discountWalletData. The raw
     * discount data is stored as discountResponseData. If any plan now has wallet data, the price
     * card gets a discount key holding discountText. The cards are redrawn and the selected plan
     * is reapplied, so the buy button uses the discounted package and price.
     */
    public void googleWalletPriceListener(JSONObject data) {
			System.out.println("debuglog walletObj:"+data.toString());
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			try {
				Iterator<String> keys = discountResponse.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					for (int j = 0; j < plansArray.length(); j++) {
						if (plansArray.getJSONObject(j).getString("plan_type").equalsIgnoreCase(key)) {

								// A package missing from data throws here. The catch shows an
								// error toast, and plans already updated before the failure keep
								// their wallet data.
								JSONObject jsonObject = data.getJSONObject(discountResponse.getJSONObject(key).getString("package"));

								Iterator<String> keys1 = discountResponse.getJSONObject(key).keys();
								while (keys1.hasNext()) {
									String key1 = keys1.next();
									jsonObject.put(key1, discountResponse.getJSONObject(key).opt(key1));
								}

								plansArray.getJSONObject(j).put("discountWalletData",jsonObject);
								plansArray.getJSONObject(j).put("discountResponseData",discountResponse.getJSONObject(key));

						}
					}
				}

				// Only the first price card is marked. Its discount key switches the coupon area
				// to the applied state on the next bind.
				for (int k = 0; k < plansArray.length(); k++) {
					if(plansArray.getJSONObject(k).has("discountWalletData")) {
						for (int j = 0; j < cardsArray.length(); j++) {
							if(cardsArray.getJSONObject(j).has("pricecard")) {
								cardsArray.getJSONObject(j).put("discount", discountText);
								break;
							}
						}
					}
				}

			} catch(JSONException e) {
				e.printStackTrace();
				CAUtility.showToast("Error, Please try again");
			}
			System.out.println("debuglog proPlanDataArray after Discount:"+plansArray);
			try {
				taskAdapter.notifyDataSetChanged();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Must run after the wallet data is stored, so that applyPlan picks up the discounted
			// values for the selected plan.
			applyPlan(selectedPlanIndex);
    }

    /**
     * Handles the store prices for googleSku in the old-style header. The store price becomes
     * price, priceEvent and actualAmount, with the store currency and ISO code. The coupon area
     * switches to the applied state, and the header shows the original per-month price crossed out
     * next to the new one. A null or empty map shows an invalid coupon toast instead.
     */
    public void googleWalletPriceListener(HashMap<String, HashMap<String, String>> prices) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (prices != null && prices.size() != 0) {
            HashMap<String, String> skuPrice = prices.get(googleSku);
            String walletPrice = skuPrice.get("price");
            priceEvent = walletPrice;
            actualAmount = walletPrice;
            price = walletPrice;
            currency = skuPrice.get("currency");
            currencyIso = skuPrice.get("currencyISO");
            findViewById(R.id.couponAppliedContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.couponCodeBoxContainer).setVisibility(View.GONE);
            findViewById(R.id.couponAppliedContainerNew).setVisibility(View.VISIBLE);
            findViewById(R.id.couponCodeBoxContainerNew).setVisibility(View.GONE);
            String pro_package_for_12_month_model_name0 = getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
            String pro_package_for_12_month_model_description0 = getString(R.string.initialscreen_international_free_trial_subtitle12);
            String pro_package_for_12_month_model_name1 = getString(R.string.initialscreen_international_free_trial_title__sub3_new);
            String pro_package_for_12_month_model_description2 = getString(R.string.initialscreen_international_free_trial_subtitle12_new);
            String pro_package_sub_for_12_month_model_name0 = getString(R.string.initialscreen_international_free_trial_subtitle11_7_days);
            String pro_package_sub_for_12_month_model_description0 = getString(R.string.initialscreen_international_free_trial_subtitle12);
            getString(R.string.initialscreen_international_free_trial_subtitle12_new);
            String propackageString = Preferences.get(getApplicationContext(), "PRO_PLAN_DESCRIPTION", "");
            System.out.println("debuglog propackageString:" + propackageString);
            if (!TextUtils.isEmpty(propackageString)) {
                try {
                    JSONObject jsonObject = new JSONObject(propackageString).getJSONObject("proplan");
                    ((TextView) findViewById(R.id.title1)).setText(jsonObject.getString("title"));
                    pro_package_for_12_month_model_name0 = jsonObject.optString("subtitle", pro_package_for_12_month_model_name0);
                    pro_package_for_12_month_model_description0 = jsonObject.optString("subtitle1", pro_package_for_12_month_model_description0);
                    if (jsonObject.has("proplanNontrial")) {
                        jsonObject.optString("subtitle", pro_package_sub_for_12_month_model_name0);
                        jsonObject.optString("subtitle1", pro_package_sub_for_12_month_model_description0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                String packageString = Preferences.get(getApplicationContext(), "PRO_PLAN", "");
                JSONObject proPlanData = new JSONObject(packageString);
                System.out.println("debuglog obj pro_screen_description:" + proPlanData.toString());
                proPlanData = proPlanData.getJSONObject("pro_screen_description");
                if (proPlanData.has("subtitle1")) {
                    pro_package_for_12_month_model_name1 = proPlanData.getString("subtitle1");
                    pro_package_for_12_month_model_name0 = pro_package_for_12_month_model_name1;
                }
                if (proPlanData.has("subtitle2")) {
                    pro_package_for_12_month_model_description2 = proPlanData.getString("subtitle2");
                    pro_package_for_12_month_model_description0 = pro_package_for_12_month_model_description2;
                }
                if (proPlanData.has("title")) {
                    ((TextView) findViewById(R.id.title1New)).setText(proPlanData.getString("title"));
                    ((TextView) findViewById(R.id.title1)).setText(proPlanData.getString("title"));
                }
                if (proPlanData.has("button_text")) {
                    ((TextView) findViewById(R.id.continueButtonNew)).setText(proPlanData.getString("button_text"));
                    ((TextView) findViewById(R.id.continueButton)).setText(proPlanData.getString("button_text"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // currencyIso is reset to the display currency before the labels are built.
            currencyIso = currency;
            float monthlyPrice = (Float.valueOf(price) / validityMonths);
            String mpriffff = monthlyPrice % 1 == 0 ? price : price;
            System.out.println("debuglog discountString:" + discountPercent + "/" + discountText + "/" + validityMonths + "/" + price + "/" + monthlyPrice);
            NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(mpriffff));
            actualAmount = price;
            discountPercent = Integer.parseInt(discountString);
            // Nothing to show when the wallet price is above the original price
            if (Float.parseFloat(actualAmount) > Float.parseFloat(originalPrice)) {
                return;
            }
            Float.parseFloat(price);
            // The crossed-out figure is originalPrice per month: 120 over 12 months shows as the
            // currency followed by 10.
            float originalMonthlyPrice = Float.parseFloat(originalPrice) / validityMonths;
            String discountPrice = currency + " " + (NumberFormat.getNumberInstance(Locale.US)).format((originalMonthlyPrice / 1));
            priceLabel.setText(discountPrice + " " + String.format(Locale.US, getString(R.string.pro_package_for_12_months), currency, Float.valueOf(monthlyPrice)));
            discountLabel.setText("" + discountText);
            discountLabel.setVisibility(View.VISIBLE);

            // In this path the trial length is always 7, not the stored freeTrialPeriod.
            String mProPackage1 = String.format(Locale.US, pro_package_for_12_month_model_name0, "7");
            int mProPackageIndex = mProPackage1.length();
            StringBuilder b1 = new StringBuilder();
            b1.append(mProPackage1);
            b1.append(" \n");
            b1.append(String.format(Locale.US, pro_package_for_12_month_model_description0, discountPrice, currency, String.format(Locale.US, "%.2f", (monthlyPrice / 1)) + ""));
            String mProPackage = b1.toString();

            SpannableString spanTxt = new SpannableString(
                    mProPackage);
            // Here the strike starts three characters past the trial line, while applyPlanPrices
            // uses five. Each offset has to match where its template places the crossed price.
            spanTxt.setSpan(new StrikethroughSpan(), mProPackageIndex + 3, mProPackageIndex + 3 + (discountPrice).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#802B3E50")), mProPackageIndex, spanTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt.setSpan(new RelativeSizeSpan(0.85f), mProPackageIndex, spanTxt.length(), 0);
            priceLabel.setText(spanTxt);

            mProPackage1 = String.format(Locale.US, pro_package_for_12_month_model_name1, "7");
            mProPackageIndex = mProPackage1.length();
            b1 = new StringBuilder();
            b1.append(mProPackage1);
            b1.append(" \n");
            b1.append(String.format(Locale.US, pro_package_for_12_month_model_description2, discountPrice, currency, String.format(Locale.US, "%.2f", (monthlyPrice / 1)) + ""));
            mProPackage = b1.toString();

            SpannableString spanTxt1 = new SpannableString(
                    mProPackage);
            spanTxt1.setSpan(new StrikethroughSpan(), mProPackageIndex + 3, mProPackageIndex + 3 + (discountPrice).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), mProPackageIndex, spanTxt1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanTxt1.setSpan(new RelativeSizeSpan(0.85f), mProPackageIndex, spanTxt1.length(), 0);
            ((TextView) findViewById(R.id.priceTextView2New)).setText(spanTxt1);

            // Reports ProFeatureList_Seen with the SKU whose store price was just shown.
            Bundle bundle2 = new Bundle();
            bundle2.putString("googleSKUID", googleSku);
            FirebaseAnalytics.getInstance(this).logEvent("ProFeatureList_Seen", bundle2);
            CAAnalyticsUtility.sendEvent("Premium", "ProFeatureList_Seen", "googleSKUID=" + googleSku);
        } else {
            CAUtility.showToast("Invalid coupon code");
        }
    }

	/**
	 * Copies the fields of the plan at index into the shared purchase fields. Each field falls
	 * back to its current value, except googleSku, which falls back to a fixed annual package, and
	 * priceEvent, which falls back to the new price. If the plan carries discountWalletData from a
	 * coupon, its record id, price, currency, SKU and discount then override the plain values. A
	 * bad index or a missing key is caught and printed, and any fields set before the failure keep
	 * their new values.
	 */
	public final void applyPlan(int index) {
		try {
			price = plansArray.getJSONObject(index).optString("internationalPrice", price);
			currency = plansArray.getJSONObject(index).optString("priceCurrency", currency);
			currencyIso = plansArray.getJSONObject(index).optString("actualCurrency", currency);
			googleSku = plansArray.getJSONObject(index).optString("package", "hek_subscription_annual_week_april");
			priceEvent = plansArray.getJSONObject(index).optString("internationalPriceEvent", price);
			validityMonths = plansArray.getJSONObject(index).optInt("subscriptionPeriod", validityMonths);
			discountPercent = plansArray.getJSONObject(index).optInt("discount", discountPercent);
			discountText = plansArray.getJSONObject(index).optString("discountText", discountText);
			paymentMethod = plansArray.getJSONObject(index).optString("payment_method", paymentMethod);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (plansArray.getJSONObject(index).has("discountWalletData")) {
				couponRecordId = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("recordId");
				String couponTypeString = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("couponTypeString");
				price = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("internationalPrice", price);
				currency = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("priceCurrency", currency);
				currencyIso = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("actualCurrency", currency);
				googleSku = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("package", "hek_subscription_annual_week_april");
				priceEvent = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("internationalPriceEvent", price);
				validityMonths = plansArray.getJSONObject(index).getJSONObject("discountWalletData").getJSONObject("discountWalletData").optInt("subscriptionPeriod");
				discountString = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("discount");
				String amount = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optString("amount");
				discountPercent = plansArray.getJSONObject(index).getJSONObject("discountWalletData").optInt("discount", discountPercent);
				paymentMethod = plansArray.getJSONObject(index).optString("payment_method", paymentMethod);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("debuglog payment_method::"+paymentMethod);
	}

	/**
	 * Hides the soft keyboard for the focused view. If nothing has focus, getCurrentFocus returns
	 * null and the resulting exception is ignored.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(CAProFeaturesList.this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	/**
	 * Accepts the box's text only if it is non-blank after trimming. It then hides the keyboard
	 * and stores the untrimmed text as couponCode before the server call. Offline, a network toast
	 * is shown; blank input shows Invalid coupon. Each accepted apply starts a new ApplyCouponTask
	 * on the thread pool.
	 */
	public final void applyCoupon(EditText couponBox) {
		if (CAUtility.isValidString(couponBox.getText().toString().trim())) {
			hideKeyboard();
			// Coupon is valid
			couponCode = couponBox.getText().toString();

			if(CAUtility.isConnectedToInternet(CAProFeaturesList.this.getApplicationContext())) {
				new ApplyCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				CAUtility.showToast(getString(R.string.network_error_1));
			}
		} else {
			CAUtility.showToast("Invalid coupon");
		}
	}

}
