/*
 * Processes one chat push payload, run as queued background work, which arrives as a bundle inside
 * the intent. onHandleWork first makes sure a thematic notification alarm is scheduled. It then
 * either deletes a stored message or checks the "replace" timestamp against any stored copy to
 * decide whether a resent message is skipped. It may credit bonus coins, parses the "message"
 * JSON, filters by category and routes by its "t" type to a CAChatGeneral processor, falling back
 * to plain-text handling when the message is not JSON. appContext is set on each call, and offline
 * is set on each call that gets past the delete branch.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.database.entity.UserEarning;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles incoming chat push messages and hands them to the matching message processor.
 */

public class CAChatNotificationService extends JobIntentService {

    /**
     * Key under which the payload bundle must be put in the intent; without it onHandleWork
     * returns after the alarm check.
     */
    public static final String EXTRA_REPLY_KEY = "EXTRA_REPLY_KEY";
    public Context appContext;
    public boolean offline;

    /**
     * JobIntentService needs the same job id each time work is queued for this class, so 1021 is
     * kept fixed.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CAChatNotificationService.class, 1021, intent);
    }
    @Override
    public void onHandleWork(Intent intent) {
        appContext = getApplicationContext();
        System.out.println("robinn CAChatNotificationService");
        Log.d("ExamplePartner","onReceive SupoortReply");
        // A stored value of -1, or no stored value, means no notification minute was saved, so
        // only then is the alarm scheduled.
        if (Preferences.get(appContext, "NOTIFICATION_TIME_MINUTE", -1) == -1) {
            CAApplication.setThematicNotificationAlarm(appContext);
        }
        if (null == intent) {
            return;
        }

        Bundle extras = intent.getBundleExtra(EXTRA_REPLY_KEY);
        if (extras == null) {
            return;
        }
        // Defaults to "other". It is copied into the message JSON and passed to every processor.
        String broadCastType = "other";
        if (extras.containsKey("broadcast_type")) {
            broadCastType = extras.getString("broadcast_type");
        }
        // May be null when "id" is absent. It is the key for the lookup, the delete and all
        // processors.
        String recordID = extras.getString("id");
        String deeplink = null;
        // "recordId" wins over "forumId". With both present, e.g. recordId "7", the deeplink is
        // "recordId:7".
        if (extras.containsKey("recordId")) {
            deeplink = "recordId:" + extras.getString("recordId");
        }
        if (deeplink == null && extras.containsKey("forumId")) {
            deeplink = "forumId:" + extras.getString("forumId");
        }

        // The key's presence alone triggers deletion, whatever its value. The category description
        // is reset only when at least one helpline row was removed.
        if (extras.containsKey("delete")) {
            String userEmail = Preferences.get(appContext, "USER_EMAIL", "unknown");
            DatabaseInterface databaseInterface = new DatabaseInterface(appContext);
            databaseInterface.deleteThematicNotificationById(recordID);
            int deletedRows = HelplineData.delete(recordID, userEmail);
            Log.i("HelplineTesting", "id = " + recordID + " ,deletedRows = " + deletedRows);
            if (deletedRows > 0) {
                HelplineCategory.resetCategoryDescription(userEmail, recordID);
            }
            return;
        }
        // Absent means false. The value is read later by the thematic branch.
        if (extras.containsKey("offline")) {
            offline = extras.getBoolean("offline");
        } else {
            offline = false;
        }
        String userEmail = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        JSONObject existingMessage = HelplineData.getMessageById(recordID, userEmail);
        boolean exists = existingMessage != null ? true : false;
        // "replace" may arrive as a long or as a string. getLong gives -1 when the key is absent
        // or not a long, and then the string form is parsed. A non-numeric string throws, and the
        // value stays -1.
        long replaceTimeStamp = extras.getLong("replace", -1);
        if (replaceTimeStamp == -1) {
            try {
                replaceTimeStamp = Long.valueOf(extras.getString("replace", "-1"));
            } catch (Throwable t) {
                // keeps -1 when the value is missing or not a number
            }
        }
        Log.d("ExamplePartner","replaceTimeStamp is "+replaceTimeStamp+" id: "+recordID);
        if (exists) {
            Log.d("ExamplePartner","Exissttss ");
            try {
                Long existingTimestamp = existingMessage.optLong("replace_timestamp");
                Log.d("ExamplePartner","existingTimestamp is "+existingTimestamp+" id: "+recordID);
                // A stored copy is reprocessed only when a different replace value arrives. For
                // example, stored 500 with incoming 600 continues, while incoming 500 or no
                // replace value returns. optLong gives 0 when the stored JSON has no
                // replace_timestamp, so any real incoming value continues.
                if (replaceTimeStamp == -1 || existingTimestamp == replaceTimeStamp) {
                    Log.d("ExamplePartner","Already erplaced");
                    return;
                }
            } catch (Throwable t) {
                CAUtility.printStackTrace("ReplaceThem", t);
                if (replaceTimeStamp != -1) {
                    return;
                }
            }
        }

        // Reached only for new messages or for replacements with a new timestamp.
        CAChatGeneral.startAlarmServices(appContext);

        try {
            // A missing or non-numeric "bonus" throws and is caught below. This skips only the
            // coin credit and not the message. The current time in milliseconds, as a string, goes
            // with the credit.
            if(extras.containsKey("bonus") && Integer.parseInt(extras.getString("bonus"))>0) {
                String userId = UserEarning.getUserId(appContext);
                Integer value = Integer.parseInt(extras.getString("bonus"));
                DatabaseInterface databaseInterface = new DatabaseInterface(appContext);
                databaseInterface.addUserCoins(userId, UserEarning.EarnedVia.SYLENEX_BONUS, String.valueOf(System.currentTimeMillis()), value);
            }
        }catch (Exception e){
            CAUtility.printStackTrace(e);
        }

        // One receive time is shared by whichever processor runs.
        long messageTimestamp = Calendar.getInstance().getTime().getTime();
        JSONObject messageJSON = null;

        try {
            // A missing or non-JSON "message" throws JSONException, which leads to the plain-text
            // fallback below.
            messageJSON = new JSONObject(extras.getString("message"));
            messageJSON.put("broadcast_type",broadCastType);
            String category = messageJSON.optString("ct", "");
            HelplineCategory helplineCategory = HelplineCategory.getCategory(category, userEmail);
            // Blocked categories are skipped unless they are one of the always-shown types
            if ("thematic".equalsIgnoreCase(category) || "regular".equalsIgnoreCase(category)
                    || "question_choose_4".equalsIgnoreCase(category) || "wod".equalsIgnoreCase(category) || "wod_example".equalsIgnoreCase(category)
                    || helplineCategory == null || helplineCategory.isBlock != 1) {
                Log.d("teacherNudges", "pushMessage is " + messageJSON);
                // Stored globally before any processor runs. It is -1 when the payload has no
                // "notifId".
                CAChatGeneral.DYNAMIC_NOTIFICATION_ID = messageJSON.optInt("notifId", -1);
                // Variables are replaced before "t" is read. A JSON message without "t" throws
                // here, and because its text starts with '{' the fallback does nothing with it.
                messageJSON = CAChatGeneral.replaceVariablesFromPushMessage(appContext, messageJSON);
                String messageType = messageJSON.getString("t");
                Log.d("teacherNudges", "msgType is " + messageType);
                if (messageType.equalsIgnoreCase("regular")) {
                    String notificationText = null;
                    String notificationTitle = null;
                    String notificationImage = null;
                    String extraText = null;
                    boolean isIndividualstats = false;
                    String contentType = null;
                    if (messageJSON.has("nt")) {
                        notificationText = messageJSON.getString("nt");
                    }
                    if (messageJSON.has("nm")) {
                        notificationTitle = messageJSON.getString("nm");
                    }
                    if (messageJSON.has("ni")) {
                        notificationImage = messageJSON.getString("ni");
                    }
                    if (messageJSON.has("listen")) {
                        isIndividualstats = messageJSON.getInt("listen") == 1 ? true : false;
                    }
                    if (messageJSON.has("ti")) {
                        extraText = messageJSON.getString("ti");
                    }
                    if (messageJSON.has("ct")) {
                        contentType = messageJSON.getString("ct");
                    }
                    Log.i("PullService", "Thematic notification regularMessage = " + contentType + " isOfflineNotification = " + offline);
                    // For a thematic message received online, an earlier stored thematic
                    // notification with the same id is removed. The date and the offline flag are
                    // saved in both cases.
                    if ("thematic".equalsIgnoreCase(contentType)) {
                        String date = CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime());
                        if (!offline) {
                            DatabaseInterface databaseInterface = new DatabaseInterface(appContext);
                            databaseInterface.deleteThematicNotificationById(recordID);
                        }
                        Preferences.put(appContext, "OFFLINE_THEMATIC_DATE", date);
                        messageJSON.put("isOfflineThematic", offline);
                    }

                    if (messageJSON.has("nt")) {
                        notificationText = messageJSON.getString("nt");
                    }
                    if (messageJSON.has("nm")) {
                        notificationTitle = messageJSON.getString("nm");
                    }
                    String message = null;
                    if (messageJSON.has("msg")) {
                        message = messageJSON.getString("msg");
                    }
                    boolean messageHasVariables = CAChatGeneral.isMessageContainsValriables(message);
                    boolean textHasVariables = CAChatGeneral.isMessageContainsValriables(notificationText);
                    boolean titleHasVariables = CAChatGeneral.isMessageContainsValriables(notificationTitle);
                    Log.d("teacherNudges", "vallkues of indicidiual sttqau is " + messageHasVariables + " ; " + titleHasVariables + " ; " + textHasVariables);
                    // A regular message is processed only when no variables remain in "msg", "nt"
                    // or "nm" after replacement. Otherwise it is dropped without notice.
                    if (!messageHasVariables && !textHasVariables && !titleHasVariables) {
                        CAChatGeneral.processRegularMessage(appContext, recordID, messageJSON, messageTimestamp, notificationText, notificationTitle, notificationImage, isIndividualstats, extraText, deeplink, broadCastType);
                    }
                } else if (messageType.equalsIgnoreCase("media-image")) {
                    // Types are matched case-insensitively. Any other "t" value falls through with
                    // no processing.
                    CAChatGeneral.processMediaMessage(appContext, recordID, messageJSON, messageTimestamp, broadCastType);
                } else if (messageType.equalsIgnoreCase("question_choose_4")) {
                    CAChatGeneral.processChooseFourMessage(appContext, recordID, messageJSON, messageTimestamp, broadCastType);
                } else if (messageType.equalsIgnoreCase("yt_question_choose_4")) {
                    CAChatGeneral.processYoutubeQuizMessage(appContext, recordID, messageJSON, messageTimestamp, broadCastType);
                } else if (messageType.equalsIgnoreCase("feedback")) {
                    CAChatGeneral.processFeedbackMessage(appContext, recordID, messageJSON, messageTimestamp, broadCastType);
                }
            }
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            // Only non-empty text that does not start with '{' is handled as plain text. With a
            // "title" key it goes to the mixpanel processor, otherwise to the regular one with the
            // raw text. messageJSON may be null or only partly built at this point.
            String message = extras.getString("message");
            if (extras.containsKey("title")) {
                if (message != null && message.length() > 0 && message.charAt(0) != '{') {
                    CAChatGeneral.processMixPanelMessage(appContext, extras, recordID, message, "", messageTimestamp, true, messageJSON);
                } else {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            } else {
                if (message != null && message.length() > 0 && message.charAt(0) != '{') {
                    CAChatGeneral.processRegularMessage(appContext, recordID, message, "", messageTimestamp, true, null, null, null, false, "", messageJSON,deeplink);
                } else {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                t.printStackTrace();
            }
        }
    }
}
