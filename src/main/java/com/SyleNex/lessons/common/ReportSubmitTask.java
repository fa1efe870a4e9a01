/*
 * Sends one lesson error report from a background thread. It settles the final error text, builds
 * request parameters from device details, lesson and slide numbers, the error, the user id and the
 * language pair, and calls the server synchronously. UI feedback goes back through runOnUiThread.
 * When the reply lacks a success status or anything throws, the same parameters are passed to
 * sendUnsyncedReport for later delivery.
 */
package com.SyleNex.lessons.common;

import android.os.Build;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.ShowErrorMessageRunnable;
import unnamed.ShowSubmittingRunnable;

public class ReportSubmitTask implements Runnable {
    public final ErrorOptionClickListener listener;

    public ReportSubmitTask(ErrorOptionClickListener errorOptionClickListener) {
        this.listener = errorOptionClickListener;
    }

    @Override
    public void run() {

        CAReportErrorPopup _reportPopup = ReportSubmitTask.this.listener.reportPopup;

        int lessonIndex = listener.lessonIndex;
        int slideIndex = listener.slideIndex;

        String _error = "";

        // Typed text overrides any picked row and is written back into the popup, so typing "typo"
        // makes selectedError "other: typo".
        if (!_reportPopup.errorInput.getText().toString().isEmpty()) {
            _reportPopup.selectedError = CommonHelpers.createStringBuilder("other: ").append(_reportPopup.errorInput.getText().toString()).toString();
        }

        // selectedError is null only when no row was ever picked and the field is empty. The
        // message is then shown through ShowErrorMessageRunnable and nothing is sent.
        if (_reportPopup.selectedError == null) {
            _error = "Please provide error detail.";
        }

        if (_error.isEmpty() && _reportPopup.selectedError != null) {
            Log.d("TEST", CommonHelpers.createStringBuilder("SLIDE").append(String.valueOf(slideIndex)).toString());


            // Get data
            ArrayList<CAServerParameter> nameValuePairs = new ArrayList<CAServerParameter>();
            nameValuePairs.add(new CAServerParameter("bug_reporting", "true"));
            Log.d("TEST", "2");

            // If building the device details throws, user_details is left out and the report is
            // still sent with the remaining parameters.
            JSONObject userDevice = new JSONObject();
            try {
                Log.d("TEST", "3");
                userDevice.put("manufacturer", Build.MANUFACTURER);
                userDevice.put("brand", Build.BRAND);
                userDevice.put("model", Build.MODEL);
                userDevice.put("android", Build.VERSION.SDK_INT);
                userDevice.put("version_code", CAUtility.getAppVersionCode(_reportPopup.activity));
                userDevice.put("version_name", CAUtility.getAppVersionName(_reportPopup.activity));

                nameValuePairs.add(new CAServerParameter("user_details", userDevice.toString()));
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            nameValuePairs.add(new CAServerParameter("lesson", String.valueOf(lessonIndex)));
            nameValuePairs.add(new CAServerParameter("slide", String.valueOf(slideIndex)));
            nameValuePairs.add(new CAServerParameter("error", _reportPopup.selectedError));
            // The email parameter carries the value of UserEarning.getUserId.
            nameValuePairs.add(new CAServerParameter("email", UserEarning.getUserId(_reportPopup.activity)));

            // Add the from language and to language ids
            Defaults defaults = Defaults.getInstance(_reportPopup.activity);
            nameValuePairs.add(new CAServerParameter("from", String.valueOf(defaults.fromLanguageId)));
            nameValuePairs.add(new CAServerParameter("to", String.valueOf(defaults.toLanguageId)));

            try {
                Log.d("TEST", "4");

                // Posted before the blocking call, so the popup can reflect the submission while
                // the request is in flight.
                _reportPopup.activity.runOnUiThread(new ShowSubmittingRunnable(_reportPopup));

                String result = CAServerInterface.callPHPActionSync(_reportPopup.activity, "reportLessonError", nameValuePairs);

                // Check status
                JSONObject jsonObject = new JSONObject(result);
                // Only a JSON reply whose status equals "success" counts as delivered; any other
                // status, or none, queues the request. A reply that is not JSON makes the
                // JSONObject constructor throw and is handled by the catch below.
                if (jsonObject != null && jsonObject.has("status") && (jsonObject.getString("status").equals("success"))) {
                    // All done
                } else {
                    _reportPopup.sendUnsyncedReport("https://app-server.example/english-app/home.php", "reportLessonError", nameValuePairs);
                }
            } catch (Throwable e) {
                _reportPopup.sendUnsyncedReport("https://app-server.example/english-app/home.php", "reportLessonError", nameValuePairs);
            }

        } else {
            // Update the UI
            String finalError = _error;

            _reportPopup.activity.runOnUiThread(new ShowErrorMessageRunnable(_reportPopup, finalError));
        }

    }
}
