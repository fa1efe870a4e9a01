/*
 * Receives Firebase Cloud Messaging events and turns each one into local work. A data message is
 * copied into a Bundle and sent to a receiver or job service chosen by its "type" field. A message
 * with no "type" is shown as a broadcast notification. When pending messages were dropped, a full
 * pull of notifications is queued instead. Student chat "session_start" messages make a blocking
 * server call that records in Preferences whether a session is active. A new token clears the
 * saved-on-server flag so that registration runs again through RegistrationBroadcast.
 */
package com.SyleNex.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.Forum.ForumNotificationService;
import com.SyleNex.chat.premium.CAChatPremiumMessageHandler;
import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.chat.support.PullNotificationService;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.Events;
import com.SyleNex.common.preferences.PreferenceService;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.referral.tracking.ReferralAcceptReceiver;
import com.SyleNex.user.progress.ProgressDataReceiver;
import com.SyleNex.zoom.CAChatTeacherMessageHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CAFirebaseMessagingService extends FirebaseMessagingService {
    public static final int VOICE_NOTIFICATION_ID = 240718;
    public static final String DEFAULT_CHANNEL = "Helpline";
    public static final String HOMEWORK_REMINDER = "Homework Reminder";
    public static final String OTHER_CHANNEL = "Other";

    /**
     * Asks the server synchronously whether a student chat session is active and mirrors the
     * answer into Preferences. It runs on the calling thread, so it must not be called from the
     * main thread. The argument is only logged and does not change the outcome. With no connection
     * the method returns at once and nothing is stored.
     */
    public final void checkActiveStudentChatSession(int isStudentChatSessionActive) {
        Log.d("SessionFinish", "inside gcm isStudentChatSessionActive: " + isStudentChatSessionActive);
        // Defaults to an empty JSON object, so if the request throws IOException the parsed
        // response has no "success" key and the stored state is left unchanged.
        String studentSessionActiveResponse = "{}";
        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            return;
        }

        ArrayList<CAServerParameter> requestParams = new ArrayList<>();
        String helloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
        requestParams.add(new CAServerParameter("helloCode", helloCode));
        requestParams.add(new CAServerParameter("student_chat", "true"));
        // "NA" is sent when no registration token has been saved yet.
        requestParams.add(new CAServerParameter("gcmId", Preferences.get(getApplicationContext(), "GCM_REG_ID", "NA")));
        try {
            studentSessionActiveResponse = CAServerInterface.callPHPActionSync(getApplicationContext(), "getActiveSessionIfAny", requestParams);
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
        }

        JSONObject responseObj = new JSONObject();
        try {
            responseObj = new JSONObject(studentSessionActiveResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SessionFinish", "responseObj is " + responseObj);
        JSONObject succObj;
        if (responseObj.has("success")) {
            try {
                succObj = responseObj.getJSONObject("success");
                Log.d("SessionFinish", "fcm succObj is " + succObj);
                // Only the exact string "true", in any letter case, counts as active. A missing
                // field gives "" through optString and falls into the inactive branch.
                if ("true".equalsIgnoreCase(succObj.optString("session_active"))) {
                    // Stores the whole success object, so readers of
                    // STUDENT_CHAT_SESSION_ACTIVE_DATA see every field the server returned,
                    // including session_active.
                    Preferences.put(getApplicationContext(), "STUDENT_CHAT_SESSION_ACTIVE_DATA", succObj.toString());
                    succObj.optString("startTime");
                    Log.d("Popup", "update 1Val  " + isStudentChatSessionActive);
                    Log.d("AceptSession", "Called 1 ");
                } else {
                    // Keeps the previously stored session data and only flips its session_active
                    // flag to false, also clearing the started flag. Starting from "{}", the
                    // stored value becomes {"session_active":false}.
                    JSONObject dataObj = new JSONObject(Preferences.get(getApplicationContext(), "STUDENT_CHAT_SESSION_ACTIVE_DATA", "{}"));
                    dataObj.put("session_active", false);
                    Preferences.put(getApplicationContext(), "IS_STUDENT_CHAT_SESSION_STARTED", false);
                    Preferences.put(getApplicationContext(), "STUDENT_CHAT_SESSION_ACTIVE_DATA", dataObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        try {
            CAUtility.event(getApplicationContext(),"HelplineDeletedMessages",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Queues a pull of every pending notification, marked by type "all", so that messages
            // Firebase discarded before delivery can be fetched from the server instead.
            Intent msgServiceInt = new Intent(getApplicationContext(), PullNotificationService.class);
            msgServiceInt.putExtra("type", "all");
            PullNotificationService.enqueueWork(CAFirebaseMessagingService.this, msgServiceInt);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyMessagingService", "onMessageReceived called");
        try {
            CAUtility.event(getApplicationContext(),"HelplineMessageReceived",null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(remoteMessage == null) {
            return;
        }
        // A notification-only message has an empty data map and is ignored after the received
        // event has been logged.
        Map<String, String> data = remoteMessage.getData();
        if(data != null  && data.size() > 0) {


            Log.i("MyMessagingService", "data = "+data);

            Set<Map.Entry<String,String>> dataSet = data.entrySet();
            Iterator<Map.Entry<String,String>> iterator = dataSet.iterator();
            Bundle bundle = new Bundle();
            while(iterator.hasNext()) {
                Map.Entry<String, String> dataEntry = iterator.next();
                // Flattens every data entry into string extras, so downstream handlers read fields
                // with getString and must parse numbers themselves.
                bundle.putString(dataEntry.getKey(),dataEntry.getValue());
            }

            final String type = bundle.getString("broadcast_type");
            try {
                FirebaseAnalytics firebaseAnalytics = Events.getFirebaseAnalyticsInstance();
                if(firebaseAnalytics != null) {
                    Bundle paramsCA = new Bundle();
                    String objID = bundle.getString("id");
                    // String.valueOf turns a missing id into the text "null" rather than leaving
                    // the parameter out.
                    paramsCA.putString("notifId", String.valueOf(objID));
                    paramsCA.putString("notificationType", type);
                    paramsCA.putString("notificationMode", "online");
                    firebaseAnalytics.logEvent("HelplineMessageReceived_ID", paramsCA);
                    Log.i("logTracker", "HelplineMessageReceived : "+objID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!bundle.isEmpty()){
                String msgType = null;
                if(bundle.containsKey("type")){
                    msgType = bundle.getString("type");
                    // Dispatch is by exact, case-sensitive match on "type", except
                    // "sessionReminder", which is compared ignoring case. Any message that has a
                    // "type" key, including types with empty branches, is never shown as a
                    // broadcast notification further down, because msgType is then non-null.
                    if ("DialogGameSendMessage".equals(msgType)) {
                    } else if("ReferralAccept".equals(msgType)){
                        Intent i = new Intent(CAFirebaseMessagingService.this, ReferralAcceptReceiver.class);
                        // Unlike the other branches, the whole bundle goes in as one nested extra
                        // under EXTRA_REPLY_KEY rather than as flattened extras.
                        i.putExtra("EXTRA_REPLY_KEY",bundle);
                        sendBroadcast(i);
                    }else if ("CoinsExchange".equals(msgType)) {

                    } else if ("SendUserData".equals(msgType)) {
                        Intent sendProgressDataIntent = new Intent(this, ProgressDataReceiver.class);
                        sendProgressDataIntent.putExtras(bundle);
                        sendBroadcast(sendProgressDataIntent);

                    } else if ("unlimited_article".equals(msgType) || "news".equals(msgType) || "article".equals(msgType)) {
                    } else if("pref_change".equals(msgType)){
                        Intent preferenceIntent = new Intent(this, PreferenceService.class);
                        // Preference updates and preference reads share one service and are told
                        // apart only by which extra key carries the bundle.
                        preferenceIntent.putExtra("com.SyleNex.extra.UPDATES", bundle);
                        PreferenceService.enqueueWork(CAFirebaseMessagingService.this,preferenceIntent);
                    } else if("pref_read".equals(msgType)){
                        Intent preferenceIntent = new Intent(this, PreferenceService.class);
                        preferenceIntent.putExtra("com.SyleNex.extra.READS", bundle);
                        PreferenceService.enqueueWork(CAFirebaseMessagingService.this,preferenceIntent);
                    } else if ("chat_premium".equals(msgType)) {
                        Intent chatPremiumMessageHandler = new Intent(this, CAChatPremiumMessageHandler.class);
                        // The ACTION extra tells the premium chat handler that this intent carries
                        // a server response; the message fields follow as flattened extras.
                        chatPremiumMessageHandler.putExtra("ACTION","SERVER_RESPONSE");
                        chatPremiumMessageHandler.putExtras(bundle);
                        CAChatPremiumMessageHandler.enqueueWork(CAFirebaseMessagingService.this, chatPremiumMessageHandler);
                    } else if ("friends".equals(msgType)) {

                    } else if ("test_data".equals(msgType)) {

                    } else if ("test_result".equals(msgType)) {

                    } else if ("forum_questions".equals(msgType)) {
                        ForumNotificationService.enqueueWork(this, new Intent(this, ForumNotificationService.class).putExtra(ForumNotificationService.EXTRA_DATA, bundle));
                    } else if ("chat_teacher_audio".equals(msgType)) {
                        Intent chatTeacherMessageHandler = new Intent(this, CAChatTeacherMessageHandler.class);
                        JSONObject dataObj = new JSONObject();

                        String data1 = bundle.getString("data");
                        try {
                            // If "data" is absent or not valid JSON, the exception is swallowed
                            // and an empty object "{}" is forwarded as data.
                            dataObj = new JSONObject(data1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        chatTeacherMessageHandler.putExtra("sub_type", "reply");
                        chatTeacherMessageHandler.putExtra("id", bundle.getString("id"));
                        // session_id arrives as a string and is forwarded as an int.
                        // Integer.valueOf throws if the field is missing or not a decimal number.
                        chatTeacherMessageHandler.putExtra("session_id", Integer.valueOf(bundle.getString("session_id")).intValue());
                        chatTeacherMessageHandler.putExtra("teacher_id", bundle.getString("teacher_id"));
                        chatTeacherMessageHandler.putExtra("teacher_email", bundle.getString("teacher_email"));
                        chatTeacherMessageHandler.putExtra("data", dataObj.toString());

                        CAChatTeacherMessageHandler.enqueueWork(getApplicationContext(), chatTeacherMessageHandler);
                    } else if (!"sessionReminder".equalsIgnoreCase(msgType) && !"hw_fetch".equals(msgType)) {
                        if ("student_chat".equals(msgType)) {
                            Log.d("StudentGCM", "Receive GCM Firebase message");
                            JSONObject studentChatDataObj = new JSONObject();
                            String data1;
                            String subType = bundle.getString("sub_type");
                            // sub_type is dereferenced directly, so a student_chat message is
                            // expected to always carry it.
                            if (subType.equals("session_start")) {
                                Log.d("StudentGCM", "Insde subType is session_start");
                                String studentImageVal = bundle.getString("student_image");
                                String studentNameVal = bundle.getString("student_name");
                                String sessionIdVal = bundle.getString("session_id");
                                int intSsesionIdVal = Integer.valueOf(sessionIdVal);
                                Log.d("StudentChatUpload", "session_id is " + intSsesionIdVal);

                                String studentHelloCode = bundle.getString("student_hellocode");
                                String myHelloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");

                                // Both branches refresh the active-session state from the server.
                                // The argument only marks in the log whether this device is the
                                // student named in the message (0) or not (1).
                                if (studentHelloCode.equals(myHelloCode)) {

                                    String learnerHellocodeVal = bundle.getString("learner_hellocode");
                                    String learnerImageVal = bundle.getString("learner_image");
                                    String learnerNameVal = bundle.getString("learner_name");

                                    checkActiveStudentChatSession(0);

                                } else {
                                    checkActiveStudentChatSession(1);
                                }
                            } else if (subType.equals("session_request")) {
                                Log.d("StudentGCM", "Insde subType is session_request");

                                Bundle studentChatBundle = new Bundle();
                                String learner_email = bundle.getString("learner_email");
                                String sessionIdVal = bundle.getString("session_id");
                                String priceVal = bundle.getString("price");
                                int intSsesionIdVal = Integer.valueOf(sessionIdVal);
                                Log.d("StudentChatUpload", " req session_id is " + intSsesionIdVal);
                                String learnerHellocodeVal = bundle.getString("learner_hellocode");

                                studentChatBundle.putString("learner_email", learner_email);
                                studentChatBundle.putInt("session_id", intSsesionIdVal);
                                studentChatBundle.putString("priceVal", priceVal);
                                studentChatBundle.putString("learner_hellocode", learnerHellocodeVal);
                            } else if (subType.equals("reply")) {
                                data1 = bundle.getString("data");

                                try {
                                    studentChatDataObj = new JSONObject(data1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d("StudentReply", "inside reply 2: " + studentChatDataObj);
                            } else if (subType.equals("session_decline")) {
                            }
                        }


                    }

                }
                // Copies mp_message into "message", presumably so the notification service finds
                // its text under the key it reads.
                if (bundle.containsKey("mp_message")) {
                    bundle.putString("message", bundle.getString("mp_message"));
                }
                // Broadcast notifications are on by default until the user preference is set to
                // false.
                boolean isBroadCastNotificationEnabled = Preferences.get(this, "IS_BROADCAST_NOTIFICATION_ENABLED", true);
                if (msgType == null && isBroadCastNotificationEnabled) {
                    // The intent has no component set here; CAChatNotificationService.enqueueWork
                    // is relied on to route it, and the full bundle travels under EXTRA_REPLY_KEY.
                    Intent chatNotificationIntent = new Intent();
                    chatNotificationIntent.putExtra("EXTRA_REPLY_KEY", bundle);
                    CAChatNotificationService.enqueueWork(this, chatNotificationIntent);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            // Without a connection the new token is ignored for now; registration is then left to
            // other triggers.
            if (CAUtility.isValidString(token) && CAUtility.isConnectedToInternet(getApplicationContext())) {
                Log.i("GCMTest", "onTokenRefresh to server token = " + token);

                String gcmRegSaved = Preferences.get(getApplicationContext(), "GCM_REG_ID", "");
                // Compares against the last saved token. Only a changed or first token clears
                // GCM_REG_SAVED_ON_CA and fires RegistrationBroadcast; the new token is not stored
                // in Preferences here.
                if (!CAUtility.isValidString(gcmRegSaved) || !gcmRegSaved.equals(token)) {
                    Preferences.remove(getApplicationContext(), "GCM_REG_SAVED_ON_CA");
                    sendBroadcast(new Intent(getApplicationContext(), RegistrationBroadcast.class).putExtra("CallFrom", "CAFirebaseInstanceIDService"));
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

}
