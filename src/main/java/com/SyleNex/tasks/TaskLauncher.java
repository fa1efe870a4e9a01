/*
 * Routes a request, given as task type and task number intent extras, to the screen that shows it.
 * onCreate reads the extras and takes one of three paths: type 29 goes to the forum question
 * screen; a type-0 request made while lessons are still unzipping waits for the LESSONS_UNZIPPED
 * local broadcast; anything else is checked on a background thread by TaskCheckRunnable, which
 * posts back to launchTask or openBulkDownloader. For a lesson that still needs unzipping,
 * launchTask starts a LessonUnzipTask and leaves the activity open with its progress layout. Each
 * handoff, and any unusable extras, end with the activity finishing itself.
 */
package com.SyleNex.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.Forum.ForumQuestionDetailsFragmentActivity;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.lesson.CALessonUnzipper;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LessonUnzipTask;
import unnamed.CommonHelpers;

/**
 * Opens a task. Lessons are unzipped first when needed; tasks whose content
 * is not available locally are sent to the bulk downloader.
 */
public class TaskLauncher extends CAActivity {
    /**
     * Extra keys read by onCreate, onResume and the unzip receiver. openBulkDownloader writes both
     * keys, while launchTask writes only the task number.
     */
    public static final String EXTRA_TASK_TYPE = "TASK_TYPE";
    public static final String EXTRA_TASK_NUMBER = "TASK_NUMBER";

    public static final String EXTRA_TEST = "EXTRA_TEST";
    /**
     * Filled from the extras in onCreate and read by the runnables and the try-again button. A
     * missing key reads as 0.
     */
    public int taskType;
    public int taskNumber;
    public LinearLayout downloadLayout;
    public ProgressBar progressBar;
    public RelativeLayout errorLayout;
    public TextView tryAgainButton,percentageText;
    /**
     * Non-null only while a type-0 launch waits for lessons to finish unzipping. onResume
     * registers it, onPause unregisters it, and it is set back to null once the wait ends.
     */
    public UnzipCompleteReceiver unzipReceiver;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    /**
     * Unzip progress callbacks. Only onProgressUpdate changes the UI, and it posts the label
     * update through runOnUiThread so the view is touched on the UI thread.
     */
    public FileUnzipper.ProgressListener progressListener = new FileUnzipper.ProgressListener() {
        @Override
        public void setMax(int maxProgress) {
            Log.i("UnZipTesting","max = "+maxProgress);
        }
        @Override
        public void onProgressUpdate(int progress, int maxProgress) {
            try {
                Log.i("UnZipTesting","onProgressUpdate progress = "+progress+" max = "+maxProgress);
                // A max of 0 would divide by zero on the next line, so such updates are dropped.
                if(maxProgress==0){
                    return;
                }
                // Integer percentage, truncated: progress 37 of max 200 gives 3700 / 200 = 18.
                int percentage = progress*100/maxProgress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), percentage, "%", percentageText);
                    }
                });

            } catch (Exception e) {
                // Any failure while updating the label is swallowed; the stack trace is printed
                // only in debug mode.
                if(CAUtility.isDebugModeOn)
                {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onZipFinished() {
            Log.i("UnZipTesting","onZipFinished called");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NewSiteStructure","onCreate TaskLauncher " );
        setContentView(R.layout.activity_task_launcher);
        // Copies the stored TTS_STATUS flag, defaulting to true, into IS_TTS_SOUND_ON each time
        // the launcher is created.
        Preferences.put(getApplicationContext(), "IS_TTS_SOUND_ON", Preferences.get(getApplicationContext(), "TTS_STATUS", true));       downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        progressBar = (ProgressBar) findViewById(com.facebook.login.R.id.progress_bar);
        TextView progressText = (TextView) findViewById(R.id.progress_text);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        tryAgainButton = (TextView) findViewById(R.id.tryAgain);
        percentageText = (TextView) findViewById(R.id.percentage);
        // Retries only when online: it hides the error view, resets the progress bar and reruns
        // launchTask with the task already read in onCreate. Offline, it only shows a toast.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    errorLayout.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    downloadLayout.setVisibility(View.VISIBLE);
                    launchTask(taskType, taskNumber);
                }else{
                    CAUtility.showToast(getString(R.string.network_error_1));

                }
            }
        });
        Log.d("NewSiteStructure","taskLauncher oncreate");
        DatabaseInterface databaseInterface = new DatabaseInterface(this.getApplicationContext());
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // getInt returns 0 for a missing key. A task number of 0 then fails
                // isValidTaskNumber and the launcher finishes.
                taskType = bundle.getInt(EXTRA_TASK_TYPE);
                Log.d("NewSiteStructure","yo10 "+taskType);
                taskNumber = bundle.getInt(EXTRA_TASK_NUMBER);
                Log.d("NewSiteStructure","yo11 "+taskNumber);
                // Handed to TaskCheckRunnable. When the task is unavailable, a nonzero value makes
                // BulkDownloadRunnable finish instead of opening the downloader.
                int orgId = bundle.getInt("organization", 0);
                Log.d("NewSiteStructure","yo12 "+orgId);

                int f = -1;
                if(bundle.containsKey("callingFrom")){
                    f = bundle.getInt("callingFrom");
                }
                Log.d("NewSiteStructure","yo1 ");

                if(isValidTaskNumber(taskNumber)){
                    Log.d("NewSiteStructure","yo2 ");

                    // Type 29 treats the task number as a forum question id. Task 512, for
                    // example, becomes QuestionId "512", sent with a one-element question list.
                    if (taskType == 29){
                        Bundle extras = new Bundle();
                        extras.putString("QuestionId", String.valueOf(taskNumber));
                        // Without a title extra, the screen gets the fixed text "Forum question".
                        if (bundle.containsKey("title")) {
                            extras.putString("QuestionText", bundle.getString("title"));
                        } else {
                            extras.putString("QuestionText", "Forum question");
                        }

                        extras.putString("creationDate", "");
                        extras.putString("userName", "");

                        try {
                            JSONObject jsonObject = new JSONObject();

                                jsonObject.put("QuestionBody", (bundle.getString("title")));
                                jsonObject.put("QuestionId", String.valueOf(taskNumber));
                                jsonObject.put("creationDate", "");
                                jsonObject.put("userName", "");
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(jsonObject);
                                extras.putString("listJSONObject", jsonArray.toString());


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent newIntent = new Intent(this, ForumQuestionDetailsFragmentActivity.class);
                        newIntent.putExtras(extras);
                        startActivity(newIntent);
                        // Finishing removes the launcher from the back stack, so leaving the
                        // question screen does not return to it.
                        finish();

                    }else if (CALessonUnzipper.isUnzipping() && taskType == 0) {
                        // Lessons are still being unzipped; wait for the broadcast registered in onResume
                        Log.d("NSNC","101");
                        // The receiver is only created here. onResume, which runs after onCreate,
                        // registers it, so the broadcast is only heard while the activity is
                        // resumed.
                        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        unzipReceiver = new UnzipCompleteReceiver();
                    } else {
                        Log.d("NewsNewsFeed", "yo4 ");
                        // Moves the database lookups of isTaskAvailable off the UI thread.
                        // TaskCheckRunnable then posts LaunchTaskRunnable or BulkDownloadRunnable
                        // back to it.
                        new Thread(new TaskCheckRunnable(this, orgId)).start();
                    }
                }else{
                    Log.d("NewSiteStructure","yo3 ");

                    // Zero or negative task numbers open nothing.
                    finish();
                }
            } else {
                finish();
            }
        } catch (Throwable e) {
            // Any error while reading extras or routing ends the activity; stack traces are
            // printed only in debug mode.
            if(CAUtility.isDebugModeOn)
            {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Accepts only positive numbers, so 0 (the value of a missing extra) and negatives are
     * rejected.
     */
    public final boolean isValidTaskNumber(int taskNo) {
        return taskNo > 0;
    }

    /**
     * Called from the background TaskCheckRunnable and on the UI thread from onResume and the
     * unzip receiver. Types 1 and 2 count as available only when the local database returns their
     * lesson data for this task and the intent's organization. Every other type, 0 included,
     * counts as available.
     */
    public final boolean isTaskAvailable(int taskType, int taskNumber) {
        boolean isAvailable = false;

        Intent intent = getIntent();
        // Read again from the intent rather than passed in; it defaults to 0.
        int orgId = intent.getIntExtra("organization", 0);

        if (taskType == 1) {
            final Object sangriaData = new DatabaseInterface(this.getApplicationContext()).getLocalLessonSangriaData(taskNumber, orgId);
            isAvailable = null != sangriaData;
        } else if (taskType == 2) {
            final Object tacoObject = new DatabaseInterface(this.getApplicationContext()).getLocalLessonTacoObject(taskNumber, orgId);
            isAvailable = null != tacoObject;
        } else if (taskType  == 36) {
            isAvailable = true;
        } else {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Only type 0 builds an intent, to CALesson. When that intent exists, the original extras are
     * forwarded with the task number, and the launcher then finishes with a slide transition. The
     * unzip path is the one exception: it returns early and keeps the launcher open.
     */
    public final void launchTask(int taskType, int taskNumber) {
        Log.d("NewsNewsFeed","Inside launchTask: "+taskNumber+" ; "+taskType);
        Intent task = null;
        Intent intent = getIntent();
        int orgId = intent.getIntExtra("organization", 0);
        int isPractice = intent.getIntExtra("isPractice", 1);
        boolean fromPractice = intent.getBooleanExtra("calledFromPractice", false);
        boolean isFromLink = intent.getBooleanExtra("isFromLink", false);
        String isCalledFromApp = "";
        if(intent.getExtras().containsKey("isCalledFromApp"))
            isCalledFromApp = intent.getStringExtra("isCalledFromApp");
        String taskTitle = "";
        if(intent.hasExtra("taskTitle")){
            taskTitle = intent.getStringExtra("taskTitle");
        }
        boolean fromInbox = intent.getBooleanExtra("callFromBookmark",false);

        if (taskType == 0) {
            // The activity name for the type, then ':' and the number; task 12, for example, ends
            // in ":12".
            String activity = CAUtility.getActivityName(taskType)+":"+taskNumber;
            HashMap<String,String> screenProperties = new HashMap<String,String>();
            screenProperties.put("taskNumber",""+taskNumber);
            screenProperties.put("taskType",""+taskType);
            screenProperties.put("Activity",activity);
            Log.d("ActivityOpened","Called 2");

                CAUtility.event(this.getApplicationContext(), "ActivityOpened", screenProperties);
            // Organization lessons skip the local package and unzip checks and open CALesson
            // directly.
            if(orgId != 0){
                task = new Intent(this, CALesson.class);
             }else {
                Log.i("PackageTesting","taskLauncher 1");
                // The lesson id comes from the stored course id in Defaults; orgId is always 0 on
                // this branch.
                Lesson lessonObj = Lesson.get(taskNumber,Defaults.getInstance(getApplicationContext()).courseId, orgId);
                // Lesson id 7, for example, gives files dir + "/Downloadable
                // Lessons/7/lesson.json".
                String lessonPath = getFilesDir()+ "/Downloadable Lessons/"+lessonObj.getLessonId()+"/lesson.json";
                File lessonJsonFile = new File(lessonPath);
                Log.i("LessonTesting","lessonPath = "+lessonPath);
                Log.i("LessonTesting","lessonJsonFile exists = "+lessonJsonFile.exists());

                // When this package check passes, the lesson opens only if it is marked unzipped
                // and its lesson.json exists. Otherwise it is unzipped first.
                if(CAUtility.isPackageZipExists(getApplicationContext(),1,25)){
                    Log.i("PackageTesting","taskLauncher 2");
                    if(CAUtility.isAlreadyUnzip(taskNumber)&&lessonJsonFile.exists()){
                        task = new Intent(this, CALesson.class);
                        Log.i("PackageTesting","taskLauncher 3");
                    }else{
                        Log.i("PackageTesting","taskLauncher 4");
                        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        percentageText.setVisibility(View.VISIBLE);
                        // Returns before finish(), so the launcher stays on screen with its
                        // progress layout and percentage label while the unzip task runs.
                        runInBackground(new LessonUnzipTask(this,lessonJsonFile));
                        return;
                    }
                }else{
                    Log.i("PackageTesting","taskLauncher 5");
                    // When the package check fails, CALesson opens without any unzip step.
                    task = new Intent(this, CALesson.class);
                }
            }
        }

        // For any type other than 0, task stays null, so nothing starts and the launcher only
        // finishes.
        if (null != task) {
            Bundle extras = getIntent().getExtras();
            // putExtra comes after putExtras, so the argument overrides any TASK_NUMBER copied
            // from the original extras.
            task.putExtras(extras);
            task.putExtra(EXTRA_TASK_NUMBER, taskNumber);
            // A destroyed activity skips the start but still reaches finish().
            if(!CAUtility.isActivityDestroyed(this))
                startActivity(task);
        }

        finish();
        // The slide animation applies to this launcher's exit.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }



    /**
     * The original extras are copied after the arguments. Because putExtras replaces matching
     * keys, the TASK_TYPE and TASK_NUMBER already in the incoming intent win over the arguments.
     */
    public final void openBulkDownloader(int taskType, int taskNumber) {
        Intent intent = new Intent(this, TaskBulkDownloader.class);
        intent.putExtra(EXTRA_TASK_TYPE, taskType);
        intent.putExtra(EXTRA_TASK_NUMBER, taskNumber);
        Bundle extras = getIntent().getExtras();
        intent.putExtras(extras);

        startActivity(intent);
        finish();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Only the waiting path creates a receiver, so every other case has nothing to unregister.
        if (null != unzipReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unzipReceiver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears TASKS_DOWNLOADED_BUT_NOT_OPENED on every resume, whatever the task path.
        Preferences.put(this, "TASKS_DOWNLOADED_BUT_NOT_OPENED", "");
        try {
            Bundle bundle = getIntent().getExtras();
            // Acts only while an unzip wait is pending. The unzip may have finished while the
            // receiver was unregistered during a pause, so the state is checked again here: if
            // unzipping continues, the receiver is registered again; otherwise the task is routed
            // now.
            if ((null != bundle) && (null != unzipReceiver)) {
                int taskType = bundle.getInt(EXTRA_TASK_TYPE);
                int taskNumber = bundle.getInt(EXTRA_TASK_NUMBER);
                if (CALessonUnzipper.isUnzipping() && taskType == 0) {
                    LocalBroadcastManager.getInstance(this).registerReceiver(unzipReceiver, new IntentFilter("LESSONS_UNZIPPED"));
                } else if (isTaskAvailable(taskType, taskNumber)) {
                    // Cleared so that later pauses and resumes neither unregister nor route this
                    // task again.
                    unzipReceiver = null;
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    launchTask(taskType, taskNumber);
                } else {
                    unzipReceiver = null;
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    openBulkDownloader(taskType, taskNumber);
                }
            }
        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Handles LESSONS_UNZIPPED once. It clears and unregisters itself first, then routes the task
     * by the same availability rule as onResume.
     */
    public class UnzipCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unzipReceiver = null;
            LocalBroadcastManager.getInstance(TaskLauncher.this).unregisterReceiver(this);
            // With no extras left to read the task from, the launcher just finishes.
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                int taskType = bundle.getInt(EXTRA_TASK_TYPE);
                int taskNumber = bundle.getInt(EXTRA_TASK_NUMBER);
                if (isTaskAvailable(taskType, taskNumber)) {
                    launchTask(taskType, taskNumber);
                } else {
                    openBulkDownloader(taskType, taskNumber);
                }
            } else {
                finish();
            }
        }
    }
}
