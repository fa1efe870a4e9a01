package com.SyleNex.settings.course;

/**
 * Course table keyed by numeric language id and locale string. The int and String constants with
 * literal values are compile-time constants, so other classes copy their values in at compile
 * time; change one and recompile its users. The arrays are not copied this way.
 */
public final class CAAvailableCourses {

    /**
     * Same value as LANG_ID_HINDI. Both cannot be case labels in one switch, because Java rejects
     * duplicate labels, and a lookup by id alone cannot tell the two courses apart.
     */
    public static final int LANG_ID_B2B = 6;
    /**
     * "en" is shared by B2B, English and Interview, so the locale alone does not identify one of
     * these three courses.
     */
    public static final String LOCALE_B2B = "en";
    public static final int LANG_ID_ENGLISH = 5;
    public static final String LOCALE_ENGLISH = "en";
    /**
     * Shares id 6 with LANG_ID_B2B; read that constant's comment before relying on the id.
     */
    public static final int LANG_ID_HINDI = 6;
    public static final String LOCALE_HINDI = "hi";
    public static final int LANG_ID_PUNJABI = 2;
    public static final String LOCALE_PUNJABI = "pa";
    public static final int LANG_ID_TAMIL = 1;
    public static final String LOCALE_TAMIL = "ta";
    public static final int LANG_ID_TELUGU = 24;
    public static final String LOCALE_TELUGU = "te";
    public static final int LANG_ID_GUJARATI = 13;
    public static final String LOCALE_GUJARATI = "gu";
    public static final int LANG_ID_MARATHI = 21;
    public static final String LOCALE_MARATHI = "mr";
    public static final int LANG_ID_BENGALI = 11;
    public static final String LOCALE_BENGALI = "bn";
    public static final int LANG_ID_ASSAMESE = 39;
    public static final String LOCALE_ASSAMESE = "as";
    public static final int LANG_ID_KANNADA = 35;
    public static final String LOCALE_KANNADA = "kn";
    public static final int LANG_ID_MALAYALAM = 12;
    public static final String LOCALE_MALAYALAM = "ml";
    public static final int LANG_ID_SPANISH = 3;
    public static final String LOCALE_SPANISH = "es";
    public static final int LANG_ID_BANGLADESHI = 30;
    /**
     * Carries a region suffix. A check on the language part alone ("bn") would also match Bengali,
     * so compare the whole string.
     */
    public static final String LOCALE_BANGLADESHI = "bn-BD";
    public static final int LANG_ID_NEPALESE = 42;
    public static final String LOCALE_NEPALESE = "ne";
    public static final int LANG_ID_ARABIC = 43;
    public static final String LOCALE_ARABIC = "ar";
    public static final int LANG_ID_URDU = 28;
    public static final String LOCALE_URDU = "ur";
    public static final int LANG_ID_SHAHMUKHI = 37;
    /**
     * Same rule as Bangladeshi: "pa-PK" shares its language part with Punjabi "pa".
     */
    public static final String LOCALE_SHAHMUKHI = "pa-PK";
    public static final int LANG_ID_ORIYA = 33;
    public static final String LOCALE_ORIYA = "or";
    public static final int LANG_ID_INTERVIEW = 46;
    public static final String LOCALE_INTERVIEW = "en";

    /**
     * These are display names, not locales. They cannot stand in for the LOCALE_ constants in
     * lookups.
     */
    public static final String LANGUAGE_TAMIL = "Tamil";
    public static final String LANGUAGE_TELUGU = "Telugu";
    public static final String LANGUAGE_TURKISH = "Turkish";
    /**
     * Thai has a display name, an unlocked-lesson count and course arrays, but no LANG_ID_ or
     * LOCALE_ constant here.
     */
    public static final String LANGUAGE_THAI = "Thai";
    public static final int LANG_ID_KOREAN = 7;
    public static final String LOCALE_KOREAN = "ko";
    public static final int LANG_ID_JAPANESE = 8;
    public static final String LOCALE_JAPANESE = "ja";
    public static final int LANG_ID_PORTUGUESE = 53;
    public static final String LOCALE_PORTUGUESE = "pt";
    public static final int LANG_ID_FRENCH = 73;
    public static final String LOCALE_FRENCH = "fr";
    public static final int LANG_ID_GERMAN = 71;
    public static final String LOCALE_GERMAN = "de";
    public static final int LANG_ID_POLISH = 91;
    public static final String LOCALE_POLISH = "pl";
    public static final int LANG_ID_RUSSIAN = 85;
    public static final String LOCALE_RUSSIAN = "ru";
    public static final int LANG_ID_CHINESE = 49;
    public static final String LOCALE_CHINESE = "zh";
    public static final int LANG_ID_INDONESIAN = 63;
    /**
     * Uses the older ISO 639 code "in" rather than "id". A match against a locale code only works
     * if the other side uses the same form.
     */
    public static final String LOCALE_INDONESIAN = "in";
    public static final int LANG_ID_MALAY = 61;
    public static final String LOCALE_MALAY = "ms";
    public static final int LANG_ID_HEBREW = 87;
    /**
     * Older ISO 639 code "iw" rather than "he"; the same matching rule as Indonesian applies.
     */
    public static final String LOCALE_HEBREW = "iw";
    public static final int LANG_ID_TURKISH = 66;
    public static final String LOCALE_TURKISH = "tr";
    public static final String LANGUAGE_URDU = "Urdu";

    /**
     * Every course currently unlocks 25 lessons. Each course has its own constant, so a change to
     * one count leaves the others untouched.
     */
    public static final int UNLOCKED_LESSON_COUNT_SHAHMUKHI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ENGLISH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ARABIC_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_ASSAMESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_BANGLADESHI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_B2B_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_BENGALI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_CHINESE_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_FRENCH_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_GERMAN_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_GUJARATI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_HINDI_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_HEBREW_ENGLISH = 25;
    public static final int UNLOCKED_LESSON_COUNT_INDONESIAN_ENGLISH = 25;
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
     * Blank static finals must each be assigned exactly once during class initialization. Final
     * fixes only the array reference; the elements can still be changed by any caller.
     */
    public static final int[][] DOWNLOADABLE_RANGES_B2B;
    public static final Object[] COURSE_B2B;

    public static final int[][] DOWNLOADABLE_RANGES_ENGLISH;
    public static final Object[] COURSE_ENGLISH;

    public static final int[][] DOWNLOADABLE_RANGES_ARABIC;
    public static final Object[] COURSE_ARABIC;

    public static final int[][] DOWNLOADABLE_RANGES_SHAHMUKHI;
    public static final Object[] COURSE_SHAHMUKHI;

    public static final int[][] DOWNLOADABLE_RANGES_ASSAMESE;
    public static final Object[] COURSE_ASSAMESE;

    public static final int[][] DOWNLOADABLE_RANGES_BANGLADESHI;
    public static final Object[] COURSE_BANGLADESHI;

    public static final int[][] DOWNLOADABLE_RANGES_BENGALI;
    public static final Object[] COURSE_BENGALI;

    public static final int[][] DOWNLOADABLE_RANGES_CHINESE;
    public static final Object[] COURSE_CHINESE;

    public static final int[][] DOWNLOADABLE_RANGES_FRENCH;
    public static final Object[] COURSE_FRENCH;

    /**
     * Unlike the other courses, this is a two-dimensional Object array with no matching
     * DOWNLOADABLE_RANGES_ field. Code written for the one-dimensional COURSE_ arrays does not fit
     * it.
     */
    public static final Object[][] COURSE_SINHALA;

    public static final int[][] DOWNLOADABLE_RANGES_GERMAN;
    public static final Object[] COURSE_GERMAN;

    public static final int[][] DOWNLOADABLE_RANGES_HEBREW;
    public static final Object[] COURSE_HEBREW;

    public static final int[][] DOWNLOADABLE_RANGES_RUSSIAN;
    public static final Object[] COURSE_RUSSIAN;

    public static final int[][] DOWNLOADABLE_RANGES_POLISH;
    public static final Object[] COURSE_POLISH;

    public static final int[][] DOWNLOADABLE_RANGES_KOREAN;
    public static final Object[] COURSE_KOREAN;

    public static final int[][] DOWNLOADABLE_RANGES_JAPANESE;
    public static final Object[] COURSE_JAPANESE;

    public static final int[][] DOWNLOADABLE_RANGES_GUJARATI;
    public static final Object[] COURSE_GUJARATI;

    public static final int[][] DOWNLOADABLE_RANGES_HINDI;
    public static final Object[] COURSE_HINDI;

    public static final int[][] DOWNLOADABLE_RANGES_INDONESIAN;
    public static final Object[] COURSE_INDONESIAN;

    public static final int[][] DOWNLOADABLE_RANGES_KANNADA;
    public static final Object[] COURSE_KANNADA;

    public static final int[][] DOWNLOADABLE_RANGES_MALAY;
    public static final Object[] COURSE_MALAY;

    public static final int[][] DOWNLOADABLE_RANGES_MALAYALAM;
    public static final Object[] COURSE_MALAYALAM;

    public static final int[][] DOWNLOADABLE_RANGES_MARATHI;
    public static final Object[] COURSE_MARATHI;

    public static final int[][] DOWNLOADABLE_RANGES_NEPALESE;
    public static final Object[] COURSE_NEPALESE;

    public static final int[][] DOWNLOADABLE_RANGES_ORIYA;
    public static final Object[] COURSE_ORIYA;

    public static final int[][] DOWNLOADABLE_RANGES_PORTUGUESE;
    public static final Object[] COURSE_PORTUGUESE;

    public static final int[][] DOWNLOADABLE_RANGES_PUNJABI;
    public static final Object[] COURSE_PUNJABI;

    public static final int[][] DOWNLOADABLE_RANGES_SPANISH;
    public static final Object[] COURSE_SPANISH;

    public static final int[][] DOWNLOADABLE_RANGES_TAMIL;
    public static final Object[] COURSE_TAMIL;

    public static final int[][] DOWNLOADABLE_RANGES_TELUGU;
    public static final Object[] COURSE_TELUGU;

    public static final int[][] DOWNLOADABLE_RANGES_THAI;
    public static final Object[] COURSE_THAI;

    public static final int[][] DOWNLOADABLE_RANGES_TURKISH;
    public static final Object[] COURSE_TURKISH;

    public static final int[][] DOWNLOADABLE_RANGES_URDU;
    public static final Object[] COURSE_URDU;

    public static final int[][] DOWNLOADABLE_RANGES_INTERVIEW;
    public static final Object[] COURSE_INTERVIEW;

    /**
     * The C-style brackets declare the same type as int[].
     */
    public static final int QUIZ_DESC_RES[];

    public static final Object[][] COUNTRIES;
    public static final Object[][] COUNTRIES_TRANSLATION;

    public static final Object[][] COURSES;
}
