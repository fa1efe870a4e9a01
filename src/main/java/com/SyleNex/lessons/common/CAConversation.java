/*
 * Builds a column of dialogue bubbles and plays them aloud one line at a time with TTS,
 * highlighting the line being spoken. loadConversations inflates one bubble per dialogue row into
 * the container, alternating left and right and staggering their scale-in animations, and starts
 * auto-play if the TTS sound preference is on. Auto-play and tap-to-play both go through
 * speakNextDialogue, which highlights the current bubble and speaks its text. An utterance
 * listener reacts only to the utterance whose id equals lastSpokenText, and either moves on to the
 * next row or stops. currentIndex is -1 while idle, and stopSpeaking is the single place that
 * resets it and un-highlights the bubble. loadConversations must run first, because the other
 * methods read the container it stores.
 */
package com.SyleNex.lessons.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.tts.CAUtteranceProgressListener;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import unnamed.ConversationBubbleAnimationListener;

/*
* Shows a list of dialogue bubbles and speaks them one after another with TTS.
* */
public class CAConversation implements View.OnClickListener{
    /**
     * Column indexes into each dialogue row; every row needs at least three entries because
     * CONVERSATION and TRANSLATION are read, while WHO is not read in this class.
     */
    public static final int WHO = 0;
    public static final int CONVERSATION = 1;
    public static final int TRANSLATION = 2;

    /**
     * One row per bubble, and bubble i is the container's child i, so the indexes of dialogues and
     * container children must stay in step.
     */
    public String[][] dialogues;
    public ViewGroup container;
    /**
     * Told about taps; during auto-play it is also cast to CASlide to check whether the slide is
     * still shown.
     */
    public ConversationListener listener;
    /**
     * Row currently highlighted or being spoken; -1 means idle, and startSpeakingWholeConversation
     * refuses to start unless it is -1.
     */
    public int currentIndex = -1;
    public Context context;
    /**
     * Utterance callbacks compare their id with this text to ignore utterances that did not come
     * from this conversation.
     */
    public String lastSpokenText;
    // Changes whenever speaking is stopped, so a pending auto-play step can tell it is stale.
    private volatile int speakingGeneration;

    /**
     * Called after a bubble is tapped and its speech has started, with the tapped view and its row
     * index.
     */
    public interface ConversationListener {
        void onConversationSelected(View view, int index);
    }

    public CAConversation(String[][] dialogues, Context context){
        this.dialogues = dialogues;
        this.context = context;
    }

    /*
    * Helper method to load the conversation
    * */
    public void loadConversations(ViewGroup container, ConversationListener listener){
        // Rows alternate sides: row 0 goes on the left, row 1 on the right, row 2 on the left, and
        // so on.
        this.container = container;
        this.listener = listener;
        for(int i = 0; i < dialogues.length; i++){
            View dialog;
            // A null context ends the loop early, and auto-play is skipped too because the return
            // happens before the preference check.
            if(context == null){
                return;
            }
            // The start offset is 100 ms per row, so the bubble for row 3 starts growing 300 ms
            // after the first.
            if(i % 2 == 0) {
                dialog = addConversationBubble(dialogues[i][CONVERSATION], dialogues[i][TRANSLATION], true, 100*i);
            } else {
                dialog = addConversationBubble(dialogues[i][CONVERSATION], dialogues[i][TRANSLATION], false, 100*i);
            }
            // Styling is applied again here through dialog.findViewById, which limits the lookups
            // to this bubble instead of searching the whole container.
            if(dialog != null) {
                TextView conversation = (TextView) dialog.findViewById(R.id.conversation_text);
                ImageView pointer = (ImageView) dialog.findViewById(R.id.speech_bubble_arrow);
                // Theme 1 and theme 2 have their own colours and backgrounds; any other theme
                // value gets the default look.
                if (CAUtility.getTheme() == 1) {
                    pointer.setColorFilter(Color.parseColor("#45596c"));
                    conversation.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                    dialog.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme1);
                    ((ImageView) dialog.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
                } else if (CAUtility.getTheme() == 2) {
                    pointer.setColorFilter(ContextCompat.getColor(context, R.color.grey_e));
                    conversation.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                    dialog.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme2);
                    ((ImageView) dialog.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
                } else {
                    pointer.setColorFilter(ContextCompat.getColor(context, R.color.white));
                    conversation.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                    dialog.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip);
                    ((ImageView) dialog.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
                }
                // When a special typeface is defined for the language, it is applied to every
                // TextView in the bubble.
                Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(context);
                if (specialLanguageTypeface != null) {
                    CAUtility.setFontToAllTextView(context, dialog, specialLanguageTypeface);
                }
            }
        }
        // Auto-play defaults to on when the preference has never been set.
        if (Preferences.get(context, "IS_TTS_SOUND_ON", true)) {
            startSpeakingWholeConversation();
        }
    }

    /*
    * Remove the conversation bubble from the parent container
    * Return the count of the total conversation removed
    * */
    public int removeConversations(ViewGroup container){
        // A null container counts as nothing removed.
        if(container == null){
            return 0;
        }
        int conversationRemoved = 0;
        // Removes every child, not only bubbles, working from the last index down so the remaining
        // indexes stay valid; the count equals the child count at entry.
        for(int i = container.getChildCount() - 1; i >= 0; i--){
            container.removeViewAt(i);
            conversationRemoved++;
        }
        return conversationRemoved;
    }

    /**
    * Helper method to add the conversation bubble to the parent container
    * This will contain a TTS button also to speak the conversation word
    * A translation word will be shown besides the conversation
    * If isLeft is true then show the conversation bubble towards the left
    * else show it towards the right
    * */
    public final View addConversationBubble(String conversation, String translation, boolean isLeft, long startoffset) {
        // Without a context nothing is inflated and null is returned, which loadConversations
        // tolerates.
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(isLeft) {
            // With attachToRoot true, inflate adds the layout to the container and returns the
            // container itself, so the field still refers to the same parent.
            container = (ViewGroup) inflater.inflate(R.layout.conversation_left_tip, container, true);
        } else {
            container = (ViewGroup) inflater.inflate(R.layout.conversation_right_tip, container, true);
        }

        // The bubble just inflated is the container's last child, so its index equals its dialogue
        // row when the container started out empty.
        View view = container.getChildAt(container.getChildCount() - 1);
        View iconContainer = view.findViewById(R.id.conversation);
        iconContainer.setOnClickListener(this);
        TextView conversationText = (TextView) view.findViewById(R.id.conversation_text);
        conversationText.setText(conversation);
        ImageView pointer = (ImageView) container.findViewById(R.id.speech_bubble_arrow);
        if (CAUtility.getTheme() == 1) {
            pointer.setColorFilter(Color.parseColor("#45596c"));
            conversationText.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
            iconContainer.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme1);
            ((ImageView) container.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
        } else if (CAUtility.getTheme() == 2) {
            pointer.setColorFilter(ContextCompat.getColor(context, R.color.grey_e));
            conversationText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
            iconContainer.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip_theme2);
            ((ImageView) container.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
        } else {
            pointer.setColorFilter(ContextCompat.getColor(context, R.color.white));
            conversationText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
            iconContainer.findViewById(R.id.tip_content).setBackgroundResource(R.drawable.conversation_tip);
            ((ImageView) container.findViewById(R.id.listen_icon)).setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
        }
        TextView translationText = (TextView) view.findViewById(R.id.conversation_translation);
        translationText.setText(translation);
        if(CAUtility.isTablet(context))
            CAUtility.setFontSizeToAllTextView(context, view);

        // Hidden until the scale animation runs; the listener passed below receives the same view
        // and this conversation.
        iconContainer.setVisibility(View.INVISIBLE);
        // Left bubbles grow out of their left edge (pivot 0) and right bubbles out of their right
        // edge (pivot 1), both from three quarters of the way down.
        float pivotX = (isLeft) ? 0 : 1;
        Animation anim = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivotX, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.75f); // Pivot point of Y scaling
        anim.setDuration(150);
        anim.setStartOffset(startoffset);
        anim.setAnimationListener(new ConversationBubbleAnimationListener(this, iconContainer));
        iconContainer.startAnimation(anim);
        return view;
    }

    public void deemphasizeDialog(int index) {
        try {
            // Any failure here, such as an index with no child, is caught below and only logged in
            // debug mode.
            View view = container.getChildAt(index);
            View iconContainer = view.findViewById(R.id.tip_content);
            TextView conversationText = (TextView) iconContainer.findViewById(R.id.conversation_text);
            ImageView listenImage = (ImageView) iconContainer.findViewById(R.id.listen_icon);
            ImageView pointer = (ImageView) view.findViewById(R.id.speech_bubble_arrow);
            // Mirrors the arrow the other way from emphasizeDialog: even rows get -1 here and 1
            // there, odd rows the reverse.
            if (index % 2 == 0) {
                pointer.setScaleX(-1);
            } else {
                pointer.setScaleX(1);
            }

            if (CAUtility.getTheme() == 1) {
                pointer.setColorFilter(Color.parseColor("#45596c"));
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                iconContainer.setBackgroundResource(R.drawable.conversation_tip_theme1);
            } else if (CAUtility.getTheme() == 2) {
                pointer.setColorFilter(ContextCompat.getColor(context, R.color.grey_e));
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                iconContainer.setBackgroundResource(R.drawable.conversation_tip_theme2);
                listenImage.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
            } else {
                pointer.setColorFilter(Color.parseColor("#ffffff"));
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                iconContainer.setBackgroundResource(R.drawable.conversation_tip);
            }

            final TextView translationText = (TextView) view.findViewById(R.id.conversation_translation);
            // The translation fades to transparent over one second and then becomes INVISIBLE,
            // whether the fade ends normally or is cancelled.
            translationText.clearAnimation();
            translationText.animate()
                    .alpha(0.0f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            translationText.clearAnimation();
                            translationText.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            translationText.clearAnimation();
                            translationText.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            translationText.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Throwable t) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(t);
        }
    }

    public void emphasizeDialog(int index) {
        try {
            // Expects the container's grandparent to be a ScrollView; any other layout throws a
            // ClassCastException, which is caught, so no scrolling or highlighting happens.
            ScrollView scrollView = (ScrollView) container.getParent().getParent();

            View view = container.getChildAt(index);
            // Positive when the bubble's bottom plus a 5 px margin lies below the visible area;
            // e.g. container top 20, bubble bottom 600, scrollY 0, height 500 gives 125, so it
            // scrolls down 125.
            int scrollHeight = container.getTop() + view.getBottom() + 5 - (scrollView.getScrollY() + scrollView.getHeight());
            if (scrollHeight > 0) {
                scrollView.smoothScrollBy(0, scrollHeight);
            } else {
                // Otherwise checks whether the bubble's top minus 5 px lies above the view; e.g.
                // scrollY 300, container top 20, bubble top 100 gives 300 - 115 = 185, so it
                // scrolls up 185.
                scrollHeight = scrollView.getScrollY() - (container.getTop() + view.getTop() - 5);
                if (scrollHeight > 0) {
                    scrollView.smoothScrollBy(0, -scrollHeight);
                }
            }

            View iconContainer = view.findViewById(R.id.tip_content);
            TextView conversationText = (TextView) iconContainer.findViewById(R.id.conversation_text);
            ImageView listenImage = (ImageView) iconContainer.findViewById(R.id.listen_icon);
            if (CAUtility.getTheme() == 1) {
                iconContainer.setBackgroundResource(R.drawable.conversation_tip_selected_theme1);
            } else if (CAUtility.getTheme() == 2) {
                iconContainer.setBackgroundResource(R.drawable.conversation_tip_selected_theme2);
            } else {
                iconContainer.setBackgroundResource(R.drawable.conversation_tip_selected);
            }
            ImageView pointer = (ImageView) view.findViewById(R.id.speech_bubble_arrow);
            // Flips the arrow so that it points the opposite way to the un-highlighted state set
            // in deemphasizeDialog.
            if (index % 2 == 0) {
                pointer.setScaleX(1);
            } else {
                pointer.setScaleX(-1);
            }

            if(CAUtility.getTheme() == 1) {
                pointer.setColorFilter(Color.parseColor("#3b5064"));
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.white_alpha_87));
                listenImage.setColorFilter(ContextCompat.getColor(context, R.color.white_alpha_87));
            } else if(CAUtility.getTheme() == 2) {
                pointer.setColorFilter(ContextCompat.getColor(context, R.color.grey_a));
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.white));
                listenImage.setColorFilter(ContextCompat.getColor(context, R.color.white));
            } else {
                pointer.setColorFilter(Color.parseColor("#e9e9e9"));
                pointer.setAlpha(1.0f);
                conversationText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                listenImage.setColorFilter(ContextCompat.getColor(context, R.color.ca_blue));
            }
            TextView translationText = (TextView) view.findViewById(R.id.conversation_translation);
            translationText.clearAnimation();
            // Shows the translation fully opaque again, after deemphasizeDialog may have faded it
            // out.
            translationText.setVisibility(View.VISIBLE);
            translationText.setAlpha(1.0f);
        } catch (Throwable t) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(t);
        }
    }

    @Override
    public void onClick(View v) {
        // Ends any auto-play or earlier tap first, so only one utterance listener is active and
        // the previous bubble is un-highlighted.
        stopSpeaking();
        View parent = (View) v.getParent();
        // The clicked view's parent is the bubble root; if that is not a direct child the index is
        // -1, and speakNextDialogue then just stops.
        currentIndex = container.indexOfChild(parent);
        // This listener does not move on to the next row: when the tapped line finishes or fails,
        // speaking is stopped, which resets currentIndex and un-highlights the bubble.
        CATTSUtility.setOnUtteranceProgressListener(new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                super.onDone(utteranceId);
                if (utteranceId.equals(lastSpokenText)) {
                    // Utterance callbacks may arrive off the UI thread, so the stop is posted to
                    // the container to run on the thread that owns the views.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                super.onError(utteranceId);
                if (utteranceId.equals(lastSpokenText)) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }
        });
        speakNextDialogue();

        listener.onConversationSelected(v, currentIndex);
    }

    public void speakNextDialogue() {
        // Running past the last row, or having no row, ends playback; this is how auto-play
        // finishes after the final line.
        if (currentIndex < 0 || currentIndex >= dialogues.length) {
            stopSpeaking();
            return;
        }

        String text = dialogues[currentIndex][CAConversation.CONVERSATION];
        // Only a colon after the first character counts, and the spoken text starts at the colon
        // itself; e.g. for "Tom: Hi" the colon is at 1, so ": Hi" is spoken and stored.
        int index = text.indexOf(':');
        // The bubble is highlighted even when TTS sound is off, in which case nothing is spoken
        // and no callback advances the index.
        emphasizeDialog(currentIndex);
        if (Preferences.get(context, "IS_TTS_SOUND_ON", true)) {
            if (index > 0) {
                lastSpokenText = text.substring(index, text.length());
                CATTSUtility.speakLearningLanguageWord(text.substring(index, text.length()));
            } else {
                lastSpokenText = text;
                CATTSUtility.speakLearningLanguageWord(text);
            }
        }
    }

    public void startSpeakingWholeConversation() {
        // Does nothing while a row is active, for example after a tap, so auto-play does not start
        // over in the middle of playback.
        if (currentIndex > -1) {
            return;
        }

        currentIndex = 0;
        CATTSUtility.setOnUtteranceProgressListener(new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                super.onDone(utteranceId);
                // Ignores the end of any utterance this conversation did not start.
                if (!utteranceId.equals(lastSpokenText)) {
                    return; // Not for me
                }

                try {
                    // The generation is captured before the pause; if stopSpeaking runs during the
                    // pause or before the posted step, the numbers differ and the step does
                    // nothing.
                    final int generation = speakingGeneration;
                    // Gives a 400 ms gap between lines, spent on the callback's thread rather than
                    // the UI thread.
                    Thread.sleep(400);
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != speakingGeneration) {
                                return;
                            }
                            CASlide slide = null;
                            // If the listener is not a CASlide the cast fails, slide stays null,
                            // and playback goes on without the visibility check.
                            try {
                                slide = (CASlide) listener;
                            } catch (ClassCastException c) {
                                if(CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(c);
                            }
                            // When the slide is leaving or hidden, playback ends here by resetting
                            // currentIndex and un-highlighting the row, without calling
                            // stopSpeaking.
                            if (slide != null && (slide.isRemoving() || slide.isDetached() || !slide.isAdded() || !slide.getVisiblity())) {
                                int removeIndex = currentIndex;
                                currentIndex = -1;
                                if (removeIndex >= 0 && removeIndex < dialogues.length) {
                                    deemphasizeDialog(removeIndex);
                                }
                            } else {
                                // Un-highlights the finished row before advancing;
                                // speakNextDialogue then either speaks the next row or calls
                                // stopSpeaking after the last one.
                                deemphasizeDialog(currentIndex);
                                currentIndex++;
                                speakNextDialogue();
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Any failure while pausing or posting, such as an interrupted sleep, ends
                    // playback on the UI thread.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSpeaking();
                        }
                    });
                    if(CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }

            @Override
            public void onError(String utteranceId) {
                super.onError(utteranceId);
                // A failed utterance from this conversation stops the whole run instead of
                // skipping to the next line.
                if (utteranceId.equals(lastSpokenText)) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSpeaking();
                        }
                    });
                }
            }
        });
        // Starts with row 0; every later row is reached through the onDone callback above.
        speakNextDialogue();
    }

    public void stopSpeaking() {
        // Keeps the old index so the bubble can be un-highlighted after currentIndex is reset to
        // idle.
        int removeIndex = currentIndex;
        currentIndex = -1;
        // Makes any auto-play step already posted or still pausing see a changed generation and do
        // nothing.
        speakingGeneration++;
        // The listener is removed before speech is stopped, so callbacks caused by the stop do not
        // reach this conversation.
        CATTSUtility.removeOnUtteranceProgressListener();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        // The range check skips un-highlighting when nothing was active, since the index is -1.
        if (removeIndex >= 0 && removeIndex < dialogues.length) {
            deemphasizeDialog(removeIndex);
        }
    }
}
