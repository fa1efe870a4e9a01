/*
 * Runs a time-limit screen where a seek bar and text box choose a duration of 1 to 60 minutes.
 * Behind it, a radial sun glow, a swinging clock and four confetti emitters animate while a
 * looping background track plays. onCreate sizes views from the display metrics in dp and wires
 * the seek bar callback inline. It hands this activity to separate listener classes for the lock
 * icon, timer buttons and screen taps, then starts the music. backgroundPlayer is shared state:
 * startBackgroundSound creates and starts it, onPause stops and releases it only while it is
 * playing, and onDestroy releases whatever is left.
 */
package com.SyleNex.helloenglish.kids;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Locale;

import unnamed.AppLockSeekBarListener;
import unnamed.CancelLockAppTimerListener;
import unnamed.CommonHelpers;
import unnamed.DecreaseLockTimeListener;
import unnamed.DoneLockAppTimerListener;
import unnamed.AppLockCloseLockTimerListener;
import unnamed.LockIconClickListener;
import unnamed.LockScreenClickListener;

public class AppLockActivity extends CAActivity {
    public MediaPlayer backgroundPlayer;
    public RelativeLayout lockScreen;
    /**
     * Shows the seek bar value as text. The click listeners receive this activity and can reach
     * this field and timerSeekBar because both are public.
     */
    public EditText lockTimeBox;
    public SeekBar timerSeekBar;
    /**
     * Screen size in dp is CommonHelpers' pixel metrics divided by the resource density.
     * Multiplying back by density gives pixels again, as the layout code below does.
     */
    public float screenHeightDp = 0, density = 0, screenWidthDp = 0;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The next screen slides in from the left and this one slides out to the right as the
        // activity finishes.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    public void onDestroy() {
        // The player is stopped first only if it is playing, then released. The field is cleared
        // so no later code touches a released player.
        super.onDestroy();
        if (backgroundPlayer != null) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.release();
            backgroundPlayer = null;
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics( getWindowManager().getDefaultDisplay()) ;
        density = getResources().getDisplayMetrics().density;

        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        lockScreen = (RelativeLayout) findViewById(R.id.lockAppScreen) ;
        lockTimeBox = (EditText) findViewById(R.id.lockTimeBox) ;
        timerSeekBar = (SeekBar) findViewById(R.id.lockTimerSeekBar) ;
        // The range is 0 to 60, but the listener below never lets 0 stand.
        timerSeekBar.setMax(60);
        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the value to at least 1. A drag to 0 calls setProgress(1), which fires
                // this callback again with 1, so the box and label end up showing 1 and the
                // singular form.
                timerSeekBar.setProgress(Math.max(1, timerSeekBar.getProgress()));
                lockTimeBox.setText(timerSeekBar.getProgress() + "");
                // Exactly 1 picks the singular word and every other value the plural. In a
                // non-English locale with local language support, the local word sits above the
                // English one on a second line; otherwise the English word is shown alone.
                if (timerSeekBar.getProgress() == 1) {
                    if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView)findViewById(R.id.minutesTv)).setText(CAUtility.getAppString(R.string.minute) + "\n"
                                + CAUtility.getAppString(R.string.minute_english_str));
                    } else {
                        ((TextView)findViewById(R.id.minutesTv)).setText("minute");
                    }
                } else {
                    if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView)findViewById(R.id.minutesTv)).setText(CAUtility.getAppString(R.string.minutes) + "\n"
                                + CAUtility.getAppString(R.string.minutes_english_str));
                    } else {
                        ((TextView)findViewById(R.id.minutesTv)).setText("minutes");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Makes the glow a square as wide as the screen and shifts it up by half the screen
        // height. For a 1080 by 1920 pixel screen that gives 1080 by 1080 with a top margin of
        // -960, so only its lower part shows.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.sunGradientLayout).getLayoutParams();
        frameLayoutParams.topMargin = -(int) (screenHeightDp * density / 2);
        frameLayoutParams.width = (int) (screenWidthDp * density );
        frameLayoutParams.height = (int) (screenWidthDp * density );
        findViewById(R.id.sunGradientLayout).setLayoutParams(frameLayoutParams);

        // Both branches build the same radial gradient, running from mostly opaque white at the
        // centre to fully transparent white, with a radius of half the screen width. They differ
        // only in the background setter, because setBackground needs Jelly Bean.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
            gradientDrawable.setGradientRadius(screenWidthDp * density / 2);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            findViewById(R.id.sunGradientLayout).setBackground(gradientDrawable);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
            gradientDrawable.setGradientRadius(screenWidthDp * density / 2);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            findViewById(R.id.sunGradientLayout).setBackgroundDrawable(gradientDrawable);
        }

        // Swings the clock between 10 and -10 degrees about the middle of its top edge, one second
        // each way, reversing forever.
        RotateAnimation animation = new RotateAnimation(10,-10, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.clock).startAnimation(animation);

        // The back icon goes through onBackPressed so it gets the same slide transition as the
        // system back key.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.lockIcon).setOnClickListener(new LockIconClickListener(this));
        findViewById(R.id.closeLockTimer).setOnClickListener(new AppLockCloseLockTimerListener(this));
        lockScreen.setOnClickListener(new LockScreenClickListener(this));
        findViewById(R.id.decreaseLockTime).setOnClickListener(new DecreaseLockTimeListener(this));
        findViewById(R.id.increaseLockTime).setOnClickListener(new AppLockSeekBarListener(this));
        findViewById(R.id.cancelLockAppTimer).setOnClickListener(new CancelLockAppTimerListener(this));
        findViewById(R.id.doneLockAppTimer).setOnClickListener(new DoneLockAppTimerListener(this));

        ((RelativeLayout)findViewById(R.id.gameEndAnimationScreen)).setVisibility(View.VISIBLE);

        RelativeLayout gameEndAnimationLayout = (RelativeLayout) findViewById(R.id.endScreenBubbleContainer);

        // Creates four emitters, i from 1 to 4, placed at 1/5 to 4/5 of the screen width and 100
        // dp above the top. At 1080 px wide they sit at x = 216, 432, 648 and 864.
        for (int i = 1; i < 5; i++) {
            // The bitmap is decoded afresh on each pass because every emitter gets its own tinted
            // copy.
            Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.drawable.circles_confetti);

            int bubbleHeight = (int) (30 * density);
            // Trims the last pixel row and column, then scales the bitmap to a 30 dp square, which
            // at density 2 is 60 by 60 pixels.
            bubble = Bitmap.createBitmap(bubble, 0, 0,
                    bubble.getWidth() - 1, bubble.getHeight() - 1);

            bubble = Bitmap.createScaledBitmap(bubble, bubbleHeight, bubbleHeight, false);

            Paint paint = new Paint();

            // Exactly one of the four checks matches per pass. i = 1 takes the second colour
            // below, 2 the third, 3 the fourth, and 4 the first, since 4 % 4 is 0.
            if (i % 4 == 0) {
                ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#F8CE46"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, bubble);
                canvas.drawBitmap(bubble, 0, 0, paint);
            }

            if (i % 4 == 1) {
                ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#A788AE"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, bubble);
                canvas.drawBitmap(bubble, 0, 0, paint);
            }

            if (i % 4 == 2) {
                ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#f77359"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, bubble);
                canvas.drawBitmap(bubble, 0, 0, paint);
            }

            if (i % 4 == 3) {
                ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#49bdec"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, bubble);
                canvas.drawBitmap(bubble, 0, 0, paint);
            }

            // Each system holds up to 10 particles that live 2000 ms each, leave at angles between
            // 70 and 110 degrees, and are scaled between half and full size. emit starts
            // continuous emission of 4 particles per second from the computed point.
            new ParticleSystem(this, 10, bubble, 2000L, gameEndAnimationLayout.getId())
                    .setSpeedModuleAndAngleRange(0.25f, 0.3f, 70, 110)
                    .setScaleRange(0.5f, 1.0f)
                    .emit((int) (screenWidthDp * density * i / 5), (int) (density * (-100)), 4);
        }

        if (backgroundPlayer != null) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }

            backgroundPlayer.reset();
        }

        // Starts the looping track once any existing player has been stopped and reset.
        startBackgroundSound();
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parent));

        // Only in a non-English locale with local language support do the three headings change.
        // Each heading view is passed to CommonHelpers.appendTextAndAppString with a newline and
        // its matching English string resource.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            TextView tv = (TextView) findViewById(com.razorpay.R.id.title);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(com.razorpay.R.id.title), new StringBuilder(),
                    "\n", R.string.times_up_english_str
                    , tv);

            tv = (TextView) findViewById(R.id.set_time_limit);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(R.id.set_time_limit), new StringBuilder(),
                    "\n", R.string.set_time_limit_english_str
                    , tv);

            tv = (TextView) findViewById(R.id.set_time_limit_subtitle);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(R.id.set_time_limit_subtitle), new StringBuilder(),
                    "\n", R.string.set_time_limit_subtitle_english_str
                    , tv);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released only while it is playing; one that is stopped or never started is
        // kept until onDestroy releases it. Once the field is null, nothing in this activity
        // restarts the sound on resume.
        if (backgroundPlayer != null) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
                backgroundPlayer.release();
                backgroundPlayer = null;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates the player on first use and loads the raw track only when nothing is playing, so a
     * call made during playback changes nothing.
     */
    public void startBackgroundSound() {
        try {
            if (backgroundPlayer == null) {
                backgroundPlayer = new MediaPlayer();
            }

            if (!backgroundPlayer.isPlaying()) {
                AssetFileDescriptor memo = getResources().openRawResourceFd(R.raw.bg_home_screen);
                try {
                    // The track is read through its resource file descriptor, start offset and
                    // length. Looping is set after start and takes effect when the first pass
                    // ends.
                    backgroundPlayer.setDataSource(memo.getFileDescriptor(), memo.getStartOffset(), memo.getLength());
                    backgroundPlayer.prepare();
                    backgroundPlayer.start();
                    backgroundPlayer.setLooping(true);
                } finally {
                    // The descriptor is closed in finally, so it is released even when prepare or
                    // start fails.
                    memo.close();
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
