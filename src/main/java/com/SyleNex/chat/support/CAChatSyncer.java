/*
 * Shows the support chat and pulls the user's chat history from the server into a
 * CAChatMessageList on a background thread, adding only server records with no match already in
 * the list. syncChats starts a thread running ChatSyncTask. That task marks syncing as started,
 * checks the stored email and fetches the history. It then passes the JSON array to
 * mergeServerChats, which compares each record with isSameMessage and builds new messages through
 * addChatMessage. Whatever the outcome, the task ends in finishedChatSync, which clears the shared
 * static flag and posts ChatRefreshTask to the main thread.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.database.entity.UserEarning;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatRefreshTask;
import unnamed.CommonHelpers;

public final class CAChatSyncer {
    /**
     * Shared static flag. It is set by startedChatSync and cleared by finishedChatSync, and it is
     * read through isSyncingChats. syncChats itself never checks it before starting a new thread.
     */
    public static boolean syncing = false;

    /**
     * Tells whether the chat history can be treated as already synced. This is true if the app has
     * been updated since it was installed, if the HAVE_SYNCED_CHATS preference is set, or if the
     * user id equals one of two fixed account addresses.
     */
    public static boolean haveSyncedChats(Context context) {
        String currentUserEmail = UserEarning.getUserId(context);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = pInfo.firstInstallTime;
            long latestUpdateTime = pInfo.lastUpdateTime;
            // An app that has been updated at least once has a lastUpdateTime later than its
            // firstInstallTime. A fresh install has the two equal, so the update test alone fails
            // and the preference or account tests decide.
            if (latestUpdateTime > firstInstallTime || Preferences.get(context, "HAVE_SYNCED_CHATS", false) || currentUserEmail.equals("owner@mail.example") || currentUserEmail.equals("contact@company.example")) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // Reached only when the package lookup throws. The same tests run here without the install
        // and update comparison.
        if (Preferences.get(context, "HAVE_SYNCED_CHATS", false) || currentUserEmail.equals("owner@mail.example") || currentUserEmail.equals("contact@company.example")) {
            return true;
        }
        return false;
    }

    /**
     * Converts one server chat record into a CAChatMessage and appends it to caChatMessages. Only
     * three message_type values are handled: "regular", "question_choose_4" and "media-image". Any
     * other type is silently ignored. Missing required keys throw JSONException to the caller.
     */
    public static void addChatMessage(Context context, JSONObject eachChat, CAChatMessageList caChatMessages) throws JSONException {
        String messageType = eachChat.getString("message_type");
        Log.d("OldTeacherNUdges", "called from MAin - AdtoStore");
        if (messageType.equals("regular")) {
            String message = eachChat.getString("message");
            try {
                Log.d("OldTeacherNUdges", "1: " + message);
                message = CAChatGeneral.replaceVariableWithString(context, message);
                Log.d("OldTeacherNUdges", "2: " + message);
            } catch (Exception e) {
                Log.d("OldTeacherNUdges", "CTCAH");
                CAUtility.printStackTrace(e);
            }
            String msgTask = "";
            if (eachChat.has("task")) {
                msgTask = eachChat.getString("task");
            }
            // A message counts as from the other person unless the sender matches the fixed
            // support address, compared case-insensitively.
            boolean isMessageFromOtherPerson = !eachChat.getString("sender_email_id").equalsIgnoreCase("contact@company.example");
            String creationTimeString = eachChat.getString("created_at");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long creationTime;
            try {
                // A created_at value that does not match the pattern falls back to time 0 instead
                // of dropping the message. Every branch below does the same.
                creationTime = dateFormat.parse(creationTimeString).getTime();
            } catch (ParseException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                creationTime = 0L;
            }
            CAChatMessage regularMsg = new CAChatMessage(message, msgTask, isMessageFromOtherPerson, creationTime, true, false, "");
            String msgChatId = eachChat.optString("message_category", "regular");
            // With no category fields, the message goes to the "regular" category under the
            // localized teacher name.
            String msgChatName = eachChat.optString("category_name", CAApplication.getApplication().getResources().getString(R.string.english_teacher));
            regularMsg.setMsgCategory(msgChatId);
            regularMsg.setCategoryName(msgChatName);
            Log.d("OldTeacherNUdges", "regularMsg is " + regularMsg);
            String msg = regularMsg.getMessage();
            Log.d("OldTeacherNUdges", "msg is " + msg);
            // The message is added only if no variables remain after substitution. If
            // replaceVariableWithString threw above, the raw text is checked and may be skipped.
            if(!CAChatGeneral.isMessageContainsValriables(msg))
                caChatMessages.add(regularMsg);
        } else if (messageType.equals("question_choose_4")) {
            CAChatMessage chooseQuestionMsgList[] = new CAChatMessage[1];
            String message = eachChat.getString("message");
            String msgTask = "";
            if (eachChat.has("task")) {
                msgTask = eachChat.getString("task");
            }
            boolean isMessageFromOtherPerson = !eachChat.getString("sender_email_id").equalsIgnoreCase("contact@company.example");
            String creationTimeString = eachChat.getString("created_at");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long creationTime;
            try {
                creationTime = dateFormat.parse(creationTimeString).getTime();
            } catch (ParseException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                creationTime = 0L;
            }
            String question = eachChat.getString("question");
            String options = eachChat.getString("options");
            // Options arrive as one bracketed string. For example, "[cat, dog, cow, hen]" keeps
            // the text between the first '[' and the last ']', splits it on commas, and the loop
            // trims each part, giving {"cat","dog","cow","hen"}.
            String[] optionsArr = options.substring(options.indexOf("[")+1, options.lastIndexOf("]")).split(",");
            for (int i = 0; i < optionsArr.length; i++) {
                optionsArr[i] = optionsArr[i].trim();
            }
            int correctIndex = eachChat.getInt("correct_index");

            JSONArray chatResponse = eachChat.getJSONArray("responses");
            // selectedIndex ends up either correctIndex or this sentinel, so a wrong answer is not
            // recorded. A non-numeric quiz_answer throws NumberFormatException, which
            // mergeServerChats catches, skipping the record.
            int selectedIndex = -159;  //To denote that no matching answer was found
            for (int i = 0; i < chatResponse.length(); i++) {
                if (correctIndex == Integer.parseInt(chatResponse.getJSONObject(i).getString("quiz_answer").trim())) {
                    selectedIndex = correctIndex;
                    break;
                }
            }
            // The question and the media branch add a one-element array instead of a single
            // message, unlike the regular branch.
            CAChatMessage chooseQuestionMsg = new CAChatMessage(message, msgTask, "question_choose_4", question, optionsArr, correctIndex, isMessageFromOtherPerson, creationTime, true, selectedIndex, null, 0, null, null);
            chooseQuestionMsg.setMsgCategory("question_choose_4");
            chooseQuestionMsg.setCategoryName("Word of the day");
            chooseQuestionMsgList[0] = chooseQuestionMsg;
            caChatMessages.add(chooseQuestionMsgList);
        } else if (messageType.equals("media-image")) {
            CAChatMessage imageMessageList[] = new CAChatMessage[1];
            String message = eachChat.getString("message");
            String msgTask = "";
            if (eachChat.has("task")) {
                msgTask = eachChat.getString("task");
            }
            boolean isMessageFromOtherPerson = !eachChat.getString("sender_email_id").equalsIgnoreCase("contact@company.example");
            String creationTimeString = eachChat.getString("created_at");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long creationTime;
            try {
                creationTime = dateFormat.parse(creationTimeString).getTime();
            } catch (ParseException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                creationTime = 0L;
            }
            String imageJsonString = eachChat.getString("media_file_names");

            // Pulls the name and size out of a string shaped like [{name: "pic.jpg", size: 2048}].
            // The +7 skips past `name: "` to reach pic.jpg. The +9 skips past `", size: ` and the
            // text is read up to "}]", so the size is 2048. If a marker is missing, substring or
            // parseInt throws a RuntimeException, which mergeServerChats catches.
            int nameIndex = imageJsonString.indexOf("name: \"");
            int nameEndIndex = imageJsonString.indexOf("\", size: ");
            int sizeEndIndex = imageJsonString.indexOf("}]");
            String mediaLink = imageJsonString.substring(nameIndex+7, nameEndIndex);
            int mediaSize = Integer.parseInt(imageJsonString.substring(nameEndIndex+9, sizeEndIndex).trim());

            CAChatMessage imageMessage = new CAChatMessage(message, msgTask, "media-image", mediaLink, mediaSize, isMessageFromOtherPerson, creationTime, true);
            String msgImageId = eachChat.optString("message_category", "regular");
            String msgImageName = eachChat.optString("category_name", CAApplication.getApplication().getResources().getString(R.string.english_teacher));
            imageMessage.setMsgCategory(msgImageId);
            imageMessage.setCategoryName(msgImageName);

            imageMessageList[0] = imageMessage;
            caChatMessages.add(imageMessageList);
        }
    }

    public static boolean isSyncingChats() {
        return syncing;
    }

    public static void startedChatSync() {
        syncing = true;
    }

    public static void finishedChatSync() {
        syncing = false;
        // A Handler bound to the main looper, so ChatRefreshTask runs on the UI thread even though
        // this is called from the sync thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ChatRefreshTask());
    }

    /**
     * Work done on the thread started by syncChats. It fills the shared messages list in place.
     */
    public static class ChatSyncTask implements Runnable {
        public Context context;
        public CAChatMessageList messages;

        public ChatSyncTask(Context c, CAChatMessageList lst) {
            this.context = c;
            this.messages = lst;
        }

        @Override
        public void run() {
            Log.d("OldTeacherNUdges", "called from MAin - 4");
            startedChatSync();
            Log.d("OldTeacherNUdges", "called from MAin - 5");
            String defaultEmail = Preferences.get(context, "DEFAULT_EMAIL", "");
            // USER_EMAIL is used first, then DEFAULT_EMAIL, then an empty string.
            String userEmail = Preferences.get(context, "USER_EMAIL", defaultEmail);
            // An empty or malformed email ends the run before the try block. HAVE_SYNCED_CHATS is
            // therefore not set, so a later haveSyncedChats can still return false.
            if (userEmail == null || userEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                finishedChatSync();
                return;
            }
            Log.d("OldTeacherNUdges", "called from MAin - 6");
            ArrayList<CAServerParameter> parameters = new ArrayList<>();
            CommonHelpers.addTwoServerParameters("email", userEmail, parameters, "support", "true");
            try {
                // A blocking server call, which is why this runs off the main thread. A null
                // response skips the merge.
                String response = CAServerInterface.callPHPActionSync(context, "getChatHistoryOfUser", parameters);
                if (response == null) {
                    finishedChatSync();
                } else {
                    Log.d("OldTeacherNUdges", "called from MAin - 7: " + response);
                    JSONArray chatHistory = new JSONArray(response);
                    mergeServerChats(context, chatHistory, messages);
                }
            } catch (Throwable t) {
                Log.d("OldTeacherNUdges", "called from MAin - CATCH");
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            } finally {
                // This runs after success, after a null response and after any Throwable. Any
                // attempt that gets this far records the chats as synced, and finishedChatSync
                // runs here as well.
                Preferences.put(context, "HAVE_SYNCED_CHATS", true);
                finishedChatSync();
            }
        }
    }

    public static void syncChats(Context context, CAChatMessageList messages) {
        Log.d("OldTeacherNUdges", "called from MAin - 3");
        // Each call starts a new thread. Calls made while a sync is running are not blocked.
        new Thread(new ChatSyncTask(context, messages)).start();
    }

    /**
     * Decides whether a server record is already present as msgFromPhone. Records of type
     * "yt_question_choose_4" always match, so mergeServerChats never adds them. A type mismatch,
     * or a type other than the three handled ones, returns false.
     */
    public static boolean isSameMessage(JSONObject msgFromServer, CAChatMessage msgFromPhone) throws JSONException {
        String messageType = msgFromServer.getString("message_type");
        if ("yt_question_choose_4".equals(messageType)) {
            return true;
        }
        if (msgFromPhone.getMessageType().equals(messageType)) {
            if (messageType.equals("regular")) {
                String serverMessage = msgFromServer.getString("message");
                String substitutedMessage = serverMessage;
                try {
                    substitutedMessage = CAChatGeneral.replaceVariableWithString(CAApplication.getApplication(), serverMessage);
                } catch (Exception e) {
                    CAUtility.printStackTrace(e);
                }
                // A regular message matches, ignoring case, either the raw server text or the text
                // after variable substitution. Both forms count because addChatMessage stores the
                // substituted text.
                return msgFromPhone.getMessage().equalsIgnoreCase(serverMessage) || msgFromPhone.getMessage().equalsIgnoreCase(substitutedMessage);
            } else if (messageType.equals("question_choose_4")) {
                // A question matches only when the question text and correct index both agree and
                // every phone option appears among the server options. Extra server options do not
                // stop a match.
                if (msgFromPhone.getQuestion().equalsIgnoreCase(msgFromServer.getString("question")) && msgFromPhone.getCorrectIndex() == msgFromServer.getInt("correct_index")) {
                    String options = msgFromServer.getString("options");
                    String[] optionsArrFromServer = options.substring(options.indexOf("[")+1, options.lastIndexOf("]")).split(",");

                    String[] optionsArrFromPhone = msgFromPhone.getOptions();
                    for (int i = 0; i < optionsArrFromPhone.length; i++) {
                        boolean shouldContinue = true;
                        for (int j = 0; j < optionsArrFromServer.length; j++) {
                            if (optionsArrFromPhone[i].equalsIgnoreCase(optionsArrFromServer[j].trim())) {
                                shouldContinue = false;
                                break;
                            }
                        }
                        if (shouldContinue) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (messageType.equals("media-image")) {
                String imageJsonString = msgFromServer.getString("media_file_names");
                int nameIndex = imageJsonString.indexOf("name: \"");
                int nameEndIndex = imageJsonString.indexOf("\", size:");

                // An image matches when both the caption and the file name pulled from
                // media_file_names agree, ignoring case. The size is not compared.
                if (msgFromPhone.getMessage().equalsIgnoreCase(msgFromServer.getString("message")) && msgFromPhone.getMediaServerLink().equalsIgnoreCase(imageJsonString.substring(nameIndex+7, nameEndIndex))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Merges server records into messages, skipping any record that isSameMessage finds already in
     * the list. While this runs, the stored helpline rows for the current email are read, deleted
     * with their categories, and written back afterwards.
     */
    public static void mergeServerChats(Context context, JSONArray serverChats, CAChatMessageList messages) {
        Log.d("OldTeacherNUdges", "called from MAin - doSync: " + serverChats.length());
        // The email key comes from the application context, not the context argument. A missing
        // value falls back to "unknown".
        final String email = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        JSONArray chatsFromPhoneDatabase = null;
        // With an empty server array nothing is read or deleted, so the stored data stays
        // untouched.
        if (serverChats.length() > 0) {
            chatsFromPhoneDatabase = HelplineData.getAllMessages(email);
            //clearing stored messages and categories
            HelplineData.delete(email);
            HelplineCategory.delete(email);
        }
        for (int i = 0; i < serverChats.length(); i++) {
            try {
                JSONObject eachChat = serverChats.getJSONObject(i);
                Log.d("OldTeacherNUdges", "called from MAin - chat is " + eachChat);
                boolean hasMessage = false;
                // Messages added while this loop runs are compared too, so duplicate records in
                // the same server array are added only once.
                for (int j = 0; j < messages.size(); j++) {
                    CAChatMessage eachMessage = messages.getMessage(j);
                    if (isSameMessage(eachChat, eachMessage)) {
                        hasMessage = true;
                        break;
                    }
                }
                if (!hasMessage) {
                    addChatMessage(context, eachChat, messages);
                }
            } catch (JSONException | RuntimeException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
        // Only the rows read before deletion are written back. If that read returned null or
        // empty, the deleted data stays deleted.
        if (chatsFromPhoneDatabase != null && chatsFromPhoneDatabase.length() > 0) {
            //storing back the messages read before clearing
            HelplineData.storeAllChatMessages(chatsFromPhoneDatabase, email);
        }
    }

}
