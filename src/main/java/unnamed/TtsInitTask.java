/*
 * Background task that checks the shared learning text-to-speech engine against a Locale and
 * Context passed as params[0] and params[1], picks a voice language, saves the choice in
 * preferences and reports the outcome through CATTSUtility.reportInitError. For en_US and en_GB it
 * may switch the shared languageCode and countryCode to the next English variant, call
 * loadLocaleVoiceData and return false. After the switch it registers two bundled speech clips,
 * resets the speech rate and returns true. onPostExecute then sets isIntializationDone on the UI
 * thread, but only for a true result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.helloenglish.kids.R;

import java.util.Locale;

public final class TtsInitTask extends AsyncTask {
    @Override
    public Object doInBackground(final Object... params) {
        // Starts as false so that any exception caught below yields false.
        Boolean returnValue = false;
        try {
            // Precondition: params holds a Locale then a Context; a wrong type or a short array
            // throws and is caught, giving false.
            Locale mLocale = (Locale) params[0];
            Context context = (Context) params[1];

            int availability = CATTSUtility.mLearningTTS.isLanguageAvailable(mLocale);
            // The raw availability code is kept in a shared static field and logged.
            CATTSUtility.voiceDataAvailability = availability;

            Log.i("TTSSelection", "voiceDataAvailability: " + CATTSUtility.voiceDataAvailability);
            String isDefault = "default=" + CATTSUtility.mLearningTTS.getLanguage();
            final String gcmRegId = Preferences.get(context, "GCM_REG_ID", "not set");
            // Built from the shared codes rather than mLocale, so the reports name those codes.
            final String locale = CATTSUtility.languageCode + "_" + CATTSUtility.countryCode;
            switch (availability) {
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    // Fall back from US to UK English, then from UK to Indian English
                    if (CATTSUtility.languageCode.equals("en") && CATTSUtility.countryCode.equals("US")) {
                        CATTSUtility.languageCode = "en";
                        CATTSUtility.countryCode = "GB";
                        CATTSUtility.loadLocaleVoiceData(Locale.UK, CATTSUtility.appContext);
                        // Returns false after calling loadLocaleVoiceData, so onPostExecute leaves
                        // isIntializationDone unchanged for this attempt.
                        return false;
                    }
                    if (CATTSUtility.languageCode.equals("en") && CATTSUtility.countryCode.equals("GB")) {
                        CATTSUtility.languageCode = "en";
                        CATTSUtility.countryCode = "IN";
                        CATTSUtility.loadLocaleVoiceData(new Locale(CATTSUtility.languageCode, CATTSUtility.countryCode), CATTSUtility.appContext);
                        return false;
                    }
                    // Any other language, or en_IN, reaches this point: init is marked failed and
                    // a report of &-joined key=value pairs is built, e.g. fr_FR gives error=fr_FR
                    // not supported.
                    CATTSUtility.isTTSInitSuccessful = false;
                    String report4 = isDefault + "&lang=" + CATTSUtility.mLearningTTS.getLanguage();
                    report4 += "&isDefault=" + true;
                    report4 += "&error=" + locale + " not supported";
                    report4 += "&engine=" + CATTSUtility.mLearningTTS.getDefaultEngine();
                    report4 += "&gcmId=" + gcmRegId;
                    // When the default engine's name contains samsung, the engine is switched to
                    // US English and en/US is saved as the selected voice.
                    if (CATTSUtility.mLearningTTS.getDefaultEngine().contains("samsung")) {
                        Log.d("ExtraAnalytics", "1");
                        CATTSUtility.mLearningTTS.setLanguage(Locale.US);
                        Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_LANGUAGE", "en");
                        Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_COUNTRY", "US");
                    }
                    CATTSUtility.reportInitError("Initialization error", report4);
                    break;
                // Same en_US to en_GB to en_IN fallback as LANG_NOT_SUPPORTED, but the report says
                // the locale is not installed.
                case TextToSpeech.LANG_MISSING_DATA:
                    if (CATTSUtility.languageCode.equals("en") && CATTSUtility.countryCode.equals("US")) {
                        CATTSUtility.languageCode = "en";
                        CATTSUtility.countryCode = "GB";
                        CATTSUtility.loadLocaleVoiceData(Locale.UK, CATTSUtility.appContext);
                        return false;
                    }
                    if (CATTSUtility.languageCode.equals("en") && CATTSUtility.countryCode.equals("GB")) {
                        CATTSUtility.languageCode = "en";
                        CATTSUtility.countryCode = "IN";
                        CATTSUtility.loadLocaleVoiceData(new Locale(CATTSUtility.languageCode, CATTSUtility.countryCode), CATTSUtility.appContext);
                        return false;
                    }
                    CATTSUtility.isTTSInitSuccessful = false;
                    String report3 = isDefault + "&lang=" + CATTSUtility.mLearningTTS.getLanguage();
                    report3 += "&isDefault=" + true;
                    report3 += "&error=" + locale + " not installed";
                    report3 += "&engine=" + CATTSUtility.mLearningTTS.getDefaultEngine();
                    report3 += "&gcmId=" + gcmRegId;
                    if (CATTSUtility.mLearningTTS.getDefaultEngine().contains("samsung")) {
                        Log.d("ExtraAnalytics", "2");
                        CATTSUtility.mLearningTTS.setLanguage(Locale.US);
                        Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_LANGUAGE", "en");
                        Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_COUNTRY", "US");
                    }
                    CATTSUtility.reportInitError("Initialization error", report3);
                    break;
                // Only the language is available: en_US is first retried as en_GB; otherwise,
                // including en_GB, the engine is set to US English and en/US is saved.
                case TextToSpeech.LANG_AVAILABLE:
                    if (CATTSUtility.languageCode.equals("en") && CATTSUtility.countryCode.equals("US")) {
                        CATTSUtility.languageCode = "en";
                        CATTSUtility.countryCode = "GB";
                        CATTSUtility.loadLocaleVoiceData(Locale.UK, CATTSUtility.appContext);
                        return false;
                    }
                    Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_LANGUAGE", "en");
                    Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_COUNTRY", "US");
                    Log.d("ExtraAnalytics", "3");
                    CATTSUtility.mLearningTTS.setLanguage(Locale.US);
                    String report = isDefault + "&lang=" + CATTSUtility.mLearningTTS.getLanguage();
                    report += "&isDefault=" + true;
                    report += "&error=" + locale + " not installed, en available";
                    report += "&engine=" + CATTSUtility.mLearningTTS.getDefaultEngine();
                    report += "&gcmId=" + gcmRegId;
                    // Reported as an initialization success even though the requested country was
                    // replaced by US.
                    CATTSUtility.reportInitError("Initialization success", report);
                    break;
                // Full locale match: the requested codes are saved and mLocale is used as given;
                // this report carries isDefault=false and no error field.
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_LANGUAGE", CATTSUtility.languageCode);
                    Preferences.put(CATTSUtility.appContext, "SELECTED_TTS_COUNTRY", CATTSUtility.countryCode);
                    Log.d("ExtraAnalytics", "4- " + mLocale);
                    CATTSUtility.mLearningTTS.setLanguage(mLocale);
                    String report2 = isDefault + "&lang=" + CATTSUtility.mLearningTTS.getLanguage();
                    report2 += "&isDefault=" + false;
                    report2 += "&engine=" + CATTSUtility.mLearningTTS.getDefaultEngine();
                    report2 += "&gcmId=" + gcmRegId;
                    CATTSUtility.reportInitError("Initialization success", report2);
                    break;
            }
            // Clip registration has its own catch so that a failure here does not turn the result
            // into false.
            try {

                // Maps the texts "are" and "lives" to bundled raw audio resources in this package.
                CATTSUtility.mLearningTTS.addSpeech("are", CATTSUtility.appContext.getPackageName(), R.raw.are);
                CATTSUtility.mLearningTTS.addSpeech("lives", CATTSUtility.appContext.getPackageName(), R.raw.lives);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            CATTSUtility.resetSpeechRate();
            returnValue = true;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground returns a Boolean on every path, so this cast holds.
        Boolean success = (Boolean) result;
        Log.i("TTSSelection", "onPostExecute: " + success);
        // A false result leaves isIntializationDone unchanged, for example while a fallback
        // English locale is being loaded.
        if (success) {
            CATTSUtility.isIntializationDone = true;
        }
    }
}
