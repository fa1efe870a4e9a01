package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import org.json.JSONException;

/**
 * Touch handler of the clothes game, on the game's touch view. A press near the enabled option
 * (the current question's garment) lifts it into the drag image; a move drags it; a release on
 * the left half of the screen, where the dressed figure stands, puts the garment on the figure as
 * a layer the size of the base image, hides the option, plays the question's feedback and moves
 * to the next garment. After the last garment the game feedback plays and the game ends. A
 * release elsewhere puts the option back. State is read and changed through ClothesGame's static
 * accessors.
 */
public class ClothesGameTouchListener implements View.OnTouchListener {
    public final ClothesGame game;

    public ClothesGameTouchListener(ClothesGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float density = ClothesGame.getDensity(game);
        int index = ClothesGame.getCurrentIndex(game);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (index >= ClothesGame.getPileLayouts(game).size()) {
                    return true;
                }
                RelativeLayout option = ClothesGame.getPileLayouts(game).get(index);
                int[] optionAt = new int[2];
                option.getLocationOnScreen(optionAt);
                double distance = Math.hypot(event.getRawX() - (optionAt[0] + option.getWidth() / 2f), event.getRawY() - (optionAt[1] + option.getHeight() / 2f));
                // A press counts when it is within the option or 50dp of its centre.
                if (!option.isEnabled() || distance > Math.max(50 * density, Math.max(option.getWidth(), option.getHeight()) / 2f)) {
                    return true;
                }
                if (CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                }
                if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHand(game.findViewById(R.id.tapHandContainer), ClothesGame.getRelativeWidth(game), ClothesGame.getRelativeHeight(game), density);
                }
                ClothesGame.setIsMoving(game, true);
                ClothesGame.setSelectedTagId(game, index);
                option.setVisibility(View.INVISIBLE);
                ImageView dragImage = ClothesGame.getDragImage(game);
                try {
                    Glide.with(game.getApplicationContext()).load(levelPath() + ClothesGame.getAssetsArray(game).getJSONObject(index).getString("image").trim() + "_display.png").into(dragImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int size = (int) ((ClothesGame.getRelativeWidth(game) - 150) * density / 7);
                dragImage.getLayoutParams().width = size;
                dragImage.getLayoutParams().height = size;
                dragImage.requestLayout();
                follow(event, size);
                dragImage.setVisibility(View.VISIBLE);
                try {
                    Bundle params = new Bundle();
                    params.putString("game", "ClothesGame");
                    if (ClothesGame.getFirebaseAnalytics(game) != null) {
                        ClothesGame.getFirebaseAnalytics(game).logEvent("DragNDrop_Drag", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ClothesGame.getIsMoving(game)) {
                    follow(event, ClothesGame.getDragImage(game).getLayoutParams().width);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!ClothesGame.getIsMoving(game)) {
                    return true;
                }
                ClothesGame.setIsMoving(game, false);
                ClothesGame.getDragImage(game).setVisibility(View.GONE);
                if (event.getRawX() < ClothesGame.getRelativeWidth(game) * density / 2) {
                    dress(index);
                } else {
                    ClothesGame.getPileLayouts(game).get(index).setVisibility(View.VISIBLE);
                    NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Puts garment index on the figure and moves the game on.
     */
    public final void dress(int index) {
        View baseImage = game.findViewById(R.id.baseImage);
        ImageView garment = new ImageView(game.getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(baseImage.getLayoutParams().width, baseImage.getLayoutParams().height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        garment.setLayoutParams(params);
        ClothesGame.getMainImageContainer(game).addView(garment);
        try {
            Glide.with(game.getApplicationContext()).load(levelPath() + ClothesGame.getAssetsArray(game).getJSONObject(index).getString("image").trim() + ".png").into(garment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
        ClothesGame.incrementFinishedStackNumber(game);
        if (index + 1 >= ClothesGame.getAssetsArray(game).length()) {
            ClothesGame.incrementCurrentIndex(game);
            ClothesGame.runPlayGameFeedback(game);
            return;
        }
        // The feedback reads the current garment now and plays the next garment's intro after.
        ClothesGame.runPlayQuestionFeedback(game);
        ClothesGame.incrementCurrentIndex(game);
        // As in stageIntro, only the option tagged with the new index stays enabled.
        CAFlowLayout options = ClothesGame.getImageContainer(game);
        for (int i = 0; i < options.getChildCount(); i++) {
            Object tag = options.getChildAt(i).getTag();
            options.getChildAt(i).setEnabled(tag != null && tag.toString().equalsIgnoreCase("" + ClothesGame.getCurrentIndex(game)));
        }
    }

    /**
     * Centres the drag image on the finger, in the coordinates of its parent.
     */
    public final void follow(MotionEvent event, int size) {
        ImageView dragImage = ClothesGame.getDragImage(game);
        int[] parent = new int[2];
        ((View) dragImage.getParent()).getLocationOnScreen(parent);
        dragImage.setX(event.getRawX() - parent[0] - size / 2f);
        dragImage.setY(event.getRawY() - parent[1] - size / 2f);
    }

    public final String levelPath() {
        return game.getFilesDir() + "/" + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + ClothesGame.getLevelNumber(game) + "/";
    }
}
