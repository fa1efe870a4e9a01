/*
 * Loading screen that gets one conversation or phonic blending game ready and then hands off to
 * the screen that plays it. onCreate reads the launch extras, sets up the loading views and starts
 * a ConversationLoadTask, either at once or when the shared-element enter transition ends. On a
 * pool thread the task takes the game's JSON from the local store or, failing that, from the
 * server through fetchConversationData. It sorts the game into gameType 0 to 3 and fetches each
 * missing asset with downloadAndUnzip, while the shared progress field and updateProgress drive
 * the bar. onPostExecute then starts the matching game activity with the JSON and settings in its
 * extras, or shows an error whose try-again button starts a fresh task.
 */
package com.SyleNex.practice.speaknlearn;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.Conversation;
import com.SyleNex.database.entity.PhonicBlending;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLaunchRunnable;
import unnamed.CommonHelpers;
import unnamed.ConversationLayoutResetTask;
import unnamed.ExpressionLoadRunnable;
import unnamed.LayoutResetRunnable;
import unnamed.ProgressMaxSetter;
import unnamed.ProgressMaxSetter2;
import unnamed.ConversationProgressRunnable;
import unnamed.RetryLoadRunnable;

/**
 * Nearly every field is public and shared between the UI thread and the load task. doInBackground
 * writes gameData, gameType, progress, errorMessage and the asset names, and onPostExecute and the
 * try-again listener read them once the task is done.
 */
public class ConversationWrapper extends CAActivity{
    /**
     * Game names arrive in the game_name extra and are always compared case-insensitively. Custom
     * conversation maps to gameType 0, conversation to 1 when the data is of avatar type, phonic
     * blending to 2 and read_out to 3.
     */
    public static String GAME_NAME_CONVERSATION="conversation";
    public static String GAME_NAME_PHONIC_BLENDING="phonic_blending";
    public static String GAME_NAME_CUSTOM_CONVERSATION="custom_conversation";
    public static String GAME_NAME_CUSTOM_READ_OUT="read_out";
    /**
     * Screen height in density-independent pixels. onCreate multiplies it back by density to size
     * the article image.
     */
    public float screenHeightDp;
    public float density;
    public TextView tryAgainButton;
    public RelativeLayout loadingLayout;
    public RelativeLayout progressLayout;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public boolean showingError;
    /**
     * Used when the extras carry no "id". A value of -1 closes the screen before anything loads.
     * In preview mode the load task replaces it with the "Level" value from the server data.
     */
    public int conversationId=98;
    /**
     * When false, the MP3, other-asset and my-audio archives are never fetched, even when their
     * folders are missing. Every other download still runs.
     */
    public Boolean downloadEnabled=true;
    /**
     * Set only in preview mode, to the id the screen was opened with before conversationId is
     * replaced. It names both the my-audio archive and its folder.
     */
    public String myAudioName;
    public String avatarName;
    public String friendAvatarName;
    /**
     * Filled from a server "error" reply or from an unsupported friend_avatar_type. When it is
     * set, onPostExecute shows it and gives the button the update-app text, which the click
     * listener checks for to open the store.
     */
    public String errorMessage;
    public String language;
    public TextView headingText;
    public JSONObject gameData;
    /**
     * The running task. startDownload cancels it before making a new one, so at most one task
     * started here is meant to be active.
     */
    public ConversationLoadTask loadTask;
    public Boolean isConversationGame=false;
    public String gameName="";
    /**
     * Base percentage for the steps already finished. updateProgress and the download loop add the
     * current step's share on top of it, so each step must raise this field only after its own
     * call.
     */
    public int progress=0;
    public int practiceGame=0;
    public int coin=0;
    public boolean calledFromPractice;
    /**
     * 0 plain conversation, 1 avatar conversation, 2 phonic blending, 3 read-out. doInBackground
     * picks its download branch from this value and onPostExecute picks the activity to start.
     */
    public int gameType;
    public String conversationType="Conversation";
    /**
     * Copied from the JSON keys "offline" and "coin". Both are passed on to the game and stored
     * with a saved row.
     */
    public boolean isOffline;
    /**
     * File names, each ending in ".png", of expression images the mappings use that are not yet on
     * disk. They are filled before downloads start and then fetched one by one near the end.
     */
    public ArrayList<String> expressionImages;
    /**
     * Counts try-again clicks and is reported with the force-quit event when the user backs out.
     */
    public int tryAgainAttempt=0;
    public int retryStep;
    /**
     * Becomes 1 when fetched data has showinlist "true", and is stored with the saved row.
     */
    public int showInList;
    /**
     * Set on back press so that a task finishing later does not start the game after the user has
     * left.
     */
    public boolean isBackPressed=false;
    /**
     * Taken from the "preview" extra. It skips the local store and the save at the end, selects
     * the video-assets server action and swaps conversationId for the data's Level.
     */
    public boolean isPreview;
    /**
     * Reports the screen name to analytics before the window attach goes on.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Marks the screen as left so that onPostExecute will not launch the game. It reports a
     * force-quit event with id and attempt count, for example "98:2", and closes with a slide-out
     * animation. The running task is not cancelled here.
     */
    @Override
    public void onBackPressed() {
        isBackPressed=true;
        Map<String, String> dataMap1=new HashMap<String, String>();
        try{
            dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
            dataMap1.put("game_name",gameName);
            dataMap1.put("TryAgainAttempt", String.valueOf(tryAgainAttempt));
            CAAnalyticsUtility.sendEvent("Conversation", "ConversationDownloadingForceQuit", conversationId+":"+tryAgainAttempt);
            CAUtility.event(getApplicationContext(), "ConversationDownloadingForceQuit", dataMap1);
        }catch(Exception e){
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    /**
     * Locks the screen to reverse landscape, sizes the views and reads the extras. It closes early
     * when game_name is blank or the id is -1, logs the start and wires the try-again button. It
     * then starts the load either after the shared-element enter transition or right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_wrapper);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
        density = getResources().getDisplayMetrics().density;
        // screenHeightDp is the pixel height divided by density. For a 1080-pixel height at
        // density 3 it is 360.
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        screenHeightDp = displaymetrics.heightPixels / density;
        int screenWidthDp = displaymetrics.widthPixels;
        tryAgainButton=(TextView)this.findViewById(R.id.tryAgainButtonInStartPopup);
        loadingLayout=(RelativeLayout)this.findViewById(R.id.loading_layout);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.pullToRefreshInLoading);
        // Posted to the view's queue so the spinner is switched on after the view is attached, not
        // during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        progressLayout=(RelativeLayout)this.findViewById(R.id.progressLayout);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        progressText=(TextView)findViewById(R.id.progress_text);
        headingText=(TextView)findViewById(R.id.headingText);
        ViewGroup.LayoutParams layoutParams=findViewById(R.id.articleImage).getLayoutParams();
        // 0.325 of the screen height in pixels, as screenHeightDp times density restores pixels.
        // At 1080 pixels that is 351.
        layoutParams.height=(int)(0.325*(screenHeightDp*density));

        Bundle extras = getIntent().getExtras();
        // game_name is required only when extras exist. A blank name closes the screen, while a
        // launch without any extras keeps the defaults.
        if(extras!=null){
            gameName=extras.getString("game_name","");
            if(gameName.equalsIgnoreCase("")){
                finish();
                return;
            }
            calledFromPractice=extras.getBoolean("calledFromPractice",false);
            practiceGame=extras.getInt("isPracticeGame",0);
            isPreview=extras.getBoolean("preview",false);
        }
        if (extras != null && extras.containsKey("id")) {
            conversationId=extras.getInt("id");
        }
        if (extras != null && extras.containsKey("download")) {
            downloadEnabled=extras.getBoolean("download");
        }
        if (extras != null && extras.containsKey("isConversationGame")) {
            isConversationGame=extras.getBoolean("isConversationGame");
            Log.i("ChekKeyLog","1 : "+isConversationGame);
        }
        Log.i("ChekKeyLog","2");
        System.out.println("marcus game_name:"+gameName);
        CommonHelpers.logBuilderWithInt(new StringBuilder().append("id is "), conversationId, "WrapperConversation");
        // The id check runs after the extras are read, so an "id" extra of -1 ends the screen
        // before any analytics or loading.
        if(conversationId==-1) {
            finish();
            return;
        }
        Map<String, String> dataMap1=new HashMap<String, String>();
        try{
            dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
            dataMap1.put("game_name",gameName);
            CAAnalyticsUtility.sendEvent("Conversation", "ConversationActivityStarted",conversationId+"");
            CAUtility.event(getApplicationContext(), "ConversationActivityStarted", dataMap1);
        }catch(Exception e){
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        // Each click resets the retry state and does one of three things. If the button shows the
        // update-app text it opens the store page. If there is no network it shows a toast and
        // leaves the button in place. Otherwise it hides the button, shows the progress layout and
        // starts a new task.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgainAttempt++;
                Map<String, String> dataMap1=new HashMap<String, String>();
                try{
                    dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
                    dataMap1.put("game_name",gameName);
                    CAAnalyticsUtility.sendEvent("Conversation", "ConversationDownloadTryAgainClicked",conversationId+"");
                    CAUtility.event(getApplicationContext(), "ConversationDownloadTryAgainClicked", dataMap1);
                }catch(Exception e){
                    if(CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
                retryStep=0;
                showingError=false;
                // The button text is the only signal that the failure asked for an update, because
                // onPostExecute sets this exact string when errorMessage was filled.
                if(getString(R.string.setting_update_app).equalsIgnoreCase(tryAgainButton.getText().toString())){
                    String app_package_name = getPackageName();
                    try {
                        // Tries the market: scheme first. If no activity handles it, it falls back
                        // to the web store page, and a second failure is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (ActivityNotFoundException anfe) {
                        try{
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_package_name)));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }catch(ActivityNotFoundException e){
                            if(CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                    }
                }else if(!CAUtility.isConnectedToInternet(getApplicationContext())){
                    CAUtility.showToast(getString(R.string.network_error_1));
                }else{
                    // The button is hidden before the task starts so that only one click can start
                    // a load until onPostExecute shows it again.
                    tryAgainButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    tryAgainButton.setText("loading...");
                    startDownload();
                }
            }
        });
        // On API levels above KITKAT, a launch from practice waits for the shared-element enter
        // transition to end before loading. The animation runs first and the load starts in
        // onTransitionEnd.
        if(calledFromPractice && Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            try {
                getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        Log.d("WrapperConversation","onTRansitionStart");
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        Log.d("WrapperConversation","inside onTRansitionEnd ");
                        // The only start of the load on this path. A transition that is cancelled
                        // rather than ended does not reach this call.
                        startDownload();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            }catch(Exception e){
                if(CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
        }else{
            Log.d("WrapperConversation","Else startDoenload ");
            // Without a practice transition, or on KITKAT and below, the load starts at once.
            startDownload();
        }
    }

    /**
     * Cancels any earlier task with interruption and runs a new one. The thread pool executor lets
     * it run beside other AsyncTasks instead of waiting in the serial queue.
     */
    public final void startDownload(){
        if(loadTask!=null){
            loadTask.cancel(true);
        }
        loadTask=new ConversationLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the try-again-shown event with id and game name. onPostExecute calls it on every
     * failed load, and any error in sending is swallowed.
     */
    public final void sendTryAgainShown(){
        Map<String, String> dataMap1=new HashMap<String, String>();
        try{
            dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
            dataMap1.put("game_name",gameName);
            CAAnalyticsUtility.sendEvent("Conversation", "ConversationDownloadTryAgainShown",conversationId+"");
            CAUtility.event(getApplicationContext(), "ConversationDownloadTryAgainShown", dataMap1);
        }catch(Exception e){
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }
    /**
     * Hides the navigation bar each time the screen resumes. On KITKAT and above it uses immersive
     * sticky mode so the bar hides again after a swipe.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Loads game data and assets on a background thread and returns true when the game can start.
     * Progress goes to the UI through posted runnables rather than publishProgress values of the
     * Integer type.
     */
    public class ConversationLoadTask extends AsyncTask<Void, Integer, Boolean>
    {
        /** The screen this task loads for, for the runnables it posts. */
        public final ConversationWrapper wrapper = ConversationWrapper.this;

        /**
         * First it makes sure gameData is filled, from the local store or the server, and for
         * server data it records list, offline, coin and type details. Then it sorts the game into
         * gameType and runs one download branch in a fixed order of steps, each adding its share
         * to progress. Any failed required step returns false. On success it saves server data to
         * the matching local table when no row exists yet.
         */
        @Override
        public Boolean doInBackground(Void... nothing) {
            int timeMillis=0;
            Log.d("WrapperConversation","Inside doInBanckGround");
            // The lower-cased source language is the second key, with the id, for both local
            // lookup and save.
            language= Defaults.getInstance(getApplicationContext()).fromLanguage.toLowerCase();
            // Preview never reads the local store. Because gameData is a field, a retry in preview
            // mode reuses data that an earlier task already fetched.
            if(!isPreview){
                if(gameName.equalsIgnoreCase(GAME_NAME_PHONIC_BLENDING))
                    gameData=PhonicBlending.getConversationById(conversationId,language);
                else
                    gameData=Conversation.getConversationById(conversationId,language);
            }
            Log.d("WrapperConversation","gameJSon "+gameData);
            // Missing local data needs the network. Offline, or after a failed fetch or an empty
            // reply, the task returns false and onPostExecute shows the network error or
            // errorMessage.
            if(gameData==null || gameData.length()==0){
                if(!CAUtility.isConnectedToInternet(getApplicationContext())){
                    return false;
                }else{
                    if(!fetchConversationData())
                        return false;
                    if(gameData==null||gameData.length()<=0)
                        return false;
                }
                // This block runs only for data just fetched, so only server data gets showInList,
                // the preview id swap and the download-started event.
                showInList=0;
                if("true".equalsIgnoreCase(gameData.optString("showinlist"))){
                    showInList=1;
                }
                if(gameData.has("offline")){
                    try {
                        isOffline=gameData.getBoolean("offline");
                        coin=gameData.optInt("coin",0);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // The opening id is kept as myAudioName before conversationId becomes the numeric
                // Level from the data. A non-numeric Level throws out of the task.
                if(isPreview){
                    myAudioName=""+conversationId;
                    conversationId=Integer.valueOf(gameData.optString("Level"));
                }
                // An explicit "type" wins. "avatar" gives 1 only for the conversation game name,
                // "phonic_blending" gives 2, and otherwise the read_out name gives 3 and anything
                // else 0. With no type, data that has both friend mapping keys is treated as an
                // avatar conversation.
                if(gameData.has("type")) {
                    String type = gameData.optString("type");
                    if ("avatar".equalsIgnoreCase(type) && gameName.equalsIgnoreCase(GAME_NAME_CONVERSATION)) {
                        gameType=1;
                        conversationType="AvatarConversation";
                    }else if(GAME_NAME_PHONIC_BLENDING.equalsIgnoreCase(type)){
                        gameType=2;
                        conversationType="PhonicBlending";
                    } else if(GAME_NAME_CUSTOM_READ_OUT.equalsIgnoreCase(gameName)) {
                        gameType=3;
                        conversationType="ReadOut";
                    }else{
                        gameType=0;
                        conversationType="Conversation";
                    }
                }else if(!gameData.has("FriendPhoneMappings") || !gameData.has("FriendExpressionMappings")){
                    if(GAME_NAME_CUSTOM_READ_OUT.equalsIgnoreCase(gameName)) {
                        gameType=3;
                        conversationType="ReadOut";
                    }else{
                        gameType=0;
                        conversationType="Conversation";
                    }
                }else{
                    gameType=1;
                    conversationType="AvatarConversation";
                }
                Map<String, String> dataMap1=new HashMap<String, String>();
                dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
                dataMap1.put("game_name",gameName);
                dataMap1.put("ConversationType",conversationType);
                CAAnalyticsUtility.sendEvent("Conversation", "ConversationDownloadingStarted",conversationId+":"+conversationType);
                CAUtility.event(getApplicationContext(), "ConversationDownloadingStarted", dataMap1);
                // Marks the data as fetched from the server, so that the finished event is sent
                // further down only for loads that started with a fetch.
                timeMillis=1;
            }
            // This second pass runs for stored and fetched data alike, so stored games also get
            // their gameType and offline values.
            if(gameData!=null && gameData.length()>0){
                if(gameData.has("offline")){
                    try {
                        isOffline=gameData.getBoolean("offline");
                        coin=gameData.optInt("coin",0);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                if(gameData.has("type")) {
                    String type = gameData.optString("type");
                    if ("avatar".equalsIgnoreCase(type) && gameName.equalsIgnoreCase(GAME_NAME_CONVERSATION)) {
                        gameType=1;
                        conversationType="AvatarConversation";
                    }else if(GAME_NAME_PHONIC_BLENDING.equalsIgnoreCase(type)){
                        conversationType="PhonicBlending";
                        gameType=2;
                    } else if(GAME_NAME_CUSTOM_READ_OUT.equalsIgnoreCase(gameName)) {
                        gameType=3;
                        conversationType="ReadOut";
                    }else{
                        gameType=0;
                        conversationType="Conversation";
                    }
                }else if(!gameData.has("FriendPhoneMappings") || !gameData.has("FriendExpressionMappings")){
                    if(GAME_NAME_CUSTOM_READ_OUT.equalsIgnoreCase(gameName)) {
                        gameType=3;
                        conversationType="ReadOut";
                    }else{
                        gameType=0;
                    }
                }else{
                    gameType=1;
                }
                retryStep=0;
                Log.i("ReadOutLogs","gameType : "+gameType);
                Log.i("ReadOutLogs","gamename : "+gameName);
                Log.i("ReadOutLogs","GAME_NAME_CUSTOM_READ_OUT : "+GAME_NAME_CUSTOM_READ_OUT);
                // The && binds first, so this reads as (type is 1 or 2) or no error showing. For
                // example, gameType 0 with showingError true goes to the final else, which only
                // fetches ad images.
                if(gameType!=0 && gameType!=3 || !showingError){
                    // Three type and name pairs take the full conversation download: type 1 with
                    // conversation, 0 with custom_conversation and 3 with read_out. A pair
                    // matching none of these and not phonic blending downloads nothing but is
                    // still saved, and the task returns true.
                    if((gameType==1 && gameName.equalsIgnoreCase(GAME_NAME_CONVERSATION))||(gameType==0 && gameName.equalsIgnoreCase(GAME_NAME_CUSTOM_CONVERSATION)) || (gameType==3 && gameName.equalsIgnoreCase(GAME_NAME_CUSTOM_READ_OUT))){
                        // Posted before the mapping parse so the UI step is queued ahead of the
                        // expression and progress runnables that follow.
                        runOnUiThread(new LayoutResetRunnable(this));
                        try {
                            // Both mapping keys hold arrays of arrays of objects. Each "replace"
                            // entry's image2 value plus ".png" names an image. A bad single
                            // replace entry is skipped, while a parse failure of the outer
                            // structure ends the task with false.
                            JSONArray expressionMappingArray=new JSONArray(gameData.optString("FriendExpressionMappings"));
                            expressionImages=new ArrayList<>();
                            for(int i=0;i<expressionMappingArray.length();i++){
                                for(int j=0;j<expressionMappingArray.getJSONArray(i).length();j++){
                                    JSONObject tempObject=expressionMappingArray.getJSONArray(i).getJSONObject(j);
                                    if(tempObject.has("replace")){
                                        JSONArray tempArray=tempObject.getJSONArray("replace");
                                        for(int k=0;k<tempArray.length();k++){
                                            try{
                                                String imageName=tempArray.getJSONObject(k).getString("image2")+".png";
                                                String imagePath=getFilesDir()+"/Advance Conversation Game/images/"+imageName;
                                                File imageFile=new File(imagePath);
                                                // Names that resolve outside the images folder, such
                                                // as one holding "../", are never added. Images
                                                // already on disk are left out so that only missing
                                                // ones are fetched.
                                                if(!imageFile.exists() && isInsideFolder(getFilesDir()+"/Advance Conversation Game/images/", imagePath)){
                                                    expressionImages.add(imageName);
                                                }
                                            }catch (Exception e){
                                                if(CAUtility.isDebugModeOn)
                                                    e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            // The user's own mappings are optional. Their names are checked
                            // against the list so an image that both sides use is fetched once.
                            if(gameData.has("MyExpressionMappings")){
                                JSONArray myExpressionMappingArray=new JSONArray(gameData.optString("MyExpressionMappings"));
                                for(int i=0;i<myExpressionMappingArray.length();i++){
                                    for(int j=0;j<myExpressionMappingArray.getJSONArray(i).length();j++){
                                        JSONObject tempObject=myExpressionMappingArray.getJSONArray(i).getJSONObject(j);
                                        if(tempObject.has("replace")){
                                            JSONArray tempArray=tempObject.getJSONArray("replace");
                                            for(int k=0;k<tempArray.length();k++){
                                                try{
                                                    String imageName=tempArray.getJSONObject(k).getString("image2")+".png";
                                                    String imagePath=getFilesDir()+"/Advance Conversation Game/images/"+imageName;
                                                    File imageFile=new File(imagePath);
                                                    if(!imageFile.exists() && !expressionImages.contains(imageName) && isInsideFolder(getFilesDir()+"/Advance Conversation Game/images/", imagePath)){
                                                        expressionImages.add(imageName);
                                                    }
                                                }catch (Exception e){
                                                    if(CAUtility.isDebugModeOn)
                                                        e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }catch(Exception e){
                            if(CAUtility.isDebugModeOn)
                                e.printStackTrace();
                            return false;
                        }
                        runOnUiThread(new ExpressionLoadRunnable(this));
                        // From here the bar is rebuilt from zero. Each asset step either
                        // downloads, with live progress on top of the base, or just shows its
                        // share, and then raises the base by that share.
                        progress=0;
                        updateProgress(ConversationWrapper.this, 0);
                        String pocketSphinxFinalPath=getFilesDir()+"/pocketSphinx.zip";
                        // Call for pocket sphinx
                        String pocketSphinxDownloadPath = ConversationGameAvatarNew.BASE_PATH_POCKET_SPHINX + "pocketSphinx.zip";
                        String unzipPath = getFilesDir() + "/PocketSphinx/unzipped/";
                        // The speech archive is fetched only when its unzipped folder is missing,
                        // and the preference records a successful unpack. A failure ends the whole
                        // load, while its 15 share shows only during the download and is not added
                        // to progress.
                        if (!CommonHelpers.fileExists(unzipPath)) {
                            if(downloadAndUnzip(pocketSphinxFinalPath, pocketSphinxDownloadPath, unzipPath, true, 15)){
                                Preferences.put(getApplicationContext(), "HAS_UNZIPPED_POCKETSPHINX", true);
                            }else{
                                Log.i("ConversationAvatarDemo", "Called for Pocket Sphinx");
                                return false;
                            }
                        }

                        //Ad Images
                        if(showingError){
                            String adImagesFinalPath=getFilesDir()+"/Advance Conversation Game/AdImages/"+conversationId+"/";
                            if(!CommonHelpers.fileExists(adImagesFinalPath)){
                                String adImagesSavePath=adImagesFinalPath+conversationId+".zip";
                                String adImagesDownloadPath=ConversationGameAvatarNew.BASE_PATH_AD_IMAGE+conversationId+".zip";
                                String adImagesUnzipPath=getFilesDir()+"/Advance Conversation Game/AdImages/"+conversationId+"/";
                                Log.i("WrapperConversation", "Called for ad images");
                                if(!downloadAndUnzip(adImagesSavePath, adImagesDownloadPath, adImagesUnzipPath, true, 10)){
                                    Log.i("WrapperConversation", "Called for ad images not download");
                                }
                                Log.i("WrapperConversation", "Called for MP3 successfully download and unzip");
                            }else{
                                updateProgress(ConversationWrapper.this, 10);
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 10);
                        }
                        progress=10;

                        //MP3
                        String conversationDownloadFinalPath=getFilesDir()+"/Advance Conversation Game/"+conversationId+"/";
                        Log.i("crashCheck","download line 526 : "+downloadEnabled);
                        if(!new File(conversationDownloadFinalPath).exists() && downloadEnabled){
                            String conversationSavePath=conversationDownloadFinalPath+conversationId+".zip";
                            String conversationDownloadPath=ConversationGameAvatarNew.BASE_PATH_MP3+conversationId+".zip";
                            String conversationUnzipPath=getFilesDir()+"/Advance Conversation Game/"+conversationId+"/";
                            Log.i("WrapperConversation", "Called for MP3");
                            // The MP3 archive is required, so a failed download ends the load.
                            // When the folder exists or downloadEnabled is false, only its 20
                            // share is shown.
                            if(downloadAndUnzip(conversationSavePath, conversationDownloadPath, conversationUnzipPath, true, 20)){

                            }else{
                                Log.i("WrapperConversation", "Called for MP3 not download");
                                return false;
                            }
                            Log.i("WrapperConversation", "Called for MP3 successfully download and unzip");
                        }else{
                            updateProgress(ConversationWrapper.this, 20);
                        }
                        progress+=20;

                        //Other
                        conversationDownloadFinalPath=getFilesDir()+"/Advance Conversation Game/"+conversationId+"/OtherAssets/";
                        Log.i("crashCheck","download line 543 : "+downloadEnabled);
                        if(!new File(conversationDownloadFinalPath).exists() && downloadEnabled){
                            String Path=conversationDownloadFinalPath+conversationId+".zip";
                            String otherDownloadPath=ConversationGameAvatarNew.BASE_PATH_OTHER_ASSETS+conversationId+".zip";
                            String conversationUnzipPath=getFilesDir()+"/Advance Conversation Game/"+conversationId+"/OtherAssets/";
                            if(downloadAndUnzip(Path, otherDownloadPath, conversationUnzipPath, true, 10)){

                            }else{
                                return false;
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 10);
                        }
                        progress+=10;

                        //My Audio
                        if(CAUtility.isValidString(myAudioName)){
                            conversationDownloadFinalPath=getFilesDir()+"/Advance Conversation Game/"+myAudioName+"/";
                            Log.i("crashCheck","download line 558 : "+downloadEnabled);
                            if(!new File(conversationDownloadFinalPath).exists() && downloadEnabled){
                                String mySavePath=conversationDownloadFinalPath+myAudioName+".zip";
                                String conversationDownloadPath=ConversationGameAvatarNew.BASE_PATH_MY_MP3+myAudioName+".zip";
                                String conversationUnzipPath=getFilesDir()+"/Advance Conversation Game/"+myAudioName+"/";
                                Log.i("WrapperConversation", "Called for MP3");
                                if(downloadAndUnzip(mySavePath, conversationDownloadPath, conversationUnzipPath, true, 20)){

                                }else{
                                    Log.i("WrapperConversation", "Called for MP3 not download");
                                    return false;
                                }
                                Log.i("WrapperConversation", "Called for MP3 successfully download and unzip");
                            }else{
                                updateProgress(ConversationWrapper.this, 20);
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 20);
                        }
                        progress+=20;

                        // friend_avatar_type "2" downloads nothing and shows no share. "1" fetches
                        // the named avatar and the AvatarLogo archive. Any other value sets the
                        // update-app message and fails the load, so the user is sent to the store.
                        if(gameData.has("friend_avatar_type")){
                            if(gameData.optString("friend_avatar_type").equalsIgnoreCase("2")){

                            }else if(gameData.optString("friend_avatar_type").equalsIgnoreCase("1")){
                                avatarName=gameData.optString("avatar");
                                friendAvatarName="AvatarLogo";

                                if(CAUtility.isValidString(friendAvatarName)){
                                    String avatarFinalPath=getFilesDir()+"/Advance Conversation Game/"+avatarName+"/";
                                    String friendAvatarFinalPath=getFilesDir()+"/Advance Conversation Game/"+friendAvatarName+"/";
                                    // Only the avatar folder is checked. When it exists, both
                                    // downloads are skipped, including the AvatarLogo archive.
                                    if(!CommonHelpers.fileExists(avatarFinalPath)){
                                        // An avatar name that resolves outside the game folder
                                        // fails the load before anything is written.
                                        if(!isInsideFolder(getFilesDir()+"/Advance Conversation Game/", avatarFinalPath)){
                                            return false;
                                        }
                                        String path=avatarFinalPath+avatarName+".zip";
                                        String friendPath=friendAvatarFinalPath+friendAvatarName+".zip";
                                        String downloadPath=ConversationGameAvatarNew.BASE_PATH_AVATAR+avatarName+".zip";
                                        String friendDownloadPath=ConversationGameAvatarNew.BASE_PATH_AVATAR+friendAvatarName+".zip";
                                        String avatarUnzipPath=getFilesDir()+"/Advance Conversation Game/"+avatarName+"/";
                                        String unzipFriendPath=getFilesDir()+"/Advance Conversation Game/"+friendAvatarName+"/";
                                        Log.i("ConversationAvatarDemo", "Called for Avatars");
                                        if(downloadAndUnzip(path, downloadPath, avatarUnzipPath, true, 15)){

                                        }else{
                                            Log.i("ConversationAvatarDemo", "Called for Avatars not download");
                                            return false;
                                        }
                                        if(downloadAndUnzip(friendPath, friendDownloadPath, unzipFriendPath, true, 15)){

                                        }else{
                                            Log.i("ConversationAvatarDemo", "Called for Avatars not download");
                                            return false;
                                        }
                                        Log.i("ConversationAvatarDemo", "Called for Avatars successfully downloaded");
                                    }else{
                                        updateProgress(ConversationWrapper.this, 15);
                                    }
                                }else{
                                    updateProgress(ConversationWrapper.this, 15);
                                }
                            }else{
                                errorMessage=getString(R.string.app_update_message_1);
                                return false;
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 15);
                        }
                        // The two additions of 15 cover the avatar and AvatarLogo shares together,
                        // 30 in all, whether they were downloaded or skipped.
                        progress+=15;
                        progress+=15;

                        // The background is a single png downloaded straight to its final path, so
                        // no unzip folder is passed. A name that resolves outside the images
                        // folder fails the load.
                        String fileName=gameData.optString("background");
                        if(CAUtility.isValidString(fileName)){
                            String backImagePath=getFilesDir()+"/Advance Conversation Game/images/"+fileName+".png";
                            if(!CommonHelpers.fileExists(backImagePath)){
                                if(!isInsideFolder(getFilesDir()+"/Advance Conversation Game/images/", backImagePath)){
                                    return false;
                                }
                                String downloadPath=ConversationGameAvatarNew.BASE_PATH_BACKGROUND+fileName+".png";
                                Log.i("ConversationAvatarDemo", "Called for background image");
                                if(!downloadAndUnzip(backImagePath, downloadPath, null, false, 5)){
                                    Log.i("ConversationAvatarDemo", "Called for background image not download");
                                    return false;
                                }else{
                                    Log.i("ConversationAvatarDemo", "Called for background image successfully download");
                                }
                            }else{
                                updateProgress(ConversationWrapper.this, 5);
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 5);
                        }
                        progress+=5;

                        //my background image
                        String myfileName=gameData.optString("my_background");
                        if(CAUtility.isValidString(myfileName)){
                            String myBackImagePath=getFilesDir()+"/Advance Conversation Game/images/"+myfileName+".png";
                            if(!CommonHelpers.fileExists(myBackImagePath)){
                                if(!isInsideFolder(getFilesDir()+"/Advance Conversation Game/images/", myBackImagePath)){
                                    return false;
                                }
                                String myDownloadPath=ConversationGameAvatarNew.BASE_PATH_BACKGROUND+myfileName+".png";

                                Log.i("ConversationAvatarDemo", "Called for background image");
                                if(!downloadAndUnzip(myBackImagePath, myDownloadPath, null, false, 5)){
                                    Log.i("ConversationAvatarDemo", "Called for background image not download");
                                    return false;
                                }else{
                                    Log.i("ConversationAvatarDemo", "Called for background image successfully download");
                                }
                            }else{
                                updateProgress(ConversationWrapper.this, 5);
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 5);
                        }
                        progress+=5;

                        //expression image
                        if(expressionImages!=null && expressionImages.size()>0){
                            int progressToAdd=10/expressionImages.size();
                            if(progressToAdd==0)
                                progressToAdd=1;
                            for(int i=0;i<expressionImages.size();i++){
                                String imageName=expressionImages.get(i);
                                String expressionImagePath=getFilesDir()+"/Advance Conversation Game/images/"+imageName;
                                if(!CommonHelpers.fileExists(expressionImagePath)){
                                    String downloadPath=ConversationGameAvatarNew.BASE_PATH_EXPRESSION+imageName;
                                    Log.i("ConversationAvatarDemo", "Called for expression + "+ imageName);
                                    if(!downloadAndUnzip(expressionImagePath, downloadPath, null, false, progressToAdd)){
                                        Log.i("ConversationAvatarDemo", "Called for expression not download");
                                        return false;
                                    }else{
                                        Log.i("ConversationAvatarDemo", "Called for expression successfuly download");
                                    }
                                }
                                progress=progress+progressToAdd;
                            }
                        }

                        // This call adds 100 to the stored base. What the bar shows here depends
                        // on how the runnable applies values beyond the bar's range.
                        updateProgress(ConversationWrapper.this, 100);
                    }else if(gameType==2 || gameName.equalsIgnoreCase(GAME_NAME_PHONIC_BLENDING)){
                        runOnUiThread(new ConversationLayoutResetTask(this));
                        try {
                            JSONArray expressionMappingArray=new JSONArray(gameData.optString("FriendExpressionMappings"));
                            expressionImages=new ArrayList<>();
                            for(int i=0;i<expressionMappingArray.length();i++){
                                for(int j=0;j<expressionMappingArray.getJSONArray(i).length();j++){
                                    JSONObject tempObject=expressionMappingArray.getJSONArray(i).getJSONObject(j);
                                    if(tempObject.has("replace")){
                                        JSONArray tempArray=tempObject.getJSONArray("replace");
                                        for(int k=0;k<tempArray.length();k++){
                                            try{
                                                String imageName=tempArray.getJSONObject(k).getString("image2")+".png";
                                                String imagePath=getFilesDir()+"/Advance Conversation Game/images/"+imageName;
                                                File imageFile=new File(imagePath);
                                                if(!imageFile.exists() && isInsideFolder(getFilesDir()+"/Advance Conversation Game/images/", imagePath)){
                                                    expressionImages.add(imageName);
                                                }
                                            }catch (Exception e){
                                                if(CAUtility.isDebugModeOn)
                                                    e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }catch(Exception e){
                            if(CAUtility.isDebugModeOn)
                                e.printStackTrace();
                            return false;
                        }
                        runOnUiThread(new ProgressMaxSetter2(this));
                        progress=0;
                        updateProgress(ConversationWrapper.this, 0);

                        // No files are fetched for these shares. The bar and base move by 10 and
                        // then 20, as in the conversation branch's ad-image and MP3 steps, so both
                        // branches move through the same share order.
                        updateProgress(ConversationWrapper.this, 10);
                        progress=10;
                        updateProgress(ConversationWrapper.this, 20);
                        progress+=20;

                        //Phonic blending assets
                        String conversationDownloadFinalPath=getFilesDir()+"/Advance Conversation Game/Phonic Blending/"+conversationId+"/";
                        if(!CommonHelpers.fileExists(conversationDownloadFinalPath)){
                            String conversationSavePath=conversationDownloadFinalPath+conversationId+".zip";
                            String conversationDownloadPath=ConversationGameAvatarNew.BASE_PATH_OTHER_ASSETS+conversationId+".zip";
                            String conversationUnzipPath=getFilesDir()+"/Advance Conversation Game/Phonic Blending/"+conversationId+"/";
                            if(downloadAndUnzip(conversationSavePath, conversationDownloadPath, conversationUnzipPath, true, 10)){

                            }else{
                                return false;
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 10);
                        }
                        progress+=10;

                        updateProgress(ConversationWrapper.this, 20);
                        progress+=20;
                        if(gameData.has("friend_avatar_type")){
                            if(gameData.optString("friend_avatar_type").equalsIgnoreCase("2")){

                            }else if(gameData.optString("friend_avatar_type").equalsIgnoreCase("1")){
                                avatarName=gameData.optString("avatar");
                                friendAvatarName="AvatarLogo";

                                if(CAUtility.isValidString(friendAvatarName)){
                                    String avatarFinalPath=getFilesDir()+"/Advance Conversation Game/"+avatarName+"/";
                                    String friendAvatarFinalPath=getFilesDir()+"/Advance Conversation Game/"+friendAvatarName+"/";
                                    if(!CommonHelpers.fileExists(avatarFinalPath)){
                                        if(!isInsideFolder(getFilesDir()+"/Advance Conversation Game/", avatarFinalPath)){
                                            return false;
                                        }
                                        String path=avatarFinalPath+avatarName+".zip";
                                        String friendPath=friendAvatarFinalPath+friendAvatarName+".zip";
                                        String downloadPath=ConversationGameAvatarNew.BASE_PATH_AVATAR+avatarName+".zip";
                                        String friendDownloadPath=ConversationGameAvatarNew.BASE_PATH_AVATAR+friendAvatarName+".zip";
                                        String unzipPath=getFilesDir()+"/Advance Conversation Game/"+avatarName+"/";
                                        String unzipFriendPath=getFilesDir()+"/Advance Conversation Game/"+friendAvatarName+"/";
                                        Log.i("ConversationAvatarDemo", "Called for Avatars");
                                        if(downloadAndUnzip(path, downloadPath, unzipPath, true, 15)){

                                        }else{
                                            Log.i("ConversationAvatarDemo", "Called for Avatars not download");
                                            return false;
                                        }
                                        if(downloadAndUnzip(friendPath, friendDownloadPath, unzipFriendPath, true, 15)){

                                        }else{
                                            Log.i("ConversationAvatarDemo", "Called for Avatars not download");
                                            return false;
                                        }
                                        Log.i("ConversationAvatarDemo", "Called for Avatars successfully downloaded");
                                    }else{
                                        updateProgress(ConversationWrapper.this, 15);
                                    }
                                }else{
                                    updateProgress(ConversationWrapper.this, 15);
                                }
                            }else{
                                errorMessage=getString(R.string.app_update_message_1);
                                return false;
                            }
                        }else{
                            updateProgress(ConversationWrapper.this, 15);
                        }
                        progress+=15;
                        progress+=15;

                        // The two 5 shares match the background and my-background steps of the
                        // conversation branch. Phonic blending downloads neither image.
                        updateProgress(ConversationWrapper.this, 5);
                        progress+=5;

                        updateProgress(ConversationWrapper.this, 5);
                        progress+=5;

                        if(expressionImages!=null && expressionImages.size()>0){
                            int progressToAdd=10/expressionImages.size();
                            if(progressToAdd==0)
                                progressToAdd=1;
                            for(int i=0;i<expressionImages.size();i++){
                                String imageName=expressionImages.get(i);
                                String expressionImagePath=getFilesDir()+"/Advance Conversation Game/images/"+imageName;
                                if(!CommonHelpers.fileExists(expressionImagePath)){
                                    String downloadPath=ConversationGameAvatarNew.BASE_PATH_EXPRESSION+imageName;
                                    Log.i("ConversationAvatarDemo", "Called for expression + "+ imageName);
                                    if(!downloadAndUnzip(expressionImagePath, downloadPath, null, false, progressToAdd)){
                                        Log.i("ConversationAvatarDemo", "Called for expression not download");
                                        return false;
                                    }else{
                                        Log.i("ConversationAvatarDemo", "Called for expression successfuly download");
                                    }
                                }
                                progress=progress+progressToAdd;
                            }
                        }

                        updateProgress(ConversationWrapper.this, 100);
                        }

                    // The finished event, with id and type such as "98:AvatarConversation", is
                    // sent only for data fetched in this run.
                    if(timeMillis==1){
                        Map<String, String> dataMap1=new HashMap<String, String>();
                        dataMap1.put("ConversationWrapper",String.valueOf(conversationId));
                        dataMap1.put("game_name",gameName);
                        dataMap1.put("ConversationType",conversationType);
                        CAAnalyticsUtility.sendEvent("Conversation", "ConversationfFinished",conversationId+":"+conversationType);
                        CAUtility.event(getApplicationContext(), "ConversationDownloadingFinished", dataMap1);
                    }

                    // Server data is saved only when no row exists for the id and language, so an
                    // existing row is never replaced. A type 0 game is stored as a custom
                    // conversation and every other type as not custom.
                    if(!isPreview){
                        if(gameName.equalsIgnoreCase(GAME_NAME_PHONIC_BLENDING)){
                            JSONObject conversationObject=PhonicBlending.getConversationById(conversationId,language);
                            if(conversationObject==null||conversationObject.length()==0){
                                PhonicBlending concept=new PhonicBlending();
                                concept.convId=conversationId;
                                concept.convData=gameData.toString();
                                concept.isCustomConversation=gameType==0?1:0;
                                concept.isOffline=isOffline?1:0;
                                concept.language=language;
                                concept.org=0;
                                concept.showInList=showInList;
                                concept.shouldRecord=1;
                                PhonicBlending.saveConversation(concept);
                            }
                        }else{
                            JSONObject conversationObject=Conversation.getConversationById(conversationId,language);
                            if(conversationObject==null||conversationObject.length()==0){
                                Conversation concept=new Conversation();
                                concept.convId=conversationId;
                                concept.convData=gameData.toString();
                                concept.isCustomConversation=gameType==0?1:0;
                                concept.isOffline=isOffline?1:0;
                                concept.language=language;
                                concept.org=0;
                                concept.showInList=showInList;
                                concept.shouldRecord=1;
                                Conversation.saveConversation(concept);
                            }
                        }
                    }
                    return true;
                }else{
                    // Reached for gameType 0 or 3 while showingError is set. It fetches the ad
                    // images into CustomConversations with the full 100 share and ignores a
                    // failure. It then finishes this screen and returns true.
                    runOnUiThread(new ProgressMaxSetter(this));
                    progress=0;
                    updateProgress(ConversationWrapper.this, 0);
                    //Ad Images
                    String conversationUnzipPath=getFilesDir()+"/CustomConversations/AdImages/"+conversationId+"/";
                    if(!CommonHelpers.fileExists(conversationUnzipPath)){
                        String adImagesSavePath=conversationUnzipPath+conversationId+".zip";
                        String conversationDownloadPath=ConversationGameAvatarNew.BASE_PATH_AD_IMAGE+conversationId+".zip";
                        String adImagesUnzipPath=getFilesDir()+"/CustomConversations/AdImages/"+conversationId+"/";
                        Log.i("WrapperConversation", "Called for ad images");
                        if(downloadAndUnzip(adImagesSavePath, conversationDownloadPath, adImagesUnzipPath, true, 100)){

                        }else{
                            Log.i("WrapperConversation", "Called for ad images not download");
                        }
                        progress=100;
                        updateProgress(ConversationWrapper.this, 100);
                        Log.i("WrapperConversation", "Called for MP3 successfully download and unzip");
                    }
                    finish();
                }
                return true;
            }
            return false;
        }

        /**
         * Expects two values: the first is shown as text followed by "%", and the second sets the
         * bar.
         */
        @Override
        public void onProgressUpdate(Integer... pro) {
            super.onProgressUpdate(pro);
            int step=pro[0];
            int percent=pro[1];
            progressBar.setProgress(Math.round(percent));
            CommonHelpers.setTextConcatenated(step, "%", progressText);
        }

        /**
         * Always schedules RetryLoadRunnable 500 ms later. On success, with the screen alive and
         * back not pressed, it starts the game activity chosen by gameType and name. Otherwise it
         * shows the error text and the try-again button. In both cases the progress layout is
         * hidden at the end.
         */
        @Override
        public void onPostExecute(Boolean result) {
            loadingLayout.postDelayed(new RetryLoadRunnable(this), 500);
            if(result && !CAUtility.isActivityDestroyed(ConversationWrapper.this) && !isBackPressed) {
                progressBar.setProgress(100);
                Intent conversationGameIntent=null;
                Bundle bundle=new Bundle();
                System.out.println("marcus gameType:"+gameType);
                // The order decides ties. For example, gameType 3 with game name "conversation"
                // fails the first three tests and opens ReadOutGame, while any gameType with the
                // phonic_blending name opens PhonicBlendingActivity unless the first test matched.
                if(gameType==1 && gameName.equalsIgnoreCase(GAME_NAME_CONVERSATION)){
                    conversationGameIntent=new Intent(ConversationWrapper.this, ConversationGameAvatarNew.class);
                    try {
                        if (getIntent() != null && getIntent().getStringExtra("stackIds") != null)
                            conversationGameIntent.putExtra("stackIds", getIntent().getStringExtra("stackIds"));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    Log.i("ConversationAvatarDemo","avatarPackage = " + avatarName);
                    bundle.putString("avatarPackage",avatarName);
                }
                else if(gameType==2 || gameName.equalsIgnoreCase(GAME_NAME_PHONIC_BLENDING)){
                    conversationGameIntent=new Intent(ConversationWrapper.this, PhonicBlendingActivity.class);
                }
                else if(gameType==0 || gameName.equalsIgnoreCase(GAME_NAME_CUSTOM_CONVERSATION)){
                    bundle.putBoolean("isConversationGame",isConversationGame);
                    conversationGameIntent=new Intent(ConversationWrapper.this, ConversationGameAvatarKids.class);
                }else if (gameType==3 || gameName.equalsIgnoreCase(GAME_NAME_CUSTOM_READ_OUT)){

                    bundle.putBoolean("isConversationGame",isConversationGame);
                    conversationGameIntent=new Intent(ConversationWrapper.this,ReadOutGame.class);
                }
                // The game receives the full JSON as "conversation", the possibly swapped id as
                // "conversationNumber", coins, the offline flag and the practice settings.
                bundle.putBoolean("calledFromPractice",calledFromPractice);
                bundle.putBoolean("isPremium", false);
                bundle.putInt("isPracticeGame",practiceGame);
                bundle.putString("conversation",gameData.toString());
                bundle.putBoolean("isPremium", false);
                bundle.putInt("conversationNumber", conversationId);
                bundle.putInt("coin", coin);
                // imagePath is passed on only for practice launches, the only launches that use
                // the shared-element transition.
                if(calledFromPractice){
                    bundle.putString("imagePath",getIntent().getExtras().getString("imagePath"));
                }
                bundle.putBoolean("isOfflineConversation", isOffline);
                // The launch extras are copied first and the bundle second, so bundle values
                // replace incoming extras that have the same keys.
                conversationGameIntent.putExtras(getIntent());
                conversationGameIntent.putExtras(bundle);
                conversationGameIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The shared view is the article image and the transition name is "image_" plus
                // the transitionPosition extra, for example "image_4". If the animated start
                // throws, a plain start is tried.
                if(calledFromPractice && Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ConversationWrapper.this, findViewById(R.id.articleImage), "image_"+getIntent().getExtras().getInt("transitionPosition"));
                    try {
                        startActivity(conversationGameIntent, options.toBundle());
                    }catch(Exception e){
                        if(CAUtility.isDebugModeOn)
                            e.printStackTrace();
                        startActivity(conversationGameIntent);
                    }
                }else{
                    startActivity(conversationGameIntent);
                }
                // ActivityLaunchRunnable runs 200 ms after the launch, on a Handler made on the UI
                // thread.
                new Handler().postDelayed(new ActivityLaunchRunnable(this), 200);

            }else {
                // A server or update message gets the update-app button text, which makes the next
                // click open the store. Otherwise a network error is shown and the next click
                // retries the load.
                if(CAUtility.isValidString(errorMessage)){
                    headingText.setText(errorMessage);
                    tryAgainButton.setText(getString(R.string.setting_update_app));
                }else{
                    headingText.setText(getString(R.string.network_error_1));
                    tryAgainButton.setText(getString(R.string.try_again));
                }
                tryAgainButton.setVisibility(View.VISIBLE);
                sendTryAgainShown();
            }
            progressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server for one game by id and the stored helloCode, which defaults to "NA". A
     * "success" object becomes gameData and the method returns true. An "error" string becomes
     * errorMessage and it returns false. A reply with neither key, or any exception, also returns
     * false and leaves errorMessage unchanged.
     */
    public final boolean fetchConversationData(){
        ArrayList<CAServerParameter> gameDataPostParams = new ArrayList<CAServerParameter>();
        gameDataPostParams.add(new CAServerParameter("id", ""+conversationId));
        gameDataPostParams.add(new CAServerParameter("helloCode", Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "NA")));
        try {
            String response;
            // Phonic blending and conversation only choose the action here and are parsed after
            // the if chain. Read_out and every other name parse and return inside their own
            // branch. Preview always uses the video-assets action.
            if(gameName.equalsIgnoreCase(GAME_NAME_PHONIC_BLENDING)){
                gameDataPostParams.add(new CAServerParameter("kidsapp", "true"));
                response = CAServerInterface.callPHPActionSync(this, "getPhonicBlendingGameDataById", gameDataPostParams);
            }else if(gameName.equalsIgnoreCase(GAME_NAME_CONVERSATION)){
                gameDataPostParams.add(new CAServerParameter("kidsapp", "true"));
                response = CAServerInterface.callPHPActionSync(this, (isPreview)?"getVideoAssetsDataById":"getKidsConversationGameDataById", gameDataPostParams);
            }else if(gameName.equalsIgnoreCase(GAME_NAME_CUSTOM_READ_OUT)){
                try{
                    gameDataPostParams.add(new CAServerParameter("kidsapp", "true"));
                    response = CAServerInterface.callPHPActionSync(this, (!isPreview)?"getKidsConversationGameDataById":"getVideoAssetsDataById", gameDataPostParams);
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.has("success")){
                        gameData=jsonObject.optJSONObject("success");
                        return true;
                    }else if(jsonObject.has("error")){
                        errorMessage=jsonObject.optString("error");
                        return false;
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }else{
                try{
                    gameDataPostParams.add(new CAServerParameter("kidsapp", "true"));
                    response = CAServerInterface.callPHPActionSync(this, (!isPreview)?"getKidsConversationGameDataById":"getVideoAssetsDataById", gameDataPostParams);
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.has("success")){
                        gameData=jsonObject.optJSONObject("success");
                        return true;
                    }else if(jsonObject.has("error")){
                        errorMessage=jsonObject.optString("error");
                        return false;
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
            // Shared parsing for the phonic blending and conversation actions. The other two
            // branches return before reaching it.
            JSONObject jsonObject=new JSONObject(response);
            Log.i("ConversationWalkthrough","obj is : "+jsonObject.toString());
            if(jsonObject.has("success")){
                gameData=jsonObject.optJSONObject("success");
                Log.i("ConversationWalkthrough","json is : "+gameData.toString());
                return true;
            }else if(jsonObject.has("error")){
                errorMessage=jsonObject.optString("error");
                return false;
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads downloadPath to savepath, adding each chunk's share of maxProgress to the stored
     * base on the bar. If isUnzip is set it then unpacks into unzipPath. It returns false on any
     * exception, after removing the saved file and, when it is empty, the unzip folder.
     */
    public final boolean downloadAndUnzip(String savepath, String downloadPath, String unzipPath, boolean isUnzip,int maxProgress){
        // Only spaces are encoded. For example, "Phonic Blending/5.zip" would be requested as
        // "Phonic%20Blending/5.zip".
        String name = downloadPath.replaceAll(" ", "%20");
        Log.i("ConversationDownload", "Savepath = " + savepath);
        Log.i("ConversationDownload", "downloadPath = " + name);
        Log.i("ConversationDownload", "unzipPath = "+unzipPath);
        Log.i("ConversationDownload", "isUnzip = "+isUnzip);
        int count;
        try {
            File outputFile = new File(savepath);
            // Any old file is removed so every call downloads fresh. The else branch returning
            // true is reached only when the old file could not be deleted.
            outputFile.delete();
            if(!outputFile.exists()) {
                URL url = new URL(name);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream input = null;
                FileOutputStream output = null;
                try {
                    urlConnection.connect();
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    // Parent folders are created only after the connection opens, so a failed
                    // connection leaves no new folders behind.
                    outputFile.getParentFile().mkdirs();
                    output = new FileOutputStream(outputFile);
                    // The server-reported length is the divisor for progress. HttpURLConnection
                    // gives -1 when the reply has no length.
                    int lenghtOfFile = urlConnection.getContentLength();
                    byte data[] = new byte[4096];
                    long total = 0;
                    while ((count = input.read(data)) > 0) {
                        total = total + count;
                        output.write(data, 0, count);
                        // Share of this step done so far, added to the base. With maxProgress 20,
                        // 2048 of 8192 bytes read and progress 10, the bar is sent 15.
                        long tempProgress=maxProgress * total / lenghtOfFile;
                        tempProgress=progress+tempProgress;
                        runOnUiThread(new ConversationProgressRunnable(this, tempProgress));
                    }
                    output.flush();
                    output.close();
                    input.close();
                } finally {
                    // Runs on success and on failure, so the streams and connection are handed to
                    // closeDownload in both cases.
                    CommonHelpers.closeDownload(output, input, urlConnection);
                }
                Log.i("ConversationDownload", "Called for MP3 zip file exist : " + new File(savepath).exists());
                // Unpacking happens only after the download completed, so a download that failed
                // never reaches the unzipper.
                if (isUnzip) {
                    FileUnzipper unzipper = new FileUnzipper(savepath, unzipPath, false);
                    unzipper.unzip();
                }
                return true;
            }else {
                return true;
            }
        }catch (Exception e){
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            // Removes the partial file so a failed download leaves no file behind at the save
            // path, and removes the unpack folder if it is empty so the next try downloads again.
            new File(savepath).delete();
            if(unzipPath!=null)
                new File(unzipPath).delete();
            Log.i("ConversationDownload", "crashed");
            return false;
        }
    }

    /**
     * True only when path resolves to somewhere strictly under baseDir. Canonical paths resolve
     * "." and ".." and links first, so "images/../x.png" is outside "images". Any IOException is
     * treated as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path){
        try {
            String base=new File(baseDir).getCanonicalPath();
            String target=new File(path).getCanonicalPath();
            // The appended separator stops a sibling such as "images2" from matching "images". It
            // also makes baseDir itself count as outside.
            return target.startsWith(base+File.separator);
        }catch (IOException e){
            return false;
        }
    }

    // Shows the stored progress plus the given amount on the UI thread
    public static void updateProgress(ConversationWrapper wrapper, long value){
        // The value is added to the base without changing it. With progress 30 and value 10 the
        // bar is sent 40, and the caller raises progress afterwards.
        long newProgress=wrapper.progress+value;
        wrapper.runOnUiThread(new ConversationProgressRunnable(wrapper, newProgress));
    }
}
