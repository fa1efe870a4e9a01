/*
 * Runs as a JobIntentService under job id 1019. When lesson cleaning is requested, it builds the
 * list of file names that count as crucial for the current language pair. The isLessonClean extra
 * defaults to true, and a stored IS_LESSION_UNZIPPING flag stops the service before the list is
 * built. Each name is derived from the from and to languages in Defaults, lowercased with
 * Locale.US.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;
import java.util.Locale;

public class CleanUpService extends JobIntentService {

    public static String TAG = "CleanUpService";

    public static void enqueueWork(Context context, Intent work) {
        // 1019 is the job id for all work enqueued to this service, and it must not clash with
        // another JobIntentService's id.
        enqueueWork(context, CleanUpService.class, 1019, work);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

        try {
            Context context = getApplicationContext();
            boolean isLessonClean = true;

            if(intent != null){
                // A missing extra keeps the default of true, so an empty Intent still takes the
                // lesson branch.
                isLessonClean = intent.getBooleanExtra("isLessonClean", true);
            }

            ArrayList<String> crucialFolderFiles = new ArrayList<String>();

            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();
            crucialFolderFiles.clear();


            if(isLessonClean){

                // The preference key is spelled exactly as stored. While the flag is true the
                // service stops and returns before building the list.
                boolean isLessionUnziping = Preferences.get(getApplicationContext(), "IS_LESSION_UNZIPPING", false);
                if(isLessionUnziping){
                    stopSelf();
                    return;
                }

                crucialFolderFiles.clear();
                Defaults defaults =Defaults.getInstance(context);
                // For example, fromLanguage "EN" and toLanguage "HI" give
                // "en_to_hi_lesson_details.json". The other names follow the same pattern with
                // different suffixes, except the thematic name, which uses only the from language.
                String lessonDetail = defaults.fromLanguage.toLowerCase(Locale.US) +"_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_details.json";
                String thematicDetailDefaults = "default_thematic_json_"+ defaults.fromLanguage.toLowerCase(Locale.US) +".json";
                String conversationJson = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US)+ "_conversation.json";
                String versionDetail = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";
                String lessonAudio = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_audio.json";
                String latestLesson = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_L1_to_L25.zip";
                crucialFolderFiles.add(lessonDetail);
                crucialFolderFiles.add(thematicDetailDefaults);
                crucialFolderFiles.add(conversationJson);
                crucialFolderFiles.add(versionDetail);
                crucialFolderFiles.add(lessonAudio);
                // The zip name is added only if it is not already in the list.
                if(!crucialFolderFiles.contains(latestLesson)){
                    crucialFolderFiles.add(latestLesson);
                }
            }
        }catch(Exception e){
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
    }



}
