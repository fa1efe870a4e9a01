/*
 * Asks the server for the newest published app version and shows either an update prompt or an
 * up-to-date message in a popup-style activity. onCreate shows a spinner, hides the result views
 * and starts updateThread with checkVersionTask. That task fetches the version off the main thread
 * and hands it back through runOnUiThread to showVersionStatus, which compares it with the
 * installed version name. On any failure the task shows a network error toast and closes the
 * screen. Leaving through back, the dismiss button or the outer area interrupts updateThread via
 * onBackPressed or finish.
 */
package com.SyleNex.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Locale;

import org.json.JSONObject;

public class UpdateApp extends CAActivity {
    public LinearLayout progressLayout;
    public TextView updateButton, currentVersion, availableVersion;
    /**
     * Holds the running check. The task sets it back to null when it ends, and finish and
     * onBackPressed interrupt it only while it is set.
     */
    public Thread updateThread;

    /**
     * Shared by the update button, the dismiss button and the container around the popup. Every
     * path closes the screen, and only the update button first opens the store listing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == updateButton)
            {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market URI first. If no activity can handle it, the
                    // same listing is opened as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finish();
                overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
            }
            else
            {
                finish();
                overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
            }
        }
    };

    @Override
    public void finish() {
        if(updateThread != null) {
            updateThread.interrupt();
        }
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        if(updateThread != null) {
            updateThread.interrupt();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        updateButton = (TextView) findViewById(R.id.update_button);
        currentVersion = (TextView) findViewById(R.id.current_version);
        availableVersion = (TextView) findViewById(R.id.available_version);
        // The spinner is started through post, so it runs from the view's message queue after
        // onCreate returns rather than during setup.
        findViewById(R.id.pullToRefreshInLoading).post(new Runnable() {
            @Override
            public void run() {
                ((SwipeRefreshLayout)findViewById(R.id.pullToRefreshInLoading)).setRefreshing(true);
            }
        });

        Defaults.getSpecialLanguageTypeface(this);

        // The result views stay hidden until showVersionStatus decides which of them to show.
        updateButton.setVisibility(View.GONE);
        findViewById(R.id.dismis_popup).setVisibility(View.GONE);
        findViewById(R.id.uptoDateText).setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // The check runs on its own thread because the server call blocks.
        updateThread = new Thread(checkVersionTask);
        updateThread.start();

        // Setting a null listener still makes the content clickable. Taps inside the popup are
        // therefore consumed instead of reaching the outer container, whose listener dismisses the
        // screen.
        findViewById(R.id.popup_content).setOnClickListener(null);
        findViewById(R.id.dismis_popup).setOnClickListener(clickListener);
        ((View)findViewById(R.id.popup_content).getParent().getParent()).setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
    }

    /**
     * Compares the server version with the installed one and shows either the update button or the up-to-date state.
     */
    public final void showVersionStatus(String serverVersion, String appVersion) {
        int compare = 0;
        String serverParts[] = serverVersion.split("\\.");
        String appParts[] = appVersion.split("\\.");
        // Compares numeric segments left to right and stops at the first difference. For example,
        // 1.10.2 against 1.9 gives compare = 1 at index 1, because the segments are compared as
        // integers and 10 > 9. A segment that is not a number makes parseInt throw; the caller's
        // catch swallows this, and progressLayout stays visible.
        for(int i = 0; (i < Math.min(serverParts.length, appParts.length) && compare == 0); i++) {
            if(Integer.parseInt(serverParts[i]) > Integer.parseInt(appParts[i])) {
                compare = 1;
            } else if(Integer.parseInt(serverParts[i]) < Integer.parseInt(appParts[i])) {
                compare = -1;
            }
        }
        // When the shared segments match, the longer string counts as newer: server 1.2.1 against
        // app 1.2 gives 1, while server 1.2 against app 1.2.0 gives -1.
        if(compare == 0) {
            if(serverParts.length > appParts.length){
                compare = 1;
            } else if (serverParts.length < appParts.length) {
                compare = -1;
            }
        }

        if(compare == 1) {
            updateButton.setVisibility(View.VISIBLE);
            findViewById(R.id.dismis_popup).setVisibility(View.GONE);
            findViewById(R.id.uptoDateText).setVisibility(View.GONE);
        }
        else {
            updateButton.setVisibility(View.GONE);
            findViewById(R.id.dismis_popup).setVisibility(View.VISIBLE);
            findViewById(R.id.uptoDateText).setVisibility(View.VISIBLE);
            // When the installed version is newer than the server's, it is also shown as the
            // available version, so both lines show the same value.
            if(compare == -1) {
                serverVersion = appVersion;
            }
        }

        String availableVersionText = String.format(Locale.US, getString(R.string.update_app_version), serverVersion);
        availableVersion.setText(availableVersionText);

        String currentVersionText = String.format(Locale.US, getString(R.string.update_app_version), appVersion);
        currentVersion.setText(currentVersionText);
    }

    public Runnable checkVersionTask = new Runnable() { // This is Runnable for updateThread.
        public void run() {
            try {
                // A blocking network call, which is why this runs on updateThread and not on the
                // main thread.
                String response = CAServerInterface.callPHPActionSync(UpdateApp.this, "getLatestAppVersionForNewAppVersion", null);
                JSONObject responseObject = new JSONObject(response);
                // A missing version key throws here and is handled the same way as a network
                // failure.
                final String version = responseObject.getString("version");
                final String currentVersion = CAUtility.getAppVersionName(UpdateApp.this);
                runOnUiThread(new Runnable() { // used to run something on the UI Thread
                    public void run() {
                        try {
                            UpdateApp.this.showVersionStatus(version, currentVersion);
                            progressLayout.setVisibility(View.GONE);
                        } catch (Throwable e1) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e1);
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                runOnUiThread(new Runnable() { // used to run something on the UI Thread
                    public void run() {
                        try {
                            final Toast toast = Toast.makeText(UpdateApp.this, R.string.network_error_1, Toast.LENGTH_SHORT);
                            CAUtility.setToastStyling(toast, getApplicationContext());
                            Typeface typeface = Defaults.getSpecialLanguageTypeface(UpdateApp.this);
                            if(typeface != null) {
                                CAUtility.setFontToAllTextView(UpdateApp.this, toast.getView(), typeface);
                            }
                            toast.show();
                            // Closes the screen after the error, so this screen offers no retry.
                            finish();
                            overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
                        } catch (Throwable e1) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e1);
                            }
                        }
                    }
                });
            }
            updateThread = null;
        }
    };
}
