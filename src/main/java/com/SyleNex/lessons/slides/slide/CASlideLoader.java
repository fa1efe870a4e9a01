/*
 * Turns a lesson's slide list into slide objects ready for display. getSlide reads the order code
 * at a position from the lesson, passes it to getDownloadedSlide, and then adds the organization
 * number to the slide's argument bundle. Fixed order codes (01, 01.1, 98, 99, 1001, 1002, 1003)
 * map to classes in the base slides package, which are created by reflection. Any other code is
 * looked up in a lesson.json file under the app's files directory, and its template name and data
 * go to createSlideFromJson, which dispatches to each template's factory or, for SpecialTemplate,
 * to getBuiltInSlide. Parse and reflection failures fall back to a DummySlide instead of throwing.
 */
package com.SyleNex.lessons.slides.slide;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CustomLog;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.lessons.slides.base.DummySlide;
import com.SyleNex.lessons.slides.base.LastScoreSlide;
import com.SyleNex.lessons.slides.base.TitleSlide;
import com.SyleNex.lessons.slides.templates.CombinedTypingTemplate;
import com.SyleNex.lessons.slides.templates.DialogTemplate;
import com.SyleNex.lessons.slides.templates.DropdownTemplate;
import com.SyleNex.lessons.slides.templates.ImageLearningOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.ImageLearningOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageNativeOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.ImageNativeOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageTwoLearningOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageTwoNativeOptionsTemplate;
import com.SyleNex.lessons.slides.templates.InputTemplate;
import com.SyleNex.lessons.slides.templates.JellyTemplate;
import com.SyleNex.lessons.slides.templates.JumbleTemplate;
import com.SyleNex.lessons.slides.templates.LearningTextOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.LearningTextOptionsTemplate;
import com.SyleNex.lessons.slides.templates.LearningTypingTemplate;
import com.SyleNex.lessons.slides.templates.ListenableTypingTemplate;
import com.SyleNex.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.NativeTextOptionsTemplate;
import com.SyleNex.lessons.slides.templates.NativeTypingTemplate;
import com.SyleNex.lessons.slides.templates.PronunciationTemplate;
import com.SyleNex.lessons.slides.templates.SpecialTemplate;
import com.SyleNex.lessons.slides.templates.SuccinctTemplate;
import com.SyleNex.lessons.slides.templates.SummaryTemplate;
import com.SyleNex.lessons.slides.templates.TableTemplate;
import com.SyleNex.lessons.slides.templates.TipTemplate;
import com.SyleNex.lessons.slides.templates.VideoNativePlayerTemplateNew;
import com.SyleNex.lessons.slides.templates.VideoTwoTextOptionTemplateNew;
import com.SyleNex.settings.defaults.Defaults;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Holds the lesson, context and organization that every lookup reads; the context must be
 * non-null, since file paths and preference reads in getDownloadedSlide and getBuiltInSlide go
 * through it.
 */
public class CASlideLoader {

    /**
     * Package that holds the fixed slides (title, last score, rate, end and the other slides
     * picked by fixed order codes); class names are joined to it with a dot before reflection.
     */
    public static final String BASE_SLIDES_PACKAGE_NAME = "com.SyleNex.lessons.slides.base"; //NON-NLS
    /**
     * Package searched by getBuiltInSlide for per-lesson slide classes, whose names are built from
     * SLIDE_PREFIX, the lesson id and the order code.
     */
    public static final String SLIDES_PACKAGE_NAME = "com.SyleNex.lessons.slides.slides"; //NON-NLS
    /**
     * Leading part of every built-in slide class name, e.g. lesson id "L5" and order "04" give
     * "P1SP1L5Slide04".
     */
    public static final String SLIDE_PREFIX = "P1SP1"; //NON-NLS
    public static final String START_QUIZ_END_SLIDE_NAME = "StartQuizEndSlide"; //NON-NLS
    public static final String QUIZ_END_SLIDE_NAME = "QuizEndSlide"; //NON-NLS
    public Lesson lesson;
    public Context mContext;
    /**
     * Zero means lesson files sit directly under "Downloadable Lessons"; any other value adds a
     * folder of that number to the path. getSlide also copies it into each slide's bundle under
     * "organization".
     */
    public int organization;



    public CASlideLoader(Context context, Lesson lesson, int organization){
        this.mContext = context;
        this.lesson = lesson;
        this.organization = organization;
    }


    /**
     * Hands back the lesson this loader was built with, typed as Object.
     */
    public Object getData() {
        return lesson;
    }


    /**
     * Reads the whole file as UTF-8 and parses it as a JSON array of slide entries. Any failure,
     * such as a missing file or text that is not a JSON array, yields an empty array, so the
     * caller's search finds nothing and falls back to a DummySlide.
     */
    public static JSONArray getSlidesData(String slidesFilePath) {
        JSONArray slidesData;
        try {
            FileInputStream fis = new FileInputStream(
                   slidesFilePath);
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    fis, "UTF-8")); //NON-NLS
            String line;
            // Lines are joined with no separator; JSON strings cannot hold raw line breaks, so
            // dropping them only removes whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            slidesData = new JSONArray(sb.toString());
        }catch(Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // An empty array, not null, keeps callers free of null checks.
            slidesData = new JSONArray();
        }
        return slidesData;
    }

    /**
     * Position is a zero-based index into lesson.getSlides(), whose entries are order codes such
     * as "01" or "07". If that index is out of range, getString throws a JSONException and the
     * method returns a bare DummySlide without the organization argument.
     */
    public CASlide getSlide(int position) {
        CommonHelpers.logDebugWithInt("slide is ", position,"IntAd"); //NON-NLS
        try {
            String slideOrder = null;
            String lessonId = null;
            int lessonNumber = 0;
            if (lesson != null){
                slideOrder = lesson.getSlides().getString(position);
                lessonId = lesson.getLessonId();
                lessonNumber = lesson.getLessonNumber();
            }

            CASlide slide = getDownloadedSlide(lessonId, slideOrder, position, lessonNumber);
            Bundle bundle;
            // Reuses the bundle that getDownloadedSlide may already have set, so values such as
            // title or lessonNumber survive alongside the added organization.
            if (slide.getArguments() != null){
                bundle = slide.getArguments();
            }
            else {
                bundle = new Bundle();
            }
            bundle.putInt("organization", organization);
            slide.setArguments(bundle);

            return slide;
        } catch (JSONException je){
            if (CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(je);
            }
        }
        return instantiateSlide(null);
    }

    /**
     * Resolves one order code to a slide. Fixed codes are built directly with a bundle of extra
     * values; all other codes are matched against the "slide" numbers in the lesson's JSON file.
     */
    public CASlide getDownloadedSlide(String lessonId, String slideOrder, int position, int lessonNumber) {
        Log.d("IntAd","lessonId : " + lessonId + " ; " + position + " ; " + slideOrder );
        String slideClassName = null;

        // These codes never touch the lesson file; each one selects a class in the base package
        // and fills its bundle from the lesson or position.
        if (slideOrder.equalsIgnoreCase("01") || slideOrder.equalsIgnoreCase("01.1") || slideOrder.equalsIgnoreCase("98")
                || slideOrder.equalsIgnoreCase("99") || slideOrder.equalsIgnoreCase("1001")  || slideOrder.equalsIgnoreCase("1002")  || slideOrder.equalsIgnoreCase("1003")) { //NON-NLS
            slideClassName = SLIDES_PACKAGE_NAME + "."+ slideClassName;

            // Create the bundle.
            Bundle bundle = new Bundle();
            if(slideOrder.equals("01")){ //NON-NLS
                slideClassName = TitleSlide.class.getSimpleName();
                // The title and last-score slides read lesson fields here, so these two codes need
                // a non-null lesson.
                bundle.putString("title", lesson.getLessonTitle());
                bundle.putInt("lessonNumber", lessonNumber);
            }
            else if(slideOrder.equals("01.1")){ //NON-NLS
                slideClassName = LastScoreSlide.class.getSimpleName();
                bundle.putInt("questionCount", lesson.getQuestionCount());
                bundle.putInt("perQuesCoins", lesson.getPerQuestionCoins());
            }
            else if(slideOrder.equals("98")){ //NON-NLS
                // Until USER_RATED_APP is set, the rate slide is shown. After that, the first
                // preference flag still false picks the slide, checked in this order: login,
                // invite, ask coins, give coins, alarm. For example, with rated and login set but
                // invite unset, InviteFriendsSlide is used; if every flag is true, the name stays
                // RateAppSlide.
                slideClassName = "RateAppSlide";
                if (Preferences.get(mContext, "USER_RATED_APP", false)){
                    if (!Preferences.get(mContext, "USER_SLIDE_98_FB_LOGIN", false)){
                        slideClassName = "FacebookLoginSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_INVITE", false)) {
                        slideClassName = "InviteFriendsSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_ASK_COINS", false)) {
                        slideClassName = "CoinsAskSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_GIVE_COINS", false)) {
                        slideClassName = "CoinsGiveSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_ALARM", false)) {
                        slideClassName = "DailyAlarmSlide";
                    }
                }
            }
            else if(slideOrder.equals("99")){ //NON-NLS
                slideClassName = "EndSlide";
                // The zero-based position is passed on as slideNumber, together with the lesson
                // number.
                bundle.putInt("slideNumber", position);
                bundle.putInt("lessonNumber", lessonNumber);
            }
            else if(slideOrder.equals("1001")){ //NON-NLS
                slideClassName = "NativeLessonAdSlide";
                Log.d("IntAd","args put: "+ position);
                bundle.putInt("slideNumber", position);
                bundle.putInt("lessonNumber", lessonNumber);
            }
            else if(slideOrder.equals("1002")){ //NON-NLS
                slideClassName = "BannerLessonAdSlide";
                Log.d("IntAd","args put: "+ position);
                bundle.putInt("slideNumber", position);
                bundle.putInt("lessonNumber", lessonNumber);
            }
            else if(slideOrder.equals("1003")){ //NON-NLS
                slideClassName = "ProInfoSlide";
                Log.d("IntAd","args put: "+ position);
                bundle.putInt("slideNumber", position);
                bundle.putInt("lessonNumber", lessonNumber);
            }
            else {
                return instantiateSlide(null);
            }
            // Only the simple name was chosen above; the full name is formed here. If reflection
            // fails, the DummySlide still gets the bundle.
            slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;

            CASlide slide = instantiateSlide(slideClassName);
            slide.setArguments(bundle);
            return slide;
        }

        // With organization 0 and lesson id "L12", the path is <files dir>/Downloadable
        // Lessons/L12/lesson.json; with organization 3 it becomes <files dir>/Downloadable
        // Lessons/3/L12/lesson.json.
        String lessonPath = mContext.getFilesDir() + "/Downloadable Lessons/"+ lessonId +"/lesson.json"; //NON-NLS
        Log.d("BackHandling", lessonId + " lessonPath is " + lessonPath);
        if(organization != 0){
            lessonPath = mContext.getFilesDir() + "/Downloadable Lessons/" + organization + "/"+ lessonId +"/lesson.json"; //NON-NLS
        }
        try {
            JSONArray slidesData = getSlidesData(lessonPath);
            JSONObject slideData = null;

            for(int i=0; i<slidesData.length(); i++){
                slideData = slidesData.getJSONObject(i);
                // The numeric slide field is zero-padded to at least two digits: 7 becomes "07",
                // 12 stays "12" and 1001 stays "1001". An order code must use the same padding to
                // match, so "7" would never match.
                String slideNumber = String.format(Locale.US, "%02d", slideData.getInt("slide"));
                // The search stops at the first entry with a matching number, so any later entry
                // with the same number is ignored.
                if(slideOrder.equals(slideNumber)){
                    String templateName = slideData.getString("template"); //NON-NLS
                    // The data value may be a JSONObject or a JSONArray; it is passed on untyped,
                    // and createSlideFromJson branches on its runtime type.
                    Object slideInfo = slideData.get("data");
                    slideClassName = templateName;
                    String slideId = null;
                    // slide_id is optional and is passed on as null when absent.
                    if (slideData.has("slide_id")) { //NON-NLS
                        slideId = slideData.getString("slide_id"); //NON-NLS
                    }
                    return createSlideFromJson(lessonId, slideOrder, slideClassName, position, slideInfo, slideId, lessonNumber);
                }
            }

        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(e);
            }
        }
        return instantiateSlide(null);

    }

    /**
     * A null name gives a DummySlide directly. Otherwise the class is loaded by its full name and
     * built through its no-argument constructor. Any exception, such as an unknown class, no
     * accessible constructor or a class that is not a CASlide, also gives a DummySlide, so the
     * method never returns null.
     */
    public CASlide instantiateSlide(String slideClassName) {
        try {
            if (slideClassName == null) {
                return new DummySlide();
            }
            Class<?> clazz = Class.forName(slideClassName);
            CASlide slide = (CASlide) clazz.newInstance();
            return  slide;
        } catch (Exception exception) {
            return new DummySlide();
        }
    }

    /**
     * First tries the class P1SP1<lessonId>Slide<order> in the slides package. Only when that
     * gives a DummySlide does it fall back to a base slide for codes 01, 98 and 99, or to a name
     * rebuilt from an adjusted lesson number.
     */
    public CASlide getBuiltInSlide(String lessonId, int position, String slideOrder){
        String slideClassName;
        CASlide slide = instantiateSlide(null);
        slideClassName = SLIDE_PREFIX + lessonId + "Slide" + slideOrder; //NON-NLS
        slideClassName = SLIDES_PACKAGE_NAME + "." + slideClassName;
        slide = instantiateSlide(slideClassName);
        // Since instantiateSlide never returns null, this branch in practice runs when the first
        // class could not be loaded.
        if(slide == null || slide instanceof DummySlide){

            if(slideOrder.equalsIgnoreCase("01")){ //NON-NLS
                slideClassName = TitleSlide.class.getSimpleName();
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else if(slideOrder.equalsIgnoreCase("98")){ //NON-NLS
                // Same preference chain as for code 98 in getDownloadedSlide; both copies must
                // stay in step if the order of flags changes.
                slideClassName = "RateAppSlide";
                if (Preferences.get(mContext, "USER_RATED_APP", false)){
                    if (!Preferences.get(mContext, "USER_SLIDE_98_FB_LOGIN", false)){
                        slideClassName = "FacebookLoginSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_INVITE", false)) {
                        slideClassName = "InviteFriendsSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_ASK_COINS", false)) {
                        slideClassName = "CoinsAskSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_GIVE_COINS", false)) {
                        slideClassName = "CoinsGiveSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_ALARM", false)) {
                        slideClassName = "DailyAlarmSlide";
                    }
                }
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else if(slideOrder.equalsIgnoreCase("99")){ //NON-NLS
                slideClassName = "EndSlide";
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else if((SLIDE_PREFIX + lessonId).equals("1001")){ //NON-NLS
                slideClassName = "NativeLessonAdSlide";
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else if((SLIDE_PREFIX + lessonId).equals("1002")){ //NON-NLS
                slideClassName = "BannerLessonAdSlide";
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else if((SLIDE_PREFIX + lessonId).equals("1003")){ //NON-NLS
                slideClassName = "ProInfoSlide";
                slideClassName = BASE_SLIDES_PACKAGE_NAME + "." + slideClassName;
            }
            else {
                try {
                    // Drops the first character of the lesson id and parses the rest, then
                    // subtracts a fixed amount for three course ids. For example, "L7005" with
                    // courseId 20 gives 7005 - 7000 = 5, so the retried class is
                    // P1SP1L5Slide<order>. If parsing fails, the name from the first attempt is
                    // kept and the retry yields a DummySlide again.
                    int lessonNumber = Integer.parseInt(lessonId.substring(1, lessonId.length()));

                    Defaults defaults = Defaults.getInstance(mContext);
                    if (defaults.courseId == 20) {
                        lessonNumber -= 7000;
                    } else if (defaults.courseId == 22) {
                        lessonNumber -= 18000;
                    } else if (defaults.courseId == 23) {
                        lessonNumber -= 1000;
                    }

                    lessonId = "L" + lessonNumber; //NON-NLS
                    slideClassName = SLIDE_PREFIX + lessonId + "Slide" + slideOrder; //NON-NLS
                    slideClassName = SLIDES_PACKAGE_NAME + "." + slideClassName;
                } catch (NumberFormatException ne) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(ne);
                    }
                }

            }
            // The result of this second attempt is returned as it is, even if it is a DummySlide.
            slide = instantiateSlide(slideClassName);

        }
        return slide;
    }

    /**
     * Picks a template factory by exact, case-sensitive template name; only the alias
     * NativeVideoJellyTemplate is compared ignoring case. Image templates receive a one-based
     * position (position 0 becomes 1), while the others receive the zero-based position. An
     * unknown name, or data that is neither an object nor an array, leaves the initial DummySlide
     * in place.
     */
    public final CASlide createSlideFromJson(String lessonId, String slideOrder, String templateName, int position, Object slideInfo, String slideId, int lessonNumber) throws JSONException{
        CASlide slide = instantiateSlide(null);
        // Most templates expect object data; only the table and special templates are checked for
        // array data below.
        if (slideInfo instanceof JSONObject){

            JSONObject slideData = (JSONObject) slideInfo;
            if (templateName.equals(JellyTemplate.class.getSimpleName())
                    || templateName.equalsIgnoreCase("NativeVideoJellyTemplate")) {
                slide = JellyTemplate.getTemplate((JSONObject) slideInfo, slideId);
                JSONArray jsonArray = slideData.optJSONArray("texts");
                if (jsonArray != null) {
                    // The option count comes from the length of the "texts" array, e.g. three
                    // texts give 3. A missing array gives 0.
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(TipTemplate.class.getSimpleName())) {
                slide = TipTemplate.getTemplate((JSONObject) slideInfo, slideId);
            }

            else if(templateName.equals(ImageLearningOptionsTemplate.class.getSimpleName())) {
                // Image templates are given position+1, so the slide at index 4 is passed 5.
                slide = ImageLearningOptionsTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(ImageNativeOptionsTemplate.class.getSimpleName())) {
                slide = ImageNativeOptionsTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(ImageLearningOptionsListenTemplate.class.getSimpleName())) {
                slide = ImageLearningOptionsListenTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(ImageNativeOptionsListenTemplate.class.getSimpleName())) {
                slide = ImageNativeOptionsListenTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName())) {
                // The two-option image templates also receive the lesson number.
                slide = ImageTwoLearningOptionsTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId, lessonNumber);
            }
            else if(templateName.equals(ImageTwoNativeOptionsTemplate.class.getSimpleName())) {
                slide = ImageTwoNativeOptionsTemplate.getTemplate(position+1, (JSONObject) slideInfo, slideId, lessonNumber);
            }
            else if(templateName.equals(LearningTypingTemplate.class.getSimpleName())) {
                // Returns at once. Unlike the option templates, no option count is set on this
                // slide.
                return LearningTypingTemplate.getTemplate(position, (JSONObject) slideInfo, slideId, lessonNumber);
            }
            else if(templateName.equals(NativeTypingTemplate.class.getSimpleName())) {
                slide = NativeTypingTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(LearningTextOptionsListenTemplate.class.getSimpleName())) {
                slide = LearningTextOptionsListenTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
                // For the text and dropdown templates, the option count is the length of
                // "options", e.g. four options give 4; a missing array gives 0.
                JSONArray jsonArray = slideData.optJSONArray("options");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(LearningTextOptionsTemplate.class.getSimpleName())) {
                slide = LearningTextOptionsTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
                JSONArray jsonArray = slideData.optJSONArray("options");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(NativeTextOptionsListenTemplate.class.getSimpleName())) {
                slide = NativeTextOptionsListenTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
                JSONArray jsonArray = slideData.optJSONArray("options");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(NativeTextOptionsTemplate.class.getSimpleName())) {
                slide = NativeTextOptionsTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
                JSONArray jsonArray = slideData.optJSONArray("options");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(DropdownTemplate.class.getSimpleName())) {
                slide = DropdownTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
                JSONArray jsonArray = slideData.optJSONArray("options");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(DialogTemplate.class.getSimpleName())) {
                slide = DialogTemplate.getTemplate((JSONObject) slideInfo, slideId);
                // For dialogs, the number of "conversations" is stored as the option count.
                JSONArray jsonArray = slideData.optJSONArray("conversations");
                if (jsonArray != null) {
                    slide.setNumberOfOptions(jsonArray.length());
                }
                else {
                    slide.setNumberOfOptions(0);
                }
            }
            else if(templateName.equals(InputTemplate.class.getSimpleName())) {
                // The input and summary templates take only the data, with no position or slide
                // id.
                slide = InputTemplate.getTemplate((JSONObject) slideInfo);
            }
            else if(templateName.equals(JumbleTemplate.class.getSimpleName())) {
                slide = JumbleTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
            }
            else if(templateName.equals(SummaryTemplate.class.getSimpleName())) {
                slide = SummaryTemplate.getTemplate((JSONObject) slideInfo);
            }
            else if(templateName.equals(SpecialTemplate.class.getSimpleName())) {
                // SpecialTemplate ignores the data and resolves a class from the lesson id and
                // order code instead.
                slide = getBuiltInSlide(lessonId, position, slideOrder);
            } else if (templateName.equals(PronunciationTemplate.class.getSimpleName())) {
                Log.d("TestingPronunciation", "Pronunciation slide is called");
                slide = PronunciationTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
            }else if (templateName.equals(SuccinctTemplate.class.getSimpleName())) {
                Log.d("SuccinctTemplate", "SuccinctTemplate slide is called");
                // The remaining object templates return directly from their factories, which
                // receive the zero-based position; the last four also receive the lesson number.
                return SuccinctTemplate.getTemplate(position, (JSONObject) slideInfo, slideId);
            } else if(templateName.equals(ListenableTypingTemplate.class.getSimpleName())) {
                Log.d("ListenableTyping", "ListenableTypingTemplate slide is called");
                return ListenableTypingTemplate.getTemplate(position, (JSONObject) slideInfo, slideId, lessonNumber);
            } else if(templateName.equals(CombinedTypingTemplate.class.getSimpleName())) {
                CustomLog.d("CombinedTyping", "CombinedTypingTemplate slide is called: "+slideInfo);
                return CombinedTypingTemplate.getTemplate(position, (JSONObject) slideInfo, slideId, lessonNumber);
            }
            else if(templateName.equals(VideoTwoTextOptionTemplateNew.class.getSimpleName())){
                CustomLog.d("Videochoose2", "VideoTwoTextOptionTemplat slide is called: "+slideInfo);
                return VideoTwoTextOptionTemplateNew.getTemplate(position, (JSONObject) slideInfo, slideId, lessonNumber);
            }
            else if(templateName.equals(VideoNativePlayerTemplateNew.class.getSimpleName())){
                CustomLog.d("VideoNativeSlide", "VideoNativePlayerTemplateNew slide is called: "+slideInfo);
                return VideoNativePlayerTemplateNew.getTemplate(position, (JSONObject) slideInfo, slideId, lessonNumber);
            }
        }
        else if(slideInfo instanceof JSONArray){
            if(templateName.equals(TableTemplate.class.getSimpleName())){
                slide = TableTemplate.getTemplate((JSONArray) slideInfo, slideId);
            }
            else if(templateName.equals(SpecialTemplate.class.getSimpleName())) {
                slide = getBuiltInSlide(lessonId, position, slideOrder);
            }
        }
        // Reached for templates that assign slide rather than return early, and for the DummySlide
        // fallback when no branch matched.
        return slide;
    }

}
