/*
 * Runs a lesson slide built from a table of word entries. Each entry holds a word, a red or yellow
 * state, a meaning and a tip, and is shown as a row with listen and tip buttons. Red jellies built
 * by getRedJelly turn yellow when tapped, and the continue button is enabled once enough of them
 * have been read. The host activity must implement both message listener interfaces and be a
 * CALesson; it receives speech, popup and continue requests. Texts arrive through updateJellies,
 * which filters them and calls rebuildJellyRows. setVisibility(true) rebuilds the rows and may
 * start a timed auto-play of each row's listen button, while setVisibility(false), onPause and
 * onStop halt the auto-play and any video. When a video name is set, the slide shows a thumbnail
 * instead of the monster tip, gates playback on a lesson list in preferences or on pro status,
 * prefers a downloaded file, and retries once from a second address after an error.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.common.CARedJellyPopup;
import com.SyleNex.lessons.common.CATipPopup;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import unnamed.CommonHelpers;
import unnamed.JellySlideAnimationListener;
import unnamed.ScaleAnimationEndListener;

/**
 * Also receives callbacks from the host's red-jelly and tip popups. In landscape those popups are
 * drawn by the host; in portrait the red popup is drawn inside this slide's own layout.
 */
public abstract class JellySlide extends CASlide implements CARedJellyPopup.CARedJellyPopupMessageListener, CATipPopup.CATipPopupMessageListener{
    public ViewGroup rootView;
    /**
     * Mirrors the last setVisibility call. onPrepared reads it so that a video finishing
     * preparation on a hidden slide is paused rather than started.
     */
    public boolean slideVisible = false;
    public RelativeLayout videoMainLayout, replayLayout, videoLayout, videoProgressLayout;
    public ImageView videoImage;
    public View marginView, videoTopStrip, mainView;
    public ScrollView jellyScrollView;

    /**
     * When true, toggleScaleAnimation returns at once, so the tip box can be neither opened nor
     * closed by taps.
     */
    public boolean animationDisabled;
    /**
     * Column positions inside each jellyTexts row: 0 word, 1 jelly type, 2 meaning, 3 tip. Every
     * row must have at least four entries, or the reads in WordClickHandler and rebuildJellyRows
     * fail.
     */
    public static final int JELLY_TYPE_INDEX = 1;
    public static final int TIP_INDEX = 3;
    /**
     * The flag under this key is written to a private preferences file by setHasShownTip, so the
     * tip box opens on its own only the first time any jelly slide becomes visible.
     */
    public static final String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JELLY_TIP";

    public CASlideMessageListener messageListener;
    public CAJellySlideMessageListener jellyMessageListener;

    public RelativeLayout viewport;
    public LinearLayout textViewport;
    public TextView wordView;
    public TextView equalsView;
    public TextView meaningView;
    public ArrayList<ImageView> wordViews = new ArrayList<>();
    public ImageView listenWholeTextButton;
    public LinearLayout tipIconLayout;
    public TextView nextJellyButton;
    public RelativeLayout redCandyPopup;
    public View redCandyPopupArrow;
    public RelativeLayout redCandyPopupBackground;
    public LinearLayout tipContentBox;
    public ImageView monsterImage;

    /**
     * Flat index into jellyTexts, counted across all rows in order. WordClickHandler sets it, and
     * the getSelected* accessors and popup callbacks read it.
     */
    public int selectedJelly;
    /**
     * Number of red jellies tapped so far. Once it reaches redCounterMax, the continue button is
     * enabled.
     */
    public int readCounter;
    public boolean hasPlayedFullText;
    /**
     * Rows of {word, type, meaning, tip}. The type is the decimal string of JellyHandler.RED_JELLY
     * or YELLOW_JELLY, for example "-1" for red. It starts empty so length checks work before any
     * texts arrive.
     */
    public String[][] jellyTexts = new String[0][];
    /**
     * Counts red rows as updateJellies keeps them; the count is added to, not reset, by each call.
     */
    public int redCounterMax;

    /**
     * Drives the automatic tapping of listen buttons. Null while no auto-play is scheduled; every
     * cancel path sets it back to null.
     */
    public Timer popupTimer;
    /**
     * "true" when the fragment is opened from a quiz rather than a lesson pager. In that case
     * onCreateView makes the slide visible itself.
     */
    public String calledFromQuiz;

    /**
     * Filled in onCreateView. Multiplying a dp value by the density gives pixels: at density 3,
     * 110 dp is 330 px.
     */
    public float displayDensity = 0;
    public float screenWidthDp = 0, screenHeightDp = 0;
    public static final int WORD_INDEX = 0;
    public static final int MEANING_TEXT = 2;
    /**
     * Implemented by the host activity; onCreateView casts the activity to this type. Popup work
     * for landscape goes through it, and the slide passes itself as the callback for popup events.
     */
    public interface CAJellySlideMessageListener {
        void showRedJellyPopup(CharSequence word, CharSequence meaning, String tip, boolean hasRedJellies, CARedJellyPopup.CARedJellyPopupMessageListener jellySlide);

        void closeRedPopup();

        void showTipPopup(String[] tips, CATipPopup.CATipPopupMessageListener jellySlide);
    }

    public JellySlide() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Arguments are optional; without them calledFromQuiz stays null, which the "true".equals
        // check later treats as false.
        if(getArguments() != null)
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment framework adds the returned
        // view to the container.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.slide_type_02, container, false);

        // Both casts fail fast with a readable message when the host does not implement the
        // listener, instead of failing later at the first callback.
        try {
            messageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        try {
            jellyMessageListener = (CAJellySlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CAJellySlideMessageListener.");
        }
        videoMainLayout = (RelativeLayout) rootView.findViewById(R.id.videoMainLayout);
        videoImage = (ImageView) rootView.findViewById(R.id.videoImage);
        marginView = rootView.findViewById(R.id.marginView);
        mainView = rootView.findViewById(R.id.mainView);
        jellyScrollView = (ScrollView) rootView.findViewById(R.id.jellyScrollView);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        replayLayout = (RelativeLayout) rootView.findViewById(R.id.replayRL);
        videoProgressLayout = (RelativeLayout) rootView.findViewById(R.id.videoProgress);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.videoLayout);
        videoTopStrip = rootView.findViewById(R.id.videoTopStrip);
        // Downloaded lesson videos live in the app's internal files directory. playVideo and
        // playVideoAgain append the video name to this path and check whether the file exists.
        videoDirectory = getActivity().getFilesDir() + "/Downloadable Lessons/lesson_videos/";
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayDensity = getResources().getDisplayMetrics().density;
        // Screen size in dp, for example 1080 x 1920 px at density 3 gives 360 x 640 dp. The video
        // sizing later turns these back into pixels after subtracting space for other UI.
        screenWidthDp = displayMetrics.widthPixels / displayDensity;
        screenHeightDp = displayMetrics.heightPixels / displayDensity;
        LinearLayout replayButton = (LinearLayout) rootView.findViewById(R.id.replayButton);
        // Tapping the replay overlay shows the progress spinner and forces playback even if the
        // slide was already visited, because forceFulscreen is passed as true.
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoProgressLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.GONE);
                playVideo(mVideoval, true);
            }
        });
        // An empty listener makes the progress overlay clickable, so taps on it are consumed and
        // do not reach the views underneath.
        videoProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.findViewById(R.id.videoBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CALesson) getActivity()).backButtonPressed();
            }
        });
        // Only the option button's visibility depends on the initial-lesson flag; its click
        // listener is attached in both cases.
        if(((CALesson)getActivity()).isInitialLesson) {
            rootView.findViewById(R.id.videoOptionButton).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.videoOptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CALesson)getActivity()).showQuitMenu();
            }
        });
        rootView.findViewById(R.id.proImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pro features screen with a Location extra that marks the video lesson
                // as the entry point, and slides the new screen in from the right.
                Intent intent = new Intent(getActivity(), CAProFeaturesList.class);
                String purchaseScreenType = Preferences.get(getActivity(), "PRO_PURCHASE_SCREEN_TYPE", "2");
                intent.putExtra("Location", "VideoLesson");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // Pro users never meet the playback gate in playVideo, so the title and subtitle over the
        // video area are hidden for them.
        if(Preferences.get(getActivity(), "IS_PRO_USER", false)) {
            rootView.findViewById(R.id.playTitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.playSubTitle).setVisibility(View.GONE);
        }

        viewport = (RelativeLayout) rootView.findViewById(R.id.viewport);
        textViewport = (LinearLayout) rootView.findViewById(R.id.text_viewport);

        listenWholeTextButton = (ImageView) rootView.findViewById(R.id.listen_whole_text_button);
        if(CAUtility.getTheme() == 2) {
            listenWholeTextButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter));
        }
        // Dims the button while pressed and restores it on any other action. Returning false
        // leaves the event unconsumed, so the click listener still fires.
        listenWholeTextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    listenWholeTextButton.setAlpha(0.8f);
                } else {
                    listenWholeTextButton.setAlpha(1f);
                }
                return false;
            }
        });
        listenWholeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playText();
            }
        });

        redCandyPopupBackground = (RelativeLayout) rootView.findViewById(R.id.red_candy_popup_background);
        redCandyPopupBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRedJellyPopup();
            }
        });

        redCandyPopup = (RelativeLayout) rootView.findViewById(R.id.red_candy_popup);
        // Tapping the popup recolors the word, equals sign and meaning. The isAdded guard avoids
        // calling getActivity after the fragment has been detached, when it would return null.
        redCandyPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAdded()) {
                    return;
                }
                wordView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                equalsView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                meaningView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
        });

        nextJellyButton = (TextView) rootView.findViewById(R.id.next_jelly);
        nextJellyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });
        // The next button keeps an arrow animation running until WordClickHandler clears it, which
        // happens once no red jelly is left.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_left_right);
        nextJellyButton.startAnimation(animation);

        wordView = (TextView) rootView.findViewById(R.id.word);

        equalsView = (TextView) rootView.findViewById(R.id.equals_to_sign);
        meaningView = (TextView) rootView.findViewById(R.id.meaning);

        // The arrow exists only in the portrait layout. In landscape it stays null and the popup
        // is shown by the host through jellyMessageListener.
        if (isOrientationPortrait()) {
            redCandyPopupArrow = rootView.findViewById(R.id.red_candy_popup_arrow);
        }

        Typeface sansSerifLight = Typeface.create("sanse-serif-condensed", Typeface.NORMAL);
        tipContentBox = (LinearLayout) rootView.findViewById(R.id.tip_content_box);
        monsterImage = (ImageView) rootView.findViewById(R.id.monster);
        // The monster grows the tip box in. Taps on the main view or on the box shrink it again;
        // toggleScaleAnimation ignores a shrink when the box is already INVISIBLE.
        monsterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScaleAnimation(JellySlide.this, tipContentBox, true);
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScaleAnimation(JellySlide.this, tipContentBox, false);
            }
        });
        tipContentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScaleAnimation(JellySlide.this, tipContentBox, false);
            }
        });

        // Restoring must come after tipContentBox is found, because onRestoreSavedState sets that
        // view's visibility from the saved bundle.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        Typeface myTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if(myTypeface != null) {
          CAUtility.setFontToAllTextView (getActivity(), rootView, myTypeface);
        }
        Log.d("ViewPagerToFrag", "JellySlide CalledFromQuiz is "+calledFromQuiz);
        // A quiz host does not call setVisibility the way a lesson pager does, so the slide makes
        // itself visible here.
        if("true".equals(calledFromQuiz)){
            Log.d("ViewPagerToFrag", "JellySlide if");
            setVisibility(true);
        }

        // Video slides hide the monster and tip box and size the thumbnail as a square that fits
        // the screen. For example, at 360 x 640 dp and density 3 in portrait: width 1080 px,
        // height (640 - 80) x 3 = 1680 px, so the square side is 1080.
        if(CAUtility.isValidString(mVideoval)) {
            monsterImage.setVisibility(View.GONE);
            tipContentBox.setVisibility(View.GONE);
            int screenWidth = (int) (screenWidthDp * displayDensity);
            int screenHeight = (int) ((screenHeightDp - 80) * displayDensity);
            // In landscape the video takes only half the width. At 640 x 360 dp and density 3 that
            // is 960 px against (360 - 80) x 3 = 840 px, so the side is 840.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = screenWidth/2;
            }
            ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
            ViewGroup.LayoutParams videoViewParams = videoLayout.getLayoutParams();
            ViewGroup.LayoutParams replayParams = videoImage.getLayoutParams();
            ViewGroup.LayoutParams videoParams = videoImage.getLayoutParams();
            int dimen = screenWidth;
            if(screenHeight <= dimen) {
                dimen = screenHeight;
            }
            videoParams.height = dimen;
            replayParams.width = dimen;
            videoViewParams.width = dimen;
            videoLayoutParams.height = dimen;
            // The thumbnail shares the video's name with a .jpg extension. For example,
            // "intro.mp4" loads BASE_PATH + "Lesson_Video/intro.jpg". Glide shows a tenth-size
            // preview first and decodes at the square size.
            String imageUrl = mVideoval.replace(".mp4", ".jpg").replace(".3gp", ".jpg");
            imageUrl = TaskBulkDownloader.BASE_PATH + "Lesson_Video/" + imageUrl;
            Glide.with(this)
                    .load(imageUrl)
                    .thumbnail(0.1f)
                    .override(dimen)
                    .into(videoImage);
            // Pushes the text area down below the video, minus 110 dp of overlap. In the portrait
            // example: 1080 - 330 = 750 px.
            LinearLayout.LayoutParams marginViewParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
            int bottomSpace = (int) (displayDensity * 110);
            marginViewParams.topMargin = (screenHeight > screenWidth ? screenWidth : screenHeight) - bottomSpace;
            // Landscape takes a further 23 dp off the margin. In the 840 px example: 840 - 330 -
            // 69 = 441 px.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int topMargin = marginViewParams.topMargin;
                marginViewParams.topMargin = topMargin - (int) (displayDensity * 23);
            }
            marginView.setLayoutParams(marginViewParams);
        }
        return rootView;
    }

    /**
     * Called at the end of every setVisibility(true), after the rows have been rebuilt and before
     * the first-time tip check.
     */
    public abstract void slideIsVisible();

    /**
     * Static, and takes the fragment only to read animationDisabled. Both directions run for 250
     * ms and pivot on the box's right edge, three quarters of the way down, so the box grows from
     * or shrinks toward that corner.
     */
    public static void toggleScaleAnimation(JellySlide fragment, LinearLayout contentBox, boolean scaleIn) {
        if (fragment.animationDisabled) {
            return;
        }

        // Only INVISIBLE counts as closed. A VISIBLE or GONE box takes the shrink branch whatever
        // scaleIn says, and a closed box ignores a shrink request.
        if (contentBox.getVisibility() == View.INVISIBLE) {
            if (!scaleIn) {
                return;
            } else {
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.75f);
                scaleAnimation.setDuration(250);
                scaleAnimation.setAnimationListener(new ScaleAnimationEndListener(fragment, contentBox));
                contentBox.startAnimation(scaleAnimation);
            }
        } else {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.75f);
            scaleAnimation.setDuration(250);
            scaleAnimation.setAnimationListener(new ScaleAnimationEndListener(fragment, contentBox));
            contentBox.startAnimation(scaleAnimation);
        }
    }

    /**
     * State is restored only when the bundle holds the texts as a String[][]. The other keys are
     * read alongside it and must match those written in onSaveInstanceState.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mTexts") && savedInstanceState.get("mTexts") instanceof String[][]) {
            jellyTexts = (String[][]) savedInstanceState.getSerializable("mTexts");
            readCounter = savedInstanceState.getInt("mReadCounter");
            redCounterMax = savedInstanceState.getInt("mRedCounterMax");
            hasPlayedFullText = savedInstanceState.getBoolean("mHasPlayedFullText");
            // The saved value is one of the View visibility constants, so it can be passed back to
            // setVisibility unchanged.
            tipContentBox.setVisibility(savedInstanceState.getInt("mTipBoxVisibility"));
            mslideId = savedInstanceState.getString("slideId");
            isShowVideo = savedInstanceState.getBoolean("isShow");
            mVideoval = savedInstanceState.getString("mVideoval");
            // After a restore the host's top strip is hidden, and only when the host is a CALesson
            // that is still attached.
            if(isAdded() && getActivity() instanceof CALesson)
                ((CALesson) getActivity()).hideTopStrip();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // jellyTexts is stored as a Serializable; a two-dimensional String array satisfies that
        // because arrays are serializable.
        outState.putSerializable("mTexts", jellyTexts);
        outState.putInt("mReadCounter", readCounter);
        outState.putInt("mRedCounterMax", redCounterMax);
        outState.putBoolean("mHasPlayedFullText", hasPlayedFullText);
        outState.putInt("mTipBoxVisibility", tipContentBox.getVisibility());
        outState.putString("slideId", mslideId);
        outState.putBoolean("isShow", isShowVideo);
        outState.putString("mVideoval", mVideoval);
    }

    /**
     * Clicks the first red jelly that is left, or closes the popup when none is left.
     */
    @Override
    public void onNextButtonClicked() {
        // Walks the rows in display order with a flat counter that matches jellyTexts indices. The
        // first red entry found is clicked through its view, which runs the same WordClickHandler
        // path as a user tap.
        int selectedIndex = -1;
        boolean hasFoundJelly = false;
        for (int i = 0; i < textViewport.getChildCount(); i++) {
            LinearLayout currentRow = (LinearLayout)textViewport.getChildAt(i);
            for (int j = 0; j < currentRow.getChildCount(); j++) {
                selectedIndex++;
                if (jellyTexts[selectedIndex][JELLY_TYPE_INDEX].equalsIgnoreCase(String.valueOf(JellyHandler.RED_JELLY))) {
                    View firstBlueJelly = currentRow.getChildAt(j);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        firstBlueJelly.callOnClick();
                    }
                    hasFoundJelly = true;
                    break;
                }
            }
            if (hasFoundJelly) {
                break;
            }
        }
        if (!hasFoundJelly) {
            closeRedJellyPopup();
        }
    }

    /**
     * Each run of the rubber-band animation restarts itself from onAnimationEnd, with a 100 ms
     * pause between runs. The loop ends only when something clears the view's animation, as
     * WordClickHandler does before turning the jelly yellow.
     */
    public final void animateRedJelly(final TextView redJelly) {
        if(!isAdded()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rubber_band);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animateRedJelly(redJelly);
            }
        });
        animation.setStartOffset(100);
        // setAnimation schedules the animation to start when the view next draws, rather than
        // starting it right away.
        redJelly.setAnimation(animation);
    }

    /**
     * Base click handler for jelly views. Each jelly gets its own instance, so mIsWorkingOnClick
     * blocks re-entry per view, not across the whole slide.
     */
    public abstract class JellyHandler implements View.OnClickListener {
        /**
         * Stored in jellyTexts column 1 as strings, so comparisons use String.valueOf of these
         * values.
         */
        public static final int RED_JELLY = -1;
        public static final int YELLOW_JELLY = -2;

        public boolean mIsWorkingOnClick;

        /**
         * Shows the popup with the given margins
         */
        public abstract void showPopup(int leftMargin, int topMargin);

        /**
         * If the textViewport needs to scroll, then show the popup at the end
         * of the scroll animation
         */
        public void scrollAnimationEnded(int leftMargin, int topMargin, int totalVerticalScroll) {
            // The default ignores totalVerticalScroll; the margins passed in already account for
            // the scroll.
            showPopup(leftMargin, topMargin);
        }

        /**
         * The textViewport scroll animation has started
         */
        public void scrollAnimationStarted() {

        }

    }

    public class WordClickHandler extends JellyHandler {
        @Override
        public void onClick(View view) {
            // Guards against a second click arriving while this one is still being handled. The
            // flag is cleared at the end of onClick.
            if (mIsWorkingOnClick) {
                return;
            }
            mIsWorkingOnClick = true;

            TextView selectedWord = (TextView) view;
            int selectedIndex = -1;
            LinearLayout parentLayout = null;

            // Finds the tapped view's flat index by counting children row by row. parentLayout
            // stays null if the view is not in textViewport, and the portrait positioning below
            // then fails.
            for (int i = 0; i < textViewport.getChildCount(); i++) {
                LinearLayout currentRow = (LinearLayout) textViewport.getChildAt(i);
                for (int j = 0; j < currentRow.getChildCount(); j++) {
                    selectedIndex++;
                    if (selectedWord == currentRow.getChildAt(j)) {
                        setSelectedJelly(selectedIndex);
                        parentLayout = currentRow;
                        break;
                    }
                }
                if (parentLayout != null) {
                    break;
                }
            }

            final String word = jellyTexts[getSelectedJelly()][WORD_INDEX];
            final String jellyType = jellyTexts[getSelectedJelly()][JELLY_TYPE_INDEX];
            final String meaning = jellyTexts[getSelectedJelly()][MEANING_TEXT];
            final String tip = jellyTexts[getSelectedJelly()][TIP_INDEX];

            // Show tip icon
            tipContentBox.setVisibility(View.INVISIBLE);
            tipIconLayout.setVisibility(View.GONE);

            // The tip icon appears only for entries whose tip text is not empty.
            if(tip.length() > 0) {
                tipIconLayout.setVisibility(View.VISIBLE);
            }
            if(!CAUtility.isValidString(mVideoval)) {
                monsterImage.setVisibility(View.VISIBLE);
            }

            wordView.setText(word);

            // With no meaning, the word is centred alone. Otherwise it is right-aligned against
            // the equals sign and meaning.
            if (meaning.equalsIgnoreCase("")) {
                wordView.setGravity(Gravity.CENTER);
                equalsView.setVisibility(View.GONE);
                meaningView.setVisibility(View.GONE);
            } else {
                wordView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                equalsView.setVisibility(View.VISIBLE);
                meaningView.setVisibility(View.VISIBLE);
                meaningView.setText(meaning);
            }
            // Play the text
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                messageListener.speakLearningLanguageWord(wordView.getText().toString());
            }

            // The arrow points at the tapped word's horizontal centre, shifted left by 20 dp, and
            // sits just below the word. Positions add up through textViewport, the row and the
            // word, since getLeft and getTop are relative to each parent.
            if (isOrientationPortrait()) {
                // Set the position of the arrow and display the popup
                int leftMargin = textViewport.getLeft() + parentLayout.getLeft() + selectedWord.getLeft() + (selectedWord.getWidth() / 2)
                        - CAUtility.dpToPx(20, getActivity());
                int topMargin = textViewport.getTop() + parentLayout.getTop() + selectedWord.getTop() + selectedWord.getHeight();

                // Check if the popup doesn't fit
                if ((redCandyPopupBackground.getHeight() - topMargin) < (redCandyPopup.getHeight() + (redCandyPopupArrow
                        .getHeight() / 2))) {
                    // Scroll
                    int amountToScroll = (redCandyPopup.getHeight() + (redCandyPopupArrow.getHeight() / 2))
                            - redCandyPopupBackground.getHeight() + topMargin;
                    TranslateAnimation scrollAnimation = new TranslateAnimation(0, 0, 0,
                            -amountToScroll);
                    scrollAnimation.setDuration(250);
                    // Fill-after keeps the text in its moved position until
                    // ScrollAnimationListener turns the offset into a real top margin.
                    scrollAnimation.setFillAfter(true);
                    scrollAnimation.setAnimationListener(new ScrollAnimationListener(this, leftMargin,
                            topMargin - amountToScroll, amountToScroll));
                    textViewport.startAnimation(scrollAnimation);
                } else {
                    // Scrolling is not needed, so showPopup the popup at the specified
                    // margins
                    showPopup(leftMargin, topMargin);
                }
            }

            int childIndex = parentLayout.indexOfChild(selectedWord);

            // A red jelly counts once. Its type is switched to yellow at once, so a later tap on
            // the same entry takes the yellow path and leaves readCounter alone.
            if (jellyType.equalsIgnoreCase(String.valueOf(RED_JELLY))) {
                readCounter++;
                jellyTexts[getSelectedJelly()][JELLY_TYPE_INDEX] = String.valueOf(JellyHandler.YELLOW_JELLY);
                if (readCounter >= redCounterMax) {
                    messageListener.enableContinueButton(null);
                }
                selectedWord.clearAnimation();
                // The yellow view takes the red one's layout params, which getYellowJelly switches
                // to wrap content, and is put back at the same child index so the row order still
                // matches jellyTexts.
                final TextView yellowJelly = getYellowJelly((LinearLayout.LayoutParams) selectedWord
                        .getLayoutParams());
                yellowJelly.setText(selectedWord.getText());
                parentLayout.removeView(selectedWord);
                parentLayout.addView(yellowJelly, childIndex);

                TextView nextJelly = null;

                // When the next entry is still red, its view is found either as the next child in
                // this row or as the first child of the next row, and its pulse is started to lead
                // the learner on.
                if (getSelectedJelly() < jellyTexts.length - 1
                        && jellyTexts[getSelectedJelly() + 1][JELLY_TYPE_INDEX]
                        .equalsIgnoreCase(String.valueOf(JellyHandler.RED_JELLY))) {
                    if (childIndex + 1 < parentLayout.getChildCount()) {
                        nextJelly = (TextView) parentLayout.getChildAt(childIndex + 1);
                    } else if (textViewport.indexOfChild(parentLayout) + 1 < textViewport.getChildCount()) {
                        nextJelly = (TextView) ((LinearLayout) textViewport.getChildAt(textViewport
                                .indexOfChild(parentLayout) + 1)).getChildAt(0);
                    }
                    if (nextJelly != null) {
                        animateRedJelly(nextJelly);
                    }
                }
            }

            // The scan runs after the type change above, so the jelly just tapped no longer counts
            // as red.
            boolean hasReds = false;
            for (int i = 0; i < jellyTexts.length; i++) {
                if (jellyTexts[i][JELLY_TYPE_INDEX].equals(String.valueOf(JellyHandler.RED_JELLY))) {
                    hasReds = true;
                    break;
                }
            }

            if (!hasReds) {
                nextJellyButton.clearAnimation();
                nextJellyButton.setVisibility(View.GONE);
            }
            // In landscape the host shows the popup and is told whether any red jellies remain.
            if (isOrientationLandscape()) {
                jellyMessageListener.showRedJellyPopup(word, meaning, tip, hasReds, JellySlide.this);
            }
            mIsWorkingOnClick = false;
        }

        @Override
        public void showPopup(int leftMargin, int topMargin) {
            redCandyPopupBackground.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams redCandyPopupArrowParams = (RelativeLayout.LayoutParams) redCandyPopupArrow
                    .getLayoutParams();
            redCandyPopupArrowParams.leftMargin = leftMargin;
            redCandyPopupArrowParams.topMargin = topMargin;
            redCandyPopupArrow.setLayoutParams(redCandyPopupArrowParams);

            RelativeLayout.LayoutParams redCandyPopupParams = (RelativeLayout.LayoutParams) redCandyPopup.getLayoutParams();
            if (leftMargin + CAUtility.dpToPx(58, getActivity())
                    + (redCandyPopupArrow.getWidth() / 2) > redCandyPopup.getWidth()) {
                int wordLeftMargin = leftMargin + CAUtility.dpToPx(58, getActivity());
                redCandyPopupParams.leftMargin = wordLeftMargin + (redCandyPopupArrow.getWidth() / 2)
                        - redCandyPopup.getWidth();
            } else {
                redCandyPopupParams.leftMargin = CAUtility.dpToPx(5, getActivity());
            }
            redCandyPopup.setLayoutParams(redCandyPopupParams);
        }
    }

    /**
     * Finishes the upward slide started in WordClickHandler and then lets the handler show the
     * popup at the adjusted margins.
     */
    public class ScrollAnimationListener extends CAAnimationListener {
        public JellyHandler handler;
        public int topMargin;
        public int leftMargin;
        public int scrollOffset;

        public ScrollAnimationListener(JellyHandler handler, int leftMargin, int topMargin,
                                       int totalVerticalScroll) {
            this.handler = handler;
            this.topMargin = topMargin;
            this.leftMargin = leftMargin;
            this.scrollOffset = totalVerticalScroll;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The fill-after translation is dropped and the same shift is written into the top
            // margin, so the text does not jump back. For example, a margin of 400 with a 120 px
            // scroll becomes 280.
            animation.reset();
            textViewport.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textViewport.getLayoutParams();
            params.topMargin = params.topMargin - scrollOffset;
            textViewport.setLayoutParams(params);
            handler.scrollAnimationEnded(leftMargin, topMargin, scrollOffset);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            handler.scrollAnimationStarted();
        }
    }

    /**
     * Recreates the textViewport row views from the jelly texts
     */
    @SuppressWarnings("deprecation")
    public final void rebuildJellyRows() {
        // wordViews is replaced together with the rows, so the auto-play timer's indices always
        // match the rows now on screen.
        textViewport.removeAllViews();
        wordViews = new ArrayList<>();

        int viewportWidth = textViewport.getWidth();
        int viewportPaddingLeft = textViewport.getPaddingLeft();
        int viewportPaddingRight = textViewport.getPaddingRight();

        // Stops early if the fragment is detached part way, since each row needs getActivity to
        // inflate.
        for (int ws = 0; ws < jellyTexts.length && isAdded(); ws++) {
            View textSet = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_jelly_slide_row, textViewport, false);

            final ImageView listenWord = (ImageView) textSet.findViewById(R.id.listen_word);
            final TextView word = (TextView) textSet.findViewById(R.id.word);
            final TextView meaning = (TextView) textSet.findViewById(R.id.meaning);
            final TextView jellyTip = (TextView) textSet.findViewById(R.id.word_tip);
            word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);
            meaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);
            jellyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);
            // Theme 1 switches the row text to translucent white. Theme 2 gives the tip marker a
            // blue circle with white text.
            if (CAUtility.getTheme() == 1) {
                word.setTextColor(ContextCompat.getColor(CAApplication.getApplication() , R.color.white_alpha_87));
                meaning.setTextColor(ContextCompat.getColor(CAApplication.getApplication() , R.color.white_alpha_87));
                TextView equalTo = (TextView) textSet.findViewById(R.id.equal);
                CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, equalTo);
            } else if (CAUtility.getTheme() == 2) {
                jellyTip.setBackgroundResource(R.drawable.circle_blue);
                jellyTip.setTextColor(ContextCompat.getColor(CAApplication.getApplication() , R.color.white));
            }

            word.setText(jellyTexts[ws][WORD_INDEX]);
            meaning.setText(jellyTexts[ws][MEANING_TEXT]);

            // Any touch on a listen button stops the auto-play timer, so a manual tap takes over.
            // Returning false lets the click still fire. Auto-play uses callOnClick, which skips
            // this touch listener, so it does not cancel itself.
            listenWord.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(popupTimer != null){
                        try {
                            popupTimer.cancel();
                            popupTimer = null;
                        } catch (Exception e){

                        }
                    }
                    return false;
                }
            });
            final int index = ws;
            listenWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isAdded()) {
                        return;
                    }
                    // Uses TTS when that preference is on. Otherwise it asks the host to play the
                    // recorded file for this row, but only if the host has sound enabled. Host
                    // errors are swallowed.
                    if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                        messageListener.speakLearningLanguageWord(jellyTexts[index][WORD_INDEX]);
                    } else {
                        try {
                            if(getActivity() instanceof CALesson && ((CALesson)getActivity()).isSoundEnabled()) {
                                ((CALesson)getActivity()).playJellyFile(index);
                            }
                        } catch (Exception e){
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the tip marker's space, so rows with and without
            // tips line up.
            String tip = jellyTexts[ws][TIP_INDEX];
            jellyTip.setVisibility(View.INVISIBLE);
            if (tip.length() > 0) {
                jellyTip.setVisibility(View.VISIBLE);
                jellyTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTipPopup(new String[]{jellyTexts[index][TIP_INDEX]});
                        try {
                            if(getActivity() instanceof CALesson && ((CALesson)getActivity()).isSoundEnabled()) {
                                ((CALesson)getActivity()).playJellyTip(index);
                            }
                        } catch (Exception e){
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // Each row's listen button is added in the same order as jellyTexts;
            // initiatePopupOpenTimer clicks them by that index.
            wordViews.add(listenWord);
            textViewport.addView(textSet);
        }
        // The listen-all button is shown only on slides without a video.
        if(!CAUtility.isValidString(mVideoval))
            listenWholeTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a pulsing-ready red jelly with its own WordClickHandler. Text is 25 dp in landscape
     * and 15 dp in portrait, times the lesson font scale.
     */
    public final TextView getRedJelly(LinearLayout.LayoutParams layoutParams) {
        TextView redJelly = new TextView(getActivity());
        redJelly.setBackgroundResource(R.drawable.jelly_red);
        redJelly.setLayoutParams(layoutParams);
        redJelly.setPadding(20, 0, 20, 0);
        if (isOrientationLandscape()) {
            redJelly.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 25);
        } else {
            redJelly.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 15);
        }
        redJelly.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        redJelly.setGravity(Gravity.CENTER);
        redJelly.setOnClickListener(new WordClickHandler());
        Typeface myTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if(myTypeface != null) {
            redJelly.setTypeface(myTypeface);
        }
        return redJelly;
    }

    public final TextView getYellowJelly(LinearLayout.LayoutParams layoutParams) {
        // Changes the caller's params object itself to wrap content, so the yellow jelly sizes to
        // its text.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        TextView redJelly = new TextView(getActivity());
        redJelly.setBackgroundResource(R.drawable.jelly_green_dotted_underline);
        redJelly.setLayoutParams(layoutParams);
        redJelly.setPadding(5, 0, 5, 0);
        if (isOrientationLandscape()) {
            redJelly.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 25);
        } else {
            redJelly.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20);
        }
        redJelly.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        redJelly.setGravity(Gravity.CENTER);
        redJelly.setOnClickListener(new WordClickHandler());
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), redJelly);
        }
        Typeface myTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if(myTypeface != null) {
            redJelly.setTypeface(myTypeface);
        }
        return redJelly;
    }

    /**
     * Rows are 44 dp tall with a 5 dp top gap. centerTextViewport uses the same 44 dp per row to
     * estimate the text block height.
     */
    public final LinearLayout getTextSet() {
        LinearLayout textSet = new LinearLayout(getActivity());
        textSet.setOrientation(LinearLayout.HORIZONTAL);
        textSet.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textSetParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CAUtility.dpToPx(44, getActivity()));
        textSetParams.topMargin = CAUtility.dpToPx(5, getActivity());
        textSet.setLayoutParams(textSetParams);
        return textSet;
    }

    /**
     * Replaces the jellies, dropping the ones with an empty word, and recreates
     * the textViewport row views
     */
    public final void updateJellies(String[][] newJellies, boolean forceUpdate) {
        // With forceUpdate set, a slide that already has texts is left untouched. Without it, the
        // texts are always replaced.
        if (forceUpdate && jellyTexts.length > 0) {
            return;
        }
        for (int x = 0; x < textViewport.getChildCount(); x++) {
            textViewport.removeViewAt(x);
        }
        jellyTexts = newJellies;
        // Each word is reported to the host before the empty check, so dropped entries are
        // reported too. An empty entry is removed by shifting the later rows down and trimming the
        // array by one. For example, {"a", "", "b"}: at i = 1, "b" moves to index 1, the length
        // becomes 2, and i-- makes the loop check "b" next.
        for (int i = 0; i < jellyTexts.length; i++) {
            ((CALesson) getActivity()).updateWordList(true, jellyTexts[i][WORD_INDEX]);
            if (jellyTexts[i][WORD_INDEX].trim().length() == 0) {
                for (int j = i + 1; j < jellyTexts.length; j++) {
                    jellyTexts[j - 1] = jellyTexts[j];
                }
                jellyTexts = Arrays.copyOf(jellyTexts, jellyTexts.length - 1);
                // The next jelly has moved into this index
                i--;
            } else {
                if (jellyTexts[i][1].equalsIgnoreCase(String.valueOf(JellyHandler.RED_JELLY))) {
                    redCounterMax++;
                }
            }
        }
        rebuildJellyRows();
    }

    /**
     * If the host has sound enabled it plays the recorded files and the method returns without
     * setting hasPlayedFullText. A host error falls through to speech.
     */
    public final void playText() {
        try {
            if(getActivity() instanceof CALesson && ((CALesson)getActivity()).isSoundEnabled()) {
                ((CALesson) getActivity()).playJellyFiles();
                return;
            }
        } catch (Exception e){
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        hasPlayedFullText = true;
        String text = "";
        for (String[] jelly : jellyTexts) {
            text = text + jelly[WORD_INDEX] + " ";
        }

        messageListener.speakLearningLanguageWord(text);
    }

    /**
     * In portrait the text block is moved back to the centre and the popup layer hidden. In
     * landscape the host closes its own popup.
     */
    public final void closeRedJellyPopup() {
        if (isOrientationPortrait()) {
            if (redCandyPopupArrow != null) {
                int topMarginOfArrow = redCandyPopupArrow.getTop();
                centerTextViewport();
            }
            if (redCandyPopupBackground != null) {
                redCandyPopupBackground.setVisibility(View.GONE);
            }
        } else {
            jellyMessageListener.closeRedPopup();
        }
    }

    /**
     * Moves the textViewport back to the vertical centre of the viewport
     */
    public final void centerTextViewport() {
        // Estimates the text block height as 44 dp per row plus 80 dp, then centres it. For
        // example, viewport 1500 px with 3 rows at density 3: 3 x 132 + 240 = 636, so the top
        // margin is (1500 - 636) / 2 = 432.
        int viewportHeight = viewport.getHeight();

        int textViewportHeight = textViewport.getChildCount()
                * CAUtility.dpToPx(44, getActivity()) + CAUtility.dpToPx(80, getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textViewport.getLayoutParams();
        params.topMargin = (viewportHeight - textViewportHeight) / 2;
        // The animation starts at minus the distance between the new margin and the current top.
        // Measured from the new margin, the motion therefore begins where the text now sits; if
        // the text is at 312, the start offset is -120.
        int totalVerticalScroll = -(params.topMargin - textViewport.getTop());

        TranslateAnimation scrollAnimation = new TranslateAnimation(0, 0, totalVerticalScroll, 0);
        scrollAnimation.setDuration(250);
        scrollAnimation.setFillAfter(true);
        // The new params are handed to the listener along with the animation; they are changed in
        // place here but not applied.
        scrollAnimation.setAnimationListener(new JellySlideAnimationListener(this, params));
        textViewport.startAnimation(scrollAnimation);
    }

    public void lowerFontSizeInPopup(int fontSize) {
        if (wordView != null) {
            // Size is scaled by the lesson font factor; for example, 18 with a factor of 1.2 gives
            // 21.6 dp.
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * Defaults.lessonFontSizeScaleFactor);
        }
        if (meaningView != null) {
            meaningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * Defaults.lessonFontSizeScaleFactor);
        }
    }

    @Override
    public void onRedJellyPopupOpened() {

    }

    @Override
    public void onRedJellyPopupClosed() {

    }

    @Override
    public void onTipPopupClosed() {

    }

    @Override
    public void onListenButtonClicked() {
        // Speaks the selected word through TTS without checking the TTS preference, unlike the
        // word taps.
        String word = jellyTexts[getSelectedJelly()][WORD_INDEX];
        messageListener.speakLearningLanguageWord(word);
    }

    @Override
    public void onTipButtonClicked() {
        // Stops auto-play first, so a timed listen-button tap does not interrupt the tip.
        cancelPopupTimer();
        final String tip = jellyTexts[getSelectedJelly()][TIP_INDEX];
        showTipPopup(new String[] {tip});
    }

    /**
     * Idempotent: a second call finds null and does nothing.
     */
    public final void cancelPopupTimer() {
        if(popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
    }
    /**
     * Index of the next listen button for auto-play. It only grows or is set to the row count when
     * the slide hides or pauses; while it is above zero, initiatePopupOpenTimer does nothing.
     */
    public int wordPlayedCount = 0;

    /**
     * Runs at most one auto-play pass per instance. After delay ms, then every 3000 ms, it taps
     * the next row's listen button. For example, with 3 rows and delay 300, taps come at 300, 3300
     * and 6300 ms, then the timer stops.
     */
    public void initiatePopupOpenTimer(long delay, boolean resetPlayIndex) {
        if(!getVisiblity() || wordPlayedCount > 0) {
            return;
        }

        cancelPopupTimer();
        // Timer tasks run on a background thread. The Handler, created on the calling thread,
        // posts each tick back so the view clicks happen where the views were made.
        final Handler h = new Handler();
        popupTimer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                h.post(new Runnable() {
                    public void run() {
                        System.out.println("testerx getVisiblity(): "+getVisiblity()+" / "+wordPlayedCount+" / "+wordViews.size());
                        // A tick stops the timer when the slide is hidden or every button has been
                        // tapped, so no extra ticks run.
                        if (getVisiblity() && wordViews.size() > wordPlayedCount) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                wordViews.get(wordPlayedCount).callOnClick();
                            }
                            wordPlayedCount++;
                            if (wordViews.size() <= wordPlayedCount) {
                                cancelPopupTimer();
                            }
                        } else {
                            cancelPopupTimer();
                        }
                    }
                });
            }

        };

        popupTimer.schedule(task, delay, 3000L);
    }

    public final void showTipPopup(String[] tipText) {
        jellyMessageListener.showTipPopup(tipText, this);
    }

    /**
     * The accessors below index jellyTexts with the selected index and throw when it lies outside
     * the current rows.
     */
    public final int getSelectedJelly() {
        return selectedJelly;
    }

    public final String getSelectedWord() {
        return jellyTexts[getSelectedJelly()][WORD_INDEX];
    }

    public final String getSelectedJellyType() {
        return jellyTexts[getSelectedJelly()][JELLY_TYPE_INDEX];
    }

    public final String getSelectedTip() {
        return jellyTexts[getSelectedJelly()][TIP_INDEX];
    }

    public final String getSelectedMeaning() {
        return jellyTexts[getSelectedJelly()][MEANING_TEXT];
    }

    public final void setSelectedJelly(int selectedJelly) {
        this.selectedJelly = selectedJelly;
    }

    /**
     * Reports false while detached, as if the tip had never been shown.
     */
    public final boolean getHasShownTipStatus() {
        if(!isAdded()) {
            return false;
        }
        return getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE)
                .getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
    }

    public final void setHasShownTip() {
        if(!isAdded()) {
            return;
        }
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SyleNex Lessons",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
        // commit writes synchronously, so the flag is stored before the next slide checks it.
        editor.commit();
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        slideVisible = visible;
        if(visible) {
            // Auto-play through TTS starts only when the host's recorded sound is off and the
            // slide has no video.
            if(getActivity() != null && !((CALesson)getActivity()).isSoundEnabled() && !CAUtility.isValidString(mVideoval))
                initiatePopupOpenTimer(300l, true);
            if(CAUtility.isValidString(mVideoval))
                listenWholeTextButton.setVisibility(View.GONE);
            messageListener.enableContinueButton(null);
            // Rows are rebuilt only when texts exist. Font enlargement errors are ignored so they
            // cannot stop the slide from showing.
            if (jellyTexts.length > 0) {
                rebuildJellyRows();
                try {
                    CAUtility.increaseFontsizeOfLesson(getActivity(), rootView);
                } catch (Exception e) {
                }
            }

            slideIsVisible();
            // The first time any jelly slide is shown, the tip box keeps its layout visibility and
            // the flag is stored. After that, the box starts hidden.
            if (getHasShownTipStatus()) {
                tipContentBox.setVisibility(View.INVISIBLE);
            } else {
                setHasShownTip();
            }

            if(CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }
        } else {
            // Setting the counter to the row count makes any pending tick stop and keeps later
            // timer starts from running.
            wordPlayedCount = wordViews.size();
            cancelPopupTimer();
            System.out.println("testerx wordPlayedCount: "+wordPlayedCount);
            // Leaving a video slide stops playback and shows the replay overlay, so playback is
            // not resumed on its own when the slide returns.
            if(CAUtility.isValidString(mVideoval)) {
                try {
                    if(videoView != null) {
                        videoView.stopPlayback();
                        replayLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Folder for downloaded videos, set in onCreateView.
     */
    public String videoDirectory;
    /**
     * Name of the slide's video file. A valid string turns the slide into a video slide; playVideo
     * records it and the state bundle saves it.
     */
    public String mVideoval;
    public String mslideId;
    public VideoView videoView;
    /**
     * Whether playback is allowed for this lesson, from the lesson list in preferences or pro
     * status. It is saved and restored with the state.
     */
    public boolean isShowVideo;
    /**
     * Restarts playback only for the slide's own video, only from a fully downloaded local file,
     * and only when not already playing. Errors are swallowed.
     */
    public void playVideoAgain(String video) {
        try {
            if(!video.equalsIgnoreCase(mVideoval))
                return;
            String fileUrl = videoDirectory+mVideoval;
            if(!isAdded()) {
                return;
            }
            boolean isFileExists = (getActivity() instanceof CALesson && ((CALesson)getActivity()).isDownloadCompleted(mVideoval) && new File(fileUrl).exists());
            if(isFileExists && !videoView.isPlaying())
                playVideo(mVideoval, false);
        } catch (Exception e){
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops auto-play and the video when the fragment is destroyed, so no tick or player
        // callback acts on a dead fragment.
        if(popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
        try {
            if(videoView != null && CAUtility.isValidString(mVideoval))
                videoView.stopPlayback();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if(CAUtility.isValidString(mVideoval))
                videoView.stopPlayback();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Shows the replay overlay after stopping, so the user can restart when the screen comes
        // back; only when playback is allowed.
        if(isShowVideo) {
            replayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends the auto-play pass for good, the same way hiding the slide does.
        wordPlayedCount = wordViews.size();
        cancelPopupTimer();
    }

    /**
     * Shows the video area, checks that playback is allowed, picks a source, then prepares the
     * video. When the video is ready, the listeners start, pause or offer replay. forceFulscreen
     * true skips the visited-slide check, so the video always starts.
     */
    public final void playVideo(String videoName, boolean forceFulscreen) {
        Log.d("VideoNativeSlide", "playAudio");
        if(!isAdded()) {
            return;
        }
        videoMainLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        videoTopStrip.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams jellyScrollViewParam = (RelativeLayout.LayoutParams) jellyScrollView.getLayoutParams();
        // Dropping CENTER_IN_PARENT lets the text scroll view sit under the video instead of being
        // centred.
        jellyScrollViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        try {
            // The preference holds a JSON array of lesson numbers with free video; for example
            // "[1,4,7]" allows lesson 4. If the string is empty or invalid, isShowVideo keeps its
            // earlier value.
            String lessonVideoArray = Preferences.get(getActivity(), "LESSON_VIDEO_ARRAY", "");
            if(CAUtility.isValidString(lessonVideoArray)) {
                int lessonNumber = ((CALesson)getActivity()).getLessonNumber();
                JSONArray jsonArray = new JSONArray(lessonVideoArray);
                isShowVideo = false;
                for(int i = 0; i < jsonArray.length(); i++) {
                    if(jsonArray.optInt(i) == lessonNumber) {
                        isShowVideo = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        if(Preferences.get(getActivity(), "IS_PRO_USER", false)) {
            isShowVideo = true;
        }
        // When playback is not allowed, the overlays are hidden and the purchase strip is shown
        // instead.
        if (!isShowVideo) {
            replayLayout.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.GONE);
            showProPurchase();
            return;
        }
        String fileUrl = videoDirectory+videoName;
        if(!isAdded()) {
            return;
        }
        // A local file is used only when the host reports the download complete and the file
        // exists. Otherwise the remote copy is streamed, which needs a connection; when offline,
        // the replay overlay is left for a later try.
        boolean isFileExists = (getActivity() instanceof CALesson && ((CALesson)getActivity()).isDownloadCompleted(videoName) && new File(fileUrl).exists());
        if(!isFileExists) {
          fileUrl = CommonHelpers.appendThreeAndReturn(new StringBuilder(), TaskBulkDownloader.BASE_PATH, "Lesson_Video/", videoName);
            if(!CAUtility.isConnectedToInternet(getActivity())) {
                if(isShowVideo) {
                    replayLayout.setVisibility(View.VISIBLE);
                }
                videoProgressLayout.setVisibility(View.GONE);
                return;
            }
        }
        Log.i("VideoTesting", "isFileExists = "+isFileExists);
        videoView.setVideoURI(Uri.parse(fileUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoImage.setVisibility(View.GONE);
                if(!slideVisible) {
                    replayLayout.setVisibility(View.VISIBLE);
                    videoView.pause();
                    videoProgressLayout.setVisibility(View.GONE);
                } else {
                    // Fits the video to the screen at its own aspect ratio. For example, a 1280 x
                    // 720 video on 360 x 640 dp at density 3: width 1080, height 1080 x 720 / 1280
                    // = 607. In landscape, 960 wide against (360 - 110) x 3 = 750 high: the height
                    // is capped at 750 and the width becomes 750 x 1280 / 720 = 1333.
                    int videoViewWidth = mp.getVideoWidth();
                    int videoViewHeight = mp.getVideoHeight();
                    int fixedVideoViewWidth, fixedVideoViewHeight;
                    try {
                        int screenWidth = (int) (screenWidthDp * displayDensity);
                        int screenHeight = (int) ((screenHeightDp - 110) * displayDensity);
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            screenWidth = screenWidth/2;
                        }
                        fixedVideoViewWidth = screenWidth;
                        fixedVideoViewHeight = (fixedVideoViewWidth * videoViewHeight) / videoViewWidth;
                        if(screenHeight < screenWidth) {
                            fixedVideoViewHeight = screenHeight;
                            fixedVideoViewWidth = (screenHeight * videoViewWidth) / videoViewHeight;
                        }
                        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
                        ViewGroup.LayoutParams replayParams = replayLayout.getLayoutParams();
                        replayParams.width = fixedVideoViewWidth;
                        videoViewParams.width = fixedVideoViewWidth;
                        videoLayoutParams.width = fixedVideoViewWidth;
                        videoLayoutParams = videoLayout.getLayoutParams();
                        videoViewParams = videoView.getLayoutParams();
                        replayParams = replayLayout.getLayoutParams();
                        replayParams.height = fixedVideoViewHeight;
                        videoViewParams.height = fixedVideoViewHeight;
                        videoLayoutParams.height = fixedVideoViewHeight;
                        LinearLayout.LayoutParams marginViewParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                        int bottomSpace = (int) (displayDensity * 110);
                        // Text starts 110 dp above the video's bottom edge; in the portrait
                        // example, 607 - 330 = 277.
                        marginViewParams.topMargin = fixedVideoViewHeight - bottomSpace;
                        marginView.setLayoutParams(marginViewParams);
                    } catch (Exception e) {

                    }
                    // Playback always begins from the start. A slide already visited stays paused
                    // with replay offered, unless this call came from the replay button.
                    videoView.seekTo(0);

                    if (!isShowVideo) {
                        videoView.pause();
                    } else {
                        boolean isCurrentSlideVisible = false;
                        if (!forceFulscreen && isAdded() && getActivity() instanceof CALesson)
                            isCurrentSlideVisible = ((CALesson) getActivity()).isCurrentSlideVisited();
                        if (isCurrentSlideVisible) {
                            videoView.pause();
                            replayLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoView.start();
                            replayLayout.setVisibility(View.GONE);
                        }
                    }

                    videoProgressLayout.setVisibility(View.GONE);
                }

            }
        });
        // The replay overlay appears at the end only when playback is allowed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(isShowVideo) {
                    replayLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The first error switches to a second address and lets the player prepare again. A second
        // error hides the spinner and offers replay. Returning true marks the error handled, so
        // the completion listener is not called for it.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            private boolean triedFallback = false;
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The fallback address is tried once; a second error shows the replay button.
                if(triedFallback) {
                    videoProgressLayout.setVisibility(View.GONE);
                    if(isShowVideo) {
                        replayLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                triedFallback = true;
                String videoUrl = "https://cdn.videos.example/App-Media/TestingVideo/" + videoName;
                videoView.setVideoURI(Uri.parse(videoUrl));
                return true;
            }
        });
        // Recorded after the listeners are set, so playVideoAgain and the saved state refer to the
        // video last requested.
        mVideoval = videoName;
    }

    /**
     * For non-pro users, the replay overlay is hidden and the top strip made transparent so the
     * purchase prompt behind it shows.
     */
    public void showProPurchase() {
        if(!Preferences.get(getActivity(), "IS_PRO_USER", false)) {
            replayLayout.setVisibility(View.GONE);
            videoTopStrip.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        }
    }
    /**
     * Restores the strip's translucent white, hiding the purchase prompt behind it.
     */
    public void hideProPurchase() {
        videoTopStrip.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_20));
    }

    /**
     * Restores the strip and retries the current video. playVideo runs the lesson-list and pro
     * checks again, so it plays only if those now allow it.
     */
    public void onSuccess() {
        hideProPurchase();
        playVideo(mVideoval, false);
    }
}
