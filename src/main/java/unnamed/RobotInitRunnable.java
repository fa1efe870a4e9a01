package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.helloenglish.kids.R;

/**
 * Second part of the robot game's setup, posted once the views are laid out. It measures the
 * three mouth slots into slot1Bounds..slot3Bounds (left, top, size, centre x, centre y, in the
 * letters' frame), makes the three letters draggable and loads the first question.
 * <p>
 * Letter i belongs in mouth slot i, and the slots fill in order (activeSlot). A correct drop puts
 * the letter's text into the slot and plays the correct animation; a drop elsewhere in the mouth
 * sends the letter back with the wrong animation; any other drop just puts it back.
 */
public class RobotInitRunnable implements Runnable {
    public final RobotGame game;

    public RobotInitRunnable(RobotGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        measureSlot(0, game.slot1Bounds);
        measureSlot(1, game.slot2Bounds);
        measureSlot(2, game.slot3Bounds);
        game.letter1Outer.setOnTouchListener(new LetterDrag(0));
        game.letter2Outer.setOnTouchListener(new LetterDrag(1));
        game.letter3Outer.setOnTouchListener(new LetterDrag(2));
        RobotGame.loadNextQuestion(game);
    }

    public final void measureSlot(int index, int[] bounds) {
        View slot = game.mouthOuter.getChildAt(index);
        int[] frame = new int[2];
        game.lettersOuter.getLocationOnScreen(frame);
        int[] position = new int[2];
        slot.getLocationOnScreen(position);
        bounds[0] = position[0] - frame[0];
        bounds[1] = position[1] - frame[1];
        bounds[2] = Math.max(slot.getWidth(), slot.getHeight());
        bounds[3] = bounds[0] + slot.getWidth() / 2;
        bounds[4] = bounds[1] + slot.getHeight() / 2;
    }

    public final int[] boundsOf(int slot) {
        return slot == 0 ? game.slot1Bounds : slot == 1 ? game.slot2Bounds : game.slot3Bounds;
    }

    /**
     * The text view in mouth slot i that shows a placed letter.
     */
    public final TextView slotText(int slot) {
        int id = slot == 0 ? R.id.mouth_outer_text_1 : slot == 1 ? R.id.mouth_outer_text_2 : R.id.mouth_outer_text_3;
        return (TextView) game.findViewById(id);
    }

    /**
     * Drag of letter i.
     */
    public class LetterDrag implements View.OnTouchListener {
        public final int slot;
        public float offsetX, offsetY;

        public LetterDrag(int slot) {
            this.slot = slot;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RelativeLayout letter = (RelativeLayout) view;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) letter.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    RobotGame.runHideTapHint(game);
                    letter.clearAnimation();
                    offsetX = event.getRawX() - params.leftMargin;
                    offsetY = event.getRawY() - params.topMargin;
                    letter.bringToFront();
                    break;
                case MotionEvent.ACTION_MOVE:
                    params.leftMargin = (int) (event.getRawX() - offsetX);
                    params.topMargin = (int) (event.getRawY() - offsetY);
                    letter.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    String status = game.checkDropPosition(letter, boundsOf(slot), slot);
                    if (status.equals("correct")) {
                        letter.setVisibility(View.INVISIBLE);
                        TextView text = slotText(slot);
                        text.clearAnimation();
                        text.setText(((TextView) letter.getChildAt(0)).getText());
                        text.setVisibility(View.VISIBLE);
                        game.activeSlot++;
                        game.playCorrectAnimation();
                    } else if (status.equals("incorrect")) {
                        game.returnLetterToStart(letter, slot);
                    } else {
                        params.leftMargin = game.targetLeftMargins[slot];
                        params.topMargin = (int) ((game.screenHeightPx * 2 / 3) - 16 * game.density);
                        letter.setLayoutParams(params);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
