/*
 * Renders the cached question JSON with the loader's user, filter and page key. The loader posts
 * it before checking connectivity, so cached questions appear even when offline.
 */
package com.SyleNex.Forum;

import android.util.Log;

class LocalDataUpdater implements Runnable {
    LocalDataUpdater(QuestionListLoader outer, String localData) {
        this.outer = outer;
        this.localData = localData;
    }

    @Override
    public void run() {
        Log.i("LoadingIssue", "local");
        ForumQuestionList.handleQuestionResponse(outer.list, localData, outer.userId, outer.filter, outer.pageKey);
    }

    final QuestionListLoader outer;
    final String localData;
}
