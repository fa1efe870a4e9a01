/*
 * Sends a daily revision reminder for the current kid and skips the run once a reminder has been
 * recorded for today's date. Runs started by a job before 18:00 reschedule themselves for about
 * 18:00 and stop. Otherwise it applies the saved app language and ranks the kid's words. It then
 * picks a notification title, message and chat body from string resources by the word and letter
 * counts and a random variant, optionally adding an English copy from buildRevisionMessage, and
 * queues the payload on CAChatNotificationService. Finally it saves today's date, schedules the
 * next run 24 hours later and releases the wake lock.
 */
package com.SyleNex.settings.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Sends the daily revision reminder for the current kid.
 */
public class HomeWorkNudgeService extends WakefulBroadcastReceiver {
    /**
     * Set from the isFromJob extra in onReceive, and only when the intent is non-null; it decides
     * whether the before-18:00 deferral applies.
     */
    public boolean fromJob;
    public static final int NOTIFICATION_ID = 438976428;

    public HomeWorkNudgeService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        String dateCurrent = CAUtility.getFormattedDate(currentDate.getTime());
        // Holds the formatted date written at the end of a sending run, or "-1" when nothing has
        // been saved.
        String dateSaved = Preferences.get(context, "NINE_PM_SAVED_DATE", "-1");
        if(intent != null){
            fromJob = intent.getBooleanExtra("isFromJob", false);
        }
        if(CAUtility.isDebugModeOn){
            Log.i("CAJobDispatcherService", "dateCurrent = " + dateCurrent + " dateSaved = " + dateSaved);
        }
        // A match means today's reminder was already sent, so nothing is sent and nothing is
        // rescheduled.
        if(dateSaved.equalsIgnoreCase(dateCurrent)){
            return;
        }

        if(fromJob){
            try {
                String currentTime = CAUtility.getFormattedTime(Calendar.getInstance().getTime().getTime());
                // The time string is split on either '-' or ':' and only the first part is read as
                // the hour; for example "14:05" gives ["14", "05"] and an hour of 14.
                String[] timeValues = currentTime.split("-|\\:");
                if(timeValues.length >= 2){
                    Log.i("PullService", "isNineNotification timeValues[0] = " + timeValues[0] + " timeValues[1] = " + timeValues[1]);
                    if(CAUtility.isValidString(timeValues[0])){
                        int currentTimeInHours = Integer.valueOf(timeValues[0]);
                        // before 18:00 the reminder is postponed until then
                        if(currentTimeInHours < 18){
                            // Minutes are ignored, so at hour 14 the delay is (18 - 14) * 3600 =
                            // 14400, whether the time is 14:05 or 14:50.
                            int timeNeededForNinePmJob = (18 - currentTimeInHours) * 60 * 60;
                            try {
                                CAJobDispatcherService.scheduleJob(context, "ninePmJobScheduler", false,false, true, timeNeededForNinePmJob, timeNeededForNinePmJob);
                                // Returns only when scheduling succeeded; if scheduleJob throws,
                                // control falls through and the reminder is sent right away.
                                return;
                            } catch (Exception e) {
                                if(CAUtility.isDebugModeOn){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn){
                    e.printStackTrace();
                }
            }
        }
        // Locale changes go through the application object, before any strings are read below; an
        // empty preference leaves the locale as it is.
        CAApplication application = CAApplication.getApplication();
        String languageCode = Preferences.get(application, "KIDS_APP_LANGUAGE", "");
        if(!languageCode.equalsIgnoreCase("")) {
            // "en-US" splits into two parts and gives Locale("en", "US"); three parts become
            // language, country and variant, and any other count passes the whole code as the
            // language.
            String[] codes = languageCode.split("-");
            if(codes.length == 3) {
                application.changeLocale(new Locale(codes[0], codes[1], codes[2]));
            } else if(codes.length == 2) {
                application.changeLocale(new Locale(codes[0], codes[1]));
            } else {
                application.changeLocale(new Locale(languageCode));
            }
        }

        ArrayList<HashMap<String, String>> words = CAUtility.getKidsWordListSortedByProbability(context);
        JSONObject currentStudentInfo = CAUtility.getCurrentKidInfo(context);
        // Without kid info the method returns before saving the date, so a later run on the same
        // day can still send.
        if(currentStudentInfo == null) {
            return;
        }
        // This default message, or the start-learning text for an empty list, is what remains if
        // reading the kid's JSON fails below.
        String message = CAUtility.getAppString(R.string.revise_now);
        if(words.size() == 0) {
            message = CAUtility.getAppString(R.string.start_learning_new_words);
        }
        String userName = Preferences.get(context, "USER_FIRSTNAME", "user");
        String his = CAUtility.getAppString(R.string.his);
        String he = CAUtility.getAppString(R.string.he);
        String title = "Revision exercises";
        // text of the chat message; the notification itself shows title and message
        String body = message;
        try {
            // getString throws JSONException when a key is missing; the catch then keeps the
            // title, message and body set so far.
            String gender = currentStudentInfo.getString("gender");
            String name = currentStudentInfo.getString("name").toUpperCase();
            if(gender.equalsIgnoreCase("girl")) {
                his = CAUtility.getAppString(R.string.her);
                he = CAUtility.getAppString(R.string.she);
            }
            int letterCount = 0, wordCount = 0;
            // Only the first five entries of the ranked list are counted; type "word" counts as a
            // word and any other type as a letter, so [word, letter, word, word, letter] gives
            // wordCount 3 and letterCount 2.
            for(int i = 0; i < Math.min(5, words.size()); i++) {
                HashMap<String, String> wordDetail = words.get(i);
                if(wordDetail.get("type").equalsIgnoreCase("word")) {
                    wordCount++;
                } else {
                    letterCount++;
                }
            }
            // This is zero only when the list is empty; otherwise letterCount + wordCount equals
            // it, so one of the three body branches below always matches.
            int wordCountLimit = Math.min(5, words.size());
            if(wordCountLimit == 0) {
                // The count in this title is the literal 5, not a list size.
                title = String.format(Locale.US, context.getResources().getString(R.string.new_words_for_kis_start_learning), "" + 5 + "", name);
                body = String.format(Locale.US, context.getResources().getString(R.string.five_word_kid_should_revise), userName, currentStudentInfo.getString("name").toUpperCase());

                message = String.format(Locale.US, context.getResources().getString(R.string.build_vocabulary), name);
            } else {
                if (letterCount > 0 && wordCount > 0) {
                    body = String.format(Locale.US, context.getResources().getString(R.string.words_and_letters_kid_should_revise), userName, name, letterCount + "", wordCount + "", his, he);
                } else if (letterCount > 0) {
                    body = String.format(Locale.US, context.getResources().getString(R.string.letters_kid_should_revise), userName, name, letterCount + "", his, he);
                } else if (wordCount > 0) {
                    body = String.format(Locale.US, context.getResources().getString(R.string.words_kid_should_revise), userName, name, wordCount + "", his, he);
                }

                // r lies in [1,4), so the cast gives 1, 2 or 3 with about equal odds, and each
                // value selects one title and message style.
                double r = 1 + Math.random() * 3;
                int random = (int) r;
                if(random == 1) {
                    title = String.format(Locale.US, context.getResources().getString(R.string.revision_exercise), name);
                    if(letterCount > 0 && wordCount > 0) {
                        // When both kinds are present, the total of the top entries
                        // (wordCountLimit) is shown, not either count alone.
                        message = String.format(Locale.US, context.getResources().getString(R.string.letters_words_to_review), wordCountLimit + "", name);
                    } else if(letterCount > 0) {
                        message = String.format(Locale.US, context.getResources().getString(R.string.letters_to_review), letterCount + "", name);
                    } else if(wordCount > 0) {
                        message = String.format(Locale.US, context.getResources().getString(R.string.words_to_review), wordCount + "", name);
                    }
                } else if(random == 2) {
                    if(letterCount > 0 && wordCount > 0) {
                        title = String.format(Locale.US, context.getResources().getString(R.string.letters_words_likely_forget), wordCountLimit + "", name);
                    } else if(letterCount > 0) {
                        title = String.format(Locale.US, context.getResources().getString(R.string.letters_likely_forget), letterCount + "", name);
                    } else if(wordCount > 0) {
                        title = String.format(Locale.US, context.getResources().getString(R.string.words_likely_forget), wordCount + "", name);
                    }

                    // This style sets only the count-based title and pairs it with the plain
                    // revise-now message.
                    message = context.getResources().getString(R.string.revise_now);
                } else {
                    title = String.format(Locale.US, context.getResources().getString(R.string.smart_revision), name);
                    message = String.format(Locale.US, context.getResources().getString(R.string.letters_words_that_kid_likely_forget), name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String chatMessage = body;
        // For a locale that does not start with "en" whose default language is supported, a blank
        // line and the English text from buildRevisionMessage follow the localized body.
        if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            chatMessage = CommonHelpers.builderOf(body, "\n\n").append(buildRevisionMessage(words, context, currentStudentInfo)).toString();
        }

        // Appends a line in the chat's URL and LINK markup after the message text.
        chatMessage = CommonHelpers.joinStrings(chatMessage, "\n{URL:http://learnapp.example/revise;LINK:click here}");
        System.out.println("devlog message:" + chatMessage);
        String recommendationTitle = context.getResources().getString(R.string.how_we_recommend_revision);
        if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            // The recommendation heading gets the same English addition under the same locale
            // condition.
            recommendationTitle = CommonHelpers.builderOf(recommendationTitle, "\n\n").append(context.getResources().getString(R.string.how_we_recommend_revision_english_str)).toString();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("id", Calendar.getInstance().getTimeInMillis()+"");
            JSONObject object = new JSONObject();
            // The chat text and the recommendation heading are concatenated directly, so any
            // separator between them must come from the strings themselves.
            object.put("msg", chatMessage + recommendationTitle);
            object.put("task", "");
            object.put("t", "regular");
            object.put("nt", title);
            object.put("nm", message);
            object.put("ct", "revise");
            object.put("cn", "Revision reminder");
            bundle.putString("message", object.toString());
            bundle.putBoolean("offline", true);
            // Uses the same broadcast_type and offline flag as the activities-unlocked nudge.
            bundle.putString("broadcast_type", "sundayNotification");
            Intent intent1 = new Intent().putExtra("EXTRA_REPLY_KEY", bundle);
            CAChatNotificationService.enqueueWork(context, intent1);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
        FirebaseAnalytics.getInstance(context);
        // The date is saved even when queuing the payload threw, because that exception is caught
        // above.
        Preferences.put(context, "NINE_PM_SAVED_DATE", dateCurrent);

        try {
            // The next run is requested 24 * 60 * 60 = 86400 later, with the same value for both
            // bounds.
            CAJobDispatcherService.scheduleJob(context, "ninePmJobScheduler", true, false, true, 24 * 60 * 60, 24 * 60 * 60);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
        completeWakefulIntent(intent);
    }

    public HomeWorkNudgeService(Context context) {
    }

    public void resetNudge(){

    }

    /**
     * Returns the English counterpart of the chat body, using the _english_str resources for the
     * text and pronouns. Counting and branch selection work as in onReceive. Only engMessage is
     * returned; if the kid's JSON lacks a key, it stays the revise-now or start-learning default.
     */
    public final String buildRevisionMessage(ArrayList<HashMap<String, String>> words, Context context, JSONObject currentStudentInfo) {
        String engMessage = CAUtility.getAppString(R.string.revise_now);
        if(words.size() == 0) {
            engMessage = CAUtility.getAppString(R.string.start_learning_new_words);
        }
        String userName = Preferences.get(context, "USER_FIRSTNAME", "user");
        String his = CAUtility.getAppString(R.string.his_english_str);
        String he = CAUtility.getAppString(R.string.he_english_str);
        try {
            String gender = currentStudentInfo.getString("gender");
            String name = currentStudentInfo.getString("name").toUpperCase();
            if(gender.equalsIgnoreCase("girl")) {
                his = CAUtility.getAppString(R.string.her_english_str);
                he = CAUtility.getAppString(R.string.she_english_str);
            }
            int letterCount = 0, wordCount = 0;
            for(int i = 0; i < Math.min(5, words.size()); i++) {
                HashMap<String, String> wordDetail = words.get(i);
                // Here an entry counts as a letter only when its type is "letter", and every other
                // type counts as a word.
                if(wordDetail.get("type").equalsIgnoreCase("letter")) {
                    letterCount++;
                } else {
                    wordCount++;
                }
            }
            int wordCountLimit = Math.min(5, words.size());
            // An empty list yields the five-word text with the parent name and the kid's name in
            // upper case.
            if(wordCountLimit == 0) {
                String.format(Locale.US, context.getResources().getString(R.string.new_words_for_kis_start_learning_english_str), "" + 5 + "", name);
                engMessage = String.format(Locale.US, context.getResources().getString(R.string.five_word_kid_should_revise_english_str), userName, currentStudentInfo.getString("name").toUpperCase());

                String.format(Locale.US, context.getResources().getString(R.string.build_vocabulary_english_str), name);
            } else {
                if (letterCount > 0 && wordCount > 0) {
                    engMessage = String.format(Locale.US, context.getResources().getString(R.string.words_and_letters_kid_should_revise_english_str), userName, name, letterCount + "", wordCount + "", his, he);
                } else if (letterCount > 0) {
                    engMessage = String.format(Locale.US, context.getResources().getString(R.string.letters_kid_should_revise_english_str), userName, name, letterCount + "", his, he);
                } else if (wordCount > 0) {
                    engMessage = String.format(Locale.US, context.getResources().getString(R.string.words_kid_should_revise_english_str), userName, name, wordCount + "", his, he);
                }

                double r = 1 + Math.random() * 3;
                int random = (int) r;
                if(random == 1) {
                    String.format(Locale.US, context.getResources().getString(R.string.revision_exercise_english_str), name);
                    if(letterCount > 0 && wordCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.letters_words_to_review_english_str), wordCountLimit + "", name);
                    } else if(letterCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.letters_to_review_english_str), letterCount + "", name);
                    } else if(wordCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.words_to_review_english_str), wordCount + "", name);
                    }
                } else if(random == 2) {
                    if(letterCount > 0 && wordCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.letters_words_likely_forget_english_str), wordCountLimit + "", name);
                    } else if(letterCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.letters_likely_forget_english_str), letterCount + "", name);
                    } else if(wordCount > 0) {
                        String.format(Locale.US, context.getResources().getString(R.string.words_likely_forget_english_str), wordCount + "", name);
                    }

                    context.getResources().getString(R.string.revise_now_english_str);
                } else {
                    String.format(Locale.US, context.getResources().getString(R.string.smart_revision_english_str), name);
                    String.format(Locale.US, context.getResources().getString(R.string.letters_words_that_kid_likely_forget_english_str), name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return engMessage;
    }
}
