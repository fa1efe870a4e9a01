/*
 * Shows one offline ad as an animated dialog built from a JSON file in the app's private storage,
 * picked by an ad id saved in preferences. onCreate reads that file into adData, adds one to the
 * daily, weekly and overall counters, writes it back and reports the impression. It then fills the
 * image, texts, input box and buttons from the matching JSON sections. The button listeners share
 * adData and adFileName with onCreate: they may set disableAd from kill_upon, save the file, then
 * hand over to handleButtonAction. That method shows a toast, logs the click and reports it, then
 * dismisses the ad, opens the dialer or opens a deeplink. Server reports run on their own threads
 * and are queued through syncUnsyncedUrls when they can't be delivered.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OffLineAdsResizer;
import unnamed.CommonHelpers;

/**
 * The view fields are null until onCreate looks them up, and onCreate never looks them up when the
 * ad file could not be parsed. hideKeyboard guards against that case.
 */
public class OffLineAds extends CAActivity {


    public ImageView topImageView;
    public LinearLayout topImageLayout, dialogContainer,buttonLayout;
    public TextView text1View, text2View, rightButton, leftButton ;
    public EditText inputBox;
    public ScrollView dialogListContainer ;

    /**
     * Both values are set in onCreate. screenHeightDp is the pixel height divided by density, so
     * 1920 px at density 3.0 gives 640 dp.
     */
    public float screenHeightDp = 0;
    public float density = 0;
    /**
     * Holds the right button's label followed by the left button's label. onCreate uses its
     * combined length to choose how the buttons are laid out.
     */
    public String buttonText= "";

    /**
     * adId is read from the CURRENT_OFFLINE_ADS_ID preference. adFileName is "adFile" followed by
     * that id, so an id of "7" gives "adFile7". adData stays null when the file can't be read or
     * parsed, and onCreate then finishes.
     */
    public String  adId;
    public String adFileName ;
    public JSONObject adData;

    /**
     * onCreate joins this path onto getFilesDir() and "images/" to build the full path of the top
     * image.
     */
    public String adsBasePath = Defaults.RESOURCES_BASE_PATH + "English-App/OfflineAds/";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The pixel size comes from the helper's metrics, while density comes from the resources.
        // The two are then combined into screenHeightDp.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = (displayMetrics.heightPixels / density);
        int width = displayMetrics.widthPixels;
        setContentView(R.layout.activity_offline_ad);

        // When the preference is missing, the empty default makes the file name just "adFile".
        adId = Preferences.get(this, "CURRENT_OFFLINE_ADS_ID","");

        try {
             adFileName = "adFile"+adId;
             // A missing file makes openFileInput throw FileNotFoundException, which is an
             // IOException. The catch below then leaves adData null.
             String adDataStr = readAdFile(adFileName);

            // adData is assigned before any counter is read. If a later key is missing, adData is
            // still set and the dialog still shows, but the remaining counter updates and the save
            // are skipped.
            adData = new JSONObject(adDataStr);
            Log.d("Frequency", "adDatObj is "+adData);



            // getInt throws JSONException when the key is absent, which jumps straight to the
            // catch. The new count, for example 2 becoming 3, lives only in memory until
            // saveAdFile runs below.
            int dailyLocalMaxCount = adData.getInt("local_daily_max_count");
            Log.d("Frequency", "dailyCount is "+dailyLocalMaxCount);
            dailyLocalMaxCount = dailyLocalMaxCount + 1;
            adData.put("local_daily_max_count",dailyLocalMaxCount);

            // impressionAnlytics is required here, because getBoolean throws when it is missing.
            // When it is false, only the server report is skipped, and the Firebase event below is
            // still logged.
            if (adData.getBoolean("impressionAnlytics")) {
                // The current time is passed as clickTime, so it is never -1 and the clickTime
                // parameter is always sent.
                sendOffLineAdImpressionnData( this, adId, System.currentTimeMillis());
            }


            // This has its own try so that an analytics failure can't stop the weekly and overall
            // counters from being updated and saved.
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                if (mFirebaseAnalytics != null) {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("ad_id", adId);
                    mFirebaseAnalytics.logEvent("OfflineAds_shown", analyticsBundle);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }


            int weeklyLocalMaxCount = adData.getInt("local_weekly_max_count");
            Log.d("Frequency", "weeklyCount is "+weeklyLocalMaxCount);
            weeklyLocalMaxCount = weeklyLocalMaxCount + 1;
            adData.put("local_weekly_max_count",weeklyLocalMaxCount);
            Log.d("Frequency", "newWeeklyCount : "+weeklyLocalMaxCount);

            int overallLocalMaxcount = adData.getInt("local_overall_max_count");
            Log.d("Frequency", "overallCount is "+overallLocalMaxcount);
            overallLocalMaxcount = overallLocalMaxcount + 1;
            adData.put("local_overall_max_count",overallLocalMaxcount);

            // The whole object, with all three new counters, replaces the file's contents in one
            // write.
            saveAdFile(adData,adFileName);

            Log.d("Frequency", "After "+adData);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JaneDoe", "adDataObj in offline is "+adData);

        // The activity returns before any view is looked up or any listener is attached, so the
        // fields keep their null values.
        if (adData == null) {
            finish();
            return;
        }

        topImageLayout = (LinearLayout) findViewById(R.id.topImageLL);
        topImageView =  (ImageView) findViewById(R.id.topImageView);
        text1View = (TextView) findViewById(R.id.text1TV);
        inputBox = (EditText) findViewById(R.id.optionBoxET);
        text2View = (TextView) findViewById(R.id.text2TV);
        rightButton = (TextView) findViewById(R.id.primaryButton);
        leftButton = (TextView) findViewById(R.id.secondayButton);
        dialogContainer = (LinearLayout) findViewById(R.id.offlineAdDiaologInnerContainer);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        dialogListContainer = (ScrollView) findViewById(R.id.offlineAdDialogListContainer);

        try {
            // TopImage is applied only when ImageBGColor is present, and Path is then required.
            // Any exception in this try skips every later section and the resizer post, but the
            // reveal below still runs.
            if (adData.has("TopImage")) {
                JSONObject imageObj = adData.getJSONObject("TopImage");
                if (imageObj.has("ImageBGColor")) {
                    String bgColor = imageObj.getString("ImageBGColor");
                    String path = imageObj.getString("Path");
                    boolean isBanner = imageObj.optBoolean("isBanner");
                    String scaleType = imageObj.optString("scaleType", "");

                    Log.d("OfflineAdsServer", "scaleType is "+scaleType);
                    Log.d("OffLineAdsTM", "bgColor: "+bgColor);
                    // getIdentifier returns 0 when no color resource has that name.
                    // ContextCompat.getColor then throws, which ends the rest of the setup.
                    int id = getResources().getIdentifier(bgColor, "color", getPackageName());

                    Log.d("OffLineAdsTM", "id: "+id);
                    topImageLayout.setBackgroundColor(ContextCompat.getColor(this, id));

                    // Images are expected under an images folder inside the ads base path in the
                    // app's files directory.
                    String filePath = getFilesDir() + adsBasePath + "images/" + path;
                    Bitmap imageBitmap = CAUtility.getBitmap(filePath, null, -1, -1);
                    // optBoolean defaults to false, so without isBanner the image is centred and
                    // given 10 px of padding on each side.
                    if (isBanner) {
                        topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        topImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        topImageView.setPadding(10, 0, 10, 0);
                    }

                    // A known scaleType overrides the isBanner choice, but the padding set above
                    // stays. An unknown value, such as "MATRIX", leaves the isBanner choice in
                    // place.
                    if(!TextUtils.isEmpty(scaleType)) {
                        if(scaleType.equals("FIT_XY")) {
                            topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else if (scaleType.equals("FIT_CENTER")) {
                            topImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else if (scaleType.equals("CENTER")) {
                            topImageView.setScaleType(ImageView.ScaleType.CENTER);
                        } else if (scaleType.equals("CENTER_CROP")) {
                            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else if(scaleType.equals("CENTER_INSIDE")) {
                            topImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else if(scaleType.equals("FIT_END")) {
                            topImageView.setScaleType(ImageView.ScaleType.FIT_END);
                        } else if(scaleType.equals("FIT_START")) {
                            topImageView.setScaleType(ImageView.ScaleType.FIT_START);
                        }
                    }
                    topImageView.setImageBitmap(imageBitmap);
                }
            }


            // The color is optional, but the view is made visible only when a text is given.
            if (adData.has("Text1")) {
                JSONObject text1Obj = adData.getJSONObject("Text1");
                if (text1Obj.has("color")) {
                    String color = text1Obj.getString("color");
                    int id = getResources().getIdentifier(color, "color", getPackageName());
                    text1View.setTextColor(ContextCompat.getColor(this, id));
                }
                if (text1Obj.has("alpha")) {
                    long alpha = text1Obj.getLong("alpha");
                }
                if (text1Obj.has("text")) {
                    text1View.setVisibility(View.VISIBLE);
                    String text = text1Obj.getString("text");
                    text1View.setText(text);
                }
            }



            if (adData.has("Text2")) {
                JSONObject text2Obj = adData.getJSONObject("Text2");
                if (text2Obj.has("color")) {
                    String color = text2Obj.getString("color");
                    int id = getResources().getIdentifier(color, "color", getPackageName());
                    text2View.setTextColor(ContextCompat.getColor(this, id));
                }
                if (text2Obj.has("alpha")) {
                    long alpha = text2Obj.getLong("alpha");
                }
                if (text2Obj.has("text")) {
                    text2View.setVisibility(View.VISIBLE);
                    String text = text2Obj.getString("text");
                    text2View.setText(text);
                }
            }



            Log.d("OffLineAds123", "1");
            // InputType and InputMessage are both required. Any type other than "phone" gives a
            // plain text field.
            if (adData.has("InputBox")) {
                inputBox.setVisibility(View.VISIBLE);
                JSONObject inputBoxObj = adData.getJSONObject("InputBox");

                Log.d("OffLineAds123", "inputBoxObj: "+inputBoxObj);
                String inputType =  inputBoxObj.getString("InputType");
                String inputMessage = inputBoxObj.getString("InputMessage");
                inputBox.setHint(inputMessage);

                switch (inputType) {
                    case "text":
                        inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case "phone":
                        inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    default:
                        inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }


            // All five keys are read with getString, so a missing one throws and ends the setup.
            // The same holds for the left button.
            if (adData.has("RightButton")) {
                JSONObject buttonObj = adData.getJSONObject("RightButton");
                String bgColor = buttonObj.getString("BGColor");
                String txtColor = buttonObj.getString("TextColor");
                String txt = buttonObj.getString("Text");
                String toastTxtSt = buttonObj.getString("Toast_Text");
                String actionURL = buttonObj.getString("CallToAction");
                int id = getResources().getIdentifier(txtColor, "color", getPackageName());
                int drawableId = getResources().getIdentifier(bgColor, "drawable", getPackageName());
                // The right label is appended first and the left label after it, so the layout
                // check below sees both.
                buttonText += txt;
                rightButton.setText((txt));
                rightButton.setTextColor(ContextCompat.getColor(this, id));
            }


            if (adData.has("LeftButton")) {
                JSONObject buttonObj = adData.getJSONObject("LeftButton");
                String bgColor = buttonObj.getString("BGColor");
                String txtColor = buttonObj.getString("TextColor");
                String txt = buttonObj.getString("Text");
                String toastTxtSt = buttonObj.getString("Toast_Text");
                String actionURL = buttonObj.getString("CallToAction");
                int id = getResources().getIdentifier(txtColor, "color", getPackageName());
                int drawableId = getResources().getIdentifier(bgColor, "drawable", getPackageName());
                leftButton.setText((txt));
                buttonText += txt;
                leftButton.setTextColor(ContextCompat.getColor(this, id));
            }


            Log.d("FiOffNew", "textComplet is "+buttonText);
                // For example, labels of 11 and 23 characters add up to 34, which is over 30, so
                // the buttons are stacked vertically. At 30 or fewer characters they sit side by
                // side.
                if(buttonText.length() > 30) {
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                }


            // Runs 400 ms after onCreate, which is later than the 200 ms reveal posted below.
            new Handler(Looper.getMainLooper()).postDelayed(new OffLineAdsResizer(OffLineAds.this), 400);


        } catch (Exception e) {
        }


        // This runs even when a section of the ad data could not be read. The input only becomes focusable once
        // the dialog is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starting the entry animation and making the container visible in the same step
                // keeps the dialog from showing before its animation begins.
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.unlimited_practice_popup_in);
                dialogContainer.startAnimation(anim);
                dialogContainer.setVisibility(View.VISIBLE);
                inputBox.setFocusable(true);
                inputBox.setFocusableInTouchMode(true);
            }
        }, 200);

        // A tap outside the dialog reaches the root view and dismisses the ad with the exit
        // animation.
        findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAd(OffLineAds.this);
            }
        });

        dialogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consume clicks inside the dialog so they don't dismiss it
            }
        });


        // kill_upon is stored as a string that holds JSON, so it is parsed again here. If it is
        // missing or not JSON, the JSONException is caught and the file is still saved below.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String killUponSt = adData.getString("kill_upon");
                    JSONObject killUponObj = new JSONObject(killUponSt);
                    Log.d("FiOff", "killUponSt 1: "+killUponObj);
                    if(killUponObj.has("RightButtonClick")) {
                        if(killUponObj.getBoolean("RightButtonClick")) {
                            Log.d("FiOff", "disable 1");
                            adData.put("disableAd",true);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    // The save happens before the action, because the deeplink branch of
                    // handleButtonAction finishes the activity at once. disableAd and the counters
                    // reach the file either way.
                    saveAdFile(adData,adFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // analytics and CallToAction are required here, because a missing one throws and
                // the click then does nothing more. Toast_Text is optional here and becomes an
                // empty string, which means no toast.
                if (adData.has("RightButton")) {
                    try {
                        JSONObject buttonObj = adData.getJSONObject("RightButton");
                        String toastTxtSt = "";
                        if(buttonObj.has("Toast_Text")) {
                            toastTxtSt = buttonObj.getString("Toast_Text");
                        }

                        boolean analytics = buttonObj.getBoolean("analytics");
                        String actionURL = buttonObj.getString("CallToAction");

                        handleButtonAction(toastTxtSt, actionURL, "RightButton", analytics);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            }
        });

        // This mirrors the right button, but reads the LeftButtonClick flag and the LeftButton
        // section.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                  String killUponSt = adData.getString("kill_upon");
                  JSONObject killUponObj = new JSONObject(killUponSt);
                  Log.d("FiOff", "killUponSt 2: "+killUponObj);
                  if(killUponObj.has("LeftButtonClick")) {
                      if(killUponObj.getBoolean("LeftButtonClick")) {
                          Log.d("FiOff", "disable 2");
                          adData.put("disableAd",true);
                      }
                  }


              } catch (JSONException e) {
                  e.printStackTrace();
              }


              try {
                  saveAdFile(adData,adFileName);
              } catch (IOException e) {
                  e.printStackTrace();
              }


                if (adData.has("LeftButton")) {

                   try {
                        JSONObject buttonObj = adData.getJSONObject("LeftButton");
                       String toastTxtSt = "";
                        if(buttonObj.has("Toast_Text")) {
                            toastTxtSt = buttonObj.getString("Toast_Text");
                        }

                        boolean analytics = buttonObj.getBoolean("analytics");
                        String actionURL = buttonObj.getString("CallToAction");

                        handleButtonAction(toastTxtSt, actionURL, "LeftButton", analytics);

                    } catch (JSONException err) {
                       err.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hideKeyboard is called from both onStop and onDestroy. onDestroy also runs after the
        // early finish, when inputBox was never looked up.
        hideKeyboard();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }


    /**
     * Any Throwable is caught, so a null inputBox or a missing window token can't crash the
     * activity during stop or destroy.
     */
    public final void hideKeyboard() {
        //Hide Keyboard
        try {
            inputBox.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        } catch(Throwable t) {}
    }


    /**
     * The dialog is hidden once the exit animation ends, and finish follows 200 ms later. Calling
     * finish directly would cut the animation short.
     */
    public final void animateOutAndFinish() {

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.unlimited_practice_popup_top_out);
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                dialogContainer.clearAnimation();
                dialogContainer.setVisibility(View.GONE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);

            }
        });
        dialogContainer.startAnimation(anim);
    }



    //region Server communication
    /**
     * Method to report ad impression event.
     *
     * @param context
     */


    public static void sendOffLineAdImpressionnData(final Context context, final String adId, final long clickTime) {
        // callPHPActionSync blocks, so the request runs on its own thread, never on the main one.
        // With no connection, a failed request, or a reply that lacks "success" or is not JSON, the
        // request is queued for later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The email comes from UserEarning.getUserId. adId is added only when it is
                // non-empty, clickTime is skipped only for the -1 sentinel, and offline_ads is
                // always "true".
                ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                params.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                if (!TextUtils.isEmpty(adId)) {
                    params.add(new CAServerParameter("adId", adId));
                }
                if (clickTime != -1)
                    CommonHelpers.addServerParameter("clickTime", CAUtility.convertTimeToDateTimeFormat(clickTime), params);


                CommonHelpers.addServerParameter("offline_ads",
                        "true",
                        params);

                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        // When no exception is thrown, the reply must parse as JSON and contain a
                        // success key, or else the same parameters are queued.
                        String result = CAServerInterface.callPHPActionSync(context, "saveOfflineAdsImpressionData", params);  // Send request to server
                        JSONObject jsonResult = new JSONObject(result);
                        if (!jsonResult.has("success")) {
                            syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsImpressionData", params); // Add request to server queue if server causes some error.
                        }
                    } else {
                        syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsImpressionData", params); // Add request to server queue if internet is not present
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsImpressionData", params);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsImpressionData", params);
                }
            }
        }).start();
    }





    /**
     * Method to send the filled form to server.
     *
     * @param context
     * @param inputText
     * @param adId
     * @param clickTime
     */
    public static void sendOfflineAdDataToServer(final Context context, final String inputText,
                                                  final String buttonName, final String adId, final long clickTime) {
        // This follows the impression report, but calls the saveOfflineAdsData action and can also
        // send value and buttonName.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                params.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                // An empty or null input is left out. A submit with an empty box therefore sends
                // no value parameter.
                if (!TextUtils.isEmpty(inputText)) {
                    params.add(new CAServerParameter("value", inputText));
                }
                if (!TextUtils.isEmpty(buttonName)) {
                    params.add(new CAServerParameter("buttonName", buttonName));
                }

                if (!TextUtils.isEmpty(adId)) {
                    params.add(new CAServerParameter("adId", adId));
                }
                if (clickTime != -1)
                    CommonHelpers.addServerParameter("clickTime", CAUtility.convertTimeToDateTimeFormat(clickTime), params);


                CommonHelpers.addServerParameter("offline_ads",
                        "true",
                        params);

                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveOfflineAdsData", params);  // Send request to server
                        // A reply that is not JSON throws JSONException, and the catch below
                        // queues the request in the same way as a missing success key.
                        JSONObject jsonResult = new JSONObject(result);
                        if (!jsonResult.has("success")) {
                            syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsData", params); // Add request to server queue if server causes some error.
                        }
                    } else {
                        syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsData", params); // Add request to server queue if internet is not present
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsData", params);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    syncUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php", "saveOfflineAdsData", params);
                }
            }
        }).start();
    }


    /**
     * Dismiss the ad with the exit animation.
     * @param ctx
     */
    public static void dismissAd(OffLineAds ctx) {
        // The static form lets the anonymous root-view listener dismiss this activity through the
        // same exit animation.
        ctx.animateOutAndFinish();
    }


    /**
     * The Firebase click event is logged whatever analyticsEnabled is, which only controls the
     * server report. The call to action is then matched: "ok" and "cancel" in any case dismiss the
     * ad, "submit" also sends the box's text, a "tel:" prefix opens the dialer, and anything else
     * opens the deeplink utility.
     */
    public final void handleButtonAction( String tosatText, String cta, String buttonName, boolean analyticsEnabled) {
        Log.d("FiOffNew", "tost msg is "+tosatText);
        // An empty or null toast text shows no toast. The special-language typeface is applied
        // only when Defaults returns one.
        if (!TextUtils.isEmpty(tosatText)) {
            Toast toast = Toast.makeText(OffLineAds.this, tosatText, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, OffLineAds.this);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(OffLineAds.this);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(OffLineAds.this, toast.getView(), typeface);
            }
            Log.d("FiOffNew", "tost msg is SHOWW ");
            toast.show();
        }



        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            if (mFirebaseAnalytics != null) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("ad_id", adId);
                analyticsBundle.putString("ad_button", buttonName);
                mFirebaseAnalytics.logEvent("OfflineAds_click", analyticsBundle);
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }


        // Both comparisons ignore case, so "OK" and "Cancel" match as well.
        if (cta.toLowerCase().equalsIgnoreCase("ok") || cta.toLowerCase().equalsIgnoreCase("cancel")) {
            // Ok and Cancel just dismiss the ad
            if (analyticsEnabled) {
                sendOfflineAdDataToServer(OffLineAds.this, null, buttonName, adId, System.currentTimeMillis());
            }
            animateOutAndFinish();
        } else if(cta.toLowerCase().equalsIgnoreCase("submit")) {
            String inputBoxData = inputBox.getText().toString();

            if (analyticsEnabled) {
                sendOfflineAdDataToServer(OffLineAds.this, inputBoxData, buttonName, adId, System.currentTimeMillis());
            }
            animateOutAndFinish();
        }
        else if (cta.startsWith("tel:")) {
            if (analyticsEnabled) {
                sendOfflineAdDataToServer(OffLineAds.this, null, buttonName, adId, System.currentTimeMillis());
            }

            String uri = cta;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(uri));
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
            startActivity(intent);
        } else {
            if (analyticsEnabled) {
                sendOfflineAdDataToServer(OffLineAds.this, null, buttonName, adId, System.currentTimeMillis());
            }

            // The whole call-to-action string is passed as the url extra, and isCalledFromApp is
            // set to the string "true".
            Intent intent = new Intent(getApplicationContext(), NewDeeplinkUtility.class);
            Log.d("OffLineCTA","cta is "+cta);
            intent.putExtra("isCalledFromApp","true");
            intent.putExtra("url", cta);
            startActivity(intent);
            // finish is called right after startActivity, with no exit animation. The transition
            // override then uses the popup animations for the switch.
            finish();
            overridePendingTransition(R.anim.unlimited_practice_popup_top_in, R.anim.unlimited_practice_popup_top_out);
        }
    }


    /**
     * MODE_PRIVATE replaces the file's contents instead of appending. The writer uses the platform
     * default charset, which is UTF-8 on Android and matches readAdFile.
     */
    public final void saveAdFile(JSONObject jsonObj, String filename) throws IOException {
        Log.d("FiOff", "jsonObj is "+jsonObj+" fileName is "+filename);
        FileOutputStream fos= openFileOutput(filename, MODE_PRIVATE);

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
        writer.write(jsonObj.toString());
        writer.flush();
        writer.close();

        fos.close();

    }


    /**
     * Lines are joined without separators, which keeps JSON valid only while no string value spans
     * a line break. An empty file returns "", which the JSONObject constructor in onCreate
     * rejects.
     */
    public final String readAdFile(String fileName) throws IOException {
        InputStream fis = null;
        BufferedReader reader = null;
        fis = openFileInput(fileName);
        reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        String temp;
        StringBuilder stringBuilder = new StringBuilder();

        while ((temp = reader.readLine()) != null) {
            stringBuilder.append(temp);
        }
        reader.close();
        fis.close();

        return stringBuilder.toString();
    }


    /**
     * The boolean argument false is passed to SyncService as given. A JSONException from
     * SyncService is only printed in debug mode, and the request is then not queued.
     */
    public static void syncUnsyncedUrls(Context context, String baseURL, final String action, ArrayList<CAServerParameter> params) {
        try {
            SyncService.updateUnsyncedUrls(context, baseURL, action, params, false);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }
}
