/*
 * Runs a chat screen for one helpline category and holds the static routines that turn incoming
 * push payloads into chat messages, stored rows and system notifications. The fragment binds its
 * input bar and list in onCreateView, loads history in the background through ChatFragmentHolder,
 * and sendQuestion posts typed text through GCMServerUtilities while appending local entries to
 * chatMessageList. The static process methods parse JSON fields such as msg, ct, cn, task, q, o, c
 * and m into a CAChatMessage and funnel it into the eight-argument processRegularMessage. That
 * method either adds the message to the open screen, when the static instance's category matches,
 * or saves it through HelplineData and calls showMessageNotification. State shared across these
 * paths is static: instance (set at the end of onCreateView, cleared in onDestroyView),
 * firebaseAnalytics, dynamicShareLink, NOTIFICATION_ID and isSoundDisable. gcmUtils is created in
 * onViewCreated, so sending only works once the view exists.
 */
package com.SyleNex.chat.general;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.support.CAChatDownloader;
import com.SyleNex.chat.support.CAChatFragment;
import com.SyleNex.chat.support.CAChatMessage;
import com.SyleNex.chat.support.CAChatMessageList;
import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.chat.support.CAChatSyncer;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.chat.support.CAChatWithSupportLauncher;
import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.chat.support.NotificationShareReceiver;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.AppEvent;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.gcm.GCMServerUtilities;
import com.SyleNex.helloenglish.kids.LauncherActivity;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.helloenglish.kids.R;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatFragmentHolder;
import unnamed.ShortLinkCompleteListener;

/**
 * Chat Fragment sending message to the English teacher
 *
 */
public class CAChatGeneral extends CAChatFragment {
    /**
     * View references stay null until onCreateView binds them. The static routines reach them only
     * through the static instance, so they are usable only while a view is alive.
     */
    public EditText messageInput;
    public RelativeLayout sendButton;
    public ListView messageList;
    /**
     * This class only reads this list and never assigns it. sendQuestion skips its additions when
     * it is null, while addChatMessageToView dereferences it directly.
     */
    public CAChatMessageList chatMessageList;
    public View bottomBar;

    /**
     * Boolean extra read in onActivityResult; only when it is true is the text under
     * EXTRA_QUESTION sent as a question.
     */
    public static final String EXTRA_ADD = "EXTRA_ADD";

    /**
     * Request code matched in onActivityResult. Results for any other code, or with a result other
     * than RESULT_OK, are ignored.
     */
    public static final int ADD_MESSEGE_REQUEST = 0;
    /**
     * onCreateView loads history only while this is true. The open-question path of sendQuestion
     * sets it false, and onCreateView sets it back to true after each run, so one skip covers
     * exactly one view creation.
     */
    public boolean loadOnCreate = true;
    /**
     * Static so the static notification code can log events without a fragment. onCreateView fills
     * it, and showMessageNotification fills it lazily when it is still null.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * Taken from the "category" argument in onCreate. Its isBlock value decides in onCreateView
     * whether the block overlay is shown.
     */
    public HelplineCategory helplineCategory;

    /**
     * Defaults to "regular" and is overwritten from the category argument. Incoming messages are
     * compared to it case-insensitively to decide whether they go straight onto this open screen.
     */
    public String categoryName = "regular";
    /**
     * Starts as the english_teacher string in onCreate and is replaced by the category's title
     * when one is passed.
     */
    public String categoryTitle;
    public String senderImage = "";
    public String messageId = "";

    /**
     * Text from the "url" argument; when it is non-empty onCreateView pre-fills the input with it
     * and puts the cursor after it.
     */
    public String url;

    /**
     * Floating date label driven by setDateText. The handler is created lazily on the first show
     * and hides the label through hideDateRunnable.
     */
    public TextView dateText;
    public Handler dateHandler;
    public static final String EXTRA_QUESTION = "Question";
    /**
     * Static pointer to the fragment whose view currently exists. It is non-null only between the
     * end of onCreateView and onDestroyView.
     */
    public static CAChatGeneral instance;
    public String searchText = "";
    /**
     * Last long share link built in showStylizedNotificationThematic. Being static, it persists
     * across notifications and is reused when the builder fails.
     */
    public static String dynamicShareLink;
    /**
     * Sent to the server as "pc_t" only when non-empty. onCreate fills it from arguments and
     * defaults it to "premium_helpline" for the premium_course category.
     */
    public String pcType;

    /**
     * Prefix for notification image names that contain neither "http:" nor "https:";
     * loadNotificationBitmap prepends it.
     */
    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Resources/NotificationIcon/";
    public static final String SAVE_PATH = "/Chat Support/";
    /**
     * Created in onViewCreated. sendMessageToServer uses it, so sending before the view exists
     * fails.
     */
    public GCMServerUtilities gcmUtils;
    /**
     * When greater than zero, showMessageNotification posts under this id instead of the default
     * 2000. At -1 the default applies.
     */
    public static int DYNAMIC_NOTIFICATION_ID = -1;
    /**
     * Reassigned on every showMessageNotification call. It is used as the notification id, the
     * PendingIntent request code and the group key, so each new helpline notification replaces the
     * previous one with the same id.
     */
    public static int NOTIFICATION_ID = 2000;
    /**
     * Starts at 1 and is overwritten with the matched category's isMute, or 0 when none is found,
     * just before a notification is shown.
     */
    public static int isSoundDisable = 1;
    /**
     * Overlay that appears when the category's isBlock is 1. Its empty click listener consumes
     * taps so the views beneath it do not receive them.
     */
    public RelativeLayout blockLayout;

    // Hides the floating date label with an animation
    public Runnable hideDateRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while the label is visible. isAdded is checked before loading the
            // animation, which needs the activity, and again in onAnimationEnd, because the
            // fragment can be detached while the animation runs.
            if (dateText.getVisibility() == View.VISIBLE) {
                if (!isAdded()) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_out_200ms);
                animation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        if (!isAdded()) {
                            return;
                        }
                        dateText.setVisibility(View.INVISIBLE);
                    }
                });
                if (!isAdded()) {
                    return;
                }
                dateText.startAnimation(animation);
            }
        }
    };

    /**
     * The null check lets this be called before onCreateView has bound blockLayout; such a call
     * does nothing.
     */
    public void changeUserVisiblity(int visiblity) {
        if(blockLayout != null) {
            blockLayout.setVisibility(visiblity);
        }
    }

    /**
     * Get an instance of the CAChatGeneral Fragment. It helps with handling the API calls easily.
     *
     * @return the CAChatGeneral Fragment object
     */
    public static CAChatGeneral getChatFragment() {
        // Returns null before the first onCreateView and after onDestroyView, so callers must
        // check the result or be sure a chat view is open.
        return instance;
    }

    /**
     * Get an instance of the CAChatWithSupport Activity. It helps with handling the API calls easily.
     *
     * @return the CAChatWithSupport object
     */
    public static CAChatWithSupport getChatWindow() {
        // Delegates to the activity's static current-window accessor. The static routines treat a
        // non-null result as meaning the chat screen is in the foreground.
        return CAChatWithSupport.getCurrentChatWindow();
    }

    /**
     * Method to reset all the messages which have been copied.
     */
    @Override
    public void resetCopiedText() {
        // Only the rows currently attached to the ListView are reset. Rows scrolled off screen are
        // recycled views, so the adapter must not keep the highlight for them.
        for(int i = 0; i < messageList.getChildCount(); i++) {
            messageList.getChildAt(i).setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only for ADD_MESSEGE_REQUEST with RESULT_OK and EXTRA_ADD true. The send is posted
        // to the UI thread because sendQuestion touches views.
        if(requestCode == ADD_MESSEGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra(EXTRA_ADD, false)) {
                    final String question = data.getStringExtra(EXTRA_QUESTION);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendQuestion(CAChatGeneral.this, question, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Static, with the fragment passed in, so it can be driven from outside. With isOpenQuestion
     * true it only clears the input and sets loadOnCreate false, so the next onCreateView skips
     * loading. Otherwise it posts the text, plays the send sound when a chat window exists, clears
     * the input, appends local entries and scrolls to the bottom.
     */
    public static void sendQuestion(final CAChatGeneral thisObj, final String question, final boolean isOpenQuestion) {
        if(isOpenQuestion) {
            thisObj.loadOnCreate = false;
            thisObj.messageInput.setText("");
            Bundle bundle = new Bundle();
            bundle.putString("Question", question);
        } else {
            // Send the Message To Server
            if("thematic".equalsIgnoreCase(thisObj.categoryName) || "regular".equalsIgnoreCase(thisObj.categoryName) || "question_choose_4".equalsIgnoreCase(thisObj.categoryName)) {
                // The "sent" toast appears only for the thematic, regular and question_choose_4
                // categories. The special-language typeface is applied to the toast's text views
                // when one is configured.
                Toast toast = Toast.makeText(thisObj.getActivity(), R.string.chat_send_feedback, Toast.LENGTH_SHORT);
                Typeface typeface = Defaults.getSpecialLanguageTypeface(thisObj.getActivity());
                if(typeface != null) {
                    CAUtility.setFontToAllTextView(thisObj.getActivity(), toast.getView(), typeface);
                }
                toast.show();
            }
            // Passes the screen's category; sendMessageToServer remaps some categories before they
            // reach the server.
            thisObj.sendMessageToServer(question, thisObj.categoryName);
            if (getChatWindow() != null) {
                getChatWindow().playQuestionSendSound();
            }
            thisObj.messageInput.setText("");

            // Add the Question to the Chat List
            final long time = Calendar.getInstance().getTime().getTime();
            // question1 is the entry added to the visible list. For categories outside the three
            // special ones it carries this screen's category, title and sender image. For
            // "regular" nothing extra is set on it.
            CAChatMessage question1 = new CAChatMessage(question, "", true, time, true, false, "");
            CAChatMessage question2 = null;
            if (!("question_choose_4".equalsIgnoreCase(thisObj.categoryName) || "regular".equalsIgnoreCase(thisObj.categoryName) || "thematic".equalsIgnoreCase(thisObj.categoryName))) {
                question1.setMsgCategory(thisObj.categoryName);
                question1.setCategoryName(thisObj.categoryTitle);
                question1.setSenderImage(thisObj.senderImage);
                question1.setIsOpenRegularMsg(false);
            } else if ("thematic".equalsIgnoreCase(thisObj.categoryName) || "question_choose_4".equalsIgnoreCase(thisObj.categoryName)) {
                question2 = new CAChatMessage(question, "", true, time, true, false, "");
                question2.setMsgCategory(thisObj.categoryName);
                question2.setCategoryName(thisObj.categoryTitle);
                question2.setSenderImage(thisObj.senderImage);
                question2.setIsOpenRegularMsg(false);
            }
            if(thisObj.chatMessageList != null) {
                thisObj.chatMessageList.add(question1);
                if (question2 != null) {
                    thisObj.chatMessageList.addtoDataBaseOnly(question2);
                }
            }
            // The reply is built with the third constructor argument false, unlike the questions.
            // Its text embeds {URL:...;LINK:...} markup that points the user to the regular
            // helpline.
            if("thematic".equalsIgnoreCase(thisObj.categoryName) || "question_choose_4".equalsIgnoreCase(thisObj.categoryName)) {
                CAChatMessage message = new CAChatMessage(thisObj.getString(R.string.chat_send_feedback_text) + " {URL:android://com.helloenglish.kids/helpline/regular;LINK:Click here to check english teacher messages}", "", false, time, true, false, "");
                message.setMsgCategory(thisObj.categoryName);
                message.setCategoryName(thisObj.categoryTitle);
                if(thisObj.chatMessageList != null) {
                    thisObj.chatMessageList.add(message);
                }
            }
            // The cast assumes the adapter is a CAChatGeneralAdapter. setSelection to count - 1
            // scrolls to the newest row.
            if (thisObj.messageList != null && thisObj.messageList.getAdapter() != null) {
                ((CAChatGeneralAdapter) thisObj.messageList.getAdapter()).notifyDataSetChanged();
                thisObj.messageList.setSelection(thisObj.messageList.getAdapter().getCount() - 1);
            }
        }
    }

    /**
     * Send the message to the Server
     *
     * @param message    the message to send
     * @param actType    the Type of message (context sent while posting message)
     */
    public void sendMessageToServer(String message, String actType) {
        // msgtype is always "regular"; only "ct" carries the category.
        ArrayList<CAServerParameter> nameValuePairs = new ArrayList<CAServerParameter>();
        nameValuePairs.add(new CAServerParameter("msgtype", "regular"));
        nameValuePairs.add(new CAServerParameter("message", message));
        // Four categories are sent as "regular". Example: actType "wod" is sent as ct=regular,
        // while "premium_course" passes through unchanged.
        if("thematic".equalsIgnoreCase(actType)
                || "question_choose_4".equalsIgnoreCase(actType)
                || "wod".equalsIgnoreCase(actType)
                || "wod_example".equalsIgnoreCase(actType)) {
            actType = "regular";
        }
        nameValuePairs.add(new CAServerParameter("ct", actType));
        // pc_t is attached only when it is a valid string, so regular chats send no such field.
        if(CAUtility.isValidString(pcType))
            nameValuePairs.add(new CAServerParameter("pc_t", pcType));
        // The hello code falls back to "NA" when it was never stored.
        String userHelloCode = Preferences.get(getActivity(), "USER_HELLO_CODE", "NA");
        nameValuePairs.add(new CAServerParameter("user_helloCode", userHelloCode));
        // Requires gcmUtils, which exists only after onViewCreated has run.
        gcmUtils.sendMessageToSupport(nameValuePairs);

        // Send the event to analytics
        String userName = Preferences.get(getActivity(), "USER_FIRSTNAME", "Unknown");
        String emailId = Preferences.get(getActivity(), "USER_EMAIL", "Unknown");
        // Keeps at most the first 10 characters. Example: "Hello teacher!" becomes "Hello teac",
        // while a 4-character message is kept whole.
        String shortenedMessage = message.substring(0, Math.min(message.length(), 10));
        String userLang = Defaults.getInstance(getActivity()).fromLanguage;
        CAAnalyticsUtility.sendEvent("SyleNex Support", "Chat Message Sent", "mail=" + emailId + "&name=" + userName + "&user-lang=" + userLang + "&message=" + shortenedMessage);
    }

    /**
     * Each show call cancels the pending hide and re-posts it 1500 ms later, so calls made in
     * quick succession keep the label up until 1500 ms after the last one. The enter animation
     * runs only from INVISIBLE, so a label already showing just changes its text. Hiding is
     * immediate and leaves any queued hide in place; that hide does nothing, because it first
     * checks for VISIBLE.
     */
    public void setDateText(String text, boolean show) {
        if (show) {
            dateText.setText(text);
            if (dateHandler != null) {
                dateHandler.removeCallbacks(hideDateRunnable);
            } else {
                dateHandler = new Handler();
            }
            if (dateText.getVisibility() == View.INVISIBLE) {
                if (!isAdded()) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_in_200ms);
                dateText.startAnimation(animation);
            }
            dateText.setVisibility(View.VISIBLE);
            dateHandler.postDelayed(hideDateRunnable, 1500L);
        } else {
            dateText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The resource title is read only when attached; the category argument below may replace
        // it.
        super.onCreate(savedInstanceState);

        if(isAdded())
            categoryTitle = getResources().getString(R.string.english_teacher);

        // Reads three optional arguments: "category" (parcelable), "url" and "pc_t". Without
        // arguments the defaults ("regular", the teacher title, empty strings) stay.
        Bundle arguments = getArguments();
        if(arguments != null) {
            helplineCategory = arguments.getParcelable("category");
            url = arguments.getString("url", "");
            pcType = arguments.getString("pc_t", "");
            if(helplineCategory != null) {
                categoryName = helplineCategory.categoryName;
                categoryTitle = helplineCategory.categoryTitle;
                senderImage = helplineCategory.senderImage;
                messageId = helplineCategory.messageId;
                searchText = helplineCategory.searchText;
                // A premium_course category without an explicit pc_t is tagged "premium_helpline",
                // so its messages still send a pc_t.
                if("premium_course".equalsIgnoreCase(categoryName) && !CAUtility.isValidString(pcType))
                    pcType = "premium_helpline";
            }
            Log.i("HelplineTesting", "pc_t = "+pcType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View relativeLayout = inflater.inflate(R.layout.fragment_chat_general, container, false);
        // Bind Data
        messageInput = (EditText) relativeLayout.findViewById(R.id.eTextMessageSend);
        sendButton = (RelativeLayout) relativeLayout.findViewById(R.id.bTextMessageSend);
        messageList = (ListView) relativeLayout.findViewById(R.id.lViewMessage);

        dateText = (TextView) relativeLayout.findViewById(R.id.dateText);

        // On a non-English default locale that the app supports, an English hint line is appended
        // under the existing hint.
        if(!Locale.getDefault().getLanguage().equals("en") && CAUtility.isDefaultLocalLanguageSupported())
            messageInput.setHint(messageInput.getHint()+"\n"+getActivity().getString(R.string.question_layout_hint_english_str));
        blockLayout=(RelativeLayout)relativeLayout.findViewById(R.id.block_layout);
        // Visibility is set only when a category was passed. Otherwise the layout's own default
        // visibility applies.
        if(helplineCategory!=null){
            if(helplineCategory.isBlock==1){
                blockLayout.setVisibility(View.VISIBLE);
            }else{
                blockLayout.setVisibility(View.GONE);
            }
        }
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Failure to get the analytics instance is tolerated. showMessageNotification then retries
        // with its own context.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Any category other than "regular" gets a different hint, which replaces the English line
        // appended above.
        if(!"regular".equalsIgnoreCase(categoryName)) {
            messageInput.setHint(getString(R.string.chat_message_hint));
        }
        // The send button turns green while the input has any character, including spaces, and
        // grey when it is empty.
        messageInput.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    sendButton.setBackgroundResource(R.drawable.circle_green);
                } else {
                    sendButton.setBackgroundResource(R.drawable.circle_grey);
                }
            }
        });

        // Pre-fills the shared link and places the cursor after it, so the user can add text
        // behind it.
        if(CAUtility.isValidString(url)) {
            messageInput.setText(url);
            messageInput.setSelection(url.length());
        }

        // On click listener for Send Button to send the message
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CAUtility.isConnectedToInternet(getActivity())) {
                    String question = messageInput.getText().toString().trim();
                    if (question.length() > 0) {
                        try {
                            sendQuestion(CAChatGeneral.this, question, false);
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), R.string.network_error_1, Toast.LENGTH_LONG);
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
                    if(typeface != null) {
                        CAUtility.setFontToAllTextView(getActivity(), toast.getView(), typeface);
                    }
                    toast.show();
                }
            }
        });

        // Load the messages
        if (CAChatSyncer.isSyncingChats()) {
            (relativeLayout.findViewById(R.id.main_layout)).setVisibility(View.GONE);
            (relativeLayout.findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
        } else if(loadOnCreate){
            (relativeLayout.findViewById(R.id.main_layout)).setVisibility(View.VISIBLE);
            (relativeLayout.findViewById(R.id.progress_layout)).setVisibility(View.GONE);
            // While a chat sync runs, the branch above hides the main layout and shows the
            // progress layout without loading. Otherwise history is loaded only when loadOnCreate
            // is true, with the progress bar visible.
            relativeLayout.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            loadChatMessages();
        }
        // Resets the one-shot skip set by sendQuestion's open-question path.
        loadOnCreate = true;

        bottomBar = relativeLayout.findViewById(R.id.lLayoutBottomBar);
        bottomBar.requestFocus();

        // Published last, after every view is bound, so static callers that find a non-null
        // instance see bound views.
        instance = CAChatGeneral.this;
        return relativeLayout;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down. From here on, getChatFragment returns null and
        // incoming messages follow the save-and-notify path.
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the activity, which is attached by this point. Send actions depend on this object.
        gcmUtils = new GCMServerUtilities(getActivity());
    }

    /**
     * Same sync check as onCreateView, but it always loads when no sync runs and ignores
     * loadOnCreate. It uses getView, so it must be called while the view exists.
     */
    public void refreshChats() {
        if (CAChatSyncer.isSyncingChats()) {
            (getView().findViewById(R.id.main_layout)).setVisibility(View.GONE);
            (getView().findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
        } else {
            (getView().findViewById(R.id.main_layout)).setVisibility(View.VISIBLE);
            (getView().findViewById(R.id.progress_layout)).setVisibility(View.GONE);
            loadChatMessages();
        }
    }

    /**
     * Loads the chat messages in the background
     */
    public final void loadChatMessages() {
        // A new background task is made on each call and run on the shared thread pool, so
        // overlapping calls can load concurrently.
        ChatFragmentHolder holder = new ChatFragmentHolder(this);
        holder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
    }

    /**
     * Returns true when any of nine placeholder tokens appears; null or empty text gives false.
     * "<current_level>" does not match inside "<current_level_link>", because the characters after
     * "level" differ.
     */
    public static boolean isMessageContainsValriables(String message) {
        Log.d("OldTeacherNUdges", "msg in isMessageContainsValriables is " + message);
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return message.contains("<name>") || message.contains("<city>") || message.contains("<country>")
                || message.contains("<language>") || message.contains("<global_rank>") || message.contains("<city_rank>")
                || message.contains("<current_level>") || message.contains("<number_friends>")
                || message.contains("<current_level_link>");
    }

    /**
     * Each placeholder is replaced only when its value is known. For names and places that means
     * not "NA", the default when the preference is missing. For ranks it means not -1. The
     * language must be non-empty, and the current day defaults to 1. Example: with USER_FIRSTNAME
     * missing and userCityRank 12, "Hi <name>, rank <city_rank>" becomes "Hi <name>, rank 12".
     * Null or empty input is returned unchanged.
     */
    public static String replaceVariableWithString(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        Defaults defaults = Defaults.getInstance(context);
        String nameVal = Preferences.get(context, "USER_FIRSTNAME", "NA");
        String cityVal = Preferences.get(context, "LOCATION_CITY_SERVER", "NA");
        String countryVal = Preferences.get(context, "LOCATION_COUNTRY", "NA");
        String languageVal = defaults.fromLanguage;
        int globalRankVal = Preferences.get(context, "userRank", -1);
        int cityRankVal = Preferences.get(context, "userCityRank", -1);
        int currentDayVal = Preferences.get(context, "USER_CURRENTDAY", 1);
        Log.d("teacherNudges", "nameVal is " + nameVal);
        Log.d("teacherNudges", "cityVal is " + cityVal);
        Log.d("teacherNudges", "countryVal is " + countryVal);
        Log.d("teacherNudges", "languageVal is " + languageVal);
        Log.d("teacherNudges", "globalRankVal is " + globalRankVal);
        Log.d("teacherNudges", "cityRankVal is " + cityRankVal);
        Log.d("teacherNudges", "currentDayVal is " + currentDayVal);
        Log.d("teacherNudges", "numOfFriendsVal is " + 0);
        if (message.contains("<name>") && !nameVal.equals("NA")) {
            message = message.replaceAll("<name>", nameVal);
        }
        Log.d("teacherNumdges", "msg after name replacement is " + message);
        if (message.contains("<city>") && !cityVal.equals("NA")) {
            message = message.replaceAll("<city>", cityVal);
        }
        if (message.contains("<country>") && !countryVal.equals("NA")) {
            message = message.replaceAll("<country>", countryVal);
        }
        if (message.contains("<language>") && !languageVal.equals("")) {
            message = message.replaceAll("<language>", languageVal);
        }
        if (message.contains("<global_rank>") && globalRankVal != -1) {
            message = message.replaceAll("<global_rank>", "" + globalRankVal);
        }
        if (message.contains("<city_rank>") && cityRankVal != -1) {
            message = message.replaceAll("<city_rank>", "" + cityRankVal);
        }
        if (message.contains("<current_level>") && currentDayVal != -1) {
            message = message.replaceAll("<current_level>", "" + currentDayVal);
        }
        // The friend count is always written as 0.
        if (message.contains("<number_friends>")) {
            message = message.replaceAll("<number_friends>", 0 + "");
        }
        // Builds lesson-link markup from the current day. Example: day 7 gives a lesson path
        // segment "0-7" with the link label "Lesson 7". Because "<current_level>" was replaced
        // earlier with its own exact token, this token is still intact here.
        if (message.contains("<current_level_link>") && currentDayVal != -1) {
            String currentDayValLink = "{URL:android://com.helloenglish.kids/lesson/" + "0-" + currentDayVal + "/lessonName;LINK:Lesson "
                    + currentDayVal + "}";
            Log.d("teacherNumdges", "  currentDayValLink is " + currentDayValLink);
            message = message.replaceAll("<current_level_link>", currentDayValLink);
            Log.d("teacherNumdges", "msg after replacement current_level_link is " + message);
        }
        Log.d("teacherNumdges", "msg after replacement is " + message);
        return message;
    }

    /**
     * Edits the passed object in place and returns that same object. Missing msg, nt or nm keys
     * yield null, which replaceVariableWithString returns unchanged, so no key is added. On a
     * JSONException the edits already applied stay.
     */
    public static JSONObject replaceVariablesFromPushMessage(Context context, JSONObject messageObject) {
        try {
            String message = messageObject.has("msg") ? messageObject.getString("msg") : null;
            String notifTitle = messageObject.has("nt") ? messageObject.getString("nt") : null;
            String notifMessage = messageObject.has("nm") ? messageObject.getString("nm") : null;
            String newMessage = replaceVariableWithString(context, message);
            String newNotifTitle = replaceVariableWithString(context, notifTitle);
            String newNotifMessage = replaceVariableWithString(context, notifMessage);
            if (newMessage != null) {
                messageObject.put("msg", newMessage);
            }
            if (newNotifTitle != null) {
                messageObject.put("nt", newNotifTitle);
            }
            if (newNotifMessage != null) {
                messageObject.put("nm", newNotifMessage);
            }
            Log.d("teacherNudges", "revampred  obj is " + messageObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageObject;
    }

    // When a question is posted to the user
    public static void processYoutubeQuizMessage(Context context, String message_id, JSONObject messageObject, long timeStamp, String notificationKey) {
        // Required keys are t, q, o, c and m. A missing one throws a JSONException, which is
        // logged, and nothing is stored. q holds the video link and o the options.
        try {
            String messageType = messageObject.getString("t");
            String questionType;
            String message = messageObject.has("msg") ? messageObject.getString("msg"):"";
            String youuTubeUrl;
            String categoryTitle;
            String categoryName;
            String senderImage;

            if(messageObject.has("task"))
                questionType = messageObject.getString("task");
            else
                questionType = "";
            youuTubeUrl = messageObject.getString("q");
            JSONArray tempArray = messageObject.getJSONArray("o");
            String[] optionsList = new String[tempArray.length()];
            for (int k = 0; k < tempArray.length(); k++) {
                optionsList[k] = tempArray.getString(k);
            }
            int correctAnswer = messageObject.getInt("c");
            // The message is dropped when the answer index c is negative or greater than the
            // number of options in o.
            if(correctAnswer < 0 || correctAnswer > tempArray.length()) {
                return;
            }

            String notifType = messageObject.has("nt") ? messageObject.getString("nt"):null;
            String notifMessage = messageObject.has("nm") ? messageObject.getString("nm"):null;
            String notifImage = messageObject.has("ni") ? messageObject.getString("ni"):null;

            // Title and category default to the teacher title and "regular". Unlike the other
            // handlers, this one does not normalise wod or thematic names.
            categoryTitle = messageObject.optString("cn", context.getString(R.string.english_teacher));
            categoryName = messageObject.optString("ct", "regular");
            senderImage = messageObject.optString("senderImage", "");

            JSONArray words = messageObject.getJSONArray("m");
            if(message != null) {
                message = message.trim();
            }
            // Each entry in m becomes its own message, with that entry as the file name. All of
            // them are passed on with the same message_id.
            for (int i = 0; i < words.length(); i++) {
                String messageFileName = words.getString(i);
                CAChatMessage handler;
                // The two branches differ only in the last constructor argument, which follows
                // whether a chat window is currently open.
                if (getChatWindow() != null) {
                    handler = new CAChatMessage(message, questionType, messageType, messageFileName, 0, youuTubeUrl, optionsList, correctAnswer, false, timeStamp, true);
                    handler.setMsgCategory(categoryName);
                } else {
                    handler = new CAChatMessage(message, questionType, messageType, messageFileName, 0, youuTubeUrl, optionsList, correctAnswer, false, timeStamp, false);
                    handler.setMsgCategory(categoryName);
                }
                if(CAUtility.isValidString(categoryTitle))
                    handler.setCategoryName(categoryTitle);
                if(CAUtility.isValidString(senderImage))
                    handler.setSenderImage(senderImage);
                // Evaluated per entry, so each entry decides separately whether a notification may
                // show.
                boolean notifStatus = CAUtility.shouldShowNotification(notificationKey, context);
                processRegularMessage(context, message_id, handler, notifStatus, notifType, notifMessage, notifImage, messageObject);
            }
        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    // When a question is posted to the user
    public static void processChooseFourMessage(Context context, String message_id, JSONObject messageObject, long timeStamp, String notificationKey) {
        // Builds a four-option question message. Targeting fields are read only when "gmt" is
        // non-empty: "gmf" and "gmc" are read only when "gmf" exists, and an empty gmt becomes
        // null. Every failure, including number parsing, is caught as a Throwable and silently
        // drops the message unless debug mode is on.
        try {
            String messageType;
            String targetAudience = null;
            String message;
            String questionType;
            String question;
            String categoryTitle;
            String categoryName;
            String serverLink;
            int conceptId;
            String senderImage;
            String replyStatus;
            int targetCount = 0;
            String gender = null;

            if(messageObject.has("gmt")) {
            	targetAudience = messageObject.getString("gmt");
            	if(targetAudience != null && !targetAudience.isEmpty()) {
            		if(messageObject.has("gmf")) {
            			gender = messageObject.getString("gmf");
            			targetCount = messageObject.getInt("gmc");
            		}
            	} else 
            		targetAudience = null;
            }
            if(messageObject.has("msg"))
                message = messageObject.getString("msg");
            else
                message = "";
            if(messageObject.has("task"))
                questionType = messageObject.getString("task");
            else
            	questionType = "";
            // Defaults differ from the other handlers: the title "Word of the day" and the
            // category "question_choose_4". An explicitly empty "ct" falls back to "regular" with
            // the teacher title.
            categoryTitle = messageObject.optString("cn", "Word of the day");
            categoryName = messageObject.optString("ct", "question_choose_4");
            serverLink = messageObject.optString("serverLink", "");
            replyStatus = messageObject.optString("reply", "true");
            senderImage = messageObject.optString("senderImage", "");
            int mediaSize = messageObject.optInt("size", 0);

            if(!CAUtility.isValidString(categoryName)) {
            	categoryName = "regular";
            	categoryTitle = context.getString(R.string.english_teacher);
            }

            question = messageObject.getString("q");
            JSONArray tempArray = messageObject.getJSONArray("o");
            String[] optionsList = new String[tempArray.length()];
            for (int k = 0; k < tempArray.length(); k++) {
                optionsList[k] = tempArray.getString(k);
            }
            // Same guard as the video quiz: an answer index below 0 or above the option count ends
            // processing with nothing stored.
            int correctAnswer = messageObject.getInt("c");
            if (correctAnswer < 0 || correctAnswer > tempArray.length()) {
                return;
            }
            messageType = "question_choose_4";
            // "co" is parsed as an integer from a string. A non-numeric value throws
            // NumberFormatException, which the outer Throwable catch turns into a dropped message.
            if(messageObject.has("co"))
                conceptId = Integer.parseInt(messageObject.getString("co"));
            else
                conceptId = -1;
            CAChatMessage handler;
            if (getChatWindow() != null) {
                handler = new CAChatMessage(message, questionType, messageType,
                        question, optionsList, correctAnswer, false, timeStamp, true, conceptId, targetAudience, targetCount, gender, null);
            } else {
                handler = new CAChatMessage(message, questionType, messageType,
                        question, optionsList, correctAnswer, false, timeStamp, false, conceptId, targetAudience, targetCount, gender, null);
            }

            // Normalises categories: wod, wod_example and question_choose_4 all become
            // question_choose_4 titled "Word of the day"; regular gets the localized teacher
            // title; thematic becomes "Tip of the day"; any other category keeps its cn title.
            if("wod".equalsIgnoreCase(categoryName) || "wod_example".equalsIgnoreCase(categoryName) || "question_choose_4".equalsIgnoreCase(categoryName)) {
                categoryName = "question_choose_4";
                categoryTitle = "Word of the day";
            } else if("regular".equalsIgnoreCase(categoryName)) {
                categoryTitle = context.getString(R.string.english_teacher);
            } else if("thematic".equalsIgnoreCase(categoryName)) {
                categoryTitle = "Tip of the day";
            }
            handler.setMsgCategory(categoryName);
            handler.setCategoryName(categoryTitle);
            handler.setReplyStatus(replyStatus);
            // Media link and size are attached only when serverLink is valid, so mediaSize is
            // ignored without a link.
            if(CAUtility.isValidString(serverLink)) {
                handler.setMediaServerLink(serverLink);
                handler.setMediaSize(mediaSize);
            }
            if(CAUtility.isValidString(senderImage))
                handler.setSenderImage(senderImage);
            String notifType = messageObject.has("nt") ? messageObject.getString("nt"):null;
            String notifMessage = messageObject.has("nm") ? messageObject.getString("nm"):null;
            String notifImage = messageObject.has("ni") ? messageObject.getString("ni"):null;

            boolean notifStatus = CAUtility.shouldShowNotification(notificationKey, context);
            Log.d("ShowControl", "notifStatus is "+notifStatus);
            // processRegularMessage assigns message_id to the handler, so the download request and
            // the app event below carry that id.
            processRegularMessage(context, message_id, handler, notifStatus, notifType, notifMessage, notifImage, messageObject);

            // After the message is stored or shown, its media download is queued as background
            // work with the whole message passed as an extra.
            Intent serviceIntent = new Intent(context, CAChatDownloader.class);
            serviceIntent.putExtra("chatMessage", handler);
            CAChatDownloader.enqueueWork(context, serviceIntent);

            // Records a "received" ADVANCED_CHAT app event holding the message id and game type,
            // stamped with the current time.
            JSONObject appEventObject = new JSONObject();
            appEventObject.put("id", handler.getMessageId());
            appEventObject.put("type", handler.getGameType());
            DatabaseInterface databaseInterface = new DatabaseInterface(context);
            databaseInterface.addAppEvent(AppEvent.Category.ADVANCED_CHAT, "received", appEventObject.toString(), 0, Calendar.getInstance().getTimeInMillis());

        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * The "msg" field is itself a JSON array string, of which only the first element is used. A
     * missing or empty msg makes the array parse throw, and the message is dropped.
     * survey_response is optional and becomes the message text, which can be null.
     */
    public static void processFeedbackMessage(Context context, final String message_id, final JSONObject messageObject, long timeStamp, String notificationKey) {
        try {
            String message = messageObject.has("msg") ? messageObject.getString("msg") : "";
            String questionType = messageObject.has("task") ? messageObject.getString("task") : "";
            String categoryTitle, categoryName, replyStatus, senderImage;

            categoryTitle = messageObject.optString("cn", context.getString(R.string.english_teacher));
            categoryName = messageObject.optString("ct", "regular");
            replyStatus = messageObject.optString("reply", "true");
            senderImage = messageObject.optString("senderImage", "");


            // "[{\"message_id\":\"Hello\",\"question\":\"Question\",\"survey_response\":\"Thanks for your feedback\",\"options\":[\"option1\",\"option2\",\"option3\",\"option4\"]}]"
            JSONArray tempArray = new JSONArray(message);
            JSONObject tempObject = tempArray.getJSONObject(0);
            String surveyId = tempObject.getString("message_id");
            String surveyQuestion = tempObject.getString("question");
            String surveyResponse = null;
            if(tempObject.has("survey_response")) {
                surveyResponse = tempObject.getString("survey_response");
            }
            JSONArray optionsArray = tempObject.getJSONArray("options");
            String[] optionsList = new String[optionsArray.length()];
            for(int i = 0; i < optionsArray.length(); i++) {
                optionsList[i] = optionsArray.getString(i);
            }

            CAChatMessage handler;
            // As in the other handlers, the branches differ only in the final window-open
            // argument.
            if (getChatWindow() != null) {
                handler = new CAChatMessage(surveyResponse, surveyId, questionType, "feedback", surveyQuestion, optionsList, false, timeStamp, true);
                handler.setMsgCategory(categoryName);
            } else {
                handler = new CAChatMessage(surveyResponse, surveyId, questionType, "feedback", surveyQuestion, optionsList, false, timeStamp, false);
                handler.setMsgCategory(categoryName);
            }

            if(CAUtility.isValidString(categoryTitle))
                handler.setCategoryName(categoryTitle);
            handler.setReplyStatus(replyStatus);
            if(CAUtility.isValidString(senderImage))
                handler.setSenderImage(senderImage);

            String notifType = messageObject.has("nt") ? messageObject.getString("nt"):null;
            String notifMessage = messageObject.has("nm") ? messageObject.getString("nm"):null;
            String notifImage = messageObject.has("ni") ? messageObject.getString("ni"):null;

            // Unlike the quiz handlers, this one stores a single message. It then queues a
            // download and logs an app event, just as processChooseFourMessage does.
            boolean notifStatus = CAUtility.shouldShowNotification(notificationKey, context);
            processRegularMessage(context, message_id, handler, notifStatus, notifType, notifMessage, notifImage, messageObject);

            Intent serviceIntent = new Intent(context, CAChatDownloader.class);
            serviceIntent.putExtra("chatMessage", handler);
            CAChatDownloader.enqueueWork(context, serviceIntent);

            JSONObject appEventObject = new JSONObject();
            appEventObject.put("id", handler.getMessageId());
            appEventObject.put("type", handler.getGameType());

            DatabaseInterface databaseInterface = new DatabaseInterface(context);
            databaseInterface.addAppEvent(AppEvent.Category.ADVANCED_CHAT, "received", appEventObject.toString(), 0, Calendar.getInstance().getTimeInMillis());

        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    // When a question is posted to the user
    public static void processMediaMessage(final Context context, final String message_id, final JSONObject messageObject, final long timestamp, String notificationKey) {
        try {
            // "t" and "m" are required. Each m entry is a JSON string with "name" and "size", and
            // a missing field in any entry aborts the rest of the loop.
            String messageType = messageObject.getString("t");
            String questionType;
            String message = messageObject.has("msg") ? messageObject.getString("msg") : "";
            String notifType = messageObject.has("nt") ? messageObject.getString("nt") : null;
            String notifMessage = messageObject.has("nm") ? messageObject.getString("nm") : null;
            String notifImage = messageObject.has("ni") ? messageObject.getString("ni") : null;
            String categoryTitle;
            String categoryName;
            String replyStatus;
            String senderImage;

            if (messageObject.has("task"))
                questionType = messageObject.getString("task");
            else
                questionType = "";

            categoryTitle = messageObject.optString("cn", context.getString(R.string.english_teacher));
            categoryName = messageObject.optString("ct", "regular");
            replyStatus = messageObject.optString("reply", "true");
            senderImage = messageObject.optString("senderImage", "");

            // Set the category names correctly
            if(!CAUtility.isValidString(categoryName)) {
            	categoryTitle = context.getString(R.string.english_teacher);
            	categoryName = "regular";
            }
        	if("thematic".equalsIgnoreCase(categoryName)) {
        		categoryTitle = "Tip of the day";
        	} else if("wod_example".equalsIgnoreCase(categoryName) || "wod".equalsIgnoreCase(categoryName) || "question_choose_4".equalsIgnoreCase(categoryName)) {
        		categoryName = "question_choose_4";
        		categoryTitle = "Word of the day";
        	} else if("regular".equalsIgnoreCase(categoryName)) {
        		categoryTitle = context.getString(R.string.english_teacher);
        	}

            JSONArray words = messageObject.getJSONArray("m");
            for (int i = 0; i < words.length(); i++) {
                // Each file entry is parsed from its own string, so m holds JSON text, not nested
                // objects. Every entry is passed on with the same message_id.
                JSONObject messageFile = new JSONObject(words.getString(i));
                if(message != null) {
                    message = message.trim();
                }
                CAChatMessage handler;
                if (getChatWindow() != null) {
                    handler = new CAChatMessage(message, questionType, messageType, messageFile.getString("name"), messageFile.getInt("size"), false, timestamp, true);
                    handler.setMsgCategory(categoryName);
                } else {
                    handler = new CAChatMessage(message, questionType, messageType, messageFile.getString("name"), messageFile.getInt("size"), false, timestamp, false);
                    handler.setMsgCategory(categoryName);
                }
               if(CAUtility.isValidString(categoryTitle))
                   handler.setCategoryName(categoryTitle);
                handler.setReplyStatus(replyStatus);
                if(CAUtility.isValidString(senderImage))
                    handler.setSenderImage(senderImage);
                boolean notifStatus = CAUtility.shouldShowNotification(notificationKey, context);
                processRegularMessage(context, message_id, handler, notifStatus, notifType, notifMessage, notifImage, messageObject);
            }
        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    public static void processRegularMessage(Context context, final String message_id, JSONObject messageObject, long timeStamp, String notificationType, String notificationMessage, String notificationImage, boolean isOpenRegularMsg, String type, String category, String notificationKey) {
        // Entry point for plain messages from a payload. "msg" is required: without it a
        // JSONException is logged and nothing happens. The notification decision is computed here
        // from notificationKey and then forwarded.
        Log.d("HUmaraBajaj", notificationKey+" provess YOoo  The JSONObbj is "+messageObject+" img: "+notificationImage);
        try {
            String message = messageObject.getString("msg");
            String questionType = messageObject.has("task") ? messageObject.getString("task") : "";
            boolean notifStatus = CAUtility.shouldShowNotification(notificationKey, context);
            Log.d("HUmaraBajaj", "showCont the; "+notifStatus);
            processRegularMessage(context, message_id, message, questionType, timeStamp, notifStatus, notificationType, notificationMessage, notificationImage, isOpenRegularMsg, type, messageObject, category);
        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    // sub-method for above functions
    public synchronized static void processRegularMessage(Context context, String message_id, String message, String questionType, long timeStamp, boolean isNotificationNeeded, String notificationType, String notificationMessage, String notificationImage, boolean isOpenRegularMsg, String type, JSONObject messageObject, String category) {
        // Builds a plain text message. A non-empty "advancedMessage" in the payload replaces the
        // displayed text. Payload fields then set the article data, category, title, media link
        // and sender image. Without a payload, only the constructor's category argument applies.
        Log.d("HUmaraBajaj", "The PsuhMsagge si" + messageObject + " im: " + notificationImage + " ; id is " + message_id);
        CAChatMessage handler;
        String messageToShow = message;

            // A JSONException while reading advancedMessage keeps the original text.
            if(messageObject != null && messageObject.has("advancedMessage")) {
                try {
                    if(!messageObject.getString("advancedMessage").equals(null) && !messageObject.getString("advancedMessage").equals("")) {
                        messageToShow = messageObject.getString("advancedMessage");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        if (getChatWindow() != null) {
            handler = new CAChatMessage(messageToShow, questionType, false, timeStamp, true, isOpenRegularMsg, type, category);
        } else {
            handler = new CAChatMessage(messageToShow, questionType, false, timeStamp, false, isOpenRegularMsg, type, category);
        }
        // Article fields default to empty strings when absent from the payload.
        if (messageObject != null) {

            handler.articleId = messageObject.optString("articleId", "");
            handler.articleButtonText = messageObject.optString("artBtnToDis", "");
            handler.articleLink = messageObject.optString("articleLink", "");

            String categoryName = messageObject.optString("ct", "regular");
            String categoryTitle = messageObject.optString("cn", context.getString(R.string.english_teacher));
            String serverLink = messageObject.optString("serverLink", "");
            String senderImage = messageObject.optString("senderImage", "");

        	if(!CAUtility.isValidString(categoryName)) {
        		categoryName = "regular";
        		categoryTitle = context.getString(R.string.english_teacher);
        	}
        	int mediaSize = messageObject.optInt("size", 0);

            // For regular, thematic and wod-type categories the title is fixed, and any cn sent
            // with them is ignored. Only other categories use cn. Example: ct "wod" with cn "Daily
            // word" is shown as "Word of the day" under question_choose_4.
            if ("regular".equalsIgnoreCase(categoryName)) {
                handler.setCategoryName(context.getString(R.string.english_teacher));
            } else if ("thematic".equalsIgnoreCase(categoryName)) {
                handler.setCategoryName("Tip of the day");
            } else if ("wod_example".equalsIgnoreCase(categoryName) || "wod".equalsIgnoreCase(categoryName) || "question_choose_4".equalsIgnoreCase(categoryName)) {
                categoryName = "question_choose_4";
                handler.setCategoryName("Word of the day");
            } else {
                handler.setCategoryName(categoryTitle);
            }

        	handler.setMsgCategory(categoryName);
            if(CAUtility.isValidString(serverLink)) {
                handler.setMediaServerLink(serverLink);
                handler.setMediaSize(mediaSize);
            }
            if(CAUtility.isValidString(senderImage))
                handler.setSenderImage(senderImage);
        }

        Log.d("HUmaraBajaj", "2001: "+handler);
        processRegularMessage(context, message_id, handler, isNotificationNeeded, notificationType, notificationMessage, notificationImage, messageObject);
    }

    // When mix panel message is received
    public static synchronized void processMixPanelMessage(Context context, Bundle bundle, String message_id, String message, String questionType,
                                                           long timeStamp, boolean isNotificationNeeded, JSONObject mixPanelChatLog) {
        // Handles messages whose text and title come from a Bundle. No category or media metadata
        // is set here. Like the other synchronized static methods of this class it holds the class
        // lock, so it runs one at a time with the synchronized processRegularMessage overloads.
        CAChatMessage handler;

        if (getChatWindow() != null) {
            handler = new CAChatMessage(message, questionType, false, timeStamp, true, false, "");
        } else {
            handler = new CAChatMessage(message, questionType, false, timeStamp, false, false, "");
        }

        handler.setMessageId(message_id);
        // When the open screen's category matches, the message is marked read and added directly,
        // with no notification. Otherwise it is saved, and a notification is shown only for a
        // newly saved message, with "content" overriding the text and "title" as the title.
        if (getChatWindow() != null && getChatFragment().categoryName.equalsIgnoreCase(handler.messageCategory)) {
            //
            // An instance of the CAChatFragmentFragment already exists
            //
            handler.setReadStatus(true);
            addChatMessageToView(handler);
        } else {
            //
            // An instance of the CAChatFragmentFragment is not open(in forground)
            //
            boolean isMessageSaved = saveMessageIfNew(context, handler);
            // Send a notification to show the message
            if (isNotificationNeeded && isMessageSaved) {
                String message2 = message;
                if (bundle.containsKey("content")) {
                    message2 = bundle.getString("content");
                }
                showMessageNotification(context, handler, bundle.getString("title"), message2, mixPanelChatLog);
            }
        }
    }

    // When a regular message is posted to the user
    public synchronized static void processRegularMessage(Context context, String message_id, CAChatMessage handler,
                                                           boolean isNotificationNeeded, String notificationType, String notificationMessage, String notificationImage, JSONObject payloadObj) {
        // Central sink for every message type. The steps are: set the id; for the revise category
        // fill in words; rewrite the revise template text; copy recent questions between
        // categories when the payload asks for it; then either show the message on the open screen
        // or save it and notify. Errors after the revise steps are swallowed, and printed only in
        // debug mode.
        Log.d("HUmaraBajaj", "Inside process: " + isNotificationNeeded + " ; " + message_id);
        Log.d("EMptyImageCase", "beforecalling msg is " + handler.toString());
        handler.setMessageId(message_id);
        // For "revise", up to 5 words go into reviseWords as {word, type} objects. They come from
        // the probability-sorted list, or, when that list is empty, from the first 5 asset words,
        // each typed "word". Example: a sorted list of 3 entries yields 3 objects.
        if(handler.messageCategory.equalsIgnoreCase("revise") ) {
            ArrayList<HashMap<String,String>> sortedList = CAUtility.getKidsWordListSortedByProbability(context);
            JSONArray resultArray = new JSONArray();
            JSONArray array;
            if (sortedList.size() == 0) {
                try {
                    String fileContent = CAUtility.loadAtoZAssetsJSON(context);
                    JSONObject jsonObject = new JSONObject(fileContent).getJSONObject("a");
                    array = jsonObject.getJSONArray("assets");
                    for (int i = 0; i < Math.min(5, array.length()); i++) {
                        JSONObject tempObject = new JSONObject();
                        try {
                            tempObject.put("word", array.getString(i));
                            tempObject.put("type", "word");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultArray.put(tempObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                for (int i = 0; i < Math.min(5, sortedList.size()); i++) {
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("word", sortedList.get(i).get("word"));
                        tempObject.put("type", sortedList.get(i).get("type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultArray.put(tempObject);
                }
            }

            handler.reviseWords = resultArray.toString();

        }
        String resultMsg = handler.getMessage();
        // The revise template is recognised by four lowercase phrases. <name> becomes the first
        // name (default "user"), <n> becomes min(5, list size), and <kidname> becomes the kid's
        // name in upper case. A link and an explanation are then appended. Example: a list of 8
        // words turns <n> into 5.
        if(resultMsg.toLowerCase().contains("hey") 
        	&& resultMsg.toLowerCase().contains("here are") 
        	&& resultMsg.toLowerCase().contains("words that") 
        	&& resultMsg.toLowerCase().contains("should revise today")) {
            String name = Preferences.get(context, "USER_FIRSTNAME", "user");
            JSONObject kidJSON = CAUtility.getCurrentKidInfo(context);
            resultMsg = resultMsg.replaceAll("<name>", name);
            resultMsg = resultMsg.replaceAll("<n>", ""+Math.min(5, CAUtility.getKidsWordListSortedByProbability(context).size()));
            try {
                resultMsg = resultMsg.replaceAll("<kidname>", kidJSON.getString("name").toUpperCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = "\n{URL:http://kids.example/revise;LINK:click here}";
            resultMsg = resultMsg+msg + "\n\nHow do we recommend revision?\nWe use spaced memorization techniques and artificial intelligence led models that build a personal memory map for each child based on his/her level and learning pace. Our revision tasks are recommendations on words and letters that the child is most likely to forget. Reviewing them in time will move them to his/her long term memory. \n";
            // With no words to revise, the whole text is replaced by a fixed message promising 5
            // words, and the link and explanation are appended again.
            if(CAUtility.getKidsWordListSortedByProbability(context).size() == 0) {
                try {
                    if(kidJSON.getString("gender").equalsIgnoreCase("boy"))
                        resultMsg = "Hey " + name + ", here are 5 words that "+kidJSON.getString("name").toUpperCase()+" should revise today!";
                    else
                        resultMsg = "Hey " + name + ", here are 5 words that "+kidJSON.getString("name").toUpperCase()+" should revise today!";
                    resultMsg = resultMsg+msg + "\n\nHow do we recommend revision?\nWe use spaced memorization techniques and artificial intelligence led models that build a personal memory map for each child based on his/her level and learning pace. Our revision tasks are recommendations on words and letters that the child is most likely to forget. Reviewing them in time will move them to his/her long term memory. \n";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.setMessage(resultMsg);
        }
        Log.d("EMptyImageCase", "aftercall msg is " + handler.toString());

        try {
            // showInHelpline is read from the payload only for launchType "1" with a non-empty
            // deepLink; in every other case it is "1". Example: launchType 1, a deepLink and
            // showInHelpline "0" keep the message off the screen and out of storage, yet a
            // notification can still show.
            String showInHelpline = payloadObj != null && "1".equalsIgnoreCase(payloadObj.optString("launchType", "0"))
                    && CAUtility.isValidString(payloadObj.optString("deepLink", ""))
                    ? payloadObj.optString("showInHelpline", "1") : "1";
            if (payloadObj != null) {
                // Copy the latest questions of a category into another category
                try {
                    // When "msg_ct" names a destination and "msg_count" is positive, up to that
                    // many stored question messages of category "ct" are copied into the
                    // destination category under new ids.
                    String desCategory = payloadObj.optString("msg_ct");
                    String messageCategory = payloadObj.optString("ct", "");
                    int msgCount = payloadObj.optInt("msg_count", 0);
                    Log.i("MsgCopyTesting", "desCategory = " + desCategory);
                    Log.i("MsgCopyTesting", "messageCategory = " + messageCategory);
                    Log.i("MsgCopyTesting", "msgCount = " + msgCount);
                    if (CAUtility.isValidString(desCategory) && msgCount > 0) {
                        String emailId = Preferences.get(context, "USER_EMAIL", "unknown");
                        JSONArray messages = HelplineData.getMessagesByTypeSortByTime(messageCategory, emailId);
                        if (messages != null && messages.length() > 0) {
                            ArrayList<String> questionList = new ArrayList<>();
                            int questionCount = 0;
                            // Walks from the end of the returned array and stops after msg_count
                            // questions. Inserting at index 0 restores the array order. Example:
                            // questions q1, q2, q3 with msg_count 2 are visited as q3, q2 and
                            // stored as [q2, q3].
                            for (int i = messages.length() - 1; i >= 0; i--) {
                                JSONObject messageObj = messages.optJSONObject(i);
                                if (messageObj != null && messageObj.optBoolean("is_question")) {
                                    if (questionList.size() == 0) {
                                        questionList.add(messageObj.toString());
                                    } else {
                                        questionList.add(0, messageObj.toString());
                                    }
                                    if (++questionCount == msgCount) {
                                        break;
                                    }
                                }
                            }
                            if (questionList.size() > 0) {
                                ArrayList<String> usedIds = new ArrayList<>();
                                for (String questionJson : questionList) {
                                    JSONObject messageObj = new JSONObject(questionJson);
                                    // New ids are the current millis, an underscore and a random
                                    // number below 100000. A clash inside this batch is retried up
                                    // to 10 times, after which the clashing id is used anyway. Ids
                                    // are not checked against stored rows.
                                    String newId = Calendar.getInstance().getTime().getTime() + "_"
                                            + (int) (Math.random() * 100000.0);
                                    int attempts = 10;
                                    while (usedIds.contains(newId)) {
                                        if (attempts-- <= 0) {
                                            break;
                                        }
                                        newId = Calendar.getInstance().getTime().getTime() + "_"
                                                + (int) (Math.random() * 100000.0);
                                    }
                                    usedIds.add(newId);
                                    messageObj.put("message_category", desCategory);
                                    messageObj.put("id", newId);
                                    Log.i("MsgCopyTesting",
                                            "msgId = " + newId + " insertedRow = "
                                            + HelplineData.storeChatMessage(messageObj, emailId));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

            // The message appears on screen only when a chat window is open and the live fragment
            // shows the same category. Otherwise it goes to the save-and-notify branch.
            if (getChatWindow() != null && getChatFragment().categoryName.equalsIgnoreCase(handler.messageCategory)) {
                //
                // An instance of the CAChatFragmentFragment already exists
                //
                if ("1".equalsIgnoreCase(showInHelpline)) {
                    handler.setReadStatus(true);
                    addChatMessageToView(handler);
                }
            } else {
                //
                // An instance of the CAChatFragmentFragment is not open(in forground)
                //
                boolean isMessageSaved = "1".equalsIgnoreCase(showInHelpline) ? saveMessageIfNew(context, handler) : true;

                // A duplicate id updates the stored row and returns false, so a repeated push does
                // not notify twice.
                if (isNotificationNeeded && isMessageSaved) {
                    // An empty title falls back to the app name, and empty text falls back to the
                    // generic chat-message string.
                    String title = notificationType;
                    if (title == null || title.isEmpty()) {
                        title = context.getString(R.string.app_name_final);
                    }
                    String messageData = notificationMessage;
                    if (messageData == null || messageData.isEmpty()) {
                        messageData = context.getString(R.string.notification_chat_message);
                    }
                    String emailId = Preferences.get(context, "USER_EMAIL", "unknown");
                    HelplineCategory helplineCategory = HelplineCategory.getCategory(handler.messageCategory, emailId);
                    // isSoundDisable is static state that keeps the mute flag of the last category
                    // that notified here.
                    isSoundDisable = helplineCategory != null ? helplineCategory.isMute : 0;
                    Log.d("HUmaraBajaj", notificationImage+" val");
                    showMessageNotification(context, handler, title, messageData, payloadObj);
                }
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Checks whether to make a new Message in database
     * Adds a chatMessage to the list on the screen
     *
     * @param pushMessage the message to add
     */
    public static void addChatMessageToView(CAChatMessage pushMessage) {
        // The caller must make sure a chat window and a live fragment exist; neither is checked
        // before use here. A known id updates the list entry, and a new id adds one.
        getChatWindow().playQuestionSendSound();
        String loginEmail = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
        if (HelplineData.isIdExists(pushMessage.getMessageId(), loginEmail)) {
            //if message is old , update least fields
            getChatFragment().chatMessageList.updateMessage(pushMessage);
        } else {
            //new message, add to database
            getChatFragment().chatMessageList.add(pushMessage);
        }

        if (getChatFragment().categoryName.equalsIgnoreCase(pushMessage.messageCategory) && getChatFragment() != null && getChatFragment().messageList != null) {
            // The refresh is posted to the list's view, so it runs on the UI thread even when a
            // push arrives on a background thread. Adapter errors are swallowed.
            getChatFragment().messageList.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((CAChatGeneralAdapter) getChatFragment().messageList.getAdapter()).notifyDataSetChanged();
                        getChatFragment().messageList.setSelection(getChatFragment().messageList.getAdapter().getCount() - 1);
                    } catch (Exception ex) {
                        if(CAUtility.isDebugModeOn)
                            ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks whether the same message is present in the list, if yes, it updates the list.
     * If not,this creates a new record in the database
     *
     * @param context     Current activity's Context
     * @param pushMessage ChatMessage to save
     * @return true if the message was newly stored
     */
    public static boolean saveMessageIfNew(Context context, CAChatMessage pushMessage) {
        // New messages are marked unread before storing. The return value is true only for a new
        // row, and an update returns false.
        boolean isNewMessage = false;
        String loginEmail = Preferences.get(context, "USER_EMAIL", "unknown");
        if (HelplineData.isIdExists(pushMessage.getMessageId(), loginEmail)) {
            //same message, update least fields
            HelplineData.updateChatMessage(pushMessage.getJSONFormat(), loginEmail);
        } else {
            pushMessage.setReadStatus(false);
            //new message, add to database
            HelplineData.storeChatMessage(pushMessage.getJSONFormat(), loginEmail);
            isNewMessage = true;
        }
        return isNewMessage;
    }

    /**
     * Show a notification for English Teacher
     *
     * @param context     the context in which we are running
     * @param pushMessage the Chat Message for which the notification is to be shown
     */
    public static void showMessageNotification(Context context, CAChatMessage pushMessage, String notificationTitle, String notificationText, JSONObject payloadObj) {
        // Reads the broadcast type and two mode flags from the payload. The mode is "offline" when
        // isOfflineThematic is set, else "pull" when isPullNotification is set, else "online", and
        // the same precedence feeds the analytics event and the launch intent.
        String notificationType = "";
        boolean isOfflineThematic = false;
        boolean isPullNotification = false;
        if (payloadObj != null) {
            try {
                notificationType = payloadObj.optString("broadcast_type");
                isOfflineThematic = payloadObj.optBoolean("isOfflineThematic");
                isPullNotification = payloadObj.optBoolean("isPullNotification");
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }


        try {/* Log Firebase Analytics */
            Log.d("EMptyImageCase", "TRYY");
            if (firebaseAnalytics == null) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
            if (firebaseAnalytics != null) {
                Log.d("EMptyImageCase", "TRY _ IF NOT NULL");
                Bundle bundle = new Bundle();
                Log.d("EMptyImageCase", "beforecalling cachat:  "+pushMessage);
                bundle.putString("notifId", String.valueOf(pushMessage.getMessageId()));
                if(isOfflineThematic) {
                    bundle.putString("notificationMode", "offline");
                } else if(isPullNotification) {
                    bundle.putString("notificationMode", "pull");
                } else {
                    bundle.putString("notificationMode", "online");
                }

                bundle.putString("notificationType", notificationType);
                try {
                    // The network type and provider are logged only on the day after install.
                    // Install and current dates are formatted as dd-MM-yyyy in GMT; the year and
                    // month must match and the day must be exactly one higher. Example: an install
                    // on day 31 and a current day 1 of the next month fail the month check, so
                    // nothing is added.
                    long appInstallationTime = Preferences.get(context, "APP_INSTALL_TIME", 0L);
                    long currentTime = Calendar.getInstance().getTime().getTime();

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Timestamp installationTimestamp = new Timestamp(appInstallationTime);
                    String installationDate = dateFormatter.format(installationTimestamp);
                    String currentDate = dateFormatter.format(new Timestamp(currentTime));
                    String[] installationDateArray = installationDate.split("-|\\:");
                    String[] currentDateArray = currentDate.split("-|\\:");
                    if (installationDateArray.length > 2 && currentDateArray.length > 2 && currentDateArray[2].equalsIgnoreCase(installationDateArray[2]) && currentDateArray[1].equalsIgnoreCase(installationDateArray[1])
                            && Integer.valueOf(currentDateArray[0]).intValue() - Integer.valueOf(installationDateArray[0]).intValue() == 1) {

                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // Mobile connections report their subtype name, and others report
                                // their type name.
                                bundle.putString("NetworkType", networkInfo.getSubtypeName());
                            } else {
                                bundle.putString("NetworkType", networkInfo.getTypeName());
                            }
                            bundle.putString("NetworkProvider", networkInfo.getExtraInfo());
                        }
                    }
                } catch (Exception ex) {
                    if (CAUtility.isDebugModeOn) {
                        ex.printStackTrace();
                    }
                }

                Log.d("EMptyImageCase", "beforecalling cachat ");

                // The event is logged under "HelplineMessageShown", and its mode is also sent as a
                // separate attribute event. All analytics failures are caught, so they never block
                // the notification.
                firebaseAnalytics.logEvent("HelplineMessageShown", bundle);
                try {
                    HashMap<String, String> eventAttributes = new HashMap<>();
                    eventAttributes.put("mode", bundle.getString("notificationMode", "online"));
                    CAUtility.fabricEvent(CAApplication.getApplication(), "HelplineMessageShown", eventAttributes);
                } catch (Exception ex) {
                    if (CAUtility.isDebugModeOn) {
                        ex.printStackTrace();
                    }
                }
                Log.i("logTracker", "HelplineMessageShown : " + pushMessage.getMessageId() + ", " + payloadObj.optString("t") + " " + payloadObj.optString("ct"));
            }
        } catch (Exception ex) {
            CAUtility.printStackTrace(ex);
        }

        // Only video-quiz and image messages get a fallback text. For any other type, empty text
        // stays empty.
        if (notificationText == null || notificationText.isEmpty()) {
                if (pushMessage.getMessageType().equals("yt_question_choose_4")) {
                    notificationText = context.getString(R.string.notification_chat_message_youtube_video_text);
                } else if (pushMessage.getMessageType().equals("media-image")) {
                    notificationText = context.getString(R.string.notification_chat_message_image_text);
                }
        }

        // The current millis as a string, parsed back to a long for the TimeStamp extra.
        String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
        String CHANNEL_ID = "Helpline";

        Intent intent = null;
        // Every notification posted here shares one id (2000 or the dynamic one). Together with
        // FLAG_CANCEL_CURRENT on the same request code, each new helpline notification and its tap
        // intent replace the previous ones.
        if (DYNAMIC_NOTIFICATION_ID > 0) {
            NOTIFICATION_ID = DYNAMIC_NOTIFICATION_ID;
        } else {
            NOTIFICATION_ID = 2000;
        }
        Log.d("TypeNotificationGA", "1 msg is "+pushMessage.toString());

        String deepLink = "";
        try {
            // A deep link is honoured only when launchType is "1"; a payload error leaves it
            // empty.
            if(payloadObj != null && "1".equalsIgnoreCase(payloadObj.optString("launchType", "0"))) {
                deepLink = payloadObj.optString("deepLink", "");
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        // "ni" gives the 100x100 large icon and "nbi" the 1024x512 picture, the latter only on API
        // 16 and above. Both loads block until done and return null on failure.
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        if(payloadObj != null) {
            String imageUrl = payloadObj.optString("ni");
            String bigImageUrl = payloadObj.optString("nbi");

            if(CAUtility.isValidString(imageUrl)) {
                bitmap = loadNotificationBitmap(context, imageUrl, 100, 100);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && CAUtility.isValidString(bigImageUrl)) {
                bitmap2 = loadNotificationBitmap(context, bigImageUrl, 1024, 512);
            }
        }

        PendingIntent pendingIntent = null;
        // Tap target: the launcher when the user id equals one fixed value or the initial kids
        // screen has not been seen; otherwise the deep-link handler when a deep link exists;
        // otherwise the chat launcher for the message's category. Both non-launcher paths parse
        // the message id as a long, so a non-numeric id throws here.
        if(UserEarning.getUserId(context).equalsIgnoreCase("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB") || !Preferences.get(context, "KIDS_INITIAL_SCREEN_SEEN", false)) {
            intent = new Intent(context, LauncherActivity.class);
            pendingIntent = TaskStackBuilder.create(context).addParentStack(LauncherActivity.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT);
        } else if(CAUtility.isValidString(deepLink)) {
            intent = new Intent(context, NewDeeplinkUtility.class);
            intent.putExtra("isCalledFromApp", "true");
            intent.putExtra("url", deepLink);

            intent.putExtra("isCallFromNotification", true);
            intent.putExtra("Email", UserEarning.getUserId(context));
            intent.putExtra("TimeStamp", Long.parseLong(timeStamp));
            intent.putExtra("Id", Long.parseLong(pushMessage.getMessageId()));
            if(isOfflineThematic) {
                intent.putExtra("notificationMode", "offline");
            } else if(isPullNotification) {
                intent.putExtra("notificationMode", "pull");
            } else {
                intent.putExtra("notificationMode", "online");
            }
            intent.putExtra("notificationType", notificationType);
            pendingIntent = TaskStackBuilder.create(context).addParentStack(NewDeeplinkUtility.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            intent = new Intent(context, CAChatWithSupportLauncher.class);
            // A fresh category object carries only the name and title taken from the message, so
            // the opened chat shows that message's category.
            HelplineCategory helplineCategory = new HelplineCategory();
            helplineCategory.categoryTitle = pushMessage.categoryName;
            helplineCategory.categoryName = pushMessage.messageCategory;
            intent.putExtra("category", helplineCategory);
            intent.putExtra("circleImage", "english_teacher");
            intent.putExtra("Email", UserEarning.getUserId(context));
            intent.putExtra("TimeStamp", Long.parseLong(timeStamp));
            intent.putExtra("Id", Long.parseLong(pushMessage.getMessageId()));
            intent.putExtra("EXTRA_SOURCE", CAChatNotificationService.class.getSimpleName());
            if(isOfflineThematic) {
                intent.putExtra("notificationMode", "offline");
            } else if(isPullNotification) {
                intent.putExtra("notificationMode", "pull");
            } else {
                intent.putExtra("notificationMode", "online");
            }
            intent.putExtra("notificationType", notificationType);
            pendingIntent = TaskStackBuilder.create(context).addParentStack(CAChatWithSupport.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // The launcher icon is used as the large icon when no ni image loaded.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setColor(ContextCompat.getColor(context, R.color.ca_red_darker_10))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setLights(Color.GREEN, 1000, 1000);

        Preferences.get(context, "USER_EMAIL", "unknown");

        // An expanded view is set only when the big picture loaded. "shareBanner" equal to "true"
        // selects the custom share layout, and otherwise a standard big-picture style with the
        // text as summary is used. Errors leave the plain notification.
        if(bitmap2 != null) {
            try {
                if(payloadObj != null && payloadObj.has("shareBanner") && "true".equalsIgnoreCase(payloadObj.optString("shareBanner"))) {
                    builder.setCustomBigContentView(showStylizedNotificationThematic(context, payloadObj, bitmap2, notificationText, pushMessage));
                } else {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap2);
                    bigPictureStyle.setSummaryText(notificationText);
                    builder.setStyle(bigPictureStyle);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        // Priority mapping: max, high, normal and low map to their constants, while missing or
        // unknown values and parse errors give MAX. Example: "urgent" gives PRIORITY_MAX.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                String priorityTag = null;
                if(payloadObj != null && payloadObj.has("priority"))
                    priorityTag = payloadObj.getString("priority");
                if(priorityTag != null) {
                    if("max".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_MAX);
                    else if("high".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_HIGH);
                    else if("normal".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_DEFAULT);
                    else if("low".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_LOW);
                    else
                        builder.setPriority(Notification.PRIORITY_MAX);
                } else {
                    builder.setPriority(Notification.PRIORITY_MAX);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
                builder.setPriority(Notification.PRIORITY_MAX);
            }
        }

        try {
            // "stylized" true replaces the collapsed content with a custom layout drawn from
            // payload colours and sizes. A non-boolean value throws and the layout is skipped.
            if(payloadObj != null && payloadObj.has("stylized") && payloadObj.getBoolean("stylized")) {
                builder.setContent(showStylizedNotification(context, payloadObj, bitmap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        builder.setAutoCancel(true);

        // The sound is set unless the message's stored category is muted. An unknown category
        // plays the sound.
        HelplineCategory muteCategory = HelplineCategory.getCategory(pushMessage.messageCategory, Preferences.get(context, "USER_EMAIL", "unknown"));
        if (muteCategory == null || muteCategory.isMute == 0) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.questions_open));
        }
        // On Nougat and later the notification joins a group keyed by its id, without being a
        // summary.
        if (CAUtility.isNougat()) {
            builder.setGroup("" + NOTIFICATION_ID);
            builder.setGroupSummary(false);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created on every call for API 26 and above. Creating a channel whose id
        // already exists keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(CAUtility.notificationChannel(CHANNEL_ID, CHANNEL_ID, CHANNEL_ID));
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Names without "http:" or "https:" anywhere are loaded from BASE_PATH. Example: "bell.png"
     * loads BASE_PATH + "bell.png". The disk cache is skipped. The Glide future's get() blocks and
     * must run off the main thread; any failure, including a main-thread call, returns null.
     */
    public static Bitmap loadNotificationBitmap(Context context, String imageURL, int width, int height) {
        Bitmap bitmap = null;
        String resourceBase = BASE_PATH + imageURL;

        imageURL = imageURL.contains("http:") || imageURL.contains("https:")?imageURL:resourceBase;

        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(imageURL)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .submit(width, height)
                    .get();
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Group summary posted under id 525, whose tap opens the helpline type chooser. The summary
     * line reads "<count> messages from <MyNotificationId> chats"; for example count 7 and 3 chats
     * give "7 messages from 3 chats". "time" must be numeric, and a missing value throws
     * NumberFormatException to the caller.
     */
    public static Notification buildSummary(Context context, JSONObject payloadObj, String group_id, int argument, int count, int MyNotificationId) {
        int GROUP_ID = 525;
        String CHANNEL_ID = "Helpline";
        Intent notificationIntent = new Intent(context, ChooseHelplineType.class);
        PendingIntent pi = TaskStackBuilder.create(context)
                .addParentStack(CAChatWithSupport.class)
                .addNextIntent(notificationIntent)
                .getPendingIntent(GROUP_ID, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(payloadObj.optString("category_name"))
                .setContentText(payloadObj.optString("message"))
                .setColor(ContextCompat.getColor(context, R.color.ca_red_darker_10))
                .setSmallIcon(R.drawable.logo_white)
                .setShowWhen(true)
                .setContentIntent(pi)
                .setWhen(Long.valueOf(payloadObj.optString("time")))
                .setGroup(group_id)
                .setGroupSummary(true)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String priorityTag = null;
            try {
                if(payloadObj.has("priority"))
                    priorityTag = payloadObj.getString("priority");
                if(priorityTag != null) {
                    if("max".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_MAX);
                    else if("high".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_HIGH);
                    else if("normal".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_DEFAULT);
                    else if("low".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_LOW);
                    else
                        builder.setPriority(Notification.PRIORITY_MAX);
                } else {
                    builder.setPriority(Notification.PRIORITY_MAX);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
                builder.setPriority(Notification.PRIORITY_MAX);
            }
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setSummaryText(count+" messages from "+MyNotificationId+" chats");
        builder.setStyle(style);

        Notification summary = builder.build();
        return summary;
    }

    /**
     * One notification per chat. The title adds the message total, for example "Teacher (4
     * messages)" for argument 4, and the sound plays only when isMute is 0. Unlike
     * showMessageNotification, an unknown priority maps to HIGH here, while a missing one still
     * gives MAX.
     */
    public static Notification buildNotification(Context context, JSONObject payloadObj, String group_id, Bitmap bitmap, PendingIntent pendingIntent, int argument, int isMute) {

        String CHANNEL_ID = "Helpline";
        Uri alarmSound;
        alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.questions_open);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(payloadObj.optString("category_name") +" ("+ argument +" messages)")
                .setContentText(payloadObj.optString("message"))
                .setColor(ContextCompat.getColor(context, R.color.ca_red_darker_10))
                .setSmallIcon(R.drawable.logo_white)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setWhen(Long.valueOf(payloadObj.optString("time")))
                .setLights(Color.GREEN, 1000, 1000)
                .setShowWhen(true)
                .setGroup(group_id)
                .setAutoCancel(true);

        if (isMute == 0){
            builder.setSound(alarmSound);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String priorityTag = null;
            try {
                if(payloadObj.has("priority"))
                    priorityTag = payloadObj.getString("priority");
                if(priorityTag != null) {
                    if("max".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_MAX);
                    else if("high".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_HIGH);
                    else if("normal".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_DEFAULT);
                    else if("low".equalsIgnoreCase(priorityTag))
                        builder.setPriority(Notification.PRIORITY_LOW);
                    else
                        builder.setPriority(Notification.PRIORITY_HIGH);
                } else {
                    builder.setPriority(Notification.PRIORITY_MAX);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
                builder.setPriority(Notification.PRIORITY_MAX);
            }
        }

        Notification notice = builder.build();
        return notice;
    }

    /**
     * Bundle messages together
     *
     * @param context    the context to send the notification in
     * @param payloadObj the message data sent by the server
     */
    public static void sendBundledNotification(Context context, JSONObject payloadObj, int MyNotificationId, Bitmap largeIcon, int total, int countMessages, int countChats) {
        // Posts one chat's notification under MyNotificationId and then refreshes the shared
        // summary under 525, both in group "CAChat". "time" and "id" must be numeric, or
        // Long.parseLong throws before anything is posted.
        Intent reviseTrackerIntent = new Intent(context, CAChatWithSupportLauncher.class);

        String category_name = payloadObj.optString("message_category");
        String emailId = Preferences.get(context, "USER_EMAIL", "unknown");
        HelplineCategory pCategory = new HelplineCategory();
        pCategory.categoryTitle = payloadObj.optString("category_name");
        pCategory.categoryName = payloadObj.optString("message_category");
        reviseTrackerIntent.putExtra("category", pCategory);
        reviseTrackerIntent.putExtra("Email", UserEarning.getUserId(context));
        reviseTrackerIntent.putExtra("TimeStamp", Long.parseLong(payloadObj.optString("time")));
        reviseTrackerIntent.putExtra("Id", Long.parseLong(payloadObj.optString("id")));
        reviseTrackerIntent.putExtra("EXTRA_SOURCE", CAChatNotificationService.class.getSimpleName());
        reviseTrackerIntent.putExtra("notificationType", payloadObj.optString("type"));

        PendingIntent pi = TaskStackBuilder.create(context)
                .addParentStack(CAChatWithSupport.class)
                .addNextIntent(reviseTrackerIntent)
                .getPendingIntent(MyNotificationId, PendingIntent.FLAG_CANCEL_CURRENT);

        // Icon order: the stored category's avatar drawable, then largeIcon, then the launcher
        // icon. Mute follows the stored category and defaults to 0.
        HelplineCategory savedCategory = HelplineCategory.getCategory(category_name, emailId);
        Bitmap bitmap = null;
        if (savedCategory != null) {
            bitmap = setSenderImage(context, category_name, savedCategory.senderImage);
        }
        if (bitmap == null) {
            bitmap = largeIcon;
        }

        Notification notice = buildNotification(context, payloadObj, "CAChat",
                bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher) : bitmap,
                pi, total, savedCategory != null ? savedCategory.isMute : 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i("NotificationTesting", "personal show notificationId = " + MyNotificationId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(CAUtility.notificationChannel("Helpline", "Helpline", "Helpline"));
        }
        notificationManager.notify(MyNotificationId, notice);

        Notification summary = buildSummary(context, payloadObj, "CAChat", total, countMessages, countChats);
        Log.i("NotificationTesting", "personal show notificationId = 525");
        notificationManager.notify(525, summary);
    }

    /**
     * Loads the bundled avatar drawable named in the sender image path
     *
     * @param context       the context for resources
     * @param category_name the message category
     * @param recievedIcon  the sender image path
     * @return the avatar bitmap, or null if none is found
     */
    public static Bitmap setSenderImage(Context context, String category_name, String recievedIcon) {
        // Turns an avatar path into a drawable name sized 48 dp. The name runs from "avatar_" up
        // to the first of .png, .jpeg, .jpg or .webp, or to the end when none follows. Example:
        // "img/avatar_owl.webp" gives "avatar_owl". Paths without "avatar_" and names with no
        // drawable return null.
        int widthHeight = (int) (CAUtility.getDensity(context) * 48);
        String filname = category_name + ".jpeg";
        Bitmap decodedBitmap = null;
        if (CAUtility.isValidString(recievedIcon)) {
            if (recievedIcon.contains("avatar_")) {
                int avatarIndex = recievedIcon.indexOf("avatar_");
                int pngIndex = recievedIcon.indexOf(".png");
                pngIndex = pngIndex == -1 ? recievedIcon.indexOf(".jpeg") : pngIndex;
                pngIndex = pngIndex == -1 ? recievedIcon.indexOf(".jpg") : pngIndex;
                pngIndex = pngIndex == -1 ? recievedIcon.indexOf(".webp") : pngIndex;
                if(avatarIndex != -1) {
                    if(pngIndex == -1 || pngIndex <= avatarIndex)
                        recievedIcon = recievedIcon.substring(avatarIndex);
                    else
                        recievedIcon = recievedIcon.substring(avatarIndex, pngIndex);
                }
                int resId = context.getResources().getIdentifier(recievedIcon, "drawable", context.getPackageName());
                if(resId == 0)
                    return null;
                decodedBitmap = CAUtility.getBitmap(context.getResources(), resId, widthHeight, widthHeight);
            } else {
                new File(recievedIcon).getName();
            }
        }

        return decodedBitmap;
    }

    /**
     * Each styling field is applied in its own try block, so a missing or bad key skips only that
     * field. Title and message colours are accepted only as 7-character "#RRGGBB" strings, and
     * sizes only when positive.
     */
    public static RemoteViews showStylizedNotification(Context context, JSONObject payloadObj, Bitmap largeicon) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        float scale = context.getResources().getDisplayMetrics().density;
        float screenWidth  = displayMetrics.widthPixels/scale;

        try {
            String title = payloadObj.getString("nt");
            if(title != null && !title.isEmpty()) {
                remoteViews.setTextViewText(R.id.titleText, title);
                remoteViews.setViewVisibility(R.id.titleText, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String titleColor = payloadObj.getString("notifTtlClr");
            if(titleColor != null && titleColor != "" && titleColor.length() == 7 && String.valueOf(titleColor.charAt(0)).equalsIgnoreCase("#")) {
                remoteViews.setTextColor(R.id.titleText, Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int titleSize = payloadObj.getInt("notifTtlSize");
            if(titleSize > 0) {
                remoteViews.setTextViewTextSize(R.id.titleText, android.util.TypedValue.COMPLEX_UNIT_DIP, titleSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String description = payloadObj.getString("nm");
            if(description != null && !description.isEmpty()) {
                remoteViews.setTextViewText(R.id.descriptionText, description);
                remoteViews.setViewVisibility(R.id.descriptionText, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String description = payloadObj.getString("notifMsgClr");
            if(description != null && description != "" && description.length() == 7 && String.valueOf(description.charAt(0)).equalsIgnoreCase("#")) {
                remoteViews.setTextColor(R.id.descriptionText, Color.parseColor(description));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int messageSize = payloadObj.getInt("notifMsgSize");
            if(messageSize > 0) {
                remoteViews.setTextViewTextSize(R.id.descriptionText, android.util.TypedValue.COMPLEX_UNIT_DIP, messageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Image size is given in dp and multiplied by density. Example: density 2 with 40x30
            // gives 80x60 px. Non-positive sizes give a 50 dp square, and missing keys set the
            // unscaled icon.
            int width = payloadObj.getInt("notifWidth");
            int height = payloadObj.getInt("notifHeight");
            if(width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createScaledBitmap(largeicon, (int)(width*scale), (int)(height*scale), false);
                remoteViews.setImageViewBitmap(R.id.image, bitmap);
            } else {
                int px = (int)(50*scale);
                Bitmap bitmap = Bitmap.createScaledBitmap(largeicon, px, px, false);
                remoteViews.setImageViewBitmap(R.id.image, bitmap);
            }
        } catch (Exception e) {
            remoteViews.setImageViewBitmap(R.id.image, largeicon);
            e.printStackTrace();
        }


        // All three background keys must exist, or the background is skipped. A start and end
        // colour give a top-to-bottom gradient, notifBgdClr gives a solid colour, and otherwise
        // the app blue is used. The bitmap is the full screen width by 100 dp.
        try {
            String backgroundImageColor = payloadObj.getString("notifBgdClr");
            String startColor = payloadObj.getString("startColor");
            String endColor = payloadObj.getString("endColor");
            Bitmap backgroundImage = null;
            int[] mColors = {0xFFF9385C, 0xFFF43127};
            if(startColor != null && !startColor.equalsIgnoreCase("") && endColor != null && !endColor.equalsIgnoreCase("")) {
                mColors[0] = Color.parseColor(startColor);
                mColors[1] = Color.parseColor(endColor);
                GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
                backgroundImage = Bitmap.createBitmap((int)(screenWidth*scale), (int)(100*scale), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(backgroundImage);
                mGradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                mGradientDrawable.draw(canvas);
                remoteViews.setImageViewBitmap(R.id.bg_image, backgroundImage);
            } else if(backgroundImageColor != null && !backgroundImageColor.equalsIgnoreCase("")) {
                backgroundImage = Bitmap.createBitmap((int)(screenWidth*scale), (int)(100*scale), Bitmap.Config.ARGB_8888);
                backgroundImage.eraseColor(Color.parseColor(backgroundImageColor));
                remoteViews.setImageViewBitmap(R.id.bg_image, backgroundImage);
            } else {
                backgroundImage = Bitmap.createBitmap((int)(screenWidth*scale), (int)(100*scale), Bitmap.Config.ARGB_8888);
                backgroundImage.eraseColor(ContextCompat.getColor(context, R.color.ca_blue));
                remoteViews.setImageViewBitmap(R.id.bg_image, backgroundImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteViews;
    }

    /**
     * Builds the expanded share layout. The link points to the article when articleId is valid and
     * to the store page otherwise. A long dynamic link is stored in the static dynamicShareLink,
     * and when online a short link is also requested asynchronously.
     */
    public static RemoteViews showStylizedNotificationThematic(Context context, JSONObject jsonObject, Bitmap largeicon, String description, CAChatMessage chatMessage) {
        String shareableLink = "https://www.app.example/" + "article/" + chatMessage.articleId + "/";
        if(!CAUtility.isValidString(chatMessage.articleId)) {
            shareableLink = "https://play.google.com/store/apps/details?id=com.SyleNex.japanese.english";
        }
        try {
            DynamicLink.Builder dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setDynamicLinkDomain("links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                            .setSource("appShare")
                            .build())
                    .setLink(Uri.parse(shareableLink));

            dynamicShareLink = dynamicLink.buildDynamicLink().getUri().toString();
            dynamicShareLink = dynamicShareLink.replace("links.example?", "links.example/?");
            if(CAUtility.isConnectedToInternet(context)) {
                dynamicLink.buildShortDynamicLink()
                        .addOnCompleteListener(new ShortLinkCompleteListener());
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        String message = chatMessage.getMessage();
        // The message text is cut to 150 characters plus "..." and followed by a blank line before
        // the promo text. Example: a 200-character message keeps its first 150 characters.
        message = CAUtility.isValidString(message) ? ((message.length() > 150 ? message.substring(0, 150)+"..." : message)+"\n\n") : "";
        String subjectTitle = message+"Learn spoken English for free with 3 Crore other learners. Download Hello English now!\n";
        String url = subjectTitle;
        // The stored long link is appended when it is valid. Otherwise a store-page link is built,
        // and if that also fails the raw store address is used.
        if(CAUtility.isValidString(dynamicShareLink)) {
            url += dynamicShareLink;
        } else {
            try {
                DynamicLink.Builder dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setDynamicLinkDomain("links.example")
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                        .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("appShare")
                                .build())
                        .setLink(Uri.parse("https://play.google.com/store/apps/details?id=com.SyleNex.japanese.english"));

                url += dynamicLink.buildDynamicLink().getUri().toString().replace("links.example?", "links.example/?");
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
                url += "https://play.google.com/store/apps/details?id=com.SyleNex.japanese.english";
            }

        }

        // The share image is cached as <messageId>.png under the app's Media folder and downloaded
        // only when that file is missing. The download blocks until Glide returns.
        String filname = chatMessage.getMessageId()+".png";
        String path = context.getFilesDir()+"/Media/";
        path = path + filname;
        Log.i("NotificationShare", "body = "+url);
        Log.i("NotificationShare", "filname = "+filname);
        Log.i("NotificationShare", "imagePath = "+path);
        File file = new File(path);
        if(!file.exists()) {
            Log.i("NotificationShare", "file not exist = "+path);
            try {
                String imageURL = chatMessage.getMediaServerLink();
                // Absolute links only have their spaces encoded as %20, while relative names are
                // URL-encoded and appended to the media server base.
                if(imageURL.contains("http")) {
                    imageURL = imageURL.replaceAll(" ", "%20");
                } else {
                    imageURL = CAChatMessage.MEDIA_BASE_LINK_SERVER + URLEncoder.encode(chatMessage.getMediaServerLink(), "UTF-8");
                }

                    Log.i("NotificationShare", "downloadPath= "+imageURL);
                    Bitmap bitmap = null;
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(imageURL)
                            .apply(RequestOptions.skipMemoryCacheOf(false))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .submit()
                            .get();

                    Log.i("NotificationShare", "bitmap= "+bitmap);
                    if (bitmap != null) {
                        CAUtility.saveBitmapLocally(bitmap, path, "png");
                    }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ca_custom_notification);
        try {
            remoteViews.setTextViewText(R.id.title, description);
            remoteViews.setTextViewText(R.id.time, CAUtility.getTimeDataFormat(context, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            remoteViews.setImageViewBitmap(R.id.backgroundImage, largeicon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent reviseTrackerIntent = new Intent(context, NotificationShareReceiver.class);
            reviseTrackerIntent.putExtra("message", url);
            reviseTrackerIntent.putExtra("imagePath", path);
            reviseTrackerIntent.putExtra("messageId", chatMessage.getMessageId());
            reviseTrackerIntent.putExtra("category", chatMessage.messageCategory);
            // Every share button uses request code 515 with FLAG_UPDATE_CURRENT. Intents that
            // differ only in extras match, so the newest notification's extras replace those
            // behind earlier share buttons.
            PendingIntent pi = PendingIntent.getBroadcast(context, 515, reviseTrackerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.shareLayout, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return remoteViews;
    }

    /**
     * A null context is ignored. Otherwise the thematic notification alarm is set, and then the
     * homework nudge is reset.
     */
    public static void startAlarmServices(Context context) {
        if(context == null)
            return;
        CAApplication.setThematicNotificationAlarm(context);
        new HomeWorkNudgeService(context).resetNudge();
    }
}
