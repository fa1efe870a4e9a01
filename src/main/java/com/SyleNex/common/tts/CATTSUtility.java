/*
 * Wraps one shared Android TextToSpeech engine held in static fields, so every caller speaks
 * through the same instance. initiateInstance resets all state and builds an instance whose
 * constructor picks language and country codes from the course and saved preferences, then
 * registers for application events; onStart then runs initTTS, which creates the engine and, when
 * its init callback succeeds, records the default language, starts loading voice data for the
 * chosen locale and attaches any stored utterance listener. On a failed init, checkTtsEngine works
 * out why and reports it to analytics. The speak methods drop text outside an allowed character
 * set, apply word replacements for English (India) voices and hand the text to the engine off the
 * main thread.
 */
package com.SyleNex.common.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.SessionTracker;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TtsInitTask;

/**
 * Class to manage all TTS operation.
 */
public class CATTSUtility implements SessionTracker.ApplicationEventListener {
    /**
     * Negative status codes stored in voiceDataAvailability by checkTtsEngine and destroyInstance
     * to record why speech is unavailable.
     */
    public static final int NO_TTS_ENGINE = -5, NO_VOICE_DATA = -6, TTS_ENGINE_DISABLED = -7;
    /**
     * The single engine used by every static method; each initTTS call replaces it and
     * destroyInstance nulls it, so methods that call it directly rely on catching the resulting
     * exception.
     */
    public static TextToSpeech mLearningTTS;
    public static CATTSUtility mInstance;
    public static String defaultEngine, mLearningLanguage, defaultLanguage;
    /**
     * isIntializationDone becomes true on a failed init or on the 30-minute reuse path in
     * initTTS(Context); the success branch of onInit sets only isTTSInitSuccessful.
     */
    public static boolean isIntializationDone = false, isTTSInitSuccessful = false;
    public static int voiceDataAvailability = NO_TTS_ENGINE;
    public static String languageCode = "en";
    public static String countryCode = "IN";
    public static Context appContext;
    /**
     * Wall-clock milliseconds of the last full init in initTTS(Context), compared against the
     * current time to reuse the engine for 30 minutes.
     */
    public static long lastInitTime;
    /**
     * Kept so onInit can reattach it to every newly created engine, not just the one alive when it
     * was set.
     */
    public static UtteranceProgressListener utteranceListener;
    /**
     * A single worker thread runs main-thread requests from speakLearningLanguageWordWithPause one
     * at a time in call order, so each word and its silence reach the engine queue in the order
     * they were asked for.
     */
    private static final ExecutorService pauseSpeechExecutor = Executors.newSingleThreadExecutor();

    /**
     * Package names probed in this order by checkTtsEngine when the system lists no engines; the
     * first one found installed but disabled becomes defaultEngine.
     */
    public static String[] possibleEngines = {
            "com.google.android.tts",
            "com.samsung.SMT",
            "com.svox.pico",
            "lg.speech.tts",
            "lg.speech.tts.sfplus",
    };

    /**
     * Returns the display name of the engine's current language, or null when there is no engine
     * yet or it reports no language.
     */
    public static String getLanguage() {
        if (mLearningTTS != null && mLearningTTS.getLanguage() != null) {
            return mLearningTTS.getLanguage().getDisplayName();
        }
        return null;
    }

    /**
     * The catch also covers mLearningTTS still being null before any initTTS call, returning null
     * instead of throwing.
     */
    public static String getEngine() {
        try {
            return mLearningTTS.getDefaultEngine();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Called after a failed init to classify the cause. A throwaway engine with no listener is
     * built only to list installed engines and is shut down at once. With no engines listed, the
     * known packages are probed for a disabled one; with at least one listed, the failure is
     * blamed on missing voice data. Each outcome is sent as an analytics event.
     */
    public static void checkTtsEngine() {
        boolean hasTtsEngine = false;
        TextToSpeech tempTts = new TextToSpeech(CAApplication.getApplication(), null);
        List<TextToSpeech.EngineInfo> engines = tempTts.getEngines();
        tempTts.shutdown();
        if(engines == null || engines.size() <= 0) {
            voiceDataAvailability = NO_TTS_ENGINE;
            // Packages that are not installed throw NameNotFoundException and are skipped;
            // installed, enabled ones leave the status at NO_TTS_ENGINE and the loop goes on. If
            // the Samsung package is absent and the Pico one is disabled, defaultEngine becomes
            // the Pico package and the status TTS_ENGINE_DISABLED.
            for(int i=0; i< possibleEngines.length; i++) {
                try {
                    String engineName = possibleEngines[i];
                    ApplicationInfo info = CAApplication.getApplication().getPackageManager().getApplicationInfo(engineName, 0);
                    hasTtsEngine = info.enabled;
                    if(!hasTtsEngine) {
                        defaultEngine = engineName;
                        voiceDataAvailability = TTS_ENGINE_DISABLED;
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
            if(voiceDataAvailability == NO_TTS_ENGINE) {
                reportInitError("Initialization error", "No TTS engine available.");
            } else {
                reportInitError("Initialization error", "TTS engine disabled.");
            }
        } else {
            Log.i("TTSSelection", "engines: " + engines.size());
            hasTtsEngine = true;
            voiceDataAvailability = NO_VOICE_DATA;
            reportInitError("Initialization error", "No voice data installed.");
        }
    }

    /**
     * Stops and shuts down the engine before dropping the reference so its resources are released,
     * then clears the status flags; languageCode, countryCode, utteranceListener and lastInitTime
     * are kept.
     */
    public static void destroyInstance() {
        if (mLearningTTS != null) {
            mLearningTTS.stop();
            mLearningTTS.shutdown();
            mLearningTTS = null;
        }

        defaultEngine = null;
        defaultLanguage = null;
        mLearningLanguage = null;
        isIntializationDone = false;
        isTTSInitSuccessful = false;
        voiceDataAvailability = NO_TTS_ENGINE;
    }

    /**
     * Initialise TTS instance for the learning language mentioned in mLearningLanguage.
     *
     * @param engineName       Unused
     * @param mLearningLanguage Language being learned in the course
     * @param appContext       Context used to initiate the TTS
     * @return CATTSUtility instance
     */
    public static CATTSUtility initiateInstance(String engineName, String mLearningLanguage, Context appContext) {
        // The new instance builds no engine itself; one is created when onStart runs initTTS on
        // this instance's stored context.
        destroyInstance();
        CATTSUtility.mLearningLanguage = mLearningLanguage;
        mInstance = new CATTSUtility(appContext);
        return mInstance;
    }

    /**
     * Stores the application context in the static appContext that initTTS uses to build engines,
     * so an instance must exist before either initTTS runs; it also subscribes to application
     * start events.
     */
    public CATTSUtility(Context context) {
        appContext = context.getApplicationContext();
        Defaults defaults = Defaults.getInstance(context);
        // These course ids default to US English and every other course to Indian English; saved
        // preferences below override either choice.
        if (defaults.courseId == 44 || defaults.courseId == 50
                || defaults.courseId == 64 || defaults.courseId == 62
                || defaults.courseId == 54 || defaults.courseId == 67
                || defaults.courseId == 56) {
            languageCode = "en";
            countryCode = "US";
        } else {
            languageCode = "en";
            countryCode = "IN";
        }

        // Codes saved by initTTS(Context, String, String) win over the course default, so a forced
        // locale survives a restart.
        languageCode = Preferences.get(context, "PREFERED_TTS_LANGUAGE", languageCode);
        countryCode = Preferences.get(context, "PREFERED_TTS_COUNTRY", countryCode);


        // Add Session Tracker Listener
        SessionTracker.getSessionTracker(appContext).addApplicationEventListener(this);
    }

    /**
     * Method to play the text in the language being learned.
     * Speaking runs on a separate thread when called from the main thread.
     */
    public static void speakLearningLanguageWord(final String word) {
        try {
            // Any character outside this set makes the call return silently without speaking. The
            // set covers ASCII letters, digits, punctuation, some accented Latin letters,
            // non-breaking space, left-to-right mark and newline, so "café" passes while a word
            // with ñ is dropped. An empty string also fails, and a null word throws into the outer
            // catch.
            if(!word.matches("[a-zA-Z0-9 ;:?/\\\\{}\\[\\]().,\"-_=+*&^%$#@!~`<>\u200E\u00A0\n\u00FC\u00FA\u00F4\u00F3\u00F5\u00ED\u00EA\u00E9\u00E7\u00E2\u00E0\u00E1\u00E3]+")) {
                return;
            }
        Log.i("SyleNex", "--------");
        Log.i("SyleNex", "original: " + word);
        // Needs mInstance; if initiateInstance never ran, the exception lands in the outer catch
        // and nothing is spoken.
        final String tempered = mInstance.applyPronunciationFixes(word);
        Log.i("SyleNex", "tempered: " + tempered);
        Log.i("SyleNex", "--------");

            // From the main thread a new thread is started for each call. QUEUE_FLUSH drops
            // anything already queued, so the latest call cuts off earlier speech. The utterance
            // id is the caller's original word, not the altered text, so listener callbacks report
            // what the caller passed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
                            mLearningTTS.speak(tempered, TextToSpeech.QUEUE_FLUSH, param);
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(t);
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
                    mLearningTTS.speak(tempered, TextToSpeech.QUEUE_FLUSH, param);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        } catch(Throwable ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
    }

    /**
     * Method to play the text in the language being learned, followed by a pause.
     * Speaking runs on a separate thread when called from the main thread.
     */
    public static void speakLearningLanguageWordWithPause(final String word, final int pause) {
        // Unlike speakLearningLanguageWord, this appends with QUEUE_ADD and follows each word with
        // pause milliseconds of silence, so repeated calls play in sequence rather than
        // interrupting each other.
        try {
            if(!word.matches("[a-zA-Z0-9 ;:?/\\\\{}\\[\\]().,\"-_=+*&^%$#@!~`<>\u200E\u00A0\n\u00FC\u00FA\u00F4\u00F3\u00F5\u00ED\u00EA\u00E9\u00E7\u00E2\u00E0\u00E1\u00E3]+")) {
                return;
            }

        Log.i("SyleNex", "--------");
        Log.i("SyleNex", "original: " + word);
        final String tempered = mInstance.applyPronunciationFixes(word);
        Log.i("SyleNex", "tempered: " + tempered);
        Log.i("SyleNex", "--------");

            if (Looper.myLooper() == Looper.getMainLooper()) {
                pauseSpeechExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
                            mLearningTTS.speak(tempered, TextToSpeech.QUEUE_ADD, param);
                            mLearningTTS.playSilence(pause, TextToSpeech.QUEUE_ADD, null);
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(t);
                            }
                        }
                    }
                });
            } else {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
                    mLearningTTS.speak(tempered, TextToSpeech.QUEUE_ADD, param);
                    mLearningTTS.playSilence(pause, TextToSpeech.QUEUE_ADD, null);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        } catch(Throwable ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
    }

    /**
     * Method to play the text in the native language. Currently does nothing.
     */
    public static void speakNativeLanguageWord(String word) {
    }

    /**
     * Method to stop any pending speaking operation.
     */
    public static void stopSpeakingLearningLanguageWords() {
        // stop discards what the engine has queued, but tasks still waiting on pauseSpeechExecutor
        // can enqueue more speech after this returns.
        try {
            if (mLearningTTS != null) {
                mLearningTTS.stop();
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    @Override
    public void onStart() {
        // Runs on every application start; initTTS(Context) reuses the existing engine if it was
        // built within the last 30 minutes.
        initTTS(appContext);
    }

    @Override
    public void onStop() {

    }

    /**
     * Called for force setting the TTS language
     *
     * @param context,languageCode,countryCode
     */
    public static void initTTS(Context context, String languageCode, String countryCode) {
        // Forces a locale: the current engine is discarded and the codes are saved so later
        // constructors pick them up too. This path does not update lastInitTime, and it builds the
        // engine from the static appContext, with context used only for preferences.
        Log.i("TTSSelection", "initTTS: " + languageCode + "; " + countryCode);
        destroyInstance();
        CATTSUtility.languageCode = languageCode;
        CATTSUtility.countryCode = countryCode;

        Preferences.put(context, "PREFERED_TTS_LANGUAGE", languageCode);
        Preferences.put(context, "PREFERED_TTS_COUNTRY", countryCode);

        mLearningTTS = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                Log.i("TTSSelection", "onInit: " + i);
                if (i == TextToSpeech.SUCCESS) {
                    isTTSInitSuccessful = true;
                    // Read the default language of the TTS engine
                    try {
                        // getDefaultLanguage exists from API 18 on; older versions fall back to
                        // the engine's current language.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (mLearningTTS.getDefaultLanguage() != null) {
                                defaultLanguage = mLearningTTS.getDefaultLanguage().getDisplayName();
                            }
                        } else {
                            if (mLearningTTS.getLanguage() != null) {
                                defaultLanguage = mLearningTTS.getLanguage().getDisplayName();
                            }
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                    Log.i("TTSSelection", "defaultLanguage: " + defaultLanguage);

                    // Built from the static codes just assigned above, not from the listener's own
                    // parameters.
                    Locale locale = new Locale(CATTSUtility.languageCode, CATTSUtility.countryCode);
                    Log.i("TTSSelection", "loading locale");
                    // Returns at once; the voice data loads in the background.
                    loadLocaleVoiceData(locale, appContext);
                    Log.i("TTSSelection", "loaded locale");

                    // Add listener if any
                    if (utteranceListener != null) {
                        // The listener has to be set again because this engine is new and carries
                        // none of the previous engine's settings.
                        try {
                            mLearningTTS.setOnUtteranceProgressListener(utteranceListener);
                        } catch (Throwable ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    }
                } else {
                    isTTSInitSuccessful = false;
                    Log.i("TTSSelection", "finding error");
                    // On failure the cause is classified and reported before initialization is
                    // marked done.
                    checkTtsEngine();
                    Log.i("TTSSelection", "found error: " + voiceDataAvailability);
                    isIntializationDone = true;
                }
            }
        });
    }

    /**
     * Called for initial setup of TTS for the app
     *
     * @param context
     */
    public static void initTTS(Context context) {
        long now = Calendar.getInstance().getTimeInMillis();
        Log.i("TTSSelection", (mLearningTTS == null) + "; " + now + "; " + lastInitTime + "; " + ((now - lastInitTime) < 30 * 60 * 1000l));
        // Reuses the engine when one exists and was built less than 1,800,000 ms ago; a call 20
        // minutes after the last init returns at once, while one 31 minutes after rebuilds. On the
        // first call the engine is null, so it always builds.
        if (mLearningTTS != null && (now - lastInitTime < 30*60*1000l)) {
            isTTSInitSuccessful = true;
            isIntializationDone = true;
            return;
        }

        // The timestamp is set before the engine is created, so another call within 30 minutes
        // reuses this engine even if its init later fails.
        lastInitTime = System.currentTimeMillis();
        // The old engine is shut down before being replaced so its resources are released.
        if (mLearningTTS != null) {
            mLearningTTS.stop();
            mLearningTTS.shutdown();
        }
        mLearningTTS = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // The same success handling as the forcing overload, using whatever codes the
                // constructor or an earlier force left in the static fields.
                if (i == TextToSpeech.SUCCESS) {
                    isTTSInitSuccessful = true;
                    // Read the default language of the TTS engine
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (mLearningTTS.getDefaultLanguage() != null) {
                                defaultLanguage = mLearningTTS.getDefaultLanguage().getDisplayName();
                            }
                        } else {
                            if (mLearningTTS.getLanguage() != null) {
                                defaultLanguage = mLearningTTS.getLanguage().getDisplayName();
                            }
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                    // Load voice data for the course locale in the background
                    Locale locale = new Locale(languageCode, countryCode);
                    loadLocaleVoiceData(locale, appContext);

                    // Add listener if any
                    if (utteranceListener != null) {
                        try {
                            mLearningTTS.setOnUtteranceProgressListener(utteranceListener);
                        } catch (Throwable ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    }
                } else {
                    // On failure the cause is classified and reported before initialization is
                    // marked done.
                    isTTSInitSuccessful = false;
                    checkTtsEngine();
                    isIntializationDone = true;
                }
            }
        });
    }

    /**
     * Load the TTS for the locale passed.
     *
     * @param locale
     */
    public static void loadLocaleVoiceData(Locale locale, Context context) {
        // Runs TtsInitTask on the shared AsyncTask thread pool, passing the locale and context, so
        // it can run in parallel with other tasks and returns without waiting.
        new TtsInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locale, context);
    }

    /**
     * Sets the listener, also applied to TTS instances created later.
     *
     * @param utteranceProgressListener
     */
    public static void setOnUtteranceProgressListener(UtteranceProgressListener utteranceProgressListener) {
        // Stored before the try so it still applies to engines created later, even when no engine
        // exists yet and the call below throws.
        CATTSUtility.utteranceListener = utteranceProgressListener;
        try {
            mLearningTTS.setOnUtteranceProgressListener(utteranceListener);
        } catch (Throwable t) {
        }
    }

    public static void removeOnUtteranceProgressListener() {
        // Clearing the stored field also stops later engines from receiving the listener.
        CATTSUtility.utteranceListener = null;
        try {
            mLearningTTS.setOnUtteranceProgressListener(utteranceListener);
        } catch (Throwable t) {
        }
    }

    /**
     * With no engine yet the call throws and the value is lost silently, with no debug logging;
     * the rate is not reapplied to new engines.
     */
    public static void setSpeechRate(float speechRate) {
        try {
            mLearningTTS.setSpeechRate(speechRate);
        } catch (Throwable t) {
        }
    }

    public static void setPitch(float pitch) {
        try {
            mLearningTTS.setPitch(pitch);
        } catch (Throwable t) {
        }
    }

    /**
     * 0.9 is this class's reset rate, slightly slower than the engine's normal 1.0.
     */
    public static void resetSpeechRate() {
        try {
            mLearningTTS.setSpeechRate(0.9f);
        } catch (Throwable t) {
        }
    }

    /**
     * Resets to the engine's normal pitch of 1.0; like the rate, it is set only on the current
     * engine.
     */
    public static void resetPitch() {
        try {
            mLearningTTS.setPitch(1.0f);
        } catch (Throwable t) {
        }
    }

    /**
     * Insert silence
     */
    public static void playSilence(final long durationMs) {
        // Follows the same thread rule as the speak methods but starts a new thread rather than
        // using pauseSpeechExecutor, so its order relative to queued paused speech is not fixed.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLearningTTS.playSilence(durationMs, TextToSpeech.QUEUE_ADD, null);
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(t);
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    mLearningTTS.playSilence(durationMs, TextToSpeech.QUEUE_ADD, null);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * Null until an engine's init succeeds and reports a language, and reset to null by
     * destroyInstance.
     */
    public static String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Events whose action is "Initialization success" are not sent; every caller here passes
     * "Initialization error".
     */
    public static void reportInitError(String action, String label) {
        if (!"Initialization success".equals(action)) {
            CAAnalyticsUtility.sendEvent("TTS", action, label);
        }
    }

    /**
     * Word replacements that improve pronunciation on English (India) voices.
     */
    public String[][] pronunciationRules = {
            {"are", "r"},
            {"live", "lev"},
            {"au", "A U"},
            {"car", "kaar"},
            {"maintain", "mentain"},
            {"facility", "fesility"},
            {"punjab", "panjab"},
            {"ltd", "limited"},
            {"sure", "shyore"}
    };

    /**
     * Each rule becomes a case-insensitive whole-word pattern, applied in array order to the
     * output of the previous rule, so "Are you sure" becomes "r you shyore" while "cars" is left
     * alone. Rule keys go into the regex unescaped, so any added key is read as a pattern. With no
     * engine or language, the original text is returned.
     */
    public final String applyPronunciationFixes(String original) {
        if (mLearningTTS != null && mLearningTTS.getLanguage() != null) {
            Locale locale2 = mLearningTTS.getLanguage();
            Log.i("SyleNex", "locale2: " + locale2.getLanguage() + "; " + locale2.getCountry());
            String tempered = original;
            // Compares against the three-letter codes "eng" and "IND" as the engine reports them;
            // any other locale returns the text unchanged.
            if (locale2.getLanguage() != null && locale2.getLanguage().equals("eng") && locale2.getCountry() != null && locale2.getCountry().equals("IND")) {
                for (int i = 0; i < pronunciationRules.length; i++) {
                    Pattern pattern = Pattern.compile("\\b" + pronunciationRules[i][0] + "\\b",
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(tempered);
                    tempered = matcher.replaceAll(pronunciationRules[i][1]);
                }
            }
            return tempered;
        }
        return original;
    }
}
