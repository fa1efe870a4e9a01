/*
 * Runs the end-of-game sequence for the drawing game. It records completion through analytics and
 * the task list, shows a celebration GIF, plays one of four praise sounds, and reveals the end
 * screen with its close and next buttons. It also starts a Timer that runs ActivityExitTask after
 * ten seconds and stores that Timer on the activity. Every step touches views, so run must execute
 * on the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.Timer;

public class DrawingGameCompletion implements Runnable {

    public final DrawingGame activity;

    public DrawingGameCompletion(DrawingGame activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning early means a closed screen sends no event and has no views touched.
        if (CAUtility.isActivityDestroyed(activity))
            return;
        DrawingGame context = activity;
        CAUtility.sendKidsGameCompletedEvent(context, context.taskId, context.firebaseAnalytics, "DrawingGame");
        // The task list entry is "DG-" followed by the task id, so task 12 becomes DG-12.
        CAUtility.updateTaskList(context, "DG-" + context.taskId);
        System.out.println("marko gameCompleted");
        // The activity is checked again before the GIF load, because Glide refuses to start a load
        // for a destroyed activity.
        if (!CAUtility.isActivityDestroyed(context)) {
            Glide.with(context).asGif().load(context.getResources().getIdentifier("o_wow_gif", "drawable", context.getPackageName())).listener(new GameEndGifListener(context)).into((ImageView) context.findViewById(R.id.gameEndBG));
        }
        // The result of randomDouble(4.0, 1.0) is truncated to an int, and only the values 1 to 4
        // pick a sound; any other value plays nothing.
        int randomNum = (int) CommonHelpers.randomDouble(4.0, 1.0);
        if (context.soundOn) {
            if (randomNum == 1)
                context.soundPlayer.play(context.soundIds.getInt("awesome"));
            else if (randomNum == 2)
                context.soundPlayer.play(context.soundIds.getInt("bravo"));
            else if (randomNum == 3)
                context.soundPlayer.play(context.soundIds.getInt("excellent"));
            else if (randomNum == 4)
                context.soundPlayer.play(context.soundIds.getInt("welldone"));
        }

        RelativeLayout relativeLayout = (RelativeLayout) context.findViewById(R.id.gameEndAnimationScreen);
        relativeLayout.setVisibility(View.VISIBLE);
        context.findViewById(R.id.closeGame).setOnClickListener(new GameFinishClickListener(context));
        context.animationTimer = new Timer();
        // After 10000 ms, ActivityExitTask fires unless the timer is cancelled first.
        context.animationTimer.schedule(new ActivityExitTask(context), 10000);
        context.findViewById(R.id.nextGame).setOnClickListener(new DrawingExitClickListener(context));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(context, relativeLayout);
        endScreenAnimation.startNextButtonAnimation(context.findViewById(R.id.nextGame));
        NewMainActivity.startBackgroundSound(R.raw.bg_quiz_end);
        // The first two arguments are the screen height and width less 72, scaled by density and
        // truncated; height 640 at density 2.0 gives (640 - 72) * 2 = 1136.
        CAUtility.showTapHand(context,
                (int) ((context.screenHeight - 72 * 1) * context.density),
                (int) ((context.screenWidth - 72 * 1) * context.density),
                context.findViewById(R.id.tapHandContainer),
                context.screenWidth, context.screenHeight, context.density, true);
    }
}
