/*
 * Models one gems transaction: whose it is (userId), how the gems were earned or spent
 * (EarnedVia), which item or numbered challenge it refers to, the amount, the native and learning
 * language ids, and whether it has been synced. Constructors come in pairs, one taking the enums
 * and one taking their names as strings, which valueOf turns back into enums; the string getters
 * do the reverse with toString. Objects cross process boundaries as Parcelables, where both enums
 * travel as ordinals, and render themselves as JSON text. A static helper resolves the current
 * user id from preferences, and another tells which earning sources are not tied to a language
 * pair.
 */
package com.SyleNex.database.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is entity class of single transaction.
 * It holds the GemsCount of the transaction and related information about transaction.
 *
 */
public class UserEarning implements Parcelable {

    public static final  String INITIAL_BONUS = "INITIAL_BONUS";

    /**
     * Last fallback of getUserId(Context), returned when preferences hold neither USER_EMAIL nor
     * DEFAULT_EMAIL.
     */
    public static final String DEFAULT_USER_ID = "VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB";

    public static final int LANGUAGE_INDEPENDENT_EARNED_VIA = -1;

    //This is the email id to associate the Gems with User.
    public String userId;

    //This tells us about the way of earning the gems.
    public EarnedVia earnedVia;

    //This is the identifier when EarnedVia do not have sequence wise activity.
    public String stringIdentifier = "NOT SET";

    //This is the challenge no if EarnedVia have sequence wise activity like lessons learned.
    public int challengeNumber = -999;

    //This tells us about how much Gems is awarded to user.
    public int coinCount;

    /**
     * Written under the short key nId by toString.
     */
    public int nativeLanguageId;

    /**
     * Written under the short key lId by toString.
     */
    public int learningLanguageId;

    //This tells us about the sync status of that transaction which is used while syncing to server.
    public SyncStatus syncStatus;

    /**
     * No constructor assigns this, and neither the parcel form nor toString carries it. A copy
     * rebuilt from a Parcel therefore reads 0 until setCreatedAt is called.
     */
    public long createdAt = 0;

    /**
     * Returns true for exactly eleven sources: the two logins, invite, rate-us, both coin
     * purchases, borrowing and sending to a friend, the admin bonus, the premium chat refund and
     * plain QUIZ_RESPONSE. The other QUIZ_RESPONSE_* variants, every other constant and null all
     * give false. Comparing with == works because each enum constant is a single instance.
     */
    public static boolean isLanguageIndependentEarnedVia(EarnedVia earnedVia) {
        if (earnedVia == EarnedVia.BORROWED_FROM_FRIEND
                || earnedVia == EarnedVia.SYLENEX_BONUS
                || earnedVia == EarnedVia.INVITE
                || earnedVia == EarnedVia.LOGIN_FACEBOOK
                || earnedVia == EarnedVia.MISC_RATE_US
                || earnedVia == EarnedVia.PURCHASE_COINS
                || earnedVia == EarnedVia.QUIZ_RESPONSE
                || earnedVia == EarnedVia.LOGIN_GOOGLEPLUS
                || earnedVia == EarnedVia.SENT_TO_FRIEND
                || earnedVia == EarnedVia.CHAT_PREMIUM_REFUND
                || earnedVia == EarnedVia.BUY_COINS
                ) {
            return true;
        }
        return false;
    }

    /**
     * The parcel stores this enum by ordinal and the string setters and constructors by name, so
     * both the order and the spelling of these constants matter.
     */
    public enum SyncStatus {
        SYNC_ED,
        SYNC_ING,
        NOT_SYNC_ED,
    }


    /**
     * This is enum of different activities used in application which causes transaction of gems.
     */
    public enum EarnedVia {
        /**
         * Ordinals start here at 0. writeToParcel sends ordinal() and the Parcel constructor
         * indexes values(), so inserting or reordering constants changes which source a parcelled
         * number decodes to. Names must stay stable for valueOf to accept strings produced by
         * getEarnedViaString.
         */
        LEARN_LESSON,
        LEARN_LESSON_BONUS,
        PRACTICE_SANGRIA,
        PRACTICE_SANGRIA_BONUS,
        PRACTICE_JUMBLE_BEE,
        PRACTICE_JUMBLE_BEE_BONUS,
        PRACTICE_SPEAK,
        PRACTICE_CONVERSATION,
        PRACTICE_CONVERSATION_BONUS,
        PRACTICE_CONVERSATION_UNLIMITED,
        PRACTICE_CONVERSATION_UNLIMITED_PREMIUM,
        PRACTICE_WEB,
        PRACTICE_FACEBOOK,
        PRACTICE_NEWS,
        /**
         * This is the transaction done on first login.
         */
        LOGIN_FACEBOOK,
        LOGIN_GOOGLEPLUS,
        /**
         * This is the transaction done on inviting friends and family.
         */
        INVITE,
        MISC_RATE_US,
        /**
         * This is the transaction happens while purchasing a paid Lesson(Like Advanced etc...)
         */
        UNLOCKED_DAY,
        /**
         * This is the transaction happens while purchasing a Package.
         */
        UNLOCKED_PACKAGE,
        /**
         * This is the transaction happens while purchasing gems.
         */
        PURCHASE_COINS,
        /**
         * This is the transaction that have done while borrowing from friends and family.
         */
        BORROWED_FROM_FRIEND,
        /**
         * This is the transaction that have done while sending Gems to friends and family.
         */
        SENT_TO_FRIEND,
        /**
         * This is the transaction that have done by administrative purpose.
         */
        SYLENEX_BONUS,
        QUIZ_RESPONSE,
        QUIZ_RESPONSE_CONVERSATION,
        QUIZ_RESPONSE_SPEED_READING,
        QUIZ_RESPONSE_READING_COMP,
        QUIZ_RESPONSE_LISTENING,
        TASK_TESTOUT,
        PRACTICE_RC,
        PRACTICE_RC_UNLIMITED,
        PRACTICE_FAST_READING,
        PRACTICE_FAST_READING_UNLIMITED,
        PRACTICE_CONVERSATION_ADVANCED_CHAT,
        FIRST_TESTOUT,
        ARTICLE_READING,
        NEWS_READING,
        NEWS_READING_BONUS,
        ARTICLE_READING_BONUS,
        SPONSORED_CONVERSATION_BONUS,
        SPONSORED_CONVERSATION,
        LEARN_LESSON_B2B,
        UNLOCKED_DAY_B2B,
        BUY_COINS,
        PRACTICE_CONVERSATION_B2B_BONUS,
        CHAT_PREMIUM_ASK,
        CHAT_PREMIUM_REFUND,
        LEARN_B2B_LESSON_BONUS,
        PRACTICE_SANGRIA_B2B,
        PRACTICE_JUMBLE_BEE_B2B,
        ARTICLE_READING_B2B,
        VIDEO_LEARNING_BONUS,
        AUDIO_LEARNING_BONUS,
        VIDEO_LEARNING_B2B,
        AUDIO_LEARNING_B2B,
        PRACTICE_FLIP_GAME_B2B,
        PRACTICE_FLIP_GAME_BONUS,
        PRACTICE_SUCCINCT_GAME_B2B,
        PRACTICE_SUCCINCT_GAME_BONUS,
        PRACTICE_SANGRIA_B2B_BONUS,
        LEARN_LESSON_B2B_BONUS,
        PRACTICE_JUMBLE_BEE_B2B_BONUS,
        VIDEO_LEARNING_B2B_BONUS,
        AUDIO_LEARNING_B2B_BONUS,
        PRACTICE_FLIP_GAME_B2B_BONUS,
        PRACTICE_SUCCINCT_GAME_B2B_BONUS,

        PRACTICE_GLASS_GAME,
        PRACTICE_FLIP_GAME,
        PRACTICE_SUCCINCT_GAME,
        PRACTICE_ADJECTIVE_GAME,
        PRACTICE_FLIP_GAME_UNLIMITED,
        PRACTICE_SUCCINCT_GAME_UNLIMITED,
        PRACTICE_ADJECTIVE_GAME_UNLIMITED,

        VIDEO_LEARNING,
        AUDIO_LEARNING,
        PRACTICE_CONVERSATION_B2B,

        SEE_SAMPLE_RESUME_BONUS,
        RESUME_FEEDBACK_BONUS,
        RECORD_REVIEW_BONUS,
        SCHEDULE_CALL_BONUS,
        COVER_LETTER_BONUS,

        PRACTICE_SUCCINCT_GAME_NORMAL_LEVEL,
        PRACTICE_FLIP_GAME_NORMAL_LEVEL,
        ARTICLE_READING_NORMAL_LEVEL,
        AUDIO_LEARNING_NORMAL_LEVEL,
        VIDEO_LEARNING_NORMAL_LEVEL,

        PREMIUM_COURSE,
        PREMIUM_COURSE_BONUS,
        PRACTICE_PRONUNCIATION_GAME,
        PRACTICE_PRONUNCIATION_GAME_UNLIMITED,
        PRACTICE_PRONUNCIATION_GAME_B2B,
        PRACTICE_PRONUNCIATION_GAME_BONUS,
        PRACTICE_PRONUNCIATION_GAME_B2B_BONUS,

        // Revision bonuses
        PRACTICE_FAST_READING_REVISION_BONUS,
        VIDEO_LEARNING_REVISION_BONUS,
        AUDIO_LEARNING_REVISION_BONUS,
        PRACTICE_FLIP_GAME_REVISION_BONUS,
        LEARN_LESSON_REVISION_BONUS,
        PRACTICE_ADJECTIVE_GAME_REVISION_BONUS,
        NEWS_READING_REVISION_BONUS,
        PRACTICE_SUCCINCT_GAME_REVISION_BONUS,

        ARTICLE_READING_B2B_BONUS,

        DESCRIPTION_GAME,
        DESCRIPTION_GAME_B2B,
        DESCRIPTION_GAME_BONUS,
        DESCRIPTION_GAME_B2B_BONUS,

        PRACTICE_READ_REPEAT_GAME,
        PRACTICE_READ_REPEAT_GAME_BONUS,

        PRACTICE_LISTEN_REPEAT_GAME,
        PRACTICE_LISTEN_REPEAT_GAME_BONUS,

        PRACTICE_WORD_OF_THE_DAY_GAME,
        PRACTICE_WORD_OF_THE_DAY_GAME_BONUS,
        PRACTICE_WORD_OF_THE_DAY_GAME_B2B,
        PRACTICE_WORD_OF_THE_DAY_GAME_B2B_BONUS,
        PRACTICE_WORD_OF_THE_DAY_GAME_UNLIMITED,

        PRACTICE_EMPHASIS_GAME,
        PRACTICE_EMPHASIS_GAME_UNLIMITED,
        PRACTICE_EMPHASIS_GAME_B2B,
        PRACTICE_EMPHASIS_GAME_BONUS,
        PRACTICE_EMPHASIS_GAME_B2B_BONUS,

        PRACTICE_FAST_READING_BONUS,
        PRACTICE_FAST_READING_B2B_BONUS,

        PRACTICE_ADJECTIVE_GAME_BONUS,
        PRACTICE_ADJECTIVE_GAME_B2B_BONUS,

        PRACTICE_TRIVIA_GAME,
        PRACTICE_TRIVIA_GAME_BONUS,
        PRACTICE_TRIVIA_GAME_B2B,
        PRACTICE_TRIVIA_GAME_B2B_BONUS,
        PRACTICE_TRIVIA_GAME_REVISION_BONUS,

        PRACTICE_DUBBING_GAME,
        PRACTICE_DUBBING_GAME_B2B,
        PRACTICE_DUBBING_GAME_BONUS,
        PRACTICE_DUBBING_GAME_B2B_BONUS,

        // Word Meme
        PRACTICE_WORD_MEME_GAME_REVISION_BONUS,
        PRACTICE_WORD_MEME_GAME_B2B_BONUS,
        PRACTICE_WORD_MEME_GAME_BONUS,
        PRACTICE_WORD_MEME_GAME,
        /**
         * Last constant; appending after it leaves every existing ordinal unchanged.
         */
        LEARN_LESSON_DOUBLER_BONUS,
    }

    public enum UserIdUpdateStatus {

        UPDATED,
        UPDATING,
        NOT_UPDATING,
    }

    /**
     * Leaves the defaults in place: stringIdentifier "NOT SET", challengeNumber -999, createdAt 0,
     * and null userId, earnedVia and syncStatus. toString, the string getters and writeToParcel
     * dereference the two enums, so set them before calling any of those.
     */
    public UserEarning() {

    }

    /**
     * For sources identified by a string; challengeNumber keeps its -999 default.
     */
    public UserEarning(String userId, EarnedVia earnedVia, String stringIdentifier, int coinCount, int nativeLanguageId, int learningLanguageId, SyncStatus syncStatus) {
        this.userId = userId;
        this.earnedVia = earnedVia;
        this.stringIdentifier = stringIdentifier;
        this.coinCount = coinCount;
        this.syncStatus = syncStatus;
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }

    /**
     * Takes earnedVia and syncStatus as exact constant names. valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null.
     */
    public UserEarning(String userId, String earnedVia, String stringIdentifier, int coinCount, int nativeLanguageId, int learningLanguageId, String syncStatus) {
        this.userId = userId;
        this.earnedVia = EarnedVia.valueOf(earnedVia);
        this.stringIdentifier = stringIdentifier;
        this.coinCount = coinCount;
        this.syncStatus = SyncStatus.valueOf(syncStatus);
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }

    /**
     * For sequence-based sources identified by a challenge number; stringIdentifier keeps "NOT
     * SET".
     */
    public UserEarning(String userId, EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguageId, int learningLanguageId, SyncStatus syncStatus) {
        this.userId = userId;
        this.earnedVia = earnedVia;
        this.challengeNumber = challengeNumber;
        this.coinCount = coinCount;
        this.syncStatus = syncStatus;
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }

    /**
     * Name-taking form of the previous constructor, with the same valueOf failure cases.
     */
    public UserEarning(String userId, String earnedVia, int challengeNumber, int coinCount, int nativeLanguageId, int learningLanguageId, String syncStatus) {
        this.userId = userId;
        this.earnedVia = EarnedVia.valueOf(earnedVia);
        this.challengeNumber = challengeNumber;
        this.coinCount = coinCount;
        this.syncStatus = SyncStatus.valueOf(syncStatus);
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }


    /**
     * Sets both identifiers, so neither default survives. Here stringIdentifier is the last
     * parameter, whereas the string-identifier constructors take it third.
     */
    public UserEarning(String userId, EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguageId, int learningLanguageId, SyncStatus syncStatus, String stringIdentifier) {
        this.userId = userId;
        this.earnedVia = earnedVia;
        this.challengeNumber = challengeNumber;
        this.coinCount = coinCount;
        this.syncStatus = syncStatus;
        this.stringIdentifier = stringIdentifier;
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }

    /**
     * Name-taking form of the full constructor; valueOf rejects unknown or null names.
     */
    public UserEarning(String userId, String earnedVia, int challengeNumber, int coinCount, int nativeLanguageId, int learningLanguageId, String syncStatus, String stringIdentifier) {
        this.userId = userId;
        this.earnedVia = EarnedVia.valueOf(earnedVia);
        this.challengeNumber = challengeNumber;
        this.coinCount = coinCount;
        this.syncStatus = SyncStatus.valueOf(syncStatus);
        this.stringIdentifier = stringIdentifier;
        this.nativeLanguageId = nativeLanguageId;
        this.learningLanguageId = learningLanguageId;
    }


    public final int getChallengeNumber() {
        return challengeNumber;
    }

    public final int getCoinCount() {
        return coinCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public final EarnedVia getEarnedVia() {
        return earnedVia;
    }

    /**
     * Returns the constant name, the form accepted back by setEarnedViaString and the string
     * constructors. Throws NullPointerException while earnedVia is null.
     */
    public final String getEarnedViaString() {
        return earnedVia.toString();
    }

    public final int getLearningLanguageId() {
        return learningLanguageId;
    }

    public final int getNativeLanguageId() {
        return nativeLanguageId;
    }

    public final String getStringIdentifier() {
        return stringIdentifier;
    }

    public final SyncStatus getSyncStatus() {
        return syncStatus;
    }

    /**
     * Returns the constant name that setSyncStatus(String) accepts. Throws NullPointerException
     * while syncStatus is null.
     */
    public final String getSyncStatusString() {
        return syncStatus.toString();
    }

    public final String getUserId() {
        return userId;
    }

    public final void setChallengeNumber(int challengeNumber) {
        this.challengeNumber = challengeNumber;
    }

    public final void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setEarnedVia(EarnedVia earnedVia) {
        this.earnedVia = earnedVia;
    }

    /**
     * valueOf needs an exact constant name, for example "LEARN_LESSON"; anything else throws
     * IllegalArgumentException.
     */
    public final void setEarnedViaString(String earnedVia) {
        this.earnedVia = EarnedVia.valueOf(earnedVia);
    }

    public final void setLearningLanguageId(int learningLanguageId) {
        this.learningLanguageId = learningLanguageId;
    }

    public final void setNativeLanguageId(int nativeLanguageId) {
        this.nativeLanguageId = nativeLanguageId;
    }

    public final void setStringIdentifier(String stringIdentifier) {
        this.stringIdentifier = stringIdentifier;
    }

    public final void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Overload of setSyncStatus taking a name. A bare null literal does not compile here without a
     * cast, because both overloads accept it. An unknown name throws IllegalArgumentException.
     */
    public final void setSyncStatus(String syncStatus) {
        this.syncStatus = SyncStatus.valueOf(syncStatus);
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // JSONObject.put removes a key whose value is null, so a null userId or stringIdentifier
        // simply drops out of the output. A null earnedVia or syncStatus throws
        // NullPointerException, which the JSONException handler below does not catch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("earnedVia", earnedVia.toString());
            jsonObject.put("challengeNumber", challengeNumber);
            jsonObject.put("stringIdentifier", stringIdentifier);
            jsonObject.put("coinCount", coinCount);
            jsonObject.put("syncStatus", syncStatus.toString());
            jsonObject.put("nId", nativeLanguageId);
            jsonObject.put("lId", learningLanguageId);
        } catch (JSONException e) {
            // Falls back to Object's class-name-and-hash text, so callers always get a string.
            return super.toString();
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor read for read: string, ordinal, int,
        // string, int, ordinal, int, int. Ordinals are taken from both enums, so neither may be
        // null here.
        parcel.writeString(userId);
        parcel.writeInt(earnedVia.ordinal());
        parcel.writeInt(challengeNumber);
        parcel.writeString(stringIdentifier);
        parcel.writeInt(coinCount);
        parcel.writeInt(syncStatus.ordinal());
        parcel.writeInt(nativeLanguageId);
        parcel.writeInt(learningLanguageId);
    }

    public static String getUserId(Context context) {
        // The inner DEFAULT_EMAIL lookup is evaluated on every call as the default argument, and a
        // stored USER_EMAIL then takes precedence. When neither key is present the result is
        // DEFAULT_USER_ID.
        return Preferences.get(context, "USER_EMAIL", Preferences.get(context, "DEFAULT_EMAIL", DEFAULT_USER_ID));
    }

    /**
     * Android's Parcelable mechanism looks up this field by the name CREATOR to rebuild objects
     * through the Parcel constructor.
     */
    public static final Creator<UserEarning> CREATOR = new Creator<UserEarning>() {
        @Override
        public UserEarning createFromParcel(Parcel parcel) {
            return new UserEarning(parcel);
        }

        @Override
        public UserEarning[] newArray(int i) {
            return new UserEarning[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; createdAt is not part of the
     * parcel and stays 0.
     */
    public UserEarning(Parcel parcel) {
        userId = parcel.readString();
        // Indexes values() by the ordinal that was written. A number outside 0 to values().length
        // - 1 throws ArrayIndexOutOfBoundsException.
        earnedVia = EarnedVia.values()[parcel.readInt()];
        challengeNumber = parcel.readInt();
        stringIdentifier = parcel.readString();
        coinCount = parcel.readInt();
        syncStatus = SyncStatus.values()[parcel.readInt()];
        nativeLanguageId = parcel.readInt();
        learningLanguageId = parcel.readInt();
    }
}
