/*
 * Loads Firebase Remote Config for an activity and turns its customBanner JSON value into saved
 * banner settings. The constructor sets defaults from R.xml.remote_config_defaults and starts a
 * fetch whose completion goes to a RemoteConfigCompleteListener given this object, unless the
 * activity is already destroyed. setCustomBanner reads the customBanner string, copies the fields
 * of the bottom, custom and custom-settings banners into three preference entries or removes them
 * according to their show flags, and sends local broadcasts so other screens can resync. Both
 * methods use the firebaseRemoteConfig and activity fields, which only the Activity constructor
 * sets.
 */
package com.SyleNex.tagmanager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.helloenglish.kids.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RemoteConfigCompleteListener;

public class remoteConfig {

    /**
     * Set only by the Activity constructor; the no-argument constructor leaves it null.
     */
    public FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Serves as the lifecycle scope for the fetch listener and as the context for Preferences and
     * LocalBroadcastManager.
     */
    public Activity activity;

    public remoteConfig() {
    }

    public remoteConfig(Activity act) {
        activity = act;

        Log.d("RemoteConfig","Inside remoteConfig");

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // The bundled defaults supply values for any key until fetched values are in use.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        Log.d("RemoteConfig","Inside fetchRemoteConfigValues ");
        // Fetched values younger than this many seconds are served from cache instead of a new
        // request.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
        // server.
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        Log.d("RemoteConfig","Inside fetchRemoteConfigValues cacheExpiration  "+cacheExpiration);
        // The fetch is not started for a destroyed activity, since its completion listener is
        // bound to that activity.
        if (!CAUtility.isActivityDestroyed(activity))
            firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new RemoteConfigCompleteListener(this));
    }

    public void setCustomBanner() {
        try {
            // Firebase returns an empty string when the key has no value, and an invalid string
            // returns early without touching any saved banner or sending any broadcast.
            String customBannerObj = firebaseRemoteConfig.getString("customBanner");
            if (!CAUtility.isValidString(customBannerObj)) {
                return;
            }
            JSONObject customBannerJsonObj = new JSONObject(customBannerObj);
            // optString gives "" for a missing key, so a missing flag matches neither "true" nor
            // "false".
            String showCustomBannerValue = customBannerJsonObj.optString("showCustomBanner");
            String showCustomSettingsBannerValue = customBannerJsonObj.optString("showCustomSettingsBanner");
            String showBottomBannerValue = customBannerJsonObj.optString("showBottomBanner");
            String imageNameStr = customBannerJsonObj.optString("imageName");


            Intent homeWebViewIntent = new Intent("com.SyleNex.HomeWork.HomeBannerSync");
            //if showBottomBanner flag is true
            if (showBottomBannerValue.equals("true")) {
                String bottomBannerBackgoundImageURLStr = customBannerJsonObj.optString("bottomBackgroundImageName");
                Log.d("BottomBranding","bottomBackgroundImageName is : "+bottomBannerBackgoundImageURLStr);
                String bottomBannerTitle = customBannerJsonObj.optString("bottomBannerTitle");
                Log.d("BottomBranding","bottomBannerTitle is : "+bottomBannerTitle);
                String bottomBannerLogo = customBannerJsonObj.optString("bottomBannerLogo");
                String bottomBannerContact = customBannerJsonObj.optString("bottomBannerCallNumber");
                String bottomBannerCallToAction = customBannerJsonObj.optString("bottomBannerCallToActionText");
                String bottomBannerLinkURL = customBannerJsonObj.optString("bottomBannerLinkURL");
                String bottomBannerValidUpTo = customBannerJsonObj.optString("bottomBannerValidUpTo");
                String bottomBannerButtonImg = customBannerJsonObj.optString("bottomBannerButtonImage");

                // Each field is copied under its own key name; a missing field is stored as "".
                JSONObject bottomBannerObj = new JSONObject();
                try {
                    bottomBannerObj.put("bottomBackgroundImageName", bottomBannerBackgoundImageURLStr);
                    bottomBannerObj.put("bottomBannerTitle", bottomBannerTitle);
                    bottomBannerObj.put("bottomBannerLogo", bottomBannerLogo);
                    bottomBannerObj.put("bottomBannerCallNumber", bottomBannerContact);
                    bottomBannerObj.put("bottomBannerCallToActionText", bottomBannerCallToAction);
                    bottomBannerObj.put("bottomBannerLinkURL", bottomBannerLinkURL);
                    bottomBannerObj.put("bottomBannerValidUpTo", bottomBannerValidUpTo);
                    bottomBannerObj.put("bottomBannerButtonImage", bottomBannerButtonImg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The whole bottom banner is kept as one JSON string under
                // BOTTOM_BANNER_COMPLETE_DETAILS.
                Preferences.put(activity, "BOTTOM_BANNER_COMPLETE_DETAILS", bottomBannerObj.toString());
                Log.d("BottomBranding","the bottomBAnnerObj is : "+Preferences.get(activity,"BOTTOM_BANNER_COMPLETE_DETAILS","{}"));
            }
            //otherwise
            else {
                //remove this bottom Banner from pref.
                Preferences.remove(activity, "BOTTOM_BANNER_COMPLETE_DETAILS");
            }
            // HomeBannerSync is sent here after the bottom banner step and sent again below after
            // the custom banner step.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(homeWebViewIntent);


            //if showCustomBanner flag is true
            if (showCustomBannerValue.equals("true")) {
                String imageUrlStr = customBannerJsonObj.optString("imageName");
                String helpText = customBannerJsonObj.optString("bannerHelpText");
                String helpTextTitle = customBannerJsonObj.optString("bannerHelpTextTitle");
                String helpLinkUrl = customBannerJsonObj.optString("bannerHelpLinkURL");
                String helpLinkText = customBannerJsonObj.optString("bannerHelpLinkText");
                String helpNumber = customBannerJsonObj.optString("bannerHelpCallNumber");
                String bannerValidUpTp = customBannerJsonObj.optString("bannerValidUpto");
                String bannerIsAnalyticsOn = customBannerJsonObj.optString("isAnalyticsOn");

                JSONObject customBannerObj1 = new JSONObject();
                try {
                    customBannerObj1.put("imageName", imageUrlStr);
                    customBannerObj1.put("bannerHelpText", helpText);
                    customBannerObj1.put("bannerHelpTextTitle", helpTextTitle);
                    customBannerObj1.put("bannerHelpLinkURL", helpLinkUrl);
                    customBannerObj1.put("bannerHelpLinkText", helpLinkText);
                    customBannerObj1.put("bannerHelpCallNumber", helpNumber);
                    customBannerObj1.put("bannerValidUpto", bannerValidUpTp);
                    customBannerObj1.put("isAnalyticsOn", bannerIsAnalyticsOn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stored as one JSON string under CUSTOM_BANNER_COMPLETE_DETAILS, with the same
                // key names as the remote value.
                Preferences.put(activity, "CUSTOM_BANNER_COMPLETE_DETAILS", customBannerObj1.toString());
            }
            //if showCustomBanner flag is false
            else if (showCustomBannerValue.equals("false")) {
                //remove this custom Banner from pref.
                Preferences.remove(activity, "CUSTOM_BANNER_COMPLETE_DETAILS");
            }
            LocalBroadcastManager.getInstance(activity).sendBroadcast(homeWebViewIntent);

            //if showCustomSettingsBanner flag is true
            if (showCustomSettingsBannerValue.equals("true")) {
                String custonSettingsBannerFlag = customBannerJsonObj.optString("CustomSettingsBanner");
                String custonSettingsBannerHelpTxt = customBannerJsonObj.optString("CustomSettingsBannerText");
                String custonSettingsBannerHelpTxtTitle = customBannerJsonObj.optString("CustomSettingsBannerTextTitle");
                String custonSettingsBannerHelpLinkUrlStr = customBannerJsonObj.optString("CustomSettingsBannerHelpLinkURL");
                String custonSettingsBannerHelpLinkTxt = customBannerJsonObj.optString("CustomSettingsBannerHelpLinkText");
                String custonSettingsBannerHelpNumber = customBannerJsonObj.optString("CustomSettingsBannerHelpCallNumber");
                // The value read from CustomSettingsBannerValidUpto is written back under the same
                // key below.
                String custonSettingsBannerButton = customBannerJsonObj.optString("CustomSettingsBannerValidUpto");
                String customSettingBannerCTALink = customBannerJsonObj.optString("CustomSettingBannerCTALink");
                String customSettingBannerCTAPhone = customBannerJsonObj.optString("CustomSettingBannerCTAPhone");

                JSONObject custonSettingsBannerObj = new JSONObject();
                try {
                    custonSettingsBannerObj.put("CustomSettingsBanner", custonSettingsBannerFlag);
                    custonSettingsBannerObj.put("CustomSettingsBannerText", custonSettingsBannerHelpTxt);
                    custonSettingsBannerObj.put("CustomSettingsBannerTextTitle", custonSettingsBannerHelpTxtTitle);
                    custonSettingsBannerObj.put("CustomSettingsBannerHelpLinkURL", custonSettingsBannerHelpLinkUrlStr);
                    custonSettingsBannerObj.put("CustomSettingsBannerHelpLinkText", custonSettingsBannerHelpLinkTxt);
                    custonSettingsBannerObj.put("CustomSettingsBannerHelpCallNumber", custonSettingsBannerHelpNumber);
                    custonSettingsBannerObj.put("CustomSettingsBannerValidUpto", custonSettingsBannerButton);
                    custonSettingsBannerObj.put("CustomSettingBannerCTALink", customSettingBannerCTALink);
                    custonSettingsBannerObj.put("CustomSettingBannerCTAPhone", customSettingBannerCTAPhone);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("DefaultLangTag", "Inside setCustomBanner--" + " custonSettingsBannerObj " + custonSettingsBannerObj);
                // The settings banner details are kept as one JSON string under
                // CUSTOM_SETTINGS_BANNER_COMPLETE_DETAILS.
                Preferences.put(activity, "CUSTOM_SETTINGS_BANNER_COMPLETE_DETAILS", custonSettingsBannerObj.toString());
            }
            //if showCustomSettingsBanner flag is false
            else if (showCustomSettingsBannerValue.equals("false")) {
                //remove this custom setting Banner from pref.
                Preferences.remove(activity, "CUSTOM_SETTINGS_BANNER_COMPLETE_DETAILS");
            }
            // SettingsBannerSync is sent once, after all three preference entries have been
            // updated.
            Intent intent = new Intent("com.SyleNex.NewMainActivity.SettingsBannerSync");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

    }
}
