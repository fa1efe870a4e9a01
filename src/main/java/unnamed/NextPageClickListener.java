/*
 * On each click, moves the WordProgressDetailActivity's ViewPager forward by one page.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.SyleNex.helloenglish.kids.WordProgressDetailActivity;

public class NextPageClickListener implements View.OnClickListener{

    public final WordProgressDetailActivity activity;

    public NextPageClickListener(WordProgressDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewPager.getCurrentItem() >= 0) {
            ViewPager viewPager = this.activity.viewPager;
            // ViewPager clamps an index past the last page, so a click on the final page leaves
            // the pager there.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
