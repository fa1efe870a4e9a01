/*
 * Runs on the UI thread with the getRelatedQuestions response. It stores the "success" array on
 * the fragment and, when the answer list has content, appends a related-questions row and an
 * "explore" row. It then attaches or refreshes the list adapter. Any failure is printed and leaves
 * the list as it was.
 */
package com.SyleNex.Forum;

import java.util.HashMap;

import org.json.JSONObject;

public class RelatedQuestionsUiUpdater implements Runnable {

    public final RelatedQuestionsLoader loader;
    public final JSONObject response;

    public RelatedQuestionsUiUpdater(RelatedQuestionsLoader loader, JSONObject response) {
        this.loader = loader;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // getJSONArray throws when "success" is missing or not an array, and the catch below
            // then skips all list changes.
            loader.fragment.relatedArray = response.getJSONArray("success");

            // Related Questions
            if (loader.fragment.answerItems != null && loader.fragment.answerItems.size() > 1) {
                loader.relatedEntry = new HashMap<>();
                // The whole related array is kept as its JSON string under "relatedQuestion" for
                // the adapter to parse.
                loader.relatedEntry.put("relatedQuestion", loader.fragment.relatedArray.toString());
                loader.fragment.answerItems.add(loader.relatedEntry);

                // Appends the "explore" marker after the related entry unless the last item
                // already carries one.
                if(loader.fragment.answerItems != null && loader.fragment.answerItems.size() > 0 && !loader.fragment.answerItems.get(loader.fragment.answerItems.size() - 1).containsKey("explore")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("explore", "true");
                    loader.fragment.answerItems.add(hashMap);
                }

                // On the first result the fragment's ArticleListAdapter is created and attached.
                // Later results only notify the existing adapter of the changed answerItems.
                if (loader.fragment.articleList.getAdapter() == null) {
                    ForumQuestionDetailsFragment.ArticleListAdapter articleListAdapter = loader.fragment.new ArticleListAdapter();
                    loader.fragment.articleList.setAdapter(articleListAdapter);
                } else {
                    ((ForumQuestionDetailsFragment.ArticleListAdapter) loader.fragment.articleList.getAdapter()).notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
