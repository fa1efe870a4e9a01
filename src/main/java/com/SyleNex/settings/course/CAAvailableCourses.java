/*
 * Holds the course table: one Object[] row per from-language paired with English, plus loose
 * constants for the same courses (names, language and course ids, locales, string and drawable
 * resource ids, lesson counts) and two lookups over the rows. getCourseOrder asks CAUtility for
 * the country of a time zone and runs it through a long if/else chain of country names. The chosen
 * list of rows to show first is built with the whole COURSES table as its final element, then null
 * entries are dropped. getFromLanguageForLanguageId scans COURSES for the row whose id at index 2
 * matches and returns that row's name at index 0. The rows repeat the constants' values as
 * literals rather than referring to them, so a change to one must be made by hand in the other.
 */
package com.SyleNex.settings.course;
import com.helloenglish.kids.R;
import com.SyleNex.common.CAUtility;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * This Class contains various Static members related to the availability of Courses.
 * Information about the available courses: the course table keyed by numeric language id and
 * locale string, and, from a time zone's country, which courses to offer first. All members are
 * static, so no instance is needed. The int and String constants with literal values are
 * compile-time constants, so other classes copy their values in at compile time; change one and
 * recompile its users. The arrays are not copied this way.
 */
public final class CAAvailableCourses {
    
    /**
     * Display names for the from-language side of a course. The rows do not refer to these fields;
     * they repeat the same text as literals at index 0, so COURSE_ARABIC[0] is the literal
     * "Arabic", not LANGUAGE_ARABIC. Renaming a value here changes no row, and therefore no string
     * returned by getFromLanguageForLanguageId, until the matching literal in the row is edited
     * too.
     */
    public static final String LANGUAGE_ENGLISH = "English";
    /**
     * COURSE_HINDI carries this text at index 0. COURSE_B2B borrows Hindi's language id 6, course
     * id 19 and Hindi string resources, but holds LANGUAGE_B2B's text at index 0 instead.
     */
    public static final String LANGUAGE_HINDI = "Hindi";
    /**
     * Lower-case, unlike every other display name here, so a case-sensitive comparison against the
     * other names never matches it. COURSE_B2B is not in COURSES, so getFromLanguageForLanguageId
     * never returns this text; for id 6 it finds COURSE_HINDI and returns "Hindi".
     */
    public static final String LANGUAGE_B2B = "b2b";
    /**
     * Kept apart from LANGUAGE_BANGLADESHI: the Bengali row has language id 11 and locale "bn",
     * the Bangladeshi row has id 30 and locale "bn-BD", so the two names select different rows
     * even though both use the same base language code.
     */
    public static final String LANGUAGE_BENGALI = "Bengali";
    /**
     * COURSE_SHAHMUKHI is null, so no row carries this name at index 0, and
     * getFromLanguageForLanguageId(37), the Shahmukhi language id, returns the empty string.
     */
    public static final String LANGUAGE_SHAHMUKHI = "Shahmukhi";
    /**
     * COURSE_SPANISH carries this text. getCourseOrder puts that row first for Argentina, Bolivia,
     * Mexico, Peru and the first of the Spain branches.
     */
    public static final String LANGUAGE_SPANISH = "Spanish";
    /**
     * COURSE_GERMAN carries this text. No branch of getCourseOrder names COURSE_GERMAN, so a
     * caller meets the German course only inside the trailing COURSES table.
     */
    public static final String LANGUAGE_GERMAN = "German";
    /**
     * COURSE_PUNJABI carries this text with language id 2. The Pakistan list in getCourseOrder
     * names it fourth, after Urdu, Arabic and Hindi.
     */
    public static final String LANGUAGE_PUNJABI = "Punjabi";
    /**
     * COURSE_MARATHI carries this text. In getCourseOrder it is named only in the India list,
     * fourth after Hindi, Telugu and Tamil.
     */
    public static final String LANGUAGE_MARATHI = "Marathi";
    public static final String LANGUAGE_GUJARATI = "Gujarati";
    /**
     * COURSE_BANGLADESHI carries this text. getCourseOrder puts that row first for Bangladesh,
     * followed by Hindi, Assamese and the full table.
     */
    public static final String LANGUAGE_BANGLADESHI = "Bangladeshi";
    /**
     * COURSE_FRENCH carries this text, but that row sits only in COUNTRIES_TRANSLATION, so
     * getFromLanguageForLanguageId(73) finds nothing and returns the empty string.
     */
    public static final String LANGUAGE_FRENCH = "French";
    /**
     * COURSE_PORTUGUESE carries this text. getCourseOrder lists that row first for Brazil, Costa
     * Rica and Portugal.
     */
    public static final String LANGUAGE_PORTUGUESE = "Portuguese";
    public static final String LANGUAGE_JAPANESE = "Japanese";
    /**
     * COURSE_ARABIC carries this text. It heads the most common list in getCourseOrder: Arabic,
     * Urdu, Malayalam, Hindi, Nepalese, Bangladeshi, Tamil, then COURSES.
     */
    public static final String LANGUAGE_ARABIC = "Arabic";
    /**
     * COURSE_INTERVIEW carries this text; its locale is "en" and its to-language is also English,
     * so neither the locale nor index 1 tells it apart from COURSE_ENGLISH. Only index 0 or its
     * ids do.
     */
    public static final String LANGUAGE_INTERVIEW = "Interview";
    public static final String LANGUAGE_MALAYALAM = "Malayalam";
    /**
     * COURSE_NEPALESE carries this text. The Bhutan and Nepal lists in getCourseOrder are the
     * shortest: Nepalese, Hindi, then COURSES, three entries in all.
     */
    public static final String LANGUAGE_NEPALESE = "Nepalese";
    /**
     * COURSE_ASSAMESE carries this text. getCourseOrder names it for India (eleventh of twelve
     * rows) and for Bangladesh (third).
     */
    public static final String LANGUAGE_ASSAMESE = "Assamese";
    public static final String LANGUAGE_KANNADA = "Kannada";
    /**
     * COURSE_CHINESE carries this text. getCourseOrder puts it first for China, Hong Kong and
     * Taiwan, ahead of the Arabic-led group. That row is in COURSES but not in COUNTRIES.
     */
    public static final String LANGUAGE_CHINESE = "Chinese";
    public static final String LANGUAGE_RUSSIAN = "Russian";
    public static final String LANGUAGE_ORIYA = "Oriya";
    /**
     * COURSE_INDONESIAN carries this text. Only the first of the Indonesia branches in
     * getCourseOrder lists it first; equalsIgnoreCase picks that branch, so the later Indonesia
     * branches are never reached.
     */
    public static final String LANGUAGE_INDONESIAN = "Indonesian";
    public static final String LANGUAGE_HEBREW = "Hebrew";
    public static final String LANGUAGE_KOREAN = "Korean";
    /**
     * COURSE_POLISH carries this text, but that row is only in COUNTRIES_TRANSLATION, so
     * getFromLanguageForLanguageId(91) returns the empty string.
     */
    public static final String LANGUAGE_POLISH = "Polish";
    public static final String LANGUAGE_MALAY = "Malay";

    
    /*
     * Id's of the Course
     */
    public static final int COURSE_ID_ENGLISH_ENGLISH = 19;
    /**
     * Hindi shares course id 19 with English (the line above) and with b2b (the next line), so one
     * course id can stand for three rows. The rows hold these ids as literals at INDEX_COURSE_ID,
     * e.g. COURSE_HINDI[4] is 19.
     */
    public static final int COURSE_ID_HINDI_ENGLISH = 19;
    /**
     * Same 19 as English and Hindi; COURSE_B2B[4] is also 19. Code that tells courses apart by
     * course id cannot separate b2b from Hindi or English.
     */
    public static final int COURSE_ID_B2B_ENGLISH = 19;
    /**
     * No formula links a course id to its language id. Bengali has language id 11 and course id
     * 23, Arabic has 43 and 44, and Marathi has 21 and 20, so look ids up in the rows rather than
     * deriving one from the other.
     */
    public static final int COURSE_ID_BENGALI_ENGLISH = 23;
    /**
     * Defined even though COURSE_SHAHMUKHI is null; the value is one above LANG_ID_SHAHMUKHI (37),
     * but no row holds it, so it is reachable only through this constant.
     */
    public static final int COURSE_ID_SHAHMUKHI_ENGLISH = 38;
    /**
     * Spanish pairs language id 3 with course id 56, far apart, another case where the course id
     * cannot be worked out from the language id.
     */
    public static final int COURSE_ID_SPANISH_ENGLISH = 56;
    /**
     * Punjabi pairs language id 2 with course id 26.
     */
    public static final int COURSE_ID_PUNJABI_ENGLISH = 26;
    /**
     * Marathi's course id 20 is one below its language id 21, the reverse of the +1 step seen for
     * Arabic (43 and 44) or Urdu (28 and 29).
     */
    public static final int COURSE_ID_MARATHI_ENGLISH = 20;
    /**
     * Gujarati pairs language id 13 with course id 22.
     */
    public static final int COURSE_ID_GUJARATI_ENGLISH = 22;
    /**
     * Bangladeshi pairs language id 30 with course id 31, one of the pairs where course id is
     * language id plus one.
     */
    public static final int COURSE_ID_BANGLADESHI_ENGLISH = 31;
    /**
     * French pairs language id 73 with course id 74; COURSE_FRENCH holds the same literals at
     * indexes 2 and 4.
     */
    public static final int COURSE_ID_FRENCH_ENGLISH = 74;
    /**
     * German pairs language id 71 with course id 72.
     */
    public static final int COURSE_ID_GERMAN_ENGLISH = 72;
    /**
     * Portuguese pairs language id 53 with course id 54.
     */
    public static final int COURSE_ID_PORTUGUESE_ENGLISH = 54;
    /**
     * Japanese pairs language id 8 with course id 18; COURSE_JAPANESE[4] is 18.
     */
    public static final int COURSE_ID_JAPANESE_ENGLISH = 18;
    /**
     * Arabic pairs language id 43 with course id 44; COURSE_ARABIC is the row used in the index
     * examples below.
     */
    public static final int COURSE_ID_ARABIC_ENGLISH = 44;
    /**
     * Interview's course id 45 is one below its language id 46, like Marathi and Nepalese.
     */
    public static final int COURSE_ID_INTERVIEW_ENGLISH = 45;
    /**
     * Malayalam pairs language id 12 with course id 32.
     */
    public static final int COURSE_ID_MALAYALAM_ENGLISH = 32;
    /**
     * Nepalese's course id 41 is one below its language id 42.
     */
    public static final int COURSE_ID_NEPALESE_ENGLISH = 41;
    /**
     * Assamese pairs language id 39 with course id 40.
     */
    public static final int COURSE_ID_ASSAMESE_ENGLISH = 40;
    /**
     * Kannada pairs language id 35 with course id 36.
     */
    public static final int COURSE_ID_KANNADA_ENGLISH = 36;
    /**
     * Telugu pairs language id 24 with course id 25.
     */
    public static final int COURSE_ID_TELUGU_ENGLISH = 25;
    /**
     * Urdu pairs language id 28 with course id 29.
     */
    public static final int COURSE_ID_URDU_ENGLISH = 29;
    /**
     * Chinese pairs language id 49 with course id 50.
     */
    public static final int COURSE_ID_CHINESE_ENGLISH = 50;
    /**
     * Russian pairs language id 85 with course id 86.
     */
    public static final int COURSE_ID_RUSSIAN_ENGLISH = 86;
    /**
     * Turkish pairs language id 66 with course id 67.
     */
    public static final int COURSE_ID_TURKISH_ENGLISH = 67;
    /**
     * Oriya pairs language id 33 with course id 34.
     */
    public static final int COURSE_ID_ORIYA_ENGLISH = 34;
    /**
     * Tamil pairs language id 1, the lowest language id, with course id 27.
     */
    public static final int COURSE_ID_TAMIL_ENGLISH = 27;
    /**
     * Thai's course id 68 has no matching LANG_ID constant; COURSE_THAI holds the literal 9 as its
     * language id at index 2.
     */
    public static final int COURSE_ID_THAI_ENGLISH = 68;
    /**
     * Indonesian pairs language id 63 with course id 64.
     */
    public static final int COURSE_ID_INDONESIAN_ENGLISH = 64;
    /**
     * Hebrew pairs language id 87 with course id 88.
     */
    public static final int COURSE_ID_HEBREW_ENGLISH = 88;
    /**
     * Korean pairs language id 7 with course id 89, the widest gap of any pair.
     */
    public static final int COURSE_ID_KOREAN_ENGLISH = 89;
    /**
     * Polish's course id 90 is one below its language id 91.
     */
    public static final int COURSE_ID_POLISH_ENGLISH = 90;
    /**
     * Malay pairs language id 61 with course id 62. Checked against every LANG_ID constant and the
     * Thai row's 9, none of the course ids here is also used as a language id, so the two number
     * sets do not collide.
     */
    public static final int COURSE_ID_MALAY_ENGLISH = 62;


    /*
     * Id's of the Course String resource
     */
    public static final int COURSE_RES_ID_ENGLISH_ENGLISH = R.string.course_english_english;
    /**
     * Android string resource ids for the course title. Each row stores its own R.string reference
     * twice, at INDEX_COURSE_RES_ID (5) and INDEX_COURSE_STRING_RESOURCE (8), so both indexes give
     * the same id. The rows do not read these fields, so pointing a constant at another resource
     * changes only the code that uses the constant.
     */
    public static final int COURSE_RES_ID_HINDI_ENGLISH = R.string.course_hindi_english;
    /**
     * b2b reuses the Hindi course title resource, and COURSE_B2B does the same at indexes 5 and 8,
     * so the b2b course shows Hindi's title wherever either is used.
     */
    public static final int COURSE_RES_ID_B2B_ENGLISH = R.string.course_hindi_english;
    public static final int COURSE_RES_ID_BENGALI_ENGLISH = R.string.course_bengali_english;
    public static final int COURSE_RES_ID_SHAHMUKHI_ENGLISH = R.string.course_shahmukhi_english;
    public static final int COURSE_RES_ID_SPANISH_ENGLISH = R.string.course_spanish_english;
    public static final int COURSE_RES_ID_PUNJABI_ENGLISH = R.string.course_punjabi_english;
    public static final int COURSE_RES_ID_MARATHI_ENGLISH = R.string.course_marathi_english;
    public static final int COURSE_RES_ID_GUJARATI_ENGLISH = R.string.course_gujarati_english;
    public static final int COURSE_RES_ID_BANGLADESHI_ENGLISH = R.string.course_bangladeshi_english;
    public static final int COURSE_RES_ID_FRENCH_ENGLISH = R.string.course_french_english;
    public static final int COURSE_RES_ID_GERMAN_ENGLISH = R.string.course_german_english;
    public static final int COURSE_RES_ID_PORTUGUESE_ENGLISH = R.string.course_portuguese_english;
    /**
     * Uses the same resource name as COURSE_JAPANESE at indexes 5 and 8, so this constant and the
     * row resolve to one string.
     */
    public static final int COURSE_RES_ID_JAPANESE_ENGLISH = R.string.course_japanase_english;
    public static final int COURSE_RES_ID_ARABIC_ENGLISH = R.string.course_arabic_english;
    public static final int COURSE_RES_ID_INTERVIEW_ENGLISH = R.string.course_interview_english;
    public static final int COURSE_RES_ID_MALAYALAM_ENGLISH = R.string.course_malayalam_english;
    public static final int COURSE_RES_ID_NEPALESE_ENGLISH = R.string.course_nepalese_english;
    public static final int COURSE_RES_ID_ASSAMESE_ENGLISH = R.string.course_assamese_english;
    public static final int COURSE_RES_ID_KANNADA_ENGLISH = R.string.course_kannada_english;
    public static final int COURSE_RES_ID_TELUGU_ENGLISH = R.string.course_telugu_english;
    public static final int COURSE_RES_ID_URDU_ENGLISH = R.string.course_urdu_english;
    public static final int COURSE_RES_ID_CHINESE_ENGLISH = R.string.course_chinese_english;
    public static final int COURSE_RES_ID_RUSSIAN_ENGLISH = R.string.course_russian_english;
    public static final int COURSE_RES_ID_TURKISH_ENGLISH = R.string.course_turkish_english;
    public static final int COURSE_RES_ID_ORIYA_ENGLISH = R.string.course_oriya_english;
    public static final int COURSE_RES_ID_TAMIL_ENGLISH = R.string.course_tamil_english;
    public static final int COURSE_RES_ID_THAI_ENGLISH = R.string.course_thai_english;
    public static final int COURSE_RES_ID_INDONESIAN_ENGLISH = R.string.course_indonesian_english;
    public static final int COURSE_RES_ID_HEBREW_ENGLISH = R.string.course_hebrew_english;
    public static final int COURSE_RES_ID_KOREAN_ENGLISH = R.string.course_korean_english;
    public static final int COURSE_RES_ID_POLISH_ENGLISH = R.string.course_polish_english;
    public static final int COURSE_RES_ID_MALAY_ENGLISH = R.string.course_malay_english;


    /*
     * Resource id of the Language
     */
    public static final int LANGUAGE_RES_ID_ENGLISH = R.string.language_english;
    /**
     * Android string resource ids for the language name shown for a course. Rows hold the matching
     * R.string reference at INDEX_LANGUAGE_RES_ID (9) as a literal reference, not through these
     * fields.
     */
    public static final int LANGUAGE_RES_ID_HINDI = R.string.language_hindi;
    /**
     * b2b reuses the Hindi language name; COURSE_B2B[9] is also R.string.language_hindi.
     */
    public static final int LANGUAGE_RES_ID_B2B = R.string.language_hindi;
    public static final int LANGUAGE_RES_ID_BENGALI = R.string.language_bengali;
    public static final int LANGUAGE_RES_ID_SHAHMUKHI = R.string.language_shahmukhi;
    public static final int LANGUAGE_RES_ID_SPANISH = R.string.language_spanish;
    public static final int LANGUAGE_RES_ID_PUNJABI = R.string.language_punjabi;
    public static final int LANGUAGE_RES_ID_MARATHI = R.string.language_marathi;
    public static final int LANGUAGE_RES_ID_GUJARATI = R.string.language_gujarati;
    public static final int LANGUAGE_RES_ID_BANGLADESHI = R.string.language_bangladeshi;
    public static final int LANGUAGE_RES_ID_FRENCH = R.string.language_french;
    public static final int LANGUAGE_RES_ID_PORTUGUESE = R.string.language_portuguese;
    public static final int LANGUAGE_RES_ID_JAPANESE = R.string.language_japanese;
    public static final int LANGUAGE_RES_ID_ARABIC = R.string.language_arabic;
    /**
     * Interview has its own language-name resource, and COURSE_INTERVIEW[9] uses it, although that
     * row's locale and to-language are the same as English's.
     */
    public static final int LANGUAGE_RES_ID_INTERVIEW = R.string.language_interview;
    public static final int LANGUAGE_RES_ID_MALAYALAM = R.string.language_malayalam;
    public static final int LANGUAGE_RES_ID_NEPALESE = R.string.language_nepalese;
    public static final int LANGUAGE_RES_ID_ASSAMESE = R.string.language_assamese;
    public static final int LANGUAGE_RES_ID_KANNADA = R.string.language_kannada;
    public static final int LANGUAGE_RES_ID_TELUGU = R.string.language_telugu;
    public static final int LANGUAGE_RES_ID_URDU = R.string.language_urdu;
    public static final int LANGUAGE_RES_ID_GERMAN = R.string.language_german;
    public static final int LANGUAGE_RES_ID_CHINESE = R.string.language_chinese;
    public static final int LANGUAGE_RES_ID_RUSSIAN = R.string.language_russian;
    public static final int LANGUAGE_RES_ID_TURKISH = R.string.language_turkish;
    public static final int LANGUAGE_RES_ID_ORIYA = R.string.language_oriya;
    public static final int LANGUAGE_RES_ID_TAMIL = R.string.language_tamil;
    public static final int LANGUAGE_RES_ID_THAI = R.string.language_thai;
    public static final int LANGUAGE_RES_ID_INDONESIAN = R.string.language_indonesian;
    public static final int LANGUAGE_RES_ID_HEBREW = R.string.language_hebrew;
    public static final int LANGUAGE_RES_ID_KOREAN = R.string.language_korean;
    public static final int LANGUAGE_RES_ID_POLISH = R.string.language_polish;
    public static final int LANGUAGE_RES_ID_MALAY = R.string.language_malay;
    
    
    /*
     * Index for the Course Details
     */
    public static final int INDEX_FROM_LANGUAGE = 0;
    /**
     * Index 1 is the to-language name; every row shown holds "English" here, so this column never
     * tells two courses apart.
     */
    public static final int INDEX_TO_LANGUAGE = 1;
    /**
     * Index 2 is the from-language id as a boxed Integer, e.g. 43 for Arabic.
     * getFromLanguageForLanguageId matches on this column and casts it with (Integer).
     */
    public static final int INDEX_FROM_ID = 2;
    /**
     * Index 3 is the to-language id; every row holds 5, the same value as LANG_ID_ENGLISH.
     */
    public static final int INDEX_TO_ID = 3;
    /**
     * Index 4 is the course id, e.g. 44 for Arabic. English, Hindi and b2b all hold 19 here.
     */
    public static final int INDEX_COURSE_ID = 4;
    /**
     * Index 5 is the course title string resource id, e.g. R.string.course_arabic_english.
     */
    public static final int INDEX_COURSE_RES_ID = 5;
    /**
     * Index 6 is the unlocked lesson count as a literal, 25 in every row, independent of the
     * UNLOCKED_LESSON_COUNT constants.
     */
    public static final int INDEX_UNLOCKED_LESSON_COUNT = 6;
    /**
     * Index 7 is the locale string, e.g. "ar". Some are language-region tags such as "bn-BD" and
     * "pa-PK", and "en" is shared by English, Interview and b2b.
     */
    public static final int INDEX_LOCALE = 7;
    /**
     * Index 8 holds the same course title resource as index 5 in every row.
     */
    public static final int INDEX_COURSE_STRING_RESOURCE = 8;
    /**
     * Index 9 is the language name string resource id, e.g. R.string.language_arabic.
     */
    public static final int INDEX_LANGUAGE_RES_ID = 9;
    /**
     * Index 10 is the row's int[][] of downloadable ranges, read with the DOWNLOADABLE_INDEX
     * constants below. Most rows also have a flag drawable id at index 11, which has no named
     * constant; Interview and b2b stop at index 10, so reading index 11 on them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_DOWNLOADABLE_RANGE = 10;


    /*
     * Downloadable Range Idx
     */
    public static final int DOWNLOADABLE_INDEX_RANGE_ID = 0;
    /**
     * Start of the range, inclusive by the numbers: range 1 starts at 26, one past the 25 held at
     * INDEX_UNLOCKED_LESSON_COUNT, and range 2 starts at 51, one past range 1's end.
     */
    public static final int DOWNLOADABLE_INDEX_RANGE_START = 1;
    /**
     * End of the range: range 1 ends at 50, and range n for n of 2 or more ends at 50n, e.g. range
     * 7 runs 301 to 350 and range 16 ends at 800.
     */
    public static final int DOWNLOADABLE_INDEX_RANGE_END = 2;
    
    
    /*
     * Flag resource Id
     */
    public static final int FLAG_GERMAN = R.drawable.flag_germany;
    

    /**
     * b2b shares language id 6 with Hindi. Since COURSE_B2B is not in COURSES,
     * getFromLanguageForLanguageId(6) always resolves to COURSE_HINDI and returns "Hindi".
     */
    public static final int LANG_ID_B2B = 6;
    /**
     * b2b uses "en", not Hindi's "hi", even though it borrows Hindi's ids and strings;
     * COURSE_B2B[7] is "en" as well.
     */
    public static final String LOCALE_B2B = "en";
    /**
     * English's language id 5 is also the to-language id stored at index 3 of every row, so it
     * appears in all of them.
     */
    public static final int LANG_ID_ENGLISH = 5;
    /**
     * "en" is shared by the English, Interview and b2b rows, so a locale lookup alone cannot pick
     * one of these three courses.
     */
    public static final String LOCALE_ENGLISH = "en";
    /**
     * Hindi's language id 6 is shared with LANG_ID_B2B above.
     */
    public static final int LANG_ID_HINDI = 6;
    public static final String LOCALE_HINDI = "hi";
    /**
     * Plain "pa" here; the Shahmukhi course uses the language-region tag "pa-PK", so an exact
     * string comparison keeps the two apart.
     */
    public static final int LANG_ID_PUNJABI = 2;
    public static final String LOCALE_PUNJABI = "pa";
    /**
     * Tamil has the lowest language id, 1.
     */
    public static final int LANG_ID_TAMIL = 1;
    public static final String LOCALE_TAMIL = "ta";
    /**
     * Telugu's language id 24; its course id 25 is one higher.
     */
    public static final int LANG_ID_TELUGU = 24;
    public static final String LOCALE_TELUGU = "te";
    public static final int LANG_ID_GUJARATI = 13;
    public static final String LOCALE_GUJARATI = "gu";
    public static final int LANG_ID_MARATHI = 21;
    public static final String LOCALE_MARATHI = "mr";
    /**
     * Bengali uses the bare "bn"; Bangladeshi uses "bn-BD", so a comparison that keeps only the
     * part before '-' would not tell them apart.
     */
    public static final int LANG_ID_BENGALI = 11;
    public static final String LOCALE_BENGALI = "bn";
    public static final int LANG_ID_ASSAMESE = 39;
    public static final String LOCALE_ASSAMESE = "as";
    public static final int LANG_ID_KANNADA = 35;
    public static final String LOCALE_KANNADA = "kn";
    /**
     * Malayalam's language id 12 sits next to Gujarati's 13 and Bengali's 11, yet their course ids
     * are 32, 22 and 23.
     */
    public static final int LANG_ID_MALAYALAM = 12;
    public static final String LOCALE_MALAYALAM = "ml";
    public static final int LANG_ID_SPANISH = 3;
    public static final String LOCALE_SPANISH = "es";
    /**
     * Bangladeshi's language id 30; COURSE_BANGLADESHI[2] is the same 30.
     */
    public static final int LANG_ID_BANGLADESHI = 30;
    /**
     * A language-region tag with a hyphen, not an underscore, so code that builds a Locale from
     * this string must split it itself or parse it as a language tag.
     */
    public static final String LOCALE_BANGLADESHI = "bn-BD";
    public static final int LANG_ID_NEPALESE = 42;
    public static final String LOCALE_NEPALESE = "ne";
    public static final int LANG_ID_ARABIC = 43;
    public static final String LOCALE_ARABIC = "ar";
    public static final int LANG_ID_URDU = 28;
    public static final String LOCALE_URDU = "ur";
    /**
     * Shahmukhi's language id 37 is defined, but its row is null, so no lookup over the rows finds
     * it.
     */
    public static final int LANG_ID_SHAHMUKHI = 37;
    /**
     * Another hyphenated language-region tag, like "bn-BD" above.
     */
    public static final String LOCALE_SHAHMUKHI = "pa-PK";
    public static final int LANG_ID_ORIYA = 33;
    public static final String LOCALE_ORIYA = "or";
    /**
     * Interview has language id 46 and course id 45 and, like English, uses locale "en".
     */
    public static final int LANG_ID_INTERVIEW = 46;
    public static final String LOCALE_INTERVIEW = "en";

    /**
     * More display names of the same kind as those at the top; they sit among the id constants but
     * are used the same way, matching index 0 of COURSE_TAMIL, COURSE_TELUGU, COURSE_TURKISH and
     * COURSE_THAI.
     */
    public static final String LANGUAGE_TAMIL = "Tamil";
    public static final String LANGUAGE_TELUGU = "Telugu";
    public static final String LANGUAGE_TURKISH = "Turkish";
    public static final String LANGUAGE_THAI = "Thai";
    /**
     * Korean's language id 7; COURSE_KOREAN holds 7 at index 2 and the far larger 89 as its course
     * id.
     */
    public static final int LANG_ID_KOREAN = 7;
    public static final String LOCALE_KOREAN = "ko";
    /**
     * Japanese's language id 8, one above Korean's 7.
     */
    public static final int LANG_ID_JAPANESE = 8;
    public static final String LOCALE_JAPANESE = "ja";
    public static final int LANG_ID_PORTUGUESE = 53;
    public static final String LOCALE_PORTUGUESE = "pt";
    /**
     * French's language id 73; getFromLanguageForLanguageId cannot return "French" for it because
     * COURSE_FRENCH is not in COURSES.
     */
    public static final int LANG_ID_FRENCH = 73;
    public static final String LOCALE_FRENCH = "fr";
    public static final int LANG_ID_GERMAN = 71;
    public static final String LOCALE_GERMAN = "de";
    /**
     * Polish has the highest language id, 91; as with French, its row is absent from COURSES.
     */
    public static final int LANG_ID_POLISH = 91;
    public static final String LOCALE_POLISH = "pl";
    public static final int LANG_ID_RUSSIAN = 85;
    public static final String LOCALE_RUSSIAN = "ru";
    public static final int LANG_ID_CHINESE = 49;
    public static final String LOCALE_CHINESE = "zh";
    public static final int LANG_ID_INDONESIAN = 63;
    /**
     * "in" is the older ISO 639 code for Indonesian; COURSE_INDONESIAN[7] uses it too, so an exact
     * comparison against "id" does not match.
     */
    public static final String LOCALE_INDONESIAN = "in";
    public static final int LANG_ID_MALAY = 61;
    public static final String LOCALE_MALAY = "ms";
    public static final int LANG_ID_HEBREW = 87;
    /**
     * "iw" is the older ISO 639 code for Hebrew, kept in COURSE_HEBREW[7] as well; "he" does not
     * match it by exact comparison.
     */
    public static final String LOCALE_HEBREW = "iw";
    public static final int LANG_ID_TURKISH = 66;
    public static final String LOCALE_TURKISH = "tr";
    /**
     * Display name for Urdu, matching COURSE_URDU[0].
     */
    public static final String LANGUAGE_URDU = "Urdu";

    /**
     * Free lesson counts per course, all 25. Rows repeat the literal 25 at
     * INDEX_UNLOCKED_LESSON_COUNT instead of reading these fields, so changing one constant leaves
     * the row's value, and the 26 at which each first downloadable range starts, as they were.
     */
    public static final int UNLOCKED_LESSON_COUNT_SHAHMUKHI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ENGLISH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ARABIC_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ASSAMESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_BANGLADESHI_ENGLISH = 25;
    /**
     * b2b has its own count constant even though its other ids are Hindi's; COURSE_B2B[6] is also
     * the literal 25.
     */
    public static final int UNLOCKED_LESSON_COUNT_B2B_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_BENGALI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_CHINESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_FRENCH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_GERMAN_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_GUJARATI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_HINDI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_HEBREW_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_INDONESIAN_ENGLISH = 25;
    /**
     * Interview's count is 25 like the rest, though its downloadable ranges stop at 600 instead of
     * 800.
     */
    public static final int UNLOCKED_LESSON_COUNT_INTERVIEW_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_JAPANESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_KANNADA_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_KOREAN_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_MALAY_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_MALAYALAM_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_MARATHI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_NEPALESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ORIYA_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_POLISH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_PORTUGUESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_PUNJABI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_RUSSIAN_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_SPANISH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_TAMIL_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_TELUGU_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_THAI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_TURKISH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_URDU_ENGLISH = 25;



	/**
	 * Sixteen {range id, first item, last item} triples. Range 1 covers 26 to 50 (25 items); each
	 * later range n covers 50(n-1)+1 to 50n, 50 items, e.g. range 3 is 101 to 150, ending at 800.
	 * It must stay above COURSE_ENGLISH: a static initializer that names a field declared later by
	 * its simple name does not compile.
	 */
	public static final int[][] DOWNLOADABLE_RANGES_ENGLISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * The English-to-English row: from and to names are both "English", both ids are 5, course id
	 * 19 (shared with Hindi and b2b), locale "en", and the English flag at index 11, so this row
	 * is twelve elements long.
	 */
	public static final Object[] COURSE_ENGLISH = {"English", "English", 5, 5, 19, R.string.course_english_english, 25, 
		"en",
		R.string.course_english_english, R.string.language_english, DOWNLOADABLE_RANGES_ENGLISH, R.drawable.flag_english};

	/**
	 * Same values as the English ranges but a separate array object. The Arabic row holds a
	 * reference to this very array, so writing into COURSE_ARABIC[10] changes this field, but
	 * never another course's ranges.
	 */
	public static final int[][] DOWNLOADABLE_RANGES_ARABIC = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Reference layout for all rows: "Arabic", "English", language id 43, to-language id 5, course
	 * id 44, title resource, 25 lessons, locale "ar", the title resource again, the language-name
	 * resource, the ranges and flag_uae. The literals duplicate LANG_ID_ARABIC,
	 * COURSE_ID_ARABIC_ENGLISH and LOCALE_ARABIC rather than using them.
	 */
	public static final Object[] COURSE_ARABIC = {"Arabic", "English", 43, 5, 44, R.string.course_arabic_english, 25, "ar",
		R.string.course_arabic_english, R.string.language_arabic, DOWNLOADABLE_RANGES_ARABIC, R.drawable.flag_uae};

	public static final int[][] DOWNLOADABLE_RANGES_ASSAMESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Assamese uses flag_india, shared by the Bengali, Gujarati, Hindi, Kannada, Malayalam,
	 * Marathi, Oriya, Punjabi, Tamil and Telugu rows, so index 11 does not identify a course.
	 */
	public static final Object[] COURSE_ASSAMESE = {"Assamese", "English", 39, 5, 40,R.string.course_assamese_english, 25, "as",
		R.string.course_assamese_english, R.string.language_assamese, DOWNLOADABLE_RANGES_ASSAMESE, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_BANGLADESHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Bangladeshi: language id 30, course id 31, locale "bn-BD" and its own flag_bangladesh, while
	 * Bengali uses flag_india.
	 */
	public static final Object[] COURSE_BANGLADESHI = {"Bangladeshi", "English", 30, 5, 31, R.string.course_bangladeshi_english, 25, "bn-BD",
		R.string.course_bangladeshi_english, R.string.language_bangladeshi, DOWNLOADABLE_RANGES_BANGLADESHI, R.drawable.flag_bangladesh};

	public static final int[][] DOWNLOADABLE_RANGES_BENGALI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Bengali: language id 11, course id 23, locale "bn".
	 */
	public static final Object[] COURSE_BENGALI = {"Bengali", "English", 11, 5, 23, R.string.course_bengali_english, 25, "bn",
		R.string.course_bengali_english, R.string.language_bengali, DOWNLOADABLE_RANGES_BENGALI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_CHINESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Chinese: language id 49, course id 50, locale "zh", flag_china.
	 */
	public static final Object[] COURSE_CHINESE = {"Chinese", "English", 49, 5, 50, R.string.course_chinese_english, 25, "zh",
		R.string.course_chinese_english, R.string.language_chinese, DOWNLOADABLE_RANGES_CHINESE, R.drawable.flag_china};

	public static final int[][] DOWNLOADABLE_RANGES_GUJARATI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Gujarati: language id 13, course id 22, locale "gu".
	 */
	public static final Object[] COURSE_GUJARATI = {"Gujarati", "English", 13, 5, 22, R.string.course_gujarati_english, 25, "gu",
		R.string.course_gujarati_english, R.string.language_gujarati, DOWNLOADABLE_RANGES_GUJARATI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_HINDI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Hindi: language id 6 and course id 19, both shared with other rows (6 with b2b, 19 with
	 * English and b2b). getFromLanguageForLanguageId resolves 6 to this row because it is the only
	 * one in COURSES with that id.
	 */
	public static final Object[] COURSE_HINDI = {"Hindi", "English", 6, 5, 19, R.string.course_hindi_english, 25, "hi",
		R.string.course_hindi_english, R.string.language_hindi, DOWNLOADABLE_RANGES_HINDI, R.drawable.flag_india};
	
	public static final int[][] DOWNLOADABLE_RANGES_INDONESIAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Indonesian: language id 63, course id 64, locale "in".
	 */
	public static final Object[] COURSE_INDONESIAN = {"Indonesian", "English", 63, 5, 64, R.string.course_indonesian_english, 25, "in",
		R.string.course_indonesian_english, R.string.language_indonesian, DOWNLOADABLE_RANGES_INDONESIAN, R.drawable.flag_indonesia};

	public static final int[][] DOWNLOADABLE_RANGES_KANNADA = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Kannada: language id 35, course id 36, locale "kn".
	 */
	public static final Object[] COURSE_KANNADA = {"Kannada", "English", 35, 5, 36, R.string.course_kannada_english, 25, "kn",
		R.string.course_kannada_english, R.string.language_kannada, DOWNLOADABLE_RANGES_KANNADA, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_MALAY = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Malay: language id 61, course id 62, locale "ms", flag_malaysia.
	 */
	public static final Object[] COURSE_MALAY = {"Malay", "English", 61, 5, 62, R.string.course_malay_english, 25, "ms",
		R.string.course_malay_english, R.string.language_malay, DOWNLOADABLE_RANGES_MALAY, R.drawable.flag_malaysia};

	public static final int[][] DOWNLOADABLE_RANGES_MALAYALAM = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Malayalam: language id 12 with course id 32, locale "ml".
	 */
	public static final Object[] COURSE_MALAYALAM = {"Malayalam", "English", 12, 5, 32, R.string.course_malayalam_english, 25, "ml",
		R.string.course_malayalam_english, R.string.language_malayalam, DOWNLOADABLE_RANGES_MALAYALAM, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_MARATHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Marathi: language id 21 with course id 20, locale "mr".
	 */
	public static final Object[] COURSE_MARATHI = {"Marathi", "English", 21, 5, 20, R.string.course_marathi_english, 25, "mr",
		R.string.course_marathi_english, R.string.language_marathi, DOWNLOADABLE_RANGES_MARATHI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_NEPALESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Nepalese: language id 42 with course id 41, locale "ne", flag_nepal.
	 */
	public static final Object[] COURSE_NEPALESE = {"Nepalese", "English", 42, 5, 41, R.string.course_nepalese_english, 25, "ne",
		 R.string.course_nepalese_english, R.string.language_nepalese, DOWNLOADABLE_RANGES_NEPALESE, R.drawable.flag_nepal};

	public static final int[][] DOWNLOADABLE_RANGES_ORIYA = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Oriya: language id 33, course id 34, locale "or".
	 */
	public static final Object[] COURSE_ORIYA = {"Oriya", "English", 33, 5, 34, R.string.course_oriya_english, 25, "or",
		R.string.course_oriya_english, R.string.language_oriya, DOWNLOADABLE_RANGES_ORIYA, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_PORTUGUESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Portuguese: language id 53, course id 54, locale "pt", flag_portugal.
	 */
	public static final Object[] COURSE_PORTUGUESE = {"Portuguese", "English", 53, 5, 54, R.string.course_portuguese_english, 25, "pt",
		R.string.course_portuguese_english, R.string.language_portuguese, DOWNLOADABLE_RANGES_PORTUGUESE, R.drawable.flag_portugal};

	public static final int[][] DOWNLOADABLE_RANGES_PUNJABI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Punjabi: language id 2, course id 26, locale "pa".
	 */
	public static final Object[] COURSE_PUNJABI = {"Punjabi", "English", 2, 5, 26, R.string.course_punjabi_english, 25, "pa",
		R.string.course_punjabi_english, R.string.language_punjabi, DOWNLOADABLE_RANGES_PUNJABI, R.drawable.flag_india};


	public static final int[][] DOWNLOADABLE_RANGES_SHAHMUKHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };

	/**
	 * Null, so reading any column of it throws NullPointerException. None of COURSES, COUNTRIES or
	 * COUNTRIES_TRANSLATION includes it, and getCourseOrder drops null entries from the lists it
	 * returns.
	 */
	public static final Object[] COURSE_SHAHMUKHI = null;

	public static final int[][] DOWNLOADABLE_RANGES_SPANISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Spanish: language id 3, course id 56, locale "es", flag_spain.
	 */
	public static final Object[] COURSE_SPANISH = {"Spanish", "English", 3, 5, 56, R.string.course_spanish_english, 25, "es",
		R.string.course_spanish_english, R.string.language_spanish, DOWNLOADABLE_RANGES_SPANISH, R.drawable.flag_spain};

	public static final int[][] DOWNLOADABLE_RANGES_TAMIL = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Tamil: language id 1, course id 27, locale "ta".
	 */
	public static final Object[] COURSE_TAMIL = {"Tamil", "English", 1, 5, 27, R.string.course_tamil_english, 25, "ta",
		R.string.course_tamil_english, R.string.language_tamil, DOWNLOADABLE_RANGES_TAMIL, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_TELUGU = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Telugu: language id 24, course id 25, locale "te".
	 */
	public static final Object[] COURSE_TELUGU = {"Telugu", "English", 24, 5, 25, R.string.course_telugu_english, 25, "te",
		R.string.course_telugu_english, R.string.language_telugu, DOWNLOADABLE_RANGES_TELUGU, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_THAI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Thai: language id 9 as a literal with no LANG_ID constant behind it, course id 68, locale
	 * "th". getFromLanguageForLanguageId(9) returns "Thai".
	 */
	public static final Object[] COURSE_THAI = {"Thai", "English", 9, 5, 68, R.string.course_thai_english, 25, "th",
		R.string.course_thai_english, R.string.language_thai, DOWNLOADABLE_RANGES_THAI, R.drawable.flag_thailand};

	public static final int[][] DOWNLOADABLE_RANGES_TURKISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Turkish: language id 66, course id 67, locale "tr". getCourseOrder lists it first only for
	 * Turkey.
	 */
	public static final Object[] COURSE_TURKISH = {"Turkish", "English", 66, 5, 67, R.string.course_turkish_english, 25, "tr",
		R.string.course_turkish_english, R.string.language_turkish, DOWNLOADABLE_RANGES_TURKISH, R.drawable.flag_turkey};

	public static final int[][] DOWNLOADABLE_RANGES_URDU = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Urdu: language id 28, course id 29, locale "ur", flag_urdu.
	 */
	public static final Object[] COURSE_URDU = {"Urdu", "English", 28, 5, 29, R.string.course_urdu_english, 25, "ur",
		R.string.course_urdu_english, R.string.language_urdu, DOWNLOADABLE_RANGES_URDU, R.drawable.flag_urdu};

	/**
	 * Twelve triples instead of sixteen: same pattern as the others (26 to 50, then 50 per range)
	 * but the last range, 12, ends at 600, so code that assumes 16 ranges or an end of 800 must
	 * check this array's length.
	 */
	public static final int[][] DOWNLOADABLE_RANGES_INTERVIEW = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600} };
	/**
	 * Interview: language id 46, course id 45, locale "en". With no flag it is only eleven
	 * elements long, ending at the ranges at index 10.
	 */
	public static final Object[] COURSE_INTERVIEW = {"Interview", "English", 46, 5, 45, R.string.course_interview_english, 25, "en",
		R.string.course_interview_english, R.string.language_interview, DOWNLOADABLE_RANGES_INTERVIEW};
	
	/**
	 * Nine string resource ids, positions 0 to 8; the trailing comma after the last element is
	 * allowed in a Java array initializer and adds no element. Indexing at 9 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] QUIZ_DESC_RES = {
		R.string.test_out_quiz_description_one, R.string.test_out_quiz_description_two,
		R.string.test_out_quiz_description_three, R.string.test_out_quiz_description_four,
		R.string.test_out_quiz_description_five, R.string.test_out_quiz_description_six,
		R.string.test_out_quiz_description_seven, R.string.test_out_quiz_description_eight,
		R.string.test_out_quiz_description_nine,};
	
	// b2b course, using the Hindi strings
	public static final int[][] DOWNLOADABLE_RANGES_B2B = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * The b2b row: index 0 is "b2b" and the locale is "en", but language id 6, course id 19 and
	 * all string resources are Hindi's. It has no flag, so it is eleven elements long.
	 */
	public static final Object[] COURSE_B2B = {"b2b", "English", 6, 5, 19, R.string.course_hindi_english, 25, "en",
		R.string.course_hindi_english, R.string.language_hindi, DOWNLOADABLE_RANGES_B2B};
	
	//Japanese
	public static final int[][] DOWNLOADABLE_RANGES_JAPANESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Japanese: language id 8, course id 18, locale "ja", flag_japan.
	 */
	public static final Object[] COURSE_JAPANESE = {"Japanese", "English", 8, 5, 18, R.string.course_japanase_english, 25, "ja",
		R.string.course_japanase_english, R.string.language_japanese, DOWNLOADABLE_RANGES_JAPANESE, R.drawable.flag_japan};

	//Korean
	public static final int[][] DOWNLOADABLE_RANGES_KOREAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Korean: language id 7, course id 89, locale "ko", flag_korea.
	 */
	public static final Object[] COURSE_KOREAN = {"Korean", "English", 7, 5, 89, R.string.course_korean_english, 25, "ko",
		R.string.course_korean_english, R.string.language_korean, DOWNLOADABLE_RANGES_KOREAN, R.drawable.flag_korea};

	//Polish
	public static final int[][] DOWNLOADABLE_RANGES_POLISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Polish: language id 91, course id 90, locale "pl", flag_polish. It appears only in
	 * COUNTRIES_TRANSLATION.
	 */
	public static final Object[] COURSE_POLISH = {"Polish","English", 91, 5, 90, R.string.course_polish_english, 25, "pl",
		R.string.course_polish_english, R.string.language_polish, DOWNLOADABLE_RANGES_POLISH, R.drawable.flag_polish};
	
	//Russian
	public static final int[][] DOWNLOADABLE_RANGES_RUSSIAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Russian: language id 85, course id 86, locale "ru", flag_russia.
	 */
	public static final Object[] COURSE_RUSSIAN = {"Russian","English", 85, 5, 86, R.string.course_russian_english, 25, "ru",
		R.string.course_russian_english, R.string.language_russian, DOWNLOADABLE_RANGES_RUSSIAN, R.drawable.flag_russia};
	
	//German
	public static final int[][] DOWNLOADABLE_RANGES_GERMAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * German: thirteen elements, with R.drawable.flag_germany at both index 11 and index 12;
	 * FLAG_GERMAN holds the same resource. Code that reads index 11 gets the flag as for other
	 * rows, and no INDEX constant names index 12.
	 */
	public static final Object[] COURSE_GERMAN = {"German","English", 71, 5, 72, R.string.course_german_english, 25, "de",
		R.string.course_german_english, R.string.language_german, DOWNLOADABLE_RANGES_GERMAN, R.drawable.flag_germany, R.drawable.flag_germany};

	//Hebrew
	public static final int[][] DOWNLOADABLE_RANGES_HEBREW = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Hebrew: language id 87, course id 88, locale "iw", flag_israel.
	 */
	public static final Object[] COURSE_HEBREW = {"Hebrew","English", 87, 5, 88, R.string.course_hebrew_english, 25, "iw",
		R.string.course_hebrew_english, R.string.language_hebrew, DOWNLOADABLE_RANGES_HEBREW, R.drawable.flag_israel};

	//Sinhala
	public static final Object[][] COURSE_SINHALA = null;

	//French
	public static final int[][] DOWNLOADABLE_RANGES_FRENCH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * French: language id 73, course id 74, locale "fr", flag_france. It appears only in
	 * COUNTRIES_TRANSLATION, not in COURSES or COUNTRIES.
	 */
	public static final Object[] COURSE_FRENCH = {"French", "English", 73, 5, 74, R.string.course_french_english, 25, "fr",
		R.string.course_french_english, R.string.language_french, DOWNLOADABLE_RANGES_FRENCH, R.drawable.flag_france};

	/**
	 * Twenty-four rows, a subset of COURSES without Arabic, Chinese, Marathi or Nepalese. Declared
	 * after every row it names, as the forward-reference rule requires; the rows inside are the
	 * same array objects, not copies.
	 */
	public static final Object[][] COUNTRIES = {COURSE_ASSAMESE, COURSE_BENGALI, COURSE_BANGLADESHI, COURSE_ENGLISH, COURSE_GUJARATI, COURSE_HINDI, COURSE_INDONESIAN, COURSE_KANNADA, COURSE_MALAY, 
		COURSE_MALAYALAM, 
		COURSE_ORIYA, COURSE_PORTUGUESE, COURSE_PUNJABI, COURSE_SPANISH, COURSE_TAMIL, COURSE_TELUGU, COURSE_THAI, COURSE_TURKISH, COURSE_URDU, COURSE_JAPANESE, 
		COURSE_KOREAN, COURSE_RUSSIAN, COURSE_GERMAN, COURSE_HEBREW};

	/**
	 * Seventeen rows, including French and Polish, which COURSES lacks, and leaving out most of
	 * the rows listed only for India. Like COUNTRIES it holds references to the shared row arrays.
	 */
	public static final Object[][] COUNTRIES_TRANSLATION = {COURSE_ARABIC, COURSE_ASSAMESE, COURSE_ENGLISH, COURSE_FRENCH, COURSE_GUJARATI, COURSE_HINDI, COURSE_INDONESIAN, 
		COURSE_MARATHI, COURSE_POLISH, COURSE_PORTUGUESE, COURSE_SPANISH, COURSE_TELUGU, COURSE_THAI, COURSE_URDU, 
		COURSE_JAPANESE, COURSE_KOREAN, COURSE_RUSSIAN};

	/**
	 * Every entry here has a distinct value at index 2, so that value identifies a course within
	 * this list. Index 4 does not: English and Hindi both hold 19. French, Polish, Interview and
	 * b2b are absent.
	 * The full course table. Each row is an Object[] whose index 0 is read as the from-language
	 * String and whose index 2 is read as an Integer id. It is also appended whole as the last
	 * entry of every list returned by getCourseOrder.
	 */
	public static final Object[][] COURSES = {COURSE_ARABIC, COURSE_ASSAMESE, COURSE_BENGALI, COURSE_BANGLADESHI,
		COURSE_CHINESE, COURSE_ENGLISH, COURSE_GUJARATI, COURSE_HINDI,
		COURSE_INDONESIAN, COURSE_KANNADA, COURSE_MALAY, COURSE_MALAYALAM, COURSE_MARATHI,
		COURSE_NEPALESE, COURSE_ORIYA, COURSE_PORTUGUESE, COURSE_PUNJABI,
		COURSE_SPANISH, COURSE_TAMIL, COURSE_TELUGU, COURSE_THAI, COURSE_TURKISH, COURSE_URDU, COURSE_JAPANESE, 
		COURSE_KOREAN, COURSE_RUSSIAN, COURSE_GERMAN, COURSE_HEBREW
	};

    /**
     * Returns the rows to offer for the country of timeZone, most relevant first. The result is a
     * new array, but its elements are the shared static rows, so changing a returned row changes
     * the table for every caller. Its last element is the COURSES table itself, an Object[][]
     * stored as one element, so callers must treat that entry differently from a course row.
     */
    public static final Object[][] getCourseOrder(TimeZone timeZone) {
        // Starting from the empty string lets the chain run even when getCountry throws; an empty
        // name matches no branch, so the method falls through to the full-table default.
        String countryName = "";
        // Any Throwable from getCountry, Errors included, is swallowed here, leaving the empty
        // default in place.
        try {
            // The chain calls equalsIgnoreCase on this value, so it relies on getCountry returning
            // a non-null name; a null returned here is not caught by this try.
            countryName = CAUtility.getCountry(timeZone);
        } catch (Throwable e) {
        }

        // Null marks that no country branch matched; the check after the chain replaces it with
        // the full-table default.
        Object[][] courses = null;
        // Names are compared with equalsIgnoreCase, so "india" matches India, but spacing and
        // spelling must be exact: "India " matches nothing. Only the first matching branch runs,
        // so a name that appears in several branches takes the first one's list: "Spain" yields
        // the Spanish-led list, and "United States" the Hindi-led one. Branches mostly reuse four
        // row sequences, e.g. Germany gets Urdu, Bangladeshi, Hindi, Punjabi, Gujarati, Tamil,
        // Nepalese, with a local-language row placed first for some countries such as Brazil or
        // Turkey.
        if (countryName.equalsIgnoreCase("Andorra")) {
            // Andorra
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("United Arab Emirates")) {
            // United Arab Emirates
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Afghanistan")) {
            // Afghanistan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antigua and Barbuda")) {
            // Antigua and Barbuda
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Anguilla")) {
            // Anguilla
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Albania")) {
            // Albania
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Armenia")) {
            // Armenia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Angola")) {
            // Angola
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Antarctica")) {
            // Antarctica
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Argentina")) {
            // Argentina
            courses = new Object[][]{COURSE_SPANISH, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("American Samoa")) {
            // American Samoa
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Austria")) {
            // Austria
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Australia")) {
            // Australia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Aruba")) {
            // Aruba
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Aland Islands")) {
            // Aland Islands
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Azerbaijan")) {
            // Azerbaijan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bosnia and Herzegovina")) {
            // Bosnia and Herzegovina
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Barbados")) {
            // Barbados
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bangladesh")) {
            // Bangladesh
            courses = new Object[][]{COURSE_BANGLADESHI, COURSE_HINDI, COURSE_ASSAMESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Belgium")) {
            // Belgium
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Burkina Faso")) {
            // Burkina Faso
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Bulgaria")) {
            // Bulgaria
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Bahrain")) {
            // Bahrain
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Burundi")) {
            // Burundi
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Benin")) {
            // Benin
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Barth\u00c3\u00a9lemy")) {
            // Saint BarthÃ©lemy
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bermuda")) {
            // Bermuda
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Brunei")) {
            // Brunei
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bolivia")) {
            // Bolivia
            courses = new Object[][]{COURSE_SPANISH, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bonaire, Saint Eustatius and Saba")) {
            // Bonaire, Saint Eustatius and Saba
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Brazil")) {
            // Brazil
            courses = new Object[][]{COURSE_PORTUGUESE, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bahamas")) {
            // Bahamas
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Bhutan")) {
            // Bhutan
            courses = new Object[][]{COURSE_NEPALESE, COURSE_HINDI, COURSES};
        } else if (countryName.equalsIgnoreCase("Botswana")) {
            // Botswana
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Belarus")) {
            // Belarus
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Belize")) {
            // Belize
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Canada")) {
            // Canada
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cocos Islands")) {
            // Cocos Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Democratic Republic of the Congo")) {
            // Democratic Republic of the Congo
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Democratic Republic of the Congo")) {
            // Democratic Republic of the Congo
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Central African Republic")) {
            // Central African Republic
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Republic of the Congo")) {
            // Republic of the Congo
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Switzerland")) {
            // Switzerland
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Ivory Coast")) {
            // Ivory Coast
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Cook Islands")) {
            // Cook Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Chile")) {
            // Chile
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cameroon")) {
            // Cameroon
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("China")) {
            // China
            courses = new Object[][]{COURSE_CHINESE, COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Colombia")) {
            // Colombia
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Costa Rica")) {
            // Costa Rica
            courses = new Object[][]{COURSE_PORTUGUESE, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cuba")) {
            // Cuba
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cape Verde")) {
            // Cape Verde
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cura\u00c3\u00a7ao")) {
            // CuraÃ§ao
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Christmas Island")) {
            // Christmas Island
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cyprus")) {
            // Cyprus
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Czech Republic")) {
            // Czech Republic
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Germany")) {
            // Germany
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Germany")) {
            // Germany
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Djibouti")) {
            // Djibouti
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Denmark")) {
            // Denmark
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Dominica")) {
            // Dominica
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Dominican Republic")) {
            // Dominican Republic
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Algeria")) {
            // Algeria
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Ecuador")) {
            // Ecuador
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Ecuador")) {
            // Ecuador
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Estonia")) {
            // Estonia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Egypt")) {
            // Egypt
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Western Sahara")) {
            // Western Sahara
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Eritrea")) {
            // Eritrea
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Spain")) {
            // Spain
            courses = new Object[][]{COURSE_SPANISH, COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Spain")) {
            // Spain
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Spain")) {
            // Spain
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Ethiopia")) {
            // Ethiopia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Finland")) {
            // Finland
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Fiji")) {
            // Fiji
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Falkland Islands")) {
            // Falkland Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Micronesia")) {
            // Micronesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Micronesia")) {
            // Micronesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Micronesia")) {
            // Micronesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Faroe Islands")) {
            // Faroe Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("France")) {
            // France
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Gabon")) {
            // Gabon
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("United Kingdom")) {
            // United Kingdom
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Grenada")) {
            // Grenada
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Georgia")) {
            // Georgia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("French Guiana")) {
            // French Guiana
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Guernsey")) {
            // Guernsey
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Ghana")) {
            // Ghana
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Gibraltar")) {
            // Gibraltar
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Greenland")) {
            // Greenland
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Greenland")) {
            // Greenland
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Greenland")) {
            // Greenland
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Greenland")) {
            // Greenland
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Gambia")) {
            // Gambia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Guinea")) {
            // Guinea
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Guadeloupe")) {
            // Guadeloupe
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Equatorial Guinea")) {
            // Equatorial Guinea
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Greece")) {
            // Greece
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("South Georgia and the South Sandwich Islands")) {
            // South Georgia and the South Sandwich Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Guatemala")) {
            // Guatemala
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Guam")) {
            // Guam
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Guinea-Bissau")) {
            // Guinea-Bissau
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Guyana")) {
            // Guyana
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Hong Kong")) {
            // Hong Kong
            courses = new Object[][]{COURSE_CHINESE, COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Honduras")) {
            // Honduras
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Croatia")) {
            // Croatia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Haiti")) {
            // Haiti
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Hungary")) {
            // Hungary
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Indonesia")) {
            // Indonesia
            courses = new Object[][]{COURSE_INDONESIAN, COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Indonesia")) {
            // Indonesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Indonesia")) {
            // Indonesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Indonesia")) {
            // Indonesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Ireland")) {
            // Ireland
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Israel")) {
            // Israel
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Isle of Man")) {
            // Isle of Man
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("India")) {
            // India
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_TAMIL, COURSE_MARATHI, COURSE_MALAYALAM, COURSE_KANNADA, COURSE_BENGALI, COURSE_GUJARATI, COURSE_PUNJABI, COURSE_ORIYA, COURSE_ASSAMESE, COURSE_URDU, COURSES};
        } else if (countryName.equalsIgnoreCase("British Indian Ocean Territory")) {
            // British Indian Ocean Territory
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Iraq")) {
            // Iraq
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Iran")) {
            // Iran
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Iceland")) {
            // Iceland
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Italy")) {
            // Italy
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Jersey")) {
            // Jersey
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Jamaica")) {
            // Jamaica
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Jordan")) {
            // Jordan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Japan")) {
            // Japan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kenya")) {
            // Kenya
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Kyrgyzstan")) {
            // Kyrgyzstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cambodia")) {
            // Cambodia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kiribati")) {
            // Kiribati
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kiribati")) {
            // Kiribati
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kiribati")) {
            // Kiribati
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Comoros")) {
            // Comoros
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Kitts and Nevis")) {
            // Saint Kitts and Nevis
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("North Korea")) {
            // North Korea
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("South Korea")) {
            // South Korea
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kuwait")) {
            // Kuwait
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Cayman Islands")) {
            // Cayman Islands
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kazakhstan")) {
            // Kazakhstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kazakhstan")) {
            // Kazakhstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kazakhstan")) {
            // Kazakhstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kazakhstan")) {
            // Kazakhstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Kazakhstan")) {
            // Kazakhstan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Laos")) {
            // Laos
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Lebanon")) {
            // Lebanon
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Lucia")) {
            // Saint Lucia
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Liechtenstein")) {
            // Liechtenstein
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Sri Lanka")) {
            // Sri Lanka
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Liberia")) {
            // Liberia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Lesotho")) {
            // Lesotho
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Lithuania")) {
            // Lithuania
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Luxembourg")) {
            // Luxembourg
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Latvia")) {
            // Latvia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Libya")) {
            // Libya
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Morocco")) {
            // Morocco
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Monaco")) {
            // Monaco
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Moldova")) {
            // Moldova
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Montenegro")) {
            // Montenegro
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Martin")) {
            // Saint Martin
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Madagascar")) {
            // Madagascar
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Marshall Islands")) {
            // Marshall Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Marshall Islands")) {
            // Marshall Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Macedonia")) {
            // Macedonia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Mali")) {
            // Mali
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Myanmar")) {
            // Myanmar
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mongolia")) {
            // Mongolia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mongolia")) {
            // Mongolia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mongolia")) {
            // Mongolia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Macao")) {
            // Macao
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Northern Mariana Islands")) {
            // Northern Mariana Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Martinique")) {
            // Martinique
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mauritania")) {
            // Mauritania
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Montserrat")) {
            // Montserrat
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Malta")) {
            // Malta
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Mauritius")) {
            // Mauritius
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Maldives")) {
            // Maldives
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Malawi")) {
            // Malawi
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Mexico")) {
            // Mexico
            courses = new Object[][]{COURSE_SPANISH, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Malaysia")) {
            // Malaysia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mozambique")) {
            // Mozambique
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Namibia")) {
            // Namibia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("New Caledonia")) {
            // New Caledonia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Niger")) {
            // Niger
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Norfolk Island")) {
            // Norfolk Island
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Nigeria")) {
            // Nigeria
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Nicaragua")) {
            // Nicaragua
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Netherlands")) {
            // Netherlands
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Norway")) {
            // Norway
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Nepal")) {
            // Nepal
            courses = new Object[][]{COURSE_NEPALESE, COURSE_HINDI, COURSES};
        } else if (countryName.equalsIgnoreCase("Nauru")) {
            // Nauru
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Niue")) {
            // Niue
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("New Zealand")) {
            // New Zealand
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("New Zealand")) {
            // New Zealand
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Oman")) {
            // Oman
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Panama")) {
            // Panama
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Peru")) {
            // Peru
            courses = new Object[][]{COURSE_SPANISH, COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("French Polynesia")) {
            // French Polynesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("French Polynesia")) {
            // French Polynesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("French Polynesia")) {
            // French Polynesia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Papua New Guinea")) {
            // Papua New Guinea
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Papua New Guinea")) {
            // Papua New Guinea
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Philippines")) {
            // Philippines
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Pakistan")) {
            // Pakistan
            courses = new Object[][]{COURSE_URDU, COURSE_ARABIC, COURSE_HINDI, COURSE_PUNJABI, COURSES};
        } else if (countryName.equalsIgnoreCase("Poland")) {
            // Poland
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Pierre and Miquelon")) {
            // Saint Pierre and Miquelon
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Pitcairn")) {
            // Pitcairn
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Puerto Rico")) {
            // Puerto Rico
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Palestinian Territory")) {
            // Palestinian Territory
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Palestinian Territory")) {
            // Palestinian Territory
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Portugal")) {
            // Portugal
            courses = new Object[][]{COURSE_PORTUGUESE, COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Palau")) {
            // Palau
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Paraguay")) {
            // Paraguay
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Qatar")) {
            // Qatar
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Reunion")) {
            // Reunion
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Romania")) {
            // Romania
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Serbia")) {
            // Serbia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Russia")) {
            // Russia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Rwanda")) {
            // Rwanda
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Saudi Arabia")) {
            // Saudi Arabia
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Solomon Islands")) {
            // Solomon Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Seychelles")) {
            // Seychelles
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Sudan")) {
            // Sudan
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Sweden")) {
            // Sweden
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Singapore")) {
            // Singapore
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Helena")) {
            // Saint Helena
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Slovenia")) {
            // Slovenia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Svalbard and Jan Mayen")) {
            // Svalbard and Jan Mayen
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Slovakia")) {
            // Slovakia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Sierra Leone")) {
            // Sierra Leone
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("San Marino")) {
            // San Marino
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Senegal")) {
            // Senegal
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Somalia")) {
            // Somalia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Suriname")) {
            // Suriname
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("South Sudan")) {
            // South Sudan
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Sao Tome and Principe")) {
            // Sao Tome and Principe
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("El Salvador")) {
            // El Salvador
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Sint Maarten")) {
            // Sint Maarten
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Syria")) {
            // Syria
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Swaziland")) {
            // Swaziland
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Turks and Caicos Islands")) {
            // Turks and Caicos Islands
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Chad")) {
            // Chad
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("French Southern Territories")) {
            // French Southern Territories
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Togo")) {
            // Togo
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Thailand")) {
            // Thailand
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Tajikistan")) {
            // Tajikistan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Tokelau")) {
            // Tokelau
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("East Timor")) {
            // East Timor
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Turkmenistan")) {
            // Turkmenistan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Tunisia")) {
            // Tunisia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Tonga")) {
            // Tonga
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Turkey")) {
            // Turkey
            courses = new Object[][]{COURSE_TURKISH, COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Trinidad and Tobago")) {
            // Trinidad and Tobago
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Tuvalu")) {
            // Tuvalu
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Taiwan")) {
            // Taiwan
            courses = new Object[][]{COURSE_CHINESE, COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Tanzania")) {
            // Tanzania
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Ukraine")) {
            // Ukraine
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Ukraine")) {
            // Ukraine
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Ukraine")) {
            // Ukraine
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Uganda")) {
            // Uganda
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("United States Minor Outlying Islands")) {
            // United States Minor Outlying Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States Minor Outlying Islands")) {
            // United States Minor Outlying Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States Minor Outlying Islands")) {
            // United States Minor Outlying Islands
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("United States")) {
            // United States
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Uruguay")) {
            // Uruguay
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Uzbekistan")) {
            // Uzbekistan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Uzbekistan")) {
            // Uzbekistan
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Vatican")) {
            // Vatican
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_HINDI, COURSE_PUNJABI, COURSE_GUJARATI, COURSE_TAMIL, COURSE_NEPALESE, COURSES};
        } else if (countryName.equalsIgnoreCase("Saint Vincent and the Grenadines")) {
            // Saint Vincent and the Grenadines
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Venezuela")) {
            // Venezuela
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("British Virgin Islands")) {
            // British Virgin Islands
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("U.S. Virgin Islands")) {
            // U.S. Virgin Islands
            courses = new Object[][]{COURSE_HINDI, COURSE_TELUGU, COURSE_GUJARATI, COURSE_URDU, COURSE_BANGLADESHI, COURSE_PUNJABI, COURSE_NEPALESE, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Vietnam")) {
            // Vietnam
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Vanuatu")) {
            // Vanuatu
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Wallis and Futuna")) {
            // Wallis and Futuna
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Samoa")) {
            // Samoa
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Yemen")) {
            // Yemen
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("Mayotte")) {
            // Mayotte
            courses = new Object[][]{COURSE_ARABIC, COURSE_URDU, COURSE_MALAYALAM, COURSE_HINDI, COURSE_NEPALESE, COURSE_BANGLADESHI, COURSE_TAMIL, COURSES};
        } else if (countryName.equalsIgnoreCase("South Africa")) {
            // South Africa
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Zambia")) {
            // Zambia
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        } else if (countryName.equalsIgnoreCase("Zimbabwe")) {
            // Zimbabwe
            courses = new Object[][]{COURSE_URDU, COURSE_BANGLADESHI, COURSE_GUJARATI, COURSE_HINDI, COURSE_TELUGU, COURSE_MALAYALAM, COURSES};
        }
        // A country that matches no branch gets the full table alone.
        if (courses == null) {
            // Gives a one-element list whose only element is the COURSES table, so unmatched
            // countries still receive all twenty-eight rows, nested one level down.
            courses = new Object[][]{COURSES};
        }
        // Keep only the non-null course entries, in their original order
        Object[][] int_courses = null;
        // Copies the chosen list into a new array of exactly its non-null elements, preserving
        // order; e.g. the India list of twelve rows plus COURSES gives thirteen entries.
        for (int i = 0; i < courses.length; ++i) {
            // A null row such as COURSE_SHAHMUKHI would be skipped here instead of being passed to
            // the caller.
            if (courses[i] != null) {
                // The result array is created lazily on the first kept entry, so it stays null
                // only if every element was null.
                if (int_courses == null) {
                    // Starts with one slot; the next line's branch grows it one slot at a time.
                    int_courses = new Object[1][];
                } else {
                    // Arrays.copyOf returns a new array one longer, with the old entries copied
                    // and the new slot null, so each kept element costs a full copy; thirteen
                    // entries mean thirteen arrays built. That is cheap at these sizes.
                    int_courses = Arrays.copyOf(int_courses, int_courses.length + 1);
                }
                // Writes into the slot just added, the last index, which keeps the list's original
                // order.
                int_courses[int_courses.length - 1] = courses[i];
            }
        }
        // Every list built above, the default included, contains the non-null COURSES table, so
        // the loop keeps at least one element and this value is never null.
        return int_courses;
    }

    /**
     * Maps a from-language id (index 2 of a row) to that row's display name, scanning only
     * COURSES; e.g. 43 gives "Arabic", 9 gives "Thai", and 73 (French) gives the empty string
     * because COURSE_FRENCH is not in COURSES.
     */
    public static String getFromLanguageForLanguageId(int selected) {
        // Returned unchanged when no row matches, so callers get "" rather than null for unknown
        // ids such as 37 or 91.
        String fromLanguage = "";
        // Runs over all twenty-eight rows without stopping at a match, so if two rows ever shared
        // an index-2 id, the later one in COURSES would win.
        for (int i = 0; i < COURSES.length; ++i) {
            // The row initializers box each int literal into an Integer, so this cast succeeds for
            // every row in COURSES; a row holding some other type at index 2 would throw
            // ClassCastException here.
            if (((Integer) COURSES[i][2]).intValue() == selected) {
                // Index 0 is the display-name literal, e.g. COURSE_HINDI[0] is "Hindi", which is
                // what id 6 returns even though b2b shares that id.
                fromLanguage = (String) COURSES[i][0];
            }
        }
        // Either the name of the last matching row or the empty string from the start of the
        // method.
        return fromLanguage;
    }
}
