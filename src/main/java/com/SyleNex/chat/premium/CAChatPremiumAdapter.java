package com.SyleNex.chat.premium;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.ChatPremium;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

import unnamed.CommonHelpers;

/**
 * List adapter for premium chat rows: text rows on either side and audio rows with sender 0.
 * Playback, upload and feedback taps are routed by the row position stored in button tags.
 */
public class CAChatPremiumAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener {


    /**
     * Defines the listener interface for the events that can be triggered by the playback
     * functionality of a <code>ChatPremium</code> audio message.
     */
    public static interface MediaPlaybackEventListener {
        /**
         * Called when playback of a file is requested.
         *
         * @param file The file to be played
         */
        void onPlayClicked(File file) throws IOException;

        /**
         * Called when the current playback should stop.
         */
        void onStopClicked();

        /**
         * Called immediately after the user has seeked through the playback by raising the
         * appropriate event on the SeekBar object.
         *
         * @param newPosition The new playback position selected by the user
         * @param fromUser Indicates if the event came from the user (true), or from
         *                 setProgress() (false)
         */
        void onPlaybackSeeked(int newPosition, boolean fromUser);
    }


    /**
     * Defines the listener interface for the event that can be triggered by the
     * feedback functionality of a <code>ChatPremium</code> text message.
     */
    public interface OnFeedbackSubmitListener {
        int BUTTON_POSITIVE = 0;
        int BUTTON_NEGATIVE = 1;

        /**
         * Called when a text message's feedback has been submitted.
         *
         * @see #BUTTON_POSITIVE
         * @see #BUTTON_NEGATIVE
         *
         * @param conversation The conversation object containing the feedback
         * @param which Either <code>BUTTON_POSITIVE</code> if the positive feedback button
         *              was tapped, or <code>BUTTON_NEGATIVE</code> if the negative feedback
         *              button was tapped
         */
        void onFeedbackSubmitted(ChatPremium conversation, int which);
    }


    /**
     * A View holder class solely for use when populating an audio message's layout.
     */
    public class AudioViewHolder {
        /**
         * An UI element containing the duration of the recording
         */
        public TextView duration;

        /**
         * An UI element containing the timestamp text of the message
         */
        public TextView timestamp;

        /**
         * An UI element showing the play icon of the media
         */
        public ImageView playIcon;

        /**
         * An UI element that controls the scrubbing status of the media
         */
        public SeekBar seekBar;

        public View playButton;
        public View playLayout;

        public View uploadingLayout;

        public View uploadLayout;
    }


    /**
     * A View holder class solely for use when populating a text message's layout.
     */
    public class TextViewHolder {
        /**
         * An UI element ("BOTH") containing the text of the message
         */
        public TextView text;

        /**
         * An UI element ("BOTH") containing the timestamp text of the message
         */
        public TextView timestamp;

        /**
         * An UI element ("LEFT") containing the feedback solicitation text
         */
        public View feedback;

        /**
         * An UI control ("LEFT") allowing the user to submit positive feedback for a Bot response
         */
        public Button feedbackYes;

        /**
         * An UI control ("LEFT") allowing the user to submit negative feedback for a Bot response
         */
        public Button feedbackNo;
    }


    public ArrayList<ChatPremium> items;

    public LayoutInflater inflater;

    public Activity activity;

    public int screenWidth;

    /**
     * Index of the row whose audio was last started, or -1 when nothing is playing.
     */
    public int playingPosition;

    public boolean recording;

    public MediaPlaybackEventListener playbackListener;

    public OnFeedbackSubmitListener feedbackListener;

    /**
     * Cleared together with playingPosition, and while the playing row's view shows another row.
     */
    public AudioViewHolder playingHolder;

    public CAChatPremiumAdapter(Activity activity, ArrayList<ChatPremium> items,
                                MediaPlaybackEventListener playbackListener, OnFeedbackSubmitListener feedbackListener) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.feedbackListener = feedbackListener;
        this.playbackListener = playbackListener;

        // Screen width in pixels, read once. The side margins below are 20% of it, e.g. 216 px on
        // a 1080 px screen.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.screenWidth = displaymetrics.widthPixels;
        this.playingPosition = -1;
        this.playingHolder = null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public ChatPremium getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Type 0 is audio, 1 is text with sender 0 (right layout), 2 is text from any other sender
     * (left layout). Recycled views only go to rows of the same type, which keeps the holder casts
     * on getTag valid.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            ChatPremium conversation = getItem(position);
            if(!conversation.data.getString("type").equals("text")) {
                return 0;
            }
            else if(conversation.sender != 0){
                // left, text
                return 2;
            } else {
                // right, text
                return 1;
            }
        } catch (JSONException e) {
        }
        // A row whose data lacks "type" falls back to the right-hand text type.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // All rows are disabled while recording.
        return !this.recording;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View rowView = createRowView(position, convertView, parent);
            return rowView;
        }
        catch(Throwable t) {
            // Wraps the checked JSONException, and anything else, because getView cannot declare
            // it.
            throw new RuntimeException(t);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: reset the bar and clear the playing state, so uploaded rows redraw
        // with the play icon.
        if (this.playingHolder != null) {
            this.playingHolder.seekBar.setProgress(0);
        }

        this.playingPosition = -1;
        this.playingHolder = null;
        notifyDataSetChanged();
    }

    public void onListUpdated(ArrayList<ChatPremium> list) {
        // Positions may now point at different items, so the playing state is dropped.
        this.items = list;
        this.playingPosition = -1;
        this.playingHolder = null;
        notifyDataSetChanged();
    }

    public void onRecordingFinished() {
        this.recording = false;
        notifyDataSetChanged();
    }

    public void onRecordingStarted() {
        this.recording = true;
        // Any playback is stopped before recording. playbackListener must be non-null, since it is
        // called without a check.
        if (this.playingHolder != null) {
            this.playingHolder.seekBar.setProgress(0);
        }

        this.playingPosition = -1;
        this.playingHolder = null;
        this.playbackListener.onStopClicked();
        notifyDataSetChanged();
    }

    public void onSeekUpdated(int newPosition) {
        // Progress only moves forward here: a report of 1200 while the bar shows 1500 is ignored.
        if (this.playingHolder != null && newPosition > this.playingHolder.seekBar.getProgress()) {
            this.playingHolder.seekBar.setProgress(newPosition);
        }
    }

    /**
     * Sets up the rendering of a text type message
     */
    public final View getTextView(int position, View convertView, ViewGroup parent) throws JSONException {
        ChatPremium conversation = getItem(position);

        // Text message - view holder and inflated layout object
        TextViewHolder textHolder;

        // Senders other than 0 use the left layout with feedback buttons. Sender 0 uses the right
        // layout without them.
        if(conversation.sender != 0) {
            if (convertView != null) {
                // We have resuse the old view - no need to re-inflate. Get the holder object.
                textHolder = (TextViewHolder) convertView.getTag();

            } else {
                // Nothing to reuse, need to inflate
                convertView = this.inflater.inflate(R.layout.listitem_chat_premium_text_left, parent, false);

                if (CAUtility.isTablet(this.activity)) {
                    CAUtility.setFontSizeToAllTextView(this.activity, convertView);
                }

                textHolder = new TextViewHolder();
                textHolder.text = (TextView) convertView.findViewById(com.razorpay.R.id.text);
                textHolder.feedback = convertView.findViewById(R.id.feedback_layout);
                textHolder.feedbackYes = (Button) convertView.findViewById(R.id.feedback_yes);
                textHolder.feedbackNo = (Button) convertView.findViewById(R.id.feedback_no);
                // Both buttons share clickListener, which tells them apart by view id.
                textHolder.feedbackYes.setOnClickListener(clickListener);
                textHolder.feedbackNo.setOnClickListener(clickListener);
                textHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

                // Attach the holder to the layout AND remember where the
                // feedback controls are for later access
                convertView.setTag(textHolder);
            }

            // The feedback buttons carry the current row position
            textHolder.feedbackYes.setTag(position);
            // Set on every bind, because a recycled row may now stand for another position.
            textHolder.feedbackNo.setTag(position);

            // Replace the text and mode indicator with values specific to the row's content
            View container = convertView.findViewById(R.id.container);
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // Both branches set margin and width, since a recycled row keeps the values of its
            // last item. A "feedback" key shows the timestamp instead of the buttons.
            if(conversation.data.has("feedback")) {
                textHolder.timestamp.setVisibility(View.VISIBLE);
                textHolder.feedback.setVisibility(View.GONE);

                containerParams.rightMargin = 0;
                containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                textHolder.timestamp.setVisibility(View.GONE);
                textHolder.feedback.setVisibility(View.VISIBLE);

                // Leaves 20% of the screen free on the right while the buttons are shown.
                containerParams.rightMargin = (int)(screenWidth * 0.2);
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        else {
            if (convertView != null) {
                // We have resuse the old view - no need to re-inflate. Get the holder object.
                textHolder = (TextViewHolder) convertView.getTag();

            } else {
                // Nothing to reuse, need to inflate
                convertView = this.inflater.inflate(R.layout.listitem_chat_premium_text_right, parent, false);

                if (CAUtility.isTablet(this.activity)) {
                    CAUtility.setFontSizeToAllTextView(this.activity, convertView);
                }

                View container = convertView.findViewById(R.id.container);
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                // Set only at inflation. Right-hand rows never change this margin, so recycled
                // ones keep it.
                containerParams.leftMargin = (int)(screenWidth * 0.2);

                textHolder = new TextViewHolder();
                textHolder.text = (TextView) convertView.findViewById(com.razorpay.R.id.text);
                textHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

                // Attach the holder to the layout
                convertView.setTag(textHolder);
            }
        }

        // Missing text shows as empty.
        String text = conversation.data.optString("text", "");
        textHolder.text.setText(text);
        String time = formatTimestamp(conversation.time);
        textHolder.timestamp.setText(time);

        return convertView;
    }

    /**
     * Formats as a clock time today, "Yesterday", a weekday within the last week, or dd/MM/yyyy.
     * Locale.US keeps AM/PM and day names in English on every device.
     */
    public final String formatTimestamp(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);

        // Beginning of current day is a useful constant to have
        Calendar today = Calendar.getInstance();
        // HOUR is the 12-hour field. With AM_PM set to AM below, this gives midnight rather than
        // noon.
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.AM_PM, Calendar.AM);

        String timestamp;
        // after() is strict, so a time exactly at midnight falls to the next branch.
        if(then.after(today)) {
            // The timestamp is from today, display it in hh:mm a format
            DateFormat timef = new SimpleDateFormat("hh:mm a", Locale.US);
            timestamp = timef.format(new Date(time));
        } else {
            // Beginning of yesterday is useful constant to have
            today.add(Calendar.DATE, -1);

            if(then.after(today)) {
                timestamp = "Yesterday";
            } else {
                // Go back a further six days
                today.add(Calendar.DATE, -6);
                // The boundary is now midnight seven days before today; anything older gets the
                // full date.
                if(then.after(today)) {
                    // The timestamp is from the last seven days, display the day name
                    DateFormat dayf = new SimpleDateFormat("EEE", Locale.US);
                    timestamp = dayf.format(new Date(time));
                } else {
                    // This timestamp is from long ago, display it in dd/mm/yyyy format
                    DateFormat datef = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    timestamp = datef.format(new Date(time));
                }
            }
        }

        return timestamp;
    }

    /**
     * Tapping the playing row stops it. Tapping any other row resets the old row's bar and starts
     * the file at "filePath".
     */
    public final void togglePlayback(int position, ChatPremium conversation, AudioViewHolder holder)
            throws JSONException, IOException {

        Log.d("PremiumLearn", CommonHelpers.createStringBuilder("1: ").append(conversation.toString()).toString());
        if (position != this.playingPosition) {
            // New play request
            if (this.playingHolder != null) {
                this.playingHolder.seekBar.setProgress(0);
            }

            this.playingPosition = position;
            this.playingHolder = holder;
            Log.d("PremiumLearn", CommonHelpers.createStringBuilder("2: ").append(conversation.data.getString("filePath")).toString());
            File audioFile = new File(conversation.data.getString("filePath"));
            try {
                this.playbackListener.onPlayClicked(audioFile);
            } catch (IOException e) {
                this.playingPosition = -1;
                this.playingHolder = null;
                notifyDataSetChanged();
                throw e;
            }
            notifyDataSetChanged();
        } else {
            // Stop the playback of this current file
            if (this.playingHolder != null) {
                this.playingHolder.seekBar.setProgress(0);
            }

            this.playingPosition = -1;
            this.playingHolder = null;
            this.playbackListener.onStopClicked();
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by the feedback and play buttons. Each button's tag must hold its row position as an
     * Integer.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.feedback_yes) {
                // "Yes" to the feedback question
                int position = (Integer) v.getTag();
                if (feedbackListener != null) {
                    feedbackListener.onFeedbackSubmitted(getItem(position), OnFeedbackSubmitListener.BUTTON_POSITIVE);
                }
            } else if (v.getId() == R.id.feedback_no) {
                // "No" to the feedback question
                int position = (Integer) v.getTag();
                if (feedbackListener != null) {
                    feedbackListener.onFeedbackSubmitted(getItem(position), OnFeedbackSubmitListener.BUTTON_NEGATIVE);
                }
            } else if (v.getId() == R.id.playButton) {
                try {
                    // Play/Pause button
                    int position = (Integer) v.getTag();
                    ChatPremium chatPremium = getItem(position);
                    // A missing status or "notUploading" starts an upload, and "uploading" cancels
                    // it. Any other value means the file can be played.
                    if(chatPremium.data.has("uploadStatus")) {
                        if(chatPremium.data.getString("uploadStatus").equals("notUploading")) {
                            startUpload(chatPremium);
                        } else if(chatPremium.data.getString("uploadStatus").equals("uploading")) {
                            cancelUpload(chatPremium);
                        } else {
                            // The play button must sit two levels below the row root, whose tag is
                            // the AudioViewHolder.
                            AudioViewHolder audioHolder = (AudioViewHolder) ((View) v.getParent().getParent()).getTag();
                            togglePlayback(position, chatPremium, audioHolder);
                        }
                    } else {
                        startUpload(chatPremium);
                    }
                } catch(Throwable t) {
                    // Errors from a tap are dropped; the stack trace is printed only in debug
                    // mode.
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }
    };

    /**
     * Marks the row as uploading and redraws it before queueing the uploader work.
     */
    public final void startUpload(ChatPremium chatPremium) throws JSONException {
        chatPremium.data.put("uploadStatus", "uploading");
        // Stored, so the uploader, which works from the stored chats, sends it again.
        ChatPremium.update(null, chatPremium);
        notifyDataSetChanged();

        Intent intent = new Intent(this.activity, CAChatPremiumUploader.class);
        CAChatPremiumUploader.enqueueWork(this.activity, intent);
    }

    public final void cancelUpload(ChatPremium chatPremium) throws JSONException {
        // Only an upload in progress is reverted and saved; the list is redrawn either way.
        if(chatPremium.data.has("uploadStatus") && chatPremium.data.getString("uploadStatus").equals("uploading")) {
            chatPremium.data.put("uploadStatus", "notUploading");
            ChatPremium.update(null, chatPremium);
        }
        notifyDataSetChanged();
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are forwarded, so setProgress calls made by the adapter are not
            // echoed back as seeks.
            if (playbackListener != null && fromUser) {
                playbackListener.onPlaybackSeeked(progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public final View createRowView(int position, View convertView, ViewGroup parent) throws JSONException {
        int rowType = getItemViewType(position);

        // Sender 0 rows are right-hand text or audio; other senders are handled only as left-hand
        // text.
        if(getItem(position).sender == 0) {
            if (rowType == 1) {
                return getTextView(position, convertView, parent);
            } else {
                // Audio layout
                // Audio message - view holder and inflated layout object
                ChatPremium conversation = getItem(position);
                AudioViewHolder audioHolder;

                if (convertView != null) {
                    // We have resuse the old view - no need to re-inflate. Get the holder object.
                    audioHolder = (AudioViewHolder) convertView.getTag();
                } else {
                    // Nothing to reuse, need to inflate
                    convertView = this.inflater.inflate(R.layout.listitem_chat_premium_audio, parent, false);
                    View container = convertView.findViewById(R.id.container);
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    // Audio rows leave 20% of the screen free on the left; this is set once, at
                    // inflation.
                    containerParams.leftMargin = (int) (screenWidth * 0.2);

                    audioHolder = new AudioViewHolder();
                    audioHolder.duration = (TextView) convertView.findViewById(R.id.duration);
                    audioHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
                    audioHolder.playButton = convertView.findViewById(R.id.playButton);
                    audioHolder.playIcon = (ImageView) convertView.findViewById(R.id.play);
                    audioHolder.playLayout = convertView.findViewById(R.id.play_layout);
                    audioHolder.uploadingLayout = convertView.findViewById(R.id.uploading_layout);
                    audioHolder.uploadLayout = convertView.findViewById(R.id.upload_layout);
                    audioHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);


                    // Attach the holder to the layout
                    convertView.setTag(audioHolder);
                }

                // Determine the duration of the recording
                Uri uri = Uri.parse(conversation.data.getString("filePath"));
                int totalMilliSeconds = 0;

                // A stored Integer duration is used directly. Any other stored form, or none,
                // reads the length from the file's metadata.
                if (conversation.data.has("duration") && conversation.data.get("duration") instanceof Integer) {
                    totalMilliSeconds = conversation.data.getInt("duration");
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(this.activity, uri);
                        totalMilliSeconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                        }
                    }
                }

                // E.g. 3,725,000 ms gives 1 h 2 min 5 s, shown as "01:02:05"; 65,000 ms shows as
                // "01:05".
                final int totalSeconds = totalMilliSeconds / 1000;
                final int seconds = totalSeconds % 60;
                final int totalMinutes = totalSeconds / 60;
                final int minutes = totalMinutes % 60;
                final int hours = totalMinutes / 60;
                String durationText = "";

                // Hours are shown only when present, minutes and seconds always
                durationText += ((hours > 0)?String.format(Locale.US, "%02d", hours) + ":" : "") + String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);

                audioHolder.duration.setText(durationText);

                String time = formatTimestamp(conversation.time);
                audioHolder.timestamp.setText(time);

                audioHolder.playButton.setTag(position);
                audioHolder.playButton.setOnClickListener(clickListener);

                // All three layouts are hidden first, because a recycled row keeps the visibility
                // of its last item; exactly one is then shown.
                audioHolder.playLayout.setVisibility(View.GONE);
                audioHolder.uploadingLayout.setVisibility(View.GONE);
                audioHolder.uploadLayout.setVisibility(View.GONE);

                if(conversation.data.has("uploadStatus")) {
                    if(conversation.data.getString("uploadStatus").equals("notUploading")) {
                        audioHolder.uploadLayout.setVisibility(View.VISIBLE);
                    } else if(conversation.data.getString("uploadStatus").equals("uploading")) {
                        audioHolder.uploadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        audioHolder.playLayout.setVisibility(View.VISIBLE);
                        // The playing row keeps whatever icon it already shows.
                        if (position != this.playingPosition) {
                            audioHolder.playIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        }
                    }
                } else {
                    audioHolder.uploadLayout.setVisibility(View.VISIBLE);
                }

                // The bar counts milliseconds and restarts at 0 on every bind, including the
                // playing row; onSeekUpdated moves it forward again.
                audioHolder.seekBar.setProgress(0);
                audioHolder.seekBar.setMax(totalMilliSeconds);
                audioHolder.seekBar.setOnSeekBarChangeListener(seekListener);
                // Keep playingHolder pointing at the view that currently shows the playing row.
                if (position == this.playingPosition) {
                    this.playingHolder = audioHolder;
                } else if (this.playingHolder == audioHolder) {
                    this.playingHolder = null;
                }
            }
        }
        else {
            if (rowType == 2) {
                return getTextView(position, convertView, parent);
            }
        }
        return convertView;
    }
}
