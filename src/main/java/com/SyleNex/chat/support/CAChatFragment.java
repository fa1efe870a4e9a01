package com.SyleNex.chat.support;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown in the helpline window (CAChatWithSupport): the general teacher chat and
 * the premium chat. The window's pager tells each page when it becomes visible or hidden, and asks
 * every page to clear its copied-text highlight.
 */
public abstract class CAChatFragment extends Fragment {

    /**
     * Called by the pager when this page is selected.
     */
    public abstract void onVisible();

    /**
     * Called by the pager when another page is selected.
     */
    public abstract void onInvisible();

    /**
     * Clears the highlight left on messages whose text was selected for copying.
     */
    public abstract void resetCopiedText();
}
