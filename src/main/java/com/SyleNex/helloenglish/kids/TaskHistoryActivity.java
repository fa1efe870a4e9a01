/*
 * Shows the current kid's earlier daily tasks as a horizontal row of cards over a background that
 * slides as the row scrolls, and reopens a task's game when its card is tapped. onCreate walks
 * NewMainActivity's shared full task list in order and copies qualifying entries into mTaskList.
 * It stops at the first entry that fails its learned-word or completion test, so the history is
 * always an unbroken run from the start of that list. TaskAdapter draws mTaskList, and a card tap
 * goes through launchTask to startTaskActivity, which builds a Bundle from the entry's
 * completeData JSON and starts the Activity that matches its "game" value. completedTasks is read
 * in onCreate and again in every onResume, so completion overlays refresh after the kid returns
 * from a game.
 */
package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;
import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;
import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;
import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.SyleNex.helloenglish.practice.EggCrackingGame.EggCrackingGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;
import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.SyleNex.helloenglish.practice.SpellingBird.SpellingBirdActivity;
import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;
import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;
import com.SyleNex.helloenglish.practice.Video.VideoGame;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.SyleNex.practice.speaknlearn.ConversationWrapper;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class TaskHistoryActivity extends CAActivity {
    /**
     * Screen size is kept in dp, meaning pixels divided by density, and is multiplied back by
     * density wherever a pixel size is needed. For example, a 1920 px wide screen at density 3
     * gives screenWidth 640, and 640 * 3 turns back into 1920 px.
     */
    public float screenHeight = 0, density = 0, screenWidth = 0;

    public RecyclerView mRecyclerView;
    public FrameLayout mBgContainer;
    public ImageView mBackgroundImage, mBackgroundImageMirror;
    public TaskAdapter mTaskAdapter;

    /**
     * Holds the entries that passed the filter in onCreate. Each one is a new HashMap copied from
     * the shared list, so changes here never reach NewMainActivity's maps. The adapter, launchTask
     * and startTaskActivity all index into this list by adapter position.
     */
    public ArrayList<HashMap<String, String>> mTaskList = new ArrayList<>();
    public DailyTask mDailyTask;
    /**
     * Replaced from DailyTask in onCreate and again in onResume. The filter and the adapter pass
     * it to NewMainActivity.checkIfTaskIsCompleted to decide whether a task counts as done.
     */
    public JSONArray completedTasks = new JSONArray();
    public boolean mUserScrolling;
    /**
     * Running sum of horizontal scroll deltas in pixels since the list was created. The background
     * offset is derived from it, so it must only change through onScrolled.
     */
    public int parallaxScrollX = 0;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports this screen to analytics once the window is attached.
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        // The slide animation is applied after the default back handling. The back icon's listener
        // also calls this method, so both ways out use the same transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_history);
        // The screen is locked to reverse landscape, and the card and background sizes below
        // depend on this fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Hides the navigation bar. From KitKat on, immersive sticky is added so the bar comes
        // back only briefly after a swipe; below KitKat, a fixed flag value is set on the decor
        // view instead.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // The display metrics supply the pixel size and the resources supply the density, and
        // together they give the dp dimensions stored in the fields.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeight = metrics.heightPixels / density;
        screenWidth = metrics.widthPixels / density;

        mRecyclerView = findViewById(R.id.top_recycler_view);
        mBackgroundImage = (ImageView) findViewById(R.id.bgImage);
        mBackgroundImageMirror = (ImageView) findViewById(R.id.bgImageMirror);
        findViewById(R.id.bgGradient);
        mBgContainer = (FrameLayout) findViewById(R.id.bgContainer);

        // Both background images are sized to exactly one screen, and the mirror image is pushed
        // one screen width to the right. The container therefore holds two screens side by side,
        // and the parallax margin can move it left by up to one screen without showing a gap.
        mBackgroundImage.getLayoutParams().width = (int) (screenWidth * density);
        mBackgroundImage.getLayoutParams().height = (int) (screenHeight * density);
        mBackgroundImageMirror.getLayoutParams().width = (int) (screenWidth * density);
        mBackgroundImageMirror.getLayoutParams().height = (int) (screenHeight * density);
        ((FrameLayout.LayoutParams) mBackgroundImageMirror.getLayoutParams()).leftMargin = (int) (screenWidth * density);

        // Tablets get a larger 20sp title; phones keep the size from the layout.
        if (CAUtility.isTablet(this)) {
            ((TextView) findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // Completed tasks are read here, before the filter loop, because the loop's fallback rule
        // admits a task only if it is completed.
        mDailyTask = new DailyTask(this, Defaults.getInstance(this));
        completedTasks = mDailyTask.getCompletedTasks();

        // The on-screen back icon goes through onBackPressed so it gets the same exit animation as
        // the system back key.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list comes to rest, the scrolling flag is cleared.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    mUserScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Parallax offset. max is the screen width in px times the item count divided by
                // 2.5, and the margin is minus parallaxScrollX times screen px divided by max,
                // which reduces to minus scrollX * 2.5 / itemCount. For example, with 10 tasks on
                // a 1920 px screen, max is 7680; after 3840 px of scrolling the margin is -(3840 *
                // 1920 / 7680) = -960, so the background has moved half a screen.
                parallaxScrollX += dx;
                int max = (int) (screenWidth * density * mTaskList.size() / 2.5f);

                int fromMargin = -(int) ((parallaxScrollX * screenWidth * density) / max);
                // The new margin only takes effect once the params are set back on the container,
                // which also triggers a relayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBgContainer.getLayoutParams();
                params.leftMargin = fromMargin;
                mBgContainer.setLayoutParams(params);
            }
        };
        mRecyclerView.addOnScrollListener(onScrollListener);
        ArrayList<HashMap<String, String>> mWordListArray;
        // The words this kid has learned, each a map whose "word" and "probability" values are
        // strings; the filter parses probability as a double.
        mWordListArray = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(TaskHistoryActivity.this));

        // The list built by NewMainActivity is read directly. If it is null it is treated as
        // empty, which leaves the history with no cards.
        ArrayList<HashMap<String, String>> mFullTaskList = NewMainActivity.mFullListTaskArray;
        if (mFullTaskList == null) {
            mFullTaskList = new ArrayList<>();
        }
        // Entries are examined in list order. The order matters because the walk ends at the first
        // entry that does not qualify.
        for (int i = 0; i < mFullTaskList.size(); i++) {
            try {
                // Only entries with completeData and without a revision key take part in the
                // filter. All others are logged and passed over without ending the walk.
                if (mFullTaskList.get(i).containsKey("completeData") &&
                        !mFullTaskList.get(i).containsKey("revision")) {
                    JSONObject completeData = new JSONObject(mFullTaskList.get(i).get("completeData"));
                    // condition means the task's content counts as learned. unLearnedWord marks
                    // the letter-game branch and includeInHistory marks the object-game branch.
                    // The rule below combines these three flags with whether the task is
                    // completed.
                    boolean condition = false, unLearnedWord = false, includeInHistory = false;
                    System.out.println("rolandd game_letter:" + completeData.optString("game_letter") + "/" + completeData.toString());
                    // Letter games: condition becomes true if any learned word equals game_letter,
                    // ignoring case, with a probability of 0.5 or more. For example, game_letter
                    // "b" and a word "B" with probability "0.6" set condition to true, while "0.4"
                    // leaves it false.
                    if (completeData.getString("type").equalsIgnoreCase("game") && (completeData.getString("game").equalsIgnoreCase("revealLetter") || completeData.getString("game").equalsIgnoreCase("bubbleGame") || completeData.getString("game").equalsIgnoreCase("eggCracking") || completeData.getString("game").equalsIgnoreCase("letterTracing"))) {
                        for (int j = 0; j < mWordListArray.size(); j++) {
                            if (mWordListArray.get(j).get("word").equalsIgnoreCase(completeData.getString("game_letter"))) {
                                System.out.println("rolandd mWordListArray probability in history1:"
                                        + mWordListArray.get(j).get("probability") + "/" + mWordListArray.get(j).get("word"));
                            }
                            // If a probability string is missing or not a number, parseDouble
                            // throws. The outer catch then skips this entry, and the walk carries
                            // on with the next one.
                            if (Double.parseDouble(mWordListArray.get(j).get("probability")) >= 0.5 &&
                                    mWordListArray.get(j).get("word").equalsIgnoreCase(completeData.getString("game_letter"))) {
                                condition = true;
                                System.out.println("rolandd mWordListArray probability in history:"
                                        + mWordListArray.get(j).get("probability") + "/" + mWordListArray.get(j).get("word"));
                                break;
                            }
                        }
                        // Set even when no word matched, so every letter game is judged by
                        // condition alone, whether or not it was completed.
                        unLearnedWord = true;
                    } else if (completeData.getString("type").equalsIgnoreCase("game") && (completeData.getString("game").equalsIgnoreCase("animalGame") || completeData.getString("game").equalsIgnoreCase("dragAndDrop") || completeData.getString("game").equalsIgnoreCase("MyBodyGame") || completeData.getString("game").equalsIgnoreCase("tapAndFind"))) {
                        double sum = 0, pResult = 0;
                        JSONArray assets = new JSONArray();
                        String json = "";
                        JSONArray question;
                        JSONObject originalData;

                        if (completeData.getString("game").equalsIgnoreCase("animalGame")) {
                            json = Utils.loadJSON("animal_game.json", getApplicationContext());
                        } else if (completeData.getString("game").equalsIgnoreCase("dragAndDrop")) {
                            json = Utils.loadJSON("drag_n_drop.json", getApplicationContext());
                        } else if (completeData.getString("game").equalsIgnoreCase("MyBodyGame")) {
                            json = Utils.loadJSON("my_body_json.json", getApplicationContext());
                        } else if (completeData.getString("game").equalsIgnoreCase("tapAndFind")) {
                            json = Utils.loadJSON("picture_identification.json", getApplicationContext());
                        }

                        try {
                            JSONObject object = new JSONObject(json);
                            // The task's block is looked up by task_id in the loaded file. Its
                            // Question images become the asset names: entries whose image contains
                            // "background" are left out, and image_prefix is stripped from the
                            // rest.
                            originalData = object.getJSONObject(completeData.getString("task_id"));
                            question = originalData.getJSONArray("Question");
                            String imagePrefix = "";
                            if (originalData.has("image_prefix")) {
                                imagePrefix = originalData.getString("image_prefix");
                            }
                            for (int l = 0; l < question.length(); l++) {
                                if (!question.getJSONObject(l).getString("image").contains("background")) {
                                    assets.put(question.getJSONObject(l).getString("image").replace(imagePrefix, "").trim());
                                }
                                // The limit is checked after each put, so at most
                                // GameEndQuiz.OBJECT_GAME_LIMIT assets are collected.
                                if (assets.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                    break;
                                }
                            }
                            // For each asset, the probabilities of all learned words equal to it
                            // (ignoring case) are added to sum; assets the kid has not learned add
                            // nothing.
                            for (int k = 0; k < assets.length(); k++) {
                                for (int j = 0; j < mWordListArray.size(); j++) {
                                    if (mWordListArray.get(j).get("word").equalsIgnoreCase(assets.getString(k) + "")) {
                                        sum += Double.parseDouble(mWordListArray.get(j).get("probability"));
                                    }
                                }
                            }

                            pResult = CommonHelpers.divideTwo((double) assets.length(), (double) assets.length(), sum, (double) assets.length());

                            // The threshold here is strictly greater than 0.5, while letter games
                            // accept exactly 0.5.
                            condition = pResult > 0.5;
                            System.out.println("rolandd pAvg:" + pResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            condition = false;
                        }
                        includeInHistory = true;
                    } else {
                        condition = false;
                        unLearnedWord = false;
                        includeInHistory = false;
                    }
                    boolean isTaskCompleted = NewMainActivity.checkIfTaskIsCompleted(mFullTaskList.get(i), completedTasks);
                    System.out.println("rolandd condition:" + condition + "/" + isTaskCompleted + "/" + unLearnedWord + "/" + includeInHistory + "/" + mFullTaskList.get(i).get("completeData"));
                    // An entry is kept in one of three ways: a letter game whose letter is
                    // learned; an object game whose average is above 0.5; or any other task that
                    // is completed. For example, a completed letter game whose letter has
                    // probability 0.3 is not kept, and the walk ends there.
                    if (!mFullTaskList.get(i).containsKey("revision") && (condition && unLearnedWord || isTaskCompleted && (!unLearnedWord & !includeInHistory) || (condition && includeInHistory))) {
                        if (!mFullTaskList.get(i).containsKey("revision")) {
                            // The map is copied so that later changes to the history list cannot
                            // alter the shared entry.
                            mTaskList.add(new HashMap<>(mFullTaskList.get(i)));
                        }
                        System.out.println("rolandd in if:" + i);
                    } else {
                        // Stop at the first task that does not qualify
                        break;
                    }
                } else {
                    System.out.println("rolandd in else:" + i);
                }
            } catch (Exception e) {
                // Parse failures, such as a missing "type" or "game" in completeData, skip only
                // this entry; the walk continues.
                e.printStackTrace();
            }

        }

        // A horizontal, non-reversed layout that logs exceptions from child layout instead of
        // crashing.
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mTaskAdapter = new TaskAdapter(this);
        mRecyclerView.setAdapter(mTaskAdapter);
        // Binds the filtered list, which is complete at this point; later changes come only
        // through onResume.
        mTaskAdapter.notifyDataSetChanged();

        // The same background drawable goes into both halves so the two screens join up while the
        // container slides.
        Glide.with(this).load(R.drawable.rhyme_bg_xml).into(mBackgroundImage);
        Glide.with(this).load(R.drawable.rhyme_bg_xml).into(mBackgroundImageMirror);

        // Applies the app font to every TextView under the root layout once everything is set up.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parent));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The background music started in onResume is stopped when this screen leaves the
        // foreground.
        NewMainActivity.stopOtherActivityBackgroundSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any playing sound before starting the home-screen loop, so sound from a game does
        // not carry over.
        NewMainActivity.stopAllSound();
        NewMainActivity.startBackgroundSound(R.raw.bg_home_screen);
        // Completion may have changed in a game launched from here, so the set is reloaded and
        // every card rebound to update its overlay.
        completedTasks = mDailyTask.getCompletedTasks();
        if (mTaskAdapter != null) {
            mTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws mTaskList from the enclosing activity and reads the outer fields directly, including
     * completedTasks, which onResume replaces.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied; ViewHolder sets the card and image sizes itself.
            View v = inflater.inflate(R.layout.listitem_tasks_main, null);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mTaskList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                /**
                 * Default state
                 */
                if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("revision")) {
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.GONE);
                } else {
                    if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("rhymingCounter")) {
                        ((TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV)).setText(getTaskList(TaskHistoryActivity.this).get(position).get("rhymingCounter"));

                    } else if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("storyCounter")) {
                        ((TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV)).setText(getTaskList(TaskHistoryActivity.this).get(position).get("storyCounter"));

                    } else if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("taskCounter")) {
                        ((TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV)).setText(getTaskList(TaskHistoryActivity.this).get(position).get("taskCounter"));
                    }
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                }
                // All game-specific text views are hidden and the recoloured ones are reset to
                // blue, because a reused holder may still carry another game's text or the white
                // colour set for endlessGameVisual.
                ViewHolder.getLetterLayout(holder).setVisibility(View.GONE);
                ViewHolder.getEndlessWordsText(holder).setVisibility(View.GONE);
                ViewHolder.getPhonicWordsText(holder).setVisibility(View.GONE);
                ViewHolder.getBasketBallText(holder).setVisibility(View.GONE);
                ViewHolder.getFrogWordsText(holder).setVisibility(View.GONE);
                ViewHolder.getTitleInCenterText(holder).setVisibility(View.GONE);
                ViewHolder.getEndlessWordsText(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                ViewHolder.getTitleInCenterText(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

                // A loadmore entry keeps only the reset state, with no title, image or click
                // handler.
                if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("loadmore")) {
                    return;
                } else if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("revision")) {
                    ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getCard(holder).setVisibility(View.VISIBLE);

                    // For a revision card, a locked entry opens the pin screen; otherwise
                    // NewMainActivity starts a revision game with fixed arguments. The captured
                    // position refers to mTaskList.
                    ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTaskList.get(position).containsKey("islocked") && mTaskList.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent pinIntent = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(pinIntent);
                                overridePendingTransition(R.anim.fade_in, 0);
                            } else {
                                NewMainActivity.startGameRevision(TaskHistoryActivity.this, 3, 1);
                            }

                        }
                    });
                    // The revision card uses a fixed tile image with a green placeholder, and the
                    // bind returns before the normal title and image steps.
                    Glide.with(TaskHistoryActivity.this).load(R.drawable.revision_tile).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                    return;
                }
                ViewHolder.getTitleText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                // The completion overlay is shown or hidden on every bind, so the state left from
                // a reused holder does not show through.
                if (NewMainActivity.checkIfTaskIsCompleted(getTaskList(TaskHistoryActivity.this).get(position), completedTasks)) {
                    ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                }
                // Sizes are in dp rather than sp, so these texts do not follow the system font
                // scale.
                ViewHolder.getEndlessWordsText(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                ViewHolder.getPhonicWordsText(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                ViewHolder.getBasketBallText(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                ViewHolder.getFrogWordsText(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                ViewHolder.getTitleInCenterText(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                if (getTaskList(TaskHistoryActivity.this).get(position).containsKey("completeData")) {
                    try {
                        JSONObject json = new JSONObject(getTaskList(TaskHistoryActivity.this).get(position).get("completeData"));
                        // vowelRevision cards show the game letter, upper-cased, in the letter
                        // badge instead of a text overlay.
                        if (json.has("game") && json.getString("game").equalsIgnoreCase("vowelRevision")) {
                            ViewHolder.getLetterLayout(holder).setVisibility(View.VISIBLE);
                            ViewHolder.getLetterText(holder).setText((json.getString("game_letter")).toUpperCase());
                        } else {
                            try {
                                // Each game type shows its title in one overlay view. The games
                                // split into a few groups by view: endless, basketball, frog or
                                // centred title. A game not listed here shows only the image and
                                // the plain title.
                                if (json.has("game") && json.getString("game").equalsIgnoreCase("endlessGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);

                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("phonic_blending")) {
                                    // Builds "w1, w2, ..." and drops the trailing comma and space.
                                    // For example, ["cat","dog"] gives "cat, dog, ", which becomes
                                    // "cat, dog". An empty list makes substring throw; the inner
                                    // catch then leaves the text hidden.
                                    String words = "";
                                    if (json.has("game_word_list")) {
                                        JSONArray wordsList = json.getJSONArray("game_word_list");
                                        for (int l = 0; l < wordsList.length(); l++) {
                                            words += wordsList.getString(l) + ", ";
                                        }
                                        ViewHolder.getPhonicWordsText(holder).setText(words.substring(0, words.length() - 2));
                                    } else if (json.has("game_json")) {
                                        // When there is no plain word list, the words come from
                                        // the "word" field of each asset in game_json.
                                        JSONArray wordsList = json.getJSONObject("game_json").getJSONArray("assets");
                                        for (int l = 0; l < wordsList.length(); l++) {
                                            words += wordsList.getJSONObject(l).getString("word") + ", ";
                                        }
                                        ViewHolder.getPhonicWordsText(holder).setText(words.substring(0, words.length() - 2));
                                    }
                                    ViewHolder.getPhonicWordsText(holder).setVisibility(View.VISIBLE);

                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("basketballGame")) {
                                    ViewHolder.getBasketBallText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getBasketBallText(holder).setVisibility(View.VISIBLE);

                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                                    ViewHolder.getBasketBallText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getBasketBallText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("carnivalGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("matchTheFollowing")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("endlessGameVisual")) {
                                    if (json.has("game_json")) {
                                        String words = "";
                                        JSONArray wordsList = json.getJSONObject("game_json").getJSONArray("assets");
                                        for (int l = 0; l < wordsList.length(); l++) {
                                            words += wordsList.getJSONObject(l).getString("word") + ", ";
                                        }
                                        // The "##" in the title is replaced with the joined asset
                                        // words. For example, the title "Find ##" with assets
                                        // apple and ball shows "Find apple, ball". Without
                                        // game_json, the title is shown as it is.
                                        ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title").replaceAll("##", words.substring(0, words.length() - 2)));
                                    } else {
                                        ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    }
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                    // This is the only overlay drawn in white, which is why the
                                    // reset at the start of each bind sets the colour back to
                                    // blue.
                                    ViewHolder.getEndlessWordsText(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("frogGame")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("read_out")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("robotGame")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("adaptive_revision")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("SandwichGame")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("jewel_game")) {
                                    ViewHolder.getFrogWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getFrogWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("pounceGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("balloon_game")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("storyWithQuiz")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("spellingBird")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("TapOnWord")) {
                                    ViewHolder.getTitleInCenterText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getTitleInCenterText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("spellingBee")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("choppingGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("TransportGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("MemoryGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("TwoImageOption")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("SkateBoardGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("TrainGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("dragAndDropFreeStyle")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("ClothesGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                } else if (json.has("game") && json.getString("game").equalsIgnoreCase("FeedAnimalGame")) {
                                    ViewHolder.getEndlessWordsText(holder).setText(getTaskList(TaskHistoryActivity.this).get(position).get("title"));
                                    ViewHolder.getEndlessWordsText(holder).setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // If completeData cannot be parsed, the bind returns before the image and
                        // click handler are set for this position.
                        e.printStackTrace();
                        return;
                    }
                }

                try {
                    // The image is loaded by resource name, with a green placeholder; failures are
                    // logged only in debug mode.
                    CAUtility.setDrawableResFile(getTaskList(TaskHistoryActivity.this).get(position).get("image"), ViewHolder.getTaskImage(holder), R.drawable.image_placeholder_green);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
                // Taps open this position's game through launchTask; the final position is
                // captured when the holder is bound.
                ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchTask(TaskHistoryActivity.this, TaskHistoryActivity.this, position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the card's views once, and sizes the card and image from the screen width so
         * that about 2.25 cards fit across.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout, completedScreen, letterLayout;
            public CardView card;
            public ImageView taskImage;
            public TextView titleText, letterText, endlessWordsText, phonicWordsText, basketBallText, frogWordsText, titleInCenterText;

            public ViewHolder(View convertView) {
                super(convertView);
                parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
                card = (CardView) convertView.findViewById(R.id.card);
                taskImage = (ImageView) convertView.findViewById(R.id.taskImage);
                titleText = (TextView) convertView.findViewById(R.id.title);
                completedScreen = (RelativeLayout) convertView.findViewById(R.id.completedScreen);
                letterLayout = (RelativeLayout) convertView.findViewById(R.id.letterLayout);
                letterText = (TextView) convertView.findViewById(R.id.letterTV);
                endlessWordsText = (TextView) convertView.findViewById(R.id.endlessWords);
                phonicWordsText = (TextView) convertView.findViewById(R.id.phonicWords);
                basketBallText = (TextView) convertView.findViewById(R.id.basketBallTv);
                frogWordsText = (TextView) convertView.findViewById(R.id.frogWords);
                titleInCenterText = (TextView) convertView.findViewById(R.id.titleInCenter);

                // Corner overlap prevention is off. Before Lollipop the radius is also set to
                // zero, so corners there are square.
                card.setPreventCornerOverlap(false);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    card.setRadius(0);
                }

                // Uses a touch listener shared through CAUtility for press feedback.
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                // The card width is the screen width in px divided by 2.25, and the height keeps
                // an 800:550 ratio. For example, 1920 px gives a width of 853 and a height of 853
                // * 550 / 800 = 586, after integer division.
                int width = (int) ((screenWidth * density) / 2.25);
                int height = (width * 550) / 800;

                taskImage.getLayoutParams().width = width;
                taskImage.getLayoutParams().height = height;
                card.getLayoutParams().width = width;
                card.getLayoutParams().height = height;

                convertView.setOnClickListener(this);
                CAUtility.setPatricFontToAllTextView(TaskHistoryActivity.this, parentLayout);
            }

            public void onClick(View v) {

            }

            /**
             * Static accessors through which the adapter reaches each view of a holder.
             */
            public static RelativeLayout getCompletedScreen(ViewHolder holder) {
                return holder.completedScreen;
            }

            public static CardView getCard(ViewHolder holder) {
                return holder.card;
            }

            public static ImageView getTaskImage(ViewHolder holder) {
                return holder.taskImage;
            }

            public static TextView getTitleText(ViewHolder holder) {
                return holder.titleText;
            }

            public static TextView getLetterText(ViewHolder holder) {
                return holder.letterText;
            }

            public static RelativeLayout getParentLayout(ViewHolder holder) {
                return holder.parentLayout;
            }

            public static RelativeLayout getLetterLayout(ViewHolder holder) {
                return holder.letterLayout;
            }

            public static TextView getEndlessWordsText(ViewHolder holder) {
                return holder.endlessWordsText;
            }

            public static TextView getPhonicWordsText(ViewHolder holder) {
                return holder.phonicWordsText;
            }

            public static TextView getBasketBallText(ViewHolder holder) {
                return holder.basketBallText;
            }
            public static TextView getFrogWordsText(ViewHolder holder) {
                return holder.frogWordsText;
            }
            public static TextView getTitleInCenterText(ViewHolder holder) {
                return holder.titleInCenterText;
            }
        }
    }

    /**
     * A static entry point that the adapter's click handler uses; it forwards to the activity's
     * startTaskActivity with the position in mTaskList.
     */
    public static void launchTask(TaskHistoryActivity context, Activity activityContext, int mainActivityPosition) {
        context.startTaskActivity(activityContext, mainActivityPosition);
    }

    /**
     * Returns the live list, not a copy, so callers see and share the same entries.
     */
    public static ArrayList<HashMap<String, String>> getTaskList(TaskHistoryActivity activity) {
        return activity.mTaskList;
    }

    /**
     * Turns one history entry into an Intent. completeData is copied into the Bundle along with
     * optional flags and task_id. The entry's "type" then picks video or game, and for games the
     * "game" value picks the Activity. Every branch that starts an Activity also plays the
     * right-in/left-out slide.
     */
    public final void startTaskActivity(Activity context, int mainActivityPosition) {
        Bundle bundle = new Bundle();
        JSONObject gameData = new JSONObject();
        try {
            // If parsing fails, gameData stays an empty object. For a game entry, "game" then
            // reads as "", no branch matches and nothing is launched.
            gameData = new JSONObject(mTaskList.get(mainActivityPosition).get("completeData"));
            bundle.putString("completeData", gameData.toString());
            if (gameData.has("isMixedAssets")) {
                bundle.putBoolean("isMixedAssets", gameData.getBoolean("isMixedAssets"));
            }
            if (gameData.has("isPhonic")) {
                bundle.putBoolean("isPhonic", gameData.getBoolean("isPhonic"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("rolandd startActivity:" + mainActivityPosition + "/" + gameData.toString());
        // Entries without task_id pass -1. The value is parsed as an int and reused as the id for
        // read_out and conversation.
        String taskId = "-1";
        if (mTaskList.get(mainActivityPosition).containsKey("task_id")) {
            taskId = mTaskList.get(mainActivityPosition).get("task_id");
        }
        bundle.putInt("task_id", Integer.parseInt(taskId));
        // Video tasks go to VideoGame. youtube_id is added to the bundle before putExtras runs, so
        // it is part of the extras the game receives.
        if (mTaskList.get(mainActivityPosition).get("type").equalsIgnoreCase("video")) {
            Intent videoIntent = CommonHelpers.createIntentWithIntExtra(context, VideoGame.class, bundle, "mainActivityPosition", mainActivityPosition);
            if (gameData.has("youtube_id")) {
                try {
                    bundle.putString("youtube_id", gameData.getString("youtube_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            videoIntent.putExtras(bundle);
            context.startActivity(videoIntent);
            context.overridePendingTransition(R.anim.right_in, R.anim.left_out);

        } else if (mTaskList.get(mainActivityPosition).get("type").equalsIgnoreCase("game")) {
            String type = "";
            try {
                // A missing "game" or "game_letter" is logged and leaves an empty string; only the
                // branches that read characters from the letter depend on it.
                type = gameData.getString("game");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String gameLetter = "";
            try {
                gameLetter = gameData.getString("game_letter");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // EggCracking receives the first character of game_letter as drawable_char, with the
            // position placed in the bundle directly.
            if (type.equalsIgnoreCase("eggCracking")) {
                Intent eggIntent = new Intent(context, EggCrackingGame.class);
                char c = gameLetter.charAt(0);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                bundle.putChar("drawable_char", c);
                eggIntent.putExtras(bundle);
                context.startActivity(eggIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("letterTracing")) {
                char c = gameLetter.charAt(0);
                // Only an ASCII letter opens LetterTracing, and the character '0' opens
                // ShapeTracing. Any other character starts nothing, but the transition call still
                // runs.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    Intent letterTracingIntent = CommonHelpers.createIntentWithIntExtra(context, LetterTracing.class, bundle, "mainActivityPosition", mainActivityPosition);
                    bundle.putChar("drawable_char", c);
                    letterTracingIntent.putExtras(bundle);
                    context.startActivity(letterTracingIntent);
                } else if (c == '0') {
                    Intent shapeTracingIntent = CommonHelpers.createIntentWithIntExtra(context, ShapeTracing.class, bundle, "mainActivityPosition", mainActivityPosition);
                    bundle.putChar("drawable_char", c);
                    shapeTracingIntent.putExtras(bundle);
                    context.startActivity(shapeTracingIntent);
                }
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("shapeTracing")) {
                Intent shapeIntent = CommonHelpers.createIntentWithIntExtra(context, ShapeTracing.class, bundle, "mainActivityPosition", mainActivityPosition);
                // Unlike letterTracing, the whole game_letter string is passed as "shape".
                bundle.putString("shape", gameLetter);
                shapeIntent.putExtras(bundle);
                context.startActivity(shapeIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("jewel_game")) {
                Intent jewelGameIntent = CommonHelpers.createIntentWithIntExtra(context, JewelGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                // game_letter is forwarded only when completeData has one, so JewelGame can tell
                // whether a letter was given.
                if (gameData.has("game_letter")) {
                    bundle.putString("game_letter", gameLetter);
                }
                jewelGameIntent.putExtras(bundle);
                context.startActivity(jewelGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("revealLetter")) {
                Intent letterRevealIntent = new Intent(context, LetterRevealGame.class);
                char c = gameLetter.charAt(0);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                bundle.putChar("drawable_char", c);
                letterRevealIntent.putExtras(bundle);
                context.startActivity(letterRevealIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("bubbleGame")) {
                Intent bubbleIntent = new Intent(context, BubbleGame.class);

                char c = gameLetter.charAt(0);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                bundle.putChar("drawable_char", c);
                // BubbleGame also gets isOnlyWord when a word list is present, and a levelNumber
                // of 1 set on the intent itself rather than in the bundle.
                bundle.putString("completeData", gameData.toString());
                if (gameData.has("game_word_list")) {
                    bundle.putBoolean("isOnlyWord", true);
                }
                if (gameData.has("isPhonic")) {
                    try {
                        bundle.putBoolean("isPhonic", gameData.getBoolean("isPhonic"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bubbleIntent.putExtras(bundle);

                bubbleIntent.putExtra("levelNumber", 1);
                context.startActivity(bubbleIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("Drawing")) {
                Intent drawingIntent = CommonHelpers.createIntentWithIntExtra(context, DrawingGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                drawingIntent.putExtras(bundle);
                context.startActivity(drawingIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("tapAndFind")) {
                // Most of the remaining branches follow one pattern: the helper is given the
                // bundle and the position, putExtras attaches the bundle, and the Activity is
                // started with the slide animation.
                Intent pictureIdentificationIntent = CommonHelpers.createIntentWithIntExtra(context, PictureIdentification.class, bundle, "mainActivityPosition", mainActivityPosition);
                pictureIdentificationIntent.putExtras(bundle);
                context.startActivity(pictureIdentificationIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("animalGame")) {
                Intent animalGameIntent = CommonHelpers.createIntentWithIntExtra(context, AnimalGameActivity.class, bundle, "mainActivityPosition", mainActivityPosition);
                animalGameIntent.putExtras(bundle);
                context.startActivity(animalGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("pounceGame")) {
                // PounceGame gets a fixed id of 1, the game name and an isPracticeGame extra of 1
                // on the intent.
                int id = 1;
                bundle.putInt("id", id);
                bundle.putString("game_name", type);
                bundle.putString("completeData", gameData.toString());

                Intent pounceGameIntent = new Intent(context, PounceGame.class);
                pounceGameIntent.putExtra("isPracticeGame", 1);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                pounceGameIntent.putExtras(bundle);
                context.startActivity(pounceGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("balloon_game")) {
                Intent balloonGameIntent = CommonHelpers.createIntentWithIntExtra(context, BalloonGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                balloonGameIntent.putExtras(bundle);
                context.startActivity(balloonGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("hat_game")) {
                Intent hatGameIntent = CommonHelpers.createIntentWithIntExtra(context, HatGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                hatGameIntent.putExtras(bundle);
                context.startActivity(hatGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("writingGame")) {
                Intent writingIntent = new Intent(context, WritinhMainActivity.class);
                bundle.putChar("drawable_char", gameLetter.charAt(0));
                bundle.putString("completejson", gameData.toString());
            } else if (type.equalsIgnoreCase("frogGame")) {
                Intent frogGameIntent = CommonHelpers.createIntentWithIntExtra(context, FrogGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                frogGameIntent.putExtras(bundle);
                context.startActivity(frogGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("read_out")) {
                // read_out uses ConversationWrapper, with the task id as its id. It also passes
                // the download flag and isConversationGame from game_json; download defaults to
                // false when game_json or its key is absent.
                int id = Integer.parseInt(taskId);
                bundle.putInt("id", id);
                boolean download = false;
                try {
                    if (gameData.has("game_json")) {
                        if (gameData.getJSONObject("game_json").has("download")) {
                            download = gameData.getJSONObject("game_json").getBoolean("download");
                        }
                        if (gameData.getJSONObject("game_json").has("isConversationGame")) {
                            bundle.putBoolean("isConversationGame", gameData.getJSONObject("game_json").getBoolean("isConversationGame"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putBoolean("download", download);
                bundle.putString("game_name", type);
                Intent conversationIntent = new Intent(context, ConversationWrapper.class);
                conversationIntent.putExtra("isPracticeGame", 1);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                conversationIntent.putExtras(bundle);
                context.startActivity(conversationIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("robotGame")) {
                Intent robotGameIntent = CommonHelpers.createIntentWithIntExtra(context, RobotGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                bundle.putString("completeData", gameData.toString());
                robotGameIntent.putExtras(bundle);
                context.startActivity(robotGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("SandwichGame")) {
                Intent sandwichGameIntent = CommonHelpers.createIntentWithIntExtra(context, SandwichGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                bundle.putString("completeData", gameData.toString());
                sandwichGameIntent.putExtras(bundle);
                context.startActivity(sandwichGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("adaptive_revision")) {
                Intent adptiveRevisionIntent = CommonHelpers.createIntentWithIntExtra(context, AdaptiveRevision.class, bundle, "mainActivityPosition", mainActivityPosition);
                bundle.putString("completeData", gameData.toString());
                adptiveRevisionIntent.putExtras(bundle);
                context.startActivity(adptiveRevisionIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("MyBodyGame")) {
                Intent myBodyIntent = CommonHelpers.createIntentWithIntExtra(context, MyBodyGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                myBodyIntent.putExtras(bundle);
                context.startActivity(myBodyIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("dragAndDrop")) {
                Intent dragAndDropIntent = CommonHelpers.createIntentWithIntExtra(context, DragNDropGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                dragAndDropIntent.putExtras(bundle);
                context.startActivity(dragAndDropIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("dragAndDropWithOption")) {
                Intent dragAndDropIntent = CommonHelpers.createIntentWithIntExtra(context, DragNDropGameWithOption.class, bundle, "mainActivityPosition", mainActivityPosition);
                dragAndDropIntent.putExtras(bundle);
                context.startActivity(dragAndDropIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("conversation")) {
                // conversation passes its type under the "game_type" key, where read_out and
                // phonic_blending use "game_name".
                int id = Integer.parseInt(taskId);
                bundle.putInt("id", id);
                bundle.putString("game_type", type);
                boolean download = false;
                try {
                    if (gameData.has("game_json") && gameData.getJSONObject("game_json").has("download")) {
                        download = gameData.getJSONObject("game_json").getBoolean("download");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putBoolean("download", download);
                Intent conversationIntent = new Intent(context, ConversationWrapper.class);
                conversationIntent.putExtra("isPracticeGame", 1);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                conversationIntent.putExtras(bundle);
                context.startActivity(conversationIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("phonic_blending")) {
                // phonic_blending also goes through ConversationWrapper, but with a fixed id of 1
                // and the full completeData.
                int id = 1;
                bundle.putInt("id", id);
                bundle.putString("game_name", type);
                bundle.putString("completeData", gameData.toString());
                Intent conversationIntent = new Intent(context, ConversationWrapper.class);
                conversationIntent.putExtra("isPracticeGame", 1);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                conversationIntent.putExtras(bundle);
                context.startActivity(conversationIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("conversation")) {
                int id = Integer.parseInt(taskId);
                bundle.putInt("id", id);
                bundle.putString("game_name", type);
                Intent conversationIntent = new Intent(context, ConversationWrapper.class);
                conversationIntent.putExtra("isPracticeGame", 1);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                conversationIntent.putExtras(bundle);
                context.startActivity(conversationIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("vowelRevision")) {
                // vowelRevision picks one of three letter games at random: 1 gives BubbleGame, 2
                // gives EggCrackingGame, and any other value keeps LetterRevealGame. Each receives
                // the first letter as drawable_char.
                int val = (int) CommonHelpers.randomDouble(3, 1);
                Intent letterRevealIntent = new Intent(context, LetterRevealGame.class);
                if (val == 1) {
                    letterRevealIntent = new Intent(context, BubbleGame.class);
                } else if (val == 2) {
                    letterRevealIntent = new Intent(context, EggCrackingGame.class);
                }
                char c = gameLetter.charAt(0);
                bundle.putInt("mainActivityPosition", mainActivityPosition);
                bundle.putChar("drawable_char", c);
                letterRevealIntent.putExtras(bundle);
                context.startActivity(letterRevealIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("endlessGame")) {
                // EndlessGame starts only when completeData has game_word_list, which is passed on
                // as a JSON string. Without it, or if reading it fails, tapping the card does
                // nothing.
                Intent endlessGameIntent = CommonHelpers.createIntentWithIntExtra(context, EndlessGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                bundle.putString("completeData", gameData.toString());
                if (gameData.has("game_word_list")) {
                    try {
                        bundle.putString("game_word_list", gameData.getJSONArray("game_word_list").toString());
                        endlessGameIntent.putExtras(bundle);
                        context.startActivity(endlessGameIntent);
                        context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type.equalsIgnoreCase("endlessGameWithSentence")) {
                Intent endlessGameIntent = CommonHelpers.createIntentWithIntExtra(context, EndlessGameWithSentence.class, bundle, "mainActivityPosition", mainActivityPosition);
                endlessGameIntent.putExtras(bundle);
                context.startActivity(endlessGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("endlessGameVisual")) {
                Intent endlessGameIntent = CommonHelpers.createIntentWithIntExtra(context, EndlessGameVisual.class, bundle, "mainActivityPosition", mainActivityPosition);
                endlessGameIntent.putExtras(bundle);
                context.startActivity(endlessGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("aeroplaneGame")) {
                Intent aeroplaneIntent = CommonHelpers.createIntentWithIntExtra(context, AeroplaneGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                aeroplaneIntent.putExtras(bundle);
                context.startActivity(aeroplaneIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("basketballGame")) {
                Intent basketballIntent = CommonHelpers.createIntentWithIntExtra(context, BasketBallGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                basketballIntent.putExtras(bundle);
                context.startActivity(basketballIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("carnivalGame")) {
                Intent carnivalGameIntent = CommonHelpers.createIntentWithIntExtra(context, CarnivalGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                carnivalGameIntent.putExtras(bundle);
                context.startActivity(carnivalGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("matchTheFollowing")) {
                Intent MatchTheFollowingIntent = CommonHelpers.createIntentWithIntExtra(context, MatchTheFollowing.class, bundle, "mainActivityPosition", mainActivityPosition);
                MatchTheFollowingIntent.putExtras(bundle);
                context.startActivity(MatchTheFollowingIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("storyWithQuiz")) {
                Intent storyWithQuizIntent = CommonHelpers.createIntentWithIntExtra(context, StoryWithQuiz.class, bundle, "mainActivityPosition", mainActivityPosition);
                storyWithQuizIntent.putExtras(bundle);
                context.startActivity(storyWithQuizIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("spellingBird")) {
                Intent spellingBirdIntent = CommonHelpers.createIntentWithIntExtra(context, SpellingBirdActivity.class, bundle, "mainActivityPosition", mainActivityPosition);
                spellingBirdIntent.putExtras(bundle);
                context.startActivity(spellingBirdIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("TapOnWord")) {
                Intent tapOnWordIntent = CommonHelpers.createIntentWithIntExtra(context, TapOnWordGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                tapOnWordIntent.putExtras(bundle);
                context.startActivity(tapOnWordIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("spellingBee")) {
                Intent spellingBeeIntent = CommonHelpers.createIntentWithIntExtra(context, SpellingBee.class, bundle, "mainActivityPosition", mainActivityPosition);
                spellingBeeIntent.putExtras(bundle);
                context.startActivity(spellingBeeIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("MemoryGame")) {
                Intent memoryGameIntent = CommonHelpers.createIntentWithIntExtra(context, MemoryGameActivity.class, bundle, "mainActivityPosition", mainActivityPosition);
                memoryGameIntent.putExtras(bundle);
                context.startActivity(memoryGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("TwoImageOption")) {
                Intent twoImageOptionIntent = CommonHelpers.createIntentWithIntExtra(context, TwoImageOptionGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                twoImageOptionIntent.putExtras(bundle);
                context.startActivity(twoImageOptionIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("choppingGame")) {
                Intent choppingGameIntent = CommonHelpers.createIntentWithIntExtra(context, ChoppingGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                choppingGameIntent.putExtras(bundle);
                context.startActivity(choppingGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("SkateBoardGame")) {
                Intent skateBoardIntent = CommonHelpers.createIntentWithIntExtra(context, SkateBoardGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                skateBoardIntent.putExtras(bundle);
                context.startActivity(skateBoardIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("TrainGame")) {
                Intent trainGameIntent = CommonHelpers.createIntentWithIntExtra(context, TrainGameActivity.class, bundle, "mainActivityPosition", mainActivityPosition);
                trainGameIntent.putExtras(bundle);
                context.startActivity(trainGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("dragAndDropFreeStyle")) {
                Intent dragAndDropIntent = CommonHelpers.createIntentWithIntExtra(context, DragNDropGameFreeStyle.class, bundle, "mainActivityPosition", mainActivityPosition);
                dragAndDropIntent.putExtras(bundle);
                context.startActivity(dragAndDropIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("ClothesGame")) {
                Intent clothesGameIntent = CommonHelpers.createIntentWithIntExtra(context, ClothesGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                clothesGameIntent.putExtras(bundle);
                context.startActivity(clothesGameIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("FeedAnimalGame")) {
                Intent feedAnimalIntent = CommonHelpers.createIntentWithIntExtra(context, FeedAnimalGame.class, bundle, "mainActivityPosition", mainActivityPosition);
                feedAnimalIntent.putExtras(bundle);
                context.startActivity(feedAnimalIntent);
                context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    /**
     * A horizontal LinearLayoutManager whose layout pass logs any exception instead of letting it
     * crash the screen.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // If the layout pass throws, the error is logged and the pass ends early, which
                // can leave the visible cards out of date until the next layout.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
