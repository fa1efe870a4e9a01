/*
 * Shows one premium course: it reads the course parcel from the launching intent, hosts a Lessons
 * fragment for it, and starts the course download service unless the course name is already in
 * that service's static course list. A local broadcast receiver is registered in onResume and
 * unregistered in onDestroy. It reacts only to download events for this course. It drives a
 * horizontal progress dialog, shows a retry dialog on failure, and refreshes the lessons fragment
 * when the download stops or finishes. A settings popup toggles the homework block flag, or shares
 * a course link; the toggle is returned as the activity result and saved on a background thread.
 */
package com.SyleNex.course.advanced;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.download.CACourseDownloadService;
import com.SyleNex.landingpage.Lessons;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class CAPremiumCourseActivity extends CAFragmentActivity {
    /**
     * Stays null when the extras lack "courseObject"; onCreate then returns early, and the
     * receiver ignores every event while it is null.
     */
    public PremiumCourse course;
    public Lessons lessons;
    /**
     * Action matched by the receiver's IntentFilter; events must be sent through
     * LocalBroadcastManager with this action, a "courseName" extra and an "event" extra.
     */
    public static final String DOWNLOAD_EVENT = "com.download.event";
    /**
     * Created only when null in onResume, so repeated resumes register a single receiver;
     * onDestroy unregisters it and clears the field.
     */
    public DownloadEventReceiver downloadReceiver;
    /**
     * Shared by the "start" branch and the progress branch, which build a dialog only when this is
     * null; only the "failed" branch sets it back to null.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so this slide animation replaces the default transition
        // of the closing activity.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_course);
        TextView toolbarTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("courseObject")) {
                course = b.getParcelable("courseObject");
                if (course != null) {
                    // Colons are removed from the title, so "Grammar: Basics" shows as "Grammar
                    // Basics".
                    toolbarTitle.setText(course.getCourseTitle().replaceAll(":", ""));
                }
            }
        }
        // With no course there is nothing to load: the back button stays wired, but no fragment is
        // added, no download starts and the settings icon gets no listener.
        if (course == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is built with the course's organisation id and also receives the same
        // course parcel, plus the offer string when the intent carries one.
        lessons = new Lessons(course.getOrganisationId());
        Bundle headerBundle = new Bundle();
        headerBundle.putParcelable("courseObject", course);
        // Any error while reading the offer extra is swallowed so the fragment is still added
        // without it.
        try {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("offerObject")) {
                headerBundle.putString("offerObject", getIntent().getExtras().getString("offerObject"));
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        lessons.setArguments(headerBundle);
        transaction.add(R.id.container, lessons).commit();

        // The service keeps a static list of course names; a null list or a missing name means
        // this course is not being downloaded yet, which avoids starting a second download.
        if (CACourseDownloadService.courseList == null || !CACourseDownloadService.courseList.contains(course.getCourseName())) {
            //start download
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                Intent intent = new Intent(this, CACourseDownloadService.class);
                intent.putExtra("courseName", course.getCourseName());
                // From Android 8 a background start must use startForegroundService, and the
                // service then has to call startForeground soon after.
                if (CAUtility.isOreo()) {
                    startForegroundService(intent.addCategory("CACourseDownloadService"));
                } else {
                    startService(intent.addCategory("CACourseDownloadService"));
                }
            } else {
                // Offline, only a toast is shown; the lessons fragment is still added, and no
                // download is retried until the user reopens the screen.
                CAUtility.showToast(getString(R.string.network_error_1));
            }
        }

        ImageView settingIcon = findViewById(R.id.settingIcon);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(CAPremiumCourseActivity.this, settingIcon);
                menu.inflate(R.menu.premium_option_menu);
                // Item 0 is always hidden. Item 1 is hidden while the course status is 0.
                // Otherwise item 1 is labelled by hwStatus: 0 gives the blockHw text, any other
                // value the unblockHw text.
                menu.getMenu().getItem(0).setVisible(false);

                if (course.getCourseStatus() == 0) {
                    menu.getMenu().getItem(1).setVisible(false);
                } else {
                    if (course.hwStatus == 0)
                        menu.getMenu().getItem(1).setTitle(getString(R.string.blockHw));
                    else
                        menu.getMenu().getItem(1).setTitle(getString(R.string.unblockHw));
                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        menu.dismiss();
                        switch (menuItem.getItemId()) {
                            case R.id.blockHW:
                                // Toggle: 0 becomes 1, and any other value becomes 0, so a status
                                // of 2 would also become 0; the toast names the action just taken.
                                if (course.hwStatus == 0) {
                                    course.hwStatus = 1;
                                    CAUtility.showToast(getString(R.string.blockHw));
                                } else {
                                    course.hwStatus = 0;
                                    CAUtility.showToast(getString(R.string.unblockHw));
                                }
                                Intent intent = new Intent();
                                intent.putExtra("blockStatus", course.hwStatus);
                                // The result is only delivered to the caller when this activity
                                // finishes, carrying the status after the latest toggle.
                                setResult(Activity.RESULT_OK, intent);
                                // The database write runs off the main thread and is not awaited,
                                // so rapid toggles may be written in any order.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PremiumCourse.updateCourse(course);
                                    }
                                }).start();
                                break;
                            case R.id.share:
                                // Shared text is the learn_text string, a newline, then the base
                                // course URL with the course name appended.
                                Intent sendIntent = CommonHelpers.createTypedIntentWithExtra(Intent.ACTION_SEND, "text/plain", Intent.EXTRA_TEXT,
                                        CommonHelpers.joinStrings(getString(R.string.learn_text) + "\n",
                                                CommonHelpers.createStringBuilder("https://courses.example/premium/courses/")
                                                        .append(course.getCourseName()).toString()));
                                try {
                                    // A failure to launch the chooser is caught so the screen
                                    // stays open.
                                    startActivity(Intent.createChooser(sendIntent, "Choose an option to share"));
                                } catch (Exception e) {
                                    if (CAUtility.isDebugModeOn)
                                        CAUtility.printStackTrace(e);
                                }
                                break;
                        }
                        // False is returned even after the item is handled.
                        return false;
                    }
                });
                // MenuPopupHelper is used so the menu icons are shown; the cast assumes
                // PopupMenu's menu is a MenuBuilder.
                MenuPopupHelper menuHelper = new MenuPopupHelper(CAPremiumCourseActivity.this, (MenuBuilder) menu.getMenu(), settingIcon);
                menuHelper.setForceShowIcon(true);
                // Showing a popup on a destroyed activity would fail, so it is skipped then.
                if (!CAUtility.isActivityDestroyed(CAPremiumCourseActivity.this))
                    menuHelper.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            // The service is stopped only when no course names remain, so downloads of other
            // courses keep running after this screen closes.
            if (CACourseDownloadService.courseList == null || CACourseDownloadService.courseList.size() == 0)
                stopService(new Intent(getApplicationContext(), CACourseDownloadService.class)
                        .addCategory("CACourseDownloadService"));
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadEventReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter(DOWNLOAD_EVENT));
        }
    }

    public class DownloadEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String courseName = intent.getStringExtra("courseName");
                // Events for other courses are dropped; the name match ignores case, and a missing
                // courseName extra never matches.
                if (course == null || !course.getCourseName().equalsIgnoreCase(courseName))
                    return;
                String event = intent.getStringExtra("event");

                // "stopDownload" only reloads the lessons and leaves any progress dialog
                // untouched.
                if ("stopDownload".equalsIgnoreCase(event)) {
                    if (lessons != null) {
                        lessons.fetchCategoryDetails();
                    }
                    return;
                }
                if ("start".equalsIgnoreCase(event)) {
                    // Without a "max" extra the bar runs to 100; an already existing dialog keeps
                    // its earlier max.
                    int max = intent.getIntExtra("max", 100);
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(CAPremiumCourseActivity.this);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Back cancels the dialog, and the cancel listener then leaves the screen;
                        // touches outside are ignored.
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                onBackPressed();
                            }
                        });
                        progressDialog.setMessage("Downloading...");
                        progressDialog.setMax(max);
                        if (!CAUtility.isActivityDestroyed(CAPremiumCourseActivity.this))
                            progressDialog.show();
                    }
                } else if ("finish".equalsIgnoreCase(event)) {
                    // The dialog is dismissed but the field keeps it, so later progress events
                    // update that hidden dialog instead of building a new one.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (lessons != null) {
                        lessons.fetchCategoryDetails();
                    }
                } else if ("failed".equalsIgnoreCase(event)) {
                    //show retry and cancel option
                    Log.d("WhyTryAgain", "event is " + event + " ; " + courseName);
                    // Clearing the field here lets the next "start" or progress event build and
                    // show a fresh dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CAPremiumCourseActivity.this);
                    builder.setMessage("Download failed, try again");
                    // The back key cannot close this dialog, so the user must choose one of the
                    // two buttons.
                    builder.setCancelable(false);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            onBackPressed();
                        }
                    });
                    builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // When online, the dialog closes and the download restarts unless the
                            // course name is already listed. When offline, a toast is shown and
                            // the screen is closed.
                            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                                dialogInterface.dismiss();
                                // Same guard as in onCreate, so a retry never queues a course that
                                // the service already holds.
                                if (CACourseDownloadService.courseList == null || !CACourseDownloadService.courseList.contains(course.getCourseName())) {
                                    Intent intent = new Intent(CAPremiumCourseActivity.this, CACourseDownloadService.class);
                                    intent.putExtra("courseName", course.getCourseName());
                                    if (CAUtility.isOreo()) {
                                        startForegroundService(intent.addCategory("CACourseDownloadService"));
                                    } else {
                                        startService(intent.addCategory("CACourseDownloadService"));
                                    }
                                }
                            } else {
                                CAUtility.showToast(getString(R.string.network_error_1));
                                onBackPressed();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Cancelling the retry leaves the screen instead of showing lessons
                            // that were not downloaded.
                            onBackPressed();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    if (!CAUtility.isActivityDestroyed(CAPremiumCourseActivity.this))
                        dialog.show();
                } else {
                    // Any other event, including a missing one, is treated as a progress update;
                    // value defaults to 0 and max to 100. For example, value 40 with max 200 fills
                    // the bar to 20 percent.
                    int value = intent.getIntExtra("value", 0);
                    int max = intent.getIntExtra("max", 100);
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(CAPremiumCourseActivity.this);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("Downloading...");
                        progressDialog.setMax(max);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                onBackPressed();
                            }
                        });
                        // A dialog created here is shown only while the activity is alive; the
                        // progress below is set even when it is not shown.
                        if (!CAUtility.isActivityDestroyed(CAPremiumCourseActivity.this))
                            progressDialog.show();
                    }
                    if (progressDialog != null)
                        progressDialog.setProgress(value);
                }
            }
        }
    }
}
