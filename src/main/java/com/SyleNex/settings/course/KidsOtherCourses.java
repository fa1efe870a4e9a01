package com.SyleNex.settings.course;

import com.SyleNex.helloenglish.Settings.SettingPane;

/**
 * Courses offered beside the graded kid levels of SettingPane.kidLevelArray. Bella &amp; Beans is
 * shown after the last grade: its entry holds the level name stored as the kid's level, the
 * title shown, and its 1-based position after the grades.
 */
public final class KidsOtherCourses {

    public static final Object[] COURSE_BELLA_BEANS = {"BellaBean", SettingPane.otherProducts[0], SettingPane.kidLevelArray.length + 1};

    /**
     * The level name at a 1-based level number: a grade, or Bella &amp; Beans after the last grade.
     * Numbers outside both give the first grade.
     */
    public static String getLevelByNumber(int levelNumber) {
        if (levelNumber >= 1 && levelNumber <= SettingPane.kidLevelArray.length) {
            return SettingPane.kidLevelArray[levelNumber - 1];
        }
        if (levelNumber == (Integer) COURSE_BELLA_BEANS[2]) {
            return String.valueOf(COURSE_BELLA_BEANS[0]);
        }
        return SettingPane.kidLevelArray[0];
    }

    /**
     * The title shown for a 1-based level number ("Level 3", "Bella &amp; Beans"); empty for an
     * unknown number.
     */
    public static String getTitleByLevelNumber(int levelNumber) {
        if (levelNumber >= 1 && levelNumber <= SettingPane.kidLevelNumberArray.length) {
            return SettingPane.kidLevelNumberArray[levelNumber - 1];
        }
        if (levelNumber == (Integer) COURSE_BELLA_BEANS[2]) {
            return String.valueOf(COURSE_BELLA_BEANS[1]);
        }
        return "";
    }

    /**
     * The short name of a level shown in the large type of the level-change warning: the grade's
     * number, or the course title for Bella &amp; Beans; the name itself when it is unknown.
     */
    public static String getWarningBoxNameByLevelNumber(String level) {
        for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
            if (SettingPane.kidLevelArray[i].equalsIgnoreCase(level)) {
                return String.valueOf(i + 1);
            }
        }
        if (String.valueOf(COURSE_BELLA_BEANS[0]).equalsIgnoreCase(level)) {
            return String.valueOf(COURSE_BELLA_BEANS[1]);
        }
        return level;
    }
}
