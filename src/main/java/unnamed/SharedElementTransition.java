/*
 * Runs the deferred part of a fragment transition. It maps shared element names to views, adds
 * those views and the placeholder view to the target list, and configures the fragment transition.
 * When a shared element transition exists, it swaps that transition's targets from the exiting
 * views to the new targets. It then records the epicenter view's on-screen bounds. All fields are
 * set once in the constructor; the target list and the epicenter Rect are changed in place, so
 * whoever holds them sees the results after run.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

public final class SharedElementTransition implements Runnable {
    public final ArrayList exitingViews;
    public final Rect epicenterRect;
    public final Object epicenter;
    public final Object sharedElementTransition;
    public final ArrayMap sharedElements;
    public final Fragment exitFragment;
    public final Fragment enterFragment;
    public final FragmentTransitionImpl impl;
    public final View nonExistentView;
    public final boolean inMinimal;
    public final ArrayList sharedElementTargets;
    /**
     * Used both to map shared element names and to find the epicenter view.
     */
    public final FragmentTransitionUtils.TransitionCallback sharedElementNameMapping;

    public SharedElementTransition(FragmentTransitionImpl impl, ArrayMap sharedElements, Object sharedElementTransition,
                            FragmentTransitionUtils.TransitionCallback sharedElementNameMapping, ArrayList sharedElementTargets,
                            View nonExistentView, Fragment exitFragment, Fragment enterFragment, boolean inMinimal,
                            ArrayList exitingViews, Object epicenter, Rect epicenterRect) {
        this.impl = impl;
        this.sharedElements = sharedElements;
        this.sharedElementTransition = sharedElementTransition;
        this.sharedElementNameMapping = sharedElementNameMapping;
        this.sharedElementTargets = sharedElementTargets;
        this.nonExistentView = nonExistentView;
        this.exitFragment = exitFragment;
        this.enterFragment = enterFragment;
        this.inMinimal = inMinimal;
        this.exitingViews = exitingViews;
        this.epicenter = epicenter;
        this.epicenterRect = epicenterRect;
    }

    @Override
    public void run() {
        ArrayMap<String, View> renamedViews = FragmentTransitionUtils.mapSharedElements(this.impl,
                this.sharedElements,
                this.sharedElementTransition,
                this.sharedElementNameMapping);
        // When mapSharedElements returns null the target list is left unchanged, and the null map
        // is still passed on below.
        if (renamedViews != null) {
            this.sharedElementTargets.addAll(renamedViews.values());
            // nonExistentView is added after the mapped views each time a mapping was found.
            this.sharedElementTargets.add(this.nonExistentView);
        }
        // Runs whether or not a mapping was found, with the last argument fixed to false.
        FragmentTransitionUtils.configureFragmentTransition(this.exitFragment,
                this.enterFragment,
                this.inMinimal,
                renamedViews,
                false);
        // Without a shared element transition there are no targets to swap and no epicenter to
        // measure, so epicenterRect keeps its old bounds.
        if (this.sharedElementTransition != null) {
            this.impl.swapSharedElementTargets(this.sharedElementTransition,
                    this.exitingViews,
                    this.sharedElementTargets);
            // Find the epicenter view and record its on-screen bounds
            View epicenterView = FragmentTransitionUtils.findEpicenterView(renamedViews,
                    this.sharedElementNameMapping, this.epicenter, this.inMinimal);
            // findEpicenterView may find nothing, and then the Rect is left as it was.
            if (epicenterView != null) {
                this.impl.getBoundsOnScreen(epicenterView, this.epicenterRect);
            }
        }
    }
}
