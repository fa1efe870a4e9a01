/*
 * Parses the install referrer string from the work intent's "referrer" extra. It URL-decodes the
 * string, renames bare source, purpose, campaign and course keys to their utm_ forms, stores the
 * result and sends the four campaign values to Firebase Analytics as user properties. It then
 * parses the decoded string again, without the renaming, to store the referral type, B2B details
 * as JSON and any supplied first name. Only for the "App Referral" campaign with medium "referral"
 * does it store the referral id, and it starts the debounced acknowledgement in
 * ReferralAcknowledgementService when a stored email matches the email pattern.
 */
package com.SyleNex.referral.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.Events;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Extracts Referrer Query string from referrer name
 */


public class ReferralTrackingService extends JobIntentService {
    public static void enqueueWork(Context context, Intent intent) {
        try {
            // Enqueue failures are printed and swallowed, so the caller never sees them.
            JobIntentService.enqueueWork(context, ReferralTrackingService.class, 1016, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onHandleWork(Intent intent) {
        Log.d("Install","Inside onHAndleIntent of Referralracking");
        if(intent == null) {
            return;
        }
        String referralSource;
        Bundle extras = intent.getExtras();
        referralSource = extras.getString("referrer");
        CommonHelpers.logInfoTwoStrings("referrer = ", referralSource, "UTMSource");
        try {
            // Decoding turns a percent-encoded referrer such as utm_source%3Dx%26utm_medium%3Dy
            // into utm_source=x&utm_medium=y, which getQueryMap can split.
            referralSource = URLDecoder.decode(referralSource, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CAUtility.printStackTrace(e);
        }
        CommonHelpers.logInfoTwoStrings("decode referrer = ", referralSource, "UTMSource");

        try {
            String compaignUrl = referralSource;
            // Renaming happens only when none of the four utm_ keys occur, and replaceAll acts on
            // every occurrence of the word, so source=s&campaign=c becomes
            // utm_source=s&utm_campaign=c.
            if(!compaignUrl.contains("utm_medium") && !compaignUrl.contains("utm_content") && !compaignUrl.contains("utm_campaign") && !compaignUrl.contains("utm_source")) {
                compaignUrl = compaignUrl.replaceAll("source", "utm_source");
                compaignUrl = compaignUrl.replaceAll("purpose", "utm_medium");
                compaignUrl = compaignUrl.replaceAll("campaign", "utm_campaign");
                compaignUrl = compaignUrl.replaceAll("course", "utm_content");
                Log.i("UTMSource", "updated compaignUrl(facebook) = " + compaignUrl);
            }
            // This stored copy is the renamed form, while the referral handling further down reads
            // the decoded string from before the renaming.
            Preferences.put(getApplicationContext(), "INITIAL_UTM_SOURCE", compaignUrl);
            HashMap<String, String> utmParams = CAUtility.getQueryMap(compaignUrl);

            String compaignSource = utmParams.get("utm_source");
            String compaignMedium = utmParams.get("utm_medium");
            String compaignContent = utmParams.get("utm_content");
            String compaignName = utmParams.get("utm_campaign");

            FirebaseAnalytics mFirebaseAnalytics = Events.getFirebaseAnalyticsInstance();
            if(mFirebaseAnalytics != null) {
                // Each property is set only when its value passes isValidString, so a missing key
                // leaves that user property as it was.
                if(CAUtility.isValidString(compaignSource)) {
                    mFirebaseAnalytics.setUserProperty("user_source", compaignSource);
                }

                if(CAUtility.isValidString(compaignMedium)) {
                    mFirebaseAnalytics.setUserProperty("user_medium", compaignMedium);
                }

                if(CAUtility.isValidString(compaignName)) {
                    mFirebaseAnalytics.setUserProperty("user_campaign", compaignName);
                }

                if(CAUtility.isValidString(compaignContent)) {
                    mFirebaseAnalytics.setUserProperty("user_content", compaignContent);
                }
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        // Parsed from referralSource rather than compaignUrl, so a referrer that uses only the
        // bare keys yields no utm_campaign here and stops at the App Referral check.
        HashMap<String, String> utmParams = CAUtility.getQueryMap(referralSource);

        String utmMedium = utmParams.get("utm_medium");
        String utmContent = utmParams.get("utm_content");
        String utmCampaign  = utmParams.get("utm_campaign");
        // utmSource holds the utm_term value, which is written as the referral type that the
        // acknowledgement job reads, and only when present, so an earlier stored type survives
        // otherwise.
        String utmSource = utmParams.get("utm_term");

        if(utmSource != null)
            Preferences.put(getApplicationContext(), "INSTALLED_FROM_REFERRAL_TYPE", utmSource);

        //Getting B2B details

        JSONObject jsonObject = new JSONObject();
        try
        {
            // Each B2B key that is present is copied into one JSON object, and the object is saved
            // even when empty, as "{}".
            if (utmParams.containsKey("utm_b2b_user")) {
                String b2bUser = utmParams.get("utm_b2b_user");
                Log.d("UTMB2B", "The utm_b2b_user is " + b2bUser);
                jsonObject.put("utm_b2b_user", b2bUser);
            }

            if (utmParams.containsKey("utm_b2b_company")) {
                String b2bUser = utmParams.get("utm_b2b_company");
                jsonObject.put("utm_b2b_company", b2bUser);
                Log.d("UTMB2B", "The utm_b2b_company is " +  b2bUser);
            }

            if (utmParams.containsKey("utm_b2b_couponCode")) {
                String b2bUser = utmParams.get("utm_b2b_couponCode");
                jsonObject.put("utm_b2b_couponCode", b2bUser);
                Log.d("UTMB2B", "The utm_b2b_couponCode is " +  b2bUser);
            }

            if (utmParams.containsKey("utm_b2b_userName")) {
                String b2bUser = utmParams.get("utm_b2b_userName");
                jsonObject.put("utm_b2b_userName", b2bUser);
                Log.d("UTMB2B", "The utm_b2b_userName is " +  b2bUser);

                // A B2B user name also becomes the first name, which lets the acknowledgement job
                // proceed without an email-shaped user id.
                Preferences.put(getApplicationContext(), "USER_FIRSTNAME", b2bUser);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("UTMSkip", "put pref si " + jsonObject);
        Preferences.put(getApplicationContext(), "UTM_B2B_DETAILS", jsonObject.toString());


        // utm_name is written after the B2B user name, so it wins when both are present.
        if(utmParams.containsKey("utm_name"))
        {
            String name = utmParams.get("utm_name");
            Log.d("Install","The name is "+ name);
            Preferences.put(this, "USER_FIRSTNAME", name);
        }
        Log.d("Install","utmMedium is "+ utmMedium);
        Log.d("Install","utmContent is "+ utmContent);
        Log.d("Install","utmCampaign is "+ utmCampaign);

        // Continue only for the "App Referral" campaign
        if(!"App Referral".equals(utmCampaign)) {
            stopSelf();
            return;
        }

        // The referral id comes from utm_content; for example,
        // utm_campaign=App+Referral&utm_medium=referral&utm_content=ABC decodes to the "App
        // Referral" campaign and stores ABC.
        if("referral".equals(utmMedium) && utmContent != null) {
            Preferences.put(this, "INSTALLED_FROM_REFERRAL_ID", utmContent);
            Log.i("SyleNex", "Referral id: " + utmContent);
            // USER_EMAIL is preferred, with DEFAULT_EMAIL as the fallback; only a value matching
            // the email pattern starts the 10-second timer now, and otherwise the stored id waits
            // for a later trigger.
            String emailId = Preferences.get(this, "USER_EMAIL", Preferences.get(this, "DEFAULT_EMAIL", ""));
            if(Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                ReferralAcknowledgementService.onDefaultEmailFound(this);
            }
        }
        stopSelf();
    }
}
