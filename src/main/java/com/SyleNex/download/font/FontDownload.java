/*
 * Screen that downloads and installs the font archive for the current course. onCreate finds the
 * course row and derives fontKey, which keys the download in CADownloadService, and zipPath, the
 * local zip location. onStart starts and binds the service. On connection the screen shows either
 * a running download's progress or the download button, whose click queues the download. When the
 * screen stops, completion is handed to FontDownloadedReceiver; while it is visible,
 * onDownloadFinished unzips on a worker thread and then restarts the launcher.
 */
package com.SyleNex.download.font;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.download.CADownload;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.helloenglish.kids.LauncherActivity;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public class FontDownload extends CAActivity implements CADownloadService.DownloadStateListener {
    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Resources/";
    public static final String SAVE_PATH = "/Fonts/";

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; serviceBound tracks the
     * same window.
     */
    public CADownloadService downloadService;
    public boolean serviceBound;

    /**
     * Derived in onCreate from the matching course row; fontKey and zipPath stay null when no row
     * matches.
     */
    public String fontLanguageName;
    public String zipPath;
    public String fontKey;
    public int courseNameResId;
    public LinearLayout downloadLayout;
    public LinearLayout progressLayout;
    public Button downloadButton;
    public TextView titleText;
    public ProgressBar progressBar;
    public TextView progressText;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            CADownloadService.ServiceBinder binder = (CADownloadService.ServiceBinder) b;
            downloadService = binder.getService();
            serviceBound = true;
            // A download already running under fontKey is picked up again: its progress is shown
            // and its events come back to this screen.
            if (downloadService.isDowloading(fontKey)) {
                CADownload download = downloadService.getDownload(fontKey);
                Float progress = 0f;
                try {
                    // The percentage uses long integer arithmetic before the cast: 2500 of 10000
                    // bytes gives 250000 / 10000 = 25. A zero total size throws
                    // ArithmeticException, which is caught and leaves 0.
                    progress = (float) (download.getDownloadedSize() * 100L / download.getDownloadSize());
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
                showProgress(progress);
                download.setDownloadListener(FontDownload.this);
                // Clears the receiver intent set in onStop, so completion is handled by this
                // screen instead of FontDownloadedReceiver.
                download.setDownloadedBroadcastIntent(null);
            } else {
                showDownloadButton();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            downloadService = null;
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(FontDownload.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_font);

        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

        Defaults defaults = Defaults.getInstance(this);
        Object[][] courseDetails = CAAvailableCourses.COURSES;
        for (Object[] courseDetail : courseDetails) {
            // Each COURSES row holds the course id at index 4, the language name at 0 and the
            // course name string resource at 9. Language name Hindi gives font_hindi.zip, fontKey
            // BASE_PATH plus font_hindi.zip, and zipPath /Fonts/font_hindi.zip.
            int courseId = (int) courseDetail[4];
            if (courseId == defaults.courseId) {
                fontLanguageName = (String) courseDetail[0];
                courseNameResId = (int) courseDetail[9];
                String fontZipName = "font_"+fontLanguageName.toLowerCase(Locale.US)+".zip";
                fontKey = BASE_PATH + fontZipName;
                zipPath = SAVE_PATH + fontZipName;
                break;
            }
        }

        // If no course matches, the screen closes. A zip already on disk skips the download and
        // goes straight to installing; the null argument is not read by onDownloadFinished.
        if(fontKey == null || zipPath == null) {
            finish();
        } else if (CommonHelpers.fileExists(getFilesDir() + zipPath)){
            onDownloadFinished(null);
            Preferences.put(this, "OVERRIDE_FONT", true);
        }
    }

    public final void showDownloadButton() {
        downloadLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        downloadButton = (Button) findViewById(R.id.download_button);
        downloadButton.setEnabled(true);
        downloadButton.setOnClickListener(downloadClickListener);

        titleText = (TextView) findViewById(R.id.text_1);
        String textTemplate = getString(R.string.download_font);
        String text = String.format(Locale.US, textTemplate, fontLanguageName, getString(courseNameResId));
        titleText.setText(text);

        // The condensed fonts are applied only when there is no special language typeface;
        // otherwise the views keep their layout fonts.
        Typeface typeface = Defaults.getSpecialLanguageTypeface(FontDownload.this);
        if(typeface == null) {
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
            downloadButton.setTypeface(typeface);
            typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            titleText.setTypeface(typeface);
        }
    }

    public final void showProgress(float progress) {
        downloadLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(com.facebook.login.R.id.progress_bar);
        // Progress is rounded for both views, so 37.6 shows as 38 and 38%.
        progressBar.setProgress(Math.round(progress));

        progressText = (TextView) findViewById(R.id.progress_text);
        progressText.setText(Math.round(progress) + "%");
    }

    public final void returnToLauncher() {
        Intent intentLauncher = new Intent(FontDownload.this, LauncherActivity.class);
        // Clearing the task removes this screen and everything below it, so the launcher starts in
        // a fresh task.
        intentLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLauncher);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(FontDownload.this, CADownloadService.class);
        // The service is started as well as bound, and on Oreo and later it is started as a
        // foreground service. Binding completes later in onServiceConnected.
        if(CAUtility.isOreo()) {
            startForegroundService(intent);
        }
        else {
            startService(intent);
        }
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * While the screen is hidden, completion is handed to FontDownloadedReceiver through the
     * download's broadcast intent. That intent carries the unzip folder, the zip path and a
     * notification that reopens the launcher. If the service never connected, downloadService is
     * null, no download is handed over and the service is still unbound.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            CADownload download = downloadService != null ? downloadService.getDownload(fontKey) : null;
            if (download != null) {
                download.setDownloadListener(null);
                Intent receiverIntent = new Intent(this, FontDownloadedReceiver.class);
                // Extras this screen was started with are passed on to the receiver along with the
                // paths and notification data.
                Bundle extras = getIntent().getExtras();
                receiverIntent.putExtras(extras);
                receiverIntent.putExtra("WHERE_TO_UNZIP", getFilesDir() + SAVE_PATH);
                receiverIntent.putExtra("ZIP_FILE_PATH", getFilesDir() + zipPath);
                Intent launcherIntent = new Intent(FontDownload.this, LauncherActivity.class);
                PendingIntent notificationIntent = TaskStackBuilder.create(this)
                        .addParentStack(LauncherActivity.class)
                        .addNextIntent(launcherIntent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                receiverIntent.putExtra("NOTIFICATION_INTENT", notificationIntent);
                receiverIntent.putExtra("NOTIFICATION_TITLE", getString(R.string.app_name_final));
                String msgTemplate = getString(R.string.notification_downloaded_font_message);
                receiverIntent.putExtra("NOTIFICATION_MESSAGE",
                                        String.format(Locale.US, msgTemplate, fontLanguageName));
                download.setDownloadedBroadcastIntent(receiverIntent);
            }
            // Runs whether or not a download was handed over, and any failure in this block is
            // printed only in debug mode.
            unbindService(serviceConnection);
            stopService(new Intent(this, CADownloadService.class));
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    @Override
    public void onDownloadStarted() {
        showProgress(0);
    }

    @Override
    public void onDownloadProgressUpdate(Float progress) {
        progressText.setText(Math.round(progress) + "%");
        progressBar.setProgress(Math.round(progress));
    }

    @Override
    public void onDownloadFailed(Throwable cause) {
        // The failure reason arrives as the cause's message. A cancel shows nothing and leaves the
        // layout as it is; a network failure and any other reason show different toasts, then
        // bring back the download button.
        String causeMessage = cause.getLocalizedMessage();
        if (!causeMessage.equals("STATE_FAIL_CANCELLED")) {
            String message;
            if (causeMessage.equals("STATE_FAIL_NETWORK")) {
                message = getString(R.string.network_error_1);
            } else {
                message = getString(R.string.downloadable_lesson_download_failed_other);
            }
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, this);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(this);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(this, toast.getView(), typeface);
            }
            toast.show();

            showDownloadButton();
        }
    }

    @Override
    public void onDownloadFinished(CADownload download) {
        String verifyTemplate = getString(R.string.installing_font);
        String verifyText = String.format(Locale.US, verifyTemplate, fontLanguageName);
        TextView textView = (TextView) findViewById(R.id.progress_text_2);
        textView.setText(verifyText);

        // Unzipping runs on a new thread, off the main thread; installRunnable then posts the
        // return to the launcher back to the UI thread.
        Thread thread = new Thread(installRunnable);
        thread.start();
    }

    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing until the service is bound. The button is disabled so a second tap
            // cannot queue the same download again.
            if (v == downloadButton && serviceBound && downloadService != null) {
                downloadButton.setEnabled(false);

                String messageTemplate = getString(R.string.notification_downloading_font_message);
                String message = String.format(Locale.US, messageTemplate, fontLanguageName);

                // The notification reopens this screen with its original intent, on top of
                // FontDownload's parent stack.
                PendingIntent notificationIntent = TaskStackBuilder.create(FontDownload.this)
                        .addParentStack(FontDownload.class)
                        .addNextIntent(getIntent())
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                downloadService.addDownload(fontKey, zipPath, FontDownload.this,
                                            getString(R.string.app_name_final), message,
                                            notificationIntent);
                // The font override preference is set when the download is queued, before it
                // completes; onCreate also sets it when the zip is already on disk.
                Preferences.put(FontDownload.this, "OVERRIDE_FONT", true);
            }
        }
    };

    public Runnable installRunnable = new Runnable() {
        @Override
        public void run() {
            // A zip such as /Fonts/font_hindi.zip is unpacked into the same /Fonts/ folder under
            // the files directory.
            String destinationZip = getFilesDir() + SAVE_PATH;

            String sourceZip = getFilesDir() + zipPath;
            FileUnzipper unzipper = new FileUnzipper(sourceZip, destinationZip, false);
            unzipper.unzip();

            // Starting the launcher and finishing this activity happen back on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onInstallComplete(FontDownload.this);
                }
            });
        }
    };

    public static void onInstallComplete(FontDownload activity) {
        activity.returnToLauncher();
    }
}
