package com.SyleNex.settings.course;
import com.helloenglish.kids.R;

/**
 * This Class contains various Static members related to the availability of Courses.
 */
public final class CAAvailableCourses {
    
    /**
     * These strings are the language values themselves, so spelling and case matter. The B2B value
     * is lowercase "b2b", while all the others are capitalised.
     */
    public static final String LANGUAGE_ENGLISH = "English";
    public static final String LANGUAGE_HINDI = "Hindi";
    public static final String LANGUAGE_B2B = "b2b";
    public static final String LANGUAGE_BENGALI = "Bengali";
    public static final String LANGUAGE_SHAHMUKHI = "Shahmukhi";
    public static final String LANGUAGE_SPANISH = "Spanish";
    public static final String LANGUAGE_GERMAN = "German";
    public static final String LANGUAGE_PUNJABI = "Punjabi";
    public static final String LANGUAGE_MARATHI = "Marathi";
    public static final String LANGUAGE_GUJARATI = "Gujarati";
    /**
     * Bangladeshi is a separate language value from Bengali, with its own course id (31 against
     * 23) and its own string resources.
     */
    public static final String LANGUAGE_BANGLADESHI = "Bangladeshi";
    public static final String LANGUAGE_FRENCH = "French";
    public static final String LANGUAGE_PORTUGUESE = "Portuguese";
    public static final String LANGUAGE_JAPANESE = "Japanese";
    public static final String LANGUAGE_ARABIC = "Arabic";
    public static final String LANGUAGE_INTERVIEW = "Interview";
    public static final String LANGUAGE_MALAYALAM = "Malayalam";
    public static final String LANGUAGE_NEPALESE = "Nepalese";
    public static final String LANGUAGE_ASSAMESE = "Assamese";
    public static final String LANGUAGE_KANNADA = "Kannada";
    public static final String LANGUAGE_CHINESE = "Chinese";
    public static final String LANGUAGE_RUSSIAN = "Russian";
    public static final String LANGUAGE_ORIYA = "Oriya";
    public static final String LANGUAGE_INDONESIAN = "Indonesian";
    public static final String LANGUAGE_HEBREW = "Hebrew";
    public static final String LANGUAGE_KOREAN = "Korean";
    public static final String LANGUAGE_POLISH = "Polish";
    public static final String LANGUAGE_MALAY = "Malay";

    
    /*
     * Id's of the Course
     */
    public static final int COURSE_ID_ENGLISH_ENGLISH = 19;
    /**
     * English, Hindi and B2B all share course id 19. Anything keyed by course id alone treats
     * these three as one course, and only the language value tells them apart.
     */
    public static final int COURSE_ID_HINDI_ENGLISH = 19;
    public static final int COURSE_ID_B2B_ENGLISH = 19;
    /**
     * Course ids are neither consecutive nor in list order; for example, Japanese is 18 and Polish
     * is 90. Treat them as fixed keys and never derive one from another or from a position in this
     * list.
     */
    public static final int COURSE_ID_BENGALI_ENGLISH = 23;
    public static final int COURSE_ID_SHAHMUKHI_ENGLISH = 38;
    public static final int COURSE_ID_SPANISH_ENGLISH = 56;
    public static final int COURSE_ID_PUNJABI_ENGLISH = 26;
    public static final int COURSE_ID_MARATHI_ENGLISH = 20;
    public static final int COURSE_ID_GUJARATI_ENGLISH = 22;
    public static final int COURSE_ID_BANGLADESHI_ENGLISH = 31;
    public static final int COURSE_ID_FRENCH_ENGLISH = 74;
    public static final int COURSE_ID_GERMAN_ENGLISH = 72;
    public static final int COURSE_ID_PORTUGUESE_ENGLISH = 54;
    public static final int COURSE_ID_JAPANESE_ENGLISH = 18;
    public static final int COURSE_ID_ARABIC_ENGLISH = 44;
    public static final int COURSE_ID_INTERVIEW_ENGLISH = 45;
    public static final int COURSE_ID_MALAYALAM_ENGLISH = 32;
    public static final int COURSE_ID_NEPALESE_ENGLISH = 41;
    public static final int COURSE_ID_ASSAMESE_ENGLISH = 40;
    public static final int COURSE_ID_KANNADA_ENGLISH = 36;
    public static final int COURSE_ID_TELUGU_ENGLISH = 25;
    public static final int COURSE_ID_URDU_ENGLISH = 29;
    public static final int COURSE_ID_CHINESE_ENGLISH = 50;
    public static final int COURSE_ID_RUSSIAN_ENGLISH = 86;
    public static final int COURSE_ID_TURKISH_ENGLISH = 67;
    public static final int COURSE_ID_ORIYA_ENGLISH = 34;
    public static final int COURSE_ID_TAMIL_ENGLISH = 27;
    public static final int COURSE_ID_THAI_ENGLISH = 68;
    public static final int COURSE_ID_INDONESIAN_ENGLISH = 64;
    public static final int COURSE_ID_HEBREW_ENGLISH = 88;
    public static final int COURSE_ID_KOREAN_ENGLISH = 89;
    public static final int COURSE_ID_POLISH_ENGLISH = 90;
    public static final int COURSE_ID_MALAY_ENGLISH = 62;


    /*
     * Id's of the Course String resource
     */
    public static final int COURSE_RES_ID_ENGLISH_ENGLISH = R.string.course_english_english;
    /**
     * Each course resource id here pairs with the course id of the same name above. Keep both
     * lists in step when adding or changing a course.
     */
    public static final int COURSE_RES_ID_HINDI_ENGLISH = R.string.course_hindi_english;
    /**
     * B2B reuses the Hindi course title resource, so editing course_hindi_english changes the
     * course name shown for both Hindi and B2B.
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
     * The resource name is spelled course_japanase_english and must match the string resource
     * exactly, or this line will not compile.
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
    public static final int LANGUAGE_RES_ID_HINDI = R.string.language_hindi;
    /**
     * B2B also points at the Hindi language name resource, so the two display the same language
     * name.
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
    public static final int INDEX_TO_LANGUAGE = 1;
    public static final int INDEX_FROM_ID = 2;
    public static final int INDEX_TO_ID = 3;
    public static final int INDEX_COURSE_ID = 4;
    public static final int INDEX_COURSE_RES_ID = 5;
    public static final int INDEX_UNLOCKED_LESSON_COUNT = 6;
    public static final int INDEX_LOCALE = 7;
    public static final int INDEX_COURSE_STRING_RESOURCE = 8;
    public static final int INDEX_LANGUAGE_RES_ID = 9;
    /**
     * Slot 10 holds the downloadable range data, which is read in turn with the
     * DOWNLOADABLE_INDEX_* positions below.
     */
    public static final int INDEX_DOWNLOADABLE_RANGE = 10;


    /*
     * Downloadable Range Idx
     */
    public static final int DOWNLOADABLE_INDEX_RANGE_ID = 0;
    /**
     * Within one range entry, slot 0 is the range id, slot 1 the start and slot 2 the end. Each
     * entry therefore needs three values, and the start is read before the end.
     */
    public static final int DOWNLOADABLE_INDEX_RANGE_START = 1;
    public static final int DOWNLOADABLE_INDEX_RANGE_END = 2;
    
    
    /*
     * Flag resource Id
     */
    public static final int FLAG_GERMAN = R.drawable.flag_germany;
    
}
