/*
 * A paid chat screen where the user sends a typed message or a voice clip of up to ten seconds,
 * confirms its coin price in a dialog, and then has it uploaded, stored and charged. Stored
 * messages are read on background threads and handed to a CAChatPremiumAdapter on the UI thread,
 * and local broadcasts about replies and uploads start that loader again. Holding the send button
 * records audio; releasing too early, sliding left a third of the screen or an interruption
 * discards the clip, while a kept clip opens the confirm dialog through finishRecording and
 * stopRecorder. One MediaPlayer serves both the dialog preview and list-item playback, and the
 * playingPreview flag decides whether progress and completion go to the dialog or to the adapter.
 * Server availability is checked again each time the fragment resumes or becomes visible.
 */
package com.SyleNex.chat.premium;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.chat.support.CAChatFragment;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.CAEditText;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.ChatPremium;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecordFadeListener;
import unnamed.PremiumAnimationListener;
import unnamed.ChatPremiumAnimationListener;
import unnamed.RecordOvershootListener;
import unnamed.CommonHelpers;

public class CAChatPremium extends CAChatFragment implements CAChatPremiumAdapter.MediaPlaybackEventListener, CAChatPremiumAdapter.OnFeedbackSubmitListener {
    public ListView messageList;
    public CAEditText messageInput;
    public TextView charCounter;
    public View textMessageLayout;
    public View progressLayout;
    public View notAvailableLayout;
    public View checkingLayout;
    /**
     * True while the input holds text and textSendLocked is false. It decides whether the send
     * button acts as a send click or as a press-and-hold recorder, because the touch listener
     * returns false in text mode and lets the click through.
     */
    public boolean texting = false;
    public RelativeLayout sendButton;
    public View recordingLayout;
    public TextView recordingTimerText;
    public View waveView;
    public View micView;
    public ImageView sendIcon;
    public DisplayMetrics displayMetrics;
    public View recordingContainer;

    public CAChatPremiumAdapter chatPremiumAdapter;
    public CheckBox notifyCheckBox;
    /**
     * Handle to the running message loader. messageLoader sets it to null in its finally block, so
     * uploadReceiver and onResume read null as meaning no load is in progress.
     */
    public Thread messageThread;
    /**
     * Started in onResume and onVisible and interrupted in onPause and onInvisible, so a new check
     * begins each time the screen comes back.
     */
    public Thread availabilityThread;
    /**
     * Category key for the helpline summary row: it is used by the unread-count update in
     * onCreateView and by the row update after a message is sent.
     */
    public String categoryName = "superfast";

    /**
     * Local broadcast actions. REPLY_AVAILABLE and CHAT_AVAILABLE go to chatAvailableReceiver,
     * UPLOAD_STARTED and UPLOAD_FINISHED to uploadReceiver, and all four are registered in
     * onResume and unregistered in onPause.
     */
    public static final String ACTION_REPLY_AVAILABLE = "REPLY_AVAILABLE";
    public static final String ACTION_CHAT_AVAILABLE = "CHAT_AVAILABLE";
    public static final String ACTION_UPLOAD_STARTED = "UPLOAD_STARTED";
    public static final String ACTION_UPLOAD_FINISHED = "UPLOAD_FINISHED";
    /**
     * Coin prices are static, so every instance shares them. onAttach overwrites both from stored
     * pricing data before onCreateView puts them in the input hint; the values here are the
     * defaults.
     */
    public static int PRICE_AUDIO = 2000;
    public static int PRICE_TEXT = 500;
    public MediaPlayer playbackPlayer;
    /**
     * Drives PlaybackProgressTask every 100 ms while a clip plays; it is cancelled on completion,
     * on each new play and in onDetach.
     */
    public Timer playbackTimer;
    public ImageView playButtonIcon;
    public SeekBar previewSeekBar;
    /**
     * Short cue sounds for the start of a recording and for a rejected one, created on first use
     * and released in onDetach.
     */
    public MediaPlayer startSoundPlayer;
    public MediaPlayer errorSoundPlayer;
    /**
     * Cancels the progress timer and resets the player to its idle state, which onPlayClicked
     * needs before it can set a new data source. playingPreview then decides whether the dialog's
     * play icon and seek bar are reset or the adapter is told the list item finished.
     */
    public MediaPlayer.OnCompletionListener playbackCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i("Media", "onCompletion");
            if (!isAdded()) {
                return;
            }
            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }
            mp.stop();
            mp.reset();

            if (playingPreview) {
                playButtonIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                previewSeekBar.setProgress(0);
            } else if (chatPremiumAdapter != null) {
                chatPremiumAdapter.onCompletion(mp);
            }
        }
    };
    /**
     * Saves the choice and enqueues a SEND_NOTIFY_ME job for the handler. onCreateView attaches
     * this listener before it restores the saved state, so a stored true value fires it once when
     * the view is built.
     */
    public CompoundButton.OnCheckedChangeListener notifyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.put(getActivity(), "CHAT_PREMIUM_NOTIFY_AVAIL", isChecked);
            Intent notifyMeIntent = new Intent(getActivity(), CAChatPremiumMessageHandler.class);
            notifyMeIntent.putExtra("ACTION", "SEND_NOTIFY_ME");
            CAChatPremiumMessageHandler.enqueueWork(getActivity(), notifyMeIntent);
        }
    };
    public MediaRecorder recorder;
    /**
     * Any action other than CHAT_AVAILABLE, in practice REPLY_AVAILABLE, reloads the message list
     * and replaces a live loader. CHAT_AVAILABLE instead cancels a posted notification by its id
     * and hides the checking and not-available overlays. Any failure, such as the fragment having
     * no activity, is caught and only printed in debug mode.
     */
    public BroadcastReceiver chatAvailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!ACTION_CHAT_AVAILABLE.equals(intent.getAction())) {
                    if (messageThread != null && messageThread.isAlive() && !messageThread.isInterrupted()) {
                        messageThread.interrupt();
                        messageThread = null;
                    }
                    messageThread = new Thread(messageLoader);
                    messageThread.start();
                } else {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(98234);

                    checkingLayout.setVisibility(View.GONE);
                    notAvailableLayout.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    };
    public ProgressDialog uploadProgress;
    /**
     * UPLOAD_FINISHED is ignored. UPLOAD_STARTED reloads the list only when no loader is running,
     * so the pending message shows up without two loaders at once.
     */
    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            if (ACTION_UPLOAD_FINISHED.equals(intent.getAction())) {
                return;
            }
            if (messageThread == null) {
                messageThread = new Thread(messageLoader);
                messageThread.start();
            }
        }
    };

    /**
     * Runs on a plain Thread started by the receivers, onResume, onActivityResult or
     * sendPremiumChat, and every view change is posted to the UI thread. It reads all stored
     * chats, adds the list header once, then either refreshes the existing adapter or builds the
     * first one. Example: an adapter holding 5 rows and a store holding 5 chats returns early
     * without touching the list, and the finally block still shows the list and clears
     * messageThread.
     */
    public Runnable messageLoader = new Runnable() {
        @Override
        public void run() {
            // Load messages from database.
            ListAdapter adapter = messageList.getAdapter();
            // The full-screen spinner only appears on the first load, when the list has no adapter
            // yet; later reloads update the list in place.
            if (adapter == null) {
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                    }
                });
            }

            try {
                // Declared final so the UI-thread Runnables below can capture it.
                final ArrayList<ChatPremium> chats = ChatPremium.get(null);
                if (chats.size() >= 0) {
                    if (!isAdded()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }

                            // getHeaderViewsCount keeps repeated loads from stacking extra
                            // headers.
                            if (messageList.getHeaderViewsCount() == 0) {
                                messageList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.header_chat_premium, messageList, false));
                            }
                        }
                    });
                }

                if (adapter != null && adapter instanceof CAChatPremiumAdapter) {
                    chatPremiumAdapter = ((CAChatPremiumAdapter) adapter);

                    // Only the counts are compared, so an edited row with the same number of rows
                    // is not refreshed here; onFeedbackSubmitted calls notifyDataSetChanged itself
                    // for that case.
                    if (chatPremiumAdapter.getCount() == chats.size()) {
                        return;
                    }

                    if (!isAdded()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            chatPremiumAdapter.onListUpdated(chats);
                            // Scrolls toward the end of the list so the newest messages are in
                            // view.
                            messageList.setSelection(chats.size() - 1);
                        }
                    });
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // The fragment is passed twice because it implements both the playback
                            // listener and the feedback listener the adapter takes.
                            chatPremiumAdapter = new CAChatPremiumAdapter(getActivity(), chats, CAChatPremium.this, CAChatPremium.this);
                            messageList.setAdapter(chatPremiumAdapter);
                            messageList.setSelection(chats.size() - 1);

                            // Opening the list counts as reading it, so the stored unread count is
                            // reset to 0.
                            Preferences.put(getActivity(), "CHAT_PREMIUM_UNREAD_COUNT", 0);
                            if (!isAdded()) {
                                return;
                            }
                            // The shared playback player is only created here, on the first load,
                            // so list-item playback has a player once the adapter exists.
                            initPlaybackPlayer();
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e("CA_MEDIA", CAUtility.exceptionMessage(e));
            } finally {
                // The finally block also runs after the early returns above, so the spinner is
                // hidden whichever path the load took.
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        progressLayout.setVisibility(View.GONE);
                        messageList.setVisibility(View.VISIBLE);
                    }
                });
                messageThread = null;
            }
        }
    };
    /**
     * While true, typing does not switch the send button into text mode.
     */
    public boolean textSendLocked;
    public AlertDialog confirmDialog;
    /**
     * True only while the confirm dialog's preview is playing; completion and progress callbacks
     * read it to choose between the dialog controls and the adapter.
     */
    public boolean playingPreview;

    /**
     * Replaces the player reference with a new MediaPlayer in its idle state.
     */
    public final void initPlaybackPlayer() {
        playbackPlayer = new MediaPlayer();
    }

    /**
     * recording becomes true once startRecording has started the MediaRecorder and false in
     * stopRecorder. recordingFinished makes finishRecording run once per press.
     * recordingLimitReached is set when the recorder reports its duration or size limit, and it
     * keeps a release from being treated as too short.
     */
    public boolean recording;
    public boolean recordingFinished;
    public boolean recordingLimitReached;

    /**
     * Stops the MediaRecorder and, when the clip should be kept, opens the audio confirm dialog.
     * Callers that discard a clip set recordingFile to null first, which makes this return before
     * the dialog. MediaRecorder.stop throws a RuntimeException when nothing was recorded, and that
     * is caught and logged.
     */
    public final void stopRecorder() {
        try {
            recording = false;
            sendIcon.setImageResource(R.drawable.ic_mic_white_24dp);
            recorder.stop();

            // Opens the dialog only when a file exists with some bytes in it; a null, missing or
            // empty file ends here silently.
            if (recordingFile == null || !recordingFile.exists() || recordingFile.length() <= 0) {
                return;
            }

            showConfirmDialog(false);
        } catch (Throwable e) {
            Log.e("CA_MEDIA", CAUtility.exceptionMessage(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every extra in the result for diagnosis.
        Bundle b = data.getExtras();
        for (String key : b.keySet()) {
            Log.i("CA_MEDIA", key + ": " + b.get(key));
        }

        Uri uri = data.getData();
        ContentResolver c = getActivity().getContentResolver();
        try {
            InputStream stream = c.openInputStream(uri);
            Log.i("CA_MEDIA", "speech available");

            // Each clip gets its own file under the app's files directory, named by the current
            // time in milliseconds; mkdirs creates the folders on first use.
            recordingFile = new File(getActivity().getFilesDir(), "/Premium Chat/Recordings/" + System.currentTimeMillis() + ".amr");
            recordingFile.getParentFile().mkdirs();
            if (!recordingFile.exists()) {
                try {
                    recordingFile.createNewFile();
                } catch (Throwable e1) {
                    throw new RuntimeException(e1);
                }
            }
            OutputStream out = new FileOutputStream(recordingFile);
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[4096];
            int len;
            while ((len = stream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
            out.close();
            stream.close();

            // The same type, filePath and fileSize keys that the confirm dialog writes and
            // UploadTask reads.
            JSONObject o = new JSONObject();
            o.put("type", "audio");
            o.put("filePath", recordingFile.getAbsolutePath());
            o.put("fileSize", recordingFile.length());

            ChatPremium mChatPremium = new ChatPremium(System.currentTimeMillis(), 0, o, System.currentTimeMillis());
            ChatPremium.add(null, mChatPremium);
            Intent uploadIntent = new Intent(getActivity(), CAChatPremiumUploader.class);
            CAChatPremiumUploader.enqueueWork(getActivity(), uploadIntent);

            // The list is reloaded so the new pending clip appears.
            messageThread = new Thread(messageLoader);
            messageThread.start();
        } catch (Throwable e1) {
            Log.e("CA_MEDIA", CAUtility.exceptionMessage(e1));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            JSONObject helplineObj = new JSONObject(Preferences.get(context, "PREMIUM_HELPLINE_PRICING_DATA", "{}"));
            if (helplineObj.has("premiumAudioPrice")) {
                PRICE_AUDIO = Integer.valueOf(helplineObj.getString("premiumAudioPrice"));
            } else {
                PRICE_AUDIO = 2000;
            }
            if (helplineObj.has("premiumTextPrice")) {
                PRICE_TEXT = Integer.valueOf(helplineObj.getString("premiumTextPrice"));
            } else {
                PRICE_TEXT = 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // One recorder is kept for the fragment's lifetime: startRecording resets it before
            // each use and onDetach releases it.
            recorder = new MediaRecorder();
            recorder.setOnInfoListener(recorderInfoListener);
            recorder.setOnErrorListener(recorderErrorListener);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        displayMetrics = new DisplayMetrics();
        // The screen metrics drive the slide-to-cancel distance, one third of the width, and the
        // density-scaled margins restored in finishRecording.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View rootView = inflater.inflate(R.layout.fragment_chat_premium, container, false);

        charCounter = (TextView) rootView.findViewById(R.id.allowed_chars_length);
        messageInput = (CAEditText) rootView.findViewById(R.id.eTextMessageSend);
        // Both prices appear in the hint, so onAttach has to have loaded them first, which the
        // fragment lifecycle ensures.
        messageInput.setHint(String.format(Locale.US, getString(R.string.hint_chat_premium), PRICE_TEXT, PRICE_AUDIO));
        textMessageLayout = rootView.findViewById(R.id.text_message_layout);

        messageList = (ListView) rootView.findViewById(R.id.lViewMessage);
        progressLayout = rootView.findViewById(R.id.progress_layout);

        checkingLayout = rootView.findViewById(R.id.checking_availability_layout);
        notAvailableLayout = rootView.findViewById(R.id.not_availabile_layout);

        notifyCheckBox = (CheckBox) rootView.findViewById(R.id.chat_premium_notify);
        // The listener is set before setChecked, so restoring a stored true value also enqueues a
        // notify job.
        notifyCheckBox.setOnCheckedChangeListener(notifyListener);
        boolean isNotifyChecked = Preferences.get(getActivity(), "CHAT_PREMIUM_NOTIFY_AVAIL", false);
        notifyCheckBox.setChecked(isNotifyChecked);

        recordingLayout = rootView.findViewById(R.id.recording_layout);
        recordingContainer = rootView.findViewById(R.id.recording_layout_container);
        recordingTimerText = (TextView) rootView.findViewById(R.id.recording_timer_text);
        waveView = rootView.findViewById(R.id.wave);
        micView = rootView.findViewById(R.id.mic_red);

        sendIcon = (ImageView) rootView.findViewById(com.razorpay.R.id.image);

        sendButton = (RelativeLayout) rootView.findViewById(R.id.bTextMessageSend);
        // Handles text mode only. In record mode the touch listener below consumes every event, so
        // this click never fires. An input of only spaces is cleared instead of sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelpers.logInfoBuilderWithBoolean(new StringBuilder("mIsTexting: "), texting, "ChatPremium");
                if (texting) {
                    // Send text message.
                    if (messageInput.getText().toString().trim().length() > 0) {
                        showConfirmDialog(true);
                    } else {
                        messageInput.setText("");
                    }
                }
            }
        });
        sendButton.setClickable(true);
        // In record mode DOWN starts the recording animations, MOVE slides the button, UP keeps or
        // discards the clip and CANCEL discards it. Returning true consumes the gesture; in text
        // mode it returns false so the normal click handling runs.
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            public float startX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (texting) {
                    return false;
                }

                // The parent took over the gesture, so the clip is dropped by clearing the file
                // before finishing.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendButton.getParent().requestDisallowInterceptTouchEvent(false);
                    recordingFile = null;
                    Log.i("CA_MEDIA", "536");
                    finishRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    sendButton.getParent().requestDisallowInterceptTouchEvent(false);
                    //button clicked
                    if (!((CAChatWithSupport) getActivity()).checkForPermissions()) {
                        return true;
                    }
                    // Example: releasing after 600 ms finds recordedSeconds still 0, because the
                    // timer's first tick comes at 1000 ms, so the clip is discarded with the error
                    // sound. Releasing after 2.3 s finds 2000, keeps the file and stopRecorder
                    // opens the dialog. If startRecording failed, recording stays false and the
                    // clip is also discarded. After the recorder hits its limit, the release skips
                    // this check.
                    if (!recordingLimitReached) {
                        if (!recording || recordedSeconds <= 0) {
                            // Too short: discard the recording and play the error sound.
                            recordingFile = null;
                            Log.i("CA_MEDIA", "546");
                            try {
                                // The cue player is created on first use and reused on later
                                // presses.
                                if (errorSoundPlayer != null && errorSoundPlayer.isPlaying()) {
                                    errorSoundPlayer.stop();
                                } else {
                                    errorSoundPlayer = MediaPlayer.create(getActivity(), R.raw.voice_note_error);
                                }
                                errorSoundPlayer.start();
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    }
                    finishRecording();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops the parent from intercepting later MOVE events while the finger
                    // slides; UP and CANCEL hand control back.
                    sendButton.getParent().requestDisallowInterceptTouchEvent(true);
                    // remember starting coordinates
                    startX = event.getRawX();

                    if (!((CAChatWithSupport) getActivity()).checkForPermissions()) {
                        return true;
                    }

                    // Clearing the flag lets finishRecording run once for this new press.
                    recordingFinished = false;
                    // Start audio recording.
                    if (!recordingFinished) {
                        if (chatPremiumAdapter != null) {
                            // Lets the adapter react, in its own code, to a recording starting.
                            chatPremiumAdapter.onRecordingStarted();
                        }
                        try {
                            if (startSoundPlayer != null && startSoundPlayer.isPlaying()) {
                                startSoundPlayer.stop();
                            } else {
                                startSoundPlayer = MediaPlayer.create(getActivity(), R.raw.voice_note_start);
                            }
                            startSoundPlayer.start();
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate 100ms.
                        vibrator.vibrate(100);

                        sendButton.clearAnimation();

                        // The recording bar is made visible but its inner container stays hidden
                        // until the slide-in animation brings it in.
                        recordingLayout.setVisibility(View.VISIBLE);
                        recordingContainer.setVisibility(View.GONE);

                        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setDuration(200);
                        fadeOut.setAnimationListener(new RecordFadeListener(CAChatPremium.this));

                        ScaleAnimation scaleDownOut = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scaleDownOut.setDuration(100);
                        scaleDownOut.setAnimationListener(new PremiumAnimationListener(CAChatPremium.this));

                        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        slideIn.setDuration(200);
                        slideIn.setAnimationListener(new ChatPremiumAnimationListener(CAChatPremium.this));

                        // Scales the send button from 1 to 2 with fillAfter, so it stays enlarged
                        // until finishRecording clears it and scales it back from 2 to 1.
                        ScaleAnimation fadeIn = new ScaleAnimation(1, 2, 1, 2, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
                        fadeIn.setInterpolator(new OvershootInterpolator(1));
                        fadeIn.setDuration(200);
                        fadeIn.setFillAfter(true);
                        fadeIn.setAnimationListener(new RecordOvershootListener(CAChatPremium.this));
                        // Start fading out the input text message.
                        charCounter.startAnimation(fadeOut);
                        textMessageLayout.startAnimation(scaleDownOut);
                        recordingContainer.startAnimation(slideIn);
                        sendButton.startAnimation(fadeIn);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // After a discard or finish, further moves in the same gesture are ignored
                    // until the next DOWN.
                    if (recordingFinished) {
                        return true;
                    }
                    float currentX = event.getRawX();
                    // calculate the delta
                    float touchDownX = startX - currentX;

                    // Integer division gives the threshold: on a 1080 px wide screen a slide of
                    // 360 px or more to the left discards the clip.
                    if (touchDownX >= displayMetrics.widthPixels / 3) {
                        recordingFile = null;
                        Log.i("CA_MEDIA", "577");
                        finishRecording();
                        return true;
                    }

                    // The right margin follows the finger, so the button tracks the slide;
                    // finishRecording animates it back and resets the margin.
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
                    relativeLayoutParams.rightMargin = (int) touchDownX;
                    sendButton.requestLayout();
                }
                return true;
            }
        });
        // Shows the live length against 140 and switches the button icon. Example: typing "hello"
        // shows "5/140" and the send icon, and deleting every character returns to the mic icon
        // and record mode.
        messageInput.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charCounter.setText(s.length() + "/140");
                if (s.length() > 0) {
                    if (!textSendLocked) {
                        texting = true;
                    }
                    sendIcon.setImageResource(R.drawable.send_icon);
                } else {
                    texting = false;
                    sendIcon.setImageResource(R.drawable.ic_mic_white_24dp);
                }
            }
        });
        // Runs off the UI thread because the HelplineCategory call reads the store. The user's
        // email, or "unknown", identifies the row, and a positive total broadcasts a refresh to
        // the helpline list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    int totalUnreadCount = HelplineCategory.updateUnReadCount(Preferences.get(getActivity(), "USER_EMAIL", "unknown"), categoryName);
                    if (totalUnreadCount > 0) {
                        if (!isAdded()) {
                            return;
                        }
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.helpline.list.refresh")); //update helpLine list
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        return rootView;
    }


    /**
     * Holds elapsed milliseconds in steps of 1000 from RecordingTimerTask; the label divides it by
     * 1000.
     */
    public int recordedSeconds = 0;
    /**
     * Callbacks from any other recorder instance are ignored. An error discards the file and
     * restores the input bar.
     */
    public MediaRecorder.OnErrorListener recorderErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (mr != recorder) {
                return;
            }
            Log.i("CA_MEDIA", "Error in recording: " + what + "; " + extra);
            recordingFile = null;
            Log.i("CA_MEDIA", "366");
            finishRecording();
        }
    };


    /**
     * The limits set in startRecording end the recording through this listener. The clip is kept,
     * not discarded, so stopRecorder opens the dialog with the full ten seconds.
     */
    public MediaRecorder.OnInfoListener recorderInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (mr != recorder) {
                return;
            }
            Log.i("CA_MEDIA", "Info-recording: " + what + "; " + extra);
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                recordingLimitReached = true;
                finishRecording();
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                recordingLimitReached = true;
                finishRecording();
            }
        }
    };

    @Override
    public void onDetach() {
        try {
            if (errorSoundPlayer != null) {
                if (errorSoundPlayer.isPlaying()) {
                    errorSoundPlayer.stop();
                }
                errorSoundPlayer.release();
            }
            if (startSoundPlayer != null) {
                if (startSoundPlayer.isPlaying()) {
                    startSoundPlayer.stop();
                }
                startSoundPlayer.release();
            }
            if (playbackPlayer != null) {
                if (playbackPlayer.isPlaying()) {
                    playbackPlayer.stop();
                }
                playbackPlayer.reset();
                playbackPlayer.release();
            }
            if (recording) {
                recordingFile = null;
                Log.i("CA_MEDIA", "741");
                finishRecording();
            }
            if (recorder != null) {
                recorder.release();
            }

            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }

            if (recordingTimer != null) {
                recordingTimer.cancel();
                recordingTimer = null;
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
        super.onDetach();
    }

    @Override
    public void onFeedbackSubmitted(ChatPremium chat, int feedback) {
        try {
            chat.data.put("feedback", feedback == 0);
            ChatPremium.update(null, chat);
            chatPremiumAdapter.notifyDataSetChanged();

            Intent feedbackIntent = new Intent(getActivity(), CAChatPremiumMessageHandler.class);
            feedbackIntent.putExtra("ACTION", "SEND_FEEDBACK");
            feedbackIntent.putExtra("CHAT_PREMIUM", chat);
            CAChatPremiumMessageHandler.enqueueWork(getActivity(), feedbackIntent);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    @Override
    public void onInvisible() {
        availabilityThread.interrupt();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        lbm.unregisterReceiver(chatAvailableReceiver);
        lbm.unregisterReceiver(uploadReceiver);

        availabilityThread.interrupt();

        try {
            if (errorSoundPlayer != null && errorSoundPlayer.isPlaying()) {
                errorSoundPlayer.stop();
            }
            if (startSoundPlayer != null && startSoundPlayer.isPlaying()) {
                startSoundPlayer.stop();
            }
            if (playbackPlayer != null && playbackPlayer.isPlaying()) {
                playbackPlayer.stop();
            }
            if (recording) {
                recordingFile = null;
                Log.i("CA_MEDIA", "695");
                finishRecording();
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    @Override
    public void onPlayClicked(File audioFile) throws IOException {
        if (playbackPlayer != null && playbackPlayer.isPlaying()) {
            playbackPlayer.stop();
            playbackPlayer.reset();
        }

        playbackPlayer.setDataSource(audioFile.getAbsolutePath());
        playbackPlayer.prepare();
        playbackPlayer.setOnCompletionListener(playbackCompletionListener);
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }

        playbackTimer = new Timer();
        playbackTimer.schedule(new PlaybackProgressTask(), 100, 100);
        playbackPlayer.start();
    }

    /**
     * Runs on the Timer thread. The preview seek bar only moves forward here; the play button and
     * completion set it back to 0. Otherwise the position in milliseconds goes to the adapter. The
     * task cancels itself once the player stops, or when the player throws IllegalStateException
     * after a reset or release.
     */
    public class PlaybackProgressTask extends TimerTask {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            try {
                if (playbackPlayer.isPlaying()) {
                    if (playingPreview && previewSeekBar != null) {
                        if (previewSeekBar.getProgress() < playbackPlayer.getCurrentPosition()) {
                            previewSeekBar.setProgress(playbackPlayer.getCurrentPosition());
                        }
                    } else if (chatPremiumAdapter != null && playbackPlayer != null) {
                        chatPremiumAdapter.onSeekUpdated(playbackPlayer.getCurrentPosition());
                    } else {
                        cancel();
                    }
                } else {
                    cancel();
                }
            } catch (IllegalStateException ex) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
                cancel();
            }
        }
    }

    @Override
    public void onPlaybackSeeked(int progress, boolean fromUser) {
        if (playbackPlayer == null || !playbackPlayer.isPlaying() || playbackPlayer.getDuration() <= 0) {
            return;
        }

        playbackPlayer.seekTo(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter replyIntent = new IntentFilter(ACTION_REPLY_AVAILABLE);
        lbm.registerReceiver(chatAvailableReceiver, replyIntent);
        lbm.registerReceiver(chatAvailableReceiver, new IntentFilter(ACTION_CHAT_AVAILABLE));

        lbm.registerReceiver(uploadReceiver, new IntentFilter(ACTION_UPLOAD_STARTED));
        lbm.registerReceiver(uploadReceiver, new IntentFilter(ACTION_UPLOAD_FINISHED));

        if (messageThread == null) {
            messageThread = new Thread(messageLoader);
            messageThread.start();
        }

        checkingLayout.setVisibility(View.VISIBLE);
        notAvailableLayout.setVisibility(View.GONE);
        availabilityThread = new Thread(availabilityChecker);
        availabilityThread.start();
    }

    @Override
    public void onStopClicked() {
        if (playbackPlayer != null && playbackPlayer.isPlaying()) {
            playbackPlayer.stop();
            playbackPlayer.reset();
        }
    }

    @Override
    public void onVisible() {
        checkingLayout.setVisibility(View.VISIBLE);
        notAvailableLayout.setVisibility(View.GONE);
        availabilityThread = new Thread(availabilityChecker);
        availabilityThread.start();
    }

    /**
     * Runs on its own thread from the confirm dialog's send button. A text chat is sent when it
     * has no uploadStatus or one of "notUploading"; an audio chat additionally needs a filePath.
     * Example: a new text chat has no uploadStatus, so sendText is called; if its data then reads
     * "uploaded", the chat is stored and charged, and otherwise a network-error toast appears.
     */
    public class UploadTask implements Runnable {
        public ChatPremium chatPremium;
        public DialogInterface dialog;

        public UploadTask(ChatPremium chatPremium, DialogInterface dialog) {
            this.chatPremium = chatPremium;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                String type = chatPremium.data.getString("type");
                if (type.equals("text")) {
                    if (chatPremium.data.has("uploadStatus")) {
                        if (chatPremium.data.getString("uploadStatus").equals("notUploading")) {
                            CAChatPremiumUploader.sendText(CAChatPremium.this, chatPremium);
                        }
                    } else {
                        CAChatPremiumUploader.sendText(CAChatPremium.this, chatPremium);
                    }
                } else if (type.equals("audio")) {
                    if (chatPremium.data.has("uploadStatus") && chatPremium.data.has("filePath")) {
                        if (chatPremium.data.getString("uploadStatus").equals("notUploading")) {
                            CAChatPremiumUploader.doUpload(CAChatPremium.this, chatPremium, chatPremium.data.getString("filePath"));
                        }
                    } else if (chatPremium.data.has("filePath")) {
                        CAChatPremiumUploader.doUpload(CAChatPremium.this, chatPremium, chatPremium.data.getString("filePath"));
                    }
                }
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            } finally {
                // Success is judged only by the chat's own uploadStatus after the attempt, so any
                // exception above also ends in the error toast.
                if (chatPremium.data.has("uploadStatus") && "uploaded".equals(chatPremium.data.optString("uploadStatus"))) {
                    if (isAdded()) {
                        // Called from this worker thread, which is why sendPremiumChat posts its
                        // UI work with runOnUiThread.
                        CAChatPremium.sendFromDialog(CAChatPremium.this, chatPremium, dialog);
                    }
                } else {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.network_error_1, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // Runs on success and failure alike, because the progress dialog was made
                // non-cancelable and nothing else closes it.
                uploadProgress.cancel();
            }
        }
    }

    /**
     * Asks the server synchronously whether chat support is available for the user's source
     * language. Any failure, whether network, parse or a missing "availability" key, leaves
     * serverAvailable false and shows the not-available overlay. isAdded is checked before each
     * getActivity because the call can outlast the fragment.
     */
    public Runnable availabilityChecker = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            final String language = Defaults.getInstance(getActivity()).fromLanguage;
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("server_status", "true"));
            params.add(new CAServerParameter("language", language));
            boolean serverAvailable = false;
            try {
                if (!isAdded()) {
                    return;
                }
                String response = CAServerInterface.callPremiumActionSync(getActivity(), "isChatSupportAvailable", params);
                if (!isAdded()) {
                    return;
                }
                JSONObject responseObj = new JSONObject(response);
                serverAvailable = responseObj.getBoolean("availability");
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }

            if (!isAdded()) {
                return;
            }

            if (serverAvailable) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkingLayout.setVisibility(View.GONE);
                        notAvailableLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkingLayout.setVisibility(View.GONE);
                        notAvailableLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };
    public Timer recordingTimer;
    /**
     * The clip being recorded, or the audio received in onActivityResult. Setting it to null is
     * how callers discard a clip before finishRecording, and sendPremiumChat clears it after a
     * send.
     */
    public File recordingFile;

    /**
     * The recorder is reset, then configured in the order MediaRecorder requires: source, output
     * format, encoder, output file, then prepare and start. The 10000 ms limit matches the "10
     * sec" label and ends in recorderInfoListener. If prepare or start throws, the error is logged
     * and recording stays false, so the later release treats the clip as too short.
     */
    public static void startRecording(CAChatPremium premium) throws IllegalStateException {
        premium.recorder.reset();

        // Playback of a list item is stopped and released before the microphone opens, and the
        // adapter is told that playback completed.
        if (premium.playbackPlayer != null && premium.playbackPlayer.isPlaying()) {
            premium.playbackPlayer.stop();
            premium.playbackPlayer.release();

            premium.chatPremiumAdapter.onCompletion(premium.playbackPlayer);
        }

        premium.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        premium.recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        premium.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Each recording gets a new file named by the current time in milliseconds; the folders
        // are created if missing.
        premium.recordingFile = new File(premium.getActivity().getFilesDir(), "/Premium Chat/Recordings/" + System.currentTimeMillis() + ".mp3");
        premium.recordingFile.getParentFile().mkdirs();
        if (!premium.recordingFile.exists()) {
            try {
                premium.recordingFile.createNewFile();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        premium.recorder.setOutputFile(premium.recordingFile.getAbsolutePath());
        premium.recorder.setMaxDuration(10000);
        try {
            premium.recorder.prepare();
            premium.recorder.start();

            premium.recording = true;
            if (premium.recordingTimer != null) {
                premium.recordingTimer.cancel();
                premium.recordingTimer = null;
            }
            premium.recordingTimer = new Timer();
            premium.recordedSeconds = 0;
            premium.recordingTimerText.setText("0 sec / 10 sec");
            // First tick after one second, then every second, each adding 1000 to recordedSeconds.
            premium.recordingTimer.schedule(premium.new RecordingTimerTask(), 1000, 1000);
            // Slides the wave from the parent's right edge to its place every 1.5 s, repeating
            // until finishRecording clears it.
            TranslateAnimation waveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            waveAnimation.setDuration(1500);
            waveAnimation.setStartTime(1000);
            waveAnimation.setStartOffset(300);
            waveAnimation.setRepeatCount(Animation.INFINITE);
            premium.waveView.startAnimation(waveAnimation);

            // Fades the mic in over 500 ms after a 500 ms delay and repeats, so it blinks until
            // finishRecording clears it.
            AlphaAnimation micBlinkingAnimation = new AlphaAnimation(0, 1);
            micBlinkingAnimation.setDuration(500);
            micBlinkingAnimation.setFillAfter(true);
            micBlinkingAnimation.setStartOffset(500);
            micBlinkingAnimation.setStartTime(1000);
            micBlinkingAnimation.setRepeatCount(Animation.INFINITE);
            premium.micView.startAnimation(micBlinkingAnimation);
        } catch (Throwable e) {
            Log.e("CA_MEDIA", CAUtility.exceptionMessage(e));
        }

    }

    /**
     * Runs on the Timer thread and cancels itself once the recording bar is hidden or recording is
     * false. Example: after three ticks recordedSeconds is 3000 and the label reads "3 sec / 10
     * sec", set on the UI thread.
     */
    public class RecordingTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            if (recordingLayout.getVisibility() != View.VISIBLE || !recording) {
                cancel();
                return;
            }
            recordedSeconds += 1000;

            // show timer text
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordingTimerText.setText((recordedSeconds / 1000) + " sec / 10 sec");
                    }
                });
            }
        }
    }

    /**
     * Callers choose between keeping and discarding the clip by leaving recordingFile set or
     * clearing it first. The flag makes this run once per press, even when a release, the limit
     * callback and an error all arrive. It resets the timer and label, calls stopRecorder, which
     * may open the confirm dialog, and then plays the reverse of the press animations to bring the
     * input bar back.
     */
    public final void finishRecording() {
        if (recordingFinished) {
            return;
        }

        recordingFinished = true;

        if (chatPremiumAdapter != null) {
            chatPremiumAdapter.onRecordingFinished();
        }

        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
        // Reset after the UP handler has already read it to judge a too-short clip.
        recordedSeconds = 0;
        recordingTimerText.setText("0 sec / 10 sec");
        stopRecorder();
        micView.clearAnimation();
        waveView.clearAnimation();
        sendButton.clearAnimation();
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate 100ms.
        v.vibrate(100);

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        fadeIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                charCounter.setVisibility(View.VISIBLE);
            }
        });
        // Reverses scaleDownOut from the press, growing the input back from its right edge.
        ScaleAnimation scaleUpIn = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleUpIn.setDuration(100);
        scaleUpIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                textMessageLayout.setVisibility(View.VISIBLE);
            }
        });

        TranslateAnimation slideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideOut.setDuration(200);
        // Both recording views are hidden as soon as the slide starts rather than at its end.
        slideOut.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                recordingContainer.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.GONE);
            }
        });

        // Undoes the 1-to-2 scale held by fillAfter from the press animation.
        ScaleAnimation scaleDownIn = new ScaleAnimation(2, 1, 2, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
        scaleDownIn.setDuration(200);
        scaleDownIn.setFillAfter(true);
        scaleDownIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                textMessageLayout.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
        // Moves the button from its slid position back to the 5 dp resting margin, then sets that
        // margin for real and clears the animation so the fillAfter offset isn't applied twice.
        // Example: density 2.75 and a 200 px margin animate by 186.25 px, and the margin then
        // becomes (int) 13.75 = 13 px.
        TranslateAnimation translateAnimationOld = new TranslateAnimation(0, relativeLayoutParams.rightMargin - 5 * displayMetrics.density, 0, 0);
        translateAnimationOld.setFillAfter(true);
        translateAnimationOld.setDuration(200);
        translateAnimationOld.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
                relativeLayoutParams.rightMargin = (int) (5 * displayMetrics.density);
                relativeLayoutParams.topMargin = (int) (5 * displayMetrics.density);
                sendButton.requestLayout();
                sendButton.clearAnimation();
            }
        });
        // With true, the set's overshoot interpolator drives both the scale and the slide back.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(scaleDownIn);
        animationSet.addAnimation(translateAnimationOld);

        charCounter.startAnimation(fadeIn);
        textMessageLayout.startAnimation(scaleUpIn);
        recordingContainer.startAnimation(slideOut);
        sendButton.startAnimation(animationSet);
    }

    @Override
    public void resetCopiedText() {

    }

    /**
     * Static entry point that UploadTask uses to finish a send once the upload succeeded.
     */
    public static void sendFromDialog(CAChatPremium premium, ChatPremium chat, DialogInterface dialogInterface) {
        premium.sendPremiumChat(chat, dialogInterface);
    }

    public static void stopRecording(CAChatPremium premium) {
        premium.stopRecorder();
    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    public final void showConfirmDialog(final boolean isText) {
        final int price = isText ? PRICE_TEXT : PRICE_AUDIO;

        if (confirmDialog != null) {
            Log.d("TeachersProfile", "Chat 30");
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        AlertDialog.Builder builder;
        // Material dialog theme from Lollipop on, Holo before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_MinWidth);
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        }
        builder.setTitle("Confirm?");
        builder.setCancelable(false);
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_chat_premium_confirm, null, false);
        final TextView priceView = (TextView) dialogLayout.findViewById(R.id.price);
        String text = getString(R.string.chat_premium_price);
        priceView.setText(String.format(Locale.US, text, CommonHelpers.concatIntString(price, " coins")));
        final TextView timeView = (TextView) dialogLayout.findViewById(com.razorpay.R.id.time);
        String timeFormat = getString(R.string.chat_premium_time);
        // The time string is built as HTML so the non-breaking space in "1&nbsp;Hour" keeps the
        // two words together.
        timeView.setText(Html.fromHtml(String.format(Locale.US, timeFormat, "1&nbsp;Hour")));
        if (isText) {
            dialogLayout.findViewById(R.id.media_layout).setVisibility(View.GONE);
        } else {
            previewSeekBar = (SeekBar) dialogLayout.findViewById(R.id.seekBar);
            playButtonIcon = (ImageView) dialogLayout.findViewById(R.id.play);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getActivity(), Uri.parse(recordingFile.getAbsolutePath()));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds, the unit PlaybackProgressTask writes.
            // Example: a 4300 ms clip gives a seek bar max of 4300.
            int timeInMilli = Integer.parseInt(time);
            previewSeekBar.setMax(timeInMilli);
            dialogLayout.findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same button toggles preview: stopping resets the icon and progress,
                        // and starting sets playingPreview first so the progress task drives the
                        // dialog's seek bar.
                        if (playingPreview) {
                            playingPreview = false;

                            playButtonIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            previewSeekBar.setProgress(0);
                            onStopClicked();
                        } else {
                            playingPreview = true;
                            previewSeekBar.setProgress(0);
                            onPlayClicked(recordingFile.getAbsoluteFile());
                        }
                    } catch (IOException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                        // If the clip can't be played, preview state is cleared and the dialog
                        // closes, so the clip can't be sent from it.
                        playingPreview = false;

                        previewSeekBar = null;
                        playButtonIcon = null;

                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                            Log.d("TeachersProfile", "Chat 31");
                        }
                        confirmDialog = null;
                    }
                }
            });
        }
        builder.setView(dialogLayout);
        // Clears all preview state so later playback callbacks go back to the adapter.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playingPreview = false;
                confirmDialog = null;
                previewSeekBar = null;
                playButtonIcon = null;

                dialog.dismiss();
            }
        });
        // Sets the button label; its click handling is attached after show below.
        builder.setPositiveButton(R.string.question_layout_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        confirmDialog = builder.create();
        Log.d("TeachersProfile", "Chat 32");
        confirmDialog.show();

        ((InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        Log.d("TeachersProfile", "Chat 33");
        // Replaces the default positive click handling so the dialog stays open until the upload finishes.
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isText) {
                        // The text is trimmed before it is stored, matching the check in the click
                        // handler that rejected blank input.
                        JSONObject data = new JSONObject();
                        data.put("type", "text");
                        data.put("text", messageInput.getText().toString().trim());
                        ChatPremium chatPremium = new ChatPremium(System.currentTimeMillis(), 0, data, System.currentTimeMillis());

                        int coinBalance = new DatabaseInterface(getActivity()).getUserEarning(UserEarning.getUserId(getActivity()));
                        // The balance is checked before any upload starts. Example: a balance of
                        // 300 against a price of 500 shows the toast with both numbers, and the
                        // dialog stays open.
                        if (coinBalance < PRICE_TEXT) {
                            Toast.makeText(getActivity(), String.format(Locale.US, getString(R.string.chat_premium_insufficient_coins), coinBalance, PRICE_TEXT), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Replaces any earlier progress dialog, so at most one is tracked in
                        // uploadProgress.
                        if (uploadProgress != null) {
                            uploadProgress.cancel();
                            uploadProgress = null;
                        }
                        uploadProgress = new ProgressDialog(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_MinWidth : android.R.style.Theme_Holo_Light_Dialog_MinWidth);
                        uploadProgress.setMessage(getString(R.string.chat_premium_uploading_msg));
                        uploadProgress.setIndeterminate(true);
                        uploadProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progress_bar_circle_green));
                        uploadProgress.setCancelable(false);
                        // Shown only while the activity is alive; UploadTask cancels it either
                        // way.
                        if (isAdded() && !CAUtility.isActivityDestroyed(getActivity())) {
                            uploadProgress.show();
                        }

                        // The confirm dialog goes to UploadTask so sendPremiumChat can dismiss it
                        // after a successful upload.
                        new Thread(new UploadTask(chatPremium, confirmDialog)).start();
                    } else {
                        // A missing or empty clip leaves the dialog open and does nothing.
                        if (recordingFile == null || !recordingFile.exists() || recordingFile.length() <= 0) {
                            return;
                        }

                        JSONObject data = new JSONObject();
                        data.put("type", "audio");
                        data.put("filePath", recordingFile.getAbsolutePath());
                        data.put("fileSize", recordingFile.length());

                        ChatPremium mChatPremium = new ChatPremium(System.currentTimeMillis(), 0, data, System.currentTimeMillis());
                        int coinBalance = new DatabaseInterface(getActivity()).getUserEarning(UserEarning.getUserId(getActivity()));
                        if (coinBalance < PRICE_AUDIO) {
                            Toast.makeText(getActivity(), String.format(Locale.US, getString(R.string.chat_premium_insufficient_coins), coinBalance, PRICE_AUDIO), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (uploadProgress != null) {
                            uploadProgress.cancel();
                            uploadProgress = null;
                        }
                        uploadProgress = new ProgressDialog(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_MinWidth : android.R.style.Theme_Holo_Light_Dialog_MinWidth);
                        uploadProgress.setMessage(getString(R.string.chat_premium_uploading_msg));
                        uploadProgress.setIndeterminate(true);
                        uploadProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progress_bar_circle_green));
                        uploadProgress.setCancelable(false);
                        if (isAdded() && !CAUtility.isActivityDestroyed(getActivity())) {
                            uploadProgress.show();
                        }

                        new Thread(new UploadTask(mChatPremium, confirmDialog)).start();
                    }
                } catch (JSONException e) {
                    Log.e("CA_MEDIA", CAUtility.exceptionMessage(e));
                }
            }
        });
    }

    /**
     * Finishes a send after a successful upload: it closes the dialog, stores the chat, stops any
     * preview, deducts the price, reloads the list and updates the helpline summary. When reached
     * from UploadTask it runs on that worker thread, so the UI updates are posted with
     * runOnUiThread.
     */
    public final void sendPremiumChat(final ChatPremium chat, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        ChatPremium.add(null, chat);
        // Clearing the clip keeps stopRecorder and the dialog from reusing a file that has already
        // been sent.
        recordingFile = null;
        Log.i("CA_MEDIA", "1170");
        try {
            // A preview still playing is stopped, and the dialog controls are dropped so later
            // callbacks go to the adapter.
            if (playingPreview) {
                playingPreview = false;

                playButtonIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                previewSeekBar.setProgress(0);
                confirmDialog = null;
                previewSeekBar = null;
                playButtonIcon = null;

                onStopClicked();
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            playingPreview = false;

            confirmDialog = null;
            previewSeekBar = null;
            playButtonIcon = null;
        }

        // Text price unless the type is "audio"; a missing type counts as text. Example: an audio
        // chat with PRICE_AUDIO 2000 is recorded as a change of -2000, with the chat id as its
        // reference.
        int price = PRICE_TEXT;
        if ("audio".equals(chat.data.optString("type", "text"))) {
            price = PRICE_AUDIO;
        }

        final DatabaseInterface databaseInterface = new DatabaseInterface(getActivity());
        final String userId = UserEarning.getUserId(getActivity());
        databaseInterface.updateUserCoins(userId, UserEarning.EarnedVia.CHAT_PREMIUM_ASK, String.valueOf(chat.id), -price);
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageInput.setText("");
                    // The balance is read after the deduction, so the toast shows the new total.
                    Toast.makeText(getActivity(), String.format(Locale.US, getString(R.string.chat_premium_msg_sent), databaseInterface.getUserEarning(userId)), Toast.LENGTH_LONG).show();
                }
            });
        }

        messageThread = new Thread(messageLoader);
        messageThread.start();

        // Updates the helpline summary row on its own thread. An existing row only takes this
        // message as its description when its messageId equals this chat's id; otherwise a new row
        // is created for this chat. Either way a refresh broadcast follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    String updateContent = chat.data.optString("text");
                    // An audio chat whose text CAUtility.isValidString rejects gets a fixed label
                    // for the summary.
                    if ("audio".equals(chat.data.optString("type", "text")) && !CAUtility.isValidString(updateContent)) {
                        updateContent = "Audio question sent";
                    }

                    String userId = Preferences.get(getActivity(), "USER_EMAIL", "unknown");
                    HelplineCategory helplineCategory = HelplineCategory.getCategory(categoryName, userId);
                    if (helplineCategory != null) {
                        helplineCategory.categoryName = categoryName;
                        helplineCategory.unreadCount = 0;
                        helplineCategory.userId = userId;
                        helplineCategory.categoryTitle = "Superfast helpline";
                        if (helplineCategory.messageId != null && helplineCategory.messageId.equalsIgnoreCase(chat.id + ""))
                            helplineCategory.categoryDescription = updateContent;
                        HelplineCategory.updateMessageCategory(helplineCategory);
                    } else {
                        // first message of this category: add it to the list
                        HelplineCategory helplineCategory1 = new HelplineCategory();
                        helplineCategory1.unreadCount = 0;
                        helplineCategory1.categoryName = categoryName;
                        helplineCategory1.userId = userId;
                        helplineCategory1.categoryTitle = "Superfast helpline";
                        helplineCategory1.categoryDescription = updateContent;
                        helplineCategory1.messageId = String.valueOf(chat.id);
                        helplineCategory1.time = String.valueOf(System.currentTimeMillis());
                        HelplineCategory.storeMessageCategory(helplineCategory1);
                    }
                    if (!isAdded()) {
                        return;
                    }
                    // Tells the helpline list to reload the summary row written above.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.helpline.list.refresh"));
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
