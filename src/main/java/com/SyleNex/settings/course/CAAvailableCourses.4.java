package com.SyleNex.settings.course;

import com.SyleNex.common.CAUtility;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Holds the course descriptors and picks, from a time zone's country, which of them to offer
 * first. All members are static, so no instance is needed.
 */
public final class CAAvailableCourses {

    /**
     * Each COURSE_ constant is a blank static final. The language requires it to be assigned
     * exactly once while the class initializes, before any method here can read it. The final
     * modifier fixes only the reference: the array contents stay writable by any code that can
     * reach the field. A change there shows up in every list built afterwards.
     */
    public static final Object[] COURSE_ARABIC;
    public static final Object[] COURSE_ASSAMESE;
    public static final Object[] COURSE_BANGLADESHI;
    public static final Object[] COURSE_BENGALI;
    public static final Object[] COURSE_CHINESE;
    public static final Object[] COURSE_GUJARATI;
    public static final Object[] COURSE_HINDI;
    public static final Object[] COURSE_INDONESIAN;
    public static final Object[] COURSE_KANNADA;
    public static final Object[] COURSE_MALAYALAM;
    public static final Object[] COURSE_MARATHI;
    public static final Object[] COURSE_NEPALESE;
    public static final Object[] COURSE_ORIYA;
    public static final Object[] COURSE_PORTUGUESE;
    public static final Object[] COURSE_PUNJABI;
    public static final Object[] COURSE_SPANISH;
    public static final Object[] COURSE_TAMIL;
    public static final Object[] COURSE_TELUGU;
    public static final Object[] COURSE_TURKISH;
    public static final Object[] COURSE_URDU;
    /**
     * The full course table. Each row is an Object[] whose index 0 is read as the from-language
     * String and whose index 2 is read as an Integer id. It is also appended whole as the last
     * entry of every list returned by getCourseOrder.
     */
    public static final Object[][] COURSES;

    /**
     * Builds the course list to offer for the country tied to the given time zone. The result is
     * an array of arrays where every element except the last is one of the single COURSE_
     * constants. The last element is the whole COURSES table, stored as one entry, so callers must
     * treat the final slot differently from the leading ones. The order of the leading entries is
     * the display priority for that country.
     */
    public static final Object[][] getCourseOrder(TimeZone timeZone) {
        // Starts as an empty string so that a failed lookup leaves a name that matches no branch.
        // Without it, the comparisons would run against an unassigned variable.
        String countryName = "";
        // Any Throwable from the country lookup is swallowed, including Errors, so a failure here
        // never propagates to the caller. countryName then keeps its empty starting value.
        try {
            // The country name is compared case-insensitively below, so "india" and "INDIA" select
            // the same list as "India".
            countryName = CAUtility.getCountry(timeZone);
        } catch (Throwable e) {
        }

        // Stays null until a matching branch assigns a list. Every assigned list ends with
        // COURSES.
        Object[][] courses = null;
        // Each branch compares against one literal name; only the first branch whose name matches
        // ever runs, because this is a single else-if chain. A branch placed below an earlier one
        // with the same name never takes effect. Moving branches that share a name changes which
        // list a country gets. The lists differ in length: India gets twelve single courses plus
        // the table, while Nepal and Bhutan get two plus the table.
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
        // Keep only the non-null course entries, in their original order
        Object[][] int_courses = null;
        // Copies the non-null entries into a new array, keeping their order, so a null COURSE_
        // constant is dropped rather than passed on. For example {A, null, B, COURSES} becomes {A,
        // B, COURSES}, a length of 3 from an input of 4.
        for (int i = 0; i < courses.length; ++i) {
            if (courses[i] != null) {
                if (int_courses == null) {
                    // The first kept entry allocates a one-slot array; later ones grow it.
                    int_courses = new Object[1][];
                } else {
                    // Arrays.copyOf keeps every entry already copied and adds one null slot at the
                    // end, which the next line fills. Growing by one slot per hit copies the array
                    // once per kept entry. That cost stays small because no list here has more
                    // than thirteen entries.
                    int_courses = Arrays.copyOf(int_courses, int_courses.length + 1);
                }
                // Always writes into the last slot, which is the one just created. This keeps the
                // kept entries packed with no gaps.
                int_courses[int_courses.length - 1] = courses[i];
            }
        }
        // Holds only the kept entries. It is null only when every entry in the chosen list was
        // null, which cannot happen while COURSES itself is non-null.
        return int_courses;
    }

    /**
     * Looks up the from-language name for a language id by scanning every row of COURSES. Each row
     * must hold a String at index 0 and an Integer at index 2. Any other type there throws
     * ClassCastException, and a null at index 2 throws NullPointerException when unboxed. The loop
     * does not stop at the first match, so if several rows share the id, the last one wins. When
     * no row matches, the empty string is returned.
     */
    public static String getFromLanguageForLanguageId(int selected) {
        // Returned unchanged when no row carries the requested id.
        String fromLanguage = "";
        // Linear scan; the table is small and this runs once per lookup.
        for (int i = 0; i < COURSES.length; ++i) {
            // Compares the unboxed int value rather than Integer references. With references,
            // equal ids above the small boxed-value cache could compare as different.
            if (((Integer) COURSES[i][2]).intValue() == selected) {
                // Overwritten on every later match, which is why the last matching row decides the
                // result.
                fromLanguage = (String) COURSES[i][0];
            }
        }
        return fromLanguage;
    }
}
