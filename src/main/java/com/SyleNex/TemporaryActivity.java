/*
 * Plays two demonstration animation sequences on one screen, each started by tapping a container.
 * Tapping the keys container reveals a key, drops it with an XML animation, then pops a badge icon
 * at the key's top-right corner. Tapping the lesson tile container fades it in, slides a second
 * tile in from the right, tints it, dims the first tile, then shrinks the second tile and moves it
 * toward the bottom of the screen. Each stage starts from the previous animation's end callback,
 * so the stages run strictly one after another. Screen size in dp and the density are computed
 * once in onCreate and reused by both sequences.
 */
package com.SyleNex;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class TemporaryActivity extends AppCompatActivity{

    /**
     * Screen size in dp and the display density. All three stay 0 until onCreate runs, and the
     * animations multiply dp by density to get back to pixels.
     */
    public float heightDp = 0.0f;
    public float density = 0.0f;
    public float widthDp = 0.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary);
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = this.getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp; for example, 1280 px at density 2 gives 640 dp.
        heightDp = displaymetrics.heightPixels / density;
        widthDp = displaymetrics.widthPixels / density;

        findViewById(R.id.keysContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is made visible before the drop starts so the whole drop is seen.
                findViewById(R.id.key3).setVisibility(View.VISIBLE);
                runKeyDrop(TemporaryActivity.this, findViewById(R.id.key3));
            }
        });

        findViewById(R.id.lessonTileContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTileAnimation(TemporaryActivity.this);
            }
        });
    }

    /**
     * Static forwarder to the instance method; the click listener passes the activity in.
     */
    public static void runTileAnimation(TemporaryActivity temporaryActivity) {
        temporaryActivity.animateLessonTile();
    }

    /**
     * Static forwarder to the instance method, passing the key view through unchanged.
     */
    public static void runKeyDrop(TemporaryActivity temporaryActivity, View viewById) {
        temporaryActivity.animateKeyDrop(viewById);
    }


    /**
     * Plays the XML drop animation on the view, and when it ends, places and pops in the badge
     * icon next to where the view sits.
     */
    public final void animateKeyDrop(final View view) {
        Animation keyDropAnimation = AnimationUtils.loadAnimation(TemporaryActivity.this, R.anim.key_drop_animation_for_pro);
        keyDropAnimation.setAnimationListener (new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                int[] coords2 = new int[2];
                // The key's screen position is read only after the drop has ended, and the icon's
                // margins are taken from it.
                view.getLocationOnScreen(coords2);

                //Show the pro icon
                final ImageView proIcon = (ImageView) findViewById(R.id.proIcon);
                proIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) proIcon.getLayoutParams();
                params.topMargin = coords2[1];
                // Puts the icon 30 dp in from the key's right edge; for example, x = 100, width =
                // 200 and density 2 give 100 + 200 - 60 = 240 px.
                params.leftMargin = (int)(coords2[0] + view.getWidth() - (30 * density));
                proIcon.setLayoutParams(params);

                //Bouncy animation
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                // The overshoot makes the icon grow briefly past full size before it settles,
                // which gives the bounce in its 100 ms scale-up from the center.
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                proIcon.startAnimation(scaleAnimation);
            }
        });

        view.startAnimation(keyDropAnimation);
    }

    public final void animateLessonTile() {
        // Stage one fades the whole tile container in over 300 ms; every later stage is chained
        // from its end.
        AlphaAnimation tileAppearAnimation = CommonHelpers.createFadeAnimation(0.0f, 1.0f, 300);
        tileAppearAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade there is a further 300 ms pause before tile2 moves.
                findViewById(R.id.lessonTileContainer).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) findViewById(R.id.icon1)).setImageResource(R.drawable.ic_done_white_24dp);

                        // Starts one full screen width to the right (widthDp * density turns dp
                        // back into pixels) and slides to its laid-out position.
                        TranslateAnimation translateAnimation = new TranslateAnim(widthDp * density, 0, 0, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                int from_color = getResources().getColor(R.color.white);
                                int to_color = getResources().getColor(R.color.ca_yellow);
                                // ArgbEvaluator blends each color channel separately, so the
                                // background moves smoothly from white to yellow.
                                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from_color, to_color);
                                colorAnimation.setDuration(300);
                                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        findViewById(R.id.tile2InnerContainer).setBackgroundColor((int) animator.getAnimatedValue());
                                    }
                                });
                                colorAnimation.start();

                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
                                alphaAnimation.setDuration(300);
                                // fillAfter keeps tile1 at 0.3 alpha after the fade ends, until
                                // clearAnimation runs in the next stage.
                                alphaAnimation.setFillAfter(true);
                                alphaAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Height and screen position are captured once, before the
                                        // animator starts, so every frame blends from fixed
                                        // starting values instead of ones that earlier frames
                                        // already changed.
                                        int tile2Height = findViewById(R.id.tile2).getHeight();

                                        final int[] coords2 = new int[2];
                                        findViewById(R.id.tile2).getLocationOnScreen(coords2);

                                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                                        valueAnimator.setDuration(600);
                                        // Starts 500 ms after the dimming ends and runs for 600
                                        // ms.
                                        valueAnimator.setStartDelay(500);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                final float progress = (float) animation.getAnimatedValue();
                                                // Dropping the held fade and setting GONE takes
                                                // tile1 out of the layout; this repeats every frame,
                                                // but after the first frame it has no further
                                                // effect.
                                                findViewById(R.id.tile1).clearAnimation();
                                                findViewById(R.id.tile1).setVisibility(View.GONE);

                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tile2).getLayoutParams();
                                                // The top margin goes from the tile's first screen y
                                                // to screen height minus 80 dp. With density 2,
                                                // height 1280 px, y 400 and height 300, progress 0.5
                                                // gives top 400 + (1280 - 400 - 160) * 0.5 = 760 and
                                                // height 300 - (300 - 120) * 0.5 = 210. At progress
                                                // 1 the top is 1120 and the height is 120, leaving
                                                // 20 dp below the tile.
                                                params.topMargin =   (int) (coords2[1] + (((heightDp * density) - coords2[1] - (60 + 20) * density) * progress));
                                                params.height = (int) (tile2Height - ((tile2Height - (60 * density)) * progress));
                                                // Clearing the BELOW rule lets the top margin alone
                                                // place tile2.
                                                params.addRule(RelativeLayout.BELOW, 0);
                                                findViewById(R.id.tile2).setLayoutParams(params);

                                                ((TextView) findViewById(R.id.tileText2)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f - 8.0f * progress);

                                                //Shrink the corner icon
                                                ((ImageView) findViewById(R.id.icon2)).getLayoutParams().height = (int) ((40 * density) - (16 * density * progress));
                                                ((ImageView) findViewById(R.id.icon2)).getLayoutParams().width = (int) ((40 * density) - (16 * density * progress));

                                                // The last frame of a 0 to 1 float animator reports
                                                // exactly 1f, so the icon swap and the transparent
                                                // background happen once, at the end.
                                                if(progress == 1.0f) {
                                                    ((ImageView) findViewById(R.id.icon2)).setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                                                    findViewById(R.id.lessonTileContainer).setBackgroundColor(Color.parseColor("#00000000"));

                                                }
                                            }
                                        });

                                        valueAnimator.start();
                                    }
                                });
                                findViewById(R.id.tile1).startAnimation(alphaAnimation);
                            }
                        });
                        findViewById(R.id.tile2).startAnimation(translateAnimation);
                        findViewById(R.id.tile2).setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });

        // Starts the fade, then makes the container visible so it shows from its first frame.
        findViewById(R.id.lessonTileContainer).startAnimation(tileAppearAnimation);
        findViewById(R.id.lessonTileContainer).setVisibility(View.VISIBLE);
    }
}
