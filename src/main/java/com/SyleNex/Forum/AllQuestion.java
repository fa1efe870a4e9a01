/*
 * Shows forum posts from a list of string maps, switching between the list and an empty-state
 * message. loadList is the entry point: in content-only mode a single entry is read as a
 * descriptor for the empty message; otherwise the list is shown through MyArticleListAdapter. The
 * adapter draws each map as one of three row kinds: a section header with a sort button, a
 * trailing load-more or no-more footer, or a question row, chosen by the "postTypeTitle" and
 * "loadmore" keys. Clicks go to the QuestionListHost found in onCreateView, so onCreateView must
 * run before loadList or any click. setVisibility sends the screen-name analytics once per
 * instance.
 */
package com.SyleNex.Forum;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists forum posts inside a NonScrollListView. Load-more, sort and open actions are handed to the
 * host: the parent ForumQuestionListFragment, or the ForumQuestionList activity of a lesson's forum.
 */
public class AllQuestion extends CAFragment {
    /**
     * Implemented by the screens that host this list.
     */
    public interface QuestionListHost {
        /**
         * Called from onItemClick with the row's id, body, creation date and user name, and always
         * with "all" as the last argument.
         */
        void openQuestion(String questionId, String questionBody, String creationDate, String userName, String from);

        /**
         * Receives the header row's "type" value and the screen coordinates of the sort button, so
         * the host can place its menu next to it.
         */
        void showSortOptions(String type, int[] location);

        /**
         * The offset is passed as a string and is worked out from the row count by the footer's
         * click listener.
         */
        void loadMoreQuestionList(String offset);
    }

    /**
     * Backing data for the adapter, which reads this field on every call; loadList replaces it by
     * reference with the caller's list.
     */
    public ArrayList<HashMap<String, String>> questions = new ArrayList<HashMap<String, String>>();
    public NonScrollListView my_questions_list;
    public QuestionListHost forumFragment;
    public RelativeLayout noItemLayout;
    /**
     * Set only from the "isContentOnly" argument in onCreateView; it turns on the empty-state
     * reading in loadList and hides the add-question bar under headers.
     */
    public boolean isContentOnly = false;
    /**
     * Thin sans-serif face created in onCreateView and applied to each question row's
     * question-mark text.
     */
    public Typeface typeface;
    /**
     * Makes setVisibility send its analytics only on the first time it is called with true.
     */
    public boolean screenNameSent;

    /**
     * Uses my_questions_list and noItemLayout, so it must not run before onCreateView has set
     * them.
     */
    public void loadList(ArrayList<HashMap<String, String>> subquestions) {
        System.out.println("alexx 1");
        // Only in content-only mode does a single entry become an empty-state descriptor with
        // "activityType", "sortBy" and "lessonNumber"; in normal mode a single map is drawn as an
        // ordinary row.
        if (subquestions.size() == 1 && isContentOnly) {
            HashMap<String, String> data = subquestions.get(0);
            String title = data.get("activityType");
            String sortBy = data.get("sortBy");
            String value = null;
            // For a lesson the format gets the type and lesson number, e.g. "lesson" and "3"; for
            // any other type it gets the type and an empty string.
            if ("lesson".equalsIgnoreCase(title)) {
                String lessonNo = data.get("lessonNumber");
                String tempTitle = getString(R.string.no_forum_lesson);
                // An "unanswered" sort always shows the fixed unanswered message, whatever the
                // type.
                if ("unanswered".equalsIgnoreCase(sortBy)) {
                    value = getString(R.string.no_unanswered_forum_question);
                } else {
                    value = String.format(Locale.US, tempTitle, title, lessonNo);
                }

            } else {
                String tempTitle = getString(R.string.no_forum_lesson);
                if ("unanswered".equalsIgnoreCase(sortBy)) {
                    value = getString(R.string.no_unanswered_forum_question);
                } else {
                    value = String.format(Locale.US, tempTitle, title, "");
                }
            }
            // The message text goes into the first child of noItemLayout, which is cast to
            // TextView.
            noItemLayout.setVisibility(View.VISIBLE);
            my_questions_list.setVisibility(View.GONE);
            ((TextView) noItemLayout.getChildAt(0)).setText(value);
        } else {
            System.out.println("alexx 2");
            noItemLayout.setVisibility(View.GONE);
            my_questions_list.setVisibility(View.VISIBLE);
            // The field now shares the caller's list, so later changes to that list appear after
            // the next notify.
            questions = subquestions;
            System.out.println("alexx 3");
            // The adapter and its click listener are created once; later calls only notify it, so
            // the list keeps its views and listener.
            if (my_questions_list.getAdapter() != null) {
                System.out.println("alexx 4");
                ((MyArticleListAdapter) my_questions_list.getAdapter()).notifyDataSetChanged();
            } else {
                System.out.println("alexx 5");
                MyArticleListAdapter adapter = new MyArticleListAdapter();
                my_questions_list.setAdapter(adapter);
                my_questions_list.setOnItemClickListener(adapter);
            }
            System.out.println("alexx 6");
        }
    }


    /**
     * Serves as both adapter and click listener for the list, and reads the enclosing fragment's
     * questions field on every call.
     */
    public class MyArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {

            return questions.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {

            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, which is why every visibility state below is reset
            // before the row kind is chosen.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_forum_questions, parent, false);
            }
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.question1);
            RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView question = (TextView) convertView.findViewById(R.id.question);
            TextView answerCount = (TextView) convertView.findViewById(R.id.answerCount);
            TextView anwerDescription = (TextView) convertView.findViewById(R.id.bestAnswer);
            ImageView userImage = (ImageView) convertView.findViewById(R.id.userImage);
            ImageView proImage = (ImageView) convertView.findViewById(R.id.proImage);
            TextView creationDate = (TextView) convertView.findViewById(R.id.createdAt);
            ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrow);

            RelativeLayout titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleContianer);
            LinearLayout addQuestionContianer = (LinearLayout) convertView.findViewById(R.id.addQuestionLayout1);
            TextView postTypeTitle = (TextView) convertView.findViewById(R.id.postTypeTitle);
            final ImageView optionButton = (ImageView) convertView.findViewById(R.id.optionButton);

            // Hide header and footer parts and show the question part first, so a recycled view
            // does not keep them from its previous row.
            titleLayout.setVisibility(View.GONE);
            addQuestionContianer.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);
            convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
            // Both add-question views move focus to searchBox1, which is looked up in the
            // activity's layout, not in this row.
            convertView.findViewById(R.id.addQuestionLayoutTv1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().findViewById(R.id.searchBox1).requestFocus();
                }
            });
            addQuestionContianer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().findViewById(R.id.searchBox1).requestFocus();
                }
            });
            // The footer is drawn only for the last row with a "loadmore" key; a "loadmore" key on
            // any earlier row falls through to the header or question branch.
            if (position == getCount() - 1 && getItem(position).containsKey("loadmore")) {
                convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                convertView.findViewById(R.id.question1).setVisibility(View.GONE);

                // "load more" in any letter case shows the clickable load-more text; any other
                // value shows the no-more message instead.
                if (getItem(position).get("loadmore").equalsIgnoreCase("load more")) {
                    convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);
                    convertView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The offset is the row count minus two, e.g. 12 rows give "10"; this
                            // matches the number of posts only when exactly one header row and the
                            // footer are in the list.
                            forumFragment.loadMoreQuestionList(String.valueOf(getCount() - 2));
                        }
                    });
                } else {
                    convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
                }
            } else {
                if (getItem(position).containsKey("postTypeTitle")) {
                    linearLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                    postTypeTitle.setText(getItem(position).get("postTypeTitle"));
                    // The type is stored on the button so the listener reads the tag of the row
                    // the view currently shows, even after it has been recycled.
                    optionButton.setTag(getItem(position).get("type"));
                    optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Screen coordinates of the tapped button are filled into the
                            // two-element array and handed to the host.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            forumFragment.showSortOptions(optionButton.getTag().toString(), location);
                        }
                    });
                    // The add-question bar appears only under the "all" header and only outside
                    // content-only mode.
                    if (!isContentOnly && getItem(position).containsKey("type") && getItem(position).get("type").equalsIgnoreCase("all")) {
                        addQuestionContianer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The avatar circle colour cycles through five drawables by list position,
                    // header rows included, e.g. position 7 gives 7 % 5 = 2, which is red.
                    int l = position % 5;

                    if (l == 0) {
                        imageLayout.setBackgroundResource(R.drawable.circle_green);
                    } else if (l == 1) {
                        imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                    } else if (l == 2) {
                        imageLayout.setBackgroundResource(R.drawable.circle_red);
                    } else if (l == 3) {
                        imageLayout.setBackgroundResource(R.drawable.circle_purple);
                    } else if (l == 4) {
                        imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                    }

                    question.setText(getItem(position).get("QuestionBody"));
                    answerCount.setText(getItem(position).get("NumberOfAnswer"));

                    // The answer block is shown only when the map has "AnswerBody"; otherwise the
                    // whole block is hidden.
                    if (getItem(position).containsKey("AnswerBody")) {
                        anwerDescription.setText(getItem(position).get("AnswerBody"));
                        convertView.findViewById(R.id.answerLayout).setVisibility(View.VISIBLE);
                        // Glide.with(this fragment) is called only while the fragment is attached;
                        // otherwise the image view keeps whatever it last showed.
                        if(isAdded()) {
                            Glide.with(AllQuestion.this).load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(userImage);
                        }
                        // For a pro answerer the question mark takes the same colour as the row's
                        // circle; for anyone else its background is set to transparent.
                        if ("true".equalsIgnoreCase(getItem(position).get("proUser"))) {
                            proImage.setVisibility(View.VISIBLE);
                            if (l == 0) {
                                convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.drawable.circle_green);
                            } else if (l == 1) {
                                convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.drawable.circle_yellow);
                            } else if (l == 2) {
                                convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.drawable.circle_red);
                            } else if (l == 3) {
                                convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.drawable.circle_purple);
                            } else if (l == 4) {
                                convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.drawable.circle_light_blue);
                            }
                        } else {
                            proImage.setVisibility(View.GONE);
                            convertView.findViewById(R.id.questionMark1).setBackgroundResource(R.color.transparent);
                        }

                    } else {
                        convertView.findViewById(R.id.answerLayout).setVisibility(View.GONE);
                    }

                    creationDate.setText(getItem(position).get("creationDate"));

                    TextView questionMarkText = (TextView) convertView.findViewById(R.id.questionMark1);
                    questionMarkText.setTypeface(typeface);
                }
            }
            // When a special-language typeface exists it replaces the fonts of every text view in
            // the row, including the thin face set above.
            Typeface tf = Defaults.getSpecialLanguageTypeface(getActivity());
            if (tf != null) {
                CAUtility.setFontToAllTextView(getActivity(), convertView, tf);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            // Header and footer rows ignore taps; the footer's load-more text has its own click
            // listener.
            if (!getItem(position).containsKey("postTypeTitle") && !getItem(position).containsKey("loadmore")) {
                forumFragment.openQuestion(getItem(position).get("QuestionId"), getItem(position).get("QuestionBody"), getItem(position).get("creationDate"), getItem(position).get("userName"), "all");
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is resolved next: the parent fragment if there is one, else the activity;
        // whichever it is must implement QuestionListHost, or the cast throws ClassCastException.
        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        // A child of ForumQuestionListFragment, or the page of ForumQuestionList (no parent fragment).
        forumFragment = getParentFragment() != null ? (QuestionListHost) getParentFragment() : (QuestionListHost) getActivity();
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_forum, container, false);
        my_questions_list = (NonScrollListView) viewGroup.findViewById(R.id.my_questions_list);
        my_questions_list.setVisibility(View.VISIBLE);
        TextView mtextView = (TextView) viewGroup.findViewById(R.id.no_search);
        noItemLayout = (RelativeLayout) viewGroup.findViewById(R.id.noItemLayout);
        float density = CAUtility.getDensity(getActivity());

        // Without arguments or without the key, isContentOnly keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isContentOnly")) {
                isContentOnly = bundle.getBoolean("isContentOnly");
            }
        }

        return viewGroup;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // The flag is never cleared, so hiding and showing the page again sends nothing more.
        if (isVisible && !screenNameSent) {
            screenNameSent = true;
            CAAnalyticsUtility.sendScreenName(getActivity(), "ForumAllPost");
            CAUtility.event(getActivity(), "ForumAllPost", null);
        }
    }
}
