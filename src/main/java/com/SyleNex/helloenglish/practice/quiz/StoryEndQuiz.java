/*
 * Activity for a drag-to-order picture quiz. Cards named by the "images" array of a "revision"
 * JSON extra start shuffled in a drag row, and the player moves them into a drop row. images keeps
 * the answer order and shuffledImages the starting order. Every card view carries its image name
 * as its tag. The static insert methods copy the card at selectedIndex from one row to the other,
 * or within the drop row, placing it by comparing dragImage's screen x with each child.
 * showSwipeHint points a tap hand at the next card to move, and showEndScreen builds the finishing
 * overlay.
 */
package com.SyleNex.helloenglish.practice.quiz;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StoryEndQuizCloseClickListener;
import unnamed.DragTouchListener;
import unnamed.CommonHelpers;
import unnamed.HintTimerTask;
import unnamed.HomeClickListener;
import unnamed.StoryEndQuizNextClickListener;
import unnamed.SlideCardBackRunnable;
import unnamed.SlideCardForwardRunnable;
import unnamed.StoryEndQuizRunnable;

public class StoryEndQuiz extends CAActivity {

    public static int OBJECT_GAME_LIMIT = 5;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Screen size in dp, found by dividing pixel size by density, which is pixels per dp.
     */
    public float screenHeight = 0.0f;
    public float screenWidth = 0.0f;
    public float density = 0.0f;
    /**
     * Parsed from the "revision" extra; stays an empty object when the extra is absent or
     * malformed.
     */
    public JSONObject revision = new JSONObject();
    public JSONArray images = new JSONArray();
    public JSONArray shuffledImages = new JSONArray();
    /**
     * Prefix for image files, which are loaded as basePath + name + ".png".
     */
    public String basePath = "";
    /**
     * Index of the child that the insert methods copy from, in the drag row or the drop row
     * depending on the method.
     */
    public int selectedIndex = 0;
    public boolean dragStarted = false;

    public Bundle bundle;
    public LinearLayout dropContainer;
    public View view;
    public LinearLayout dragContainer;

    /**
     * Its on-screen x decides where the insert methods place a card.
     */
    public ImageView dragImage;
    public boolean dropped = false;
    public Timer textToSpeechTimer;
    /**
     * Read from the IS_BG_SOUND_ON preference; gates both background music and the woohoo effect.
     */
    public boolean bgSoundOn = true;
    public MediaPlayer nexplayer;
    /**
     * Card size in pixels, replaced in onCreate by a size that fits the screen.
     */
    public int cardWidth = 200;
    public int cardHeight = 200;
    public CASoundPlayer soundPlayer;
    public View dragImageOuter;
    public float touchStartX = 0.0f;
    public float touchStartY = 0.0f;
    public boolean gameCompleted = false;
    /**
     * When true, onStop leaves sound playing.
     */
    public boolean keep = false;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_end_quiz);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        this.bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, -1, this.firebaseAnalytics, "StoryEndQuiz");
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        this.density = getResources().getDisplayMetrics().density;
        // Converts pixel size to dp, so a 1920 px wide screen at density 3 gives a screenWidth of
        // 640.
        float f = this.density;
        this.screenHeight = ((float) metrics.heightPixels) / f;
        this.screenWidth = ((float) metrics.widthPixels) / f;
        ImageView bgImage = (ImageView) findViewById(R.id.bgImage);
        this.dropContainer = (LinearLayout) findViewById(R.id.dropContainer);
        this.dragContainer = (LinearLayout) findViewById(R.id.dragContainer);
        this.view = findViewById(R.id.touchView);
        this.dragImage = (ImageView) findViewById(R.id.dragImage);
        this.dragImageOuter = findViewById(R.id.dragImageOuter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("revision")) {
                try {
                    this.revision = new JSONObject(extras.getString("revision"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (extras.containsKey("basePath")) {
                this.basePath = extras.getString("basePath");
            }
        }
        // task_id and task_type are inherited fields that tag this screen.
        this.task_id = String.valueOf(0);
        this.task_type = StoryEndQuiz.class.getSimpleName();
        try {
            // Each array is parsed from its own string copy, so shuffling one cannot reorder the
            // other. finish() does not end onCreate, so the code below still runs after a failure.
            this.images = new JSONArray(this.revision.getJSONArray("images").toString());
            this.shuffledImages = CAUtility.shuffleJsonArray(new JSONArray(this.revision.getJSONArray("images").toString()));
        } catch (JSONException e2) {
            e2.printStackTrace();
            finish();
        }

        // Shares the screen width, less 8 dp per card, evenly among the cards and converts the
        // result back to pixels. The height uses an 800:550 ratio. For 640 dp, 4 cards and density
        // 3: (640 - 32) * 3 / 4 = 456 px wide and 456 * 550 / 800 = 313 px high.
        int measuredWidth = (int) ((screenWidth - ((shuffledImages.length() * 8))) * density / shuffledImages.length());
        int measuredHeight = (measuredWidth * 550) / 800;
        this.cardWidth = measuredWidth;
        this.cardHeight = measuredHeight;
        ((CardView) findViewById(R.id.cardTemp)).getLayoutParams().width = this.cardWidth;
        ((CardView) findViewById(R.id.cardTemp)).getLayoutParams().height = this.cardHeight;
        for (int i = 0; i < this.shuffledImages.length(); i++) {
            View card = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listitem_story_end_quiz, this.dragContainer, false);
            card.findViewById(R.id.card).getLayoutParams().width = this.cardWidth;
            card.findViewById(R.id.card).getLayoutParams().height = this.cardHeight;
            try {
                // The tag holds the image name, which showSwipeHint and the insert methods match
                // and copy.
                card.setTag(this.shuffledImages.getString(i).toString());
                Glide.with(this).load(this.basePath + this.shuffledImages.getString(i) + ".png").into((ImageView) card.findViewById(R.id.taskImage));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }

            this.dragContainer.addView(card);
        }

        this.dragContainer.postDelayed(new StoryEndQuizRunnable(this), 200);

        this.soundPlayer = new CASoundPlayer(this, 2);
        this.bundle = new Bundle();
        // The loaded sound id is kept in bundle so playWooHooSound and the end screen can reach
        // it.
        this.bundle.putInt("woohoo", this.soundPlayer.load(R.raw.woohoo, 1));
        // Touches on touchView drive the dragging of cards.
        this.view.setOnTouchListener(new DragTouchListener(this));
        findViewById(R.id.homeIcon).setOnClickListener(new HomeClickListener(this));

    }

    /**
     * The empty body skips super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        // Cancels the shared static tap-hand timer so a hint does not fire while the screen is
        // paused.
        Timer timer = CAUtility.tapHandTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // keep lets sound carry on past onStop; otherwise all sound stops.
        if (!keep) {
            NewMainActivity.stopAllSound();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background music restarts on every resume while enabled, pairing with the stop in
        // onPause.
        if (this.bgSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each release step has its own try, so a failure in one does not skip the rest.
        try {
            if (this.textToSpeechTimer != null) {
                this.textToSpeechTimer.cancel();
            }
        } catch (Exception unused) {
        }
        try {

            this.soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The player is stopped before release and the field is cleared afterwards so it is
            // not used again.
            if (this.nexplayer != null) {
                try {
                    this.nexplayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.nexplayer.release();
                this.nexplayer = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Points the tap hand at the next card to move: a card still in the drag row,
     * or a dropped card that sits in the wrong slot.
     */
    public final void showSwipeHint() {
        int imageIndex = -1;
        int childIndex = -1;

        // While fewer cards are dropped than exist, this hints a card still in the drag row.
        // Images are scanned in answer order and the first one still in the drag row is taken:
        // imageIndex is its correct position and childIndex its place in the row. With answer
        // order a, b, c and only a dropped, b is found and imageIndex is 1.
        if (this.dropContainer.getChildCount() < this.images.length()) {

            for (int i = 0; i < this.images.length(); i++) {
                for (int j = 0; j < this.dragContainer.getChildCount(); j++) {
                    try {
                        if (this.dragContainer.getChildAt(j).getTag().toString().equalsIgnoreCase(this.images.getString(i))) {
                            imageIndex = i;
                            childIndex = j;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The inner break leaves only the row scan, so this check stops the outer loop at
                // the first match.
                if (childIndex > -1) {
                    break;
                }
            }
            int[] dragChildLocation = new int[2];
            this.dragContainer.getChildAt(childIndex).getLocationOnScreen(dragChildLocation);
            // The swipe starts at the card's vertical centre, a quarter of its width in from the
            // left edge, in screen pixels.
            int measuredHeight = dragChildLocation[1] + (this.dragContainer.getChildAt(childIndex).getHeight() / 2);

            int measuredWidth = (this.dragContainer.getChildAt(childIndex).getWidth() / 4) + dragChildLocation[0];
            // The last two arguments are the distances from the start point to y = 50 dp and x =
            // imageIndex card widths, which is where the card belongs.
            CAUtility.showTapHandForSwipe(this, measuredHeight, measuredWidth, findViewById(R.id.tapHandContainer), this.screenWidth, this.screenHeight, this.density, (int) ((50.0f * this.density) - ((float) measuredHeight)), (this.cardWidth * imageIndex) - measuredWidth, false);
            return;
        }

        // With every card dropped, this finds the first drop slot i whose card belongs at a
        // different position j. In a drop row of b, a with answer order a, b, slot 0 holds b,
        // which belongs at 1, so the hand swipes from slot 0 toward position 1.
        for (int i = 0; i < this.dropContainer.getChildCount(); i++) {
            for (int j = 0; j < this.images.length(); j++) {
                try {
                    if (this.dropContainer.getChildAt(i).getTag().toString().equalsIgnoreCase(this.images.getString(j)) && i != j) {
                        imageIndex = j;
                        childIndex = i;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (childIndex > -1) {
                break;
            }
        }
        int[] dropChildLocation = new int[2];
        this.dropContainer.getChildAt(childIndex).getLocationOnScreen(dropChildLocation);
        int measuredHeight2 = dropChildLocation[1] + (this.dropContainer.getChildAt(childIndex).getHeight() / 2);

        int measuredWidth2 = (this.dropContainer.getChildAt(childIndex).getWidth() / 4) + dropChildLocation[0];
        CAUtility.showTapHandForSwipe(this, measuredHeight2, measuredWidth2, findViewById(R.id.tapHandContainer), this.screenWidth, this.screenHeight, this.density, (int) ((50.0f * this.density) - ((float) measuredHeight2)), (this.cardWidth * imageIndex) - measuredWidth2, false);
    }

    /**
     * Copies the drag-row card at selectedIndex into the drop row and leaves the source card in
     * place. The copy goes before the first drop child whose left edge is right of dragImage's, or
     * at the end. With children at x 100 and 400 and dragImage at 250, it lands at index 1. If the
     * source child is missing, the exception is logged and a blank, untagged card is still
     * inserted.
     */
    public static void insertDropCard(StoryEndQuiz storyEndQuiz) {

        View card = LayoutInflater.from(storyEndQuiz.getApplicationContext()).inflate(R.layout.listitem_story_end_quiz, storyEndQuiz.dropContainer, false);
        card.findViewById(R.id.card).getLayoutParams().width = storyEndQuiz.cardWidth;
        card.findViewById(R.id.card).getLayoutParams().height = storyEndQuiz.cardHeight;
        try {

            Glide.with(storyEndQuiz.getApplicationContext()).load(storyEndQuiz.basePath + storyEndQuiz.dragContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString() + ".png").into((ImageView) card.findViewById(R.id.taskImage));
            card.setTag(storyEndQuiz.dragContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storyEndQuiz.dropContainer.getChildCount() != 0) {
            int[] dragImageLocation = new int[2];
            storyEndQuiz.dragImage.getLocationOnScreen(dragImageLocation);
            boolean added = false;
            for (int i = 0; i < storyEndQuiz.dropContainer.getChildCount(); i++) {
                int[] childLocation = new int[2];
                storyEndQuiz.dropContainer.getChildAt(i).getLocationOnScreen(childLocation);
                if (dragImageLocation[0] < childLocation[0]) {
                    storyEndQuiz.dropContainer.addView(card, i);
                    added = true;
                    break;
                }
            }
            if (!added) {
                storyEndQuiz.dropContainer.addView(card);
            }
        } else {
            storyEndQuiz.dropContainer.addView(card);
        }
    }

    /**
     * Mirror of insertDropCard: copies the drop-row card at selectedIndex into the drag row,
     * placed by the same x comparison.
     */
    public static void insertDragCard(StoryEndQuiz storyEndQuiz) {
        View card = LayoutInflater.from(storyEndQuiz.getApplicationContext()).inflate(R.layout.listitem_story_end_quiz, storyEndQuiz.dropContainer, false);
        card.findViewById(R.id.card).getLayoutParams().width = storyEndQuiz.cardWidth;
        card.findViewById(R.id.card).getLayoutParams().height = storyEndQuiz.cardHeight;
        try {

            Glide.with(storyEndQuiz.getApplicationContext()).load(storyEndQuiz.basePath + storyEndQuiz.dropContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString() + ".png").into((ImageView) card.findViewById(R.id.taskImage));
            card.setTag(storyEndQuiz.dropContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storyEndQuiz.dragContainer.getChildCount() != 0) {
            int[] dragImageLocation = new int[2];
            storyEndQuiz.dragImage.getLocationOnScreen(dragImageLocation);
            boolean added = false;
            for (int i = 0; i < storyEndQuiz.dragContainer.getChildCount(); i++) {
                int[] childLocation = new int[2];
                storyEndQuiz.dragContainer.getChildAt(i).getLocationOnScreen(childLocation);
                if (dragImageLocation[0] < childLocation[0]) {
                    storyEndQuiz.dragContainer.addView(card, i);
                    added = true;
                    break;
                }
            }
            if (!added) {
                storyEndQuiz.dragContainer.addView(card);
            }
        } else {
            storyEndQuiz.dragContainer.addView(card);
        }
    }

    /**
     * Moves a card within the drop row. It finds the first child whose left edge is right of
     * dragImage's and compares that index i with selectedIndex. If i is larger, a copy goes in at
     * i and SlideCardBackRunnable runs 10 ms later. If i is smaller, a copy goes in at i and
     * SlideCardForwardRunnable runs instead. If i is equal, no copy is placed.
     */
    public static void insertDropCardAnimated(StoryEndQuiz storyEndQuiz) {
        View card = LayoutInflater.from(storyEndQuiz.getApplicationContext()).inflate(R.layout.listitem_story_end_quiz, storyEndQuiz.dropContainer, false);
        card.findViewById(R.id.card).getLayoutParams().width = storyEndQuiz.cardWidth;
        card.findViewById(R.id.card).getLayoutParams().height = storyEndQuiz.cardHeight;
        try {

            Glide.with(storyEndQuiz.getApplicationContext()).load(storyEndQuiz.basePath + storyEndQuiz.dropContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString() + ".png").into((ImageView) card.findViewById(R.id.taskImage));
            card.setTag(storyEndQuiz.dropContainer.getChildAt(storyEndQuiz.selectedIndex).getTag().toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] dragImageLocation = new int[2];
        storyEndQuiz.dragImage.getLocationOnScreen(dragImageLocation);
        boolean added = false;
        int i = 0;
        while (i < storyEndQuiz.dropContainer.getChildCount()) {
            int[] childLocation = new int[2];
            storyEndQuiz.dropContainer.getChildAt(i).getLocationOnScreen(childLocation);
            if (dragImageLocation[0] >= childLocation[0]) {
                i++;
                continue;
            }
            // Inserting at an index above selectedIndex leaves the original card at selectedIndex;
            // inserting below shifts it to selectedIndex + 1.
            if (i > storyEndQuiz.selectedIndex) {


                storyEndQuiz.dropContainer.addView(card, i);
                storyEndQuiz.dropContainer.postDelayed(new SlideCardBackRunnable(storyEndQuiz), 10);


            } else if (i >= storyEndQuiz.selectedIndex) {
                // Reached only when i equals selectedIndex: the card was released over its own
                // slot, so the original is just set visible and the copy is never added.
                storyEndQuiz.dropContainer.getChildAt(storyEndQuiz.selectedIndex).setVisibility(View.VISIBLE);
                added = true;
                break;
            } else {

                storyEndQuiz.dropContainer.addView(card, i);
                storyEndQuiz.dropContainer.postDelayed(new SlideCardForwardRunnable(storyEndQuiz), 10);


            }
            added = true;
            break;
        }
        if (!added) {
            // No child lies to the right, so the copy is appended and the original is removed.
            // Appending does not shift selectedIndex, so a, b, c with selectedIndex 0 becomes b,
            // c, a.
            storyEndQuiz.dropContainer.addView(card);
            storyEndQuiz.dropContainer.removeViewAt(storyEndQuiz.selectedIndex);
        }
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_reveal_letter);
        } catch (Exception e) {
            // Failures to start music are swallowed and printed only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public static void triggerHint(StoryEndQuiz storyEndQuiz) {
        storyEndQuiz.showSwipeHint();
    }

    /**
     * Hides the home icon and shows the end overlay built by EndScreenAnimation, with close and
     * next buttons. It schedules HintTimerTask for 10 seconds later on textToSpeechTimer, which
     * onDestroy cancels. The tap hand points 72 dp in from the bottom-right corner, in pixels: a
     * 640 x 360 dp screen at density 3 gives y = 288 * 3 = 864 and x = 568 * 3 = 1704.
     */
    public static void showEndScreen(StoryEndQuiz storyEndQuiz) {
        storyEndQuiz.findViewById(R.id.homeIcon).setVisibility(View.GONE);
        RelativeLayout endScreen = (RelativeLayout) storyEndQuiz.findViewById(R.id.gameEndAnimationScreen);
        endScreen.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(storyEndQuiz, endScreen);
        RelativeLayout endLayout = endScreenAnimation.setupLayout(endScreen, storyEndQuiz.soundPlayer, storyEndQuiz.bundle);
        endLayout.findViewById(R.id.closeGame).setOnClickListener(new StoryEndQuizCloseClickListener(storyEndQuiz));
        storyEndQuiz.textToSpeechTimer = new Timer();
        storyEndQuiz.textToSpeechTimer.schedule(new HintTimerTask(storyEndQuiz), 10000L);
        endLayout.findViewById(R.id.nextGame).setOnClickListener(new StoryEndQuizNextClickListener(storyEndQuiz));
        endScreenAnimation.startNextButtonAnimation(endLayout.findViewById(R.id.nextGame));
        CAUtility.showTapHand(storyEndQuiz, (int) ((storyEndQuiz.screenHeight - 72.0f) * storyEndQuiz.density), (int) ((storyEndQuiz.screenWidth - 72.0f) * storyEndQuiz.density),storyEndQuiz.findViewById(R.id.tapHandContainer),storyEndQuiz.screenWidth,storyEndQuiz.screenHeight,storyEndQuiz.density,true);
    }

    /**
     * Plays the woohoo id loaded in onCreate, only while the sound preference is on.
     */
    public void playWooHooSound() {
        if (this.bgSoundOn) {
            this.soundPlayer.play(this.bundle.getInt("woohoo"));
        }
    }
}
