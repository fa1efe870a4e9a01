/*
 * Shows a reward screen that tells the child more activities were unlocked, then opens
 * NewMainActivity when Continue is tapped or on its own after a delay. A caller stores the
 * activity count and category data in static fields through updateVariable before launching, and
 * both launch paths pass them on unchanged to NewMainActivity.startActivity. onCreate sizes the
 * card from the display's short side, fills the title, subtitle and button text at random from a
 * JSON preference, and slides the card in. The Continue handler and the delayed runnable share
 * continueClicked, so once Continue is tapped the timer does not launch NewMainActivity again.
 */
package com.SyleNex.helloenglish.kids;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class DailyActivityLimitExtendedActivity extends CAFragmentActivity {


    /**
     * Set to true by updateVariable; nothing in this class sets it back to false.
     */
    public static boolean isShown;

    /**
     * Display sides in dp, filled in onCreate; after the swap there, shortSideDp is never larger
     * than longSideDp.
     */
    public  float shortSideDp = 0;
    public  float density = 0;
    public  float longSideDp = 0;
    /**
     * Written by the Continue handler and read by the delayed runnable posted in onCreate.
     */
    public  boolean continueClicked = false;




    /**
     * Static, so the values are shared by every instance and persist until the next updateVariable
     * call overwrites them.
     */
    public static int activityCount;
    public static ArrayList<HashMap<String, String>> activityData;
    /**
     * Call this before starting the activity, or both launch paths forward whatever an earlier
     * call left, or 0 and null if it was never called.
     */
    public static void updateVariable(int activity_count,ArrayList<HashMap<String, String>> category_data){
        activityCount = activity_count;
        activityData = category_data;
        isShown = true;

    }
    @Override
    public void onAttachedToWindow() {
        // The screen name is reported when the window attaches, before the superclass handles the
        // attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a fade-out and uses no enter animation.
        overridePendingTransition(0,R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_activity_limit_extended);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Pixel sizes come from CommonHelpers, while density comes from the resources, so each
        // side converts to dp as pixels divided by density.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        shortSideDp = metrics.heightPixels / density;
        longSideDp = metrics.widthPixels / density;
        // Example: 1080 px wide by 2340 px high at density 3 gives a short side of 780 dp and a
        // long side of 360 dp, and the swap turns them into 360 and 780.
        if(shortSideDp > longSideDp) {
            float temp = longSideDp;
            longSideDp = shortSideDp;
            shortSideDp = temp;
        }


        // The card height in pixels is 85% of the short side. With the numbers above that is 360 ×
        // 3 × 0.85, which is 918 px. Any exception here is ignored, and the layout's own height is
        // kept.
        try {
            CardView cardView = (CardView) findViewById(R.id.cardView);
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.height = (int)(shortSideDp*density*.85F);
        }catch (Exception e){

        }
        CAUtility.setPatricFontToAllTextView(this,findViewById(R.id.contentView));
        // The empty listener makes the card clickable, so tapping it does nothing.
        findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Closes without opening NewMainActivity. Because the activity is then finishing, the
        // pending runnable does nothing when it fires.
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyActivityLimitExtendedActivity.this.finish();
                overridePendingTransition(0,R.anim.fade_out);
            }
        });
        // Auto-advance 5000 ms after onCreate. The Continue flag stops a second launch if the user
        // already tapped Continue, and a screen already closed by back does not advance. The
        // event is logged with Click=Auto so it can be told apart from a manual tap.
        findViewById(R.id.backView).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!continueClicked && !isFinishing()) {
                    NewMainActivity.startActivity(DailyActivityLimitExtendedActivity.this,activityCount, activityData);
                    DailyActivityLimitExtendedActivity.this.finish();
                    Bundle parameters = new Bundle();
                    parameters.putString("Click", "Auto");

                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("DailyActivityLimitExtendedActivity", parameters);
                    CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitExtendedActivity", "Click=Auto");

                }
            }
        },5000);
        // The flag is set before finish, so a runnable that fires later skips its own launch. The
        // event is logged with Click=true.
        findViewById(R.id.continueButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClicked = true;
                NewMainActivity.startActivity(DailyActivityLimitExtendedActivity.this,activityCount, activityData);
                DailyActivityLimitExtendedActivity.this.finish();
                Bundle parameters = new Bundle();
                parameters.putString("Click", "true");

                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("DailyActivityLimitExtendedActivity", parameters);
                CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitExtendedActivity", "Click=true");

            }
        });
        // Behaves like the backView handler: it closes with a fade-out and launches nothing.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyActivityLimitExtendedActivity.this.finish();
                overridePendingTransition(0,R.anim.fade_out);

            }
        });

        // Runs after the Patric font pass over the same container.
        CAUtility.setQuickSandBoldFontToAllTextView(DailyActivityLimitExtendedActivity.this,findViewById(R.id.contentView));

        ((TextView)findViewById(R.id.subtitle)).setText("You have unlocked "+CAUtility.getLockActivityShowCount()+" more activities");

        // The count-based subtitle set just above stays only if parsing fails before the JSON
        // subtitle is written.
        try{

            JSONObject json = null;
                // Reads the KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE preference and falls back to the
                // built-in JSON text when it is not stored. Only the complimentary object is used
                // on this screen.
                json = new JSONObject( Preferences.get(getApplicationContext(),"KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE","{ \"0\": { \"dailylimit\": { \"gamelimit\": 5, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"1\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"2\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"3\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"4\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"5\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"6\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"7\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"n\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"pop_up_shown\": 3, \"complimentary\": { \"title\": [\"Hurray!\", \"Good Job!\", \"Super!!\", \"Awesome!\"], \"subtitle\": [\"You have unlocked 3 more activities\"], \"button_text\": [\"Play!\"] }, \"unlock\": { \"title\": [\"Discover thousands of activities!\"], \"subtitle\": [\"You are enjoying the free version with limited activities each day!\\nCome back tomorrow or subscribe to Pro to access the full Bright Words Junior curriculum!\"], \"button_text\": [\"GO PRO\"] }, \"referral\": { \"title\": [\"Don't stop the learning fun!\"], \"subtitle\": [\"Your today's free activities have been completed. To unlock 100s of activities for a month for free, just invite a friend.\"], \"button_text\": [\"START INVITING FRIENDS\"], \"show_referral\": false } }"));


            JSONObject json_openapp = json.getJSONObject("complimentary");

            int complimentary_total_titles = json_openapp.getJSONArray("title").length();
            // Math.random returns a value in [0, 1), so truncating it times the length gives an
            // index from 0 to length − 1. Example: with 4 titles, 0.6 × 4 = 2.4, which picks index
            // 2. An empty array gives index 0, and getString then throws.
            int random_idx_title = (int)(Math.random() * complimentary_total_titles);
            ((TextView)findViewById(R.id.title)).setText(json_openapp.getJSONArray("title").getString(random_idx_title));

            int complimentary_total_subtitle = json_openapp.getJSONArray("subtitle").length();

            int random_idx_subtitle = (int)(Math.random() * complimentary_total_subtitle);
            ((TextView)findViewById(R.id.subtitle)).setText(json_openapp.getJSONArray("subtitle").getString(random_idx_subtitle));

            // The button text is picked the same way as the title and subtitle, each with its own
            // random draw.
            int random_button = (int)(Math.random() * json_openapp.getJSONArray("button_text").length());
            ((TextView)findViewById(R.id.continueButtonNew)).setText(json_openapp.getJSONArray("button_text").getString(random_button));

        }catch (Exception e){
            // Fields set before the failing step keep their JSON text. Fields after it keep their
            // layout or earlier text.
            e.printStackTrace();
        }


        // Slide-in animation for the card view
        TranslateAnimation animation = new TranslateAnim(0, 0, (int)(shortSideDp*density), 0);
        // The animation moves the card from a y offset equal to the short side in pixels
        // (shortSideDp × density) up to its place. It runs for 500 ms after a 500 ms start delay.
        animation.setDuration(500);
        animation.setStartOffset(500);
        findViewById(R.id.cardView).startAnimation(animation);

        // The card is made visible after the animation starts.
        findViewById(R.id.cardView).setVisibility(View.VISIBLE);
    }



    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static final String ACTION_NEW_KID_DATA_SYNCED = "NEW_KID_DATA_SYNCED";

}
