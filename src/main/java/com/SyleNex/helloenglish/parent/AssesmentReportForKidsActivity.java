/*
 * Shows a kid's progress report built from a JSON array passed in the launching intent under
 * "data", one row per array element. onCreate inflates a row for each element and adds it to
 * progressLayout. Topics flagged as non-assessments show only the topic name and a no-feedback
 * view. All other rows get the kid's percentage and a class-average percentage, computed from
 * counts. The header is named from the first element, and both back paths close the screen with
 * the same slide-out animation.
 */
package com.SyleNex.helloenglish.parent;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CommonHelpers;

public class AssesmentReportForKidsActivity extends CAActivity {

    public float density                                    = 0.0f;
    public LinearLayout progressLayout;

    public static int COMPARE_LEVEL                         = 525;
    public static int LOCK_ID                               = 530;

    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Calls finish and then sets the left-in/right-out transition, so the system back key looks
     * the same as tapping the back icon.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_report_for_kids);

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density  = getResources().getDisplayMetrics().density;

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Bundle kidData = getIntent().getExtras();
        // Without extras, no rows are added and the header keeps its layout text.
        if (null != kidData){
            String kidId = kidData.getString("kidId");
            String kidName = kidData.getString("kidName");
            if(kidData.containsKey("data")){
                try {
                    // A malformed string or a missing required key throws JSONException. The catch
                    // below then stops the loop, so rows added before the failing element stay on
                    // screen.
                    JSONArray arr = new JSONArray(kidData.getString("data"));
                    System.out.println("reportlog arr:" + arr.toString());
                    // Guards the header lookup on element 0 below, so an empty array leaves both
                    // the list and the header untouched.
                    if(arr.length() > 0){
                        for(int i=0; i < arr.length(); i++){
                            // attachToRoot is false, so the parent only supplies layout params and
                            // the row joins the list through the explicit addView below.
                            LinearLayout item = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_parent_assessment_progress_report, progressLayout, false);

                                // An element without "isAssessment" counts as an assessment, so it
                                // must carry "level" and "Topic".
                                if(arr.getJSONObject(i).has("isAssessment") && !(arr.getJSONObject(i).getBoolean("isAssessment"))){
                                    ((TextView) item.findViewById(R.id.kidName)).setText(arr.getJSONObject(i).getString("Topic"));
                                    item.findViewById(R.id.progressContainer).setVisibility(View.GONE);
                                    item.findViewById(R.id.noFeedback).setVisibility(View.VISIBLE);
                                }else{
                                    int level = arr.getJSONObject(i).getInt("level");
                                    float myaverage = 0;
                                    float classaverage = 0;

                                    // With no "myCount", both averages stay 0 and the row shows 0%
                                    // for the kid and the class.
                                    if(arr.getJSONObject(i).has("myCount")) {
                                        // Example: myCount 6 and maxValue 10 give 0.6, shown as
                                        // 60%.
                                        myaverage = arr.getJSONObject(i).getInt("myCount") * 1F / arr.getJSONObject(i).getInt("maxValue");
                                        // Divides the class total by the best possible class
                                        // total. Example: totalCount 45, maxValue 10 and kidsCount
                                        // 5 give 45 / 50 = 0.9, shown as 90%.
                                        classaverage = arr.getJSONObject(i).getInt("totalCount") * 1F / (arr.getJSONObject(i).getInt("maxValue")*arr.getJSONObject(i).getInt("kidsCount"));
                                    }
                                    System.out.println("reportlog myaverage:" + myaverage + "/classaverage=" + classaverage + "/arr.length()=" + arr.length() + "/level=" + level);

                                    ((TextView) item.findViewById(R.id.kidName)).setText(arr.getJSONObject(i).getString("Topic"));
                                    ((TextView) item.findViewById(R.id.yourProgressText)).setText((int) (myaverage * 100) + "%");

                                    final ProgressBar yourprogress = (ProgressBar) item.findViewById(R.id.yourProgress);
                                    // The cast truncates, so 0.678 gives progress 67, matching the
                                    // text label above.
                                    yourprogress.setProgress((int) (myaverage*100));

                                    ((TextView) item.findViewById(R.id.classProgressText)).setText((int) (classaverage * 100) + "%");

                                    final ProgressBar classaverageProgress = (ProgressBar) item.findViewById(R.id.classProgress1);
                                    classaverageProgress.setProgress((int) (classaverage * 100));
                                }

                                // Rows on this screen are not tappable detail links, so the arrow
                                // is hidden for both row kinds.
                                item.findViewById(R.id.arrow).setVisibility(View.GONE);

                            progressLayout.addView(item);
                            // Feedback is filled in for every row, including non-assessment
                            // topics.
                            if(arr.getJSONObject(i).has("feedback"))
                                ((TextView) item.findViewById(R.id.feedback)).setText("Feedback : "+arr.getJSONObject(i).getString("feedback"));
                            else
                            ((TextView) item.findViewById(R.id.feedback)).setText("No feedback");
                        }
                       ((TextView) findViewById(R.id.headerTitle)).setText(arr.getJSONObject(0).getString("name")+"'s Progress report");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
