/*
 * Reports a failed or unparsable search response with a toast and hides the loading div.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

class SearchErrorRunnable implements Runnable {
    @Override
    public void run() {
        CAUtility.showToast("Unable to connect to Hello-English server.");
        outer.list.hideLoadingDiv();
    }

    SearchErrorRunnable(SearchRunnable outer) {
        this.outer = outer;
    }

    final SearchRunnable outer;
}
