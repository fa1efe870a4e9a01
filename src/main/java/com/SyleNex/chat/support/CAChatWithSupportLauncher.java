/*
 * A launch screen that shows an optional cached brand banner for a short time before opening
 * CAChatWithSupport. onCreate reads the banner's display time from the cached banner JSON. It
 * starts BrandBannerLoader only for users who are neither premium nor ad-free, then schedules
 * LauncherStartRunnable after that delay. showBrandBanner can be called from a background thread.
 * It moves all view changes onto the UI thread, raises and saves the banner's local show counts,
 * and records the impression and any clicks.
 */
package com.SyleNex.chat.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.admobs.OffLineAds;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.BrandBannerLoader;
import unnamed.LauncherStartRunnable;

public class CAChatWithSupportLauncher extends CAActivity {
    public RelativeLayout brandLayout;
    public ImageView brandImage;
    public LinearLayout bottomAdsBarLayout;
    public TextView titleView;
    public TextView descriptionView;
    /**
     * How long to wait in milliseconds before moving on. The default is 500 unless the cached
     * banner JSON gives a screenTime.
     */
    public int screenTime = 500;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher_new);

        brandLayout = (RelativeLayout) findViewById(R.id.brandLayout);
        brandImage = (ImageView) findViewById(R.id.brandImage);
        bottomAdsBarLayout = (LinearLayout) findViewById(R.id.bottomAdsBarLayout);
        titleView = (TextView) findViewById(com.razorpay.R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        try {
            // The banner to show is chosen by id from preferences. Its JSON is read from the
            // cached file "brandAdFile_" plus that id.
            String showId = Preferences.get(getApplicationContext(), "LAUNCHER_BRANDING_SHOW_ID", "");
            if (CAUtility.isValidString(showId)) {
                String bannerData = (String) CAUtility.getObject(getApplicationContext(), "brandAdFile_" + showId);

                if (CAUtility.isValidString(bannerData)) {
                    JSONObject jsonAdData = new JSONObject(bannerData);
                    // Any failure while reading the cache, including malformed JSON, is caught and
                    // leaves the 500 ms default in place.
                    screenTime = jsonAdData.optInt("screenTime", 500);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        if(!Preferences.get(getApplicationContext(), "IS_PREMIUM", false) && !Preferences.get(getApplicationContext(), "AD_FREE_USER", false)){
            runInBackground(new BrandBannerLoader(this));
        }

        long delay = screenTime;
        Bundle bundle = getIntent().getExtras();
        // The delay is fixed when onCreate runs, so a banner that loads later does not lengthen
        // the wait. The incoming extras are passed on to the next screen.
        new Handler().postDelayed(new LauncherStartRunnable(this, CAChatWithSupport.class, bundle, true, -1, -1), delay);

    }

    /**
     * Shows a banner text block in view. A missing alpha is 1 (opaque). Float.valueOf throws on a
     * non-numeric alpha, and an unknown color name gives resource id 0, on which getColor throws:
     * either is caught, so the text still shows.
     */
    private void showBannerText(TextView view, String text, String alpha, String colorCode) {
        view.setText(text);
        try {
            view.setAlpha(Float.valueOf(alpha));
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), getResources().getIdentifier(colorCode, "color", getPackageName())));
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the launch screen from a banner JSON with optional Text1 and Text2 blocks, keyed by
     * adId. If neither block is present, nothing is shown, counted or tracked.
     */
    public final void showBrandBanner(JSONObject jsonObject, String adId) {
        if (jsonObject != null) {
            final JSONObject text1Json = jsonObject.optJSONObject("Text1");
            final JSONObject text2Json = jsonObject.optJSONObject("Text2");

            if (text1Json != null) {
                final String text = text1Json.optString("text");
                final String colorCode = text1Json.optString("color");
                final String alpha = text1Json.optString("alpha", "1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBannerText(titleView, text, alpha, colorCode);
                    }
                });
            }
            if (text2Json != null) {
                final String text = text2Json.optString("text");
                final String colorCode = text2Json.optString("color");
                final String alpha = text2Json.optString("alpha", "1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If Text1 is absent, Text2 takes the title position instead of the
                        // description.
                        if (text1Json == null) {
                            showBannerText(titleView, text, alpha, colorCode);
                        } else {
                            showBannerText(descriptionView, text, alpha, colorCode);
                        }
                    }
                });
            }
            //Count the showing, show the banner and track the impression
            if(text1Json != null || text2Json != null){
                try{
                    // Missing counts read as 0. For example, a first showing stores 1 for each of
                    // the daily, weekly and overall counts. The updated JSON overwrites the cached
                    // file for adId.
                    int localDailyMaxCount = jsonObject.optInt("local_daily_max_count");
                    int localWeeklyMaxCount = jsonObject.optInt("local_weekly_max_count");
                    int localOverAllMaxCount = jsonObject.optInt("local_overall_max_count");
                    jsonObject.put("local_daily_max_count", localDailyMaxCount + 1);
                    jsonObject.put("local_weekly_max_count", localWeeklyMaxCount + 1);
                    jsonObject.put("local_overall_max_count", localOverAllMaxCount + 1);
                    //Saving the updated local counts
                    CAUtility.saveObject(getApplicationContext(), jsonObject.toString(), "brandAdFile_" + adId);
                }
                catch (Exception e){
                    if(CAUtility.isDebugModeOn){
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String url = jsonObject.optString("URL", "");
                        // The default color is fully transparent. The height is in dp and is
                        // converted to pixels with the screen density, so 50 at density 2.0 gives
                        // 100 px.
                        String bgColor = jsonObject.optString("color", "#00000000");
                        brandLayout.setBackgroundColor(Color.parseColor(bgColor));

                        int height = jsonObject.optInt("height", 50);
                        brandLayout.getLayoutParams().height = (int) (height * CAUtility.getDensity(getApplicationContext()));

                        bottomAdsBarLayout.setVisibility(View.VISIBLE);
                        // The brand image is hidden, so the banner shows only its text and
                        // background.
                        brandImage.setVisibility(View.GONE);
                        brandLayout.setVisibility(View.VISIBLE);

                        bottomAdsBarLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A banner with no valid URL does nothing when tapped.
                                if(!CAUtility.isValidString(url)){
                                    return;
                                }
                                try {
                                    CAAnalyticsUtility.saveActivityLinkClickAnalytics(getApplicationContext(), "HelplineLauncher", adId, "bottomBanner");
                                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(launchBrowser);
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                } catch (ActivityNotFoundException e) {
                                    if (CAUtility.isDebugModeOn) {
                                        e.printStackTrace();
                                    }
                                    // If the browser cannot be opened, the method returns before
                                    // the click is tracked. A click is recorded only after
                                    // startActivity succeeds.
                                    return;
                                }
                                catch (Exception e) {
                                    if (CAUtility.isDebugModeOn) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    //Track Click
                                    OffLineAds.sendOfflineAdDataToServer(getApplicationContext(), null, "LauncherBrandBanner", adId, System.currentTimeMillis());
                                    HashMap<String, String> extras = new HashMap<String, String>();
                                    extras.put("id", adId);
                                    CAAnalyticsUtility.sendEvent("Ads", "LauncherBrandClicked", "id:" + adId);
                                    CAUtility.event(getApplicationContext(), "LauncherBrandClicked", extras);
                                } catch (Exception e) {
                                    if (CAUtility.isDebugModeOn) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }
                });
                // The impression is sent right after the UI work is posted, not after it has run,
                // and its failures are caught separately.
                try {
                    //Track Impression
                    OffLineAds.sendOffLineAdImpressionnData(getApplicationContext(), adId, System.currentTimeMillis());
                    HashMap<String, String> extras = new HashMap<String, String>();
                    extras.put("id", adId);
                    CAAnalyticsUtility.sendEvent("Ads", "LauncherBrandVisible", "id:" + adId);
                    CAUtility.event(getApplicationContext(), "LauncherBrandVisible", extras);

                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
