/*
 * Fetches the premium course list, turns each course into an AllCourses record, and keeps a
 * per-course details map in Preferences. onHandleWork first loads the saved PREMIUM_COURSE_DETAILS
 * map into courseDetails and records today's date. It then requests getInteractiveCoursesList and
 * hands each category array under success.data to parseCourses. parseCourses fills the shared
 * fields courses, productIds and courseDetails and also writes each record through AllCourses.add.
 * When at least one course was parsed, the product ids go to CAGoogleWalletPayment. Its price
 * callback clears AllCourses, adds every course again with store prices where found, and saves the
 * details map.
 */
package com.SyleNex.course.advanced.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.purchase.CAGoogleWalletPayment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumDataFetcher extends CAJobIntentService {

    /**
     * Rebuilt at the start of each onHandleWork and filled by parseCourses. The price callback
     * later reads courses and courseDetails from these same fields, not from copies.
     */
    public ArrayList<AllCourses> courses ;
    /**
     * Receives one payment package per parsed course, with duplicates kept. It grows in step with
     * courses, so both lists stay in the same order.
     */
    public ArrayList<String> productIds ;
    /**
     * Keyed by both the record id and the plan id of each course, so one entry object can be
     * reached under two keys. It is loaded from PREMIUM_COURSE_DETAILS and saved back there by the
     * price callback.
     */
    public JSONObject courseDetails ;

    public static void enqueueWork(Context context, Intent work) {
        try{
            // Uses the fixed job id 7000. A failure to enqueue is swallowed and printed only in
            // debug mode, so the caller never sees it.
            JobIntentService.enqueueWork(context, PremiumDataFetcher.class, 7000, work);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if(intent.hasExtra("shouldFetchIndex")) {
            intent.getStringExtra("shouldFetchIndex");
        }

        AllCourses.getEnrolledCoursesCount();

        courses =  new ArrayList<>();
        productIds =  new ArrayList<>();
        courseDetails = new JSONObject();

        try {
            // A stored map that is missing or not valid JSON leaves courseDetails empty. Entries
            // are then built only from this reply.
            String courses = Preferences.get(getApplicationContext(), "PREMIUM_COURSE_DETAILS", "");
            if(CAUtility.isValidString(courses)){
                courseDetails = new JSONObject(courses);
            }
        }catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        String result;
        ArrayList<CAServerParameter> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new CAServerParameter("kidsapp", "true"));
        nameValuePairs.add(new CAServerParameter("premium_course", "true"));
        nameValuePairs.add(new CAServerParameter("category", "teacher_course"));
        nameValuePairs.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));

        final Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currDate = dateFormat.format(calendar.getTime());
        Log.d("NewcallPremiumService","currDate :"+currDate);
        // The fetch date is saved before the request is sent, so it is recorded even when the
        // request fails or returns no success object.
        Preferences.put(getApplicationContext(), "PREMIUM_DATAFETCHER_FETCHEDDATE", currDate);

        try {
            // A reply that is not JSON throws here. Like any other failure in this block, it is
            // printed only in debug mode and ends the job.
            result = CAServerInterface.callPHPActionSync(getApplicationContext(), "getInteractiveCoursesList", nameValuePairs);
            JSONObject response = new JSONObject(result);

            // A reply without a success object ends the job. Nothing is written except the fetch
            // date.
            JSONObject success = response.optJSONObject("success");
            if (success == null) {
                return;
            }

            JSONObject data = success.optJSONObject("data");
            JSONObject tags = success.optJSONObject("tags");

            // data must be present, since keys() on a null result throws, the catch below handles
            // it, and nothing is parsed. Each key is a category name. Values that are not arrays
            // are skipped.
            Iterator<String> courseCategories = data.keys();
            while (courseCategories.hasNext()) {
                String key = courseCategories.next();
                JSONArray premiumCourse = data.optJSONArray(key);
                if (premiumCourse != null) {
                    parseCourses(premiumCourse, tags, key);
                }
            }

            System.out.println("devlog productIds:"+productIds.toString());
            // Prices are requested only when at least one course was parsed. Otherwise no records
            // were written and courseDetails is not saved in this run.
            if (courses.size() > 0) {
                new CAGoogleWalletPayment(getApplicationContext(), productIds, new CAGoogleWalletPayment.PaymentAttr() {
                    @Override
                    public void googleWalletPriceListener(HashMap<String, HashMap<String, String>> map) {

                        System.out.println("devlog map:" + map.size());

                        // An empty price map leaves the table as parseCourses filled it. A
                        // non-empty map clears the table and adds the same course objects again,
                        // now carrying prices where found.
                        if (map.size() > 0) {
                            AllCourses.clearAll();

                            for (AllCourses item : courses) {
                                // Prices are matched by payment package. A course whose package is
                                // not in the map is still added again, only without
                                // actualPriceDetails.
                                HashMap<String, String> attr = map.get(item.coursePaymentPackage);
                                if (attr != null) {
                                    // actualPriceDetails becomes a JSON string with price,
                                    // currencyISO, currency and packagePriceFull copied from the
                                    // map entry. In org.json, putting a null value drops that key.
                                    JSONObject actualPrice = new JSONObject();
                                    try {

                                        actualPrice.put("price", attr.get("price"));
                                        actualPrice.put("currencyISO", attr.get("currencyISO"));
                                        actualPrice.put("currency", attr.get("currency"));
                                        actualPrice.put("packagePriceFull", attr.get("packagePriceFull"));

                                        item.actualPriceDetails = actualPrice.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                AllCourses.add(item);
                            }
                        }
                        // courseDetails is saved whether or not any prices came back, but only
                        // once this callback runs.
                        try {
                            Preferences.put(getApplicationContext(), "PREMIUM_COURSE_DETAILS", courseDetails.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the whole category when tags has no object for its key, because each record stores
     * that object as tagInfo. If tags itself is null, this call throws and the caller's catch
     * stops the loop over categories.
     */
    public final void parseCourses(JSONArray premiumCourse, JSONObject tags, String key) {
        if(tags.optJSONObject(key) == null){
            return;
        }
        ArrayList<AllCourses> parsedCourses = new ArrayList<>();
        for (int i = 0; i < premiumCourse.length(); i++) {
            // Everything up to the inner try runs unguarded. A non-object entry throws out of this
            // method and stops all remaining categories. A non-numeric Min_App_Version skips only
            // this course.
            JSONObject course = premiumCourse.optJSONObject(i);
            String organizationID = course.optString("record_id");
            String courseID = course.optString("id");
            String coursePlanID = course.optString("courseId");
            String courseName = course.optString("title");
            String courseDescription = course.optString("description");
            String courseStartDate = course.optString("createdAt");
            int noOfUnits = course.optInt("COURSE_UNITS");
            int durationInHours = course.optInt("COURSE_HOURS");
            String courseDiscountPrice = course.optString("price");
            String courseActualPrice = course.optString("mrp");
            String courseCurrency = course.optString("currency");
            String courseInternationalDiscountPrice = course.optString("international_price");
            String courseInternationalActualPrice = course.optString("international_mrp");
            String courseInternationalCurrency = course.optString("international_currency");
            // Spaces in the image link are percent-encoded, so "a b.png" becomes "a%20b.png".
            // Other characters are left as they are.
            String courseImageLink = course.optString("image").replaceAll(" ", "%20");
            String coursePaymentPackage = course.optString("payment_package");

            // In debug mode, a course with no payment package gets a fixed package name, so the
            // price lookup and productIds still have an id for it.
            if (CAUtility.isDebugModeOn && !CAUtility.isValidString(coursePaymentPackage)) {
                coursePaymentPackage = "premium_course_001";
            }

            int courseStatus = course.optInt("paymentStatus");
            String fromLanguageId = course.optString("fromLanguageId");
            String fromLanguage = course.optString("fromLanguage");
            String fromLanguageLowerCase = null;
            if (fromLanguage != null) {
                fromLanguageLowerCase = fromLanguage.toLowerCase(Locale.US);
            } else {
                fromLanguageLowerCase = "";
            }
            String toLanguageId = course.optString("toLanguageId");
            String toLanguage = course.optString("toLanguage");
            String toLanguageLowerCase = null;
            if (toLanguage != null) {
                toLanguageLowerCase = toLanguage.toLowerCase(Locale.US);
            } else {
                toLanguageLowerCase = "";
            }
            int enrollmentCount = course.optInt("enrolledUsers");
            int isEnrolled = course.optInt("enrollmentStatus");
            // videoURL stays empty unless the key exists.
            String videoURL = "";
            if (course.has("videoLink")) {
                videoURL = course.optString("videoLink");
            }
            String immediate = course.optString("paymentFlag");
            String MQTestType = course.optString("test_type");
            String isSampleTest = course.optString("showSample");
            String longDescription = course.optString("long_description");
            String buyBtnCTA = course.optString("cta_text");
            String hyperLink = course.optString("link_text");
            String enforceCondition = course.optString("Enforce_condition");
            String minAppVersionString = course.optString("Min_App_Version");
            // An empty Min_App_Version gives 0. For example, "12" gives 12, while "1.2" fails
            // Integer.valueOf.
            int minAppVersion = 0;
            if (CAUtility.isValidString(minAppVersionString)) {
                try {
                    minAppVersion = Integer.valueOf(minAppVersionString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            JSONObject nonPurchasableDetails = course.optJSONObject("nonPurchasableDetails");
            String nonPurchasableDetailsStr = "";
            if (nonPurchasableDetails != null && nonPurchasableDetails.length() > 0) {
                nonPurchasableDetailsStr = nonPurchasableDetails.toString();
            }
            JSONObject instructorDetails = course.optJSONObject("instructorDetails");
            String instructorId = course.optString("instructorId");
            String instructorDetailsStr = "";
            if (instructorDetails != null && instructorDetails.length() > 0) {
                instructorDetailsStr = instructorDetails.toString();
            }
            // When absent, position defaults to 2, rating to "-1" and priority to "1".
            int position = 2;
            if(course.has("position")){
                position = course.optInt("position");
            }
            String rating = course.optString("rating", "-1");
            String priority = course.optString("priority","1");

            // The integer conversions come before any add. A failure there, such as an empty or
            // non-numeric record_id, drops only this course and leaves no trace of it in any list
            // or map.
            try {
                AllCourses premiumCourseItem = new AllCourses();
                premiumCourseItem.organisationId = Integer.valueOf(organizationID);
                // courseId keeps its default when the plan id is empty.
                if (!"".equals(coursePlanID) && !coursePlanID.isEmpty()) {
                    premiumCourseItem.courseId = Integer.valueOf(coursePlanID);
                }
                // courseName receives the server's id field, and courseTitle receives its title.
                premiumCourseItem.courseName = courseID;
                premiumCourseItem.courseTitle = courseName;
                premiumCourseItem.courseDescription = courseDescription;
                premiumCourseItem.courseDate = courseStartDate;
                premiumCourseItem.courseUnitCount = noOfUnits;
                premiumCourseItem.coursePrice = courseDiscountPrice;
                premiumCourseItem.courseMrp = courseActualPrice;
                premiumCourseItem.courseCurrency = courseCurrency;
                premiumCourseItem.hour = durationInHours;
                premiumCourseItem.isEnroll = isEnrolled;
                premiumCourseItem.paymentFlag = immediate;
                premiumCourseItem.courseInternationalPrice = courseInternationalDiscountPrice;
                premiumCourseItem.courseInternationalMrp = courseInternationalActualPrice;
                premiumCourseItem.courseInternationalCurrency = courseInternationalCurrency;
                premiumCourseItem.courseCategory = key;
                premiumCourseItem.coursePaymentPackage = coursePaymentPackage;
                premiumCourseItem.courseImageName = courseImageLink;
                premiumCourseItem.courseLanguage = "english";
                if (CAUtility.isValidString(fromLanguageId)) {
                    premiumCourseItem.courseFromLanguageId = Integer.valueOf(fromLanguageId);
                }
                premiumCourseItem.courseFromLanguage = fromLanguageLowerCase;

                if (CAUtility.isValidString(toLanguageId)) {
                    premiumCourseItem.courseToLanguageId = Integer.valueOf(toLanguageId);
                }
                premiumCourseItem.courseToLanguage = toLanguageLowerCase;
                premiumCourseItem.courseStatus = courseStatus;
                premiumCourseItem.content = longDescription;
                premiumCourseItem.hyperLink = hyperLink;
                premiumCourseItem.buyButtonText = buyBtnCTA;
                premiumCourseItem.enforceCondition = enforceCondition;
                premiumCourseItem.minAppVersion = minAppVersion;
                premiumCourseItem.videoLink = videoURL;
                premiumCourseItem.nonPurchasableDetails = nonPurchasableDetailsStr;
                premiumCourseItem.instructorDetails = instructorDetailsStr;
                premiumCourseItem.instructorId = instructorId;
                premiumCourseItem.rating = rating;
                premiumCourseItem.priority = priority;
                premiumCourseItem.type = MQTestType;
                premiumCourseItem.isSampleTest = isSampleTest;
                premiumCourseItem.position = position;
                premiumCourseItem.tagInfo = tags.optJSONObject(key).toString();
                premiumCourseItem.enrollCount = enrollmentCount;
                premiumCourseItem.level = course.optString("level", "");

                parsedCourses.add(premiumCourseItem);

                // The existing details entry is looked up first by plan id, then by record id, and
                // a new one is made only if neither matches. Extra fields stored by earlier runs
                // are kept.
                JSONObject courseV3Item = coursePlanID.isEmpty() ? null : courseDetails.optJSONObject(coursePlanID);
                if(courseV3Item == null){
                    courseV3Item = courseDetails.optJSONObject(organizationID);
                }

                if(courseV3Item == null){
                    courseV3Item = new JSONObject();
                }

                // productIds and courses are appended together, so index i in one matches index i
                // in the other.
                productIds.add(coursePaymentPackage);

                courses.add(premiumCourseItem);

                // Only these seven fields are overwritten on the entry. Other fields already in it
                // stay as they were.
                courseV3Item.put("isPurchased", courseStatus);
                courseV3Item.put("courseId", coursePlanID);
                courseV3Item.put("fromLanguageId", fromLanguageId);
                courseV3Item.put("fromLanguage", fromLanguageLowerCase);
                courseV3Item.put("toLanguageId", toLanguageId);
                courseV3Item.put("toLanguage", toLanguageLowerCase);
                courseV3Item.put("courseName", courseID);

                // The same entry object is stored under both ids, so a lookup by either finds it.
                // When two courses share an id, the later course takes that key.
                courseDetails.put(organizationID, courseV3Item);
                courseDetails.put(coursePlanID, courseV3Item);

                //add into the database
                AllCourses.add(premiumCourseItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
