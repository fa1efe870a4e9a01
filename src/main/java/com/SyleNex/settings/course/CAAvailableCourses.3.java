package com.SyleNex.settings.course;
import com.helloenglish.kids.R;

/**
 * Information about the available courses
 */
public final class CAAvailableCourses {

	/**
	 * Each row is {n, first, last}, with both bounds inclusive. Row 1 covers 26 to 50, which is 25
	 * items. Every later row covers 50 items, e.g. 51 to 100, and row 16 ends at 800. No row
	 * covers 1 to 25. Every course has its own copy of this table, so a write into one array
	 * leaves the other courses unchanged. The field is public and the array stays mutable, so such
	 * a write is seen by every reader of that course.
	 */
	public static final int[][] DOWNLOADABLE_RANGES_ENGLISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * Layout shared by every course array. Index 0 is the name, 1 is "English", 2 and 4 are ints,
	 * and 3 is always 5. Indexes 5 and 8 hold the same course string. Index 6 is always 25, one
	 * below where the ranges table starts. Index 7 is the locale code, 9 the language string, 10
	 * the ranges table and 11 the flag drawable. Readers go by position, so inserting an element
	 * shifts every later index for all courses.
	 */
	public static final Object[] COURSE_ENGLISH = {"English", "English", 5, 5, 19, R.string.course_english_english, 25, 
		"en",
		R.string.course_english_english, R.string.language_english, DOWNLOADABLE_RANGES_ENGLISH, R.drawable.flag_english};

	public static final int[][] DOWNLOADABLE_RANGES_ARABIC = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_ARABIC = {"Arabic", "English", 43, 5, 44, R.string.course_arabic_english, 25, "ar",
		R.string.course_arabic_english, R.string.language_arabic, DOWNLOADABLE_RANGES_ARABIC, R.drawable.flag_uae};

	public static final int[][] DOWNLOADABLE_RANGES_ASSAMESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_ASSAMESE = {"Assamese", "English", 39, 5, 40,R.string.course_assamese_english, 25, "as",
		R.string.course_assamese_english, R.string.language_assamese, DOWNLOADABLE_RANGES_ASSAMESE, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_BANGLADESHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * "bn-BD" is the only locale code here with a region part. A match on the bare language "bn"
	 * finds COURSE_BENGALI, not this entry.
	 */
	public static final Object[] COURSE_BANGLADESHI = {"Bangladeshi", "English", 30, 5, 31, R.string.course_bangladeshi_english, 25, "bn-BD",
		R.string.course_bangladeshi_english, R.string.language_bangladeshi, DOWNLOADABLE_RANGES_BANGLADESHI, R.drawable.flag_bangladesh};

	public static final int[][] DOWNLOADABLE_RANGES_BENGALI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_BENGALI = {"Bengali", "English", 11, 5, 23, R.string.course_bengali_english, 25, "bn",
		R.string.course_bengali_english, R.string.language_bengali, DOWNLOADABLE_RANGES_BENGALI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_CHINESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_CHINESE = {"Chinese", "English", 49, 5, 50, R.string.course_chinese_english, 25, "zh",
		R.string.course_chinese_english, R.string.language_chinese, DOWNLOADABLE_RANGES_CHINESE, R.drawable.flag_china};

	public static final int[][] DOWNLOADABLE_RANGES_GUJARATI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_GUJARATI = {"Gujarati", "English", 13, 5, 22, R.string.course_gujarati_english, 25, "gu",
		R.string.course_gujarati_english, R.string.language_gujarati, DOWNLOADABLE_RANGES_GUJARATI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_HINDI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * COURSE_B2B repeats this entry's numbers at indexes 2 to 6 and its string resources. A lookup
	 * by any of those values alone cannot tell the two apart.
	 */
	public static final Object[] COURSE_HINDI = {"Hindi", "English", 6, 5, 19, R.string.course_hindi_english, 25, "hi",
		R.string.course_hindi_english, R.string.language_hindi, DOWNLOADABLE_RANGES_HINDI, R.drawable.flag_india};
	
	public static final int[][] DOWNLOADABLE_RANGES_INDONESIAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * "in" is the older ISO 639 code that java.util.Locale has long reported for Indonesian. A
	 * comparison against a "id" tag will not match this entry.
	 */
	public static final Object[] COURSE_INDONESIAN = {"Indonesian", "English", 63, 5, 64, R.string.course_indonesian_english, 25, "in",
		R.string.course_indonesian_english, R.string.language_indonesian, DOWNLOADABLE_RANGES_INDONESIAN, R.drawable.flag_indonesia};

	public static final int[][] DOWNLOADABLE_RANGES_KANNADA = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_KANNADA = {"Kannada", "English", 35, 5, 36, R.string.course_kannada_english, 25, "kn",
		R.string.course_kannada_english, R.string.language_kannada, DOWNLOADABLE_RANGES_KANNADA, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_MALAY = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_MALAY = {"Malay", "English", 61, 5, 62, R.string.course_malay_english, 25, "ms",
		R.string.course_malay_english, R.string.language_malay, DOWNLOADABLE_RANGES_MALAY, R.drawable.flag_malaysia};

	public static final int[][] DOWNLOADABLE_RANGES_MALAYALAM = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_MALAYALAM = {"Malayalam", "English", 12, 5, 32, R.string.course_malayalam_english, 25, "ml",
		R.string.course_malayalam_english, R.string.language_malayalam, DOWNLOADABLE_RANGES_MALAYALAM, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_MARATHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_MARATHI = {"Marathi", "English", 21, 5, 20, R.string.course_marathi_english, 25, "mr",
		R.string.course_marathi_english, R.string.language_marathi, DOWNLOADABLE_RANGES_MARATHI, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_NEPALESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_NEPALESE = {"Nepalese", "English", 42, 5, 41, R.string.course_nepalese_english, 25, "ne",
		 R.string.course_nepalese_english, R.string.language_nepalese, DOWNLOADABLE_RANGES_NEPALESE, R.drawable.flag_nepal};

	public static final int[][] DOWNLOADABLE_RANGES_ORIYA = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_ORIYA = {"Oriya", "English", 33, 5, 34, R.string.course_oriya_english, 25, "or",
		R.string.course_oriya_english, R.string.language_oriya, DOWNLOADABLE_RANGES_ORIYA, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_PORTUGUESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_PORTUGUESE = {"Portuguese", "English", 53, 5, 54, R.string.course_portuguese_english, 25, "pt",
		R.string.course_portuguese_english, R.string.language_portuguese, DOWNLOADABLE_RANGES_PORTUGUESE, R.drawable.flag_portugal};

	public static final int[][] DOWNLOADABLE_RANGES_PUNJABI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_PUNJABI = {"Punjabi", "English", 2, 5, 26, R.string.course_punjabi_english, 25, "pa",
		R.string.course_punjabi_english, R.string.language_punjabi, DOWNLOADABLE_RANGES_PUNJABI, R.drawable.flag_india};


	public static final int[][] DOWNLOADABLE_RANGES_SHAHMUKHI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };

	/**
	 * Null, and listed in none of the arrays below, so loops over those arrays never meet it. Code
	 * that reads this field directly must check for null first.
	 */
	public static final Object[] COURSE_SHAHMUKHI = null;

	public static final int[][] DOWNLOADABLE_RANGES_SPANISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_SPANISH = {"Spanish", "English", 3, 5, 56, R.string.course_spanish_english, 25, "es",
		R.string.course_spanish_english, R.string.language_spanish, DOWNLOADABLE_RANGES_SPANISH, R.drawable.flag_spain};

	public static final int[][] DOWNLOADABLE_RANGES_TAMIL = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_TAMIL = {"Tamil", "English", 1, 5, 27, R.string.course_tamil_english, 25, "ta",
		R.string.course_tamil_english, R.string.language_tamil, DOWNLOADABLE_RANGES_TAMIL, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_TELUGU = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_TELUGU = {"Telugu", "English", 24, 5, 25, R.string.course_telugu_english, 25, "te",
		R.string.course_telugu_english, R.string.language_telugu, DOWNLOADABLE_RANGES_TELUGU, R.drawable.flag_india};

	public static final int[][] DOWNLOADABLE_RANGES_THAI = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_THAI = {"Thai", "English", 9, 5, 68, R.string.course_thai_english, 25, "th",
		R.string.course_thai_english, R.string.language_thai, DOWNLOADABLE_RANGES_THAI, R.drawable.flag_thailand};

	public static final int[][] DOWNLOADABLE_RANGES_TURKISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_TURKISH = {"Turkish", "English", 66, 5, 67, R.string.course_turkish_english, 25, "tr",
		R.string.course_turkish_english, R.string.language_turkish, DOWNLOADABLE_RANGES_TURKISH, R.drawable.flag_turkey};

	public static final int[][] DOWNLOADABLE_RANGES_URDU = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_URDU = {"Urdu", "English", 28, 5, 29, R.string.course_urdu_english, 25, "ur",
		R.string.course_urdu_english, R.string.language_urdu, DOWNLOADABLE_RANGES_URDU, R.drawable.flag_urdu};

	/**
	 * Only twelve rows, ending at 600 instead of 800 as in the other courses.
	 */
	public static final int[][] DOWNLOADABLE_RANGES_INTERVIEW = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600} };
	/**
	 * Eleven elements, so there is no flag at index 11. Code that reads the flag must check the
	 * length first or it throws ArrayIndexOutOfBoundsException. This entry is in none of the lists
	 * below.
	 */
	public static final Object[] COURSE_INTERVIEW = {"Interview", "English", 46, 5, 45, R.string.course_interview_english, 25, "en",
		R.string.course_interview_english, R.string.language_interview, DOWNLOADABLE_RANGES_INTERVIEW};
	
	/**
	 * Nine entries, indexed 0 to 8. An index of 9 or more throws ArrayIndexOutOfBoundsException.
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
	 * Same numbers and strings as COURSE_HINDI, but with locale "en". Like COURSE_INTERVIEW it has
	 * no flag at index 11. It is in none of the lists below, so only direct references reach it.
	 */
	public static final Object[] COURSE_B2B = {"b2b", "English", 6, 5, 19, R.string.course_hindi_english, 25, "en",
		R.string.course_hindi_english, R.string.language_hindi, DOWNLOADABLE_RANGES_B2B};
	
	//Japanese
	public static final int[][] DOWNLOADABLE_RANGES_JAPANESE = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_JAPANESE = {"Japanese", "English", 8, 5, 18, R.string.course_japanase_english, 25, "ja",
		R.string.course_japanase_english, R.string.language_japanese, DOWNLOADABLE_RANGES_JAPANESE, R.drawable.flag_japan};

	//Korean
	public static final int[][] DOWNLOADABLE_RANGES_KOREAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_KOREAN = {"Korean", "English", 7, 5, 89, R.string.course_korean_english, 25, "ko",
		R.string.course_korean_english, R.string.language_korean, DOWNLOADABLE_RANGES_KOREAN, R.drawable.flag_korea};

	//Polish
	public static final int[][] DOWNLOADABLE_RANGES_POLISH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_POLISH = {"Polish","English", 91, 5, 90, R.string.course_polish_english, 25, "pl",
		R.string.course_polish_english, R.string.language_polish, DOWNLOADABLE_RANGES_POLISH, R.drawable.flag_polish};
	
	//Russian
	public static final int[][] DOWNLOADABLE_RANGES_RUSSIAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_RUSSIAN = {"Russian","English", 85, 5, 86, R.string.course_russian_english, 25, "ru",
		R.string.course_russian_english, R.string.language_russian, DOWNLOADABLE_RANGES_RUSSIAN, R.drawable.flag_russia};
	
	//German
	public static final int[][] DOWNLOADABLE_RANGES_GERMAN = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_GERMAN = {"German","English", 71, 5, 72, R.string.course_german_english, 25, "de",
		R.string.course_german_english, R.string.language_german, DOWNLOADABLE_RANGES_GERMAN, R.drawable.flag_germany, R.drawable.flag_germany};

	//Hebrew
	public static final int[][] DOWNLOADABLE_RANGES_HEBREW = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	/**
	 * "iw" is the older ISO 639 code that java.util.Locale has long reported for Hebrew. A
	 * comparison against "he" will not match this entry.
	 */
	public static final Object[] COURSE_HEBREW = {"Hebrew","English", 87, 5, 88, R.string.course_hebrew_english, 25, "iw",
		R.string.course_hebrew_english, R.string.language_hebrew, DOWNLOADABLE_RANGES_HEBREW, R.drawable.flag_israel};

	//Sinhala
	public static final Object[][] COURSE_SINHALA = null;

	//French
	public static final int[][] DOWNLOADABLE_RANGES_FRENCH = {{1, 26, 50}, {2, 51, 100}, {3, 101, 150}, {4, 151, 200}, {5, 201, 250}, {6, 251, 300}, 
		{7, 301, 350}, {8, 351, 400}, {9, 401, 450}, {10, 451, 500}, {11, 501, 550}, {12, 551, 600}, {13, 601, 650}, {14, 651, 700}, {15, 701, 750}, {16, 751, 800} };
	public static final Object[] COURSE_FRENCH = {"French", "English", 73, 5, 74, R.string.course_french_english, 25, "fr",
		R.string.course_french_english, R.string.language_french, DOWNLOADABLE_RANGES_FRENCH, R.drawable.flag_france};

	/**
	 * This and the two lists below must stay after every COURSE_* field they name. Java rejects a
	 * forward reference by simple name in a static field initializer. Callers iterate these arrays
	 * in the order written. This list leaves out Arabic, Chinese, Marathi, Nepalese, French and
	 * Polish.
	 */
	public static final Object[][] COUNTRIES = {COURSE_ASSAMESE, COURSE_BENGALI, COURSE_BANGLADESHI, COURSE_ENGLISH, COURSE_GUJARATI, COURSE_HINDI, COURSE_INDONESIAN, COURSE_KANNADA, COURSE_MALAY, 
		COURSE_MALAYALAM, 
		COURSE_ORIYA, COURSE_PORTUGUESE, COURSE_PUNJABI, COURSE_SPANISH, COURSE_TAMIL, COURSE_TELUGU, COURSE_THAI, COURSE_TURKISH, COURSE_URDU, COURSE_JAPANESE, 
		COURSE_KOREAN, COURSE_RUSSIAN, COURSE_GERMAN, COURSE_HEBREW};

	/**
	 * Includes French and Polish, which COURSES does not hold. A course picked from here may not
	 * be found by a search of COURSES.
	 */
	public static final Object[][] COUNTRIES_TRANSLATION = {COURSE_ARABIC, COURSE_ASSAMESE, COURSE_ENGLISH, COURSE_FRENCH, COURSE_GUJARATI, COURSE_HINDI, COURSE_INDONESIAN, 
		COURSE_MARATHI, COURSE_POLISH, COURSE_PORTUGUESE, COURSE_SPANISH, COURSE_TELUGU, COURSE_THAI, COURSE_URDU, 
		COURSE_JAPANESE, COURSE_KOREAN, COURSE_RUSSIAN};

	/**
	 * Every entry here has a distinct value at index 2, so that value identifies a course within
	 * this list. Index 4 does not: English and Hindi both hold 19. French, Polish, Interview and
	 * b2b are absent.
	 */
	public static final Object[][] COURSES = {COURSE_ARABIC, COURSE_ASSAMESE, COURSE_BENGALI, COURSE_BANGLADESHI,
		COURSE_CHINESE, COURSE_ENGLISH, COURSE_GUJARATI, COURSE_HINDI,
		COURSE_INDONESIAN, COURSE_KANNADA, COURSE_MALAY, COURSE_MALAYALAM, COURSE_MARATHI,
		COURSE_NEPALESE, COURSE_ORIYA, COURSE_PORTUGUESE, COURSE_PUNJABI,
		COURSE_SPANISH, COURSE_TAMIL, COURSE_TELUGU, COURSE_THAI, COURSE_TURKISH, COURSE_URDU, COURSE_JAPANESE, 
		COURSE_KOREAN, COURSE_RUSSIAN, COURSE_GERMAN, COURSE_HEBREW
	};
}
