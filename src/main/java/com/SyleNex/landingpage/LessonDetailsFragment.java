/*
 * Shows one lesson's details page: image, title and description from the arguments, three task
 * containers (lesson and two games) with remaining-coins texts, an unlock dialog for locked
 * lessons, and a forum link. onCreateView binds the views, reads screen size and density, then
 * calls showLessonDetailsLayout. That method wires every listener, prices the unlock and starts
 * LessonDataLoader on a new thread, which posts icon and coins updates back and sets isLocked and
 * isConversationGame2 here. unlockLesson spends the coins and broadcasts the change, and
 * getLevelJson serves conversation data to the loader.
 */
package com.SyleNex.landingpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class LessonDetailsFragment extends CAFragment {

    /**
     * Set in onCreateView. showLessonDetailsLayout, unlockLesson, the listeners and
     * LessonDataLoader all use it, so they need onCreateView to have run first.
     */
    public Activity activity;

    public RelativeLayout detailsLayout;
    public RoundedImageView lessonImage;
    public TextView titleView;
    public TextView descriptionView;

    /**
     * Starts true and picks a circle twice the screen height across, instead of four times.
     */
    public boolean useSmallLayout = true;

    /**
     * Set from the arguments in showLessonDetailsLayout and again by LessonDataLoader from the
     * level; it decides whether the task containers start enabled.
     */
    public boolean isLocked;
    public int lessonNumber;
    public Defaults defaults;
    /**
     * Coins that an unlock costs: 0 for any organization other than 0, otherwise priced by
     * CoinsUtility. It is only set for locked lessons and is deducted by unlockLesson.
     */
    public int unlockPrice;
    public int organizationId = 0;
    // Set by LessonDataLoader when the second game is a conversation (task type 3 or 12).
    public boolean isConversationGame2;
    /**
     * True only when the user holds more coins than unlockPrice; only then does the dialog's
     * submit button unlock.
     */
    public boolean canUnlock;

    public String title;
    public String description;
    public int imageResId;
    /**
     * Screen height in dp and display density size the colored circle, and TaskIconUpdater uses
     * density to scale icons.
     */
    public float screenHeightDp = 0;
    public float density = 0;
    /**
     * Read from preferences. When true, the unlock button opens no dialog and the unlock text
     * shows the complete_previous string instead of the price.
     */
    public boolean isKeyFlowTagged = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = CommonHelpers.inflateLayout(container, R.layout.fragment_lesson_details, container, false);

        detailsLayout = view.findViewById(R.id.lessonDetailsLayout);
        lessonImage = view.findViewById(R.id.lessonImageInLessonDetails);
        titleView = view.findViewById(R.id.lessonTitleInLessonDetails);
        descriptionView = view.findViewById(R.id.lessonDescriptionInLessonDetails);

        // This must come before everything below, since preferences, metrics and defaults are all
        // read through it.
        activity = getActivity();
        isKeyFlowTagged = Preferences.get(activity, "KEY_USER_TAGGED_FOR_KEY_FLOW", false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
        density  = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp: 1920 px at density 3.0 is 640 dp.
        screenHeightDp = displayMetrics.heightPixels / density;
        int screenWidthDp = displayMetrics.widthPixels;

        defaults = Defaults.getInstance(activity);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Defaults when a key is absent: lesson 1, organization 0, locked, position 0.
            final int lessonNumber = bundle.getInt("lessonNumber", 1);
            int organization = bundle.getInt("org", 0);
            boolean isLock = bundle.getBoolean("isLock", true);
            final int position = bundle.getInt("position", 0);

            title = bundle.getString("title");
            description = bundle.getString("description");
            imageResId = bundle.getInt("image");

            // Per-lesson names such as lesson_7 let the shared-element enter transition pair these
            // views by name.
            lessonImage.setTransitionName("lesson_" + lessonNumber);
            titleView.setTransitionName("title_" + lessonNumber);
            descriptionView.setTransitionName("description_" + lessonNumber);

            showLessonDetailsLayout(view, lessonNumber, organization, isLock, position);

        }

        // Starts the postponed enter transition on the first pre-draw, once views are laid out.
        // Removing the listener first limits it to one run, and returning true lets that frame
        // draw.
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        activity.startPostponedEnterTransition();
                        return true;
                    }
                }
        );


        return view;
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setVisibility(boolean isVisible) {

    }

    /**
     * Fills and wires the whole details page for one lesson, finding every view under the passed
     * root. It stores lessonNumber and organization in fields, prices the unlock when the lesson
     * is locked, and starts LessonDataLoader. It then sets up the task launch, forum and unlock
     * listeners, colors and sizes the circle, and scrolls to the bottom.
     */
    @SuppressLint("StringFormatMatches")
    public void showLessonDetailsLayout(final View view, final int lessonNumber, final int organization, final boolean isLock, final int position) {

        isLocked = isLock;

        // An empty click listener makes this layout clickable, so taps on it are consumed instead
        // of reaching views underneath.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        LinearLayout taskslayout = view.findViewById(R.id.taskSlideContainerInLessonDetails);
        taskslayout.setVisibility(View.VISIBLE);
        final RelativeLayout lockScreen = view.findViewById(R.id.lockScreenInLessonDetails);
        RelativeLayout unlockButton = view.findViewById(R.id.unlockButtonInLessonDetails);
        final TextView unlockCoinsText = view.findViewById(R.id.unlockCoinsTextInLessonDetails);
        final RelativeLayout dialogBox = view.findViewById(R.id.dialogBoxLessonUnLock);

        lockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Key-flow users get no dialog from the button, though tapping the unlock text below still
        // opens it.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isKeyFlowTagged) {
                    dialogBox.setVisibility(View.VISIBLE);
                }
            }
        });

        unlockCoinsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.setVisibility(View.VISIBLE);
            }
        });

        // Submit unlocks only when canUnlock is true and otherwise just closes the dialog. It
        // passes the lessonNumber field, which is assigned further down in this method.
        view.findViewById(R.id.submitDialogLessonUnLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canUnlock) {
                    dialogBox.setVisibility(View.GONE);
                    unlockCoinsText.setVisibility(View.GONE);
                    unlockLesson(view, LessonDetailsFragment.this.lessonNumber, position);
                } else {
                    dialogBox.setVisibility(View.GONE);
                }
            }
        });

        // Cancel only closes the dialog, even when it has been relabeled BUY COINS below.
        view.findViewById(R.id.cancelDialogLessonUnLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.setVisibility(View.GONE);
                if (!canUnlock) {
                }
            }
        });


        // Both game containers are hidden here and shown again further down, before the loader
        // starts.
        view.findViewById(R.id.gameContainer1).setVisibility(View.GONE);
        view.findViewById(R.id.gameContainer2).setVisibility(View.GONE);

        detailsLayout.setVisibility(View.VISIBLE);

        LinearLayout fillColor = (LinearLayout) view.findViewById(R.id.lessonDetailsFillColorView);

        // Stored for launchTask, unlockLesson and the forum listener, which read these fields
        // rather than the parameters.
        this.lessonNumber = lessonNumber;
        this.organizationId = organization;
        Activity tempActivity = activity;
        // This database object is also handed to the loader thread started below.
        final DatabaseInterface databaseInterface = new DatabaseInterface(tempActivity);
        final String userId = UserEarning.getUserId(activity);

        if (isLocked) {
            String lessonTitle = "Lesson";
            String[] lessonSubmissionValues = {lessonTitle, String.valueOf(lessonNumber)};

            // Any organization other than 0 unlocks for free.
            unlockPrice = organization != 0 ? 0 : CoinsUtility.getPrice(activity, lessonSubmissionValues, true);
            String text = getString(R.string.unlock_type_day);
            int userCoins = -1;
            // Cached total from preferences, where -1 means none; in that case the database value
            // is used, floored at 0.
            userCoins = Preferences.get(activity, "USER_TOTAL_COINS_LEFT", -1);
            if (userCoins == -1) {
                userCoins = Math.max(databaseInterface.getUserEarning(userId), 0);
            }

            String confirmMsg = "";

            // The user needs strictly more coins than the price: 60 coins against a price of 50
            // allow unlocking, while exactly 50 does not.
            if (userCoins > unlockPrice) {
                canUnlock = true;
                confirmMsg = getString(R.string.unlock_confirm_message);
                confirmMsg = String.format(Locale.US, confirmMsg, unlockPrice, text + " " + lessonNumber);
            } else {
                canUnlock = false;
                // This checks defaults.organizationId, not the organization argument; a B2B user
                // gets no cancel button and a fixed message.
                if (defaults.organizationId != 0) {
                    view.findViewById(R.id.cancelDialogLessonUnLock).setVisibility(View.GONE);
                    confirmMsg = getString(R.string.unlock_your_coins_b2b);
                } else {
                    TextView cancelTextView = view.findViewById(R.id.cancelDialogLessonUnLock);
                    cancelTextView.setText("BUY COINS");
                    confirmMsg = getString(R.string.unlock_your_coins_insufficient_singular);
                    if (userCoins == 1) {
                        confirmMsg = getString(R.string.unlock_your_coins_insufficient_plural);
                    }
                    // Formats the current coins and the shortfall: 30 coins against a price of 50
                    // gives 30 and 20.
                    confirmMsg = String.format(Locale.US, confirmMsg, userCoins, unlockPrice - userCoins);
                }
            }

            TextView confirm = (TextView) view.findViewById(R.id.confirm_msgLessonUnLock);
            confirm.setText(confirmMsg);
            String unlockLessonText = getResources().getString(R.string.lesson_details_unlock_lesson_text);
            // The button text shows the price, replaced by the complete_previous string for
            // key-flow users.
            unlockLessonText = String.format(Locale.US, unlockLessonText, unlockPrice);
            unlockCoinsText.setText(isKeyFlowTagged ? getString(R.string.complete_previous) : unlockLessonText);
        }

        // Handed to the loader as the first, second and third texts for the lesson, second task
        // and third task; the view ids run description3, description1, description2.
        TextView coinsText1 = (TextView) view.findViewById(R.id.description3);
        TextView coinsText2 = (TextView) view.findViewById(R.id.description1);
        TextView coinsText3 = (TextView) view.findViewById(R.id.description2);

        coinsText1.setVisibility(View.VISIBLE);
        coinsText2.setVisibility(View.VISIBLE);
        coinsText3.setVisibility(View.VISIBLE);

        view.findViewById(R.id.gameContainer1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.gameContainer2).setVisibility(View.VISIBLE);

        // The loader runs off the UI thread and sends its view changes back through runOnUiThread,
        // but it writes isLocked and isConversationGame2 directly.
        Thread t = new Thread(new LessonDataLoader(this, organization, lessonNumber, view, databaseInterface, userId, coinsText1, coinsText2, coinsText3));
        t.start();

        // Containers start enabled only for an unlocked lesson; unlockLesson enables them later.
        if (!isLocked) {
            (view.findViewById(R.id.lessonContainer)).setEnabled(true);
            (view.findViewById(R.id.gameContainer1)).setEnabled(true);
            (view.findViewById(R.id.gameContainer2)).setEnabled(true);
        } else {
            (view.findViewById(R.id.lessonContainer)).setEnabled(false);
            (view.findViewById(R.id.gameContainer1)).setEnabled(false);
            (view.findViewById(R.id.gameContainer2)).setEnabled(false);
        }

        // The lesson container opens task type 0, and the first game container opens type 1.
        view.findViewById(R.id.lessonContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTask(0);
            }
        });

        view.findViewById(R.id.gameContainer1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTask(1);
            }
        });

        view.findViewById(R.id.gameContainer2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens type 3 when the loader found a conversation game. The posted
                // TaskIconUpdater later replaces this listener on gameContainer2 with
                // SecondTaskClickListener.
                launchTask(isConversationGame2 ? 3 : 2);
            }
        });

        TextView forumLink = view.findViewById(R.id.forumLink);
        String forumLinkText = getString(R.string.forum_lesson_link);
        forumLinkText = String.format(Locale.US, forumLinkText, lessonNumber);
        forumLink.setText(forumLinkText.toUpperCase());
        forumLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forumIntent = new Intent(activity, ForumQuestionList.class);
                Bundle b = new Bundle();
                b.putBoolean("isContentOnly", true);
                b.putInt("lessonNumber", lessonNumber);
                b.putString("activityType", "lesson");
                // The forum activity id joins organization and lesson, for example 0-12.
                b.putString("activityId", organizationId + "-" + lessonNumber);
                b.putInt("organization", organizationId);
                forumIntent.putExtras(b);
                startActivity(forumIntent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        forumLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the link to 0.3 alpha while pressed or moving and restores it on any other
                // action. The non-short-circuit | evaluates both checks, and returning false
                // leaves the tap to the click listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setAlpha(0.3f);
                } else {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        forumLink.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
        // The circle color cycles with lessonNumber % 5: 0 green, 1 yellow, 2 red, 3 purple, 4
        // light blue. Remainders 0, 2 and 4 also switch the link text from green to white, so
        // lesson 12 gives red with white text.
        int resId = R.drawable.circle_red;
        if (lessonNumber % 5 == 0) {
            resId = R.drawable.circle_green;
            forumLink.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else if (lessonNumber % 5 == 1) {
            resId = R.drawable.circle_yellow;
        } else if (lessonNumber % 5 == 2) {
            forumLink.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else if (lessonNumber % 5 == 3) {
            resId = R.drawable.circle_purple;
        } else if (lessonNumber % 5 == 4) {
            resId = R.drawable.circle_light_blue;
            forumLink.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        fillColor.setBackgroundResource(resId);

        // The circle side is the screen height in pixels times 2 (small layout) or 4, so 640 dp at
        // density 3.0 gives 3840 px for the small layout. Negative margins from
        // CommonHelpers.multiplyDivide pull it up and left.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fillColor.getLayoutParams();
        if (useSmallLayout) {
            layoutParams.width = (int) (screenHeightDp * density * 2);
            layoutParams.height = (int) (screenHeightDp * density * 2);

            layoutParams.leftMargin = -(int) CommonHelpers.multiplyDivide(screenHeightDp, density, 2, 4);
            layoutParams.topMargin = -(int) CommonHelpers.multiplyDivide(screenHeightDp, density, 2, 4);
        } else {
            layoutParams.width = (int) (screenHeightDp * density * 4);
            layoutParams.height = (int) (screenHeightDp * density * 4);

            layoutParams.leftMargin = -(int) CommonHelpers.multiplyDivide(screenHeightDp, density, 4, 4);
            layoutParams.topMargin = -(int) CommonHelpers.multiplyDivide(screenHeightDp, density, 4, 4);
        }
        fillColor.setLayoutParams(layoutParams);

        titleView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
        descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.black));
        descriptionView.setAlpha(0.54f);

        lessonImage.setImageResource(imageResId);
        titleView.setText(title);
        descriptionView.setText(description);

        // Posted so that the scroll to the bottom runs after the view has been laid out.
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.detailScroll);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
    }

    // Opens this lesson's task of the given type, with the slide-in transition of every launch here.
    private void launchTask(int taskType) {
        Bundle bundle = new Bundle();
        bundle.putInt("TASK_TYPE", taskType);

        Intent intent = new Intent(activity, TaskLauncher.class);
        // lessonNumber and organizationId are the fields that showLessonDetailsLayout sets.
        bundle.putInt("TASK_NUMBER", lessonNumber);
        bundle.putInt("organization", organizationId);
        intent.putExtras(bundle);

        startActivity(intent);

        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Spends unlockPrice on this lesson: records a negative UNLOCKED_DAY earning, shows a toast
     * with the remaining coins, hides the lock screen, reveals the number layout, enables the
     * three containers and broadcasts ACTION_LESSON_UNLOCKED. It relies on showLessonDetailsLayout
     * having set unlockPrice.
     */
    @SuppressLint("StringFormatMatches")
    public final void unlockLesson(View view, int lessonNumber, int position) {
        UserEarning.EarnedVia earnedVia = UserEarning.EarnedVia.UNLOCKED_DAY;
        String userId = UserEarning.getUserId(activity);
        DatabaseInterface databaseInterface = new DatabaseInterface(activity);

        // Same cached-total lookup as when pricing, but the database value is not floored at 0
        // here.
        int userCoins = Preferences.get(activity, "USER_TOTAL_COINS_LEFT", -1);
        if (userCoins == -1) {
            userCoins = databaseInterface.getUserEarning(userId);
        }
        databaseInterface.updateUserCoins(userId, earnedVia, lessonNumber, -unlockPrice);
        // Remaining coins are computed locally for the message: 120 minus a price of 50 shows 70.
        userCoins = userCoins - unlockPrice;

        String congratsString = getString(R.string.unlock_congratulation_plural);
        // Exactly one coin left picks the singular message.
        if (userCoins == 1) {
            congratsString = getString(R.string.unlock_congratulation_singular);
        }

        String lessonTitle = getString(R.string.unlock_type_day);
        String confirmMsg = String.format(Locale.US, congratsString, lessonTitle + " " + lessonNumber, userCoins);
        CAUtility.showToast(confirmMsg);

        view.findViewById(R.id.lockScreenInLessonDetails).setVisibility(View.GONE);

        view.findViewById(R.id.layoutNumberInLessonDetails).clearAnimation();
        view.findViewById(R.id.layoutNumberInLessonDetails).setVisibility(View.VISIBLE);

        (view.findViewById(R.id.lessonContainer)).setEnabled(true);
        (view.findViewById(R.id.gameContainer1)).setEnabled(true);
        (view.findViewById(R.id.gameContainer2)).setEnabled(true);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent("ACTION_LESSON_UNLOCKED");
        // The organization extra is always 0, and the position extras are added only when position
        // is not -1.
        intent.putExtra("EXTRA_ORG", 0);
        intent.putExtra("LESSON_NUMBER", lessonNumber);
        if (position != -1) {
            intent.putExtra("UPDATE_ISLOCKED", true);
            intent.putExtra("LEVEL_POSITION", position);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Loads the conversation data for the current language pair, falling back to the
     * shared conversation file when the organization's file cannot be read.
     */
    public final JSONObject loadConversation() throws Exception {
        Defaults defaults = Defaults.getInstance(activity);
        StringBuilder fileName = new StringBuilder();
        // The file name is built by CommonHelpers from the default from- and to-languages and ends
        // in _conversation.json.
        CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, fileName, "_to_");
        String conversationFileName = CommonHelpers.appendLowerCaseAndReturn(defaults.toLanguage, Locale.US, fileName, "_conversation.json");

        // The organization's folder under the app's files directory is tried first.
        String path = activity.getFilesDir() + "/Downloadable Lessons/" + organizationId + "/" + conversationFileName;
        String jsonString;
        JSONObject jsonObject;
        try {
            jsonString = CAUtility.readFile(activity, path);
            jsonObject = new JSONObject(jsonString);
        } catch (IOException e) {
            // Load from local conversation json file
            path = activity.getFilesDir() + "/Downloadable Lessons/conversation.json";
            jsonString = CAUtility.readFile(activity, path);
            jsonObject = new JSONObject(jsonString);
        }

        return jsonObject;
    }

    /**
     * Returns the conversation entry in data whose Level field equals lessonNumber, after clamping
     * lessonNumber to the array length; with 30 entries, lesson 42 looks for Level 30. Errors are
     * logged only in debug mode, and LessonDataLoader parses the result inside a catch-all.
     */
    public final String getLevelJson(int lessonNumber) {
        JSONObject levelObject = null;
        try {
            JSONObject jsonObject = loadConversation();
            JSONArray array = jsonObject.getJSONArray("data");
            lessonNumber = (lessonNumber < array.length()) ? lessonNumber : array.length();

            for (int i = 0; i < array.length(); i++) {
                // Level is stored as a string and parsed for each entry; the first match wins.
                if (lessonNumber == Integer.valueOf(array.getJSONObject(i).getString("Level"))) {
                    levelObject = array.getJSONObject(i);
                    break;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return levelObject.toString();
    }
}
