package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.SyleNex.Forum.ForumQuestionList;

/**
 * Watches the screen height: while the soft keyboard covers more than a quarter of the screen the
 * forum's bottom bar is hidden; once it closes and the search panel is not open, the bar returns.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ForumQuestionList owner;
    public final View rootView;
    public final View searchListContainer;

    public GlobalLayoutListener(ForumQuestionList owner, View rootView, View searchListContainer) {
        this.owner = owner;
        this.rootView = rootView;
        this.searchListContainer = searchListContainer;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        boolean keyboardShown = screenHeight - visible.bottom > screenHeight / 4;
        if (keyboardShown) {
            owner.bottomLayout.setVisibility(View.GONE);
        } else if (searchListContainer == null || searchListContainer.getVisibility() != View.VISIBLE) {
            owner.bottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
