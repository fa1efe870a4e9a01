/*
 * Watches the pro features card list: any scroll movement hides the swipe hint. When scrolling
 * settles, it restarts the hint unless the last card is the last visible item.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

/**
 * Hides the swipe hint over the pro cards while they scroll, and shows it again when they stop
 * short of the last card.
 */
public class TopListScrollListener extends RecyclerView.OnScrollListener {
    public final CAProFeaturesList activity;

    public TopListScrollListener(CAProFeaturesList activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        hideHint();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the settled state is checked; dragging and settling states leave the hint as
        // onScrolled left it.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // With five cards in cardsArray, a last visible position of 0 to 3 restarts the hint,
        // while 4 hides it.
        if (last != activity.cardsArray.length() - 1) {
            CAProFeaturesList.startSwipeHintFor(activity);
        } else {
            hideHint();
        }
    }

    public final void hideHint() {
        activity.findViewById(R.id.swipeHintLayout).clearAnimation();
        activity.findViewById(R.id.swipeHintLayout).setVisibility(View.GONE);
    }
}
