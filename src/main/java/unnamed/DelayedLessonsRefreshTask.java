/*
 * A Runnable that refreshes the lessons screen, reached through the holder chain, only while the
 * lessons fragment is still added to its activity.
 */
package unnamed;

import com.SyleNex.landingpage.Lessons;
import com.SyleNex.landingpage.LessonsRefreshHolder;

public class DelayedLessonsRefreshTask implements Runnable {

    public final LessonsRefreshHolder lessonsRef;

    public void run()
    {
        // When the fragment is detached, the task ends without calling Lessons.a.
        if(!lessonsRef.outerSection.outerHolder.lessons.isAdded())
        {
            return;
        } else
        {
            Lessons.a(lessonsRef.outerSection.outerHolder.lessons, true);
            return;
        }
    }

    public DelayedLessonsRefreshTask(LessonsRefreshHolder lessonsRefreshHolder)
    {
        lessonsRef = lessonsRefreshHolder;
    }
}
