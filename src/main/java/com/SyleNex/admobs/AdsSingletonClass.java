/*
 * Caches one interstitial ad per known ad-unit name in static fields, so an ad can be loaded ahead
 * of time and shown later. initializeAd waits 1500 ms on the main thread, matches the unit name
 * and calls loadAd. loadAd creates a CAAdUtility and starts loading it only when that unit's field
 * is empty. showAD shows the cached ad for a unit if there is one and always empties the field, so
 * each loaded ad is shown at most once and the next initializeAd builds a new one. Unit names
 * missing from the switches are ignored by both methods.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdsSingletonClass {

    /**
     * Sixteen slots, one for each unit name handled in the switches; null means nothing is loaded
     * yet or the last ad was already shown. Being static, they live for the whole process and are
     * shared by every caller.
     */
    public static CAAdUtility dayLessonAd,weekLessonAd,lessonExitAd,dayHelplineAd,weekHelplineAd,chatExitHighAd,dayOtherAd,weekOtherAd,
    cuttingChaiExitAd,jumblebeeExitAd,conversationExit2Ad,inlessonTestoutExitAd,fastReadingExitAd,articleExitAd,unlimitedPracticeKeyAd,newsArticleExitAd;

    /**
     * Returns the given ad unchanged when it is not null, ignoring the other arguments, so a
     * repeated initializeAd for a loaded unit keeps the first ad. Otherwise it builds a new ad and
     * starts loading it. The caller must store the return value back into the field, as every case
     * does.
     */
    public static CAAdUtility loadAd(Context context,CAAdUtility adUtility,String adsUnit,String adsKey,String adsUnitId){
        if(adUtility == null)
        {
            Log.d("SingleTonExp","10");
            adUtility = new CAAdUtility(context, adsUnit, adsKey, adsUnitId);
            adUtility.loadNewInterstitial();
            Log.d("SingleTonExp","11: "+adUtility);
        }
        return adUtility;
    }

    public static void initializeAd(final Context context, final String adsUnit, final String adsKey, final String adsUnitId) {
        Log.d("SingleTonExp","1: "+adsUnit);
        // Posting to the main looper runs the load on the main thread, whichever thread called
        // initializeAd, after a 1500 ms delay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("SingleTonExp","6: "+adsUnit);
                // Switching on a null string throws NullPointerException, and here that would
                // happen inside the posted runnable on the main thread.
                switch (adsUnit){
                    case "day0_unit_lesson":{
                        // Example: initializeAd for day0_unit_lesson while dayLessonAd is null
                        // stores a new, loading ad; calling it again before showAD keeps that same
                        // ad.
                        dayLessonAd = loadAd(context, dayLessonAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "week0_unit_lesson":{
                        weekLessonAd = loadAd(context, weekLessonAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_lesson_exit":{
                        lessonExitAd = loadAd(context, lessonExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "day0_unit_helpline":{
                        dayHelplineAd = loadAd(context, dayHelplineAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "week0_unit_helpline":{
                        weekHelplineAd = loadAd(context, weekHelplineAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_chat_exit_high":{
                        chatExitHighAd = loadAd(context, chatExitHighAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "day0_unit_other":{
                        dayOtherAd = loadAd(context, dayOtherAd, adsUnit, adsKey, adsUnitId);
                        Log.d("Singleton","day0_unit_other pop is "+weekOtherAd);

                        break;
                    }
                    case "week0_unit_other":{
                        weekOtherAd = loadAd(context, weekOtherAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_cuttingchai_exit":{
                        cuttingChaiExitAd = loadAd(context, cuttingChaiExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_jumblebee_exit":{
                        jumblebeeExitAd = loadAd(context, jumblebeeExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_conversation_exit_2":{
                        conversationExit2Ad = loadAd(context, conversationExit2Ad, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_inlessontestout_exit":{
                        inlessonTestoutExitAd = loadAd(context, inlessonTestoutExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_fast_reading_exit":{
                        fastReadingExitAd = loadAd(context, fastReadingExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_article_exit":{
                        articleExitAd = loadAd(context, articleExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_unlimited_practice_key":{
                        unlimitedPracticeKeyAd = loadAd(context, unlimitedPracticeKeyAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                    case "interstitial_news_article_exit":{
                        newsArticleExitAd = loadAd(context, newsArticleExitAd, adsUnit, adsKey, adsUnitId);
                        break;
                    }
                }
            }
        },1500);
    }

    /**
     * Runs at once on the calling thread, with no delay. If initializeAd for the same unit was
     * called less than 1500 ms earlier, its load has not run yet, so the field is still null and
     * nothing shows. That pending load then fills the field for a later showAD.
     */
    public static void showAD(Context context, String adsUnit) {
        Log.d("SingleTonExp","2: "+adsUnit);
        // A null adsUnit throws NullPointerException here, on the caller's thread.
        switch (adsUnit){
            case "day0_unit_lesson":{
                if(dayLessonAd != null)
                    dayLessonAd.showAd();
                // Cleared whether or not an ad existed, so showing this unit again needs another
                // initializeAd first.
                dayLessonAd = null;
                break;
            }
            case "week0_unit_lesson":{
                if(weekLessonAd != null)
                    weekLessonAd.showAd();
                weekLessonAd = null;
                break;
            }
            case "interstitial_lesson_exit":{
                if(lessonExitAd != null)
                    lessonExitAd.showAd();
                lessonExitAd= null;
                break;
            }
            case "day0_unit_helpline":{
                if(dayHelplineAd != null)
                    dayHelplineAd.showAd();
                dayHelplineAd = null;
                break;
            }
            case "week0_unit_helpline":{
                if(weekHelplineAd != null)
                    weekHelplineAd.showAd();
                weekHelplineAd = null;
                break;
            }
            case "interstitial_chat_exit_high":
            {
                if(chatExitHighAd != null)
                    chatExitHighAd.showAd();
                chatExitHighAd = null;
                break;
            }
            case "day0_unit_other":{
                Log.d("Singleton","day0_unit_other is "+dayOtherAd);
                if(dayOtherAd != null)
                    dayOtherAd.showAd();
                dayOtherAd = null;
                break;
            }
            case "week0_unit_other":{
                if(weekOtherAd != null)
                    weekOtherAd.showAd();
                weekOtherAd = null;
                break;
            }
            case "interstitial_cuttingchai_exit":{
                if(cuttingChaiExitAd != null)
                    cuttingChaiExitAd.showAd();
                cuttingChaiExitAd = null;
                break;
            }
            case "interstitial_jumblebee_exit":{
                if(jumblebeeExitAd != null)
                    jumblebeeExitAd.showAd();
                jumblebeeExitAd = null;
                break;
            }
            case "interstitial_conversation_exit_2":{
                if(conversationExit2Ad != null)
                    conversationExit2Ad.showAd();
                conversationExit2Ad = null;
                break;
            }
            case "interstitial_inlessontestout_exit":{
                if(inlessonTestoutExitAd != null)
                    inlessonTestoutExitAd.showAd();
                inlessonTestoutExitAd = null;
                break;
            }
            case "interstitial_fast_reading_exit":{
                if(fastReadingExitAd != null)
                    fastReadingExitAd.showAd();
                fastReadingExitAd = null;
                break;
            }
            case "interstitial_article_exit":{
                if(articleExitAd != null)
                    articleExitAd.showAd();
                articleExitAd = null;
                break;
            }
            case "interstitial_unlimited_practice_key":{
                if(unlimitedPracticeKeyAd != null)
                    unlimitedPracticeKeyAd.showAd();
                unlimitedPracticeKeyAd = null;
                break;
            }
            // Last case; any other name passes through the switch with no effect, leaving every
            // field as it was.
            case "interstitial_news_article_exit":{
                if(newsArticleExitAd != null)
                    newsArticleExitAd.showAd();
                newsArticleExitAd = null;
                break;
            }
        }
    }
}
