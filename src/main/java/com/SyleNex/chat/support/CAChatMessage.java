/*
 * Represents one support-chat message and converts it between three forms. The in-memory form is
 * filled by overloaded constructors and setters. The JSON form is read by the JSONObject
 * constructor and written by getJSONFormat. The Android Parcel form is read by the private Parcel
 * constructor and written by writeToParcel. The messageType string selects which extra fields each
 * form carries: choose-4 questions add options, answers and game data, the YouTube variant adds
 * options and answers, and feedback adds a question, answers and options. Each reader must match
 * its writer's key names or field order. toString and hashCode are built from the JSON form.
 */
package com.SyleNex.chat.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable records with public fields. The same fields feed the constructors,
 * parceling, JSON conversion and equality, so a field added here needs matching changes in each of
 * those paths.
 */
public class CAChatMessage implements Parcelable{

    /**
     * Relative folder segments for locally kept media and conversation data, written with leading
     * and trailing slashes so a file name can be appended directly.
     */
    public final static String MEDIA_BASE_LINK_LOCAL = "/Media/";
    public final static String CONV_DATA_BASE_LINK_LOCAL = "/Game/";
    /**
     * Server locations are built by appending to Defaults.RESOURCES_BASE_PATH. Spaces are already
     * percent-encoded as %20, so the result can serve as a URL path as it stands.
     */
    public final static String MEDIA_BASE_LINK_SERVER = Defaults.RESOURCES_BASE_PATH + "English-App/Support%20Chat/media/";
    public final static String CONV_DATA_BASE_LINK_SERVER = Defaults.RESOURCES_BASE_PATH + "English-App/Support%20Chat/Game%20Practice/";
    /**
     * Sentinel kept in userAnswer while no option has been chosen. Being negative, it cannot
     * collide with a valid option index, which starts at 0.
     */
    public final static int QUESTION_NOT_ANSWERED = -159;
    /**
     * Values of messageType. The JSON constructor, Parcel constructor, writeToParcel,
     * getJSONFormat and equals compare against these with String.equals. A type matching none of
     * the question-like values carries only the common fields.
     */
    public final static String MSG_TYPE_REGULAR = "regular";
    public final static String MSG_TYPE_QUESTION_CHOOSE_4 = "question_choose_4";
    public final static String MSG_TYPE_YOUTUBE_QUESTION_CHOOSE_4 = "yt_question_choose_4";
    public final static String MSG_TYPE_FEEDBACK = "feedback";
    public final static String MSG_TYPE_MEDIA_IMAGE = "media-image";
    /**
     * Values for readFlag, passed as the status argument of the constructors and of setReadStatus.
     */
    public final static boolean STATUS_READ = true;
    public final static boolean STATUS_UNREAD = false;
    /**
     * JSON key names shared by the JSON constructor and getJSONFormat. Renaming one on only one
     * side would stop that field from coming back when the written JSON is read again.
     */
    public final static String KEY_MESSAGE_ID = "id";
    public final static String KEY_MESSAGE = "message";
    public final static String KEY_MESSAGE_TYPE = "type";
    public final static String KEY_MESSAGE_TITLE = "title";
    public final static String KEY_QUESTION = "question";
    public final static String KEY_QUESTION_OPTIONS = "options";
    public final static String KEY_QUESTION_CORRECT_INDEX = "correct_index";
    public final static String KEY_QUESTION_USER_ANSWER = "user_answer";
    public final static String KEY_QUESTION_INCORRECT_ANSWER_COUNT = "incorrect_count";
    public final static String KEY_QUESTION_COINS = "quiz_coins";
    public final static String KEY_TIME = "time";
    public final static String KEY_TASK = "task";
    public final static String KEY_IS_QUESTION = "is_question";
    public final static String KEY_IS_READ = "is_read";
    public final static String KEY_MSG_REPLY_ENABLE = "reply_enable";
    public final static String KEY_ARTICLE_ID = "articleId";
    public final static String KEY_ARTICLE_BUTTON_TEXT = "articleButtonText";
    public final static String KEY_ARTICLE_LINK = "articleLink";
    public final static String KEY_MSG_CATEGORY = "message_category";
    public final static String KEY_MSG_CATEGORY_NAME = "category_name";
    public final static String KEY_GAME_TYPE = "game_type";
    public final static String KEY_GAME_COINS = "game_coins";
    public final static String KEY_GAME_EARNED_COINS = "game_earned_coins";
    public final static String KEY_GAME_ID = "game_id";
    public final static String KEY_GAME_FILE = "game_file";
    public final static String KEY_SENDER_NAME = "senderName";
    public final static String KEY_SENDER_ID = "senderId";
    public final static String KEY_RECEIVER_ID = "receiverId";
    public final static String KEY_SENDER_IMAGE = "senderImage";
    public final static String KEY_IS_LISTENABLE = "isListenableNew";
    public final static String KEY_MEDIA_SERVER_LINK = "server-link";
    public final static String KEY_MEDIA_LOCAL_LINK = "local-link";
    public final static String KEY_MEDIA_SIZE = "size";
    public final static String KEY_MEDIA_IS_DOWNLOADED = "is_downloaded";
    public final static String KEY_REVISE_WORDS = "revise_words";
    public final static String KEY_HAVE_LESSON_LINK_BEEN_ANIMATED = "lesson_link_animated";
    public final static String KEY_REPLACE_TIMESTAMP = "replace_timestamp";
    public final static String KEY_IS_DOWNLOADING_CONVERSATION = "is_downloading_conv";
    /**
     * The JSON name record_id is stored in the chatId field. It is read only when present, so a
     * missing key leaves chatId null.
     */
    public final static String KEY_CHAT_ID = "record_id";
    public final static String KEY_CHAT_FEEDBACK = "key_chat_feedback";

    /**
     * Keys for the og* fields. These are copied as plain strings by both JSON and parcel code,
     * with no branching on message type.
     */
    public final static String KEY_MSG_OG_LINK = "og_link";
    public final static String KEY_MSG_OG_TITLE = "og_title";
    public final static String KEY_MSG_OG_DESCRIPTION = "og_description";
    public final static String KEY_MSG_OG_IMAGE = "og_image";
    public final static String KEY_MSG_OG_PLACEHOLDER = "og_placeholder";

    /**
     * Required by Parcelable. createFromParcel hands the parcel to the private constructor, which
     * reads fields back in the same order writeToParcel wrote them.
     */
    public static final Creator<CAChatMessage> CREATOR = new Creator<CAChatMessage>() {
        public CAChatMessage createFromParcel(Parcel source) {
            return new CAChatMessage(source);
        }

        // Only allocates the array; every element starts as null.
        public CAChatMessage[] newArray(int size) {
            return new CAChatMessage[size];
        }
    };
    /**
     * Stored as an int under key_chat_feedback in both JSON and parcel. It stays 0 unless one of
     * those sources supplies another value.
     */
    public int mIsFeedbackDone = 0;
    /**
     * Runtime-only flag. Neither JSON nor the parcel carries it, so a message rebuilt from either
     * reports false.
     */
    public boolean mediaDownloading;
    public String chatId;
    public String messageId;
    public String mMessage;
    public String messageTitle = "";
    public boolean listenable = false;
    public String messageType; // Message kind, e.g. regular, question, feedback or media
    public String question;
    /**
     * Null unless a constructor or JSON supplies an array. For the three question-like types,
     * writeToParcel and getJSONFormat read options.length, so those messages need a non-null array
     * before serialization.
     */
    public String[] options;
    public String task;
    /**
     * Index into options of the right choice. equals compares it for choose-4 questions only.
     */
    public int correctIndex;
    /**
     * Starts at the not-answered sentinel. Constructors that take no user answer keep this value.
     */
    public int userAnswer = QUESTION_NOT_ANSWERED;
    public int questionIncorrectAnswerCount;
    /**
     * -1 until set. The JSON constructor replaces it only when quiz_coins is present, and it is
     * serialized only for choose-4 questions.
     */
    public int questionCoins = -1;
    /**
     * -1 until set. Like questionCoins, it is read from JSON only inside the game-data block of
     * choose-4 questions.
     */
    public int gameEarnedCoins = -1;
    /**
     * Decides whether writeToParcel emits game data. Only a value above 0 makes it write gameType
     * and the id-or-file pair.
     */
    public int gameCoins;
    public String gameType;
    public String gameFile;
    public String gameId;
    /**
     * A single millisecond timestamp. Its meaning depends on questionFlag: creation time for
     * questions and receiving time for answers, as the getters below describe.
     */
    public long mTime;
    public boolean questionFlag;
    public boolean readFlag;
    public boolean lessonLinkAnimated;
    /**
     * Runtime helper object, carried by neither JSON nor the parcel.
     */
    public CACoinTimer coinTimer;
    public boolean mediaDownloaded;
    public String mediaServerLink;
    public String mediaLocalLink;
    public int mediaSize;
    /**
     * Set to -1 by the JSON constructor when the key is missing. Other constructors leave it at 0.
     */
    public long replaceTimestamp;
    public String reviseWords;
    public String ogUrl;
    public String ogTitle;
    public String ogDescription;
    public String ogImage;
    public String ogPlaceHolder;
    /**
     * Carried through the parcel but absent from getJSONFormat, so a JSON round trip drops it.
     */
    public String dateTag;

    public String articleButtonText = "";
    public String articleId = "";
    public String articleLink = "";

    /**
     * Default for messages built in code. The JSON constructor overwrites it with optString, which
     * gives an empty string rather than this value when message_category is missing.
     */
    public String messageCategory = MSG_TYPE_REGULAR;
    /**
     * This initializer runs for every constructor, including the Parcel and JSON ones, so each
     * construction reads the string resource through the application object. Those two
     * constructors then overwrite the value.
     */
    public String categoryName = CAApplication.getApplication().getResources().getString(R.string.english_teacher);
    /**
     * Stored as text rather than a boolean and copied unchanged through JSON and the parcel.
     */
    public String replyEnable = "true";
    public String senderImage = "";

    /**
     * View-side state carried by neither JSON nor the parcel. A rebuilt message returns to false
     * and an empty string.
     */
    public boolean isOpenRegualarMessage = false;
    public String msgItemType = "";

    /**
     * Leaves messageType null. writeToParcel, getJSONFormat and equals call messageType.equals, so
     * set a type before using any of them.
     */
    public CAChatMessage() {
    }

    /**
     * Builds a regular message with chatId null. getJSONFormat then writes no record_id key,
     * because org.json removes a key when put is given null.
     */
    public CAChatMessage(String message, String task, boolean isQuestion, long receivingTime, boolean status, boolean listenable, String title) {
        this.mMessage = message;
        this.task = task;
        messageType = MSG_TYPE_REGULAR;
        this.questionFlag = isQuestion;
        this.mTime = receivingTime;
        readFlag = status;
        this.listenable = listenable;
        messageTitle = title;
    }

    /**
     * Same as the constructor above, except it also records chatId, which getJSONFormat then
     * writes under record_id.
     */
    public CAChatMessage(String message, String task, boolean isQuestion, long receivingTime, boolean status, boolean listenable, String title, String chatId) {
        this.mMessage = message;
        this.task = task;
        messageType = MSG_TYPE_REGULAR;
        this.questionFlag = isQuestion;
        this.mTime = receivingTime;
        readFlag = status;
        this.listenable = listenable;
        messageTitle = title;
        this.chatId = chatId;
    }

    /**
     * Creates a media message with its server link and size.
     */
    public CAChatMessage(String message, String task, String type, String mediaServerLink, int mediaSize, boolean isQuestion, long receivingTime, boolean status) {
        // The message text is stored as given, null included. The question constructors below
        // replace null with an empty string instead.
        this.mMessage = message;
        this.task = task;
        this.messageType = type;
        this.mediaServerLink = mediaServerLink;
        this.mediaSize = mediaSize;
        this.questionFlag = isQuestion;
        this.mTime = receivingTime;
        readFlag = status;
    }

    /**
     * Media message that also carries a question. userAnswer stays at QUESTION_NOT_ANSWERED, and
     * the coin fields keep their initial values (-1 for questionCoins and gameEarnedCoins, 0 for
     * gameCoins).
     */
    public CAChatMessage(String message, String task, String type, String mediaServerLink, int mediaSize, String question, String[] option, int correctIndex, boolean isQuestion, long receivingTime, boolean status) {
        mMessage = message != null ? message : "";
        this.task = task;
        messageType = type;
        this.mediaServerLink = mediaServerLink;
        this.mediaSize = mediaSize;
        this.question = question;
        options = option;
        this.correctIndex = correctIndex;
        this.questionFlag = isQuestion;
        mTime = receivingTime;
        readFlag = status;
    }

    /**
     * Full question constructor with a prior user answer and game data. gameEarnedCoins is not a
     * parameter, so it stays -1 until setGameEarnedCoins is called.
     */
    public CAChatMessage(String message, String task, String type, String question, String[] options, int correctAnswerIndex, boolean isQuestion, long receivingTime, boolean status, int userAnswer, int coins, String gameType, int gameCoins, String gameFile, String gameId) {
        mMessage = message != null ? message : "";
        this.task = task;
        this.messageType = type;
        this.question = question;
        this.options = options;
        this.correctIndex = correctAnswerIndex;
        this.questionFlag = isQuestion;
        mTime = receivingTime;
        readFlag = status;
        this.userAnswer = userAnswer;
        this.questionCoins = coins;
        this.gameCoins = gameCoins;
        this.gameFile = gameFile;
        this.gameId = gameId;
        this.gameType = gameType;
    }

    /**
     * Same as the previous constructor without the userAnswer parameter, so the answer stays
     * QUESTION_NOT_ANSWERED.
     */
    public CAChatMessage(String message, String task, String type, String question, String[] options, int correctAnswerIndex, boolean isQuestion, long receivingTime, boolean status, int coins, String gameType, int gameCoins, String gameFile, String gameId) {
        mMessage = message != null ? message : "";
        this.task = task;
        this.messageType = type;
        this.question = question;
        this.options = options;
        this.correctIndex = correctAnswerIndex;
        this.questionFlag = isQuestion;
        mTime = receivingTime;
        readFlag = status;
        this.questionCoins = coins;
        this.gameCoins = gameCoins;
        this.gameFile = gameFile;
        this.gameId = gameId;
        this.gameType = gameType;
    }

    /**
     * Only this constructor sets messageId. It takes no correct index, so correctIndex stays 0 and
     * every game field keeps its initial value.
     */
    public CAChatMessage(String message, String messageId, String task, String type, String question, String[] options, boolean isQuestion, long receivingTime, boolean status) {
        this.mMessage = message == null?"":message;
        this.messageId = messageId;
        this.task = task;
        this.messageType = type;
        this.question = question;
        this.options = options;
        this.questionFlag = isQuestion;
        this.mTime = receivingTime;
        this.readFlag = status;
    }

    /**
     * Throws JSONException when is_question, time or is_read is missing or not convertible,
     * because those are read with get* accessors. Every other key is optional. Fields guarded by
     * has() keep their initializer values when a key is absent, while unguarded opt* reads fall
     * back to an empty string, 0 or false.
     */
    public CAChatMessage(JSONObject jsonObject) throws JSONException {
        messageId = jsonObject.optString(KEY_MESSAGE_ID);
        String msg = jsonObject.optString(KEY_MESSAGE);
        mMessage = msg;
        // Provisional type, kept only when the object has no type key. This lets legacy objects
        // without a type be read as regular messages.
        messageType = MSG_TYPE_REGULAR;

        if(jsonObject.has(KEY_IS_LISTENABLE)) {
            listenable = jsonObject.optBoolean(KEY_IS_LISTENABLE);
        }
        if(jsonObject.has(KEY_MESSAGE_TITLE)) {
            messageTitle = jsonObject.optString(KEY_MESSAGE_TITLE);
        }
        if(jsonObject.has(KEY_MESSAGE_TYPE)) {
            messageType = jsonObject.optString(KEY_MESSAGE_TYPE);
        }
        // An absent task becomes an empty string rather than null.
        if(jsonObject.has(KEY_TASK)) {
            task = jsonObject.optString(KEY_TASK);
        } else {
            task = "";
        }

        // -1 marks a missing replace timestamp, which a zero-time value would not.
        replaceTimestamp = jsonObject.optLong(KEY_REPLACE_TIMESTAMP, -1);

        if(jsonObject.has(KEY_CHAT_FEEDBACK)) {
            mIsFeedbackDone = jsonObject.optInt(KEY_CHAT_FEEDBACK);
        }

        if(jsonObject.has(KEY_CHAT_ID)) {
            chatId = jsonObject.optString(KEY_CHAT_ID);
        }

        // The article fields get an explicit empty-string default, which matches their field
        // initializers.
        articleId = jsonObject.optString(KEY_ARTICLE_ID, "");
        articleButtonText = jsonObject.optString(KEY_ARTICLE_BUTTON_TEXT, "");
        articleLink = jsonObject.optString(KEY_ARTICLE_LINK, "");

        // With the key missing, the server link becomes an empty string and the size becomes 0.
        mediaServerLink = jsonObject.optString(KEY_MEDIA_SERVER_LINK);
        mediaSize = jsonObject.optInt(KEY_MEDIA_SIZE);
        if(jsonObject.has(KEY_MEDIA_LOCAL_LINK)) {
            mediaLocalLink = jsonObject.optString(KEY_MEDIA_LOCAL_LINK);
        } else {
            mediaLocalLink = "";
        }
        if(jsonObject.has(KEY_MEDIA_IS_DOWNLOADED)) {
            mediaDownloaded = jsonObject.optBoolean(KEY_MEDIA_IS_DOWNLOADED);
        }

        // Only the three question-like types read extra keys. For example, a media-image object
        // keeps just the common fields plus the media ones read above.
        if (messageType.equals(MSG_TYPE_QUESTION_CHOOSE_4)) {
            question = jsonObject.optString(KEY_QUESTION);
            // options stays null when the key is missing or is not an array. optString(i) turns
            // non-string elements into their text form.
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_QUESTION_OPTIONS);
            if (jsonArray != null) {
                options = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    options[i] = jsonArray.optString(i);
                }
            }
            correctIndex = jsonObject.optInt(KEY_QUESTION_CORRECT_INDEX);
            // optInt without a fallback returns 0 when user_answer is missing. The not-answered
            // sentinel survives only if the JSON itself holds -159, as getJSONFormat writes for an
            // unanswered question.
            userAnswer = jsonObject.optInt(KEY_QUESTION_USER_ANSWER);

            if(jsonObject.has(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED)) {
                lessonLinkAnimated = jsonObject.optBoolean(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED);
            }

            if(jsonObject.has(KEY_QUESTION_INCORRECT_ANSWER_COUNT)) {
                questionIncorrectAnswerCount = jsonObject.optInt(KEY_QUESTION_INCORRECT_ANSWER_COUNT);
            }

            if(jsonObject.has(KEY_QUESTION_COINS)) {
                questionCoins = jsonObject.optInt(KEY_QUESTION_COINS);
            }

            // Game data is read only when game_type is present together with game_file or game_id.
            // For example, {"game_type":"speaking","game_id":"7","game_coins":5} gives gameType
            // "speaking", gameId "7", gameFile null, gameCoins 5 and gameEarnedCoins -1.
            if(jsonObject.has(KEY_GAME_TYPE)) {
                if(jsonObject.has(KEY_GAME_FILE) || jsonObject.has(KEY_GAME_ID)) {
                    gameType = jsonObject.optString(KEY_GAME_TYPE);
                    if(jsonObject.has(KEY_GAME_ID))
                        gameId = jsonObject.optString(KEY_GAME_ID);
                    // An empty game_file string is skipped, so gameFile stays null.
                    if(jsonObject.has(KEY_GAME_FILE) && !jsonObject.optString(KEY_GAME_FILE).isEmpty()) {
                        gameFile = jsonObject.optString(KEY_GAME_FILE);
                    }
                    if(jsonObject.has(KEY_GAME_COINS)) {
                        gameCoins = jsonObject.optInt(KEY_GAME_COINS);
                    }
                    if(jsonObject.has(KEY_GAME_EARNED_COINS)) {
                        gameEarnedCoins = jsonObject.optInt(KEY_GAME_EARNED_COINS);
                    }
                }
            }

        } else if (messageType.equals(MSG_TYPE_YOUTUBE_QUESTION_CHOOSE_4)) {
            question = jsonObject.optString(KEY_QUESTION);
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_QUESTION_OPTIONS);
            if (jsonArray != null) {
                options = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    options[i] = jsonArray.optString(i);
                }
            }
            correctIndex = jsonObject.optInt(KEY_QUESTION_CORRECT_INDEX);
            userAnswer = jsonObject.optInt(KEY_QUESTION_USER_ANSWER);

            if(jsonObject.has(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED)) {
                // Unlike the choose-4 branch, this read uses getBoolean. It throws JSONException
                // when the value is neither a boolean nor the text true or false.
                lessonLinkAnimated = jsonObject.getBoolean(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED);
            }
        } else if (messageType.equals(MSG_TYPE_FEEDBACK)) {
            question = jsonObject.optString(KEY_QUESTION);
            // Each feedback key is optional here. When absent, correctIndex stays 0 and userAnswer
            // stays QUESTION_NOT_ANSWERED.
            if (jsonObject.has(KEY_QUESTION_CORRECT_INDEX)) {
                correctIndex = jsonObject.optInt(KEY_QUESTION_CORRECT_INDEX);
            }
            if (jsonObject.has(KEY_QUESTION_USER_ANSWER)) {
                userAnswer = jsonObject.optInt(KEY_QUESTION_USER_ANSWER);
            }

            JSONArray jsonArray = jsonObject.optJSONArray(KEY_QUESTION_OPTIONS);
            if (jsonArray != null) {
                options = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    options[i] = jsonArray.optString(i);
                }
            }
        }

        // These three keys are required for every message type, and getJSONFormat always writes
        // them.
        questionFlag = jsonObject.getBoolean(KEY_IS_QUESTION);
        mTime = jsonObject.getLong(KEY_TIME);

        readFlag = jsonObject.getBoolean(KEY_IS_READ);

        // These reads overwrite the field initializers. An object without message_category,
        // category_name or reply_enable gets an empty string for that field, not the default text.
        messageCategory = jsonObject.optString(KEY_MSG_CATEGORY);
        categoryName = jsonObject.optString(KEY_MSG_CATEGORY_NAME);
        replyEnable = jsonObject.optString(KEY_MSG_REPLY_ENABLE);

        senderImage =jsonObject.optString(KEY_SENDER_IMAGE);

        reviseWords = jsonObject.optString(KEY_REVISE_WORDS);

        ogUrl = jsonObject.optString(KEY_MSG_OG_LINK);
        ogTitle = jsonObject.optString(KEY_MSG_OG_TITLE);
        ogDescription = jsonObject.optString(KEY_MSG_OG_DESCRIPTION);
        ogImage = jsonObject.optString(KEY_MSG_OG_IMAGE);
        ogPlaceHolder = jsonObject.optString(KEY_MSG_OG_PLACEHOLDER);

    }

    /**
     * Reads exactly the sequence writeToParcel writes, one value after another. Any change to one
     * method must be mirrored in the other, or every later read picks up the wrong value.
     */
    private CAChatMessage(Parcel source) {
        messageId = source.readString();
        // Sized to the three flags that writeToParcel packs into one boolean array, and read by
        // index 0 to 2 in the same order.
        boolean[] booleanStates = new boolean[3];
        source.readBooleanArray(booleanStates);
        questionFlag = booleanStates[0];
        readFlag = booleanStates[1];
        listenable = booleanStates[2];
        messageTitle = source.readString();
        mMessage = source.readString();
        task = source.readString();
        messageType = source.readString();
        mTime = source.readLong();
        replaceTimestamp = source.readLong();

        mIsFeedbackDone = source.readInt();

        chatId = source.readString();

        articleId = source.readString();
        articleButtonText = source.readString();
        articleLink = source.readString();

        mediaServerLink = source.readString();
        mediaSize = source.readInt();
        mediaLocalLink = source.readString();

        messageCategory = source.readString();
        categoryName = source.readString();

        replyEnable = source. readString();

        senderImage = source.readString();

        reviseWords = source.readString();

        ogUrl = source.readString();
        ogTitle = source.readString();
        ogDescription = source.readString();
        ogImage = source.readString();
        ogPlaceHolder = source.readString();

        dateTag = source.readString();

        // One-element array matching the single media flag written after dateTag.
        boolean[] mediaBooleanStates = new boolean[1];
        source.readBooleanArray(mediaBooleanStates);
        mediaDownloaded = mediaBooleanStates[0];

        // messageType, read earlier from the same parcel, picks the same type-specific tail that
        // the writer chose.
        if (messageType.equals(MSG_TYPE_QUESTION_CHOOSE_4)) {
            question = source.readString();
            // The writer puts the option count ahead of the strings, so the array can be sized
            // before they are read.
            int optionCount = source.readInt();
            options = new String[optionCount];
            for (int i = 0; i < optionCount; ++i) {
                options[i] = source.readString();
            }
            correctIndex = source.readInt();
            userAnswer = source.readInt();

            boolean[] questionBooleanStates = new boolean[1];
            source.readBooleanArray(questionBooleanStates);
            lessonLinkAnimated = questionBooleanStates[0];
            questionIncorrectAnswerCount = source.readInt();
            questionCoins = source.readInt();
            gameCoins = source.readInt();
            gameEarnedCoins = source.readInt();
            // Mirrors the writer's gate. When gameCoins is 0 or negative, no game strings were
            // written, and gameType, gameId and gameFile stay null.
            if(gameCoins > 0) {
                gameType = source.readString();
                String gameTag = source.readString();
                // The tag names which game value follows. Because the writer prefers gameId, a
                // message that had both gameId and gameFile comes back with only gameId.
                if (gameTag.equals("id")) {
                    gameId = source.readString();
                } else {
                    gameFile = source.readString();
                }
            }

        } else if (messageType.equals(MSG_TYPE_YOUTUBE_QUESTION_CHOOSE_4)) {
            question = source.readString();
            int optionCount = source.readInt();
            options = new String[optionCount];
            for (int i = 0; i < optionCount; ++i) {
                options[i] = source.readString();
            }
            correctIndex = source.readInt();
            userAnswer = source.readInt();

            boolean[] questionBooleanStates = new boolean[1];
            source.readBooleanArray(questionBooleanStates);
            lessonLinkAnimated = questionBooleanStates[0];
        } else if (messageType.equals(MSG_TYPE_FEEDBACK)) {
            question = source.readString();
            correctIndex = source.readInt();
            userAnswer = source.readInt();
            int optionCount = source.readInt();
            options = new String[optionCount];
            for (int i = 0; i < optionCount; ++i) {
                options[i] = source.readString();
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes below is the contract with the private Parcel constructor, which
        // reads them back one by one.
        dest.writeString(messageId);
        // The three flags travel as one array. The reader splits them as questionFlag, readFlag
        // and listenable by index.
        dest.writeBooleanArray(new boolean[]{questionFlag, readFlag, listenable});
        dest.writeString(messageTitle);
        dest.writeString(mMessage);
        dest.writeString(task);
        dest.writeString(messageType);

        // The timestamps are written as milliseconds since the epoch.
        dest.writeLong(mTime);

        dest.writeLong(replaceTimestamp);

        dest.writeInt(mIsFeedbackDone);

        dest.writeString(chatId);

        dest.writeString(articleId);
        dest.writeString(articleButtonText);
        dest.writeString(articleLink);

        dest.writeString(mediaServerLink);
        dest.writeInt(mediaSize);
        dest.writeString(mediaLocalLink);

        dest.writeString(messageCategory);
        dest.writeString(categoryName);

        dest.writeString(replyEnable);

        dest.writeString(senderImage);

        dest.writeString(reviseWords);

        dest.writeString(ogUrl);
        dest.writeString(ogTitle);
        dest.writeString(ogDescription);
        dest.writeString(ogImage);
        dest.writeString(ogPlaceHolder);

        // dateTag is written here but has no JSON key, so only parceling preserves it.
        dest.writeString(dateTag);

        boolean[] mediaBooleanState = new boolean[1];
        mediaBooleanState[0] = mediaDownloaded;
        dest.writeBooleanArray(mediaBooleanState);

        // messageType must be non-null here, since equals is called on it.
        if (messageType.equals(MSG_TYPE_QUESTION_CHOOSE_4)) {
            dest.writeString(question);
            // The count goes first so the reader can size its array. options must be non-null for
            // this type.
            dest.writeInt(options.length);
            for (int i = 0; i < options.length; ++i) {
                dest.writeString(options[i]);
            }
            dest.writeInt(correctIndex);
            dest.writeInt(userAnswer);

            boolean[] questionBooleanState = new boolean[1];
            questionBooleanState[0] = lessonLinkAnimated;
            dest.writeBooleanArray(questionBooleanState);

            dest.writeInt(questionIncorrectAnswerCount);
            dest.writeInt(questionCoins);
            dest.writeInt(gameCoins);
            dest.writeInt(gameEarnedCoins);
            // Game strings are written only when gameCoins is above 0, and gameId wins over
            // gameFile. For example, gameCoins 10, gameId "g1" and gameFile "f.json" write
            // gameType, "id", "g1".
            if(gameCoins > 0) {
                dest.writeString(gameType);
                if(gameId != null) {
                    dest.writeString("id");
                    dest.writeString(gameId);
                } else {
                    dest.writeString("file");
                    dest.writeString(gameFile);
                }
            }
        } else if (messageType.equals(MSG_TYPE_YOUTUBE_QUESTION_CHOOSE_4)) {
            dest.writeString(question);
            dest.writeInt(options.length);
            for (int i = 0; i < options.length; ++i) {
                dest.writeString(options[i]);
            }
            dest.writeInt(correctIndex);
            dest.writeInt(userAnswer);

            boolean[] questionBooleanState = new boolean[1];
            questionBooleanState[0] = lessonLinkAnimated;
            dest.writeBooleanArray(questionBooleanState);
        } else if (messageType.equals(MSG_TYPE_FEEDBACK)) {
            dest.writeString(question);
            dest.writeInt(correctIndex);
            dest.writeInt(userAnswer);
            // Feedback writes the options after both indexes, and the Parcel constructor reads
            // them in that order.
            dest.writeInt(options.length);
            for (int i = 0; i < options.length; ++i) {
                dest.writeString(options[i]);
            }
        }
    }

    /**
     * Compares two messages of the same type by a type-specific rule. Whenever that rule does not
     * return true, including for a different type or a type with no rule, the result falls back to
     * Object identity. Both messages need a non-null messageType.
     */
    public boolean equals(Object object) {
        if (object instanceof CAChatMessage) {
            CAChatMessage chatMessage = (CAChatMessage) object;
            if (chatMessage.getMessageType().equals(getMessageType())) {
                if (getMessageType().equals(MSG_TYPE_REGULAR)) {
                    // Only the text is compared, ignoring case: "Hello" and "hello" are equal even
                    // if their times or ids differ.
                    return chatMessage.getMessage().equalsIgnoreCase(getMessage());
                } else if (getMessageType().equals(MSG_TYPE_QUESTION_CHOOSE_4)) {
                    // Every option of this message must be found among the other message's options.
                    if (getQuestion().equalsIgnoreCase(chatMessage.getQuestion())
                            && getCorrectIndex() == chatMessage.getCorrectIndex()
                            && getGameFile() != null
                            && getGameFile().equalsIgnoreCase(chatMessage.getGameFile())
                            && getGameId() != null
                            && getGameId().equalsIgnoreCase(chatMessage.getGameId())
                            && getGameCoins() == chatMessage.getGameCoins()
                            && getGameEarnedCoins() == chatMessage.getGameEarnedCoins()) {
                        // Reached only when the question text (ignoring case), correctIndex,
                        // gameCoins and gameEarnedCoins match, and this message's gameFile and
                        // gameId are non-null and equal, ignoring case, to the other message's.
                        // Both option arrays must be non-null.
                        String[] options = getOptions();
                        String[] optionsChat = chatMessage.getOptions();
                        // The check runs one way and ignores order. This ["a","B"] against other
                        // ["b","a","c"] is true, but the reverse pair fails on "c" and falls back
                        // to identity.
                        for (int i = 0; i < options.length; ++i) {
                            boolean isOptionNotFound = true;
                            for (int j = 0; j < optionsChat.length; ++j) {
                                if (options[i].equalsIgnoreCase(optionsChat[j])) {
                                    isOptionNotFound = false;
                                    break;
                                }
                            }
                            if (isOptionNotFound) {
                                return false;
                            }
                        }
                        // Every option of this message was found, so the messages count as equal.
                        return true;
                    }
                } else if(getMessageType().equals(MSG_TYPE_MEDIA_IMAGE)) {
                    // A media image matches on both its text and its server link, each compared
                    // ignoring case.
                    return getMessage().equalsIgnoreCase(chatMessage.getMessage())
                            && getMediaServerLink().equalsIgnoreCase(chatMessage.getMediaServerLink());
                } else if(getMessageType().equals(MSG_TYPE_FEEDBACK)) {
                    // Feedback matches on the question text plus the same one-way option check.
                    // correctIndex and userAnswer are not compared.
                    if (getQuestion().equalsIgnoreCase(chatMessage.getQuestion())) {
                        String[] options = getOptions();
                        String[] optionsChat = chatMessage.getOptions();
                        for (int i = 0; i < options.length; ++i) {
                            boolean isOptionNotFound = true;
                            for (int j = 0; j < optionsChat.length; ++j) {
                                if (options[i].equalsIgnoreCase(optionsChat[j])) {
                                    isOptionNotFound = false;
                                    break;
                                }
                            }
                            if (isOptionNotFound) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // Identity fallback, so a message still equals itself when no type rule matched.
        return super.equals(object);
    }

    /**
     * Marks this message as a question. Closely linked with method 'isQuestion'.
     */
    public final void setMessageIsQuestion() {
        questionFlag = true;
    }

    /**
     * Marks this message as an answer. Closely linked with method 'isAnswer'.
     */
    public final void setMessageIsAnswer() {
        questionFlag = false;
    }

    /**
     * Pass QUESTION_NOT_ANSWERED to return the message to the unanswered state that the
     * constructors start from.
     */
    public final void setUserAnswer(int answerIndex) {
        userAnswer = answerIndex;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return messageId;
    }

    /**
     * Use STATUS_READ or STATUS_UNREAD. isRead and isUnread read this flag.
     */
    public final void setReadStatus(boolean status) {
        readFlag = status;
    }

    public final void setMessageTitle(String title) {
        messageTitle = title;
    }

    public final void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    /**
     * A value above 0 makes writeToParcel include gameType and the id-or-file pair.
     */
    public final void setGameCoins(int gameCoins) {
        this.gameCoins = gameCoins;
    }

    public final void setGameEarnedCoins(int gameEarnedCoins) {
        this.gameEarnedCoins = gameEarnedCoins;
    }

    public final void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public final void setGameFile(String gameFile) {
        this.gameFile = gameFile;
    }

    public final void setGameId(String id) {
        this.gameId = id;
    }

    public final void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMsgCategory(String category) {
        this.messageCategory = category;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    public void setReplyStatus(String status) {
        this.replyEnable = status;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public final void setMediaServerLink(String mediaServerLink) {
        this.mediaServerLink = mediaServerLink;
    }

    public final void setMessage(String message) {
        mMessage = message;
    }

    public final void setMediaLocalLink(String mediaLocalLink) {
        this.mediaLocalLink = mediaLocalLink;
    }

    public final void setMediaDownloaded(boolean downloaded) {
        mediaDownloaded = downloaded;
    }

    public final void setMediaDownloading(boolean downloading) {
        mediaDownloading = downloading;
    }

    /**
     * Questions have a creation time and answers have a receiving time.
     */
    public final long getCreationTime() {
        if (!questionFlag) {
            Exception exception = new Exception("Message is an answer. Creation time not available.");
        }
        return mTime;
    }

    /**
     * Questions have a creation time and answers have a receiving time.
     */
    public final Timestamp getCreationTimestamp() {
        if (!questionFlag) {
            Exception exception = new Exception("Message is an answer. Creation time not available.");
        }
        return new Timestamp(mTime);
    }

    /**
     * Questions have a creation time and answers have a receiving time.
     */
    public final long getReceivingTime() {
        if (questionFlag) {
            Exception exception = new Exception("Message is a question. Receiving time not available.");
        }
        return mTime;
    }

    /**
     * Wraps mTime in a java.sql.Timestamp, creating a new object on each call.
     */
    public final Timestamp getReceivingTimestamp() {
        if (questionFlag) {
            Exception exception = new Exception("Message is a question. Receiving time not available.");
        }
        return new Timestamp(mTime);
    }

    /**
     * The inverse of isQuestion. Both read the single questionFlag.
     */
    public final boolean isAnswer() {
        return !questionFlag;
    }

    public final boolean isQuestion() {
        return questionFlag;
    }

    public final boolean isListenable() {
        return listenable;
    }

    public final boolean haveLessonLinkBeenAnimated() {
        return lessonLinkAnimated;
    }

    public final void setHaveLessonLinkBeenAnimated(boolean animated) {
        lessonLinkAnimated = animated;
    }

    public final boolean isRead() {
        return readFlag;
    }

    /**
     * The inverse of isRead.
     */
    public final boolean isUnread() {
        return !readFlag;
    }

    public final boolean isMediaDowloaded() {
        return mediaDownloaded;
    }

    /**
     * Reports the runtime-only downloading flag, which resets to false after parceling or JSON
     * conversion.
     */
    public final boolean isMediaDowloading() {
        return mediaDownloading;
    }

    public final String getMessage() {
        return mMessage;
    }

    public final String getMediaServerLink() {
        return mediaServerLink;
    }

    public final int getMediaSize() {
        return mediaSize;
    }

    public final String getMediaLocalLink() {
        return mediaLocalLink;
    }

    public final String getTask() {
        return task;
    }

    public final String getMessageTitle() {
        return messageTitle;
    }

    public final String getMessageType() {
        return messageType;
    }

    public final String getQuestion() {
        return question;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes this message and
     * its serialized forms.
     */
    public final String[] getOptions() {
        return options;
    }

    public int getQuestionCoins() {
        return questionCoins;
    }

    public void setQuestionCoins(int coins) {
        questionCoins = coins;
    }

    public int getQuestionIncorrectAnswerCount() {
        return questionIncorrectAnswerCount;
    }

    public void setQuestionIncorrectAnswerCount(int count) {
        questionIncorrectAnswerCount = count;
    }

    public final int getCorrectIndex() {
        return correctIndex;
    }

    public final int getUserAnswer() {
        return userAnswer;
    }

    public final int getGameCoins() {
        return gameCoins;
    }

    public final int getGameEarnedCoins() {
        return gameEarnedCoins;
    }

    public final String getGameType() {
        return gameType;
    }

    public final String getGameFile() {
        return gameFile;
    }

    public final String getGameId() {
        return gameId;
    }

    public final Class<?> getGameTypeClass() {
        return null;
    }

    /**
     * Maps stored game keys to display names, for example "reading_comp" to "Reading
     * Comprehension". An unrecognized key returns null. gameType must be non-null, since equals is
     * called on it.
     */
    public final String getGameTypeString() {
        if (gameType.equals("speaking")) {
            return "Speaking";
        } else if (gameType.equals("reading_comp")) {
            return "Reading Comprehension";
        } else if (gameType.equals("speed_reading")) {
            return "Speed Reading";
        } else if (gameType.equals("listening")) {
            return "Listening";
        } else if (gameType.equals("advanced_conv")) {
            return "Advanced Conversation";
        }

        return null;
    }

    /**
     * The timer is kept only in memory and is included in neither JSON nor the parcel.
     */
    public void setCACoinTimer(CACoinTimer coinTimer) {
        this.coinTimer = coinTimer;
    }

    public CACoinTimer getCACoinTimer() {
        return coinTimer;
    }

    /**
     * Writes the common fields first, then the type-specific extras, using the same keys the JSON
     * constructor reads. Null values are left out because org.json removes a key when put is given
     * null. mediaDownloading, coinTimer, dateTag, isOpenRegualarMessage and msgItemType are not
     * written.
     */
    public final JSONObject getJSONFormat() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_MESSAGE_ID, messageId);
            jsonObject.put(KEY_MESSAGE, mMessage);
            jsonObject.put(KEY_TASK, task);
            jsonObject.put(KEY_MESSAGE_TYPE, messageType);
            jsonObject.put(KEY_IS_QUESTION, questionFlag);
            jsonObject.put(KEY_IS_READ, readFlag);
            jsonObject.put(KEY_TIME, mTime);
            jsonObject.put(KEY_IS_LISTENABLE, listenable);
            jsonObject.put(KEY_MESSAGE_TITLE, messageTitle);
            jsonObject.put(KEY_REPLACE_TIMESTAMP, replaceTimestamp);
            jsonObject.put(KEY_CHAT_FEEDBACK, mIsFeedbackDone);
            jsonObject.put(KEY_CHAT_ID, chatId);

            jsonObject.put(KEY_ARTICLE_ID, articleId);
            jsonObject.put(KEY_ARTICLE_BUTTON_TEXT, articleButtonText);
            jsonObject.put(KEY_ARTICLE_LINK, articleLink);
            jsonObject.put(KEY_MSG_CATEGORY, messageCategory);
            jsonObject.put(KEY_MSG_CATEGORY_NAME, categoryName);
            jsonObject.put(KEY_MSG_REPLY_ENABLE, replyEnable);
            jsonObject.put(KEY_SENDER_IMAGE, senderImage);

            jsonObject.put(KEY_REVISE_WORDS, reviseWords);

            jsonObject.put(KEY_MSG_OG_LINK, ogUrl);
            jsonObject.put(KEY_MSG_OG_TITLE, ogTitle);
            jsonObject.put(KEY_MSG_OG_DESCRIPTION, ogDescription);
            jsonObject.put(KEY_MSG_OG_IMAGE, ogImage);
            jsonObject.put(KEY_MSG_OG_PLACEHOLDER, ogPlaceHolder);


            jsonObject.put(KEY_MEDIA_SERVER_LINK, mediaServerLink);
            jsonObject.put(KEY_MEDIA_SIZE, mediaSize);
            jsonObject.put(KEY_MEDIA_LOCAL_LINK, mediaLocalLink);
            jsonObject.put(KEY_MEDIA_IS_DOWNLOADED, mediaDownloaded);

            // options must be non-null for this type because its length drives the loop.
            if (messageType.equals(MSG_TYPE_QUESTION_CHOOSE_4)) {
                jsonObject.put(KEY_QUESTION, question);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < options.length; i++) {
                    jsonArray.put(options[i]);
                }
                jsonObject.put(KEY_QUESTION_OPTIONS, jsonArray);
                jsonObject.put(KEY_QUESTION_CORRECT_INDEX, correctIndex);
                jsonObject.put(KEY_QUESTION_USER_ANSWER, userAnswer);
                jsonObject.put(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED, lessonLinkAnimated);
                jsonObject.put(KEY_QUESTION_INCORRECT_ANSWER_COUNT, questionIncorrectAnswerCount);
                jsonObject.put(KEY_QUESTION_COINS, questionCoins);
                jsonObject.put(KEY_GAME_COINS, gameCoins);
                jsonObject.put(KEY_GAME_EARNED_COINS, gameEarnedCoins);
                // gameFile and gameId are written only when non-null. On reading back, game data
                // returns only if game_type is present together with one of these keys.
                if(gameFile != null)
                    jsonObject.put(KEY_GAME_FILE, gameFile);
                if(gameId != null)
                    jsonObject.put(KEY_GAME_ID, gameId);
                // A null gameType removes the key, so the JSON constructor then skips the whole
                // game block.
                jsonObject.put(KEY_GAME_TYPE, gameType);
            } else if (messageType.equals(MSG_TYPE_YOUTUBE_QUESTION_CHOOSE_4)) {
                jsonObject.put(KEY_QUESTION, question);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < options.length; i++) {
                    jsonArray.put(options[i]);
                }
                jsonObject.put(KEY_QUESTION_OPTIONS, jsonArray);
                jsonObject.put(KEY_QUESTION_CORRECT_INDEX, correctIndex);
                jsonObject.put(KEY_QUESTION_USER_ANSWER, userAnswer);
                jsonObject.put(KEY_HAVE_LESSON_LINK_BEEN_ANIMATED, lessonLinkAnimated);
            } else if (messageType.equals(MSG_TYPE_FEEDBACK)) {
                jsonObject.put(KEY_QUESTION, question);
                jsonObject.put(KEY_QUESTION_CORRECT_INDEX, correctIndex);
                jsonObject.put(KEY_QUESTION_USER_ANSWER, userAnswer);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < options.length; i++) {
                    jsonArray.put(options[i]);
                }
                jsonObject.put(KEY_QUESTION_OPTIONS, jsonArray);
            }
        } catch (JSONException e) {
            // On JSONException, the object built so far is returned. The stack trace is printed
            // only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // Returns the JSON text, which is rebuilt from the fields on each call.
        return getJSONFormat().toString();
    }

    @Override
    public int hashCode() {
        // The hash comes from the full JSON text, which is rebuilt on each call. Changing any
        // field that getJSONFormat writes changes the hash.
        return getJSONFormat().toString().hashCode();
    }

    /**
     * Kept only in memory; neither JSON nor the parcel carries this flag.
     */
    public void setIsOpenRegularMsg(boolean isOpenRegualarMessage){
        this.isOpenRegualarMessage = isOpenRegualarMessage;
    }

    /**
     * Kept only in memory; a rebuilt message starts with an empty string here.
     */
    public void setMsgItemType(String msgItemType){
        this.msgItemType = msgItemType;
    }

}
