/*
 * Sends the app's HTTP requests to a handful of fixed servers and uploads recorded audio, images
 * and other files as multipart form posts. buildQuery turns a caller's parameter list into a
 * URL-encoded query after appending a shared set of device and user fields to that same list.
 * buildUrl puts the query behind either an ".action?" path or a "?function=" parameter, depending
 * on the server path. Asynchronous calls run through doAsync on an AsyncTask, and their replies
 * come back to the app as local broadcasts sent by sendResponseBroadcast. Synchronous calls use
 * doSync or one of the doSyncPost overloads and block the calling thread until the whole reply is
 * read. Each upload method opens its own connection, streams the file in chunks of at most 1 MiB,
 * adds its form fields and scans the reply line by line to decide the result.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CustomLog;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the methods share nothing except the app-wide
 * objects they reach through CAApplication, Defaults, Preferences, UserEarning and CAUtility.
 */
public class CAServerInterface {

    /**
     * Intent action of the local broadcast built in sendResponseBroadcast. A receiver registered
     * for it gets the reply of every asynchronous call, whatever server or action it came from, so
     * it has to filter on the extras below.
     */
    public static final String ACTION_SERVER_RESPONSE_AVAILABLE = "ACTION_SERVER_RESPONSE_AVAILABLE";
    /**
     * Carries the action name the request was sent with. Together with EXTRA_SERVER_PATH, it is
     * the only way a receiver can match a broadcast to the request it made.
     */
    public static final String EXTRA_SERVER_ACTION_NAME = "EXTRA_SERVER_ACTION_NAME";
    public static final String EXTRA_SERVER_PATH = "EXTRA_SERVER_PATH";
    /**
     * Carries the raw reply body, with line breaks removed, or null when doAsync caught an
     * exception.
     */
    public static final String EXTRA_SERVER_RESPONSE = "EXTRA_SERVER_RESPONSE";
    /**
     * Base path for callHelloEnglishAction and callHelloEnglishActionSync. Those two build the URL
     * themselves as this path plus the action name plus ".action?", because buildUrl returns null
     * for this path.
     */
    public static final String HE_SERVER_PATH = "https://lessons.example/";
    /**
     * Action names start here. A caller passes one as actionName. For NEW_SERVER_PATH and
     * HE_SERVER_PATH it becomes the path segment before ".action?"; for PHP_SERVER_PATH and
     * PREMIUM_SERVER_PATH it becomes the value of the function parameter. The prefix of a constant
     * does not bind it to a server inside this class; the call method the caller picks decides
     * where it goes.
     */
    public static final String JAVA_ACTION_ANSWER_DETAILS = "getAnswerDetail";
    public static final String JAVA_ACTION_CHANGE_PASSWORD = "changePasswordAndroid";
    public static final String JAVA_ACTION_FORUM_DO_DOWNVOTE = "doDownVote";
    public static final String JAVA_ACTION_FORUM_DO_UPVOTE = "doUpVote";
    public static final String JAVA_ACTION_FORUM_MAIN = "getQuestions";
    public static final String JAVA_ACTION_FORUM_RELATED_QUESTIONS = "getRelatedQuestions";
    public static final String JAVA_ACTION_FORUM_SEARCH = "getSearchWordInForum";
    public static final String JAVA_ACTION_FORUM_SUBMIT_ANSWER = "submitAnswer";
    public static final String JAVA_ACTION_FORUM_SUBMIT_ANSWER_REPLY = "submitAnswerReply";
    public static final String JAVA_ACTION_FORUM_SUBMIT_QUESTION = "submitQuestion";
    public static final String JAVA_ACTION_GET_COMPLETED_TASK = "getCompletedTaskForAndroid";
    public static final String JAVA_ACTION_GET_FRIENDS_SCORE_COINS = "getFriendsCoinScores";
    public static final String JAVA_ACTION_GET_SUBSCRIPTION = "getUserSubscriptionForAndroid";
    public static final String JAVA_ACTION_GET_USER_EARNINGS = "getUserCoinForAndroid";
    public static final String JAVA_ACTION_GET_USER_WORDS = "getLanguageSpecificUserWordsForAndroidNew";
    public static final String JAVA_ACTION_LOGIN_SIGNUP_EMAIL = "doLoginSignupAndroid";
    public static final String JAVA_ACTION_QUESTION_DETAILS = "getQuestionDetail";
    public static final String JAVA_ACTION_SAVE_USER_LOCATION_DATA = "saveUserLocationData";
    public static final String JAVA_ACTION_SIGNIN_FACEBOOK = "facebookAndroidLoginSignup";
    public static final String JAVA_ACTION_UPDATE_COMPLETED_TASK = "updateCompletedTaskForAndroid";
    public static final String JAVA_ACTION_UPDATE_DAY_PROGRESS = "saveDayProgressForAndroid";
    public static final String JAVA_ACTION_UPDATE_SUBSCRIPTION = "addUserSubscriptionForAndroid";
    public static final String JAVA_ACTION_UPDATE_TIMEZONE = "saveUserTimezoneData";
    public static final String JAVA_ACTION_UPDATE_USERNAME = "updateUserNameForAndroid";
    public static final String JAVA_ACTION_UPDATE_USER_EARNINGS = "updateUserCoinForAndroid";
    public static final String JAVA_ACTION_UPDATE_USER_EARNINGS_ID = "updateUserIdForCoinDataForAndroid";
    public static final String JAVA_ACTION_UPDATE_WORDLIST = "addLanguageSpecificUserWordFromAndroidNewCategory";
    /**
     * One of only two paths buildUrl accepts. The match uses equals, so callers must pass this
     * constant's exact value; a path that differs even by a missing trailing slash makes buildUrl
     * return null.
     */
    public static final String NEW_SERVER_PATH = "https://api.example/";
    public static final String PHP_ACTION_ACCEPT_FRIEND_REQUEST = "acceptFriendRequest";
    public static final String PHP_ACTION_ADD_AVATAR = "addAvatar";
    public static final String PHP_ACTION_ADD_FRIEND = "addFriend";
    public static final String PHP_ACTION_ADD_FRIEND_BY_HELLO_CODE = "addFriendByHellocode";
    public static final String PHP_ACTION_ADD_SCREEN_SESSION = "processUserFeatureSessionData";
    public static final String PHP_ACTION_ADD_SESSION = "processUserSessionData";
    public static final String PHP_ACTION_ALLOT_TIME_SLOT = "allotTimeslot";
    public static final String PHP_ACTION_ANALYTICS_ADV_CHAT = "processChatAnalyticsData";
    public static final String PHP_ACTION_ANSWER_SESSION_REQUEST = "answerSessionRequest";
    public static final String PHP_ACTION_APPLY_COUPON = "checkCouponValidation";
    public static final String PHP_ACTION_APPLY_DISCOUNT_COUPON = "applyCouponCode";
    public static final String PHP_ACTION_APPLY_DISCOUNT_COUPON_NEW = "applyCouponCodeBundle";
    public static final String PHP_ACTION_APPLY_FOR_SENIOR_STUDENT = "ApplyForSeniorStudent";
    public static final String PHP_ACTION_APPROVE_RESUME = "UpdateResumeServiceStatus";
    public static final String PHP_ACTION_BOOKMARK_MEMES = "bookmarkWord";
    public static final String PHP_ACTION_BOOK_TEACHER_SESSION_BY_SLOT = "bookTeacherSessionBySlotNew";
    public static final String PHP_ACTION_BORROW_COIN_REQUEST = "borrowCoinsRequest";
    public static final String PHP_ACTION_CANCEL_CASH_REQUEST = "cancelCashOnDeliveryOrder";
    public static final String PHP_ACTION_CHANGE_NUMBER = "changeNumber";
    public static final String PHP_ACTION_CHECK_APP_UPDATE_FOR_KIDS = "getKidsAppUpdate";
    /**
     * Same value as PHP_ACTION_APPLY_COUPON, so broadcasts for the two carry an identical action
     * name and a receiver cannot tell them apart.
     */
    public static final String PHP_ACTION_CHECK_COUPON_VALIDATION = "checkCouponValidation";
    public static final String PHP_ACTION_CHECK_COURSE_AVAILABIITY = "checkCourseAvailability";
    public static final String PHP_ACTION_CHECK_IF_SENIOR_STUDENT = "CheckIfSeniorStudent";
    public static final String PHP_ACTION_CHECK_PINCODE = "doPincodeVerification";
    /**
     * doSync gives any URL that contains this string a 30-second read timeout. The match is a
     * substring search over the whole URL.
     */
    public static final String PHP_ACTION_CHECK_STUDENT_AVAILABILITY = "checkStudentAvailability";
    public static final String PHP_ACTION_CHECK_TEST_AVAILABILITY = "checkTestAvailability";
    public static final String PHP_ACTION_CHOOSE_VOCAB_GAME_DATA = "getVocabGameSets";
    public static final String PHP_ACTION_COINS_SYNC_TEMP = "insertCoinsInTempTable";
    public static final String PHP_ACTION_CONVERSATION_DATA = "getConversationGameDataById";
    public static final String PHP_ACTION_DELETE_KID_ACCOUNT = "deleteKidsAccount";
    public static final String PHP_ACTION_DELETE_MEMES = "deleteWord";
    public static final String PHP_ACTION_DISLIKE_DUBBING = "increaseVideoDislikeCount";
    public static final String PHP_ACTION_DISLIKE_VIDEO_ASSET = "dislikeAvatarVideoAsset";
    public static final String PHP_ACTION_FETCH_CERTIFIED_HISTORY = "fetchCertifiedTestHistory";
    public static final String PHP_ACTION_FETCH_MORE_NEWS = "fetchMoreNews";
    public static final String PHP_ACTION_FETCH_STICKERS = "fetchStickers";
    public static final String PHP_ACTION_FINISH_PAYTM_TRANSACATION = "finishPaytmPayment";
    public static final String PHP_ACTION_FINISH_SESSIION = "finishSession";
    public static final String PHP_ACTION_FINISH_TRANSACATION = "finishTransaction";
    public static final String PHP_ACTION_FORGET_PASSWORD_KIDS = "forgotPasswordKids";
    public static final String PHP_ACTION_FORUM_MAIN = "displaymain";
    public static final String PHP_ACTION_GCM_REGISTRATION = "saveGCMRegistration";
    public static final String PHP_ACTION_GET_ACTIVE_CHAT_SUPPORT = "getMessageToPremiumCourse";
    public static final String PHP_ACTION_GET_ACTIVE_SESSION_IF_ANY = "getActiveSessionIfAny";
    public static final String PHP_ACTION_GET_ACTIVE_TEACHER_LIST = "getActiveTeacherList";
    public static final String PHP_ACTION_GET_ADVANCED_GAME = "getGame";
    public static final String PHP_ACTION_GET_ADVANCE_COURSE_PRICE = "getAdvancedCoursePrice";
    public static final String PHP_ACTION_GET_AD_PRICE = "getAdFreePrice";
    public static final String PHP_ACTION_GET_ALL_DATA = "getUserAllData";
    public static final String PHP_ACTION_GET_ALL_KIDS_INFO = "getUserKidsInfo";
    public static final String PHP_ACTION_GET_ARTICLES = "getTeacherArticles";
    public static final String PHP_ACTION_GET_ARTICLE_CONTENT = "getArticleContent";
    public static final String PHP_ACTION_GET_ARTICLE_TITLE = "getArticleTitle";
    public static final String PHP_ACTION_GET_AUDIOS = "getAudioDetails";
    public static final String PHP_ACTION_GET_AUDIO_CONTENT = "getAudioQuestions";
    public static final String PHP_ACTION_GET_AVAILABLE_TEACHER_LIST = "getAvailableTeachersAtTime";
    public static final String PHP_ACTION_GET_AVAIlABLE_TOPICS = "getAvailableTopics";
    public static final String PHP_ACTION_GET_B2B_USER_RANK = "getB2BRank";
    public static final String PHP_ACTION_GET_BLOCK_STATUS = "getSearchBlockedStatus";
    public static final String PHP_ACTION_GET_BOOK_LIST = "getBookList";
    public static final String PHP_ACTION_GET_BRANDED_GAMED_DATA = "getBrandedGamesData";
    public static final String PHP_ACTION_GET_BUY_COINS_PRICING = "buyCoinsPricing";
    public static final String PHP_ACTION_GET_COMPLETED_TASK = "getCompletedTask";
    public static final String PHP_ACTION_GET_CONTENT_VERSION = "getContentVersion";
    public static final String PHP_ACTION_GET_CONVERSATION_DETAILS = "getFirstMessageByConversationId";
    public static final String PHP_ACTION_GET_CONVERSATION_VERSION = "getConversionVersion";
    public static final String PHP_ACTION_GET_COURSE_VERSION = "getCourseVersion";
    public static final String PHP_ACTION_GET_CRASH_APP_UPDATES = "getCrashUpdates";
    public static final String PHP_ACTION_GET_CREDIT_PRICE_LIST = "teacherSessionCreditPricing";
    public static final String PHP_ACTION_GET_CUSTOM_AVATAR_DETAILS = "getCustomAvatarDetails";
    public static final String PHP_ACTION_GET_DESCRIPTION_GAME_CONTENT = "getDescriptionGameContent";
    public static final String PHP_ACTION_GET_DESCRIPTION_GAME_TITLE = "getDescriptionGameTitle";
    public static final String PHP_ACTION_GET_DICTIONARY_MEANING = "getWordDataNew";
    public static final String PHP_ACTION_GET_DUBBING_GAME_DETAILS = "getDubbingGameDetails";
    public static final String PHP_ACTION_GET_DUBBING_GAME_PREVIEW_DETAILS = "getPreviewData";
    public static final String PHP_ACTION_GET_DUBBING_PREVIEW_DATA_BY_HELLOCODE = "getPreviewDataByHelloCode";
    public static final String PHP_ACTION_GET_EMPHASIS_GAME_LIST = "getEmphasisGameList";
    public static final String PHP_ACTION_GET_FORUM_LOG_HISTORY = "getUserNotificationHistory";
    public static final String PHP_ACTION_GET_FRIENDS_SUGGESTION = "getFriendsSuggestions";
    public static final String PHP_ACTION_GET_FRIEND_LIST = "getFriendList";
    /**
     * This constant and the next share one value, so replies for both carry the same
     * EXTRA_SERVER_ACTION_NAME and a receiver cannot tell them apart.
     */
    public static final String PHP_ACTION_GET_GAME_ANSWER_RESPONSE_DATA = "getKidsWordsDetailedData";
    public static final String PHP_ACTION_GET_GAME_END_QUIZ_RESPONSE_DATA = "getKidsWordsDetailedData";
    public static final String PHP_ACTION_GET_INAPP_SEARCH_RESULT = "getInAppSearchResults";
    public static final String PHP_ACTION_GET_INTERACTIVE_COURESE_LIST = "getInteractiveCoursesList";
    public static final String PHP_ACTION_GET_KIDS_JSON_VERSION_LIST = "getCourseVersionList";
    public static final String PHP_ACTION_GET_KIDS_WORD_LEARNT_DETAILS = "getKidsWordData";
    public static final String PHP_ACTION_GET_LATEST_APP_VERSION = "getLatestAppVersionForNewAppVersion";
    public static final String PHP_ACTION_GET_LIEFLINE_KEYS_DATA = "getLifelineKeysData";
    public static final String PHP_ACTION_GET_NEWS_ARTICLE_TITLE = "fetchNewsArticles";
    public static final String PHP_ACTION_GET_OFFER_PRICE = "getDiscountOnPremiumCourses";
    public static final String PHP_ACTION_GET_OFFLINE_ADS = "getOfflineAds";
    public static final String PHP_ACTION_GET_OFFLINE_NOTIFICATION = "getOfflineNotification";
    public static final String PHP_ACTION_GET_OLD_CHATS = "getChatHistoryOfUser";
    public static final String PHP_ACTION_GET_PENDING_FRIEND_LIST = "getPendingFriendRequest";
    public static final String PHP_ACTION_GET_PREMIUM_COURSE_LIST = "getAllPremiumCoursesListNew";
    public static final String PHP_ACTION_GET_PREMIUM_FEATURES = "getUserPremiumFeature";
    public static final String PHP_ACTION_GET_PREMIUM_PRICE = "getPremiumCoursesPrice";
    public static final String PHP_ACTION_GET_PRONUNCIATION_GAME_LIST = "getPronunciationGameList";
    public static final String PHP_ACTION_GET_PULL_NOTIFICATION = "pullBroadcast";
    public static final String PHP_ACTION_GET_PURCHASES = "getPurchases";
    public static final String PHP_ACTION_GET_READNLISTEN_GAME_LIST = "getReadNListenGameList";
    public static final String PHP_ACTION_GET_RECORDFEEDBACK_DATA = "getRecordAndFeedbackData";
    public static final String PHP_ACTION_GET_RELATED_ARTICLE = "getRelatedArticleForArticle";
    public static final String PHP_ACTION_GET_RELATED_DUBBING_VIDEO_BY_SCORE = "getPreviewVideoTopScores";
    public static final String PHP_ACTION_GET_RELATED_NEWS = "getRelatedNewsForNews";
    public static final String PHP_ACTION_GET_RESUME_DATA = "getResumeData";
    public static final String PHP_ACTION_GET_RESUME_HISTORY = "getResumeHistory";
    /**
     * Same value as PHP_ACTION_GET_RESUME_DATA, so a receiver filtering on the action name handles
     * both as one request type.
     */
    public static final String PHP_ACTION_GET_RESUME_SERVICE_DATA = "getResumeData";
    public static final String PHP_ACTION_GET_REVIEWS = "getCoursesReviews";
    public static final String PHP_ACTION_GET_SESSION_HISTORY = "getSessionHistory";
    public static final String PHP_ACTION_GET_SESSION_ID = "getTeacherAvailability";
    public static final String PHP_ACTION_GET_SESSION_TIME_SLOTS = "getSessionTimeSlots";
    public static final String PHP_ACTION_GET_SPECIAL_AVATAR = "getSpecialAvatar";
    public static final String PHP_ACTION_GET_SPECIFIC_DICTIONARY = "getSpecificDictionary";
    public static final String PHP_ACTION_GET_STORY_BY_ID = "getStoryById";
    public static final String PHP_ACTION_GET_STUDENT_STATIC_DATA = "getStudentStaticData";
    public static final String PHP_ACTION_GET_TASK_COMPLETED_DATA = "getKidsActivityData";
    public static final String PHP_ACTION_GET_TEACHER_CHAT_MSG = "getTeacherChatMessage";
    public static final String PHP_ACTION_GET_TEACHER_CONTENT = "getUserIndividualContent";
    public static final String PHP_ACTION_GET_TEACHER_LIST = "getTeacherList";
    public static final String PHP_ACTION_GET_TEACHER_PROFILE = "getTeacherProfile";
    public static final String PHP_ACTION_GET_TEACHER_VIDEOS = "getTeacherVideo";
    public static final String PHP_ACTION_GET_TEST = "getTestData";
    public static final String PHP_ACTION_GET_TESTOUT = "getTestout";
    public static final String PHP_ACTION_GET_TEST_HISTORY = "getUserTestHistory";
    public static final String PHP_ACTION_GET_TIME_SLOTS = "getAvailableTimeSlots";
    public static final String PHP_ACTION_GET_TOP_RANKERS = "getTopRankers";
    public static final String PHP_ACTION_GET_USER_CHAT_HISTORY = "getUserChatHistory";
    public static final String PHP_ACTION_GET_USER_CITY = "getUserCity";
    public static final String PHP_ACTION_GET_USER_CODE = "getUserCode";
    public static final String PHP_ACTION_GET_USER_FROM_FACEBOOK_ID = "getUserDataFromFacebookId";
    public static final String PHP_ACTION_GET_USER_GENDER = "getUserGender";
    /**
     * doSync matches request URLs against this value and gives them a read timeout of 10 * 1000 =
     * 10,000 ms. That is shorter than the 30 seconds used for the session calls.
     */
    public static final String PHP_ACTION_GET_USER_HOMEWORK_DATA = "getUserHomeWorkData";
    public static final String PHP_ACTION_GET_USER_PROFILE = "getUserProfile";
    public static final String PHP_ACTION_GET_USER_PROPERTIES = "getUserProperties";
    public static final String PHP_ACTION_GET_USER_RANK_BY_EMAIL = "getUserRankByEmail";
    public static final String PHP_ACTION_GET_USER_RANK_STAIRCASE = "getRankStairCase";
    public static final String PHP_ACTION_GET_USER_SESSION_HISTORY = "getUserSessionHistory";
    public static final String PHP_ACTION_GET_VERSION_DATA = "getVersionData";
    public static final String PHP_ACTION_GET_VIDEOS = "getVideoDetails";
    public static final String PHP_ACTION_GET_VIDEO_ASSETS = "getVideoAssetsDataById";
    public static final String PHP_ACTION_GET_VIDEO_ASSETS_BY_HELLOCODE = "getVideoAssetsDataByHelloCode";
    public static final String PHP_ACTION_GET_VIDEO_ASSETS_BY_SCORE = "getVideoAssetsDataByScores";
    public static final String PHP_ACTION_GET_VIDEO_CONTENT = "getVideoQuestions";
    public static final String PHP_ACTION_GET_VOCAB_GAME_DATA = "getVocabGameData";
    /**
     * Same value as PHP_ACTION_GET_DICTIONARY_MEANING, so the two produce identical requests and
     * identical broadcast action names.
     */
    public static final String PHP_ACTION_GET_WORD_DATA = "getWordDataNew";
    public static final String PHP_ACTION_GET_WORD_EVENT = "getWordSearchEvent";
    public static final String PHP_ACTION_GTE_LEADERBOARD_DATA = "getLeaderBoardsData";
    public static final String PHP_ACTION_INITIATE_PAYTM_TRANSACTION = "initializePaytmPayment";
    public static final String PHP_ACTION_INITIATE_TRANSACTION = "initiateTransaction";
    public static final String PHP_ACTION_INIT_CHAT_WITH_FRIEND = "saveChatMessage";
    public static final String PHP_ACTION_INSERT_ACTIVITY_QUESTION_EVENT = "insertActivityQuestionEvent";
    public static final String PHP_ACTION_INSERT_EXCEPTION = "insertException";
    public static final String PHP_ACTION_INSERT_INTERVIEW_QUERY = "insertNewInterviewPrepQuery";
    public static final String PHP_ACTION_INSERT_NEWS_ANALYTICS = "insertNewsAnalyticsDetails";
    public static final String PHP_ACTION_INSERT_QUEUE_LENGTH = "insertQueueLengthForUser";
    public static final String PHP_ACTION_INSERT_TIME_SPENT = "insertTimeSpentOnActivity";
    public static final String PHP_ACTION_INSERT_USER_PROPERTY = "insertUserProperties";
    public static final String PHP_ACTION_INSERT_USER_RESPONSE = "insertUserResponse";
    public static final String PHP_ACTION_IS_AD_FREE_USER = "isAdFreeSubscribed";
    public static final String PHP_ACTION_KIDS_ASSESSMENT_DATA = "getKidsAssessmentActivityData";
    public static final String PHP_ACTION_LIKE_DUBBING = "increaseVideoLikeCount&";
    public static final String PHP_ACTION_LIKE_VIDEO_ASSET = "likeAvatarVideoAsset";
    public static final String PHP_ACTION_LOGIN_SIGNUP_EMAIL = "doKidsLogin";
    public static final String PHP_ACTION_MARK_STUDENT_AVAILABILITY = "markStudentAvailability";
    public static final String PHP_ACTION_MEME_DATA_BY_WORD = "getMemeDataByWord";
    public static final String PHP_ACTION_MERGE_KIDS_ACCOUNT = "mergeKidsAccount";
    public static final String PHP_ACTION_MSG_TO_FRIEND = "sendMessageToApp";
    public static final String PHP_ACTION_MSG_TO_SUPPORT = "sendMessageToSupport";
    public static final String PHP_ACTION_PAYMENT_DATA = "storePaymentData";
    public static final String PHP_ACTION_PAYMENT_ID = "storePaymentId";
    public static final String PHP_ACTION_PHONIC_BLENDING_DATA = "getPhonicBlendingGameDataById";
    public static final String PHP_ACTION_PROCESS_NOTIFICATION = "processNotificationOpen";
    public static final String PHP_ACTION_READ_OUT_GAME_DATA = "getKidsConversationGameDataById";
    public static final String PHP_ACTION_REMOVE_FRIEND = "removeFriendFromList";
    public static final String PHP_ACTION_REMOVE_FRIEND_SUGGESTION = "removeFriendFromSuggestionList";
    public static final String PHP_ACTION_REMOVE_PAYMENT_COUPON = "EnableCouponCode";
    public static final String PHP_ACTION_REPORT_AVATAR_VIDEO = "reportAvatarVideoAsset";
    public static final String PHP_ACTION_REPORT_DUBBING = "reportUserDubbingGameVideo";
    public static final String PHP_ACTION_REPORT_LESSON_ERROR = "reportLessonError";
    public static final String PHP_ACTION_REPORT_MEMES = "reportUserMeme";
    public static final String PHP_ACTION_RESCHEDULE_CALL = "rescheduleTimeslot";
    public static final String PHP_ACTION_RESET_PASSWORD_KIDS = "resetPassword";
    public static final String PHP_ACTION_RESUME_REQUEST_FOR_CHANGE = "RequestForChange";
    public static final String PHP_ACTION_SAVE_ACTIVITY_LINK_CLICK = "saveActivityLinkClick";
    public static final String PHP_ACTION_SAVE_ACTIVITY_OPEN_EVENT = "saveActivityOpenEvent";
    public static final String PHP_ACTION_SAVE_AD_ANALYTICS_DATA = "saveAdAnalyticsData";
    public static final String PHP_ACTION_SAVE_DEEPLINK_OPEN_EVENT = "saveDeeplinkOpenEvent";
    public static final String PHP_ACTION_SAVE_GAME_ANSWER_RESPONSE_DATA = "saveKidsActivityData";
    public static final String PHP_ACTION_SAVE_GAME_END_QUIZ_RESPONSE_DATA = "saveKidsWordsDetailedData";
    public static final String PHP_ACTION_SAVE_INTERVIEW_USER_DETAILS = "saveInterviewPrepUserDetails";
    public static final String PHP_ACTION_SAVE_KIDS_WORD_LEARNT_DETAILS = "saveKidsWordData";
    public static final String PHP_ACTION_SAVE_LATITUDE_LONGITUDE = "saveLatitudeLongitude";
    public static final String PHP_ACTION_SAVE_LIVE_APP_USER_DATA = "SaveLiveAppUsersData";
    public static final String PHP_ACTION_SAVE_NEW_CHAT_MESSAGE = "saveNewChatMessage";
    public static final String PHP_ACTION_SAVE_NEW_RESPONSE = "saveNewResponse";
    public static final String PHP_ACTION_SAVE_OFFLINE_ADS_DATa = "saveOfflineAdsData";
    public static final String PHP_ACTION_SAVE_OFFLINE_ADS_IMPRESSION_DATA = "saveOfflineAdsImpressionData";
    public static final String PHP_ACTION_SAVE_RECORDFEEDBACK_DATA = "saveRecordAndFeedbackData";
    public static final String PHP_ACTION_SAVE_RESUME_DATA = "saveResumeData";
    /**
     * Same value as PHP_ACTION_SAVE_RESUME_DATA; either constant sends the same function name.
     */
    public static final String PHP_ACTION_SAVE_RESUME_SERVICE_DATA = "saveResumeData";
    public static final String PHP_ACTION_SAVE_SURVEY_RESPONSE = "saveSurveyResponse";
    public static final String PHP_ACTION_SAVE_TASK_COMPLETED_DATA = "saveKidsActivity";
    public static final String PHP_ACTION_SAVE_USER_DATA = "sendUserData";
    public static final String PHP_ACTION_SAVE_USER_PHONE_NUMBER = "saveUserPhoneNumber";
    public static final String PHP_ACTION_SAVE_USER_RESPONSE = "saveUserResponse";
    public static final String PHP_ACTION_SAVE_USER_SOURCE_INFORMATION = "saveUserSourceInformation";
    public static final String PHP_ACTION_SAVE_WORD_GAME_DETAILS = "saveWordGameDetails";
    public static final String PHP_ACTION_SEARCHQ_MAIN = "click";
    public static final String PHP_ACTION_SEARCH_FRIEND = "searchFriend";
    public static final String PHP_ACTION_SEARCH_USER_PROFILE = "searchUserProfile";
    public static final String PHP_ACTION_SELECTREJECT_MAIN = "selectreject";
    public static final String PHP_ACTION_SEND_COIN_REQUEST = "sendCoinsRequest";
    public static final String PHP_ACTION_SEND_PRACTICE_CLICKED_DATA = "insertPracticeActivityClick";
    public static final String PHP_ACTION_SEND_PRACTICE_VIEWED_DATA = "insertPracticeActivityView";
    public static final String PHP_ACTION_SEND_PREFERENCES = "sendPreferences";
    public static final String PHP_ACTION_SEND_PURCHASE_EMAIL = "sendPurchaseMail";
    public static final String PHP_ACTION_SEND_PURCHASE_NOTIFICATION = "sendPurchaseNotification";
    public static final String PHP_ACTION_SEND_USER_ID = "sendUserIds";
    public static final String PHP_ACTION_SEND_USER_TAGGED_INFO = "sendUserTaggedInfo";
    public static final String PHP_ACTION_SEND_WORD_LIST = "saveUserWord";
    public static final String PHP_ACTION_SPEAKING_GAME_DATA = "getPhonicSpeakingGameDataById";
    /**
     * doSync gives any URL that contains this value a 30-second read timeout, the same as
     * PHP_ACTION_CHECK_STUDENT_AVAILABILITY.
     */
    public static final String PHP_ACTION_START_A_SESSION = "startASession";
    public static final String PHP_ACTION_STOP_RECEIVING_BROADCAST = "updateBroadcastSubscriptionOfUser";
    public static final String PHP_ACTION_STORE_PURCHASE = "storePurchaseDetails";
    public static final String PHP_ACTION_STORE_REFERRAL_ACCEPT = "saveReferralAccept";
    public static final String PHP_ACTION_STORE_REFERRAL_ACCEPT_NEW = "acceptReferralRequest";
    public static final String PHP_ACTION_STORE_REFERRAL_REQUEST = "saveReferralRequest";
    public static final String PHP_ACTION_SUBMIT_CASH_REQUEST = "updateCashOnDeliveryData";
    public static final String PHP_ACTION_SUBSCRIPTION_NEWS_ANALYTICS = "updateNewsBroadcastSubscription";
    public static final String PHP_ACTION_SYNC_LIFELINE_KEYS_DATA = "syncLifelineKeys";
    public static final String PHP_ACTION_TAG_USER = "tagUser";
    public static final String PHP_ACTION_TEACHER_STATIC_DATA = "getTeacherStaticData";
    public static final String PHP_ACTION_UPDATE_COMPLETED_TASK = "updateCompletedTask";
    public static final String PHP_ACTION_UPDATE_CURRENT_KID = "updateCurrentKid";
    public static final String PHP_ACTION_UPDATE_KIDS_INFO = "updateKidsInformation";
    public static final String PHP_ACTION_UPDATE_KID_LEVEL = "updateKidLevel";
    public static final String PHP_ACTION_UPDATE_LIVE_CLASS_STATUS = "updateLiveClassStatus";
    public static final String PHP_ACTION_UPDATE_RESUME_DATA = "updateResumeDataForApp";
    public static final String PHP_ACTION_UPDATE_SESSION_RATING = "updateSessionRating";
    public static final String PHP_ACTION_UPDATE_SOCIAL_INFO = "updateUserSocialData";
    public static final String PHP_ACTION_UPDATE_TEST_STATUS = "updateTestStatus";
    public static final String PHP_ACTION_UPDATE_USER_CUSTOM_AVATAR_DETAILS = "updateUserAvatarDetails";
    public static final String PHP_ACTION_UPDATE_USER_FEEDBACK = "updateUserFeedback";
    public static final String PHP_ACTION_UPDATE_USER_PROFILE = "updateUserProfile";
    public static final String PHP_ACTION_UPDATE_USER_SEARCH = "updateIsSearchBlocked";
    public static final String PHP_ACTION_USER_ACTION_ON_PREVIEW_ID = "getUserActionsOnPreviewId";
    public static final String PHP_ACTION_USER_CREDIT_BALANCE = "getUserCreditBalance";
    public static final String PHP_ACTION_USER_CREDIT_HISTORY = "getUserCreditHistory";
    public static final String PHP_ACTION_USER_TAG_SERVICE = "insertUserTagInfo";
    public static final String PHP_ACTION_VALIDATE_COUPON = "doCouponValidation";
    public static final String PHP_ACTION_VERIFY_EMAIL_KIDS = "verifyEmail";
    /**
     * Endpoint for callDynamoPHPActionSync, which appends "?" and the query for a GET, and for
     * callDynamoPHPActionSyncPost, which posts the query as the body. Neither adds a function
     * parameter.
     */
    public static final String PHP_DYNAMO_SERVER_PATH = "https://mail.example/HelloEvents/dynamoUserEvent.php";
    public static final String PHP_FETCH_NEWS_ARTICLE_FOR_ID = "fetchNewsArticle";
    public static final String PHP_GET_ARTICLE_CONTENT_FOR_LINK = "getArticleContentForLink";
    public static final String PHP_GET_ARTICLE_INFo = "getArticleInfo";
    public static final String PHP_GET_AUDIO_DETAILS_FOR_NEWS_FEED = "getAudioDetailsById";
    public static final String PHP_GET_USER_TAG_NOTIFICATION = "getUserTagNotification";
    public static final String PHP_GET_VIDEO_DETAILS_FOR_NEWS_FEED = "getVideoDetailsById";
    public static final String PHP_INSERT_USER_TAG_INFORMATION = "insertUserTagNotification";
    public static final String PHP_IS_TEACHER_AVAILABLE = "isTeacherAvailable";
    public static final String PHP_SAVE_APP_ANALYTICS_EVENT = "saveAppAnalyticsEvents";
    /**
     * The second path buildUrl accepts. Requests to it take the form "?function=" + action + "&" +
     * query. callPHPActionSyncPost also posts here, with the function in both the URL and the
     * body.
     */
    public static final String PHP_SERVER_PATH = "https://mail.example/english-app/home.php";
    public static final String PHP_UPDATE_ARTICLE_DETAILS = "updateArticleDetails";
    public static final String PHP_UPDATE_TEACHER_VIDEO_DETAILS = "updateVideoDetails";
    public static final String PREMIUM_ACTION_CHECK_AVAILABILITY = "isChatSupportAvailable";
    public static final String PREMIUM_ACTION_NOTIFY_ME = "notifyMeAvailability";
    public static final String PREMIUM_ACTION_SEND_FEEDBACK = "storeUserFeedback";
    public static final String PREMIUM_ACTION_SEND_TEXT_QUESTION = "storeUserSupportMessages";
    public static final String PREMIUM_SERVER_BASE_PATH = "https://premium.support.example/";
    /**
     * Target of callPremiumActionSync, which always posts and carries the action only as the
     * function field of the form body.
     */
    public static final String PREMIUM_SERVER_PATH = "https://premium.support.example/ServerInterface.php";
    public static final String STUDENT_SERVER_PATH = "https://mail.example/english-app/";
    public static final String TEACHER_SERVER_PATH = "https://mail.example/english-app/";

    /**
     * Packs one reply into an ACTION_SERVER_RESPONSE_AVAILABLE intent with path, action and body
     * as extras, and hands it to LocalBroadcastManager. Only receivers registered in this app
     * process see it. The asynchronous call methods call this from doAsync's background thread;
     * LocalBroadcastManager queues the intent and delivers it to receivers afterwards on the main
     * thread.
     */
    public static void sendResponseBroadcast(Context context, String serverPath, String actionName, String serverResponse) {
        Intent broadcastIntent = new Intent(ACTION_SERVER_RESPONSE_AVAILABLE);
        broadcastIntent.putExtra(EXTRA_SERVER_PATH, serverPath);
        broadcastIntent.putExtra(EXTRA_SERVER_ACTION_NAME, actionName);
        broadcastIntent.putExtra(EXTRA_SERVER_RESPONSE, serverResponse);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Builds a key=value&key=value string from the list. Before encoding, it appends up to eleven
     * shared fields to the caller's own list, so the list grows on every call. Passing the same
     * list twice sends each shared field twice. A null or empty list returns "" at once and gets
     * none of the shared fields, not even deviceId.
     */
    public static String buildQuery(ArrayList<CAServerParameter> parameters) {
        if (parameters == null || parameters.size() == 0) {
            return "";
        }

        String result = "";

        // The language comes from Defaults. dayCount comes from a fresh DailyTask on every call
        // and is sent as User_Level.
        Defaults defaults = Defaults.getInstance(CAApplication.getApplication());
        String lang = defaults.fromLanguage;
        String versionName = null;
        int dayCount = new DailyTask(CAApplication.getApplication()).getCurrentDay();

        // The package lookup supplies the app version. If it fails, info stays null and only
        // User_App_Version is left out; all the other shared fields are still added.
        PackageManager manager= CAApplication.getApplication().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(CAApplication.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // User_B2B is the text "False" unless Defaults holds a non-zero organizationId. In that
        // case the company name is sent instead, and with organizationId 0 the company name is
        // never read.
        String b2b = "False";
        if (Defaults.getInstance(CAApplication.getApplication()).organizationId != 0) {
            b2b = Defaults.getInstance(CAApplication.getApplication()).companyName;
        }
        String userAvatar ="avataar_profile";
        try{
            userAvatar = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        }
        catch (ClassCastException e){
            // stored with another type; the default avatar is used
        }
        // versionName must be an integer string. Integer.valueOf throws NumberFormatException for
        // a name like "1.2", nothing here catches it, and it leaves buildQuery before any request
        // is made. A name of "245" is sent as User_App_Version=245.
        if (info != null) {
            versionName = info.versionName;
            int versionInt = Integer.valueOf(versionName);
            parameters.add(new CAServerParameter("User_App_Version", String.valueOf(versionInt)));
        }
        // The offset preference defaults to an empty value. The loop below drops empty values, so
        // the timezone key is missing from the query until an offset has been stored.
        String timezone = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");
        parameters.add(new CAServerParameter("timezone", String.valueOf(timezone)));

        // City defaults to "NA", so User_City is still sent, as NA, when no city has been stored,
        // unlike timezone.
        String city = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        parameters.add(new CAServerParameter("User_Level", String.valueOf(dayCount)));
        parameters.add(new CAServerParameter("User_Lang", lang));
        parameters.add(new CAServerParameter("User_B2B", b2b));
        // CAUtility computes the country from the device's default time zone, not from the stored
        // location preferences.
        parameters.add(new CAServerParameter("User_Country", CAUtility.getCountry(TimeZone.getDefault())));
        // The os field is fixed to "kids" for every query built here.
        parameters.add(new CAServerParameter("os", "kids"));
        parameters.add(new CAServerParameter("countryCode", CAUtility.getCountryCode()));
        parameters.add(new CAServerParameter("User_Avatar", userAvatar));
        parameters.add(new CAServerParameter("User_City", city));
        // deviceId is always appended last, so it decides how the query ends. If the device id is
        // empty or null, it is dropped, and the "&" written after the previous pair stays at the
        // end of the string.
        parameters.add(new CAServerParameter("deviceId", CAUtility.getDeviceId()));

        // every parameter counts towards the position, also the skipped ones
        int index = 0;
        // Pairs with a null or empty key or value are dropped. A kept pair gets "&" after it only
        // if its position, counting dropped pairs too, is before the end. Example for a=1, b
        // empty, c=3: a writes "a=1&" at index 1 of 3, b is skipped and moves index to 2, c writes
        // "c=3" at index 3 with no "&", giving "a=1&c=3".
        for (CAServerParameter parameter : parameters) {
            String key = parameter.getKey();
            String value = parameter.getValue();
            try {
                if (key != null && key.length() != 0 && value != null && value.length() != 0) {
                    try {
                        // Only the value is percent-encoded, as UTF-8; the key goes in unchanged,
                        // so keys must already be URL-safe. URLEncoder turns the value "a b&c"
                        // into "a+b%26c".
                        result += key + "=" + URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                    index++;
                    if (index < parameters.size()) {
                        result += "&";
                    }
                    continue;
                }
            } catch (NullPointerException e) {
            }
            index++;
        }

        return result;
    }

    /**
     * Returns null for any path other than NEW_SERVER_PATH or PHP_SERVER_PATH. It does so before
     * buildQuery runs, so the list is left unchanged in that case. For the action "getQuestions",
     * NEW_SERVER_PATH gives NEW_SERVER_PATH + "getQuestions.action?" + query, and PHP_SERVER_PATH
     * gives PHP_SERVER_PATH + "?function=getQuestions&" + query. An empty list leaves the URL
     * ending in "?" or "&".
     */
    public static String buildUrl(String serverPath, String actionName, ArrayList<CAServerParameter> parameters) {
        String url = null;
        if (NEW_SERVER_PATH.equals(serverPath)) {
            url = serverPath + actionName + ".action?";
        } else if (PHP_SERVER_PATH.equals(serverPath)) {
            url = serverPath + "?function=" + actionName + "&";
        } else {
            return null;
        }
        url += buildQuery(parameters);

        return url;
    }

    /**
     * Fires a request to NEW_SERVER_PATH and returns at once. The reply, or null after any
     * failure, arrives later as a local broadcast tagged with NEW_SERVER_PATH and this action
     * name. The callback keeps a reference to context until the request has finished.
     */
    public static void callSyleNexAction(Context context, String actionName, ArrayList<CAServerParameter> parameters) {
        String url = buildUrl(NEW_SERVER_PATH, actionName, parameters);

        doAsync(url, new ResponseCallback() {
            @Override
            public void onResponse(String serverResponse) {
                // The null check guards only the broadcast. The request is sent even when context
                // is null, and its reply is then discarded.
                if (context != null) {
                    sendResponseBroadcast(context, NEW_SERVER_PATH, actionName, serverResponse);
                }
            }
        });
    }

    /**
     * Blocking form of callSyleNexAction. It returns doSync's result directly, so a failed request
     * yields the string "error" rather than an IOException.
     */
    public static String callSyleNexActionSync(Context context, String actionName, ArrayList<CAServerParameter> parameters) throws IOException {
        String url = buildUrl(NEW_SERVER_PATH, actionName, parameters);
        return doSync(url);
    }
    /**
     * Sends a GET to PHP_DYNAMO_SERVER_PATH and blocks. Like every doSync caller, it gets "error"
     * instead of an exception on failure. A null or empty list produces a URL ending in "?" with
     * no shared fields.
     */
    public static String callDynamoPHPActionSync(Context context, ArrayList<CAServerParameter> parameters) throws IOException {
        String url = PHP_DYNAMO_SERVER_PATH + "?";
        url += buildQuery(parameters);
        return doSync(url);
    }
    /**
     * POST form of the Dynamo call. The body is built by buildQuery inside doSyncPost, and, unlike
     * the GET form, connection and read failures are thrown to the caller as IOException.
     */
    public static String callDynamoPHPActionSyncPost(Context context, ArrayList<CAServerParameter> parameters) throws IOException {
        return doSyncPost(PHP_DYNAMO_SERVER_PATH, parameters);
    }
    /**
     * Asynchronous call to PHP_SERVER_PATH. Broadcasts are tagged with PHP_SERVER_PATH, so
     * receivers can tell them from NEW_SERVER_PATH replies that use the same action name.
     */
    public static void callPHPAction(Context context, String actionName, ArrayList<CAServerParameter> parameters) {
        String url = buildUrl(PHP_SERVER_PATH, actionName, parameters);
        doAsync(url, new ResponseCallback() {
            @Override
            public void onResponse(String serverResponse) {
                if (context != null) {
                    sendResponseBroadcast(context, PHP_SERVER_PATH, actionName, serverResponse);
                }
            }
        });
    }

    /**
     * Blocking GET to PHP_SERVER_PATH that returns doSync's result, which is "error" on failure.
     */
    public static String callPHPActionSync(Context context, String actionName, ArrayList<CAServerParameter> parameters) throws IOException {

        String url = buildUrl(PHP_SERVER_PATH, actionName, parameters);
        try {

            // For two hard-coded user ids, the full URL, shared fields included, is printed to
            // standard output. The surrounding try swallows any exception the check raises, so the
            // check cannot stop the request.
            if(UserEarning.getUserId(context).equalsIgnoreCase("tester.one@mail.example")||UserEarning.getUserId(context).equalsIgnoreCase("tester.two@mail.example"))
                System.out.println("debug serverPath:"+url);

        }
        catch (Exception e)
        {

        }
        return doSync(url);
    }

    /**
     * Posts to PHP_SERVER_PATH with the action in the URL's function parameter and again as a
     * function field in the body. A null list throws NullPointerException at the add below.
     */
    public static String callPHPActionSyncPost(Context context, String actionName, ArrayList<CAServerParameter> parameters) throws IOException {
        String url = PHP_SERVER_PATH + "?function=" + actionName;
        // The field goes into the caller's list before doSyncPost runs buildQuery. The list
        // therefore comes back holding both the function field and every shared field, and the
        // function field precedes the shared fields in the body.
        parameters.add(new CAServerParameter("function", actionName));
        return doSyncPost(url, parameters);
    }

    /**
     * Builds its URL straight from HE_SERVER_PATH instead of calling buildUrl, which would return
     * null for that path. Replies are broadcast tagged with HE_SERVER_PATH.
     */
    public static void callHelloEnglishAction(Context context, String actionName, ArrayList<CAServerParameter> parameters) {
        String url = HE_SERVER_PATH + actionName + ".action?" + buildQuery(parameters);

        // This user id check has no try around it, unlike the one in callPHPActionSync. Any
        // exception it throws ends the method before doAsync runs, so no request is sent and no
        // broadcast follows.
        if(UserEarning.getUserId(context).equalsIgnoreCase("tester.one@mail.example")||UserEarning.getUserId(context).equalsIgnoreCase("tester.two@mail.example"))
            System.out.println("debug serverPath:"+url);
        doAsync(url, new ResponseCallback() {
            @Override
            public void onResponse(String serverResponse) {
                if (context != null) {
                    sendResponseBroadcast(context, HE_SERVER_PATH, actionName, serverResponse);
                }
            }
        });
    }

    /**
     * Blocking form of callHelloEnglishAction. It returns doSync's result, so failures come back
     * as "error".
     */
    public static String callHelloEnglishActionSync(Context context, String actionName, ArrayList<CAServerParameter> parameters) throws IOException {
        String url = HE_SERVER_PATH + actionName + ".action?" + buildQuery(parameters);
        if (!UserEarning.getUserId(context).equalsIgnoreCase("tester.one@mail.example")) {
            UserEarning.getUserId(context).equalsIgnoreCase("tester.two@mail.example");
        }
        // The full URL, including device id and the other shared fields, is written to standard
        // output on every call.
        System.out.println("debug serverPath:"+url);
        return doSync(url);
    }

    /**
     * Adds the function field to the caller's list, builds the query (which adds the shared fields
     * to the same list) and posts it with the String overload of doSyncPost. That overload sets a
     * form Content-Type header, which the list overload does not. Connection and read failures are
     * thrown as IOException.
     */
    public static String callPremiumActionSync(Context context, String actionName, ArrayList<CAServerParameter> parameters) throws IOException {
        parameters.add(new CAServerParameter("function", actionName));
        String queryParameters = buildQuery(parameters);
        return doSyncPost(PREMIUM_SERVER_PATH, queryParameters);
    }

    /**
     * Runs one request on an AsyncTask and reports through callback from the background thread. On
     * success the callback gets the body; when anything in the try throws, including a null or
     * malformed url, it gets null. An exception thrown by the callback itself is caught the same
     * way and leads to a further call with null. The callback runs off the main thread; the call
     * methods here only send a local broadcast from it.
     */
    public static void doAsync(final String url, final ResponseCallback callback) {
        final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... dummy) {
                try {
                    URL requestUrl =  new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // Lines are appended without separators, so a multi-line reply arrives joined
                    // into one line. The reader decodes with the platform default charset.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuffer = new StringBuilder();
                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                    }
                    finally {
                        // Closing in finally releases the streams even when a read fails. The
                        // exception still reaches the outer catch, which reports null.
                        bufferedReader.close();
                        inputStream.close();
                    }
                    connection.disconnect();
                    String response = stringBuffer.toString();

                    if (CAUtility.isDebugModeOn) {
                        Log.i("AppServer", "request: " + url);
                        Log.i("AppServer", "response: " + response);
                    }

                    callback.onResponse(response);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        Log.e("AppServer", "url: " + url);
                        CAUtility.printStackTrace(e);
                    }
                    // Failures are reported, not dropped. Receivers see EXTRA_SERVER_RESPONSE as
                    // null and must handle that case alongside a normal body.
                    callback.onResponse(null);
                }
                return null;
            }
        };

        // execute runs tasks one after another on AsyncTask's shared serial executor. A slow
        // request here therefore delays later doAsync requests and any other AsyncTask started
        // with execute.
        asyncTask.execute(null, null, null);
    }

    /**
     * Blocking request that never throws IOException despite its signature. Any Exception,
     * including one from a malformed url or a read timeout, is caught and turned into the literal
     * string "error". Callers must compare the result with "error" rather than catch. On success
     * it returns the body with line breaks removed.
     */
    public static String doSync(String url) throws IOException {
        String response = null;
        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "request: " + url);
        }
        try {
        URL requestUrl =  new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setDoOutput(true);
        connection.connect();
        // The timeout is chosen by substring search over the full URL, so a parameter value that
        // contains one of these action names also changes it. Homework data waits 10,000 ms,
        // session start and student availability wait 30,000 ms, and every other URL keeps
        // HttpURLConnection's default read timeout of 0, which waits without limit.
        if(url.contains(CAServerInterface.PHP_ACTION_GET_USER_HOMEWORK_DATA))
            connection.setReadTimeout(10 * 1000);
        else if(url.contains(CAServerInterface.PHP_ACTION_START_A_SESSION)
                ||url.contains(CAServerInterface.PHP_ACTION_CHECK_STUDENT_AVAILABILITY))
            connection.setReadTimeout(30 * 1000);

        // Same line-joining read as doAsync; the streams are closed in finally before any
        // exception reaches the catch below.
        InputStream inputStream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuffer = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } finally {
            bufferedReader.close();
            inputStream.close();
        }
        connection.disconnect();
        response = stringBuffer.toString();

        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "response: " + response);
        }
        }
        catch (Exception e)
        {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            // A failure returns "error" even if part of the reply was already read, so a partial
            // body is never returned.
            return "error";
        }

        return response;
    }

    /**
     * Posts an already-built query string as a form-urlencoded body and returns the reply with
     * line breaks removed. There is no catch here, so connection and read failures reach the
     * caller as IOException. queryParams must not be null; a null value throws
     * NullPointerException at getBytes.
     */
    public static String doSyncPost(String url, String queryParams) throws IOException {
        String response = null;
        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "request: " + url + "?" + queryParams);
        }

        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // The method and headers above must be set before this point; HttpURLConnection does not
        // allow them to change once it is connected.
        connection.connect();

        OutputStream outputStream = connection.getOutputStream();
        try {
            // getBytes uses the default charset. Values from buildQuery are already
            // percent-encoded, so only keys could carry non-ASCII text.
            outputStream.write(queryParams.getBytes());
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        // getInputStream waits for the status line and throws IOException for error statuses such
        // as 404 or 500, so those also reach the caller as exceptions.
        InputStream inputStream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuffer = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } finally {
            bufferedReader.close();
            inputStream.close();
        }
        connection.disconnect();
        response = stringBuffer.toString();

        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "response: " + response);
        }

        return response;
    }

    /**
     * Uploads the file at filePath as the "audioFile" part, followed by a "fileName" part. It
     * returns true only if a response line contains both "success" and "true". Any I/O failure
     * returns false. The read waits at most 30 seconds.
     */
    public static boolean getTestAudioScore(String filePath)
    {
        Log.i("audioUpload","filepath = "+filePath);
        boolean retValue=false;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Framing shared by every upload below. Each part opens with "--" + boundary + CRLF,
        // followed by headers, a blank line and the body, and the body ends with CRLF. The request
        // closes with "--" + boundary + "--". The boundary is the fixed string "*****".
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // 1 * 1024 * 1024 = 1,048,576 bytes, the largest amount read from the file in one step.
        int maxBufferSize = 1*1024*1024;
        FileInputStream fileInputStream = null;
        try
        {
            File sourceFile = new File(existingFileName);
            // A missing file is not an error here. fileInputStream stays null, the audioFile part
            // is left out and only the fileName part is posted.
            if(sourceFile.exists())
                fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL("https://mail.example/english-app/utility/checkMicTestApp.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(30*1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            if(fileInputStream!=null) {
                outputStream.writeBytes("Content-Disposition: form-data; name=\"audioFile\";" +
                        "filename=\""+ sourceFile.getName() +"\"" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // Chunked copy: each step reads min(available(), 1 MiB) bytes into a buffer sized
                // at the first step. For a 2.5 MiB file the steps read 1 MiB, 1 MiB and 0.5 MiB.
                // After that available() is 0, the read asks for 0 bytes and returns 0, and the
                // loop ends. Later steps never ask for more than the buffer holds, because
                // available() only shrinks as the file is read.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("audioUpload", "upload-bytesRead: " + bytesRead);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    Log.i("audioUpload", "upload-bytesRead: " + bytesRead);
                }
                fileInputStream.close();
                // A CRLF ends the file body and a boundary line opens the next part. Both are
                // written only when the file part was sent, so the fileName part always follows
                // exactly one boundary line.
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }


            // file name
            outputStream.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // getName is only the last path element, so a path ending in "/rec/take1.wav" sends
            // "take1.wav". It is sent even when the file did not exist.
            String fileNameInput = sourceFile.getName ();
            Log.i ( "audioUpload", "fileName = "+fileNameInput );
            outputStream.writeBytes(fileNameInput + lineEnd);

            // end of posting
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            outputStream.flush();
            outputStream.close();

            /* Read Response */
            Log.i ( "IARTWWDI", " 1 Reading response7" );
            Log.d ( "IARTWWDI", "1: " + connection.getInputStream() );
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i ( "audioUpload", "Reading response8" );
            StringBuilder builder = new StringBuilder();
            Log.i ( "audioUpload", "Reading response" );
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                Log.i ( "audioUpload", "response-bytesRead: "+line );
                // Success is decided line by line: a line holding both words anywhere, such as
                // {"success":true}, sets the flag, and a later line never clears it.
                if(line.contains("success") && line.contains("true"))
                    retValue=true;
            }
            String data = builder.toString();
            Log.i ( "Output", data );
            Log.i ( "OutputLength", data.length()+"-" );
            reader.close();
            Log.i ( "audioUpload", "sucessfully loaded "+filePath );
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
            // Returning from a catch still runs the finally block below, so the connection and
            // streams are released on this path too.
            return false;
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
            return false;
        }
        finally
        {
            try {
                // Each cleanup step has its own try, so a failure in one does not skip the others.
                // That includes a NullPointerException when that object was never created.
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
        }

        return retValue;
    }

    /**
     * Posts a recorded answer plus test metadata to the speech-test endpoint and returns true if
     * any reply line contains "success". Unlike getTestAudioScore, the file must exist: a missing
     * file throws FileNotFoundException, which is an IOException, and the result is false. Besides
     * the caller's values, it sends fixed fields (sample rate 16000, both return flags true,
     * gender "male") and values read from Defaults, Preferences, UserEarning and CAUtility. The
     * text is trimmed first, so leading and trailing spaces never reach the server.
     */
    public static boolean getTestScores(String text, String dataSource, String googleFilter, String sequence,
                                        String testNumber, String testId, String filePath)
    {
        text = text.trim ();
        Log.i("audioUpload","filepath = "+filePath);
        boolean retValue=false;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1*1024*1024;
        FileInputStream fileInputStream = null;
        try
        {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL("https://speech-test.example/test");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // The read timeout is 3 * 60 * 1000 = 180,000 ms, three minutes, six times the 30
            // seconds getTestAudioScore allows.
            connection.setReadTimeout(3*60*1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // audio file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"audioFile\";" +
                    "filename=\""+ sourceFile.getName() +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Same chunked copy as in getTestAudioScore. An empty file gives a zero-length buffer
            // and a first read of 0 bytes, so the part is sent with an empty body.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("audioUpload", "upload-bytesRead: "+bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("audioUpload", "upload-bytesRead: "+bytesRead);
            }
            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            Log.i ( "audioUpload", "dataSource = "+dataSource );
            // Each field below repeats the same four writes: part header, blank line, value plus
            // CRLF, then the boundary line opening the next part. A null argument is written as
            // the text "null" by string concatenation, so the field is still sent.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"dataSource\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(dataSource + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Google filter
            Log.i ( "audioUpload", "googlefilter = "+googleFilter );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"googlefilter\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(googleFilter + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // sequence
            Log.i("audioUpload", "sequence = "+sequence);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"sequence\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(sequence + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // test number
            Log.i("audioUpload", "testNumber = " + testNumber);
            // testNumber is sent under the form name "level".
            outputStream.writeBytes("Content-Disposition: form-data; name=\"level\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(testNumber + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // test ID
            Log.i ( "audioUpload", "testId = "+testId );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(testId + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // sample rate
            Log.i ( "audioUpload", "samplerate = 16000" );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"samplerate\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The expression 16000 + lineEnd concatenates to "16000" followed by CRLF; the int
            // becomes text, it is not added to anything.
            outputStream.writeBytes(16000 + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // return pronounciation
            Log.i ( "audioUpload", "returnPronounciation = true" );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"returnPronounciation\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // true + lineEnd likewise writes the text "true" followed by CRLF.
            outputStream.writeBytes(true + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // return Fluency
            Log.i ( "audioUpload", "returnFluency = true" );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"returnFluency\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(true + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Gender
            Log.i ( "audioUpload", "gender = male" );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"gender\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes("male" + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Language Code
            String lang = Defaults.getInstance(CAApplication.getApplication()).fromLanguage;
            Log.i ( "audioUpload", "language = "+lang );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"language\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(lang + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Location
            StringBuffer loc = new StringBuffer(Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", ""));
            loc.append(",");

            loc.append(Preferences.get(CAApplication.getApplication(), "LOCATION_STATE", ""));
            loc.append(",");

            loc.append(Preferences.get(CAApplication.getApplication(), "LOCATION_COUNTRY", ""));

            outputStream.writeBytes("Content-Disposition: form-data; name=\"location\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i ( "audioUpload", "location = "+loc.toString() );
            outputStream.writeBytes(loc.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // User ID
            String email = UserEarning.getUserId(CAApplication.getApplication());
            Log.i ( "audioUpload", "email = "+email );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"email\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(email + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // App Version
            String appVersion = CAUtility.getAppVersionName(CAApplication.getApplication());
            Log.i ( "audioUpload", "appVersion = "+appVersion );
            outputStream.writeBytes("Content-Disposition: form-data; name=\"appversion\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(appVersion + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // text
            outputStream.writeBytes("Content-Disposition: form-data; name=\"question\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i ( "audioUpload", "text = "+text);
            // The question part is the last one, so its value is followed directly by the closing
            // boundary instead of an opening boundary line.
            outputStream.writeBytes(text + lineEnd);


            // end of posting
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            outputStream.flush();
            outputStream.close();

            /* Read Response */
            Log.i ( "audioUpload", "Reading response7" );
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i ( "audioUpload", "Reading response8" );
            StringBuilder builder = new StringBuilder();
            Log.i ( "audioUpload", "Reading response" );
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Unlike getTestAudioScore, only "success" has to appear on a line; "true" is not
                // checked.
                if(line.contains("success"))
                    retValue=true;
                Log.i ( "audioUpload", "response-bytesRead: "+line );
            }
            String data = builder.toString();
            Log.i ( "Output", data );
            Log.i ( "OutputLength", data.length()+"-" );
            reader.close();
            Log.i ( "audioUpload", "sucessfully loaded "+filePath );
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
            return false;
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
            return false;
        }
        finally
        {
            try {
                // The file stream is closed here a second time after its close following the copy;
                // closing a FileInputStream that is already closed has no effect.
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
        }

        return retValue;
    }

    /**
     * Posts an avatar image with its density and the user's hello code, which is read from the
     * USER_HELLO_CODE preference with "CustomAvatar" as the default. It returns true if any reply
     * line contains "true". Only the try path can return true: after a MalformedURLException or
     * IOException the method falls through to returnValue, which is never set and stays false. No
     * read timeout is set, so the call waits for as long as the server keeps the connection open.
     */
    public static boolean uploadAvatarImage(String filePath, String density)
    {
        boolean retValue=false;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1*1024*1024;
        boolean returnValue=false;

        FileInputStream fileInputStream = null;
        try
        {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL("https://mail.example/english-app/utility/uploadAvatarFileToS3.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Same chunked copy as in getTestAudioScore. An empty file sends an empty uploadedFile
            // part, because the first read asks for 0 bytes.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Density
            outputStream.writeBytes("Content-Disposition: form-data; name=\"density\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(density + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Hello Code
            outputStream.writeBytes("Content-Disposition: form-data; name=\"helloCode\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The hello code is the last part, so the closing boundary follows it directly.
            outputStream.writeBytes(Preferences.get(CAApplication.getApplication(), "USER_HELLO_CODE", "CustomAvatar") + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


            // end of posting
            outputStream.flush();
            outputStream.close();
            // The file stream is closed again here and once more in finally; the extra closes of a
            // FileInputStream have no effect.
            fileInputStream.close();
            /* Read Response */
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Any line with the substring "true" anywhere in it, even inside a longer word,
                // marks success; later lines never reset the flag.
                if(line.contains("true"))
                    retValue=true;
                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            return retValue;
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        }
        finally
        {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {

            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {

            }

            try {
                reader.close();
            } catch (Throwable ignored) {

            }
        }

        return returnValue;
    }


    /**
     * Uploads an image to the avatar detail endpoint and returns the reply as text. Besides the
     * image it sends a fixed action field "fetchAvatarDetails", the isAvatarGen flag under the
     * name "testing", and the hello code, which defaults to "NA". Only the last line of the reply
     * is kept: for a two-line reply "a" then "b" it returns "b". An empty reply, a
     * MalformedURLException or an IOException yields "".
     */
    public static String uploadCustomAvatrImage(String filePath, boolean isAvatarGen)
    {
        String returnValue="";
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1*1024*1024;

        FileInputStream fileInputStream = null;
        try
        {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL("https://mail.example/english-app/utility/AvatarDetailGenerator.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());

            // avatar file
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"image\";" +
                    "filename=\""+ sourceFile.getName() +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i ( "ImageUpload", "upload-bytesRead: "+bytesRead );

            while(bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read (buffer, 0, bufferSize);
                Log.i ( "ImageUpload", "upload-bytesRead: "+bytesRead );
            }

            // close streams
            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // action
            outputStream.writeBytes("Content-Disposition: form-data; name=\"action\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes("fetchAvatarDetails" + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // isAvatarGen
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testing\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // isAvatarGen + lineEnd writes "true" or "false" as text followed by CRLF.
            outputStream.writeBytes(isAvatarGen + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // HelloCode
            outputStream.writeBytes("Content-Disposition: form-data; name=\"helloCode\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The hello code is the last part, so the closing boundary follows it directly.
            outputStream.writeBytes(Preferences.get(CAApplication.getApplication(), "USER_HELLO_CODE", "NA") + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


            // end of posting

            outputStream.flush();
            outputStream.close();
            fileInputStream.close();
            /* Read Response */
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                returnValue=line;
                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            return returnValue;
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        }
        finally
        {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {

            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {

            }

            try {
                reader.close();
            } catch (Throwable ignored) {

            }
        }
        // Reached only after a caught exception, since the try returns on success.
        return "";
    }




    /**
     * Posts a file to a caller-given URL as "uploadedFile", plus optional testId and id fields and
     * a userId field taken from UserEarning. It returns true if any reply line contains "true". A
     * null testId or id leaves its part out instead of sending "null". Any MalformedURLException
     * or IOException, including a missing file or a read longer than the 30-second timeout,
     * returns false after closing what was opened.
     */
    public static boolean uploadMediaFile(String filePath, String url, String testId, String id)
    {
        Log.i("ImageUpload","filepath = "+filePath);
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1*1024*1024;
        boolean returnValue=false;
        FileInputStream fileInputStream = null;

        try
        {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            // A malformed url throws MalformedURLException here, after the file has already been
            // opened; the finally block closes the file.
            URL packUrl = new URL(url);
            connection = (HttpURLConnection) packUrl.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(30*1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();

            // When present, the testId part is written with a CRLF and boundary line that close
            // the file part, and it ends with the boundary line that opens the next part.
            if(testId!=null) {
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
                outputStream.writeBytes(lineEnd);
                Log.i("ImageUpload", "testId = " + testId);
                outputStream.writeBytes(testId + lineEnd);
                Log.i("ImageUpload", "Reading response1");
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }


            if(id!=null) {
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                outputStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineEnd);
                outputStream.writeBytes(lineEnd);
                Log.i("ImageUpload", "Id = " + id);
                outputStream.writeBytes(id + lineEnd);
                Log.i("ImageUpload", "Reading response1");
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }

            // With neither optional field, this closes the file part and opens the userId part
            // directly.
            if(testId==null && id==null) {
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }

            // UserId
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);
            // userId is always the last part, so the closing boundary follows it.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd );


            outputStream.flush();
            outputStream.close();
            Log.i ( "ImageUpload", "Reading response7" );

            /* Read Response */
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i("ImageUpload", "Reading response8");
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if(line.contains("true"))
                    returnValue=true;

                Log.i("ImageUpload", "response-bytesRead: " + line);
            }

            reader.close();

            return returnValue;
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
            // The catch blocks release the connection, stream and reader themselves, and the
            // finally block repeats the same calls. Every call is guarded, so the repeats, and a
            // reader that was never created, only end in ignored exceptions.
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }

            try {
                reader.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            return false;
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                reader.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }

            return false;
        }
        finally
        {
            // On the failure paths the file stream is closed only here, because the catch blocks
            // above do not close it.
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                reader.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }

        }
    }

    /**
     * Same request shape as uploadAvatarImage, but posted to the profile upload endpoint and with
     * a userId field from UserEarning instead of the hello code. It returns true only when the try
     * completes and a reply line contains "true". After a caught exception it returns returnValue,
     * which nothing sets, so the result is false.
     */
    public static boolean uploadProfileImage(String filePath, String density)
    {
        boolean retValue=false;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1*1024*1024;
        boolean returnValue=false;

        FileInputStream fileInputStream = null;
        try
        {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL("https://mail.example/english-app/utility/UserProfileUploadToS3.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Same chunked copy as in getTestAudioScore, with at most 1 MiB per step.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Density
            outputStream.writeBytes("Content-Disposition: form-data; name=\"density\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // density is sent as given; a null density is written as the text "null".
            outputStream.writeBytes(density + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // UserId
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // userId is the last part, so the closing boundary comes right after it.
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


            // end of posting
            outputStream.flush();
            outputStream.close();
            fileInputStream.close();
            /* Read Response */
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if(line.contains("true"))
                    retValue=true;
                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            return retValue;
        }
        catch (MalformedURLException ex)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
        catch (IOException ioe)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        }
        finally
        {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {

            }
            try {
                outputStream.close();
            } catch (Throwable ignored) {

            }

            try {
                reader.close();
            } catch (Throwable ignored) {

            }
        }
        return returnValue;
    }




    /**
     * Posts the parameters and returns the reply with line breaks removed. buildQuery adds the
     * shared fields to the caller's list. No Content-Type header is set here, unlike the String
     * overload. Failures are not caught, so IOException reaches the caller. A null or empty list
     * posts an empty body.
     */
    public static String doSyncPost(String url, ArrayList<CAServerParameter> parameters) throws IOException {
        String response = null;
        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "request: " + url);
            // CustomLog receives only the URL; the body is not logged.
            CustomLog.d("AppServer", url);
        }

        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoOutput(true);
        connection.connect();

        OutputStream outputStream = connection.getOutputStream();
        try {
            // The query is built inside the try, so if buildQuery throws, for example on a
            // non-numeric app version, the output stream is still closed before the exception
            // propagates.
            String queryParams = buildQuery(parameters);
            outputStream.write(queryParams.getBytes());
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        InputStream inputStream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuffer = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } finally {
            bufferedReader.close();
            inputStream.close();
        }
        connection.disconnect();
        response = stringBuffer.toString();

        if (CAUtility.isDebugModeOn) {
            Log.i("AppServer", "response: " + response);
        }

        return response;
    }

    /**
     * Uploads a recording to one of two fixed endpoints, chosen by mediaApp. It sends a testId
     * field read from the TEST_ID preference (default "-1") and the userId from UserEarning. It
     * returns true if any reply line contains "true". Every caught exception leads to the final
     * return false. The finally block releases whatever was opened and skips the stream and reader
     * while they are still null.
     */
    public static boolean uploadMediaFile(String filePath, boolean mediaApp) {

        Log.i("ImageUpload", "filepath = " + filePath);
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;
        String UPLOAD_URL = "https://mail.example/english-app/utility/uploadVoiceDataToS3.php";
        // mediaApp true switches to the test app endpoint; false keeps the voice data endpoint.
        if (mediaApp)
            UPLOAD_URL = "https://mail.example/english-app/utility/TestAppUploadFileToS3.php";

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;
        String gen_id;
        boolean returnValue = false;

        FileInputStream fileInputStream = null;
        try {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL(UPLOAD_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Same chunked copy as in getTestAudioScore; a 1.5 MiB recording goes out as a 1 MiB
            // write followed by a 0.5 MiB write.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // test ID
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The preference is read when this line runs, so the id sent is whatever TEST_ID holds
            // at upload time.
            gen_id = Preferences.get(CAApplication.getApplication(), "TEST_ID", "-1");
            Log.i("ImageUpload", "testId = " + gen_id);
            outputStream.writeBytes(gen_id + lineEnd);
            Log.i("ImageUpload", "Reading response1");

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // UserId
            Log.i("ImageUpload", "Reading response2");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);
            Log.i("ImageUpload", "Reading response3");
            outputStream.writeBytes(lineEnd);
            Log.i("ImageUpload", "Reading response4");
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);
            Log.i("ImageUpload", "Reading response5");
            // userId is the last part, so the closing boundary follows it.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd );

            Log.i("ImageUpload", "Reading response6");

            // end of posting
            outputStream.flush();
            outputStream.close();
            Log.i("ImageUpload", "Reading response6.1");

            /* Read Response */
            Log.i("ImageUpload", "Reading response7");
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i("ImageUpload", "Reading response8");
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if (line.contains("true"))
                    returnValue = true;
                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            return returnValue;
        } catch (MalformedURLException ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        } catch (IOException ioe) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        } finally {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
        }
        // Reached only after a caught exception; on success the try returns the flag read from the
        // reply.
        return false;
    }

    /**
     * Same as the two-argument overload, except that the testId field comes from the caller
     * instead of the TEST_ID preference. A null testId is sent as the text "null", because this
     * overload writes it without a null check.
     */
    public static boolean uploadMediaFile(String filePath, boolean mediaApp, String testId) {

        Log.i("ImageUpload", "filepath = " + filePath);
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;
        String UPLOAD_URL = "https://mail.example/english-app/utility/uploadVoiceDataToS3.php";
        if (mediaApp)
            UPLOAD_URL = "https://mail.example/english-app/utility/TestAppUploadFileToS3.php";

        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;
        boolean returnValue = false;

        FileInputStream fileInputStream = null;
        try {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL(UPLOAD_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // The 30,000 ms read timeout applies while waiting for the reply. A timeout throws
            // SocketTimeoutException, an IOException, and the method returns false.
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // test ID
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i("ImageUpload", "testId = " + testId);
            outputStream.writeBytes(testId + lineEnd);
            Log.i("ImageUpload", "Reading response1");

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // UserId
            Log.i("ImageUpload", "Reading response2");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);
            Log.i("ImageUpload", "Reading response3");
            outputStream.writeBytes(lineEnd);
            Log.i("ImageUpload", "Reading response4");
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);
            Log.i("ImageUpload", "Reading response5");
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd );

            Log.i("ImageUpload", "Reading response6");

            // end of posting
            outputStream.flush();
            outputStream.close();
            Log.i("ImageUpload", "Reading response6.1");

            /* Read Response */
            Log.i("ImageUpload", "Reading response7");
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i("ImageUpload", "Reading response8");
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if (line.contains("true"))
                    returnValue = true;
                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            // Returns the flag only when the whole reply was read; any exception during the read
            // falls through to the final return false.
            return returnValue;
        } catch (MalformedURLException ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        } catch (IOException ioe) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        } finally {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
        }
        return false;
    }


    /**
     * Uploads an article file into the folder named by Article_id. It returns the file name the
     * server reports, or "" in any of these cases: no reply line contains "true", a matching line
     * has no fileName key, or an I/O or JSON failure occurs. A call with two String arguments
     * lands here, while uploadMediaFile(path, true) picks the boolean overload.
     */
    public static String uploadMediaFile(String filePath, String Article_id) {
        String UPLOAD_URL = "https://mail.example/english-app/Article/uploadArticleFileToS3.php";
        Log.i("ImageUpload", "filepath = " + filePath);
        String fileName = "";
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;


        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;

        FileInputStream fileInputStream = null;
        try {
            File sourceFile = new File(existingFileName);
            fileInputStream = new FileInputStream(sourceFile);
            URL url = new URL(UPLOAD_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // Media file
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";" +
                    "filename=\"" + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Same chunked copy as in getTestAudioScore, at most 1 MiB per read.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }
            fileInputStream.close();

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // folder
            outputStream.writeBytes("Content-Disposition: form-data; name=\"folder\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i("ImageUpload", "folderName = " + Article_id);
            // Article_id is the value of the "folder" field and is followed directly by the
            // closing boundary.
            outputStream.writeBytes(Article_id + lineEnd);
            Log.i("ImageUpload", "Reading response1");

            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


            Log.i("ImageUpload", "Reading response6");

            // end of posting
            outputStream.flush();
            outputStream.close();
            Log.i("ImageUpload", "Reading response6.1");

            /* Read Response */
            Log.i("ImageUpload", "Reading response7");
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.i("ImageUpload", "Reading response8");
            StringBuilder builder = new StringBuilder();
            Log.i("ImageUpload", "Reading response");
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Each line containing "true" is parsed as one whole JSON object, so the reply
                // must keep the object on a single line. The last such line sets fileName:
                // {"success":true,"fileName":"a.mp3"} gives "a.mp3". A matching line that is not
                // valid JSON throws JSONException, which is caught below and gives "".
                if (line.contains("true")) {
                    JSONObject jsonObject=new JSONObject(line);
                    fileName= jsonObject.optString("fileName","");
                }

                Log.i("ImageUpload", "response-bytesRead: " + line);
            }
            reader.close();
            return fileName;
        } catch (MalformedURLException ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        } catch (IOException ioe) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        } catch (JSONException e) {
            // JSON failures are printed whether or not debug mode is on, unlike the I/O failures
            // above.
            e.printStackTrace();
        } finally {
            try {
                fileInputStream.close();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(ignored);
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(ignored);
                }
            }
        }
        // Reached only after a caught exception, so every failure yields "".
        return "";
    }


    /**
     * Receives doAsync results. Its constructor is private, so only code inside CAServerInterface,
     * such as the anonymous subclasses in the asynchronous call methods, can subclass it.
     */
    public static abstract  class ResponseCallback {
        private ResponseCallback() {
        }

        /**
         * Called on doAsync's background thread with the reply body or null. An exception thrown
         * here is caught by doAsync, which then calls it again with null.
         */
        public abstract void onResponse(String serverResponse);
    }
}
