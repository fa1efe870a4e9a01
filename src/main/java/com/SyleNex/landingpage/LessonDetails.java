/*
 * Shows the detail screen for one lesson: a header image tinted by lesson number, up to three task
 * tiles (lesson, game 1, game 2) with the coins still to earn on each, a lock overlay with a
 * coin-unlock dialog, a forum link and a slide-up share sheet. onCreate reads the intent extras,
 * wires the views, prices the unlock dialog and then fills the tiles through updateLessonStatus on
 * the main thread or through updateLessonStatusAsync, which loads data in runInBackground and
 * posts each view change with runOnUiThread. A single clickListener dispatches on view identity:
 * the dialog buttons either deduct coins and broadcast ACTION_LESSON_UNLOCKED or open the pro
 * features list, and the tile taps start TaskLauncher with a TASK_TYPE. The static activeInstance
 * is set in onResume and cleared in onDestroy, so refresh() can re-run the status update of the
 * screen currently in use.
 */
package com.SyleNex.landingpage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.analytics.CAMixPanel;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.database.entity.TacoContent;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.SyleNex.tasks.TaskLauncher;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BackButtonListener;
import unnamed.CommonHelpers;
import unnamed.EmailShareListener;
import unnamed.LessonFacebookShareListener;
import unnamed.LockBackButtonListener;
import unnamed.LockScreenListener;
import unnamed.MessengerShareListener;
import unnamed.SmsShareListener;
import unnamed.TwitterShareListener;
import unnamed.WhatsappShareListener;

public class LessonDetails extends CAActivity {
    public View                         lessonView;
    public View                         game1View;
    public View                         game2View;
    public TextView                     descriptionView;
    public TextView	                description1View;
    public TextView	                description2View;
    /**
     * Lesson being shown. onCreate reads it from the "position" extra, which gives 0 when extras
     * exist but lack that key, and leaves it at 1 only when there are no extras at all. It is
     * reused as the task number, the price key, the image mapping key, the forum id and the
     * broadcast payload.
     */
    public int                          lessonNumber                = 1;
    public RelativeLayout               topView;
    public ImageView                    topImage;
    public RelativeLayout               lockScreen;
    public LinearLayout                 backButton;
    public LinearLayout                 shareButton;
    /**
     * Both stay 0 until onCreate. screenWidthDp is the width in pixels divided by density, and
     * multiplying it back by density gives pixels again for sizing the header.
     */
    public float                        density                     = 0;
    public float                        screenWidthDp               = 0;
    public TextView                     lessonNumberText;
    public TextView                     lessonNumberOnLock;
    public JSONObject                   lessonImageMappings;
    public LinearLayout                 topShadow;
    public LinearLayout                 belowTopImage;
    public LinearLayout                 aboveTopImage;
    public RoundedImageView                    buttonImage;
    public LinearLayout                 buttonImageBackground;
    public LinearLayout                 backButtonOnLock;
    public RelativeLayout               unlockButton;
    public RelativeLayout               topView_OnLock;
    public RelativeLayout               shareLayout;
    /**
     * Set only by setupUnlockDialog. It decides whether submit deducts coins or just closes the
     * dialog, and whether cancel opens the pro features list.
     */
    public boolean canAfford;
    public ScrollView shareInnerLayout;
    public TextView unlockCoinsText;
    /**
     * Set by setupUnlockDialog, and always 0 for a non-zero organization. It stays 0 when onCreate
     * skips setupUnlockDialog, and the unlock text is formatted with it either way.
     */
    public int coinPrice;
    /**
     * isLocked only matters when hasLockExtra is true, which happens only when the caller passed
     * "isLock". That pair then shows the lock state at once and selects the asynchronous status
     * path in onCreate and refresh; without the extra the synchronous path decides the lock state
     * from the database.
     */
    public boolean isLocked                                         = true;
    public boolean hasLockExtra                                     = false;
    public RelativeLayout dialogBox;
    public TextView confirmMessage;
    public TextView submitDialog;
    public TextView cancelDialog;
    /**
     * Overwritten by showShareLayout each time the share sheet opens, so this initial value is
     * only used before the first share.
     */
    public String shareUrl = "https://lessons.example/lesson/";
    public LinearLayout whatsappButton, messengerButton, smsButton, emailButton, twitterButton, facebookButton;
    public TextView forumLink;
    /**
     * Read from preferences in onCreate before the unlock text is built. When true, taps on the
     * lock screen targets never open the dialog, and the unlock text shows the complete_previous
     * string instead of a price.
     */
    public boolean isKeyFlowTagged = false;
    /**
     * From the "positionInList" extra, or 0 when it is absent. It is only echoed back as
     * LEVEL_POSITION in the unlock broadcast.
     */
    public int listPosition;
    /**
     * Comes from the "organization" extra with a default of 0. Zero and non-zero values select
     * different image mappings, unlock prices, earning sources and coin query overloads throughout
     * the class.
     */
    public int organization;
    /**
     * Set to true when the third task has type 3 or 12, and nothing here resets it to false. It
     * makes a game 2 tap launch TASK_TYPE 3 instead of 2.
     */
    public boolean isConversationGame2;

    /**
     * Points at the resumed screen so the static refresh() can reach it. It is null after
     * onDestroy.
     */
    public static LessonDetails activeInstance;

    /**
     * One listener serves the dialog buttons, the four unlock targets, the three tiles and the
     * share button. Only the tile branches put anything into the extras bundle, and the check at
     * the end launches a task only when that bundle is non-empty.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This bundle doubles as the "was a tile tapped" flag. It stays empty for dialog,
            // unlock and share taps.
            Bundle extras = new Bundle();
            Log.d("NP", "extars is declared: " + v.toString());
            if (v == submitDialog) {
                if(canAfford) {
                    /**
                     * Accepted.
                     */
                    dialogBox.setVisibility(View.GONE);
                    UserEarning.EarnedVia src = UserEarning.EarnedVia.UNLOCKED_DAY;
                    String userId = UserEarning.getUserId(LessonDetails.this);
                    DatabaseInterface databaseInterface = new DatabaseInterface(LessonDetails.this);
                    // The cached coin total uses -1 as its "unknown" marker, and in that case the
                    // total is read from the database instead.
                    int      totalCoinsLeft  = Preferences.get(getApplicationContext(), "USER_TOTAL_COINS_LEFT", -1);
                    if(totalCoinsLeft == -1) {
                        totalCoinsLeft = databaseInterface.getUserEarning(userId);
                    }
                    // The unlock is stored as a negative earning of coinPrice under UNLOCKED_DAY,
                    // keyed by lesson number. The local total is reduced separately only to word
                    // the toast: with 50 coins and a price of 20, the toast reports 30.
                    databaseInterface.updateUserCoins(userId, src, lessonNumber, -1 * coinPrice);
                    totalCoinsLeft -= coinPrice;
                    String congratsMessage = LessonDetails.this.getString(R.string.unlock_congratulation_plural);
                    // The singular message is chosen only when exactly one coin remains after the
                    // deduction.
                    if(totalCoinsLeft == 1) {
                        congratsMessage = LessonDetails.this.getString(R.string.unlock_congratulation_singular);
                    }
                    String type = LessonDetails.this.getString(R.string.unlock_type_day);
                    // The congratulation string receives two values: the unlock type followed by
                    // the lesson number, then the remaining coin count.
                    Toast toast = Toast.makeText(LessonDetails.this, String.format(Locale.US, congratsMessage, type + " " + lessonNumber, totalCoinsLeft), Toast.LENGTH_LONG);
                    CAUtility.setToastStyling(toast, LessonDetails.this);
                    // A special language typeface, when one is set, is applied to every TextView
                    // inside the toast so that localized text renders.
                    Typeface localLanguageTypeface = Defaults.getSpecialLanguageTypeface(LessonDetails.this);
                    if(localLanguageTypeface != null) {
                        CAUtility.setFontToAllTextView(LessonDetails.this, toast.getView(), localLanguageTypeface);
                    }
                    toast.show();
                    // This reveals the unlocked layout in this screen only. The broadcast below
                    // carries the same change to any listeners elsewhere in the app.
                    lockScreen.setVisibility(View.GONE);
                    lessonNumberText.setVisibility(View.VISIBLE);
                    findViewById(R.id.lessonName).setVisibility(View.VISIBLE);
                    /**
                     * Broadcast that the lesson was unlocked
                     */
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    // The receiver gets the organization, the lesson number, a true
                    // UPDATE_ISLOCKED flag and the list position so it can find and update its own
                    // row.
                    Intent intent = new Intent("ACTION_LESSON_UNLOCKED");
                    intent.putExtra("EXTRA_ORG", organization);
                    intent.putExtra("LESSON_NUMBER", lessonNumber);
                    intent.putExtra("UPDATE_ISLOCKED", true);
                    intent.putExtra("LEVEL_POSITION", listPosition);
                    localBroadcastManager.sendBroadcast(intent);
                }
                else {
                    // When the user cannot afford the unlock, submit only dismisses the dialog.
                    dialogBox.setVisibility(View.GONE);
                }
            }
            else if (v == cancelDialog) {
                /**
                 * Rejected.
                 */
                dialogBox.setVisibility(View.GONE);
                // Cancel opens the pro features list only when the user cannot afford the unlock.
                // The lesson number goes along in the intent, and the screen slides in from the
                // bottom.
                if(!canAfford) {
                    Intent paywall = new Intent(LessonDetails.this, CAProFeaturesList.class);
                    paywall.putExtra("isProPurchaseEnabled", true);
                    paywall.putExtra("lessonNumber", lessonNumber);
                    LessonDetails.this.startActivity(paywall);
                    LessonDetails.this.overridePendingTransition(R.anim.bottom_in_200ms, 0);
                }
            }
            else if (v == unlockCoinsText || v == unlockButton || v == lessonNumberOnLock || v == findViewById(R.id.lessonNameOnLock)) {
                // Users tagged for the key flow get no dialog, which matches the complete_previous
                // text shown to them instead of a price.
                if(!isKeyFlowTagged) {
                    /**
                     * Unlock
                     */
                    dialogBox.setVisibility(View.VISIBLE);
                }
            } else if(v == lessonView) {
                /**
                 * Lesson
                 */
                Log.d("NP", "lesson");
                CAMixPanel.track("Lesson started", "Lesson Number", String.valueOf(lessonNumber));
                // TASK_TYPE 0 is the lesson tile. Game 1 uses 1, and game 2 uses 2, or 3 when it
                // is a conversation game.
                extras.putInt("TASK_TYPE", 0);
            } else if(v == game1View) {
                /**
                 * Game 1
                 */
                Log.d("NP", "game 1");
                extras.putInt("TASK_TYPE", 1);
            } else if(v == game2View) {
                /**
                 * Game 2
                 */
                Log.d("NP", "game 2");
                // isConversationGame2 is filled in by the status update, so game 2 launches as
                // type 2 if it is tapped before that update has run.
                if(isConversationGame2)
                    extras.putInt("TASK_TYPE", 3);
                else
                    extras.putInt("TASK_TYPE", 2);
            } else if (v == shareButton) {
                /**
                 * Show share Layout
                 */
                showShareLayout();
            }
            Log.d("NP", "extras is " + extras);
            // The task number and organization are added only here, after the type check, so a
            // non-tile tap never starts TaskLauncher.
            if(!extras.isEmpty()){
                Log.d("NP", "Not null");
                Intent intent = new Intent(LessonDetails.this, TaskLauncher.class);
                extras.putInt("TASK_NUMBER", lessonNumber);
                Log.d("AdvConversation", "mOrg: " + organization);
                extras.putInt("organization", organization);
                intent.putExtras(extras);
                LessonDetails.this.startActivity(intent);
                LessonDetails.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    };
    public String shareText;
    public String shareMessage = "";
    public Lesson currentLesson;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NP", "onCreate LesosnDetails ");
        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.activity_lesson_details);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // This flag must be read before the unlock text is formatted, because it replaces that
        // text.
        isKeyFlowTagged = Preferences.get( getApplicationContext(),  "KEY_USER_TAGGED_FOR_KEY_FLOW",  false);
        /**
         * Read the lesson number passed by the caller and retrieve the other associated
         * parameters of the lesson. This will be the number that will be passed
         * to the lesson call when it is launched.
         */
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "position" is missing, so a caller that omits it opens lesson
            // 0.
            lessonNumber = extras.getInt("position");
            // Only the presence of the key turns on the lock-extra mode. Its value then sets the
            // initial lock state.
            if(extras.containsKey("isLock")) {
                isLocked = extras.getBoolean("isLock");
                hasLockExtra = true;
            }
            if(extras.containsKey("positionInList")) {
                listPosition = extras.getInt("positionInList");
            }
        }
        // The organization defaults to 0, including when there are no extras at all.
        organization = extras != null ? extras.getInt("organization", 0) : 0;

        Log.d("NP", "Org is "+organization);
        /**
         * Before we start modifying the views for various actions we must find
         * the scaling factor to align objects on the screen.
         */
        density = getResources().getDisplayMetrics().density;
        // For example, a 1080 px wide screen at density 3 gives 360 dp.
        screenWidthDp = outMetrics.widthPixels/density;


        dialogBox = (RelativeLayout)findViewById(R.id.dialogBox);
        confirmMessage = (TextView)findViewById(R.id.confirm_msg);
        submitDialog = (TextView)findViewById(R.id.submitDialog);
        cancelDialog = (TextView)findViewById(R.id.cancelDialog);

        /**
         * Forum list for this lesson
         */
        forumLink = (TextView)findViewById(R.id.forumLink);
        String arg1 = getString(R.string.forum_lesson_link);
        // The forum_lesson_link string is formatted with the lesson number and then upper-cased as
        // a whole.
        forumLink.setText(String.format(Locale.US, arg1, lessonNumber).toUpperCase());
        forumLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The link dims to 0.3 alpha while pressed or dragged and returns to full alpha on
                // any other action. Returning false lets the click listener still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setAlpha(0.3f);
                } else {
                    v.setAlpha(1.0f);
                }
                return false;
            }
        });
        forumLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent questionList = new Intent(LessonDetails.this, ForumQuestionList.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isContentOnly", true);
                bundle.putInt("lessonNumber", lessonNumber);
                bundle.putString("activityType", "lesson");
                // The activity id joins organization and lesson with a dash; for example,
                // organization 3 and lesson 12 give "3-12".
                bundle.putString("activityId", organization + "-" + lessonNumber);
                bundle.putInt("organization", organization);
                questionList.putExtras(bundle);
                LessonDetails.this.startActivity(questionList);
                LessonDetails.this.overridePendingTransition(R.anim.bottom_in_200ms, 0);
            }
        });
    
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        shareInnerLayout = (ScrollView) findViewById(R.id.shareInnerLayout);
        // A tap on the dimmed backdrop around the share sheet closes it with the slide-down
        // animation.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareLayout(LessonDetails.this);
            }
        });
        /**
         * Share layout
         */
        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        messengerButton = (LinearLayout) findViewById(R.id.messenger);
        smsButton = (LinearLayout) findViewById(R.id.sms);
        emailButton = (LinearLayout) findViewById(R.id.email);
        twitterButton = (LinearLayout) findViewById(R.id.twitter);
        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        
        // The dialog is set up unless the caller explicitly passed the lesson as unlocked. This
        // has to run before the unlock text below, because it sets coinPrice, and it also attaches
        // the submit and cancel listeners.
        if (hasLockExtra) {
            if (isLocked) {
                setupUnlockDialog();
            }
        } else {
            setupUnlockDialog();
        }


        /**
         * Reference all views for manipulation later on in
         * other methods and call functions
         */
        lessonView = findViewById(R.id.lessonContainer);
        game1View = findViewById(R.id.gameContainer1);
        game2View = findViewById(R.id.gameContainer2);

        descriptionView = (TextView)findViewById(R.id.description);
        description1View = (TextView) findViewById(R.id.description1);
        description2View = (TextView) findViewById(R.id.description2);
        if (hasLockExtra) {
            // In the lock-extra mode the coin descriptions start hidden. The background pass
            // reveals each one after its text is computed.
            descriptionView.setVisibility(View.GONE);
            description1View.setVisibility(View.GONE);
            description2View.setVisibility(View.GONE);
        }

        lockScreen = (RelativeLayout)findViewById(R.id.lockScreen);
        backButtonOnLock = (LinearLayout) findViewById(R.id.backButtonOnLock);
        unlockButton = (RelativeLayout)findViewById(R.id.unlockButton);
        Log.d("NP", "unlock is ");
        unlockButton.setOnClickListener(clickListener);
        topView_OnLock = (RelativeLayout) findViewById(R.id.topViewOnLock);
        lessonNumberText = (TextView)findViewById(R.id.lessonNumber);
        unlockCoinsText = (TextView) findViewById(R.id.unlockCoinsText);
        Log.d("NP", "unlockText is ");
        unlockCoinsText.setOnClickListener(clickListener);
        Log.d("RevampedPaywall", "Lessondetils ");
        lessonNumberOnLock = (TextView) findViewById(R.id.lessonNumberOnLock);

        // The unlock text shows coinPrice, which is 0 when setupUnlockDialog was skipped or the
        // organization is non-zero.
        String unlock = String.format(Locale.US, getResources().getString(R.string.lesson_details_unlock_lesson_text), coinPrice);
        if (isKeyFlowTagged)
            unlock = getString(R.string.complete_previous);

        unlockCoinsText.setText(unlock);

        /**
         * Hide the homework unlock option
         */
        findViewById(R.id.homeWorkLessonUnlock).setVisibility(View.GONE);

        lessonNumberOnLock.setOnClickListener(clickListener);
        findViewById(R.id.lessonNameOnLock).setOnClickListener(clickListener);


        // The same "Lesson N" label goes on both the normal header and the lock overlay.
        String text = String.format(Locale.US, getString(R.string.lesson_details_lesson_number), lessonNumber);
        lessonNumberText.setText(text);
        lessonNumberOnLock.setText(text);

        ((TextView)findViewById(R.id.lessonName)).setText(extras != null ? extras.getString("description") : null);
        ((TextView)findViewById(R.id.lessonNameOnLock)).setText(extras != null ? extras.getString("description") : null);

        backButton = (LinearLayout)findViewById(R.id.backButton);
        shareButton = (LinearLayout)findViewById(R.id.shareButton);
        topView = (RelativeLayout)findViewById(R.id.topView);
        topImage = (ImageView)findViewById(R.id.topImage);
        topShadow = (LinearLayout) findViewById(R.id.topShadow);
        belowTopImage = (LinearLayout) findViewById(R.id.belowTopImage);
        aboveTopImage = (LinearLayout) findViewById(R.id.aboveTopImage);
        buttonImage = (RoundedImageView) findViewById(R.id.buttonImage);
        buttonImageBackground = (LinearLayout) findViewById(R.id.buttonImageBG);

        Log.d("NP", "New Org is "+organization);

        // Organization 0 reads the general mappings, and other organizations read their own, which
        // may be null. Either way the "Lesson" sub-object is taken. Any exception is only printed,
        // and the lookup below then falls back to the default badge.
        try {
            if (organization == 0) {
                lessonImageMappings = CAUtility.getLessonImageMappings(this);
                lessonImageMappings = lessonImageMappings.getJSONObject("Lesson");
            } else {
                lessonImageMappings = CAUtility.getLessonImageMappingsB2B(this, organization);
                if (lessonImageMappings != null) {
                    lessonImageMappings = lessonImageMappings.getJSONObject("Lesson");
                }
            }
        } catch (Exception e) {
            CAUtility.printStackTrace(e);
        }
        Log.d("NP", "Nay Org is "+organization);
        int drawableId = 0;
        // The mappings are keyed by the lesson number as a string, and each entry's "imagename"
        // defaults to badge_png.
        JSONObject lessonDrawableData = lessonImageMappings != null ? lessonImageMappings.optJSONObject(String.valueOf(lessonNumber)) : null;
        if(lessonDrawableData != null) {
            String imageName = lessonDrawableData.optString("imagename", "badge_png");
            drawableId = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
        }
        // getIdentifier returns 0 when no drawable has that name, so a missing mapping or an
        // unknown name both end in the badge_png drawable.
        if(drawableId <= 0) {
            drawableId = this.getResources().getIdentifier("badge_png", "drawable", this.getPackageName());
        }

        buttonImage.setImageResource(drawableId);

        // This colour fills the transparent pixels of the header image. The palette below replaces
        // it for lesson numbers 0 and up.
        int color = Color.parseColor("#ffFE5C57");
        // Header tinting, blurring and sizing happen only in portrait, and landscape keeps the
        // sizes from the layout.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The five palettes cycle by lesson number modulo 5: lesson 7 gives 2, the red set,
            // and lesson 10 gives 0, the green set.
            int purple = lessonNumber % 5;
            if(purple == 0) {
                belowTopImage.setBackgroundColor(ContextCompat.getColor(this, R.color.ca_green));
                buttonImageBackground.setBackgroundResource(R.drawable.circle_green);
                aboveTopImage.setBackgroundColor(Color.parseColor("#8049C9AF"));
                color = Color.parseColor("#ff49C9AF");
            }
            else if(purple == 1) {
                belowTopImage.setBackgroundColor(ContextCompat.getColor(this, R.color.ca_yellow));
                buttonImageBackground.setBackgroundResource(R.drawable.circle_yellow);
                aboveTopImage.setBackgroundColor(Color.parseColor("#80F8CE46"));
                color = Color.parseColor("#ffF8CE46");
            }
            else if(purple == 2) {
                belowTopImage.setBackgroundColor(ContextCompat.getColor(this, R.color.ca_red));
                buttonImageBackground.setBackgroundResource(R.drawable.circle_red);
                aboveTopImage.setBackgroundColor(Color.parseColor("#80FE5C57"));
                color = Color.parseColor("#ffFE5C57");
            }
            else if(purple == 3) {
                belowTopImage.setBackgroundColor(ContextCompat.getColor(this, R.color.ca_purple));
                buttonImageBackground.setBackgroundResource(R.drawable.circle_purple);
                aboveTopImage.setBackgroundColor(Color.parseColor("#80A788AE"));
                color = Color.parseColor("#ffA788AE");
            }
            else if(purple == 4) {
                belowTopImage.setBackgroundColor(ContextCompat.getColor(this, R.color.ca_light_blue));
                buttonImageBackground.setBackgroundResource(R.drawable.circle_light_blue);
                aboveTopImage.setBackgroundColor(Color.parseColor("#8049bdec"));
                color = Color.parseColor("#ff49bdec");
            }
            topImage.setImageResource(drawableId);


            // The drawable is cast to BitmapDrawable, so the mapped image has to be a bitmap
            // resource. Transparent areas are filled with the palette colour first, so the blur
            // blends into that colour rather than into transparency.
            Bitmap originalImage = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
            Bitmap newImage = CAUtility.setColorOnTransparentArea(originalImage, color);
            topImage.setImageBitmap(newImage);

            // The tinted bitmap is blurred with a radius of 15 dp converted to pixels. If the blur
            // throws, the tinted, unblurred image stays.
            Bitmap bitmap = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
            try {
                topImage.setImageBitmap(CAUtility.fastblur(bitmap, 1f, (int) (15*density)));
            } catch (Throwable e) {
                if(CAUtility.isDebugModeOn)
                e.printStackTrace();
            }


            /**
             * Set the top image height
             */
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
            // The header is 75% of the screen width and its shadow half that. For example, 360 dp
            // at density 2 gives a 540 px header and a 270 px shadow, and both the top view and
            // the lock overlay's top view match the header.
            params.height = (int) (screenWidthDp * density * 0.75);
            topImage.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) topShadow.getLayoutParams();
            params.height = (int) (screenWidthDp * density * 0.75/2);
            topShadow.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            params.height = (int) (screenWidthDp * density * 0.75);
            topView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) topView_OnLock.getLayoutParams();
            params.height = (int) (screenWidthDp * density * 0.75);
            topView_OnLock.setLayoutParams(params);
        }
        // Back, lock screen and lock back taps go to separate listener classes that are given this
        // activity.
        backButton.setOnClickListener(new BackButtonListener(this));
        shareButton.setOnClickListener(clickListener);
        lockScreen.setOnClickListener(new LockScreenListener(this));
        backButtonOnLock.setOnClickListener(new LockBackButtonListener(this));

        /**
         * Load up the UI for the unlocked mode of the lesson details page.
         * or show the locked mode
         */
        try {
            // The asynchronous path is used only when the caller supplied the lock state, and the
            // synchronous path otherwise. Any exception is swallowed so the screen still opens.
            if(hasLockExtra)
                updateLessonStatusAsync();
            else
                updateLessonStatus();
        } catch(Exception e) {}
    }
    
    @Override
    public void onAttachedToWindow() {
        // The screen name is reported once the window is attached, before the superclass handling
        // runs.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    
    @Override
    public void onDestroy() {
        // Clearing the static reference lets refresh() become a no-op once this screen is gone.
        activeInstance = null;
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so refresh() targets whichever detail screen was resumed last.
        activeInstance = this;
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open share sheet, and only a second back leaves the screen with the
        // reverse slide.
        if(shareLayout.getVisibility() == View.VISIBLE) {
            hideShareLayout();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
    
    /**
     * A static entry point that hides the share sheet of the given activity.
     */
    public static void dismissShareLayout(LessonDetails activity) {
        activity.hideShareLayout();
    }


    /**
     * Re-runs the same status path that onCreate chose, based on hasLockExtra. Nothing happens
     * when no instance is resumed.
     */
    public static void refresh() {
        if (activeInstance != null) {
            Log.d("ConvRefreshList", "Inside refresh-- updateLevelTask is called");
            if(activeInstance.hasLockExtra)
                activeInstance.updateLessonStatusAsync();
            else
                activeInstance.updateLessonStatus();
        }
    }

    /**
     * Builds "<from>_to_<to>_conversation.json" from the lower-cased course languages. With from
     * "Fr", to "De" and organization 4, that is "<filesDir>/Downloadable
     * Lessons/4/fr_to_de_conversation.json".
     */
    public final JSONObject readConversationJson() throws Exception {
        /**
         * Get to know of the local language and the language to be learnt.
         */
        Defaults    defaults        = Defaults.getInstance(getApplicationContext());
        StringBuilder outputBuilder = new StringBuilder();
        outputBuilder.append(defaults.fromLanguage.toLowerCase(Locale.US));
        outputBuilder.append("_to_");
        outputBuilder.append(defaults.toLanguage.toLowerCase(Locale.US));
        outputBuilder.append("_conversation.json");
        String file = outputBuilder.toString();

        file = getFilesDir() + "/Downloadable Lessons/" + organization + "/" + file;
        try {
            // Only an IOException leads to the shared file; a JSON parse error propagates to the
            // caller.
            return new JSONObject(CAUtility.readFile(this, file));
        } catch(IOException newException) {
            // Fall back to the shared conversation file
            file = getFilesDir() + "/Downloadable Lessons/" + "conversation.json";
            return new JSONObject(CAUtility.readFile(this, file));
        }
    }

    /**
     * Clamps the requested level to the array length, so with 5 entries a level of 9 looks for
     * Level 5, then returns the text of the first entry whose "Level" string parses to that
     * number. Read and parse errors are caught here and printed only in debug mode.
     */
    public final String findLessonJson(int level) {
        JSONObject levelObject = null;

        try {
            JSONObject mainObject = readConversationJson();
            JSONArray mainArray = mainObject.getJSONArray("data");
            int min;
            if(level >= mainArray.length()){
                min = mainArray.length();
            }
            else{
                min = level;
            }
            for (int i=0; i<mainArray.length(); i++){
                // "Level" is stored as a string, so it is parsed before the comparison, and a
                // non-numeric value throws into the catch below.
                if(min == Integer.valueOf(mainArray.getJSONObject(i).getString("Level"))){
                    levelObject = mainArray.getJSONObject(i);
                    break;
                }
            }
        }catch (Exception e){
            if(CAUtility.isDebugModeOn)
            CAUtility.printStackTrace(e);
        }

        return levelObject.toString();
    }
    
    /**
     * Hide the share layout view
     */
    public final void hideShareLayout() {
        // When the sheet is visible, the inner panel slides down by its own height over 200 ms and
        // both layers are hidden when the animation ends. Otherwise both are hidden at once with
        // no animation.
        if (shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation slide = new TranslateAnim(0, 0, 0, shareInnerLayout.getHeight());
            // fillAfter keeps the panel in its slid-down position until the end callback clears
            // the animation.
            slide.setFillAfter(true);
            slide.setDuration(200);
            slide.setAnimationListener(new CAAnimationListener() {
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before hiding, so the next showShareLayout starts
                    // from the panel's real position.
                    shareInnerLayout.clearAnimation();
                    shareInnerLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                }
            });
            shareInnerLayout.startAnimation(slide);
        } else {
            shareLayout.setVisibility(View.GONE);
            shareInnerLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the share options for this lesson
     */
    public void showShareLayout() {
        // Recomputes the share message, URL slug and full share text on every open, then gives
        // each share button a listener built with this activity.
        CAUtility.sendShareClickedEvent(getApplicationContext(), "" + lessonNumber, "Lesson");
        Defaults defaults = Defaults.getInstance(getApplicationContext());
        String url = "lesson";
        // Without a loaded lesson the message has no title and the URL slug stays "lesson".
        // currentLesson is assigned only by updateLessonStatusAsync.
        shareMessage = "Lingua Lesson " + lessonNumber;
        shareText = "https://lessons.example/lesson/";
        if(currentLesson != null) {
            shareMessage = "Lingua Lesson " + lessonNumber + ":" + currentLesson.getLessonTitle().trim();
            // The slug steps for the title "Hello, World's Day!": newlines, tabs and angle
            // brackets become spaces, apostrophes are dropped ("Hello, Worlds Day!"), punctuation
            // becomes spaces, the result is trimmed, runs of spaces collapse, and spaces become
            // dashes, giving "Hello-Worlds-Day".
            String slugTitle = currentLesson.getLessonTitle().trim().replaceAll("[\n\r\n\t<>]", " ").replaceAll("'", "").replaceAll("\\p{P}", " ").trim().replaceAll("( )+", " ").replaceAll(" ", "-");
            url = CAUtility.stripNonValidXMLCharacters(slugTitle);
        }
        // The URL is the base, then organization-lesson, then the slug, then the trimmed source
        // language. shareText is reused as the base first and only afterwards holds the full text.
        shareUrl = shareText + organization + "-" + lessonNumber + "/" + url + "/" + defaults.fromLanguage.trim();
        // The text handed to the share targets is the message, a blank line and the URL.
        shareText = shareMessage + "\n\n" + shareUrl;
        whatsappButton.setOnClickListener(new WhatsappShareListener(this));
        messengerButton.setOnClickListener(new MessengerShareListener(this));
        smsButton.setOnClickListener(new SmsShareListener(this));
        emailButton.setOnClickListener(new EmailShareListener(this));
        twitterButton.setOnClickListener(new TwitterShareListener(this));
        facebookButton.setOnClickListener(new LessonFacebookShareListener(this));
        // The panel is made visible before animating so the slide runs, and it starts one panel
        // height below its resting place.
        shareInnerLayout.setVisibility(View.VISIBLE);

        TranslateAnimation slide = new TranslateAnim(0, 0, shareInnerLayout.getHeight(), 0);
        slide.setFillAfter(true);
        slide.setDuration(200);
        shareInnerLayout.startAnimation(slide);

        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks whether the lesson is unlocked and updates the
     * layouts accordingly.
     */
    public final void updateLessonStatus() {
        // Runs entirely on the calling thread: it loads the level, sets the lock overlay and tile
        // visibility from it, and fills each tile's coin text with maxScore minus the capped
        // earnings.
        DatabaseInterface db = new DatabaseInterface(this);
        String userId = UserEarning.getUserId(this);
        Defaults        defaults            = Defaults.getInstance(getApplicationContext());
        DailyTask        dailyTask            = new DailyTask(getApplicationContext());
        // The stored level tasks for this organization are looked up by lesson number, with an
        // empty list passed as the default.
        ArrayList        <LevelTask>        levelTasks        = LevelTask.get(null, organization).get(lessonNumber, new ArrayList());
        Level            level                = dailyTask.getLevel(lessonNumber, organization, levelTasks);

        // Here the lock state comes from the level, not from any extra.
        if(level.isLocked()) {
            lockScreen.setVisibility(View.VISIBLE);
            findViewById(R.id.lessonName).setVisibility(View.GONE);
            lessonNumberText.setVisibility(View.GONE);
        } else {
            lockScreen.setVisibility(View.GONE);
            findViewById(R.id.lessonName).setVisibility(View.VISIBLE);
            lessonNumberText.setVisibility(View.VISIBLE);
        }

        Task[] tasks = level.getTasks();

        for(int i=0; i<tasks.length; i++){
            Log.d("NP", i+" taks i is "+tasks[i]);
        }

        // Tiles are only ever shown here, never hidden, so a level with fewer tasks keeps whatever
        // visibility the layout gives those tiles.
        if (tasks.length >= 2) {
            game1View.setVisibility(View.VISIBLE);
            if (tasks.length > 2)
                game2View.setVisibility(View.VISIBLE);
        }

        // Task types 3 and 12 give game 2 the audio icon and the task's own name.
        if(tasks.length > 2 && (tasks[2].getTaskType() == 3 || tasks[2].getTaskType() == 12)) {
            isConversationGame2 = true;
            ((ImageView)game2View.findViewById(R.id.gameImage2)).setImageResource(R.drawable.check_appaudio);
            ((TextView)game2View.findViewById(R.id.name2)).setText(tasks[2].getTaskName());
        }

        Log.d("NP", "index 2 ke baad is ");

        Lesson lesson;
        // Advanced courses look up the lesson under their own course id, and every other
        // organization uses the default course id.
        if(CAAdvancedCourses.isAdvanceCourse(organization)) {
            lesson = Lesson.get(lessonNumber,  CAAdvancedCourses.getCourseId(organization), organization);
        } else {
            lesson = Lesson.get(lessonNumber,   defaults.courseId, organization);
        }
        Log.d("CoinsIASSA", lessonNumber + " lesson: " + lesson);
        // The coin texts need a downloaded lesson. Otherwise all three descriptions are hidden.
        if(lesson != null && lesson.isDownloaded()) {
            /**
             * Read token information of the coins collected from this task
             * to display it on the lesson tile.
             */
            String  levelDesc =       getString(R.string.level_desc);
            UserEarning.EarnedVia src = UserEarning.EarnedVia.LEARN_LESSON;
            // A non-zero organization that is not an advanced course records its earnings under
            // the B2B sources.
            if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                src = UserEarning.EarnedVia.LEARN_LESSON_B2B;
            }

            int questionCount = lesson.getQuestionCount();
            int perQuestionCoins = lesson.getPerQuestionCoins();
            // The query overload depends on the organization: none for 0, the int organization for
            // advanced courses, and the organization as a string for the rest.
            int lastScore = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                    CAAdvancedCourses.isAdvanceCourse(organization) ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

            // The remaining coins are maxScore minus earnings capped at maxScore, with -1 read as
            // none earned. For example, 10 questions at 2 coins give 20; 14 earned shows 6, 25
            // earned shows 0, and -1 shows 20.
            int maxScore = questionCount * perQuestionCoins;
            lastScore = Math.min(maxScore, lastScore);
            Log.d("CoinsIssues", "One " + lessonNumber + " maxScore: " + maxScore + " lastScore: " + lastScore);
            descriptionView.setText(String.format(Locale.US, levelDesc, (maxScore - (lastScore == -1 ? 0 : lastScore))));


            // The second tile counts up to 10 SangriaWords, or 10 when there is no content. A
            // parse failure after the content was found leaves 10, and a failure in the lookup
            // itself leaves the lesson's own question count.
            src = UserEarning.EarnedVia.PRACTICE_SANGRIA;
            if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                src = UserEarning.EarnedVia.PRACTICE_SANGRIA_B2B;
            }

            try{
                SangriaContent sangriaContent = SangriaContent.get(lessonNumber, organization, null);
                if(sangriaContent != null){
                    questionCount = 10;
                    JSONObject object = new JSONObject(sangriaContent.getContent());
                    JSONArray array = object.getJSONArray("SangriaWords");
                    questionCount = Math.min(array.length(), 10);
                }else {
                    questionCount = 10;
                }
            }catch (Throwable t){
                if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(t);
            }

            lastScore = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                    CAAdvancedCourses.isAdvanceCourse(organization) ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

            // Every tile uses the lesson's per-question coin value, so only the question count
            // differs between tiles.
            maxScore = questionCount * perQuestionCoins;
            lastScore = Math.min(maxScore, lastScore);
            Log.d("CoinsIssues", "Two " + lessonNumber + " maxScore: " + maxScore + " lastScore: " + lastScore);

            description1View.setText(String.format(Locale.US, levelDesc, (maxScore - (lastScore == -1 ? 0 : lastScore))));

            Log.d("NP", "game ke badd ka  is ");
            // The third tile's question count depends on its task type. Type 3 counts the messages
            // of a locally stored conversation, type 12 counts them in the downloaded conversation
            // JSON, and any other type counts filtered word pairs. With two tasks or fewer, source
            // and count stay those of the second tile.
            if (tasks.length > 2) {
                if (level.getTasks()[2].getTaskType() == 3) {
                    Log.d("NP", "rewrwio "+lessonNumber);
                    src = UserEarning.EarnedVia.PRACTICE_CONVERSATION;
                    int cLevel;
                    try{
                        /**
                         * If MyHindiMessages exist set the questionCount
                         */
                        cLevel = CAUtility.lessonConversationGameMapping(lessonNumber,0);
                        Log.d("CoinsISSUE", "rewrwio cLevel "+cLevel);
                        JSONObject mainObj = db.getLocalConversationObjectByLevel(cLevel);
                        Log.d("CoinsISSUE", "rewrwio mainObj "+mainObj);
                        // getJSONArray throws when the key is missing. The catch then leaves
                        // questionCount at the second tile's value.
                        if (mainObj != null)
                            if(mainObj.getJSONArray("MyHindiMessages") != null){
                                Log.d("CoinsISSUE", "io "+mainObj);
                                questionCount = mainObj.getJSONArray("MyHindiMessages").length();
                            }
                    }catch (Throwable t){
                        if(CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(t);
                    }

                } else if(tasks[2].getTaskType() == 12) {
                    src = UserEarning.EarnedVia.PRACTICE_CONVERSATION_B2B;
                    try{
                        // The JSON text for this lesson's level comes from the downloaded
                        // conversation file, and the count is the length of its message array.
                        String mainObject = findLessonJson(lessonNumber);
                        JSONObject mainObj = new JSONObject(mainObject);
                        Log.d("CoinsISSUE", "i3o "+mainObj);
                        if(mainObj.getJSONArray("MyHindiMessages") != null)
                            questionCount = mainObj.getJSONArray("MyHindiMessages").length();
                    }catch (Throwable t){
                        if(CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(t);
                    }
                } else {
                    src = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE;
                    if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                        src = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE_B2B;
                    }
                    try{
                        TacoContent tacoContent = TacoContent.get(lessonNumber, organization, null);
                        Log.d("CoinsISSUE", "iorr ");
                        if (tacoContent == null){
                            questionCount = 10;
                        }else {
                            questionCount = 10;
                            JSONObject object = new JSONObject(tacoContent.getContent());
                            // SpellathonWords alternates words and their partners, separated by
                            // '^'. A pair is kept when the trimmed word has at most 14 characters,
                            // at most 10 of them non-spaces, and at most 10 spaces. For example,
                            // "ice cream" has 9 characters with 8 non-spaces and is kept, and a
                            // trailing unpaired piece is dropped by the halving.
                            String[] wordSets = object.getString("SpellathonWords").split("\\^");
                            String resultWords = "";
                            for(int i=0;i<wordSets.length/2;i++){
                                /**
                                 * Keep only the word pairs whose word fits the length limits
                                 */
                                if((wordSets[(2 * i)].trim().length()) <= 14 && (wordSets[(2 * i)].trim().replaceAll("[ ]", "").length()) <= 10){
                                    if((wordSets[(2 * i)].trim().length() - (wordSets[(2 * i)].trim().replaceAll("[ ]","").length())) <=10) {
                                        if (resultWords.length() == 0)
                                            resultWords = resultWords + wordSets[(2 * i)] + '^' + wordSets[(2 * i) + 1];
                                        else
                                            resultWords = resultWords + '^' + wordSets[(2 * i)] + '^' + wordSets[(2 * i) + 1];
                                    }
                                }
                            }
                            // The filtered list replaces the content held in this TacoContent
                            // object.
                            object.put("SpellathonWords",resultWords);
                            tacoContent.setContent(object.toString());
                            // Splitting the kept list gives two pieces per pair, so 14 kept pairs
                            // give 28 pieces and 14 pairs, capped at 10. An empty list splits into
                            // one empty piece, giving 0.
                            questionCount = Math.min(resultWords.split("\\^").length/2, 10);
                        }
                    }catch (Throwable t){
                        if(CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(t);
                    }
                }
            }

            Log.d("NP", "End is "+organization);

            // Earnings are read under whichever source the branch above selected.
            int practiceGame = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                    CAAdvancedCourses.isAdvanceCourse(organization)  ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

            maxScore = perQuestionCoins * questionCount;
            practiceGame = Math.min(maxScore, practiceGame);
            Log.d("NP", "maxScore is " + maxScore +" lastScore: "+practiceGame);
            Log.d("CoinsIssues", "Three " + lessonNumber + "questionCount: " + questionCount +" maxScore: "+maxScore + " lastScore: "+practiceGame);
            description2View.setText(String.format(Locale.US, levelDesc, (maxScore - (practiceGame == -1 ? 0 : practiceGame))));
        } else {
            descriptionView.setVisibility(View.GONE);
            description1View.setVisibility(View.GONE);
            description2View.setVisibility(View.GONE);
        }

        Log.d("NP", "mLessonView setonClickListener");

        // The lesson tile is always clickable, while the game tiles get listeners only when their
        // tasks exist. A completed task's icon becomes a check mark at 0.87 alpha.
        lessonView.setOnClickListener(clickListener);
        if (tasks[0].isCompleted()) {
            ((ImageView)findViewById(R.id.lessonImage)).setImageResource(R.drawable.ic_done_black_48dp);
            findViewById(R.id.lessonImage).setAlpha(0.87f);
        }

        if (tasks.length >= 2) {
            Log.d("NP", "mGAme1 is ");
            game1View.setOnClickListener(clickListener);
            if (tasks[1].isCompleted()) {
                ((ImageView)findViewById(R.id.gameImage1)).setImageResource(R.drawable.ic_done_black_48dp);
                findViewById(R.id.gameImage1).setAlpha(0.87f);
            }

            if (tasks.length > 2) {
                Log.d("NP", "mGame2 is ");
                game2View.setOnClickListener(clickListener);
                if (tasks[2].isCompleted()) {
                    ((ImageView)findViewById(R.id.gameImage2)).setImageResource(R.drawable.ic_done_black_48dp);
                    findViewById(R.id.gameImage2).setAlpha(0.87f);
                }
            }
        }
    }

    /**
     * Applies the caller's lock state at once and shows and enables both game tiles. Then, off the
     * main thread, it loads the level and lesson and posts the real lock state, tile visibility,
     * the three coin texts and completion icons, each as its own UI task, finishing with a scroll
     * to the bottom.
     */
    public final void updateLessonStatusAsync() {
        if(isLocked) {
            lockScreen.setVisibility(View.VISIBLE);
            findViewById(R.id.lessonName).setVisibility(View.GONE);
            lessonNumberText.setVisibility(View.GONE);
        } else {
            lockScreen.setVisibility(View.GONE);
            findViewById(R.id.lessonName).setVisibility(View.VISIBLE);
            lessonNumberText.setVisibility(View.VISIBLE);
        }

        // Both game tiles are shown and clickable before the task count is known. The background
        // pass hides any tile the level has no task for.
        game1View.setVisibility(View.VISIBLE);
        game2View.setVisibility(View.VISIBLE);

        lessonView.setOnClickListener(clickListener);
        game1View.setOnClickListener(clickListener);
        game2View.setOnClickListener(clickListener);

        /**
         * Load the level and coin details in the background
         */
        runInBackground(new Runnable() {
            @Override
            public void run() {

                DatabaseInterface db = new DatabaseInterface(LessonDetails.this);
                String userId = UserEarning.getUserId(LessonDetails.this);
                Defaults        defaults            = Defaults.getInstance(getApplicationContext());
                Context context = getApplicationContext();
                DailyTask       dailyTask           = new DailyTask(context);
                ArrayList <LevelTask>       levelTasks      = LevelTask.get(null, organization).get(lessonNumber, new ArrayList());
                final Level     level               = dailyTask.getLevel(lessonNumber, organization, levelTasks);

                // The level's lock state replaces the one taken from the extra, so a stale extra
                // is corrected once the level is loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(level.isLocked()) {
                            lockScreen.setVisibility(View.VISIBLE);
                            findViewById(R.id.lessonName).setVisibility(View.GONE);
                            lessonNumberText.setVisibility(View.GONE);
                        } else {
                            lockScreen.setVisibility(View.GONE);
                            findViewById(R.id.lessonName).setVisibility(View.VISIBLE);
                            lessonNumberText.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // tasks and level are final so the posted Runnables can read them.
                final Task      tasks[]             = level.getTasks();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the synchronous path, this one hides the tiles the level has no
                        // task for.
                        if (tasks.length >= 2) {
                            game1View.setVisibility(View.VISIBLE);
                            if (tasks.length > 2)
                                game2View.setVisibility(View.VISIBLE);
                            else
                                game2View.setVisibility(View.GONE);
                        } else {
                            game1View.setVisibility(View.GONE);
                            game2View.setVisibility(View.GONE);
                        }

                        // The conversation flag is set inside a UI task, so a game 2 tap made
                        // before that task runs launches as type 2.
                        if(tasks.length > 2 && (tasks[2].getTaskType() == 3 || tasks[2].getTaskType() == 12)) {
                            isConversationGame2 = true;
                            ((ImageView)game2View.findViewById(R.id.gameImage2)).setImageResource(R.drawable.check_appaudio);
                            ((TextView)game2View.findViewById(R.id.name2)).setText(tasks[2].getTaskName());
                        }
                    }
                });

                Log.d("NP", "index 2 ke baad is ");

                // currentLesson is assigned on the background thread and later read by
                // showShareLayout for the share title.
                if(CAAdvancedCourses.isAdvanceCourse(organization)) {
                    currentLesson = Lesson.get(lessonNumber, CAAdvancedCourses.getCourseId(organization), organization);
                } else {
                    currentLesson = Lesson.get(lessonNumber, defaults.courseId, organization);
                }

                // When the lesson is not downloaded, the descriptions keep their current
                // visibility, which onCreate set to hidden in this mode.
                if(currentLesson != null && currentLesson.isDownloaded()) {
                    Log.d("CoinsIASSA", lessonNumber + " lesson: " + currentLesson.toString());
                    /**
                     * Read token information of the coins collected from this task
                     * to display it on the lesson tile.
                     */
                    final String  levelDesc =       getString(R.string.level_desc);
                    UserEarning.EarnedVia src = UserEarning.EarnedVia.LEARN_LESSON;
                    if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                        src = UserEarning.EarnedVia.LEARN_LESSON_B2B;
                    }

                    int questionCount = currentLesson.getQuestionCount();
                    int perQuestionCoins = currentLesson.getPerQuestionCoins();
                    int lastScore = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                            CAAdvancedCourses.isAdvanceCourse(organization) ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

                    int maxScore = questionCount * perQuestionCoins;
                    lastScore = Math.min(maxScore, lastScore);
                    Log.d("CoinsIssues", "One " + lessonNumber + " maxScore: " + maxScore + " lastScore: " + lastScore);
                    // The values are copied into finals for the Runnable, because lastScore and
                    // maxScore are reassigned below.
                    final int fMaxScore = maxScore;
                    final int fLastScore = lastScore;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            descriptionView.setText(String.format(Locale.US, levelDesc, (fMaxScore - (fLastScore == -1 ? 0 : fLastScore))));
                            // Each description is made visible only after its text is set, undoing
                            // the hiding done in onCreate.
                            descriptionView.setVisibility(View.VISIBLE);
                        }
                    });

                    src = UserEarning.EarnedVia.PRACTICE_SANGRIA;
                    if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                        src = UserEarning.EarnedVia.PRACTICE_SANGRIA_B2B;
                    }

                    try{
                        SangriaContent sangriaContent = SangriaContent.get(lessonNumber, organization,null);
                        if(sangriaContent != null){
                            // The same counting rules as the synchronous path apply: up to 10
                            // SangriaWords, 10 when there is no content.
                            questionCount = 10;
                            JSONObject object = new JSONObject(sangriaContent.getContent());
                            JSONArray array = object.getJSONArray("SangriaWords");
                            questionCount = Math.min(array.length(), 10);
                        } else {
                            questionCount = 10;
                        }
                    }catch (Throwable t){
                        if(CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(t);
                    }
                    lastScore = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                            CAAdvancedCourses.isAdvanceCourse(organization) ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

                    maxScore = questionCount * perQuestionCoins;
                    lastScore = Math.min(maxScore, lastScore);
                    Log.d("CoinsIssues", "Two " + lessonNumber + " maxScore: " + maxScore + " lastScore: " + lastScore);

                    final int fLastScore1 = lastScore;
                    final int fMaxScore1 = maxScore;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            description1View.setText(String.format(Locale.US, levelDesc, (fMaxScore1 - (fLastScore1 == -1 ? 0 : fLastScore1))));
                            description1View.setVisibility(View.VISIBLE);
                        }
                    });

                    Log.d("NP", "game ke badd ka  is ");

                    // The branches mirror the synchronous path. findLessonJson reads files on this
                    // background thread.
                    if (tasks.length > 2) {
                        if (level.getTasks()[2].getTaskType() == 3) {
                            Log.d("NP", "rewrwio "+lessonNumber);
                            src = UserEarning.EarnedVia.PRACTICE_CONVERSATION;
                            int cLevel = 0;
                            try{
                                /**
                                 * If MyHindiMessages exist set the questionCount
                                 */
                                cLevel = CAUtility.lessonConversationGameMapping(lessonNumber,0);
                                Log.d("CoinsISSUE", "rewrwio cLevel "+cLevel);
                                JSONObject mainObj = db.getLocalConversationObjectByLevel(cLevel);
                                Log.d("CoinsISSUE", "rewrwio mainObj "+mainObj);
                                if (mainObj != null)
                                    if(mainObj.getJSONArray("MyHindiMessages") != null){
                                        Log.d("CoinsISSUE", "io "+mainObj);
                                        questionCount = mainObj.getJSONArray("MyHindiMessages").length();
                                    }
                            }catch (Throwable t){
                                if(CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(t);
                            }

                        } else if(tasks[2].getTaskType() == 12) {
                            src = UserEarning.EarnedVia.PRACTICE_CONVERSATION_B2B;
                            try{
                                String mainObject = findLessonJson(lessonNumber);
                                JSONObject mainObj = new JSONObject(mainObject);
                                Log.d("CoinsISSUE", "i3o "+mainObj);
                                if(mainObj.getJSONArray("MyHindiMessages") != null)
                                    questionCount = mainObj.getJSONArray("MyHindiMessages").length();
                            }catch (Throwable t){
                                if(CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(t);
                            }

                        } else {
                            src = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE;
                            if(organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                                src = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE_B2B;
                            }
                            try{
                                TacoContent tacoContent = TacoContent.get(lessonNumber, organization, null);
                                Log.d("CoinsISSUE", "iorr ");
                                if (tacoContent == null){
                                    questionCount = 10;
                                }else {
                                    questionCount = 10;
                                    String content = tacoContent.getContent();
                                    JSONObject object = new JSONObject(content);
                                    // This applies the same pair filter and cap of 10 as the
                                    // synchronous path. The filtered list is written back into
                                    // this TacoContent object only.
                                    String[] wordSets = object.getString("SpellathonWords").split("\\^");
                                    String resultWords = "";
                                    for(int i=0;i<wordSets.length/2;i++){
                                        /**
                                         * Keep only the word pairs whose word fits the length limits
                                         */
                                        if((wordSets[(2 * i)].trim().length()) <= 14 && (wordSets[(2 * i)].trim().replaceAll("[ ]", "").length()) <= 10){
                                            if((wordSets[(2 * i)].trim().length() - (wordSets[(2 * i)].trim().replaceAll("[ ]","").length())) <=10) {
                                                if (resultWords.length() == 0)
                                                    resultWords = resultWords + wordSets[(2 * i)] + '^' + wordSets[(2 * i) + 1];
                                                else
                                                    resultWords = resultWords + '^' + wordSets[(2 * i)] + '^' + wordSets[(2 * i) + 1];
                                            }
                                        }
                                    }
                                    object.put("SpellathonWords",resultWords);
                                    tacoContent.setContent(object.toString());
                                    questionCount = Math.min(resultWords.split("\\^").length/2, 10);
                                }
                            }catch (Throwable t){
                                if(CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(t);
                            }
                        }
                    }

                    Log.d("NP", "End is "+organization);

                    int practiceGame = organization == 0 ? db.getUserEarningCoins(userId, src, lessonNumber) :
                            CAAdvancedCourses.isAdvanceCourse(organization)  ? db.getUserEarningCoins(userId, src, lessonNumber, organization) : db.getUserEarningCoins(userId, src, lessonNumber, organization + "");

                    // The third tile uses the count chosen above with the lesson's per-question
                    // coins, capped the same way as the first two tiles.
                    maxScore = questionCount * perQuestionCoins;
                    practiceGame = Math.min(maxScore, practiceGame);
                    Log.d("NP", "maxScore is " + maxScore +" lastScore: "+practiceGame);
                    Log.d("CoinsIssues", "Three " + lessonNumber + "questionCount: " + questionCount +" maxScore: "+maxScore + " lastScore: "+practiceGame);
                    final int fpmaxScore = maxScore;
                    final int fpLastScore = practiceGame;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            description2View.setText(String.format(Locale.US, levelDesc, (fpmaxScore - (fpLastScore == -1 ? 0 : fpLastScore))));
                            description2View.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // This last UI task re-attaches the tile listeners, marks completed tasks with a
                // check icon and scrolls down.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("NP", "mLessonView setonClickListener");
                        lessonView.setOnClickListener(clickListener);
                        if (tasks[0].isCompleted()) {
                            ((ImageView)findViewById(R.id.lessonImage)).setImageResource(R.drawable.ic_done_black_48dp);
                            findViewById(R.id.lessonImage).setAlpha(0.87f);
                        }

                        if (tasks.length >= 2) {
                            Log.d("NP", "mGAme1 is ");
                            game1View.setOnClickListener(clickListener);
                            if (tasks[1].isCompleted()) {
                                ((ImageView)findViewById(R.id.gameImage1)).setImageResource(R.drawable.ic_done_black_48dp);
                                findViewById(R.id.gameImage1).setAlpha(0.87f);
                            }

                            if (tasks.length > 2) {
                                Log.d("NP", "mGame2 is ");
                                game2View.setOnClickListener(clickListener);
                                if (tasks[2].isCompleted()) {
                                    ((ImageView)findViewById(R.id.gameImage2)).setImageResource(R.drawable.ic_done_black_48dp);
                                    findViewById(R.id.gameImage2).setAlpha(0.87f);
                                }
                            }
                        }
                        /**
                         * Scroll the details to the bottom
                         */
                        final ScrollView view = (ScrollView)findViewById(R.id.detailScroll);
                        // Posting to the view defers the scroll until the pending layout pass, so
                        // the newly shown descriptions count toward the scroll height.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                });
            }
        }); /* END of Background Loading */
    }

    /**
     * Prices the unlock, with a price key of "Lesson" plus the lesson number, and decides
     * canAfford. It fills the dialog message and the cancel button to match and attaches the
     * dialog button listeners, which exist only when this method has run.
     */
    public final void setupUnlockDialog() {
        String[] key = new String[]{"Lesson", lessonNumber+""};
        // Only organization 0 pays coins. Every other organization gets a price of 0.
        coinPrice =  organization == 0 ? CoinsUtility.getPrice(this, key, true) : 0;

        String type = this.getString(R.string.unlock_type_day);

        // A cached total of -1 means unknown, and the database value is then floored at 0.
        int      totalCoinsLeft  = Preferences.get(getApplicationContext(), "USER_TOTAL_COINS_LEFT", -1);
        if(totalCoinsLeft == -1) {
            DatabaseInterface db = new DatabaseInterface(LessonDetails.this);
            String userId = UserEarning.getUserId(LessonDetails.this);
            totalCoinsLeft = Math.max(db.getUserEarning(userId), 0);
        }

        String message;
        // The user can afford the unlock only with strictly more coins than the price: 21 coins
        // against a price of 20 can afford it, while exactly 20 cannot.
        if(totalCoinsLeft > coinPrice) {
            canAfford = true;
            cancelDialog.setText("CANCEL");

            String text = this.getString(R.string.unlock_confirm_message);
            message = String.format(Locale.US, text, coinPrice, type + " " + lessonNumber);
        } else {
            canAfford = false;
            // This check uses the organization id from Defaults rather than the field. A non-zero
            // id hides cancel and shows the B2B message with no prices.
            if(Defaults.getInstance(getApplicationContext()).organizationId != 0) {
                cancelDialog.setVisibility(View.GONE);
                message = this.getString(R.string.unlock_your_coins_b2b);
            } else {
                cancelDialog.setText("UPGRADE TO PRO");
                String text = this.getString(R.string.unlock_your_coins_insufficient_singular);
                if(totalCoinsLeft == 1) {
                    text = this.getString(R.string.unlock_your_coins_insufficient_plural);
                }
                // The message gets the coins held and the shortfall; for example, 12 coins against
                // a price of 20 report 8 more needed.
                message = String.format(Locale.US, text, totalCoinsLeft, coinPrice - totalCoinsLeft);
            }
        }
        confirmMessage.setText(message);
        Log.d("NP", "mConfirmButton is ");
        // The dialog buttons share the activity-wide listener, which tells them apart by view
        // identity.
        submitDialog.setOnClickListener(clickListener);
        Log.d("NP", "mCancel is ");
        cancelDialog.setOnClickListener(clickListener);
    }
}
