/*
 * Runnable that shows a stored branding banner on the chat-support launcher screen. It reads a
 * brand id from preferences and a cached JSON ad saved under "brandAdFile_" plus that id. It stops
 * if either is missing or if the ad's date window has expired. Otherwise it makes sure a local PNG
 * of the ad image exists, downloading it when absent and online. If that file decodes, it posts
 * the banner layout, click handling and counter updates to the UI thread, then reports an
 * impression from the calling thread. In every other case it hands the ad to the launcher's
 * showBrandBanner.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SyleNex.admobs.CAAdUtility;
import com.SyleNex.admobs.OffLineAds;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.support.CAChatWithSupportLauncher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The body does preference, file, network and decode work and posts only the view changes through
 * runOnUiThread, so it is meant to run off the UI thread.
 */
public class BrandBannerLoader implements Runnable {
    /**
     * Screen that receives the banner. Its context, files directory, brandLayout, brandImage,
     * screenTime field and showBrandBanner are all used here.
     */
    public final CAChatWithSupportLauncher launcher;

    public BrandBannerLoader(CAChatWithSupportLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        try {
            // When no brand id is stored, the default fails the validity check below and nothing
            // is shown.
            final String brandId = Preferences.get(launcher.getApplicationContext(), "LAUNCHER_BRANDING_SHOW_ID", "");
            Log.i("AdTesting", "" + brandId);
            if (!CAUtility.isValidString(brandId)) {
                return;
            }

            // The ad is a JSON string cached as an object per brand id. A stored object of another
            // type throws ClassCastException, which the outer catch absorbs.
            String brandAdString = (String) CAUtility.getObject(launcher.getApplicationContext(), "brandAdFile_" + brandId);
            if (!CAUtility.isValidString(brandAdString)) {
                return;
            }
            Log.i("AdTesting", "brandAdString = " + brandAdString);

            JSONObject brandAd = new JSONObject(brandAdString);

            // screenTime is written to the launcher before the expiry check, so even an expired ad
            // sets it, with 500 when the key is absent.
            launcher.screenTime = brandAd.optInt("screenTime", 500);

            final String color = brandAd.optString("color", "#00000000");
            // Spaces in the image URL are turned into %20 before the download request is built.
            final String imagePath = brandAd.optString("imagePath", "").replaceAll(" ", "%20");
            final String scaleType = brandAd.optString("scaleType", "FIT_CENTER");
            final int height = brandAd.optInt("height", 50);
            String startDate = brandAd.optString("startDate", "0");
            String endDate = brandAd.optString("endDate", "0");
            final String url = brandAd.optString("URL", "");


            // Both dates default to "0". Integer.valueOf throws NumberFormatException on a
            // non-numeric date, and the outer catch then ends the run with no banner.
            boolean isExpired = CAAdUtility.checkIfAdExpired(Integer.valueOf(startDate), Integer.valueOf(endDate));
            Log.i("AdTesting", "isExpired = " + isExpired);
            if (isExpired) {
                return;
            }

            Log.i("AdTesting", "imagePath = " + imagePath);
            if (CAUtility.isValidString(imagePath)) {
                // The cached image file name includes the brand id, so each brand keeps its own
                // PNG.
                String brandImageFilePath = launcher.getFilesDir() + "brandImage/brandImage" + brandId + ".png";
                File savedImageFile = new File(brandImageFilePath);

                // The download runs only when there is no cached copy and a connection exists. An
                // existing file is reused as is and never refreshed.
                if (!savedImageFile.exists() && CAUtility.isConnectedToInternet(launcher.getApplicationContext())) {
                    CAUtility.downloadImageFromServer(imagePath, brandImageFilePath);
                }

                // Existence is checked again because the download may have been skipped or failed.
                // Without a file, the launcher's showBrandBanner takes over.
                if (!new File(brandImageFilePath).exists()) {
                    launcher.showBrandBanner(brandAd, brandId);
                } else {
                    // Decoding happens on this thread. A null result, such as from an unreadable
                    // file, falls back to showBrandBanner as well.
                    final Bitmap bitmap = BitmapFactory.decodeFile(brandImageFilePath);
                        if (bitmap != null) {
                            launcher.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The layout params object is changed in place. The JSON
                                    // height is multiplied by CAUtility.getDensity and truncated
                                    // to int, e.g. height 50 at density 3.0 gives 150.
                                    ViewGroup.LayoutParams layoutParams = launcher.brandLayout.getLayoutParams();
                                    layoutParams.height = (int) (height * CAUtility.getDensity(launcher.getApplicationContext()));
                                    launcher.brandImage.setImageBitmap(bitmap);

                                    // The scaleType name is matched against FIT_CENTER, CENTER,
                                    // CENTER_CROP, CENTER_INSIDE and FIT_START. A name that
                                    // matches none leaves the image view's current scale type.
                                    if (CAUtility.isValidString(scaleType)) {
                                        if (scaleType.equals("")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        } else if (scaleType.equals("FIT_CENTER")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        } else if (scaleType.equals("CENTER")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.CENTER);
                                        } else if (scaleType.equals("CENTER_CROP")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        } else if (scaleType.equals("CENTER_INSIDE")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        } else if (scaleType.equals("")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.FIT_END);
                                        } else if (scaleType.equals("FIT_START")) {
                                            launcher.brandImage.setScaleType(ImageView.ScaleType.FIT_START);
                                        }
                                    }
                                    // The default color string is a fully transparent ARGB value,
                                    // used when the JSON has no color.
                                    launcher.brandLayout.setBackgroundColor(Color.parseColor(color));

                                    launcher.brandLayout.setVisibility(View.VISIBLE);

                                    // A click does nothing without a valid URL. Otherwise it logs
                                    // a link click, opens the URL with ACTION_VIEW and a slide
                                    // transition, then sends offline-ad and click analytics.
                                    launcher.brandImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!CAUtility.isValidString(url)) {
                                                return;
                                            }

                                            try {
                                                CAAnalyticsUtility.saveActivityLinkClickAnalytics(launcher.getApplicationContext(),
                                                        "HelplineLauncher",
                                                        brandId,
                                                        "bottomBanner");

                                                // If no app can handle the URL,
                                                // ActivityNotFoundException is caught below, and the
                                                // click analytics that follow are skipped.
                                                launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                                launcher.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                                                // Analytics has its own try so that its failure
                                                // cannot disturb the activity that has already been
                                                // started.
                                                try {
                                                    OffLineAds.sendOfflineAdDataToServer(launcher.getApplicationContext(),
                                                            null,
                                                            "LauncherBrandBanner",
                                                            brandId,
                                                            System.currentTimeMillis());

                                                    HashMap<String, String> clickParams = new HashMap<>();
                                                    clickParams.put("", brandId);
                                                    CAAnalyticsUtility.sendEvent(
                                                            "",
                                                            "LauncherBrandClicked",
                                                            "" + brandId);

                                                    CAUtility.event(
                                                            launcher.getApplicationContext(),
                                                            "LauncherBrandClicked",
                                                            clickParams);

                                                } catch (Exception e) {
                                                    if (CAUtility.isDebugModeOn) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (ActivityNotFoundException e) {
                                                if (CAUtility.isDebugModeOn)
                                                    e.printStackTrace();
                                            } catch (Exception e) {
                                                if (CAUtility.isDebugModeOn)
                                                    e.printStackTrace();
                                            }
                                        }
                                    });
                                    // After display, the ad's local daily, weekly and overall
                                    // counts are each raised by one, with a missing count taken as
                                    // 0 by optInt. The JSON is then saved back under the same key,
                                    // so later loads see the new counts. This runs on the UI
                                    // thread.
                                    try {
                                        int local_daily_max_count = brandAd.optInt("local_daily_max_count");
                                        int local_weekly_max_count = brandAd.optInt("local_weekly_max_count");
                                        int local_overall_max_count = brandAd.optInt("local_overall_max_count");
                                        brandAd.put("local_daily_max_count", local_daily_max_count + 1);
                                        brandAd.put("local_weekly_max_count", local_weekly_max_count + 1);
                                        brandAd.put("local_overall_max_count", local_overall_max_count + 1);
                                        CAUtility.saveObject(launcher.getApplicationContext(), brandAd.toString(), "brandAdFile_" + brandId);
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn)
                                            e.printStackTrace();
                                    }
                                }
                            });

                            // Impression reporting runs on this thread right after the UI work is
                            // posted, so it may be sent before the banner is actually drawn.
                            try {
                                OffLineAds.sendOffLineAdImpressionnData(launcher.getApplicationContext(),
                                        brandId,
                                        System.currentTimeMillis());

                                HashMap<String, String> visibleParams = new HashMap<>();
                                visibleParams.put("", brandId);
                                CAAnalyticsUtility.sendEvent(
                                        "",
                                        "LauncherBrandVisible",
                                        "" + brandId);

                                CAUtility.event(
                                        launcher.getApplicationContext(),
                                        "LauncherBrandVisible",
                                        visibleParams);

                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn)
                                    e.printStackTrace();
                            }
                        } else {
                            launcher.showBrandBanner(brandAd, brandId);
                        }
                }
            } else {
                // With no image path, the launcher's showBrandBanner renders the ad instead.
                launcher.showBrandBanner(brandAd, brandId);
            }
        } catch (Exception e) {
            // Any failure, including a JSON parse error, ends the run quietly; the stack trace
            // prints only in debug mode.
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }
}
