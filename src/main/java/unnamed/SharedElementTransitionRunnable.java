/*
 * Deferred step of a fragment transition that fixes up targets once the views are known. It moves
 * the enter transition's targets from nonExistentView to the fragment's entering views, and
 * replaces the exiting views with nonExistentView. Both lists are changed in place, so the code
 * that owns them reads the results after this runs.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

public final class SharedElementTransitionRunnable implements Runnable
{
    public final Object enterTransition;
    public final FragmentTransitionImpl impl;
    public final View nonExistentView;
    public final Fragment fragment;
    public final ArrayList sharedElements;
    public final ArrayList enteringViews;
    public final ArrayList exitingViews;
    public final Object exitTransition;
    
    public SharedElementTransitionRunnable(final Object enterTransition, final FragmentTransitionImpl impl, final View nonExistentView, final Fragment fragment, final ArrayList sharedElements, final ArrayList enteringViews, final ArrayList exitingViews, final Object exitTransition) {
        this.enterTransition = enterTransition;
        this.impl = impl;
        this.nonExistentView = nonExistentView;
        this.fragment = fragment;
        this.sharedElements = sharedElements;
        this.enteringViews = enteringViews;
        this.exitingViews = exitingViews;
        this.exitTransition = exitTransition;
    }
    
    @Override
    public void run() {
        if (this.enterTransition != null) {
            // nonExistentView is removed first so it is not left as a target next to the real
            // entering views.
            this.impl.removeTarget(this.enterTransition, this.nonExistentView);
            final ArrayList<View> views = FragmentTransitionHelper.configureEnteringExitingViews(this.impl, this.enterTransition, this.fragment, (ArrayList<View>)this.sharedElements, this.nonExistentView);
            this.enteringViews.addAll(views);
        }
        if (this.exitingViews != null) {
            if (this.exitTransition != null) {
                final ArrayList<View> list = new ArrayList<View>();
                list.add(this.nonExistentView);
                // The exit transition is retargeted from the exiting views onto nonExistentView
                // alone.
                this.impl.replaceTargets(this.exitTransition, this.exitingViews, list);
            }
            // Even without an exit transition, the list is reset so it holds only nonExistentView.
            this.exitingViews.clear();
            this.exitingViews.add(this.nonExistentView);
        }
    }
}
