package com.SyleNex.practice.speaknlearn;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.RelatedCountUpdater;
import unnamed.RelatedLoadedUpdater;
import unnamed.CommonHelpers;

/**
 * Conversation Game using Pocket Sphinx Speech Recognizer.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements  RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    public TextView dialogText;
    public TextView hintText;
    public RelativeLayout avatarLayout;
    public boolean conversationEnded;
    public Timer hintTimer;
    public MediaPlayer mediaPlayer;
    public boolean isShareEnabled;
    public ImageView previewImage;
    public Timer animationTimer;
    public TextView hintText2;
    public JSONObject conversationJson;
    public TextView feedbackText;
    public RecyclerView relatedRecyclerView;
    public int currentIndex2;
    public LinearLayout contentLayout;
    public String conversationTitle2;
    public MediaPlayer effectPlayer;
    public JSONArray conversationArray;
    public CAFragmentAvatar[] avatarFragments;
    public Defaults defaults;
    public boolean isAnimating;
    public JSONObject currentItem;
    public JSONObject sessionJson;
    public LinearLayout bottomLayout2;
    public ArrayList<HashMap<String, String>> chatMessages;
    public Handler uiHandler;
    public TextView coinsText;
    public Timer blinkTimer;
    public Intent launchIntent;
    public RelativeLayout answerLayout2;
    public LinearLayout controlsLayout;
    public View contentView;
    public int currentPosition;
    public int attemptCount;
    public int audioSetIndex;
    public android.speech.SpeechRecognizer androidRecognizer;
    public ArrayList<HashMap<String, String>> hintMaps;
    public int lessonNumber;
    public boolean showAvatarLayout;
    public boolean audioStarted;
    public MediaPlayer.OnCompletionListener completionListener;
    public UtteranceProgressListener speechProgressListener;
    public boolean isSpeaking;
    public boolean isAutoAdvance;

    /**
     * Runs a blocking network call through callPHPActionSync, so it must not run on the main
     * thread. It returns without changes when offline, and it edits hintMaps directly. Each call
     * fetches one page of up to 10 related conversations.
     */
    public static void loadRelatedConversations(ConversationGameAvatarNew conversationGameAvatarNew) {
        if (!CAUtility.isConnectedToInternet(conversationGameAvatarNew.getApplicationContext())) {
            return;
        }

        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        CommonHelpers.addParameter("limit", "10", params);
        if (conversationGameAvatarNew.relatedRecyclerView.getLayoutManager() != null) {
            // The offset is the adapter's current item count. Without a layout manager it falls
            // back to 0, the first page.
            params.add(new CAServerParameter("offset", "" + conversationGameAvatarNew.relatedRecyclerView.getLayoutManager().getItemCount()));
        } else {
            CommonHelpers.addParameter("offset", "0", params);
        }
        CommonHelpers.addParameter("games", "true", params);
        // The conversation's own MyHelloCode wins over the stored user code. A JSONException here
        // just leaves helloCode out of the request.
        if (conversationGameAvatarNew.conversationJson.has("MyHelloCode")) {
            try {
                params.add(new CAServerParameter("helloCode", conversationGameAvatarNew.conversationJson.getString("MyHelloCode")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            params.add(new CAServerParameter("helloCode", Preferences.get(conversationGameAvatarNew.getApplicationContext(), "USER_HELLO_CODE", "")));
        }
        params.add(new CAServerParameter("convId", String.valueOf(conversationGameAvatarNew.lessonNumber)));
        final String data;
        try {
            data = CAServerInterface.callPHPActionSync(conversationGameAvatarNew.getApplicationContext(), "getVideoAssetsDataByScores", params);
            System.out.println("devuser res:" + data);
            JSONObject jsonObject;
            JSONArray jArray;

                try {
                    jsonObject = new JSONObject(data);

                    jArray = jsonObject.getJSONArray("success");

                    // Drop the previous "load more" placeholder before appending the next page.
                    for (int i = 0; i < conversationGameAvatarNew.hintMaps.size(); i++) {
                        if (conversationGameAvatarNew.hintMaps.get(i).containsKey("loadmore")) {
                            // Only the first placeholder is removed. The break is needed because
                            // removing shifts the later indices.
                            conversationGameAvatarNew.hintMaps.remove(i);
                            break;
                        }
                    }
                    // This count is taken after the placeholder is dropped but before the new rows
                    // are appended. It is the list size before this page.
                    final int count = conversationGameAvatarNew.hintMaps.size();
                    conversationGameAvatarNew.runOnUiThread(new RelatedCountUpdater(conversationGameAvatarNew, count));
                    for (int i = 0; i < jArray.length(); i++) {
                        HashMap<String, String> hintMap = new HashMap<String, String>();
                        // getString throws JSONException if any of these five keys is missing.
                        // That ends the whole page at that row: rows already added stay in
                        // hintMaps, the placeholder is already gone, and RelatedLoadedUpdater is
                        // not posted.
                        hintMap.put("title", jArray.getJSONObject(i).getString("myName"));
                        hintMap.put("score", jArray.getJSONObject(i).getString("score"));
                        hintMap.put("convId", jArray.getJSONObject(i).getString("previewId"));
                        hintMap.put("helloCode", jArray.getJSONObject(i).getString("helloCode"));
                        hintMap.put("image", jArray.getJSONObject(i).getString("image"));
                        conversationGameAvatarNew.hintMaps.add(hintMap);
                    }
                    // A page counts as full only when exactly 10 rows come back, matching the
                    // "limit" parameter above. Only a full page adds the "load more" placeholder,
                    // so both values must change together. A shorter page, including an empty one,
                    // ends the list with no placeholder.
                    if (jArray.length() == 10) {
                        HashMap<String, String> hintMap = new HashMap<String, String>();
                        hintMap.put("loadmore", "true");
                        conversationGameAvatarNew.hintMaps.add(hintMap);
                    }
                    conversationGameAvatarNew.runOnUiThread(new RelatedLoadedUpdater(conversationGameAvatarNew, jsonObject, jArray));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
        }

    }

    /**
     * Stops playback before branching. The order of checks matters: an ended conversation wins
     * over auto-advance, and the manual path runs only when neither applies.
     */
    public static void continueConversation(ConversationGameAvatarNew conversationGameAvatarNew) {
        conversationGameAvatarNew.stopPlayback();
        if (conversationGameAvatarNew.conversationEnded) {
            conversationGameAvatarNew.onConversationEnded();
        } else if (conversationGameAvatarNew.isAutoAdvance) {
            conversationGameAvatarNew.prepareAutoAdvance();
            conversationGameAvatarNew.autoAdvance();
        } else {
            if (conversationGameAvatarNew.showAvatarLayout) {
                conversationGameAvatarNew.avatarLayout.setVisibility(View.VISIBLE);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // Continues by firing the avatar layout's own click listener, just as a tap would.
            conversationGameAvatarNew.avatarLayout.callOnClick();
        }
    }

    /**
     * Turns SpeechRecognizer error codes into display text. Any code not listed gets the generic
     * retry prompt.
     */
    public static String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                break;
            case android.speech.SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                break;
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                break;
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                break;
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                break;
            case android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;
            case android.speech.SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                break;
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    /**
     * Empty on purpose, without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onEvent(int arg0, Bundle arg1) {
    }

    @Override
    public void onPartialResults(Bundle b) {
    }

    @Override
    public void onTimeout() {
    }

    public final void hideLoadingIndicator() {
    }

    public final void showLoadingIndicator() {
    }

    public class RelatedConversationAdapter extends RecyclerView.Adapter<RelatedConversationAdapter.ViewHolder> {


        public LayoutInflater inflater;

        public RelatedConversationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads hintMaps directly, so any change to that list must be followed by a notify
            // call on this adapter.
            return hintMaps.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // The placeholder row shows only the progress bar and hides the row content.
                if (hintMaps.get(position).containsKey("loadmore")) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.innerContainer.setVisibility(View.GONE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.innerContainer.setVisibility(View.VISIBLE);
                    holder.titleText.setText(hintMaps.get(position).get("title"));
                    // A score of "0" shows as blank text instead of "Score 0%".
                    if (hintMaps.get(position).get("score").equalsIgnoreCase("0")) {
                        holder.scoreText.setText("");
                    } else {
                        holder.scoreText.setText("Score " + hintMaps.get(position).get("score") + "%");
                    }
                    // The circle colour cycles through four backgrounds by position. For example,
                    // position 5 gives 5 % 4 = 1, which is red.
                    if (position % 4 == 0) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                    } else if (position % 4 == 1) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_red);
                    } else if (position % 4 == 2) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_purple);
                    } else if (position % 4 == 3) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                    }
                    String urlStr = hintMaps.get(position).get("image");

                    final RoundedImageView im = holder.userImage;
                    try {
                        Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                        // Glide.with throws on a destroyed activity, so image loading is skipped
                        // once this activity is gone.
                        if (!CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                            Glide.with(ConversationGameAvatarNew.this).load(urlStr).into(im);
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }

                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShareEnabled = false;
                            String url = CommonHelpers.newStringBuilder("https://www.app.example/conversation_preview/").append(hintMaps.get(position).get("convId")).toString();
                            Intent viewIntent = new Intent(ConversationGameAvatarNew.this, NewDeeplinkUtility.class);
                            viewIntent.putExtra("isCalledFromApp", "true");
                            viewIntent.putExtra("url", url);



                            // stackIds carries the chain of previews opened so far. This screen's
                            // preview_id is appended, so an incoming ["a"] becomes ["a", current].
                            // With no incoming extra the chain starts fresh with just the current
                            // id.
                            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("stackIds")) {
                                try {
                                    JSONArray s = new JSONArray();
                                    s.put(conversationJson.getString("preview_id"));
                                    viewIntent.putExtra("stackIds", s.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONArray s = new JSONArray(getIntent().getExtras().getString("stackIds"));
                                    s.put(conversationJson.getString("preview_id"));
                                    viewIntent.putExtra("stackIds", s.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            startActivity(viewIntent);
                            // This screen closes, so the opened preview replaces it instead of
                            // stacking above it.
                            finish();
                        }
                    });

                    // An empty title makes charAt(0) throw. The outer catch then swallows it,
                    // leaving this row only partly bound; its click listener is already set by
                    // then.
                    holder.userNameLetter.setText(hintMaps.get(position).get("title").toString().charAt(0) + "");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RelatedConversationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.listitem_related_conversation, null);
            RelatedConversationAdapter.ViewHolder viewHolder = new RelatedConversationAdapter.ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout parentLayout, innerContainer;
            public TextView titleText, userNameLetter, scoreText;
            public RoundedImageView userImage;
            public RelativeLayout imageLayout;
            public ProgressBar loadingBar;


            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = itemView.findViewById(R.id.parent);
                innerContainer = itemView.findViewById(R.id.innerContainer);
                titleText = itemView.findViewById(com.razorpay.R.id.title);
                userNameLetter = itemView.findViewById(R.id.userNameLetter);
                scoreText = itemView.findViewById(R.id.score);
                userImage = itemView.findViewById(R.id.userImage);
                imageLayout = itemView.findViewById(R.id.imageLayout);
                loadingBar = itemView.findViewById(R.id.loadingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Any exception thrown during a layout pass is printed and that pass is dropped instead of
     * crashing the activity.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {


        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be attached to coinsText's text, which must be Spannable. A span that is not in that
     * text yields -1 bounds and subSequence throws.
     */
    public class WordClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Spanned cs = (Spanned) coinsText.getText();
            final Spannable spanText = ((Spannable) coinsText.getText());
            int start = cs.getSpanStart(this);
            int end = cs.getSpanEnd(this);
            final String word = cs.subSequence(start, end).toString();
            // Taps on whitespace-only spans are ignored.
            if(word.trim().length() == 0) {
                return;
            }
            // Resets the whole text to a transparent background and white text, then marks the
            // tapped word. #40F8CE46 is the yellow F8CE46 at alpha 0x40, about 25% opacity.
            spanText.setSpan(new BackgroundColorSpan(0), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ConversationGameAvatarNew.this, R.color.white)), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new BackgroundColorSpan(Color.parseColor("#40F8CE46")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ca_yellow)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isSpeaking = false;
            // The handler posts to the thread this click runs on. The cleanup below runs 100 ms
            // after the highlight is applied.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spanText.setSpan(new BackgroundColorSpan(0), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The listener is detached so the player cannot call it. It is called once
                    // directly further below.
                    mediaPlayer.setOnCompletionListener(null);

                    // Assumes avatarFragments holds at least two fragments. Both stop their
                    // interval timers and go back to a neutral face.
                    if (avatarFragments[0].intervalTimer != null) {
                        avatarFragments[0].intervalTimer.cancel();
                    }

                    if (avatarFragments[1].intervalTimer != null)
                        avatarFragments[1].intervalTimer.cancel();

                    avatarFragments[0].neutralSmile();
                    avatarFragments[1].neutralSmile();

                    if (animationTimer != null) {
                        animationTimer.cancel();
                        animationTimer = null;
                    }

                    // Both end-of-speech callbacks are called by hand with null arguments. This
                    // makes whatever normally runs when speech or audio finishes run now, so both
                    // listeners must accept null.
                    speechProgressListener.onDone(null);

                    completionListener.onCompletion(null);
                    // The resume container is shown only when the preview-play container is not
                    // visible.
                    if (findViewById(R.id.playPreviewContianer).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.resumeContianer).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.resumeContianer).setVisibility(View.VISIBLE);
                    }

                    // The footer slides in only if it is currently hidden.
                    if (findViewById(R.id.footer_meaning1).getVisibility() == View.GONE) {
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
                        anim.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                findViewById(R.id.footer_meaning1).clearAnimation();
                                findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                            }
                        });

                        findViewById(R.id.footer_meaning1).startAnimation(anim);
                        // It is made visible right after starting the animation, because a GONE
                        // view does not draw its animation.
                        findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                    }

                    if (hintTimer != null) {
                        hintTimer.cancel();
                    }

                    hideFooterMeaningLater();

                    wordClicked(word.trim());
                }
            }, 100L);
        }

        @Override
        public void updateDrawState(TextPaint text) {
            // Does not call super, so the default link colour and underline are not applied. The
            // colour comes only from the ForegroundColorSpans set in onClick.
            text.setUnderlineText(false);
        }
    }

}
