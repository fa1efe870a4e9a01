/*
 * Holds a lazily created FirebaseFirestore instance and the collection names used with it, shared
 * as static fields.
 */
package com.SyleNex.database;

import com.google.firebase.firestore.FirebaseFirestore;

public class Firestore {

    public static FirebaseFirestore firestore;

    public static String TBL_USERS = "Users";
    public static String TBL_COHORT_PARENT = "Cohort_Wise_Assessments_Parents";
    public static String TBL_COHORT_TEACHER = "Cohort_Wise_Assessments_Teachers";
    public static String TBL_ASSESSMENTS = "Assessments";
    public static String TBL_TEACHERS = "Teachers";
    public static String TBL_FEEDBACK = "Feedback";
    public static String TBL_KIDS_ASSESSMENTS = "TBL_KIDS_ASSESSMENTS";
    public static String TBL_KIDS_ACTIVITY_LOGS = "TBL_KIDS_ACTIVITY_LOGS";

    /**
     * Creates the instance on the first call and returns the cached one afterwards; code that
     * reads the public field directly sees null until this has run.
     */
    public static FirebaseFirestore getFirebaseFirestore() {
        if (firestore == null) {
            firestore = FirebaseFirestore.getInstance();
        }

        return firestore;
    }
}
