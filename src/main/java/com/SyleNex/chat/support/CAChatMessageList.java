/*
 * Holds one user's support-chat history in memory as CAChatMessage items mixed with synthetic
 * date-header items, read from HelplineData under the stored user email. Each constructor fetches
 * a JSON array, wraps it under the "messages" key and hands it to loadMessages, which adds a
 * header whenever the date label changes and records message ids in mMessageIds. When nothing is
 * stored, default question and answer messages may be built and saved; when loading throws, a
 * fallback chat is built instead. Later calls add, update and mark messages read in the list and
 * in HelplineData, and generateMessageId keeps new ids distinct from mMessageIds.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.helloenglish.kids.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class CAChatMessageList implements Serializable{
    public static final long serialVersionUID = 1L;
    public static final String MESSAGES_FILE_NAME = "question_reply_messages.json";
    public static final String KEY_MESSAGES = "messages";
    public static final String KEY_USER_ID = "user";
    public static final String KEY_FROM_LANGUAGE = "from";
    public static final String KEY_TO_LANGUAGE = "to";
    /**
     * Exclusive upper bound of the random id suffix: (int)(Math.random() * 100000) gives 0 to
     * 99999.
     */
    public static final long MESSAGE_ID_BASE = 100000;

    /**
     * Ids loaded or generated so far; generateMessageId checks candidates against it and
     * doesMessageWithIdExists reads it.
     */
    public ArrayList<String> mMessageIds;
    /**
     * Display list in which items with msgItemType "date" act as section headers, so indexes here
     * count headers as well as messages.
     */
    public ArrayList<CAChatMessage> mMessages;
    public Context mContext;
    public String mUserId;

    public String type;
    /**
     * Stays -1 unless loadMessages meets a message whose id equals messageId; the index then
     * counts header items too.
     */
    public int indexofSelectedId = -1;
    public String messageId = "";

    /**
     * With a null context the list stays empty and nothing is read, and mUserId stays null. A null
     * array from HelplineData leads to createDefaultChat(false), which saves nothing and returns
     * an empty "messages" array, so the list ends empty; any exception leads to createFallbackChat
     * instead.
     */
    public CAChatMessageList(Context context) {
        mContext = context;
        mMessageIds = new ArrayList<>();
        mMessages = new ArrayList<>();
        if(mContext == null) {
            return;
        }
        mUserId = Preferences.get(mContext, "USER_EMAIL", "unknown");
        JSONObject json = null;
        try {
            JSONArray messagesArray = HelplineData.getAllMessages(mUserId);
            if(messagesArray != null) {
                json = new JSONObject();
                json.put(KEY_MESSAGES, messagesArray);
            }
            if(json == null) {
                json = createDefaultChat(false);
            }
        } catch (Exception e) {
            json = createFallbackChat();
        }
        loadMessages(json);
    }


    /**
     * Loads only messages of the given type. The five listed types use the time-sorted query and
     * every other type the plain one. When nothing is stored, only "regular" gets the default
     * chat; any other type returns with an empty list. messageId picks the entry that
     * indexofSelectedId will point to.
     */
    public CAChatMessageList(Context context, String type, String messageId) {
        mContext = context;
        this.type = type;
        mMessageIds = new ArrayList<>();
        mMessages = new ArrayList<>();
        this.messageId = messageId;
        if(mContext == null) {
            return;
        }
        mUserId = Preferences.get(mContext, "USER_EMAIL", "unknown");
        JSONObject json = null;
        try {
            JSONArray messagesArray = null;

            if("regular".equalsIgnoreCase(type) || "question_choose_4".equalsIgnoreCase(type) || "thematic".equalsIgnoreCase(type) ||
                     "wod".equalsIgnoreCase(type) ||  "wod_example".equalsIgnoreCase(type) ){
                messagesArray = HelplineData.getMessagesByTypeSortByTime(type, mUserId);
            }else {
                messagesArray = HelplineData.getMessagesByType(type, mUserId);
            }

            if(messagesArray != null) {
                json = new JSONObject();
                json.put(KEY_MESSAGES, messagesArray);

            }
            Log.i("HelplineTesting", "type = " + type);
            Log.i("HelplineTesting", "json size = " + messagesArray);
            if(json == null) {
                if(!"regular".equalsIgnoreCase(type)) {
                    return;
                }
                json = createDefaultChat(true);
                Log.i("HelplineTesting", "json = " + json);
            }
        } catch (Exception e) {
            json = createFallbackChat();
        }
        loadMessages(json);
    }

    /**
     * Builds the default question and answer pair and passes it to saveAllMessages. The fourth
     * constructor argument is 0 here, while createDefaultChat passes the current time. In an
     * English default locale, or when the local language is unsupported, each string stands alone;
     * otherwise its English version follows in parentheses on a new line. After a JSON error,
     * jsonArray is still the empty array, and that empty array is what gets saved.
     */
    public final JSONObject createFallbackChat() {
        JSONArray jsonArray = new JSONArray();
        // Used when reading the messages failed: create the default messages
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put(KEY_MESSAGES, new JSONArray());
            messageObject.put(KEY_USER_ID, mUserId);


            // Messages array
            JSONArray messages = new JSONArray();
            // Without a context there are no resources, so the empty chat is returned before
            // anything is saved.
            if(mContext == null) {
                return messageObject;
            }
            Resources resources = mContext.getResources();
            String time = "";

            // Each call also records the new id in mMessageIds, so the question and answer get
            // different ids.
            String messageId = generateMessageId();
            String message = resources.getString(R.string.default_support_chat_question);
            if(Locale.getDefault().toString().startsWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                // No translation needed
            } else {
                message = message + "\n(" + resources.getString(R.string.default_support_chat_question_english_str) + ")";
            }
            CAChatMessage questionMessage = new CAChatMessage(message, time, true, 0, true, false, "");
            questionMessage.setMessageId(messageId);
            messages.put(questionMessage.getJSONFormat());

            messageId = generateMessageId();
            message = resources.getString(R.string.default_support_chat_answer);
            if(Locale.getDefault().toString().startsWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                // No translation needed
            } else {
                message = message + "\n(" + resources.getString(R.string.default_support_chat_answer_english_str) + ")";
            }
            CAChatMessage answerMessage = new CAChatMessage(message, time, false, 0, true, false, "");
            answerMessage.setMessageId(messageId);
            messages.put(answerMessage.getJSONFormat());

            messageObject.put(KEY_MESSAGES, messages);

            // The saved array holds the bare messages, as createDefaultChat saves them.
            jsonArray = messages;
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        try {
            saveAllMessages(jsonArray);
        } catch (FileNotFoundException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (IOException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return messageObject;
    }

    /**
     * Only when isUnread is true is the default pair built, stamped with the current time and
     * saved. With false, the result holds just the user id and an empty "messages" array. JSON and
     * I/O errors are printed only in debug mode, so the caller still gets the object.
     */
    public final JSONObject createDefaultChat(boolean isUnread) {
        // If there are no messages, create the default messages when asked to
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put(KEY_MESSAGES, new JSONArray());
            messageObject.put(KEY_USER_ID, mUserId);


            // Messages array
            JSONArray messages = new JSONArray();
            if(mContext == null) {
                return messageObject;
            }
            Resources resources = mContext.getResources();
            if(isUnread) {
                String time = "";

                String messageId = generateMessageId();
                String message = resources.getString(R.string.default_support_chat_question);
                if (Locale.getDefault().toString().startsWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                    // No translation needed
                } else {
                    message = message + "\n(" + resources.getString(R.string.default_support_chat_question_english_str) + ")";
                }
                CAChatMessage questionMessage = new CAChatMessage(message, time, true, System.currentTimeMillis(), true, false, "");
                questionMessage.setMessageId(messageId);
                messages.put(questionMessage.getJSONFormat());

                messageId = generateMessageId();
                message = resources.getString(R.string.default_support_chat_answer);
                if (Locale.getDefault().toString().startsWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                    // No translation needed
                } else {
                    message = message + "\n(" + resources.getString(R.string.default_support_chat_answer_english_str) + ")";
                }
                CAChatMessage answerMessage = new CAChatMessage(message, time, false, System.currentTimeMillis(), true, false, "");
                answerMessage.setMessageId(messageId);
                messages.put(answerMessage.getJSONFormat());

                // Store in the local database
                saveAllMessages(messages);
                messageObject.put(KEY_MESSAGES, messages);
            }
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (FileNotFoundException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (IOException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return messageObject;
    }

    /**
     * Ids take the form "<current millis>_<random int 0..99999>". On a clash, up to 10 more
     * candidates are tried. Those candidates append the raw double product instead of an int. If
     * every try clashes the method returns null, and otherwise the id is added to mMessageIds
     * before being returned.
     */
    public final String generateMessageId() {
        String messageId = Calendar.getInstance().getTime().getTime()+"_" + (int)(Math.random() * MESSAGE_ID_BASE);
        int retrial = 10;
        while(mMessageIds.contains(messageId) && (retrial-- > 0)) {
            messageId = Calendar.getInstance().getTime().getTime()+"_" + Math.random() * 100000.0;
        }
        if(mMessageIds.contains(messageId)) {
            return null;
        }
        mMessageIds.add(messageId);
        return messageId;
    }

    /**
     * Falls back to the application context when none was set; the rows themselves are keyed by
     * mUserId, not by the context.
     */
    public final void saveAllMessages(JSONArray messages) throws IOException {
        if(mContext == null) {
            mContext = CAApplication.getApplication();
        }

        Log.i("HelplineTesting", "jsons = " + messages);

        HelplineData.storeAllChatMessages(messages, mUserId);
    }


    /**
     * Turns the JSON array into list items in array order, marking each message read in its JSON
     * before wrapping it. A header item is inserted whenever a message's date label differs from
     * the previous one. For example, two messages from today and one from an older day give [Today
     * header, m1, m2, date header, m3]; selecting m3 sets indexofSelectedId to 4. JSON errors stop
     * the loop and keep the items added so far.
     */
    public final void loadMessages(JSONObject json) {
        String lastDate = "";
        try {
            JSONArray localMessages = json.getJSONArray(KEY_MESSAGES);
            for(int day=0;day<localMessages.length();day++) {
                JSONObject localMessage = localMessages.getJSONObject(day);
                // Mark all loaded messages as read
                localMessage.put("is_read", true);
                CAChatMessage courseMessage = new CAChatMessage(localMessage);
                String dateLabel = formatDateLabel(courseMessage.mTime);
                // The header check runs before the id filter below, so a header can be added even
                // when the message after it is skipped.
                if(!lastDate.equalsIgnoreCase(dateLabel)) {
                    // Add a custom message to show date header
                    CAChatMessage temp = new CAChatMessage("", "", true, System.currentTimeMillis(), true, false, "");
                    temp.msgItemType = "date";
                    temp.setMessage(dateLabel);
                    temp.dateTag = dateLabel;
                    mMessages.add(temp);
                    lastDate = dateLabel;
                }


                // Messages whose id equals one of these seven fixed ids are left out of both
                // mMessages and mMessageIds.
                if(!courseMessage.getMessageId().equalsIgnoreCase("1264035041") && !courseMessage.getMessageId().equalsIgnoreCase("1894034862") && !courseMessage.getMessageId().equalsIgnoreCase("1344034801")
                        && !courseMessage.getMessageId().equalsIgnoreCase("1844034621") && !courseMessage.getMessageId().equalsIgnoreCase("1874034561") && !courseMessage.getMessageId().equalsIgnoreCase("1064034321")
                        && !courseMessage.getMessageId().equalsIgnoreCase("1734034201")) {
                    if (courseMessage.getMessageId() != null) {
                        mMessageIds.add(courseMessage.getMessageId());
                    }

                    // Each message carries the label of the header above it, which lets the view
                    // group items by date.
                    courseMessage.dateTag = lastDate;
                    mMessages.add(courseMessage);
                    if (messageId != null && messageId.equalsIgnoreCase(courseMessage.getMessageId())) {
                        indexofSelectedId = mMessages.size() - 1;
                    }
                }
            }
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }


    /**
     * Returns the app's "today" string for times strictly between today's 00:00 and tomorrow's
     * 00:00, and "YESTERDAY" for the day before. Any other time is formatted with the US pattern
     * "MMM dd, yyyy". The JVM default locale is switched to US while the calendars are built and
     * restored before returning.
     */
    public final String formatDateLabel(long timeInMillis) {
        String dateLabel="";
        Locale savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timeInMillis);

        java.util.Calendar todayStart = java.util.Calendar.getInstance();
        // HOUR and HOUR_OF_DAY are both zeroed to reach midnight; milliseconds keep their current
        // value.
        todayStart.set(Calendar.HOUR, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);

        java.util.Calendar todayEnd = java.util.Calendar.getInstance();
        todayEnd.add(Calendar.DATE, 1);
        todayEnd.set(Calendar.HOUR, 0);
        todayEnd.set(Calendar.SECOND, 0);
        todayEnd.set(Calendar.MINUTE, 0);
        todayEnd.set(Calendar.HOUR_OF_DAY, 0);

        // Today - from today 00:00 to tomorrow 00:00
        if(timeCalendar.after(todayStart) && timeCalendar.before(todayEnd)) {
            dateLabel = CAApplication.getApplication().getResources().getString(R.string.today);
        } else {
            java.util.Calendar yesterdayStart = java.util.Calendar.getInstance();
            yesterdayStart.add(Calendar.DATE, -1);
            yesterdayStart.set(Calendar.HOUR, 0);
            yesterdayStart.set(Calendar.SECOND, 0);
            yesterdayStart.set(Calendar.MINUTE, 0);
            yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);

            // Yesterday - from yesterday 00:00 to today 00:00
            if(timeCalendar.after(yesterdayStart) && timeCalendar.before(todayStart)) {
                dateLabel = "YESTERDAY";
            } else {
                Date date = new Date();
                date.setTime(timeInMillis);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                dateLabel = simpleDateFormat.format(date);
            }
        }
        Locale.setDefault(savedLocale);
        return dateLabel;
    }

    /**
     * Marks the user's rows read in storage only; the in-memory items keep their current state.
     */
    public void setAllMessagesRead() {
        HelplineData.updateMessageStatusRead(mUserId);
    }

    /**
     * Each message gets a generated id if it has none, is appended to the list and is stored on
     * its own under the email read from preferences at call time. Before the first message goes
     * into an empty list, a Today header is added; in a supported non-English locale it shows the
     * local and English strings on two lines.
     */
    public void add(CAChatMessage... messages) {
        String userId = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        for(int i = 0; i < messages.length; i++) {
            if(messages[i].getMessageId() == null) {
                String messageId = generateMessageId();
                messages[i].setMessageId(messageId);
            }
            if(mMessages != null && mMessages.size() == 0) {
                CAChatMessage temp = new CAChatMessage("", "", true, System.currentTimeMillis(), true, false, "");
                temp.msgItemType = "date";
                if(CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()){
                    temp.setMessage(CAApplication.getApplication().getResources().getString(R.string.today));
                } else {
                    String todayMsg = CAUtility.getAppString(R.string.today) + "\n" + CAUtility.getAppString(R.string.today_english_str);
                    temp.setMessage(todayMsg);
                }
                mMessages.add(temp);
            }
            mMessages.add(messages[i]);
            HelplineData.storeChatMessage(messages[i].getJSONFormat(), userId);
        }
    }

    /**
     * Assigns an id if missing and stores the message without adding it to the display list, so it
     * appears only after a later load.
     */
    public void addtoDataBaseOnly(final CAChatMessage message){
        if(message.getMessageId() == null) {
            String messageId = generateMessageId();
            message.setMessageId(messageId);
        }

        String userId=Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        HelplineData.storeChatMessage(message.getJSONFormat(), userId);
    }




    public boolean contains(CAChatMessage message) {
        return mMessages.contains(message);
    }

    public CAChatMessage getMessage(int index) {
        return mMessages.get(index);
    }

    public ArrayList<CAChatMessage> getUnreadMessages() {
        ArrayList<CAChatMessage> unreadMessages = new ArrayList<>();
        for(CAChatMessage message : mMessages) {
            if(message.isUnread()) {
                unreadMessages.add(message);
            }
        }
        return unreadMessages;
    }

    public int size() {
        return mMessages.size();
    }

    /**
     * Storage is written first. The list is then searched from the end for a case-insensitive id
     * match, and that entry is replaced by the new object, which first takes over the old item's
     * mTime. If no entry matches, only storage changes.
     */
    public void updateMessage(CAChatMessage message) {
        String userId=Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        HelplineData.updateChatMessage(message.getJSONFormat(), userId);
        for(int i = mMessages.size()-1; i >= 0; i--) {
            CAChatMessage temp = mMessages.get(i);
            if(temp != null && temp.getMessageId() != null && temp.getMessageId().equalsIgnoreCase(message.getMessageId())) {
                // Found a match, replace
                message.mTime = temp.mTime;
                mMessages.set(i, message);
                break;
            }
        }
    }

    /**
     * Only messages that indexOf finds in the list (by CAChatMessage equality) are replaced and
     * written to storage; the rest are ignored.
     */
    public void updateMessages(CAChatMessage... messages) {
        String userId = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        for(int i = 0; i < messages.length; i++) {
            int indexOf = mMessages.indexOf(messages[i]);
            if(indexOf > -1) {
                mMessages.set(indexOf, messages[i]);
                HelplineData.updateChatMessage(messages[i].getJSONFormat(), userId);
            }
        }
    }


    //update complete chat data to read.
    public void setAllMessagesRead(String msgId) {
        // Marks the user's rows for msgId read, then updates the category's unread count. The list
        // refresh broadcast goes out only when at least one category row changed.
        int rowupdate = HelplineData.updateMessageStatusRead(mUserId, msgId);
        int updateRow = HelplineCategory.updateUnReadCount(mUserId,msgId);
        Log.i("HelplineTesting", "rowupdate = " + rowupdate);
        Log.i("HelplineTesting", "updateRow = " + updateRow);
        if(updateRow > 0) {
            CommonHelpers.sendBroadcastAction("com.helpline.list.refresh", LocalBroadcastManager.getInstance(mContext));
        }


    }

    public int indexOfId() {
        return indexofSelectedId;
    }

    /**
     * Covers ids that were loaded or generated; ids of the seven skipped messages are not
     * included.
     */
    public boolean doesMessageWithIdExists(String messageId) {
        return mMessageIds.contains(messageId);
    }

    /**
     * Changes only the first message whose id matches exactly (case-sensitive, unlike
     * updateMessage). It sets the new text and replaceTimestamp in place, then persists the change
     * through updateMessages.
     */
    public void setReplaceTimestamp(String messageId, long replaceTimestamp, String message) {
        for(int i = 0; i < mMessages.size(); i++) {
            if(mMessages.get(i).getMessageId().equals(messageId)) {
                // Found message with matching id

                mMessages.get(i).replaceTimestamp = replaceTimestamp;
                mMessages.get(i).mMessage = message;
                updateMessages(mMessages.get(i));

                break;
            }
        }
    }

    /**
     * Returns -1 when the list is null or no id matches; otherwise returns the stored
     * replaceTimestamp of the first match.
     */
    public Long getReplaceTimestamp(String messageId) {
        if(mMessages == null) {
            return -1L;
        }
        for(int i = 0; i < mMessages.size(); i++) {
            if(mMessages.get(i).getMessageId().equals(messageId)) {
                // Found message with matching id
                return mMessages.get(i).replaceTimestamp;
            }
        }

        return -1L;
    }
}
