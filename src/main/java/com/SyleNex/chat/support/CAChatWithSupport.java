/*
 * Hosts the support chat screen. onCreate reads the launching intent's extras (dialog mode,
 * category, notification details), fills the header and builds a single-page chat pager. When the
 * screen was opened from a notification, it also records the notification session and analytics
 * and loads an ad. onResume registers the activity as the current chat window, loads the sounds
 * and attaches the click handlers. Chat fragments and the helper listener classes call back into
 * the public fields and methods here, for example to slide the copy/share bar in or out, open the
 * options popup or show a full-screen image. The full-image flow runs FullImageLoader off the UI
 * thread, which posts FullImageDisplayer back to it, and the displayer's buttons lead to the
 * static share methods. The category object is shared state: the pager passes it to fragments, and
 * the options menu edits it, saves it and returns it as the activity result.
 */
package com.SyleNex.chat.support;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.admobs.AdsSingletonClass;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.chat.premium.CAChatPremium;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAZoomImageView;
import com.SyleNex.common.views.SlidingTabLayout;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import unnamed.ChatWithSupportBackClickListener;
import unnamed.CommonHelpers;
import unnamed.CopyTextClickListener;
import unnamed.FacebookLoginCallback;
import unnamed.FacebookLoginClickListener;
import unnamed.FullImageBackClickListener;
import unnamed.RationaleAcceptClickListener;
import unnamed.RationaleCancelClickListener;
import unnamed.RefreshClickListener;
import unnamed.SenderImageRequestListener;
import unnamed.SettingsAcceptClickListener;
import unnamed.SettingsCancelClickListener;
import unnamed.SupportChatClickListener;
import unnamed.SupportShareClickListener;
import unnamed.ChatSupportClickListener;

public class CAChatWithSupport extends CAFragmentActivity {

    public static final String EXTRA_SOURCE        = "EXTRA_SOURCE";
    /**
     * Intent extra holding the pager index to open first; a missing value opens page 0.
     */
    public static final String EXTRA_FRAGMENT      = "EXTRA_FRAGMENT";
    /**
     * Request code sent by checkForPermissions and matched in onRequestPermissionsResult; results
     * for any other code go to the superclass.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 19877;
    /**
     * Default category key. onCreate replaces it from the category, and several branches compare
     * it case-insensitively against fixed keys such as regular, thematic and premium_course.
     */
    public String categoryName = "regular";
    public String senderImageUrl;
    public RelativeLayout senderImageLayout;
    public ImageView senderImage;
    public RelativeLayout backIcon;
    /**
     * True when the intent asks for dialog mode. The activity theme is then skipped, a tappable
     * top gap is shown, the status bar colour is left alone and closing slides down instead of
     * sideways.
     */
    public boolean asDialog;
    public View topMargin;
    public RelativeLayout textSelectActionLayout;
    public Button shareButton;
    public Button copyButton;
    public Button doneButton;
    /**
     * Text of the message last long-pressed; clearCopiedText empties it together with every
     * fragment's copied state.
     */
    public CharSequence copiedText = "";
    public String title             = CAApplication.getApplication().getResources().getString(R.string.english_teacher);
    public SlidingTabLayout tabBar;
    public ViewPager pager;
    public ChatPagerAdapter pagerAdapter;
    /**
     * Tab labels by pager position; the second label is only reached when two fragments are built.
     */
    public CharSequence[] tabTitles = {"GENERAL", "SUPERFAST"};
    /**
     * Replaced in onCreate before the pager adapter is created, so the adapter sizes its array
     * from the array chosen there, not from this initial one.
     */
    public CAChatFragment[] fragments = {new CAChatGeneral(), new CAChatPremium()};
    /**
     * Set in onResume and cleared in onDestroy, so getCurrentChatWindow returns null before the
     * first resume and after destruction.
     */
    public static CAChatWithSupport currentInstance;
    /**
     * Keeps microphone requests from stacking: set when a request is sent, cleared when any
     * permission result arrives.
     */
    public boolean permissionRequested;
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load; rebuilt on every resume along with
     * the player.
     */
    public Bundle soundIds;
    public ImageView settingIcon;
    public ImageView refreshIcon;
    public HelplineCategory category;
    /**
     * Id of the notification that opened the screen, read from the Id extra. Only a value above 0
     * turns on the session record, the notification analytics and the ad that finish shows.
     */
    public Long notificationId = 0L;
    public Map<String, Object> analyticsParams;
    public FirebaseAnalytics firebaseAnalytics;
    public RelativeLayout fullImageLayout;
    public CAZoomImageView fullImageView;

    public ImageView fullImageBack;
    public ImageView photoShare;
    public RelativeLayout shareContentLayout;
    public ImageView whatsAppShare;
    public  ImageView facebookShare;

    public RelativeLayout likeLayout;
    public     LikeView facebookLike;
    public static CAChatWithSupport getCurrentChatWindow() {
        return currentInstance;
    }

    /**
     * Order matters here. The theme is chosen before setContentView, the header views are looked
     * up before the extras adjust them, and fragments is replaced before ChatPagerAdapter is
     * built, because the adapter sizes its tracking array from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle receiverDetails = getIntent().getExtras();

        if (receiverDetails != null) {
            // The activity theme is applied only when extras exist and asDialog is false; with no
            // extras at all, setTheme is not called.
            asDialog = receiverDetails.getBoolean("asDialog", false);
            if (!asDialog) {
                setTheme(R.style.SyleNex_Theme_Activity);
            }
        }
        setContentView(R.layout.activity_chat_support);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        settingIcon = (ImageView) findViewById(R.id.settingIcon);
        refreshIcon = (ImageView) findViewById(R.id.refreshIcon);
        backIcon = (RelativeLayout) findViewById(R.id.backIcon);
        senderImageLayout = (RelativeLayout) findViewById(R.id.senderImageLayout);
        senderImage = (ImageView) findViewById(R.id.senderImage);
        topMargin = findViewById(R.id.topMargin);
        boolean subscribedOrNot = false;
        String notificationMode = "online";
        String notificationType = "";
        if (receiverDetails != null) {
            if (receiverDetails.containsKey("notificationMode")) {
                notificationMode = receiverDetails.getString("notificationMode");
            }
            if (receiverDetails.containsKey("notificationType")) {
                notificationType = receiverDetails.getString("notificationType");
            }
            // category stays null when the extra is absent, leaving the default name and title
            // unless the stored lookup below finds one.
            category = receiverDetails.getParcelable("category");

            if (asDialog) {
                // The gap above the dialog is 20% of the screen height, truncated to whole pixels;
                // on a 2000-pixel-tall display it is 400 pixels. Tapping the gap acts like Back.
                int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.20);
                topMargin.getLayoutParams().height = screenHeight;
                topMargin.setVisibility(View.VISIBLE);
                topMargin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }

            // A category from the extras supplies the category name, title and sender image URL,
            // and its unread count is set to 0.
            if(category != null){
                categoryName = category.categoryName;
                title = category.categoryTitle;
                senderImageUrl = category.senderImage;
                String messageId = category.messageId;
                String searchText = category.searchText;
                category.unreadCount = 0;
            }

            // Without a circleColor extra, the stored category for this name and the saved user
            // email (default unknown) is looked up. When found, it replaces the category from the
            // extras.
            if (!receiverDetails.containsKey("circleColor")) {
                String email = Preferences.get(this, "USER_EMAIL", "unknown");
                HelplineCategory tempCategory = HelplineCategory.getCategory(categoryName, email);
                if (tempCategory == null) {
                    // no stored category: the chat options icon stays hidden
                    subscribedOrNot = true;
                } else {
                    category = tempCategory;
                    category.unreadCount = 0;
                }
            }

            // The header colour is looked up by name at run time. getIdentifier returns 0 when no
            // such resource exists, which skips both the header and the status bar colouring.
            int resId = getResources().getIdentifier("ca_green", "color", getPackageName());
            if (resId > 0) {
                findViewById(R.id.topHeaderChat).setBackgroundResource(resId);
                try {
                    // The status bar colour is set only on Lollipop and above, and only outside
                    // dialog mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !asDialog) {
                        Window window = getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green_20_darker));
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Tapping the sender image builds the friend bundle for every category except
        // premium_course.
        if (!"premium_course".equalsIgnoreCase(categoryName)) {
            senderImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildFriendBundle();
                }
            });
        }

        final String email = getIntent().getStringExtra("Email");
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        notificationId = getIntent().getLongExtra("Id", 0);
        // The open time is taken here and captured by the background runnable, so the recorded
        // session time is when the screen opened, not when the database write runs.
        final Long timestamp = System.currentTimeMillis();
        final DatabaseInterface databaseInterface = new DatabaseInterface(getBaseContext());

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }

        // Everything in this block runs only for a screen opened from a notification with a
        // positive Id extra.
        if (notificationId > 0) {
            // Loads the ad that finish() shows.
            AdsSingletonClass.initializeAd(getApplicationContext(), ChooseHelplineType.helplineAdUnit(getApplicationContext()), "Helpline", "");
            // The session row is written off the UI thread, so the database work does not delay
            // screen creation.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    databaseInterface.addNotificationSession(notificationId, timestamp, email);
                }
            });
            try {
                if (firebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("notifId", String.valueOf(notificationId));
                    bundle.putString("notificationMode", notificationMode);
                    bundle.putString("notificationType", notificationType);

                    firebaseAnalytics.logEvent("HelplineNotificationClicked", bundle);
                    Log.i("logTracker", "HelplineNotificationClicked : " + notificationId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CAAnalyticsUtility.sendEvent("Notification", "HelplineNotificationClicked", notificationMode + ":" + notificationType);

            // The funnel event is added only while the fresh-install flag is set. If adding it
            // throws, the analytics service is still started.
            if (Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
                String userID = UserEarning.getUserId(this);
                StringBuilder eventBuilder = CommonHelpers.createStringBuilder("Yes,");
                String event = eventBuilder.toString();
                try {
                    com.SyleNex.analytics.CAAnalyticsUtility.addFunnelEvents(this, userID, "HelplineNotificationClicked", event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                com.SyleNex.analytics.CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
            }

            CAUtility.appEventsLogger("NotificationClicked", null);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(this.title);
        // The title opens the friend bundle only for categories other than regular,
        // question_choose_4, thematic and premium_course.
        if (!"regular".equalsIgnoreCase(categoryName) && !"question_choose_4".equalsIgnoreCase(categoryName)
                && !"thematic".equalsIgnoreCase(categoryName) && !"premium_course".equalsIgnoreCase(categoryName)) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildFriendBundle();
                }
            });
        }
        if (CAUtility.isTablet(this)) {
            ((TextView) findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // These three categories get a refresh button. Any other category loads the sender avatar
        // cropped to a circle, skipped once the activity is destroyed; a failure there is caught.
        if ("regular".equalsIgnoreCase(categoryName) || "question_choose_4".equalsIgnoreCase(categoryName) || "thematic".equalsIgnoreCase(categoryName)) {
            refreshIcon.setVisibility(View.VISIBLE);

        } else {
            try {
                senderImageUrl = category.senderImage;
                if(!CAUtility.isActivityDestroyed(CAChatWithSupport.this)) {
                    Glide.with(this).load(senderImageUrl).apply(RequestOptions.circleCropTransform())
                            .listener(new SenderImageRequestListener(this)).into(senderImage);
                }
            }
            catch (Exception e) {
                if(CAUtility.isDebugModeOn){
                    e.printStackTrace();
                }
            }
            // The options icon appears only when the category comes from the intent extras rather
            // than the stored-lookup fallback, its message type is not other_friends and it is not
            // premium_course.
            if (!subscribedOrNot && !"other_friends".equalsIgnoreCase(category.messageType) && !"premium_course".equalsIgnoreCase(categoryName)) {
                settingIcon.setVisibility(View.VISIBLE);
            }
        }

        textSelectActionLayout = (RelativeLayout) findViewById(R.id.textSelectActionLayout);
        shareButton = (Button) findViewById(R.id.shareButton);
        copyButton = (Button) findViewById(R.id.copyButton);
        doneButton = (Button) findViewById(R.id.doneButton);

        //To show full image
        fullImageLayout = (RelativeLayout) findViewById(R.id.fullImageLayout);
        fullImageView = (CAZoomImageView) findViewById(R.id.fullImageView);

        fullImageBack = (ImageView) findViewById(R.id.fullImageBack);
        photoShare = (ImageView) findViewById(R.id.photoShare);

        shareContentLayout = (RelativeLayout) findViewById(R.id.shareContentLayout);
        whatsAppShare = (ImageView) findViewById(R.id.whatsAppShare);
        facebookShare = (ImageView) findViewById(R.id.facebookShare);

        // With this flag false, every category, regular included, gets a single general chat
        // fragment, so the tab bar is hidden below.
        Boolean showGeneralAndPremium = false;
        if ("regular".equalsIgnoreCase(categoryName) && showGeneralAndPremium) {
            fragments = new CAChatFragment[2];
            fragments[0] = new CAChatGeneral();
            fragments[1] = new CAChatPremium();
        } else {
            fragments = new CAChatFragment[1];
            fragments[0] = new CAChatGeneral();
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The start index comes from the intent; with one fragment, only index 0 exists.
        int startPagePos = getIntent().getIntExtra(EXTRA_FRAGMENT, 0);
        pager.setCurrentItem(startPagePos);
        tabBar = (SlidingTabLayout) findViewById(R.id.tab_bar);
        tabBar.setDistributeEvenly(true);
        tabBar.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow);
            }
        });
        tabBar.setViewPager(pager);
        // The adapter also receives page changes, so it can tell live fragments when they become
        // visible or hidden.
        tabBar.setOnPageChangeListener(pagerAdapter);
        // With a single fragment, the tab bar is removed from the layout.
        if (fragments.length <= 1) {
            tabBar.setVisibility(View.GONE);
        }

        DailyTask dailyTask = new DailyTask(CAChatWithSupport.this);
        String language = Defaults.getInstance(CAChatWithSupport.this).fromLanguage;
        int CAClass = dailyTask.getCurrentDay();

        // Collects user attributes: the hello code when not empty, the level from the current
        // daily-task day, source language, app version, organisation name, country from the
        // default time zone, avatar source, city and time zone offset.
        analyticsParams = new HashMap<String, Object>();

        PackageInfo pInfo = null;
        PackageManager manager = getPackageManager();
        try {
            pInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // company stays the string False unless the organisation id is not 0, in which case the
        // organisation's name is used.
        String company = "False";
        if(Defaults.getInstance(getApplicationContext()).organizationId != 0){
            company = Defaults.getInstance(getApplicationContext()).companyName;
        }
        // The version name must be a plain integer string, such as 42, for this parse to give a
        // number.
        int appVersion = Integer.valueOf(pInfo.versionName);
        String fromAvatars = "avataar_profile";
        // A stored value of another type throws ClassCastException, which keeps the default
        // avataar_profile.
        try {
            fromAvatars = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        }catch (ClassCastException e){
        }
        String city_server = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String timezoneoffset = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");

        Log.d("TMNewParams", CommonHelpers.appendAll("Helpline Values are : ", fromAvatars, " ; ", city_server, " ; ")
                .append(timezoneoffset).toString());

        final String helloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
        if(!TextUtils.isEmpty(helloCode)){
            analyticsParams.put("User_HelloCode", helloCode);
        }
        analyticsParams.put("User_Level", CAClass);
        analyticsParams.put("User_Lang", language);
        analyticsParams.put("User App Version", appVersion);
        analyticsParams.put("User_B2B", company);
        analyticsParams.put("User_Country", CAUtility.getCountry(TimeZone.getDefault()));
        analyticsParams.put("User_Avatar", fromAvatars);
        analyticsParams.put("User_City", city_server);
        analyticsParams.put("timezone", timezoneoffset);
        Log.d("RemoteConfig","called 1 ");
        likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
        btnLoginToLike = (LinearLayout) findViewById(R.id.btnLoginToLike);
        facebookLike = (LikeView) findViewById(R.id.facebookLike);
        facebookLike.setLikeViewStyle(LikeView.Style.STANDARD);
        facebookLike.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

        btnLoginToLike.setOnClickListener(new FacebookLoginClickListener(this));


        // onActivityResult forwards every result to this manager, and the login callback
        // registered on it receives the login outcome.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        // Shows either the login button or the like view, depending on whether an access token
        // exists at this moment.
        updateLikeVisibility();
    }

    public CallbackManager callbackManager;
    public LinearLayout btnLoginToLike;


    /**
     * Counts the user as logged in whenever the SDK holds a non-null current access token.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        Log.d("AdsProblemHelpline","5");
        if(View.VISIBLE == fullImageLayout.getVisibility()){
            fullImageLayout.setVisibility(View.GONE);
        }else {
            if (View.VISIBLE == textSelectActionLayout.getVisibility()) {
                Log.d("AdsProblemHelpline", "6");

                hideTextSelectActions();
                clearCopiedText();
            } else {

                Log.d("AdsProblemHelpline", "7");

                try{
                    // An exception from the superclass back handling is caught, so the exit
                    // animation is still set.
                    super.onBackPressed();
                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn){
                        e.printStackTrace();
                    }
                }
                if (asDialog) {
                    overridePendingTransition(0, R.anim.bottom_out_200ms);
                } else {
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        }
        Log.d("AdsProblemHelpline","8");
    }

    /**
     * Packs the screen title as friendName, the category name as helloCode, and fixed search and
     * follow flags into a new bundle.
     */
    public final void buildFriendBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("friendName", title);
        bundle.putBoolean("isCalledFromSearch", true);
        bundle.putString("isFollowing", "false");
        bundle.putString("isFollower", "true");
        bundle.putString("helloCode", categoryName);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            clearCopiedText();
            TextView messageView = (TextView) v.findViewById(R.id.chat_message_text);
            v.setBackgroundResource(R.color.white_alpha_20);
            copiedText = messageView.getText();
            if (View.VISIBLE != textSelectActionLayout.getVisibility()) {
                showTextSelectActions();
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // restore initial state
            currentInstance = null;
            soundPlayer.release();
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared for any result, so the next checkForPermissions call may ask again.
        permissionRequested = false;
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is read, because the request asks for a single permission.
                // An interrupted request brings no results and is left alone.
                if (grantResults.length != 0 && grantResults[0]!= PackageManager.PERMISSION_GRANTED)
                {
                    //Permission Denied
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_why_we_need_message);
                        builder.setNegativeButton("Cancel", new RationaleCancelClickListener(this));
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new RationaleAcceptClickListener(this));
                        builder.create();
                        // The dialog is shown only while the activity is still alive.
                        if (!CAUtility.isActivityDestroyed(CAChatWithSupport.this)){builder.show();}
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_go_to_settings_message);
                        builder.setNegativeButton("Cancel", new SettingsCancelClickListener(this));
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new SettingsAcceptClickListener(this));
                        builder.create();
                        if (!CAUtility.isActivityDestroyed(CAChatWithSupport.this)){builder.show();}                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        currentInstance = CAChatWithSupport.this;
        super.onResume();
        // The thematic download job is queued only when online and the stored flag is below 2. The
        // flag defaults to 2, so nothing is queued until it is set lower.
        if(CAUtility.isConnectedToInternet(getApplicationContext()) && Preferences.get(CAChatWithSupport.this, "IS_OFFLINE_THEMATIC_SERVICE_ENABLED", 2) < 2){
            DownLoadDefaultThematicNotificationService.enqueueWork(CAChatWithSupport.this, new Intent(CAChatWithSupport.this, DownLoadDefaultThematicNotificationService.class).putExtra("changeLanguage", false));
        }

        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        soundPlayer = new CASoundPlayer(this, 2);
        soundIds = new Bundle();
        // The ids come from this new player and are kept under the names that
        // playQuestionSendSound and other callers read.
        soundIds.putInt("chat_send_sound", soundPlayer.load(R.raw.flag_drop, 1));
        soundIds.putInt("coin_sound", soundPlayer.load(R.raw.coin_sound, 1));

        fullImageBack.setOnClickListener(new FullImageBackClickListener(this));
        backIcon.setOnClickListener(new ChatWithSupportBackClickListener(this));
        shareButton.setOnClickListener(new SupportShareClickListener(this));
        copyButton.setOnClickListener(new CopyTextClickListener(this));
        doneButton.setOnClickListener(new ChatSupportClickListener(this));
        settingIcon.setOnClickListener(new SupportChatClickListener(this));
        refreshIcon.setOnClickListener(new  RefreshClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shrinks the action bar from its measured height to 0 over 300 ms by rewriting its layout
     * height on each frame, and hides it only when the animation ends. A 120-pixel bar is at about
     * 60 pixels halfway through.
     */
    public final void hideTextSelectActions() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(textSelectActionLayout.getMeasuredHeight(), 0);
        valueAnimator.setDuration(300);
        valueAnimator.setStartDelay(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                textSelectActionLayout.getLayoutParams().height = value;
                textSelectActionLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textSelectActionLayout.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Measures the bar unconstrained to get its natural height, because its layout height may
     * still be 0 from the last hide. It then grows the bar from 0 to that height over 300 ms,
     * making it visible as the animation starts.
     */
    public final void showTextSelectActions() {
        textSelectActionLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, textSelectActionLayout.getMeasuredHeight());
        valueAnimator.setDuration(300);
        valueAnimator.setStartDelay(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                textSelectActionLayout.getLayoutParams().height = value;
                textSelectActionLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textSelectActionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Plays only when the background-sound preference is on, which is the default; soundPlayer and
     * soundIds must already be set by onResume.
     */
    public void playQuestionSendSound() {
        if (Preferences.get(CAChatWithSupport.this, "IS_BG_SOUND_ON", true)) {
            soundPlayer.play(soundIds.getInt("chat_send_sound"));
        }
    }

    /**
     * Feeds the fragments array to the pager and tracks which pages are currently instantiated, so
     * visibility calls reach only live fragments. Its page count is the length of fragments.
     */
    public class ChatPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public CAChatFragment[] instantiatedFragments;

        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);

            // One slot per page, filled by instantiateItem and emptied by destroyItem.
            instantiatedFragments = new CAChatFragment[fragments.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            instantiatedFragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * Returns the existing instance from fragments with fresh arguments: the current category,
         * then every intent extra. Because the extras are added afterwards, a category extra in
         * the intent overwrites the category put first.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position];
            Bundle args = new Bundle();
            args.putParcelable("category", category);
            if(getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page object that is not a CAChatFragment is logged and left untracked, so it gets
            // no visibility calls.
            Object obj = super.instantiateItem(container, position);
            try {
                instantiatedFragments[position] = (CAChatFragment) obj;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }
            return obj;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < instantiatedFragments.length; i++) {
                if (null != instantiatedFragments[i]) {
                    if (i == position) {
                        instantiatedFragments[i].onVisible();
                    } else {
                        instantiatedFragments[i].onInvisible();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    /**
     * Resets the copied selection in every fragment, not only the visible one, then empties the
     * activity's copy.
     */
    public final void clearCopiedText() {
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].resetCopiedText();
        }
        copiedText = "";
    }
    /**
     * Opens the options popup under the settings icon, labelling the block and mute items by the
     * category's current flags (1 means on). A click flips the chosen flag, returns the category
     * as a RESULT_OK result and saves it on a background thread. This method needs a non-null
     * category.
     */
    public final void showChatOptions() {

        PopupMenu popup = new PopupMenu(this, settingIcon);
        popup.getMenuInflater().inflate(R.menu.chat_option_menu, popup.getMenu());
        if(category.isBlock == 1){
            popup.getMenu().findItem(R.id.block).setTitle(getString(R.string.unblock_user));
        }
        else{
            popup.getMenu().findItem(R.id.block).setTitle(getString(R.string.block_user));
        }
        if(category.isMute == 1){
            popup.getMenu().findItem(R.id.mute).setTitle(getString(R.string.unmute_conversation));
        }
        else{
            popup.getMenu().findItem(R.id.mute).setTitle(getString(R.string.mute_conversation));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.block) {
                    // Blocking sets the flag to 1, shows a message with the category title and
                    // passes VISIBLE to the first fragment; unblocking sets it to 0 and passes
                    // GONE. onCreate always puts a CAChatGeneral at index 0, which the cast relies
                    // on.
                    if(category.isBlock == 0) {
                        category.isBlock = 1;
                        String message = String.format(Locale.US, getString(R.string.block_message), category.categoryTitle);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        ((CAChatGeneral)fragments[0]).changeUserVisiblity(View.VISIBLE);
                    }
                    else{
                        category.isBlock = 0;
                        ((CAChatGeneral)fragments[0]).changeUserVisiblity(View.GONE);
                    }
                }
                else if(item.getItemId() == R.id.mute){
                    if(category.isMute == 0) {
                        category.isMute = 1;
                        String message = getString(R.string.mute_message);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        category.isMute = 0;
                    }
                }
                // The result is set on every item click, so the caller receives the updated
                // category when this screen closes.
                Intent intent = new Intent();
                intent.putExtra("category", category);
                setResult(RESULT_OK, intent);
                popup.dismiss();
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        HelplineCategory.updateMessageCategory(category);
                    }
                });
                return true;
            }
        });

        if(!CAUtility.isActivityDestroyed(this)) {
            popup.show();//showing popup menu
        }
    }

    @Override
    public void finish() {
        Log.d("AdsProblemHelpline","1");
        super.finish();
        // An ad is shown only after sessions opened from a notification, in the unit of the
        // user's cohort.
        if(notificationId > 0) {
            AdsSingletonClass.showAD(getApplicationContext(), ChooseHelplineType.helplineAdUnit(getApplicationContext()));
        }
        Log.d("AdsProblemHelpline","4");

    }
    /**
     * Decoding runs in the background through FullImageLoader, which posts the display step to the
     * UI thread. The message string is passed as the loader's text argument.
     */
    public void fullImageView(String path, String message, CAChatMessage caChatMessage, String link) {
        runInBackground(new FullImageLoader(this, path, caChatMessage, link, message));
    }

    /**
     * A package counts as installed when the package manager returns its info;
     * NameNotFoundException means it is not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Shares a photo when the message has no valid article id and the com.facebook.katana package
     * is installed; otherwise it shares the link with a quote. Both branches send the same shared
     * event.
     */
    public static void shareOnFacebook(Activity support, String link, CAChatMessage message,Bitmap bitmap) {
        String imagePath = support.getFilesDir()+"/Media/";

        ShareDialog shareDialog = new ShareDialog(support);
        boolean appInstalled = isPackageInstalled("com.facebook.katana",support.getPackageManager());
        if(!CAUtility.isValidString(message.articleId) && appInstalled) {
            String imageDest = message.getMessageId() + ".png";
            imagePath = imagePath + imageDest;

            // A null bitmap is rebuilt from files/Media/<messageId>.png, scaled to the screen's
            // pixel size.
            if(bitmap == null) {
                Display display = support.getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                bitmap = CAUtility.getRequiredBitmap(imagePath, width, height);
            }
            String text = "Learn spoken English for free with 3 Crore other learners. Download Wordsprout now!";
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap).setCaption(text).build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
            CAUtility.sendSharedEvent(support, "facebook", message.getMessageId(), message.categoryName);
        }else{
            String text = "Learn spoken English for free with 3 Crore other learners. Download Wordsprout now!";


            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setQuote(text)
                    .build();
            shareDialog.show(content);
            CAUtility.sendSharedEvent(support, "facebook", message.getMessageId(), message.categoryName);
        }

    }

    /**
     * Returns true when microphone access is granted, or always below API 23. Otherwise it returns
     * false and sends one request; calls made while that request is pending return false without
     * asking again.
     */
    public boolean checkForPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (!permissionRequested) {
                    permissionRequested = true;
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly one of the login button and the like view ends up visible.
     */
    public final void updateLikeVisibility() {

        if(!isLoggedIn()){

            btnLoginToLike.setVisibility(View.VISIBLE);
            facebookLike.setVisibility(View.GONE);

        }else {
            btnLoginToLike.setVisibility(View.GONE);
            facebookLike.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sends a share-clicked event, then opens the system chooser with the text. The file URI comes
     * from a FileProvider whose authority is the package name. If no app can handle the intent,
     * the ActivityNotFoundException is caught.
     */
    public static void shareMessage(CAChatWithSupport support, String path, String text,CAChatMessage caChatMessage) {
        CAUtility.sendShareClickedEvent(support.getApplicationContext(), caChatMessage.getMessageId(), caChatMessage.categoryName);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String chooserTitle = support.getString(R.string.invite_mail_email_chooser);
        sendIntent.setType("text/plain");

        if(CAUtility.isValidString(path)) {
            Uri uri = FileProvider.getUriForFile(support.getApplicationContext(), support.getPackageName(), new File(path));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/*");
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            support.startActivity(Intent.createChooser(sendIntent, chooserTitle));
            support.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
        }
    }

}
