/*
 * Checks for an app update by asking the server for version data while a cancelable progress
 * dialog is shown. When offline it shows a styled toast and closes. Otherwise it registers an
 * OnAppUpdated receiver for the local "ACTION_SERVER_RESPONSE_AVAILABLE" broadcast and then calls
 * the server's "getVersionData" action, leaving the receiver to handle the reply.
 */
package com.SyleNex.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import unnamed.OnAppUpdated;

/**
 * Requests the app version data from the server.
 */
public class AppVersionDetailsActivity extends CAActivity
{
    /**
     * Cancelling this dialog finishes the activity, through the listener set in onCreate.
     */
    public ProgressDialog progressDialog;
    public LinearLayout versionDataLayout;

    @Override
    public void onAttachedToWindow() {
        // Send Analytics Screen name.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version_details);
        versionDataLayout = (LinearLayout)findViewById(R.id.lLayoutAppVersionData);
        progressDialog= ProgressDialog.show(this, "Loading...","Checking for update", true);
        progressDialog.setCancelable(true);// Canceling this dialog will exit the activity
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // The offline branch finishes right after showing the toast, so no receiver is registered
        // and no request is sent.
        if (!CAUtility.isConnectedToInternet(this)){
            Toast toast = Toast.makeText(this, R.string.email_login_message_error_4, Toast.LENGTH_LONG);
            CAUtility.setToastStyling(toast, this.getApplicationContext());
            // When Defaults returns a special typeface, it is applied to every TextView in the
            // toast's view.
            Typeface specialTypeface =Defaults.getSpecialLanguageTypeface(this);
            if(specialTypeface !=null){
                CAUtility.setFontToAllTextView(this,toast.getView(), specialTypeface);
            }
            toast.show();
            finish();
        }else{
            IntentFilter broadcastFilter = new IntentFilter("ACTION_SERVER_RESPONSE_AVAILABLE");
            // The receiver is registered before the request is made, so a reply broadcast cannot
            // arrive before anything is listening for it.
            LocalBroadcastManager.getInstance(this).registerReceiver(new OnAppUpdated(this, this), broadcastFilter);

            // Parameters sent with the request: app_version set to "true" and current_version set
            // to "1", both as strings.
            CAServerParameter parameter1 = new CAServerParameter("app_version", "true");
            CAServerParameter parameter2 = new CAServerParameter("current_version", "1");
            ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
            parameters.add(parameter1);
            parameters.add(parameter2);
            CAServerInterface.callPHPAction(AppVersionDetailsActivity.this, "getVersionData", parameters);
        }
    }
}
