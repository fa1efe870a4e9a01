package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import org.json.JSONException;

/**
 * Drives the story quiz's card drag on the touch view. DOWN picks the card under the finger in
 * the drag row or the drop row and lifts a copy of it (dragImageOuter); MOVE follows the finger;
 * UP puts the card in the drop row (at the finger's place) or back in the drag row, through the
 * quiz's insert helpers. When every card is in the drop row in the order of "images", the end
 * screen follows; when all are dropped but some are misplaced, the hint points at one.
 */
public class DragTouchListener implements View.OnTouchListener {
    public final StoryEndQuiz quiz;
    /**
     * Whether the lifted card came from the drop row.
     */
    public boolean fromDropRow;

    public DragTouchListener(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (quiz.gameCompleted) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                }
                quiz.touchStartX = event.getRawX();
                quiz.touchStartY = event.getRawY();
                int index = childAt(quiz.dragContainer, event);
                fromDropRow = false;
                if (index == -1) {
                    index = childAt(quiz.dropContainer, event);
                    fromDropRow = true;
                }
                if (index == -1) {
                    return true;
                }
                quiz.selectedIndex = index;
                quiz.dragStarted = true;
                View card = (fromDropRow ? quiz.dropContainer : quiz.dragContainer).getChildAt(index);
                Glide.with(quiz.getApplicationContext()).load(quiz.basePath + card.getTag().toString() + ".png").into(quiz.dragImage);
                quiz.dragImageOuter.getLayoutParams().width = quiz.cardWidth;
                quiz.dragImageOuter.getLayoutParams().height = quiz.cardHeight;
                quiz.dragImageOuter.requestLayout();
                card.setVisibility(View.INVISIBLE);
                follow(event);
                quiz.dragImageOuter.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (quiz.dragStarted) {
                    follow(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!quiz.dragStarted) {
                    return true;
                }
                quiz.dragStarted = false;
                follow(event);
                boolean overDropRow = isOver(quiz.dropContainer, event) || (fromDropRow && !isOver(quiz.dragContainer, event));
                if (overDropRow) {
                    if (fromDropRow) {
                        StoryEndQuiz.insertDropCardAnimated(quiz);
                    } else {
                        StoryEndQuiz.insertDropCard(quiz);
                        quiz.dragContainer.removeViewAt(quiz.selectedIndex);
                    }
                    quiz.dropped = true;
                } else if (fromDropRow) {
                    StoryEndQuiz.insertDragCard(quiz);
                    quiz.dropContainer.removeViewAt(quiz.selectedIndex);
                } else {
                    quiz.dragContainer.getChildAt(quiz.selectedIndex).setVisibility(View.VISIBLE);
                }
                quiz.dragImageOuter.setVisibility(View.GONE);
                NewMainActivity.startMediaPlayer1(R.raw.ontap);
                // The slide runnables settle the drop row 10 ms after a move within it, so the
                // order is checked after that.
                quiz.dropContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkOrder();
                    }
                }, 100);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Centres the lifted card on the finger, in the coordinates of its parent.
     */
    public final void follow(MotionEvent event) {
        int[] parent = new int[2];
        ((View) quiz.dragImageOuter.getParent()).getLocationOnScreen(parent);
        quiz.dragImageOuter.setX(event.getRawX() - parent[0] - quiz.cardWidth / 2f);
        quiz.dragImageOuter.setY(event.getRawY() - parent[1] - quiz.cardHeight / 2f);
    }

    /**
     * The index of the visible child of row under the finger, or -1.
     */
    public final int childAt(LinearLayout row, MotionEvent event) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && isOver(child, event)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isOver(View target, MotionEvent event) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return event.getRawX() >= location[0] && event.getRawX() < location[0] + target.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() < location[1] + target.getHeight();
    }

    public final void checkOrder() {
        if (CAUtility.isActivityDestroyed(quiz) || quiz.dropContainer.getChildCount() < quiz.images.length()) {
            return;
        }
        try {
            for (int i = 0; i < quiz.images.length(); i++) {
                if (!quiz.dropContainer.getChildAt(i).getTag().toString().equalsIgnoreCase(quiz.images.getString(i))) {
                    StoryEndQuiz.triggerHint(quiz);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        quiz.gameCompleted = true;
        StoryEndQuiz.showEndScreen(quiz);
    }
}
