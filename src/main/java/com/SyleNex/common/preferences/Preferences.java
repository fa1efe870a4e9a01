/*
 * Names the string keys under which app state is kept in Android SharedPreferences, and wraps
 * typed reads and writes of one active per-user preference file. A separate index file maps each
 * email to a file name and also records the current file, the current email and the default email.
 * openCurrentPrefs opens the file named by the index entry current_pref on first use, caches it in
 * currentPrefs and registers a change listener; resetEmailPref switches that cache to another
 * file. Every put, get, contains, remove and clear goes through openCurrentPrefs, so each acts on
 * whichever file is current. Every write here commits synchronously.
 */
package com.SyleNex.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Used to hold shared preference keys for user information.
 *
 */
public final class Preferences {
    /**
     * Each key's string value, not its Java name, is what gets stored, and lookups match it
     * exactly and case-sensitively. Changing a value leaves entries already written under the old
     * string in the file, but this constant can no longer reach them.
     */
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_NAME_ENTERED = "USER_NAME_ENTERED";
    public static final String KEY_USER_COUNTRY_ENTERED = "USER_COUNTRY_ENTERED";
    public static final String KEY_USER_DOB_ENTERED = "USER_DOB_ENTERED";
    public static final String KEY_USER_ID_ENTERED = "USER_ID_ENTERED";
    public static final String KEY_APP_INSTALL_TIME = "APP_INSTALL_TIME";
    /**
     * Holds the same string as KEY_USER_FIRST_NAME, so both constants address one stored entry:
     * writing through either replaces what the other reads.
     */
    public static final String KEY_USER_NAME = "USER_FIRSTNAME";
    public static final String KEY_USER_TASK_UNLOCK_TIME = "USER_UNLOCKTIME";
    public static final String KEY_DO_BEFORE_LOGIN_SYNCED = "DO_BEFORE_LOGIN_SYNCED";
    /**
     * Shares its stored string with KEY_USER_NAME. A value put under one is the value read under
     * the other, and removing one removes both.
     */
    public static final String KEY_USER_FIRST_NAME = "USER_FIRSTNAME";
    public static final String KEY_USER_LAST_NAME = "USER_LASTNAME";
    public static final String KEY_USER_PHONE_NUMBER = "USER_PHONE_NUMBER";
    /**
     * The stored string drops the USER_ prefix that the constant name carries, so a search of
     * stored data for this entry has to use PROFILE_IMAGE.
     */
    public static final String KEY_USER_PROFILE_IMAGE = "PROFILE_IMAGE";
    public static final String KEY_USER_PHOTO_PATH = "USER_PHOTO_PATH";
    public static final String KEY_USER_ORGANIZATION = "USER_ORGANIZATION";
    public static final String KEY_USER_ORGANIZATION_SHORT_NAME = "USER_ORGANIZATION_SHORT_NAME";
    /**
     * Stored as COMPLETED_TASK, apart from KEY_COMPLETED_TASK_UNSYNCED, which has its own string,
     * so the two never overwrite each other.
     */
    public static final String KEY_USER_COMPLETED_TASK = "COMPLETED_TASK";
    public static final String KEY_USER_TOTAL_COINS_LEFT = "USER_TOTAL_COINS_LEFT";
    public static final String KEY_USER_REFERRAL_REQUESTS = "USER_REFERRAL_REQUESTS";
    public static final String KEY_USER_LESSON_DATA = "USER_LESSON_DATA";
    /**
     * This entry lives in the current per-user file, while the email returned by getCurrentEmail
     * comes from the index file; nothing in this class keeps the two in step.
     */
    public static final String KEY_USER_EMAIL = "USER_EMAIL";
    /**
     * resetEmailPref writes the email it switches to under this key, after the switch, so the file
     * just selected records the email that selected it. The index entry default_email is a
     * separate value in a different file.
     */
    public static final String KEY_USER_EMAIL_DEFAULT = "DEFAULT_EMAIL";
    public static final String KEY_USER_HELLO_CODE = "USER_HELLO_CODE";
    public static final String KEY_FROM_LANGUAGE = "FROM_LANGUAGE";
    public static final String KEY_FROM_LANGUAGE_ID = "FROM_LANGUAGE_ID";
    public static final String KEY_TO_LANGUAGE = "TO_LANGUAGE";
    public static final String KEY_TO_LANGUAGE_ID = "TO_LANGUAGE_ID";
    public static final String KEY_COURSE_ID = "COURSE_ID";
    public static final String KEY_COURSE_CHANGE = "COURSE_CHANGE";
    public static final String KEY_IS_LANGUAGE_CHANGE = "IS_LANGUAGE_CHANGE";
    public static final String KEY_USER_FACEBOOK_EMAIL = "USER_FACEBOOK_EMAIL";
    /**
     * Stored under USER_GOOGLE_EMAIL, not under the GOOGLEPLUS wording of the constant name.
     */
    public static final String KEY_USER_GOOGLEPLUS_EMAIL = "USER_GOOGLE_EMAIL";
    public static final String KEY_FB_PICTURE_LINK = "FACEBOOK_PICTURE_LINK";
    public static final String KEY_GOOGLEPLUS_PICTURE_LINK = "GOOGLEPLUS_PICTURE_LINK";
    /**
     * This key and the two below store strings without the USER_CHOOSE part of their names.
     * KEY_USER_CHOOSE_FROM_AVATARS and KEY_USER_CHOOSE_FROM_CUSTOM_AVATAR further down follow the
     * same FROM_ pattern.
     */
    public static final String KEY_USER_CHOOSE_FROM_FACEBOOK = "FROM_FACEBOOK";
    public static final String KEY_USER_CHOOSE_FROM_GOOGLEPLUS = "FROM_GOOGLEPLUS";
    public static final String KEY_USER_CHOOSE_FROM_PHOTOS = "FROM_PHOTOS";
    public static final String KEY_USER_SELECTED_GENDER_RES = "SELECTED_GENDER_RES";
    public static final String KEY_USER_GOT_FB_LOGIN_COINS = "GOT_FB_LOGIN_COINS";
    public static final String KEY_USER_JUMBLE_BEE_FIRST_TIME_FLAG = "JUMBLE_BEE_FIRST_TIME_FLAG";
    public static final String KEY_USER_JUMLE_SLIDE_BLINK_FLAG = "USER_JUMLE_SLIDE_BLINK_FLAG";
    public static final String KEY_USER_SANGRIA_YELLOW_ARROW_FLAG = "SANGRIA_YELLOW_ARROW_FLAG";
    public static final String KEY_USER_SLIDE_98_ALARM = "USER_SLIDE_98_ALARM";
    public static final String KEY_USER_SLIDE_98_FB_LOGIN = "USER_SLIDE_98_FB_LOGIN";
    public static final String KEY_USER_SLIDE_98_INVITE = "USER_SLIDE_98_INVITE";
    public static final String KEY_USER_SLIDE_98_SHARE_ASK_COINS = "USER_SLIDE_98_SHARE_ASK_COINS";
    public static final String KEY_USER_SLIDE_98_SHARE_GIVE_COINS = "USER_SLIDE_98_SHARE_GIVE_COINS";
    /**
     * The stored string FIRST_TIME_LESSON_VISIT differs from the constant name, and it is a
     * separate entry from the plain FIRST_TIME key below.
     */
    public static final String KEY_USER_NOT_VISITED_LESSON = "FIRST_TIME_LESSON_VISIT";
    public static final String KEY_USER_FIRST_TIME = "FIRST_TIME";
    /**
     * OLD_GCM_REG_ID and GCM_REG_ID are two separate entries; nothing in this class copies one
     * into the other.
     */
    public static final String KEY_OLD_GCM_REG_ID = "OLD_GCM_REG_ID";
    public static final String KEY_GCM_REG_ID = "GCM_REG_ID";
    public static final String KEY_INITIAL_LESSON_EARNED_COINS = "INITIAL_LESSON_EARNED_COINS";
    public static final String KEY_UNLOCKED_LESSON = "UNLOCKED_LESSON";
    public static final String KEY_REMINDER_NOTIFICATION_MESSAGE = "REMINDER_NOTIFICATION_MESSAGE";
    public static final String KEY_LESSON_THEME = "LESSON_THEME";
    /**
     * The day counter and its _B2B counterpart on the next line are kept under separate strings,
     * so updating one leaves the other unchanged.
     */
    public static final String KEY_USER_CURRENT_DAY = "USER_CURRENTDAY";
    public static final String KEY_USER_CURRENT_DAY_B2B = "USER_CURRENTDAY_B2B";
    public static final String KEY_USER_MAX_SCHOOL_RANK = "USER_MAX_SCHOOL_RANK";
    public static final String KEY_IS_USER_GET_BLOCK_STATUS = "IS_USER_GET_BLOCK_STATUS";
    public static final String KEY_USER_SET = "USER_SET";
    public static final String KEY_IS_NEWS_ENABLED = "IS_NEWS_ENABLED";
    public static final String KEY_IS_B2B_COMPLETE_PACKAGE_DOWNLOADED = "IS_B2B_COMPLETE_PACKAGE_DOWNLOADED";
    public static final String KEY_IS_NEWS_NOTIFICATION_ENABLED = "IS_NEWS_NOTIFICATION_ENABLED";
    public static final String KEY_NOTIFICATION_TIME_MINUTE = "NOTIFICATION_TIME_MINUTE";
    /**
     * This key and the next use camelCase strings. Because matching is case-sensitive, userMaxRank
     * and an upper-case USER_MAXRANK would be two different entries, so the exact casing must be
     * kept.
     */
    public static final String KEY_USER_MAXRANK = "userMaxRank";
    public static final String KEY_USER_CITY_MAXRANK = "userCityMaxRank";
    public static final String KEY_USER_SCHOOL_RANK = "USER_SCHOOL_RANK";
    public static final String KEY_USER_ORGRANK = "USER_ORGRANK";
    public static final String KEY_USER_MAXORGRANK = "USER_MAXORGRANK";
    public static final String KEY_IS_USER_TAGGED_PHONE_TEMP = "IS_USER_TAGGED_PHONE_TEMP";
    public static final String KEY_IS_USER_TAGGED_PHONE_NUMBER_NEW = "IS_USER_TAGGED_PHONE_NUMBER_NEW";
    public static final String KEY_IS_USER_TAGGED = "IS_USER_TAGGED";
    public static final String KEY_IS_USER_TAGGED_AVATAR_NEW = "IS_USER_TAGGED_AVATAR_NEW";
    public static final String KEY_USER_GRADE = "USER_GRADE";
    public static final String KEY_USER_GENDER = "USER_GENDER";
    public static final String KEY_USER_TYPE_ID = "USER_TYPE_ID";
    public static final String KEY_USER_MOBILE_VERIFICATION_DATA = "USER_MOBILE_VERIFICATION_DATA";
    public static final String KEY_USER_TYPE_VALIDITY = "USER_TYPE_VALIDITY";
    /**
     * A separate entry from KEY_APP_INSTALL_TIME near the top. The two install-time keys are not
     * linked by any code here.
     */
    public static final String KEY_USER_INSTALL_GMT_TIME = "USER_INSTALL_GMT_TIME";
    public static final String KEY_USER_LOGGED_IN = "USER_LOGGED_IN";
    public static final String KEY_USER_LOGIN_METHOD = "USER_METHOD";
    /**
     * Stored as the mixed-case string IsLoggedInCompleted, unlike USER_LOGGED_IN two lines up; the
     * two are independent entries.
     */
    public static final String KEY_USER_LOGGED_IN_COMPLETED = "IsLoggedInCompleted";
    public static final String KEY_USER_RANK_LAST_TIME = "USER_RANK_LAST_TIME";
    public static final String KEY_RANK_EMAIL_COUNT = "RANK_EMAIL_COUNT";
    public static final String KEY_WORD_PICK_INDEX = "WORD_PICK_INDEX";
    /**
     * Stored as NUMBER_OF_WORDS, a string that does not follow the constant name.
     */
    public static final String KEY_USER_WORDS_COUNT = "NUMBER_OF_WORDS";
    public static final String KEY_USER_PREDICTION_GROUP = "USER_PREDICTION_GROUP";
    /**
     * The three rank entries here use camelCase strings, like userMaxRank above, rather than the
     * upper-case style of the keys around them.
     */
    public static final String KEY_USER_RANK_DATE = "userRankDate";
    public static final String KEY_USER_OLD_RANK = "userOldRank";
    public static final String KEY_USER_RANK = "userRank";
    public static final String KEY_CURRENT_OFFLINE_ADS_ID = "CURRENT_OFFLINE_ADS_ID";
    public static final String KEY_USER_PROFILE_SYNCED_DATA = "USER_PROFILE_SYNCED_DATA";
    public static final String KEY_USER_PROFILE_UNSYNCED_DATA = "USER_PROFILE_UNSYNCED_DATA";
    public static final String KEY_USER_PROGRESS_DATA = "USER_PROGRESS_DATA";
    public static final String KEY_USER_PROGRESS_DATA_SYNC_ID = "USER_PROGRESS_DATA_SYNC_ID";
    public static final String KEY_UNSYNCED_URLS = "UNSYNCED_URLS";
    public static final String KEY_REMINDER_TIME = "REMINDER_TIME";
    public static final String KEY_RANK_COINS_COUNT = "RANK_COINS_COUNT";
    public static final String KEY_COMPLETED_TASK_UNSYNCED = "COMPLETED_TASK_UNSYNCED";
    public static final String KEY_LOGIN_RANK = "LOGIN_RANK";
    public static final String KEY_TEST_KEY_FOR_ADS = "TEST_KEY_FOR_ADS";
    public static final String KEY_FRIEND_REFERRAL_CODE = "FRIEND_REFERRAL_CODE";
    public static final String KEY_USER_COKE_WINNING_INFO = "USER_COKE_WINNING_INFO";
    public static final String KEY_RES_SERVER_PATH = "RES_SERVER_PATH";
    public static final String KEY_IS_TTS_SOUND_ON = "IS_TTS_SOUND_ON";
    public static final String KEY_IS_BG_SOUND_ON = "IS_BG_SOUND_ON";
    public static final String KEY_IS_HOMESCREEN_BG_MUSIC_ON = "IS_HOMESCREEN_BG_MUSIC_ON";
    public static final String KEY_WT_LESSON_FAB = "WT_LESSON_FAB";
    public static final String KEY_WT_HELPLINE = "WT_HELPLINE";
    public static final String KEY_WT_SEARCH = "WT_SEARCH";
    public static final String KEY_WT_LESSONS = "WT_LESSON";
    public static final String KEY_WT_HOMEWORK = "WT_HOMEWORK";
    public static final String KEY_WT_ARTICLE_WORD = "WT_ARTICLE_WORD";
    public static final String KEY_WT_LESSON_COMPLETED = "WT_LESSON_COMPLETED";
    public static final String KEY_WT_TESTOUT = "WT_TESTOUT";
    public static final String KEY_INITIAL_SCREEN_TYPE = "INITIAL_SCREEN_TYPE";
    public static final String KEY_IS_USER_PROFILE_BLOCK = "IS_USER_PROFILE_BLOCK";
    public static final String KEY_IS_LESSION_UNZIPPING = "IS_LESSION_UNZIPPING";
    public static final String KEY_IS_INITIAL_LESSON_COMPLETED = "IS_INITIAL_LESSON_COMPLETED";
    public static final String KEY_IS_TRIAL = "IS_TRIAL";
    public static final String KEY_IS_PLUS_USER = "IS_PLUS_USER";
    public static final String KEY_PRO_USER_VALID_TILL = "PRO_USER_VALID_TILL";
    public static final String KEY_DEPRECATED_ACTIONS = "DEPRECATED_ACTIONS";
    public static final String KEY_AUTO_INCREMENTED_TILE_ID = "AUTO_INCREMENTED_TILE_ID";
    public static final String KEY_IS_NEWS_AS_HOMEWORK = "IS_NEWS_AS_HOMEWORK";
    public static final String KEY_SLIDE_DATA = "SLIDE_DATA";
    public static final String KEY_ARTICLE_FONT_SIZE = "ARTICLE_FONT_SIZE";
    public static final String KEY_IS_WELCOME_SCREEN = "IS_WELCOME_SCREEN";
    /**
     * The stored string itself begins with KEY_, so the full literal KEY_CUSTOM_AVATAR_DATA is
     * what appears in the file. KEY_SHOW_PROGRESS_BOTTOM_BAR, KEY_WEEKLY_SAVED_DATE and several
     * later constants do the same.
     */
    public static final String KEY_CUSTOM_AVATAR_DATA = "KEY_CUSTOM_AVATAR_DATA";
    public static final String KEY_REPEAT_GAME_DATA = "REPEAT_GAME_DATA";
    public static final String KEY_IS_PREMIUM = "IS_PREMIUM";
    public static final String KEY_IS_PRO_SUCCESS_MSG_SHOWN = "IS_PRO_SUCCESS_MSG_SHOWN";
    public static final String KEY_IS_PRO_USER = "IS_PRO_USER";
    public static final String KEY_PRE_PRO_PLAN = "PRE_PRO_PLAN";
    public static final String KEY_PRO_PLAN = "PRO_PLAN";
    public static final String KEY_PRO_PLAN_FINAL = "PRO_PLAN_FINAL";
    public static final String KEY_PRO_USER_FREE_TRIAL_PERIOD = "PRO_USER_FREE_TRIAL_PERIOD";
    public static final String KEY_PRO_USER_TRIAL_PERIOD_REMAINING = "PRO_USER_TRIAL_PERIOD_REMAINING";
    public static final String KEY_SHOW_PROGRESS_BOTTOM_BAR = "KEY_SHOW_PROGRESS_BOTTOM_BAR";
    public static final String KEY_PROGRESS_BOTTOM_BAR_DATA = "PROGRESS_BOTTOM_BAR_DATA";
    public static final String KEY_USER_PENDING_WAIT_TIMER_COUNT = "USER_PENDING_WAIT_TIMER_COUNT";
    public static final String KEY_HAS_UNZIPPED_ARTICLES = "HAS_UNZIPPED_ARTICLES";
    public static final String KEY_HAS_UNZIPPED_POCKETSPHINX = "HAS_UNZIPPED_POCKETSPHINX";
    public static final String KEY_POCKETSPHINX_MODEL_PATH = "POCKETSPHINX_MODEL_PATH";
    public static final String KEY_POCKETSPHINX_MODEL_PROPERTIES_BASE = "POCKETSPHINX_MODEL_PROPERTIES_BASE";
    public static final String KEY_POCKETSPHINX_MODEL_PROPERTIES_ONLINE = "POCKETSPHINX_MODEL_PROPERTIES_ONLINE";
    public static final String KEY_POCKETSPHINX_DICT_PATH = "POCKETSPHINX_DICT_PATH";
    public static final String KEY_POCKETSPHINX_MODEL_VERSION = "POCKETSPHINX_MODEL_VERSION";
    public static final String KEY_POCKETSPHINX_DICT_VERSION = "POCKETSPHINX_DICT_VERSION";
    public static final String KEY_POCKETSPHINX_MODEL_SAMPLERATE = "POCKETSPHINX_MODEL_SAMPLERATE";
    public static final String KEY_POCKETSPHINX_MODEL_CURRENT_VERSION = "POCKETSPHINX_MODEL_CURRENT_VERSION";
    public static final String KEY_POCKETSPHINX_DICT_CURRENT_VERSION = "POCKETSPHINX_DICT_CURRENT_VERSION";
    public static final String KEY_CHECK_FOR_POCKETSPHINX_UPDATE = "CHECK_FOR_POCKETSPHINX_UPDATE";
    public static final String KEY_IS_FORCE_POCKETSPHINX_MODEL_UPDATE = "IS_FORCE_POCKETSPHINX_MODEL_UPDATE";
    public static final String KEY_DICTIONARY_WORD_BOOKMARK_FOLDER = "DICTIONARY_WORD_BOOKMARK_FOLDER";
    public static final String KEY_DICTIONARY_WORD_RELATED_IMAGE_BOOKMARK_DATA = "DICTIONARY_WORD_RELATED_IMAGE_BOOKMARK_DATA";
    public static final String KEY_EBOOK_JSON_DATA = "EBOOK_JSON_DATA";
    public static final String KEY_EBOOK_BOOKMARK_DETAIL = "EBOOK_BOOKMARK_DETAIL";
    public static final String KEY_OFFLINE_THEMATIC_DATE = "OFFLINE_THEMATIC_DATE";
    public static final String KEY_LESSONS_UNZIPPED_INITIALLY = "LESSONS_UNZIPPED_INITIALLY";
    public static final String KEY_ALL_LESSONS_UNZIPPED_START_DOWNLOADING_DICTIONARY = "ALL_LESSONS_UNZIPPED_START_DOWNLOADING_DICTIONARY";
    public static final String KEY_TASKS_DOWNLOADED_BUT_NOT_OPENED = "TASKS_DOWNLOADED_BUT_NOT_OPENED";
    /**
     * A separate entry from KEY_TESTOUT_SLIDELIST_INITIAL further down, whose string adds
     * _INITIAL.
     */
    public static final String KEY_TESTOUT_SLIDELIST = "TESTOUT_SLIDELIST";
    public static final String KEY_COMPULSORY_APP_VERSION_POPUP_SEEN = "COMPULSORY_APP_VERSION_POPUP_SEEN";
    public static final String KEY_HAVE_SEEN_APP_VERSION_POPUP = "HAVE_SEEN_APP_VERSION_POPUP";
    public static final String KEY_APP_SIZE_OPTIMIZER_ENABLE = "APP_SIZE_OPTIMIZER_ENABLE";
    public static final String KEY_OVERRIDE_FONT = "OVERRIDE_FONT";
    public static final String KEY_HAVE_UNZIPED_FONTS = "HAVE_UNZIPED_FONTS";
    public static final String KEY_HAVE_SELECTED_LEVEL = "HAVE_SELECTED_LEVEL";
    public static final String KEY_OFFLINE_THEMATIC_DETAILS = "OFFLINE_THEMATIC_DETAILS";
    public static final String KEY_IS_STARTUP_DIALOG = "IS_STARTUP_DIALOG";
    public static final String KEY_IS_STARTUP_DIALOG_COUNT = "IS_STARTUP_DIALOG_COUNT";
    public static final String KEY_GET_ACCOUNTS_PERM_GRANTED = "GET_ACCOUNTS_PERM_GRANTED";
    public static final String KEY_DELETED_DICTIONARY_ONCE = "DELETED_DICTIONARY_ONCE";
    public static final String KEY_SELECTED_TTS_LANGUAGE = "SELECTED_TTS_LANGUAGE";
    public static final String KEY_SELECTED_TTS_COUNTRY = "SELECTED_TTS_COUNTRY";
    public static final String KEY_PREFERED_TTS_LANGUAGE = "PREFERED_TTS_LANGUAGE";
    public static final String KEY_PREFERED_TTS_COUNTRY = "PREFERED_TTS_COUNTRY";
    public static final String KEY_PREFERED_APP_LANGUAGE = "PREFERED_APP_LANGUAGE";
    public static final String KEY_IS_APP_INTERFACE_LANGUAGE = "IS_APP_INTERFACE_LANGUAGE";
    public static final String KEY_HAVE_SELECTED_COURSE_INITIALLY = "HAVE_SELECTED_COURSE_INITIALLY";
    public static final String KEY_SHOULD_SHOW_HOMEWORK_NUDGE = "SHOULD_SHOW_HOMEWORK_NUDGE";
    public static final String KEY_HOMEWORK_USER_AVAILABILITY = "HOMEWORK_USER_AVAILABILITY";
    public static final String KEY_DAILY_HOMEWORK_BONUS_EARNED = "DAILY_HOMEWORK_BONUS_EARNED";
    public static final String KEY_HOMEWORK_TASK_FETCHED_FROMSERVER_FOR_DATE = "HOMEWORK_TASK_FETCHED_FROMSERVER_FOR_DATE";
    public static final String KEY_HOMEWORK_LAST_ONLINE_FETCH_DATE = "HOMEWORK_LAST_ONLINE_FETCH_DATE";
    public static final String KEY_IS_UNLOCK_LESSONS = "IS_UNLOCK_LESSONS";
    public static final String KEY_IS_PREMIUM_COURSE_ENABLED = "IS_PREMIUM_COURSE_ENABLED";
    public static final String KEY_IS_HOMEWORK_DATAFETCHED_FROM_TAGMANAGER = "IS_HOMEWORK_DATAFETCHED_FROM_TAGMANAGER";
    public static final String KEY_GLOBAL_ACTIVITIES_LOCAL_LIST = "GLOBAL_ACTIVITIES_LOCAL_LIST";
    public static final String KEY_SHOWN_HOMEWORK_ANIMATION = "SHOWN_HOMEWORK_ANIMATION";
    public static final String KEY_DAILY_HOMEWORK = "DAILY_HOMEWORK";
    public static final String KEY_LESSON_VIDEO_ARRAY = "LESSON_VIDEO_ARRAY";
    public static final String KEY_READ_USER_COINS = "READ_USER_COINS";
    public static final String KEY_USER_TAGGED_FOR_KEY_FLOW = "KEY_USER_TAGGED_FOR_KEY_FLOW";
    public static final String KEY_USER_KEYS_WAIT_TIMER_COUNTER_DETAILS = "USER_KEYS_WAIT_TIMER_COUNTER_DETAILS";
    public static final String KEY_USER_KEYS_WAIT_TIMER_AUTO_COUNTER = "USER_KEYS_WAIT_TIMER_AUTO_COUNTER";
    public static final String KEY_USER_KEYS_DETAILS = "USER_KEYS_DETAILS";
    public static final String KEY_IS_LESSON_AUDIO_ENABLED= "IS_LESSON_AUDIO_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_OFFSET= "WORD_OF_THE_DAY_OFFSET";
    public static final String KEY_IS_LESSON_AUTOPLAY_ENABLED = "IS_LESSON_AUTOPLAY_ENABLED";
    public static final String KEY_UTM_B2B_DETAILS = "UTM_B2B_DETAILS";
    public static final String KEY_OFFLINE_ADS_DATA = "OFFLINE_ADS_DATA";
    public static final String KEY_CUSTOM_SETTINGS_BANNER_COMPLETE_DETAILS = "CUSTOM_SETTINGS_BANNER_COMPLETE_DETAILS";
    public static final String KEY_CUSTOM_BANNER_COMPLETE_DETAILS = "CUSTOM_BANNER_COMPLETE_DETAILS";
    public static final String KEY_NEW_CUSTOM_BANNER = "NEW_CUSTOM_BANNER";
    public static final String KEY_NEW_CUSTOM_BANNER_TEXT = "NEW_CUSTOM_BANNER_TEXT";
    public static final String KEY_NEW_CUSTOM_BANNER_TEXT_TITLE = "NEW_CUSTOM_BANNER_TEXT_TITLE";
    public static final String KEY_NEW_CUSTOM_SETTINGS_BANNER = "NEW_CUSTOM_SETTINGS_BANNER";
    public static final String KEY_NEW_CUSTOM_SETTINGS_BANNER_TEXT = "NEW_CUSTOM_SETTINGS_BANNER_TEXT";
    public static final String KEY_NEW_CUSTOM_SETTINGS_BANNER_TEXT_TITLE = "NEW_CUSTOM_SETTINGS_BANNER_TEXT_TITLE";
    public static final String KEY_WORD_MEME_GAME_BG_MUSIC_STATUS = "WORD_MEME_GAME_BG_MUSIC_STATUS";
    public static final String KEY_PAYMENT_ID = "PAYMENT_ID";
    public static final String KEY_PAYMENT_PUBLIC_KEY = "PAYMENT_PUBLIC_KEY";
    public static final String KEY_PAYMENT_UNIQUE_ID = "PAYMENT_UNIQUE_ID";
    public static final String KEY_PREMIUM_COURESE_VERSION = "PREMIUM_COURESE_VERSION";
    public static final String KEY_SPECIAL_AD_ID = "SPECIAL_AD_ID";
    /**
     * The two native-ad image fetch keys share their strings with the two branded-game image keys
     * below, so both sets of names read and write the same date and time entries.
     */
    public static final String KEY_NATIVE_AD_LAST_IMAGES_FETCHED_DATE = "NATIVE_AD_LAST_IMAGES_FETCHED_DATE";
    public static final String KEY_NATIVE_AD_LAST_IMAGES_FETCHED_TIME = "NATIVE_AD_LAST_IMAGES_FETCHED_TIME";
    /**
     * Same stored string as KEY_NATIVE_AD_LAST_IMAGES_FETCHED_DATE, and the next line likewise
     * reuses the native-ad time string. A write through either name is seen through both.
     */
    public static final String KEY_BRANDED_GAME_LAST_IMAGES_FETCHED_DATE = "NATIVE_AD_LAST_IMAGES_FETCHED_DATE";
    public static final String KEY_BRANDED_GAME_LAST_IMAGES_FETCHED_TIME = "NATIVE_AD_LAST_IMAGES_FETCHED_TIME";
    /**
     * Unlike the two lines above, the branded-game info keys have their own strings and do not
     * share any entry with the native-ad keys.
     */
    public static final String KEY_BRANDED_GAME_INFO_LAST_FETCHED_DATE = "BRANDED_GAME_INFO_LAST_FETCHED_DATE";
    public static final String KEY_BRANDED_GAME_INFO_LAST_FETCHED_TIME = "BRANDED_GAME_INFO_LAST_FETCHED_TIME";
    public static final String KEY_NATIVE_AD_LAST_FETCHED_DATE = "NATIVE_AD_LAST_FETCHED_DATE";
    public static final String KEY_NATIVE_AD_LAST_FETCHED_TIME = "NATIVE_AD_LAST_FETCHED_TIME";
    public static final String KEY_INITIAL_TESTOUT_COMPLETED = "INITIAL_TESTOUT_COMPLETED";
    public static final String KEY_SEND_AD_ANALYTICS = "SEND_AD_ANALYTICS";
    public static final String KEY_PRICE_OFFER_DATA = "PRICE_OFFER_DATA";
    public static final String KEY_WEEKLY_PROGRESS_NUDGE_TIME = "WEEKLY_PROGRESS_NUDGE_TIME";
    /**
     * The value keeps the KEY_ prefix as part of the stored string.
     */
    public static final String KEY_WEEKLY_SAVED_DATE = "KEY_WEEKLY_SAVED_DATE";
    public static final String KEY_IS_PAYTM_ENABLE = "IS_PAYTM_ENABLE";
    public static final String KEY_SETTING_SENIOR_STUDENT_VISIBLE = "SETTING_SENIOR_STUDENT_VISIBLE";
    public static final String KEY_LAUNCHER_BRANDING_IDS = "LAUNCHER_BRANDING_IDS";
    public static final String KEY_LAUNCHER_BRANDING_SHOW_ID = "LAUNCHER_BRANDING_SHOW_ID";
    public static final String KEY_PRICE_OFFER_DATE = "PRICE_OFFER_DATE";
    public static final String KEY_WOD_PULL_DAY = "WOD_PULL_DAY";
    public static final String KEY_MAX_LESSON_STARTED = "MAX_LESSON_STARTED";
    public static final String KEY_MAX_LESSON_COMPLETED = "MAX_LESSON_COMPLETED";
    public static final String KEY_MAX_SANGRIA_STARTED = "MAX_SANGRIA_STARTED";
    public static final String KEY_MAX_SANGRIA_COMPLETED = "MAX_SANGRIA_COMPLETED";
    public static final String KEY_MAX_JUMBLE_STARTED = "MAX_JUMBLE_STARTED";
    public static final String KEY_MAX_JUMBLE_COMPLETED = "MAX_JUMBLE_COMPLETED";
    public static final String KEY_MAX_CONVERSATION_STARTED = "MAX_CONVERSATION_STARTED";
    public static final String KEY_MAX_CONVERSATION_COMPLETED = "MAX_CONVERSATION_COMPLETED";
    public static final String KEY_WOD_TIME_MINUTE = "WOD_TIME_MINUTE";

    /**
     * A separate entry from KEY_TEST_SECTION_INSTRUCTION further down, which is stored as
     * SECTION_INSTRUCTION.
     */
    public static final String KEY_CERTIFIED_TEST_SECTION_INSTRUCTION = "CERTIFIED_TEST_SECTION_INSTRUCTION";
    public static final String KEY_KIDS_IS_TO_SHOW_NEW_PRO_SCREEN = "KIDS_IS_TO_SHOW_NEW_PRO_SCREEN";
    public static final String KEY_KIDS_AGE = "KIDS_AGE";
    public static final String KEY_KIDS_GENDER = "KIDS_GENDER";
    public static final String KEY_KIDS_NAME = "KIDS_NAME";
    public static final String KEY_KIDS_BORN_YEAR = "KIDS_BORN_YEAR";
    public static final String KEY_IS_USER_INFORMATION_SAVED = "IS_USER_INFORMATION_SAVED";
    public static final String KEY_KIDS_IS_UPDATE_APP = "KIDS_IS_UPDATE_APP";
    public static final String KEY_KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN = "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN";
    public static final String KEY_KIDS_LANDED_HOME_PAGE_FIRST_TIME = "KIDS_LANDED_HOME_PAGE_FIRST_TIME";
    public static final String KEY_KIDS_APP_LANGUAGE = "KIDS_APP_LANGUAGE";
    public static final String KEY_KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM = "KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM";
    public static final String KEY_TTS_STATUS = "TTS_STATUS";
    public static final String KEY_KIDS_LEVEL = "KIDS_LEVEL";
    public static final String KEY_KIDS_SELECTED_KID_CODE = "KIDS_SELECTED_KID_CODE";
    public static final String KEY_KIDS_SELECTED_KID_LEVEL = "KIDS_SELECTED_KID_LEVEL";
    /**
     * The _1 variant on the next line is a separate entry; nothing in this class links the two.
     */
    public static final String KEY_KIDS_WORDS_LEARNT_FETCHED = "KIDS_WORDS_LEARNT_FETCHED";
    public static final String KEY_KIDS_WORDS_LEARNT_FETCHED_1 = "KIDS_WORDS_LEARNT_FETCHED_1";
    public static final String KEY_KIDS_TASK_COMPLETED_FETCHED = "KIDS_TASK_COMPLETED_FETCHED";
    public static final String KEY_KIDS_GAME_END_QUIZ_RESPONSE_FETCHED = "KIDS_GAME_END_QUIZ_RESPONSE_FETCHED";
    public static final String KEY_KIDS_GAME_ANSWER_RESPONSE_FETCHED = "KIDS_GAME_ANSWER_RESPONSE_FETCHED";
    public static final String KEY_KIDS_WORDS_HALF_LIFE_FACTOR = "KIDS_WORDS_HALF_LIFE_FACTOR";
    public static final String KEY_KIDS_SELECTED_KID_NAME = "KIDS_SELECTED_KID_NAME";
    public static final String KEY_KIDS_CHOOSE_CLIENT_LOGIN = "KIDS_CHOOSE_CLIENT_LOGIN";
    public static final String KEY_KIDS_LEARNING_GOAL = "KIDS_LEARNING_GOAL";
    public static final String KEY_IS_ASSESSMENT_AT_HOME = "IS_ASSESSMENT_AT_HOME";
    public static final String KEY_KIDS_TASK_UNLOCK_COUNT_DATA = "KIDS_TASK_UNLOCK_COUNT_DATA";
    public static final String KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE = "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE";
    public static final String KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL = "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL";
    public static final String KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL_ISTRUE = "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL_ISTRUE";
    public static final String KEY_KIDS_INITIAL_SCREEN_SEEN = "KIDS_INITIAL_SCREEN_SEEN";
    public static final String KEY_KIDS_INITIAL_SCREEN_PARAMETER_SYNCED = "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED";
    public static final String KEY_KIDS_PERSONAL_INFO= "KIDS_PERSONAL_INFO";
    public static final String KEY_KIDS_JSON_LAST_ONLINE_FETCH_DATE = "KIDS_JSON_LAST_ONLINE_FETCH_DATE";
    public static final String KEY_KIDS_LEVEL_SYNCED = "KIDS_LEVEL_SYNCED";
    public static final String KEY_KIDS_LIST_INFO_SYNCED = "KIDS_LIST_INFO_SYNCED";
    public static final String KEY_KIDS_APP_LANGUAGE_SYNCED = "KIDS_APP_LANGUAGE_SYNCED";
    public static final String KEY_KIDS_JSON_VERSION_DATA = "KIDS_JSON_VERSION_DATA";

    public static final String KEY_PRO_BLOCK_SCREEN = "PRO_BLOCK_SCREEN";
    public static final String KEY_B2B_INFO_LINK = "B2B_INFO_LINK";
    public static final String KEY_NEXT_REPLENISH_TIME = "NEXT_REPLENISH_TIME";
    /**
     * Stored as IsReminderOn in mixed case, so an upper-case IS_REMINDER_ON string would not match
     * it.
     */
    public static final String KEY_IS_REMINDER_ON = "IsReminderOn";
    public static final String KEY_HAVE_STORED_REMINDER_TIME = "HAVE_STORED_REMINDER_TIME";
    /**
     * The stored string starts with a lowercase s before the upper-case words, and that exact
     * literal is the key.
     */
    public static final String KEY_REMOTE_CONFIG_USER_TAGGED = "sREMOTE_CONFIG_USER_TAGGED";
    /**
     * The stored string repeats the KEY_ prefix of the constant name.
     */
    public static final String KEY_MULTIPLAYER_HW_ENABLED_DAY = "KEY_MULTIPLAYER_HW_ENABLED_DAY";
    public static final String KEY_NOTIFICATIONS_LAST_CLICKED_DATES = "NOTIFICATIONS_LAST_CLICKED_DATES";
    public static final String KEY_KIDS_PHONE_NUMBER = "KIDS_PHONE_NUMBER";
    /**
     * Stored as KID_NUMBER, without the KIDS_ prefix used by the kid keys around it, and separate
     * from KIDS_PHONE_NUMBER on the line above.
     */
    public static final String KEY_KIDS_KID_NUMBER = "KID_NUMBER";
    public static final String KEY_USER_CUSTOM_AVATAR_DETAILS = "USER_CUSTOM_AVATAR_DETAILS";
    public static final String KEY_USER_CUSTOM_AVATAR_DETAILS_VERSION = "USER_CUSTOM_AVATAR_DETAILS_VERSION";
    public static final String KEY_TEACHER_SCREEN_COUNT = "TEACHER_SCREEN_COUNT";
    public static final String KEY_STUDENT_CHAT_SESSION_ACTIVE_DATA ="STUDENT_CHAT_SESSION_ACTIVE_DATA";
    public static final String KEY_TEACHER_PHONE_QUERY_ENABLED ="TEACHER_PHONE_QUERY_ENABLED";
    public static final String KEY_TEACHER_PHONE_QUERY_COUNT ="TEACHER_PHONE_QUERY_COUNT";
    public static final String KEY_IS_STUDENT_CHAT_SESSION_STARTED = "IS_STUDENT_CHAT_SESSION_STARTED";
    public static final String KEY_IS_TEACHER_CHAT_SESSION_STARTED = "IS_TEACHER_CHAT_SESSION_STARTED";
    public static final String KEY_RATE_STUDENT_SESSION = "RATE_STUDENT_SESSION";
    public static final String KEY_RATE_TEACHER_SESSION = "RATE_TEACHER_SESSION";
    public static final String KEY_CHAT_PREMIUM_NOTIFY_AVAIL = "CHAT_PREMIUM_NOTIFY_AVAIL";
    public static final String KEY_CHAT_PREMIUM_UNREAD_COUNT = "CHAT_PREMIUM_UNREAD_COUNT";
    public static final String KEY_CHAT_PREMIUM_NOTIFY_AVAIL_ERROR = "CHAT_PREMIUM_NOTIFY_AVAIL_ERROR";
    public static final String KEY_CHAT_PREMIUM_PRICE_TEXT = "CHAT_PREMIUM_PRICE_TEXT";
    public static final String KEY_CHAT_PREMIUM_PRICE_AUDIO = "CHAT_PREMIUM_PRICE_AUDIO";
    public static final String KEY_ALLOW_COMPLETED_LESSON_HOMEWORK = "ALLOW_COMPLETED_LESSON_HOMEWORK";
    public static final String KEY_REVISION_DAILY_HOMEWORK = "REVISION_DAILY_HOMEWORK";
    public static final String KEY_REVISION_DAILY_HOMEWORK_BONUS_EARNED = "REVISION_DAILY_HOMEWORK_BONUS_EARNED";
    public static final String KEY_REVISION_DAILY_HOMEWORK_TEMP = "REVISION_DAILY_HOMEWORK_TEMP";
    public static final String KEY_DAILY_HOMEWORK_TAGMANAGER = "DAILY_HOMEWORK_TAGMANAGER";
    public static final String KEY_REVISION_DAILY_HOMEWORK_TAGMANAGER = "REVISION_DAILY_HOMEWORK_TAGMANAGER";
    public static final String KEY_IS_INTERRUPT_ALLOW = "IS_INTERRUPT_ALLOW";
    public static final String KEY_SHOULD_SHOW_REFRESH_RANK_ICON = "SHOULD_SHOW_REFRESH_RANK_ICON";
    public static final String KEY_SHOW_PIN_LOCK_IN_ASSESSMENT = "SHOW_PIN_LOCK_IN_ASSESSMENT";
    public static final String KEY_KIDS_RECENT_TASKS = "KIDS_RECENT_TASKS";
    public static final String KEY_TESTOUT_QUESTION_ATTEMPT_COUNT = "TESTOUT_QUESTION_ATTEMPT_COUNT";
    public static final String KEY_IS_PHOTO_ID_UPLOADED = "IS_PHOTO_ID_UPLOADED";
    public static final String KEY_IS_USER_IMAGE_UPLOADED = "IS_USER_IMAGE_UPLOADED";
    public static final String KEY_USER_RATED_APP = "USER_RATED_APP";
    public static final String KEY_IS_INITIAL_JOB_DETAILS_ENABLED = "IS_INITIAL_JOB_DETAILS_ENABLED";
    public static final String KEY_KID_LEFT_FROM_ASSESMENT_DATA = "KID_LEFT_FROM_ASSESMENT_DATA";
    public static final String KEY_IS_JOB_TAB_ENABLED = "IS_JOB_TAB_ENABLED";
    public static final String KEY_KIDS_SERVER_GENERATED_INITIAL_KID_ID = "KIDS_SERVER_GENERATED_INITIAL_KID_ID";
    public static final String KEY_SHOW_NATIVE_STORE = "SHOW_NATIVE_STORE";
    public static final String KEY_PREMIUM_USER_DATA = "PREMIUM_USER_DATA";
    public static final String KEY_HOMEWORK_NUDGE_TIME = "HOMEWORK_NUDGE_TIME";
    public static final String KEY_HOME_FRAGMENT_TIME = "HOME_FRAGMENT_TIME";
    public static final String KEY_B2B_NUDGE_TIME = "B2B_NUDGE_TIME";
    public static final String KEY_PRONUNCIATION_JSON_DATA = "PRONUNCIATION_JSON_DATA";
    public static final String KEY_IS_UTM_B2B_AUTHENTCATION_STATUS ="IS_UTM_B2B_AUTHENTCATION_STATUS";
    public static final String KEY_B2B_INITIAL_TESTOUT_TEMP = "B2B_INITIAL_TESTOUT_TEMP";
    public static final String KEY_NINE_PM_SAVED_DATE = "NINE_PM_SAVED_DATE";
    public static final String KEY_PREMIUM_DATAFETCHER_FETCHEDDATE = "PREMIUM_DATAFETCHER_FETCHEDDATE";
    public static final String KEY_SHOW_NATIVE_STORE_LINK = "SHOW_NATIVE_STORE_LINK";
    public static final String KEY_OVERRIDE_TAGMANAGER_ADS = "OVERRIDE_TAGMANAGER_ADS";
    public static final String KEY_IMPRESSION_ANALYTICS_OFFLINE = "IMPRESSION_ANALYTICS_OFFLINE";
    public static final String KEY_NOTI_THEMATIC_TIME = "NOTI_THEMATIC_TIME";
    /**
     * Stored as PLAN_ONE, while the OVERIDDEN variant below keeps the PURCHASE_ prefix; PLAN_TWO
     * and its variant follow the same pattern.
     */
    public static final String KEY_PURCHASE_PLAN_ONE = "PLAN_ONE";
    public static final String KEY_PURCHASE_PLAN_ONE_OVERIDDEN = "PURCHASE_PLAN_ONE_OVERIDDEN";
    public static final String KEY_PURCHASE_PLAN_TWO = "PLAN_TWO";
    public static final String KEY_PURCHASE_PLAN_TWO_OVERIDDEN = "PURCHASE_PLAN_TWO_OVERIDDEN";
    public static final String KEY_CHECK_FOR_AD_FREE_USER = "CHECK_FOR_AD_FREE_USER";
    public static final String KEY_AD_FREE_PRICE = "AD_FREE_PRICE";
    public static final String KEY_AD_FREE_CURRENCY = "AD_FREE_CURRENCY";
    public static final String KEY_AD_FREE_USER = "AD_FREE_USER";
    /**
     * The three earnings keys drop the USER_ and KEY_ parts of their names in the stored strings.
     */
    public static final String KEY_USER_EARNINGS_ID_UPDATE_REQUESTED = "EARNINGS_ID_UPDATE_REQUESTED";
    public static final String KEY_USER_EARNINGS_ID_UPDATE_STATUS = "EARNINGS_ID_UPDATE_STATUS";
    public static final String KEY_USER_EARNINGS_ID_UPDATE_DETAILS = "EARNINGS_ID_UPDATE_DETAILS";
    public static final String KEY_FORUM_NOTIFICATION_SETTINGS = "FORUM_NOTIFICATION_SETTINGS";
    public static final String KEY_IS_STUDENT_AVAILABLE = "IS_STUDENT_AVAILABLE";
    public static final String KEY_RECORD_CONVERSATIONS = "RECORD_CONVERSATIONS";
    public static final String KEY_CONVERSATION_RECORDING_ENABLED_FOR_SPECIFIC_LANGUAGES = "CONVERSATION_RECORDING_ENABLED_FOR_SPECIFIC_LANGUAGES";
    public static final String KEY_LESSON_DETAILS_VERSION = "LESSON_DETAILS_VERSION";
    /**
     * Stored as GOTO_LEVEL_TEXT_VISIBLE, without the IS_ prefix of the constant name.
     */
    public static final String KEY_IS_GOTO_LEVEL_TEXT_VISIBLE = "GOTO_LEVEL_TEXT_VISIBLE";
    public static final String KEY_TEACHER_STATIC_DATA = "TEACHER_STATIC_DATA";
    public static final String KEY_B2B_EXCLUDE_HW_JSON = "B2B_EXCLUDE_HW_JSON";
    public static final String KEY_B2B_EXCLUDE_HW_JSON_VERSION = "B2B_EXCLUDE_HW_JSON_VERSION";
    public static final String KEY_GCM_BEFORE_LOGIN_COMPLETED = "GCM_BEFORE_LOGIN_COMPLETED";
    public static final String KEY_STUDENT_STATIC_DATA = "STUDENT_STATIC_DATA";
    public static final String KEY_IS_PULL_NOTIFICATION_ENABLE = "IS_PULL_NOTIFICATION_ENABLE";
    public static final String KEY_CHAT_FRIENDS_CONVERSATIONS = "CHAT_FRIENDS_CONVERSATIONS";
    /**
     * The stored string keeps the KEY_ prefix.
     */
    public static final String KEY_SANGRIA_CAMPAIGN_INFO = "KEY_SANGRIA_CAMPAIGN_INFO";
    public static final String KEY_B2B_CUSTOM_HOMEWORK = "B2B_CUSTOM_HOMEWORK";
    public static final String KEY_GCM_REG_SAVED_ON_CA = "GCM_REG_SAVED_ON_CA";
    public static final String KEY_CONVERSATION_VERSION = "CONVERSATION_VERSION";
    public static final String KEY_IS_MEANING_SEARCH_ANYWHERE_ENABLE = "IS_MEANING_SEARCH_ANYWHERE_ENABLE";
    /**
     * This key and the next are stored in camelCase as topRankersDetails and b2bTopRankersDetails.
     */
    public static final String KEY_TOP_RANKERS_DETAILS = "topRankersDetails";
    public static final String KEY_B2B_TOP_RANKERS_DETAILS = "b2bTopRankersDetails";
    public static final String KEY_USER_SELECTED_LESSON_THEME = "USER_SELECTED_LESSON_THEME";
    public static final String KEY_IS_PRO_LIVE_CLASS_ENABLED = "IS_PRO_LIVE_CLASS_ENABLED";
    public static final String KEY_PRO_DETAILS = "PRO_DETAILS";
    public static final String KEY_IS_TRANSLATION_SERVICE_ENABLED = "IS_TRANSLATION_SERVICE_ENABLED";
    public static final String KEY_IS_OLD_LESSONS_COMPLETED_SYNCED_TO_DB = "IS_OLD_LESSONS_COMPLETED_SYNCED_TO_DB";
    public static final String KEY_KIDS_PRO_SCREEN_ORDER = "KIDS_PRO_SCREEN_ORDER";
    public static final String KEY_GCM_REG_SAVED_ON_CA_FOR_VERSION = "GCM_REG_SAVED_ON_CA_FOR_VERSION";
    public static final String KEY_LATITUDE_LANGITUDE_UPDATED = "LATITUDE_LANGITUDE_UPDATED";
    public static final String KEY_LINK_DATA = "LINK_DATA";
    public static final String KEY_THEMATIC_TIME_MINUTE = "THEMATIC_TIME_MINUTE";
    public static final String KEY_THEMATIC_PULL_DAY = "THEMATIC_PULL_DAY";
    public static final String KEY_LOCATION_CITY = "LOCATION_CITY";
    public static final String KEY_LAST_SUGGESTION_TIME = "LAST_SUGGESTION_TIME";
    /**
     * Stored as LAST_SUGGESTION_COUNTER, beside LAST_SUGGESTION_TIME on the line above.
     */
    public static final String KEY_SUGGESTION_COUNTER = "LAST_SUGGESTION_COUNTER";
    public static final String KEY_TIMEZONE_OFFSET = "TIMEZONE_OFFSET";
    public static final String KEY_TIMEZONE_UPDATED = "TIMEZONE_UPDATED";
    /**
     * The three practice keys are stored with WEB_PRACTICE first, the reverse of the word order in
     * their constant names.
     */
    public static final String KEY_PRACTICE_WEB_LIMIT_COUNT = "WEB_PRACTICE_LIMIT_COUNT";
    public static final String KEY_PRACTICE_WEB_LIMIT_TODAYS_DATE = "WEB_PRACTICE_LIMIT_TODAYS_DATE";
    public static final String KEY_PRACTICE_WEB_SHOW_HINT_DIV = "WEB_PRACTICE_SHOW_HINT_DIV";
    public static final String KEY_REFERRAL_DATA = "REFERRAL_DATA";
    public static final String KEY_IS_CUSTOM_AVATAR_ENABLED = "IS_CUSTOM_AVATAR_ENABLED";
    public static final String KEY_LATITUDE_LANGITUDE_INFORMATION = "LATITUDE_LANGITUDE_INFORMATION";
    public static final String KEY_LOCATION_STATE = "LOCATION_STATE";
    /**
     * Stored in camelCase as isRankUpdated.
     */
    public static final String KEY_IS_RANK_UPDATED = "isRankUpdated";
    /**
     * The stored string contains TRAIN, which the constant name leaves out.
     */
    public static final String KEY_USER_PROFILE_CHAT_BOT_IS_ENABLE = "USER_PROFILE_TRAIN_CHAT_BOT_IS_ENABLE";
    public static final String KEY_IS_LOG_FILE_UPLOAD = "IS_LOG_FILE_UPLOAD";
    public static final String KEY_STICKERS_DATA = "STICKERS_DATA";
    public static final String KEY_INITIAL_UTM_SOURCE = "INITIAL_UTM_SOURCE";
    public static final String KEY_INSTALL_REFERRER = "INSTALL_REFERRER";
    public static final String KEY_IS_BROADCAST_NOTIFICATION_ENABLED = "IS_BROADCAST_NOTIFICATION_ENABLED";
    public static final String KEY_IS_ACTIVE_TEST = "IS_ACTIVE_TEST";
    public static final String KEY_DAILY_LIMIT_BUY_PRO_POPUP_SEEN = "DAILY_LIMIT_BUY_PRO_POPUP_SEEN";
    public static final String KEY_DAILY_LIMIT_REFERRAL_POPUP_SEEN = "DAILY_LIMIT_REFERRAL_POPUP_SEEN";
    public static final String KEY_DAILY_3_ACTIVITY_LIMIT = "DAILY_3_ACTIVITY_LIMIT";
    public static final String KEY_ACTIVITY_ATTEMPT_COUNT = "ACTIVITY_ATTEMPT_COUNT";
    public static final String KEY_DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME = "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME";
    public static final String KEY_DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY = "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY";
    public static final String KEY_ADVERTISEMENT_UNITS = "ADVERTISEMENT_UNITS";
    public static final String KEY_IS_TEST_DATA_UPLOADED = "IS_TEST_DATA_UPLOADED";
    public static final String KEY_IS_DEFAULT_EMAIL_LOGIN = "IS_DEFAULT_EMAIL_LOGIN";
    public static final String KEY_REFERRAL_LINK = "REFERRAL_LINK";
    public static final String KEY_PREMIUM_HELPLINE_PRICING_DATA = "PREMIUM_HELPLINE_PRICING_DATA";
    public static final String KEY_IS_PREMIUM_HELPLINE_ENABLED = "IS_PREMIUM_HELPLINE_ENABLED";
    public static final String KEY_LOCATION_COUNTRY = "LOCATION_COUNTRY";
    public static final String KEY_LEARN_ENGLISH_REASON = "LEARN_ENGLISH_REASON";
    public static final String KEY_EXAM_LEARN_ENGLISH_REASON = "EXAM_LEARN_ENGLISH_REASON";
    public static final String KEY_NET_KEY_COUNT = "NET_KEY_COUNT";
    /**
     * Stored as HAVE_NOT_SEEN_QUICK_INFO, without the _SCREEN ending of the constant name.
     */
    public static final String KEY_HAVE_NOT_SEEN_QUICK_INFO_SCREEN = "HAVE_NOT_SEEN_QUICK_INFO";
    public static final String KEY_ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME = "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME";
    public static final String KEY_ASSESMENT_LEVEL_DATA = "ASSESMENT_LEVEL_DATA";
    public static final String KEY_ASSESMENT_LEVEL_DATA_FIRESTORE = "ASSESMENT_LEVEL_DATA_FIRESTORE";
    /**
     * KEY_ASSESMENT_COHORT_DATA_FIRESTORE_PARENT below stores this same string, so the parent and
     * non-parent cohort data share one entry.
     */
    public static final String KEY_ASSESMENT_COHORT_DATA_FIRESTORE = "ASSESMENT_COHORT_DATA_FIRESTORE";
    public static final String KEY_ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT = "ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT";

    /**
     * This parent key has its own string, unlike the parent cohort key on the next line.
     */
    public static final String KEY_ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT = "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT";
    /**
     * Same stored string as KEY_ASSESMENT_COHORT_DATA_FIRESTORE, so a write here replaces what
     * that constant reads.
     */
    public static final String KEY_ASSESMENT_COHORT_DATA_FIRESTORE_PARENT = "ASSESMENT_COHORT_DATA_FIRESTORE";
    public static final String KEY_ASSESMENT_KID_DATA = "ASSESMENT_KID_DATA";
    public static final String KEY_ASSESMENT_COMPLETED_DATA = "ASSESMENT_COMPLETED_DATA";
    public static final String KEY_ASSESMENT_TEACHER_CODE = "ASSESMENT_TEACHER_CODE";
    public static final String KEY_FRESH_INSTALLS_NEW_LANG_NEW = "FRESH_INSTALLS_NEW_LANG_NEW";

    public static final String KEY_DUBBING_GAME_CLICK_NEXT_QUESTION_INFO_COUNTER = "DUBBING_GAME_CLICK_NEXT_QUESTION_INFO_COUNTER";
    /**
     * The stored string ends in _KEY rather than following the constant name.
     */
    public static final String KEY_EMPHASIS_INSTRUCTION = "EMPHASIS_INSTRUCTION_KEY";
    public static final String KEY_EMPHASIS_JSON_DATA = "EMPHASIS_JSON_DATA";
    public static final String KEY_IS_BELLA_BEAN_PURCHASED = "IS_BELLA_BEAN_PURCHASED";
    public static final String KEY_IS_CHECK_COUPON_VALIDATION_CALLED ="IS_CHECK_COUPON_VALIDATION_CALLED";
    public static final String KEY_IS_GA_CLIENT_UPLOADED = "IS_GA_CLIENT_UPLOADED";
    public static final String KEY_IS_USER_WAIT_TIMER_RUNNING = "IS_USER_WAIT_TIMER_RUNNING";

    public static final String KEY_SUBSCRIBE_NEWS_ARTICLE = "SUBSCRIBE_NEWS_ARTICLE";
    public static final String KEY_VERSION_JSON_DATA = "VERSION_JSON_DATA";
    /**
     * Stored as AD_LOCALE, without the CLICKED part of the name.
     */
    public static final String KEY_AD_CLICKED_LOCALE = "AD_LOCALE";
    public static final String KEY_IS_APP_FOREGROUND = "IS_APP_FOREGROUND";
    /**
     * These three keys spell FACEBOOK in the stored string where the names use FB, while the two
     * refresh-time keys below keep FB_ in the stored string.
     */
    public static final String KEY_FB_FRIENDS_SCORE_SEND = "FACEBOOK_FRIENDS_SCORE_SEND";
    public static final String KEY_FB_FRIENDS_SCORE_ASK = "FACEBOOK_FRIENDS_SCORE_ASK";
    public static final String KEY_FB_ID = "FACEBOOK_USER_ID";
    public static final String KEY_FB_SCORE_SEND_LAST_REFRESHED_ON = "FB_SCORE_SEND_LAST_REFRESHED_ON";
    public static final String KEY_FB_SCORE_ASK_LAST_REFRESHED_ON = "FB_SCORE_ASK_LAST_REFRESHED_ON";
    /**
     * Stored as GOOGLEPLUS_USER_ID, with the USER_ part that the constant name leaves out.
     */
    public static final String KEY_GOOGLEPLUS_ID = "GOOGLEPLUS_USER_ID";
    public static final String KEY_RESET_PULL_WOD_ALARM_MANAGER = "RESET_PULL_WOD_ALARM_MANAGER";
    public static final String KEY_WOD_EXAMPLE_PULL_DAY = "WOD_EXAMPLE_PULL_DAY";
    public static final String KEY_WOD_EXAMPLE_TIME_MINUTE = "WOD_EXAMPLE_TIME_MINUTE";
    public static final String KEY_RESET_PULL_WOD_EXAMPLE_ALARM_MANAGER = "RESET_PULL_WOD_EXAMPLE_ALARM_MANAGER";
    public static final String KEY_RESET_THEMATIC_ALARM_MANAGER = "RESET_THEMATIC_ALARM_MANAGER";
    public static final String KEY_RESET_NINE_PM_ALARM_MANAGER = "RESET_NINE_PM_ALARM_MANAGER";
    /**
     * Stored as IS_WORD_OF_DAY_BROADCAST, which differs from the ENABLED wording of the name.
     */
    public static final String KEY_IS_WORD_OF_DAY_ENABLED = "IS_WORD_OF_DAY_BROADCAST";
    public static final String KEY_CHOOSE_WORD_OF_THE_DAY_JSON_DATA = "CHOOSE_WORD_OF_THE_DAY_JSON_DATA";
    public static final String KEY_TIME_TO_SHOW_NEWS_DIGEST = "TIME_TO_SHOW_NEWS_DIGEST";
    public static final String KEY_IS_TESTIMONIALS_LIST_ENABLED = "IS_TESTIMONIALS_LIST_ENABLED";
    public static final String KEY_TESTIMONIALS_LIST = "TESTIMONIALS_LIST";
    public static final String KEY_IS_OFFLINE_THEMATIC_ENABLE = "IS_OFFLINE_THEMATIC_ENABLE";
    public static final String KEY_IS_OFFLINE_THEMATIC_SERVICE_ENABLED = "IS_OFFLINE_THEMATIC_SERVICE_ENABLED";
    public static final String KEY_LAST_APP_VERSION_POPUP_TIMESTAMP = "LAST_APP_VERSION_POPUP_TIMESTAMP";
    public static final String KEY_FIRST_APP_VERSION_POPUP_TIMESTAMP = "FIRST_APP_VERSION_POPUP_TIMESTAMP";
    /**
     * This key and the next keep the KEY_ prefix inside the stored string.
     */
    public static final String KEY_TRANSLITERATION_DATA = "KEY_TRANSLITERATION_DATA";
    public static final String KEY_TRANSLITERATION_VERSION = "KEY_TRANSLITERATION_VERSION";

    public static final String KEY_TEST_PROCTORING = "TEST_PROCTORING";
    /**
     * Stored as SECTION_INSTRUCTION, separate from CERTIFIED_TEST_SECTION_INSTRUCTION.
     */
    public static final String KEY_TEST_SECTION_INSTRUCTION = "SECTION_INSTRUCTION";
    public static final String KEY_TEST_TIME = "TEST_TIME";
    public static final String KEY_TEST_ID = "TEST_ID";
    /**
     * The stored string keeps the KEY_ prefix.
     */
    public static final String KEY_ZOOM_MEETING_ID = "KEY_ZOOM_MEETING_ID";
    public static final String KEY_IS_FREE_TRIAL_USED = "IS_FREE_TRIAL_USED";

    public static final String KEY_IS_FREE_TRIAL_ENABLED = "IS_FREE_TRIAL_ENABLED";
    public static final String KEY_IS_FREE_TRIAL_TAKEN = "IS_FREE_TRIAL_TAKEN";
    public static final String KEY_IS_INITIAL_FREE_TRIAL_ENABLED = "IS_INITIAL_FREE_TRIAL_ENABLED";
    public static final String KEY_IS_MANUALLY_SET_PREFERENCE = "IS_MANUALLY_SET_PREFERENCE";

    public static final String KEY_INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY = "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY";
    public static final String KEY_INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP = "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP";
    public static final String KEY_INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN = "INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN";

    public static final String KEY_PRO_PLAN_118 = "PRO_PLAN_118";
    /**
     * Stored in camelCase as userB2BMaxRank; KEY_B2B_RANK further down uses userB2BRank in the
     * same style.
     */
    public static final String KEY_USER_B2B_MAXRANK = "userB2BMaxRank";
    /**
     * Stored as LOGIN_TYPE_NEW, so entries kept under a plain LOGIN_TYPE string would not be read
     * through this constant.
     */
    public static final String KEY_LOGIN_TYPE = "LOGIN_TYPE_NEW";

    public static final String KEY_HAVE_SEEN_NEW_STARTUP_SCREEN = "HAVE_SEEN_NEW_STARTUP_SCREEN";

    public static final String KEY_IS_BRANDED_ADS_ENABLED = "IS_BRANDED_ADS_ENABLED";
    public static final String KEY_LAST_NEWS_ARTICLE_SYNC_TIME = "LAST_NEWS_ARTICLE_SYNC_TIME";

    /**
     * Stored as OFFLINE_AD_IDS, the same OFFLINE_AD_ form that the four fetch keys below use.
     */
    public static final String KEY_OFFLINE_ADS_IDS = "OFFLINE_AD_IDS";
    public static final String KEY_OFFLINE_AD_LAST_IMAGES_FETCHED_DATE = "OFFLINE_AD_LAST_IMAGES_FETCHED_DATE";
    public static final String KEY_OFFLINE_AD_LAST_IMAGES_FETCHED_TIME = "OFFLINE_AD_LAST_IMAGES_FETCHED_TIME";
    public static final String KEY_OFFLINE_AD_LAST_FETCHED_DATE = "OFFLINE_AD_LAST_FETCHED_DATE";
    public static final String KEY_OFFLINE_AD_LAST_FETCHED_TIME = "OFFLINE_AD_LAST_FETCHED_TIME";

    /**
     * The stored string keeps the KEY_ prefix.
     */
    public static final String KEY_IS_APP_PREFS_OVERRIDDEN = "KEY_IS_APP_PREFS_OVERRIDDEN";

    public static final String KEY_LESSONS_NATIVE_ADS_ADSET_IDS = "LESSONS_NATIVE_ADS_ADSET_IDS";
    public static final String KEY_LESSONS_NATIVE_ADS_CURRENT_ADSET_ID = "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID";

    public static final String KEY_B2B_AUDIO_JSON_VERSION = "B2B_AUDIO_JSON_VERSION";
    public static final String KEY_B2B_AUDIO_SRT_FILES_VERSION = "B2B_AUDIO_SRT_FILES_VERSION";
    public static final String KEY_B2B_FLIP_JSON_VERSION = "B2B_FLIP_JSON_VERSION";
    public static final String KEY_B2B_VIDEO_JSON_VERSION = "B2B_VIDEO_JSON_VERSION";
    public static final String KEY_B2B_ARTCILE_JSON_VERSION = "B2B_ARTCILE_JSON_VERSION";
    public static final String KEY_B2B_HW_JSON_VERSION = "B2B_HW_JSON_VERSION";
    public static final String KEY_B2B_SANGRIA_JSON_VERSION = "B2B_SANGRIA_JSON_VERSION";
    public static final String KEY_B2B_SUCCNCT_JSON_VERSION = "B2B_SUCCNCT_JSON_VERSION";
    public static final String KEY_B2B_VIDEO_SRT_FILES_VERSION = "B2B_VIDEO_SRT_FILES_VERSION";
    public static final String KEY_B2B_AUDIO_FILES_VERSION = "B2B_AUDIO_FILES_VERSION";
    public static final String KEY_B2B_VIDEO_FILES_VERSION = "B2B_VIDEO_FILES_VERSION";
    public static final String KEY_B2B_INSTALL_DATE = "B2B_INSTALL_DATE";
    public static final String KEY_B2B_CONVERSATION_MODEL_VERSION = "B2B_CONVERSATION_MODEL_VERSION";
    public static final String KEY_B2B_CONVERSATION_JSON_VERSION = "B2B_CONVERSATION_JSON_VERSION";
    public static final String KEY_B2B_CONVERSATION_FILES_VERSION = "B2B_CONVERSATION_FILES_VERSION";
    public static final String KEY_B2B_PRONUNCIATION_JSON_VERSION = "B2B_PRONUNCIATION_JSON_VERSION";
    public static final String KEY_B2B_LESSON_DETAILS_VERSION = "B2B_LESSON_DETAILS_VERSION";
    public static final String KEY_B2B_PRONUNCIATION_ZIPFILES_VERSION = "B2B_PRONUNCIATION_ZIPFILES_VERSION";
    public static final String KEY_B2B_LESSON_ZIP_VERSION = "B2B_LESSON_ZIP_VERSION";
    public static final String KEY_USER_SIGNUP_TIME = "USER_SIGNUP_TIME";

    /**
     * KEYS_DATA_VERSION keeps its prefix in the stored string, while the two constants below drop
     * it.
     */
    public static final String KEYS_DATA_VERSION = "KEYS_DATA_VERSION";
    public static final String KEYS_LOST_MID_UNIT = "LOST_MID_UNIT";
    public static final String KEYS_REVISION_REPLENISH_AVAIALABLE = "REVISION_REPLENISH_AVAIALABLE";
    /**
     * The ad-monitor keys are stored without AD_MONITOR, as AD_DISPLAY_TIMESTAMP and
     * START_SESSION_TIMESTAMP.
     */
    public static final String KEY_AD_MONITOR_AD_DISPLAY_TIMESTAMP = "AD_DISPLAY_TIMESTAMP";
    public static final String KEY_AD_MONITOR_START_SESSION_TIMESTAMP = "START_SESSION_TIMESTAMP";
    /**
     * Stored in camelCase as userB2BRank.
     */
    public static final String KEY_B2B_RANK = "userB2BRank";
    public static final String KEY_B2B_USER_NORMAL_MAXRANK = "B2B_USER_NORMAL_MAXRANK";
    public static final String KEY_BANNER_ADS_DFP = "BANNER_ADS_DFP";
    public static final String KEY_BOTTOM_BANNER_COMPLETE_DETAILS = "BOTTOM_BANNER_COMPLETE_DETAILS";
    public static final String KEY_CHECK_FOR_PENDING_SESSION = "CHECK_FOR_PENDING_SESSION";
    public static final String KEY_CHECK_SENIOR_STUDENT_FETCHED_DATE = "CHECK_SENIOR_STUDENT_FETCHED_DATE";
    public static final String KEY_CRASH_UPDATE_RESPONSE = "CRASH_UPDATE_RESPONSE";
    public static final String KEY_DAILY_ACTIVITY_COMPLETED_COUNT = "DAILY_ACTIVITY_COMPLETED_COUNT";
    public static final String KEY_DEEP_LINK_ENABLE = "DEEP_LINK_ENABLE";
    public static final String KEY_FOLLOWERS_LAST_COUNT = "FOLLOWERS_LAST_COUNT";
    public static final String KEY_FORUM_QUESTIONS_LIST = "FORUM_QUESTIONS_LIST";
    /**
     * Stored as STARTUP_SCREEN_SHOW_ACTIVITY, a string that does not follow the constant name, and
     * separate from HAVE_SEEN_NEW_STARTUP_SCREEN.
     */
    public static final String KEY_HAVE_NOT_SEEN_STARTUP_SCREEN = "STARTUP_SCREEN_SHOW_ACTIVITY";
    public static final String KEY_HAVE_SYNCED_CHATS = "HAVE_SYNCED_CHATS";
    public static final String KEY_HOMEWORK_EVENT_DATA = "HOMEWORK_EVENT_DATA";
    public static final String KEY_INITIALIZE_TAGMANAGER = "INITIALIZE_TAGMANAGER";
    public static final String KEY_INITIAL_TRIAL_SCREEN_TYPE = "INITIAL_TRIAL_SCREEN_TYPE";
    public static final String KEY_INSTALLED_FROM_REFERRAL_ID = "INSTALLED_FROM_REFERRAL_ID";
    public static final String KEY_INSTALLED_FROM_REFERRAL_TYPE = "INSTALLED_FROM_REFERRAL_TYPE";
    public static final String KEY_INTRO_VIDEO_DATA = "INTRO_VIDEO_DATA";
    public static final String KEY_IN_APP_UPDATE_DATA = "IN_APP_UPDATE_DATA";
    public static final String KEY_IN_APP_UPDATE_LAST_SHOWN_TIME = "IN_APP_UPDATE_LAST_SHOWN_TIME";
    public static final String KEY_IN_APP_UPDATE_SHOW_COUNT = "IN_APP_UPDATE_SHOW_COUNT";
    public static final String KEY_IS_APP_VERSION_PREF_SET = "IS_APP_VERSION_PREF_SET";
    public static final String KEY_IS_CHECK_FOR_PLAY_SERVICES = "IS_CHECK_FOR_PLAY_SERVICES";
    /**
     * A separate entry from IS_DEFAULT_EMAIL_LOGIN; the two flags are independent in storage.
     */
    public static final String KEY_IS_DEFAULT_LOGIN = "IS_DEFAULT_LOGIN";
    public static final String KEY_IS_FACEBOOK_AD_ID_UPLOADED = "IS_FACEBOOK_AD_ID_UPLOADED";
    public static final String KEY_IS_GOOGLE_WALLET_ENABLE = "IS_GOOGLE_WALLET_ENABLE";
    public static final String KEY_IS_MILESTONE_POPUP_SHOWN = "IS_MILESTONE_POPUP_SHOWN";
    public static final String KEY_IS_ONE_TIME_KEYS_AWARDED = "IS_ONE_TIME_KEYS_AWARDED";
    public static final String KEY_IS_PAY_WITH_CASH_ENABLE = "IS_PAY_WITH_CASH_ENABLE";
    public static final String KEY_IS_PHONE_NUMBER_FETCHED = "IS_PHONE_NUMBER_FETCHED";
    public static final String KEY_IS_PREMIUM_FORCE_SYNC = "IS_PREMIUM_FORCE_SYNC";
    public static final String KEY_IS_PREMIUM_REBUILD = "IS_PREMIUM_REBUILD";
    public static final String KEY_IS_RECORD_FEEDBACK_INSERT = "IS_RECORD_FEEDBACK_INSERT";
    public static final String KEY_IS_REDEEM_COUPON_ENABLE = "IS_REDEEM_COUPON_ENABLE";
    public static final String KEY_IS_SCHOOL_FORM_ENABLED = "IS_SCHOOL_FORM_ENABLED";
    public static final String KEY_IS_SOURCE_TRACKING_DATA_SENT = "IS_SOURCE_TRACKING_DATA_SENT";
    public static final String KEY_IS_TEACHER = "IS_TEACHER";
    public static final String KEY_IS_USER_AD_DISBLED = "IS_USER_AD_DISBLED";
    public static final String KEY_IS_USER_LANGUAGE_CHANGE = "IS_USER_LANGUAGE_CHANGE";
    public static final String KEY_KIDS_APP_LOCK_TIME = "KIDS_APP_LOCK_TIME";
    public static final String KEY_LOCAL_ADVERTISEMENT_UNITS = "LOCAL_ADVERTISEMENT_UNITS";
    /**
     * Kept apart from LOCATION_CITY, so a city from this key and one from KEY_LOCATION_CITY can
     * hold different values.
     */
    public static final String KEY_LOCATION_CITY_SERVER = "LOCATION_CITY_SERVER";
    public static final String KEY_LOCATION_INFORMATION = "LOCATION_INFORMATION";
    public static final String KEY_LOCATION_UPDATED = "LOCATION_UPDATED";
    public static final String KEY_LOGIN_AUTH_KEY = "LOGIN_AUTH_KEY";
    public static final String KEY_LOGIN_COINS_WON = "LOGIN_COINS_WON";
    public static final String KEY_NEWS_ARTICLE_UNREAD_COUNT = "NEWS_ARTICLE_UNREAD_COUNT";
    public static final String KEY_NEWS_FEED_ARTICLE_OFFSET = "NEWS_FEED_ARTICLE_OFFSET";
    public static final String KEY_NEWS_FEED_ARTICLE_RATIO = "NEWS_FEED_ARTICLE_RATIO";
    public static final String KEY_NEWS_FEED_AUDIO_OFFSET = "NEWS_FEED_AUDIO_OFFSET";
    public static final String KEY_NEWS_FEED_AUDIO_RATIO = "NEWS_FEED_AUDIO_RATIO";
    public static final String KEY_NEWS_FEED_COMPLETED_POSTS = "NEWS_FEED_COMPLETED_POSTS";
    public static final String KEY_NEWS_FEED_CONVERSATION_OFFSET = "NEWS_FEED_CONVERSATION_OFFSET";
    public static final String KEY_NEWS_FEED_CONVERSATION_RATIO = "NEWS_FEED_CONVERSATION_RATIO";
    public static final String KEY_NEWS_FEED_ENABLE_IMAGES = "NEWS_FEED_ENABLE_IMAGES";
    public static final String KEY_NEWS_FEED_GAMES_OFFSET = "NEWS_FEED_GAMES_OFFSET";
    public static final String KEY_NEWS_FEED_GAMES_RATIO = "NEWS_FEED_GAMES_RATIO";
    public static final String KEY_NEWS_FEED_LESSON_RATIO = "NEWS_FEED_LESSON_RATIO";
    public static final String KEY_NEWS_FEED_NEWS_OFFSET = "NEWS_FEED_NEWS_OFFSET";
    public static final String KEY_NEWS_FEED_NEWS_RATIO = "NEWS_FEED_NEWS_RATIO";
    public static final String KEY_NEWS_FEED_SEEN_POSTS = "NEWS_FEED_SEEN_POSTS";
    public static final String KEY_NEWS_FEED_VIDEO_OFFSET = "NEWS_FEED_VIDEO_OFFSET";
    public static final String KEY_NEWS_FEED_VIDEO_RATIO = "NEWS_FEED_VIDEO_RATIO";
    public static final String KEY_NORMAL_USER_INITIAL_TESTOUT_STATUS = "NORMAL_USER_INITIAL_TESTOUT_STATUS";
    public static final String KEY_NORMAL_USER_RANK_FOR_B2B = "NORMAL_USER_RANK_FOR_B2B";
    public static final String KEY_PREMIUM_COURSE_DETAILS = "PREMIUM_COURSE_DETAILS";
    public static final String KEY_PRO_FETCH_DATE = "PRO_FETCH_DATE";
    public static final String KEY_PRO_PLAN_DESCRIPTION = "PRO_PLAN_DESCRIPTION";
    public static final String KEY_PRO_PURCHASE_SCREEN_TYPE = "PRO_PURCHASE_SCREEN_TYPE";
    public static final String KEY_READNLISTEN_JSON_DATA = "READNLISTEN_JSON_DATA";
    public static final String KEY_RESETABLE_DEVICE_ID = "RESETABLE_DEVICE_ID";
    public static final String KEY_SPECIAL_FIREBASE_ANALYTICS = "SPECIAL_FIREBASE_ANALYTICS";
    public static final String KEY_TEACHER_CHAT_MESSAGE = "TEACHER_CHAT_MESSAGE";
    public static final String KEY_TEACHER_CHAT_SESSION_ACTIVE_DATA = "TEACHER_CHAT_SESSION_ACTIVE_DATA";
    public static final String KEY_TEACHER_FILTER_DATA = "TEACHER_FILTER_DATA";
    public static final String KEY_TEACHER_LIST_VERSION = "TEACHER_LIST_VERSION";
    public static final String KEY_TESTOUT_SLIDELIST_INITIAL = "TESTOUT_SLIDELIST_INITIAL";
    /**
     * Separate from USER_TOTAL_COINS_LEFT near the top; nothing here keeps the two coin entries in
     * step.
     */
    public static final String KEY_TOTAL_COINS = "TOTAL_COINS";
    public static final String KEY_TRANSACTION_ID = "TRANSACTION_ID";
    public static final String KEY_UNLOCK_LESSON_COUNT = "UNLOCK_LESSON_COUNT";
    public static final String KEY_UNLOCK_LESSON_LIST = "UNLOCK_LESSON_LIST";
    public static final String KEY_UNSUBSCRIBE_NEWS = "UNSUBSCRIBE_NEWS";
    public static final String KEY_USER_CHOOSE_FROM_AVATARS = "FROM_AVATARS";
    public static final String KEY_USER_CHOOSE_FROM_CUSTOM_AVATAR = "FROM_CUSTOM_AVATAR";
    /**
     * Stored in camelCase as userCityRank, matching userCityMaxRank above.
     */
    public static final String KEY_USER_CITYRANK = "userCityRank";
    public static final String KEY_USER_ID_UPDATE = "USER_ID_UPDATE";
    public static final String KEY_USER_IMAGE_SAVE_PATH = "USER_IMAGE_SAVE_PATH";
    public static final String KEY_USER_LOCATION_FORM_CITY = "USER_LOCATION_FORM_CITY";
    public static final String KEY_USER_LOCATION_FORM_STATE = "USER_LOCATION_FORM_STATE";
    public static final String KEY_USER_RANK_FRAGMENT = "USER_RANK_FRAGMENT";
    public static final String KEY_USER_READING_SPEED_WMP = "USER_READING_SPEED_WMP";
    public static final String KEY_USER_SCHOOL = "USER_SCHOOL";
    public static final String KEY_USER_SELECTED_AVATAR_NAME = "USER_SELECTED_AVATAR_NAME";
    public static final String KEY_USER_SPECIAL_AVATAR_DETAILS = "USER_SPECIAL_AVATAR_DETAILS";
    public static final String KEY_WHY_LEARN_ENGLISH_COMPLETE_REASON = "WHY_LEARN_ENGLISH_COMPLETE_REASON";
    public static final String KEY_WORD_LEARN_SESSION_NUMBER = "WORD_LEARN_SESSION_NUMBER";

    /**
     * Name of the file used when the index has no current_pref entry, and the file that
     * updateDefaultEmailInIndex assigns to a default email; getUserPref can also open it.
     */
    public static final String PREFS_NAME = "SyleNexUserPref";
    /**
     * Name of the index file. It holds current_pref (the active file name), current_email,
     * default_email, and one entry per email that maps the email to its file name. The methods
     * here look it up with getSharedPreferences on every call and keep no field for it.
     */
    public static final String PREFS_NAME_INDEX = "SyleNexUserPrefIndex";
    public static final String VALUE_USER_DEFAULT_PASSWORD = "";
    /**
     * Listener registered on currentPrefs. openCurrentPrefs creates it on first open, and
     * resetEmailPref replaces it after unregistering the old one. Holding it in a static field
     * keeps a strong reference to it while it is registered.
     */
    public static PreferencesChangeListener changeListener;

    /**
     * Cached handle to the active per-user file. While it is non-null, openCurrentPrefs returns it
     * without rereading the index, so a change to current_pref takes effect only through
     * resetEmailPref, or once this field is null again, as in a new process.
     */
    public static SharedPreferences currentPrefs;
    /**
     * This method opens the current shared prefs file and returns
     * the object for further operation
     *
     * @param context
     * @return
     */
    public static SharedPreferences openCurrentPrefs(Context context) {
        // The index is read only on the first call in a process, or after currentPrefs is set back
        // to null; later calls reuse the cached handle.
        if(currentPrefs == null) {
            SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);
            // When current_pref has never been written, the default file PREFS_NAME is used.
            // resetEmailPref is the method here that writes current_pref.
            String pref = prefsIndex.getString("current_pref", PREFS_NAME);
            currentPrefs = context.getApplicationContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
            // The listener is created and registered only when the handle is first opened, so
            // repeated calls do not register it again.
            changeListener = new PreferencesChangeListener(context);
            currentPrefs.registerOnSharedPreferenceChangeListener(changeListener);
        }
        return currentPrefs;
    }

    /**
     * This method stores a boolean value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, boolean value) {
        // commit writes the change to disk on the calling thread before returning. Its boolean
        // result is discarded here, so a failed write is not reported to the caller.
        openCurrentPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * This method retrieves a boolean value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean get(Context context, String key, boolean defaultValue) {
        // When the key holds a value of another type, such as one stored through put with an int,
        // SharedPreferences throws ClassCastException instead of returning defaultValue.
        return openCurrentPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * This method stores a float value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, float value) {
        // float and int are different stored types, so put(ctx, k, 1.5f) can be read back only
        // through a float default such as get(ctx, k, 0f).
        openCurrentPrefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * This method retrieves a float value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static float get(Context context, String key, float defaultValue) {
        // The type of defaultValue picks the overload: get(ctx, k, 0) reads an int, not a float,
        // so pass 0f here.
        return openCurrentPrefs(context).getFloat(key, defaultValue);
    }

    /**
     * This method stores a int value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, int value) {
        // An int literal such as put(ctx, k, 5) selects this overload and stores an int, even if
        // the key is later read as a long.
        openCurrentPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * This method retrieves a int value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static int get(Context context, String key, int defaultValue) {
        // Reading a key stored through put with a long by way of this int overload throws
        // ClassCastException; the value is not narrowed.
        return openCurrentPrefs(context).getInt(key, defaultValue);
    }

    /**
     * This method stores a long value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, long value) {
        // A long argument, such as 5L or a long variable, is needed for Java to choose this
        // overload over the int one.
        openCurrentPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * This method retrieves a long value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static long get(Context context, String key, long defaultValue) {
        // get(ctx, k, 0L) reads a long. For a key stored by put(ctx, k, 5) with an int literal, it
        // throws ClassCastException.
        return openCurrentPrefs(context).getLong(key, defaultValue);
    }

    /**
     * This method stores a string value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, String value) {
        // Passing a null String removes the key instead of storing null. A bare null literal does
        // not compile here, because it matches both this overload and the Set one, so a cast such
        // as (String) null is needed.
        openCurrentPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * This method retrieves a String value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static String get(Context context, String key, String defaultValue) {
        // A null default also needs the cast (String) null to pick this overload over the Set one;
        // the result is then null whenever the key is absent.
        return openCurrentPrefs(context).getString(key, defaultValue);
    }

    /**
     * This method stores a Set of string value to shared preferences.
     *
     * @param context
     * @param key     key, used in SharedPreference XML
     * @param value
     */
    public static void put(Context context, String key, Set<String> value) {
        // With a bare null argument the call is ambiguous with the String overload, so the
        // argument must be typed as a Set.
        openCurrentPrefs(context).edit().putStringSet(key, value).commit();
    }

    /**
     * This method retrieves a Set of String value from shared preference
     *
     * @param context
     * @param key
     * @return
     */
    public static Set<String> get(Context context, String key, Set<String> defaultValue) {
        // Strings and string sets share one space of keys, so this throws ClassCastException when
        // the key holds a single String rather than a set.
        return openCurrentPrefs(context).getStringSet(key, defaultValue);
    }

    /**
     * This method retrieves all values on openCurrentPrefs from shared preference
     *
     * @param context
     * @return collections
     */
    public static Map<String, ?> getAll(Context context) {
        // The map covers only the current per-user file, not the index file, and mixes values of
        // every stored type, so callers must check each value's class.
        return openCurrentPrefs(context).getAll();
    }

    /**
     * This method checks if shared preference contains specified key
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        // Tells an absent key apart from one stored with the same value as a default, which the
        // typed get methods cannot do.
        return openCurrentPrefs(context).contains(key);
    }

    /**
     * This method removes the specified key and its value from shared preference
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        // Removing a key that is absent leaves the file as it was, apart from the synchronous
        // commit.
        openCurrentPrefs(context).edit().remove(key).commit();
    }

    /**
     * This method removes all the preferences from shared preference file
     *
     * @param context
     */
    public static void removeAll(Context context) {
        // Clears only the current per-user file. The index keeps its email-to-file entries,
        // current_pref and default_email, so the same file stays selected afterwards.
        openCurrentPrefs(context).edit().clear().commit();
    }

    /**
     * This method removes all the preferences from shared preference file
     * and reports whether the change was written.
     *
     * @param context
     * @return
     */
    public static boolean clear(Context context) {
        // Does the same clearing as removeAll but returns commit's result: true when the emptied
        // file was written, false when the disk write failed.
        return openCurrentPrefs(context).edit().clear().commit();
    }

    /**
     * This method returns current user email in index.
     *
     * @param context
     * @return
     */
    public static String getCurrentEmail(Context context) {
        // Returns an empty string until resetEmailPref has stored current_email in the index.
        SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);
        String pref = prefsIndex.getString("current_email", "");
        return pref;
    }

    /**
     * This method returns default user email in index.
     *
     * @param context
     * @return
     */
    public static String getDefaultEmail(Context context) {
        // Returns an empty string until updateDefaultEmailInIndex has recorded a default, which it
        // does only for an email not yet in the index.
        SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);
        String pref = prefsIndex.getString("default_email", "");
        return pref;
    }

    /**
     * This method resets pref for the the specified email
     *
     * @param context
     * @param key
     */
    public static void resetEmailPref(Context context, String key) {
        SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);
        // Example: for an email E seen here for the first time, pref becomes E, so that user's
        // data goes to a file named E. If updateDefaultEmailInIndex mapped E earlier, pref is
        // PREFS_NAME and E keeps using the default file.
        String pref = prefsIndex.getString(key, key);   //pref name stored for this email, defaults to the email itself

        // The index is committed before the in-memory switch, so a later process that opens
        // through openCurrentPrefs finds current_pref naming the same file. Writing the key back
        // records the mapping for a new email and changes nothing for a known one.
        prefsIndex.edit()
                .putString(key, pref)
                .putString("current_email", key)  //key is email
                .putString("current_pref", pref)
                .commit();

        // The old listener is detached from the old file before the handle is replaced, so it
        // stops receiving changes from the file being left. The null checks cover a switch made
        // before any call to openCurrentPrefs.
        if (currentPrefs != null && changeListener != null)
            currentPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
        // Even when pref names the file already in use, the handle is reopened and the listener
        // replaced, so exactly one listener from this class stays registered.
        currentPrefs = context.getApplicationContext().getSharedPreferences(pref, Context.MODE_PRIVATE); //reset prefs
        changeListener = new PreferencesChangeListener(context);
        currentPrefs.registerOnSharedPreferenceChangeListener(changeListener);

        // Runs after the switch, so put goes through openCurrentPrefs to the new file and stores
        // the email there.
        put(context, KEY_USER_EMAIL_DEFAULT, key);
    }

    /**
     * Opens the per-user file that the index maps to an email, without changing currentPrefs or
     * registering a listener of its own, so the active user stays the same. Returns null when the
     * email has no index entry. Example: if E maps to file E and the default email is D, file E
     * opens; the else branch opens PREFS_NAME only when the stored file name equals the string D.
     */
    public static SharedPreferences getUserPref(Context context, String key) {
        SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);

        String pref = prefsIndex.getString(key, "");  //key is email here.
        // An empty stored name means neither resetEmailPref nor updateDefaultEmailInIndex has
        // indexed this email.
        if("".equals(pref))
            return null;

        // pref is a file name here, compared with the default email string. For an email set up by
        // updateDefaultEmailInIndex, pref is already PREFS_NAME, so either branch opens the same
        // file.
        if(!pref.equals(getDefaultEmail(context)))
            return context.getApplicationContext().getSharedPreferences(pref, Context.MODE_PRIVATE); //other than default
        else
            return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes an email the default user only when the index has no entry for it: in one commit, the
     * email is mapped to PREFS_NAME and stored as default_email. For an email already indexed,
     * nothing changes, including default_email. Example: a call with D on a fresh install maps D
     * to PREFS_NAME; a later call with a new email F also maps F to PREFS_NAME and makes F the
     * default.
     */
    public static void updateDefaultEmailInIndex(Context context, String email) {
        SharedPreferences prefsIndex = context.getApplicationContext().getSharedPreferences(PREFS_NAME_INDEX, Context.MODE_PRIVATE);
        // An empty lookup result is the test for a missing entry, so an email that resetEmailPref
        // already indexed under a non-empty name is skipped here.
        if(prefsIndex.getString(email, "").equals("")) {
            prefsIndex.edit()
                    .putString(email, PREFS_NAME)
                    .putString("default_email", email)
                    .commit();
        }

    }
}
