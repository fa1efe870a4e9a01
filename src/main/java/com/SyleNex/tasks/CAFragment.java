package com.SyleNex.tasks;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments shown in pagers and tabs. The host tells a fragment when its page
 * becomes shown or hidden (setVisibility) and when the pager's scroll state changes
 * (pageScrollStateChanged).
 */
public abstract class CAFragment extends Fragment {

    /** Called by the host when the pager's scroll state changes. */
    public abstract void pageScrollStateChanged();

    /** Called by the host when this fragment's page is shown (true) or hidden (false). */
    public abstract void setVisibility(boolean visible);
}
