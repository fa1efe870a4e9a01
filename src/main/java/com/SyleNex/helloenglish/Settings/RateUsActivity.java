/*
 * Shows a star-rating screen where tapping a star records a rating of 1 to 5, and submitting
 * branches on that rating. Each star listener calls updateStarRating, which stores the value in
 * the shared rating field and recolours the stars. The submit listener reads the field: for 4 or 5
 * it slides in a review prompt, and for lower values it shows a low-rating layout; in both cases
 * it logs the rating to Firebase and to the in-app analytics utility. Choosing to review calls
 * openStoreListing, which opens the app's store page and finishes the activity. An intent extra
 * named "popup" turns the screen into a dimmed, padded overlay.
 */
package com.SyleNex.helloenglish.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class RateUsActivity extends CAActivity {
    /**
     * Pixels per dp, read in onCreate and used to convert dp sizes to pixels.
     */
    public float density = 0f;
    /**
     * Screen width in dp, used later to size the banners and to set how far the panels slide.
     */
    public float widthDp = 0f;
    /**
     * The chosen star count, set only by updateStarRating; it stays 0 until a star is tapped.
     */
    public int rating = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_app);

        //calculating device size in dp.
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Pixels are divided by density to get dp; for example, 1080 px at density 3 gives a
        // widthDp of 360.
        this.density  = getResources().getDisplayMetrics().density;

        float height = displaymetrics.heightPixels /density;
        widthDp = displaymetrics.widthPixels /density;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("popup")) {
            // Only in popup mode, the root view gets a translucent black background so the screen
            // behind shows through.
            findViewById(R.id.rootView).setBackgroundColor(Color.parseColor("#33000000"));
            // A 32 dp padding on every side, converted to pixels; at density 3 that is 96 px per
            // side.
            findViewById(R.id.rootView).setPadding((int)(32*density), (int)(32*density), (int)(32*density), (int)(32*density));
        }

        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        TextView updateButton = (TextView) findViewById(R.id.update_button);
        TextView currentVersion = (TextView) findViewById(R.id.current_version);
        TextView availableVersion = (TextView) findViewById(R.id.available_version);

        // Multiplying widthDp back by density gives the full screen width in pixels, so the banner
        // spans the screen.
        findViewById(R.id.banner1).getLayoutParams().width = (int) (widthDp*density);
        // The height comes from the screen width, density and the 725 and 1080 constants via
        // CommonHelpers.multiplyDivide; banner2 below gets the identical size.
        findViewById(R.id.banner1).getLayoutParams().height = (int) CommonHelpers.multiplyDivide(widthDp,density,725,1080);
        findViewById(R.id.banner2).getLayoutParams().width = (int) (widthDp*density);
        findViewById(R.id.banner2).getLayoutParams().height = (int) CommonHelpers.multiplyDivide(widthDp,density,725,1080);

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.noThanksReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.submitStarRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 4 or 5 stars lead to the review prompt; anything lower, including 0 when
                // submit is pressed before any star is tapped, takes the low-rating branch.
                if (rating >= 4){
                    // The slide distance is the full screen width in pixels, so the star layout
                    // moves from 0 to minus that width, fully off the left edge (for example, 0 to
                    // -1080).
                    float xInit = (int) (widthDp*density);
                    float xTerminal = - xInit;

                    TranslateAnimation animation1 = new TranslateAnim(0, xTerminal, 0, 0);
                    animation1.setDuration(300);
                    animation1.setInterpolator(new LinearInterpolator());
                    animation1.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The panel is hidden only after the slide finishes, so the user sees
                            // it leave; clearing the animation first drops the translated frame.
                            findViewById(R.id.rateStarLayout).clearAnimation();
                            findViewById(R.id.rateStarLayout).setVisibility(View.GONE);
                        }
                    });
                    findViewById(R.id.rateStarLayout).startAnimation(animation1);

                    float xInit1 = (int) (widthDp*density);
                    float xTerminal1 = 0;
                    // The review layout starts one screen width to the right and slides to its
                    // normal spot over the same 300 ms, so both panels move together.
                    TranslateAnimation animation2 = new TranslateAnim(xInit1, xTerminal1, 0, 0);
                    animation2.setDuration(300);
                    animation2.setInterpolator(new LinearInterpolator());
                    animation2.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.reviewLayout).clearAnimation();
                            findViewById(R.id.reviewLayout).setVisibility(View.VISIBLE);
                        }
                    });
                    findViewById(R.id.reviewLayout).startAnimation(animation2);
                    // The review layout is made visible before the animation runs so the slide-in
                    // is drawn; the end listener sets VISIBLE again.
                    findViewById(R.id.reviewLayout).setVisibility(View.VISIBLE);
                }else{
                    // No animation in this branch; INVISIBLE on the submit button keeps its layout
                    // space, whereas GONE would collapse it.
                    findViewById(R.id.lowRatingLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.starratingLayout).setVisibility(View.GONE);
                    findViewById(R.id.submitStarRating).setVisibility(View.INVISIBLE);
                }
                // Runs after either branch, so every submit is logged, with the rating sent as a
                // string.
                Bundle params = new Bundle();
                params.putString("Rating",String.valueOf(rating));
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Rating", params);
                CAAnalyticsUtility.sendEvent("Rating","Rating","Rating="+rating);

            }
        });

        findViewById(R.id.submitReviewRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openStoreListing calls finish, but finish does not stop this handler, so the
                // analytics lines below still run.
                openStoreListing(RateUsActivity.this);
                Bundle params = new Bundle();
                params.putString("SubmitReview","clicked");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Rating", params);
                CAAnalyticsUtility.sendEvent("Rating","SubmitReview","clicked");
            }
        });

        // Each of the five star listeners passes its own position, 1 to 5.
        findViewById(R.id.star1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStarRating(RateUsActivity.this, 1);
            }
        });

        findViewById(R.id.star2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStarRating(RateUsActivity.this, 2);
            }
        });

        findViewById(R.id.star3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStarRating(RateUsActivity.this,3);
            }
        });

        findViewById(R.id.star4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStarRating(RateUsActivity.this, 4);
            }
        });

        findViewById(R.id.star5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStarRating(RateUsActivity.this,5);
            }
        });
    }

    /**
     * Stores the rating on the activity and turns the submit button green. It then greys every
     * child of starContainer and tints the first rating children yellow; for a rating of 3,
     * children 0 to 2 become yellow. This assumes the children are ImageViews in star order and
     * that there are at least rating of them.
     */
    public static void updateStarRating(RateUsActivity activity, int rating) {
        activity.rating = rating;
        ((Button) activity.findViewById(R.id.submitStarRating)).setBackgroundResource(R.drawable.button_green_2dp);
        LinearLayout starContainer = (LinearLayout)activity.findViewById(R.id.starContainer);
        for (int i=0; i<starContainer.getChildCount(); i++) {
            ((ImageView)starContainer.getChildAt(i)).setColorFilter(ContextCompat.getColor(activity, R.color.grey_c));
        }
        for (int j=0; j<rating; j++) {
            ((ImageView)starContainer.getChildAt(j)).setColorFilter(ContextCompat.getColor(activity, R.color.ca_yellow));
        }
    }

    /**
     * Tries the market scheme first, which the store app handles. If no activity can handle it,
     * the ActivityNotFoundException switches to the web URL for the same package. Either way the
     * activity then finishes with the popup transition.
     */
    public static void openStoreListing(RateUsActivity activity) {
        String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        activity.finish();
        // Called right after finish so the closing uses these animations instead of the default.
        activity.overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the screen name each time the window is attached.
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the back navigation uses the left_in/right_out pair instead of the
        // default transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
