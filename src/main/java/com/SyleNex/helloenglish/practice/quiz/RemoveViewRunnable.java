/*
 * Runnable that detaches the owning HideViewListener's layout from its parent, which must be a
 * ViewManager. HideViewListener posts it after the hide animation.
 */
package com.SyleNex.helloenglish.practice.quiz;

import android.view.ViewManager;

/**
 * Removes the owner's layout from its parent.
 */
public class RemoveViewRunnable implements Runnable {
    public final HideViewListener owner;

    public RemoveViewRunnable(HideViewListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewManager viewManager = (ViewManager) this.owner.layout.getParent();
        viewManager.removeView(this.owner.layout);
    }
}
