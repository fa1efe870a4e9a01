/*
 * Click handler that moves the word progress pager back one page.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.SyleNex.helloenglish.kids.WordProgressDetailActivity;

public class PreviousPageClickListener implements View.OnClickListener
{
    public final WordProgressDetailActivity activity;

    public PreviousPageClickListener(WordProgressDetailActivity activity)
    {
        this.activity = activity;
        return;
    }


    @Override
    public void onClick(View v)
    {
        // Keeps the first page in place; e.g. from page 2 the pager goes to 1, from 0 nothing
        // happens.
        if(activity.viewPager.getCurrentItem() > 0)
        {
            ViewPager viewPager = activity.viewPager;
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }
    }
}
