package com.SyleNex.Forum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TextViewClickMovement;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forum question details fragment.
 * Displays the answers of a question and their nested comments.
 */
public class ForumQuestionDetailsFragment extends Fragment {
    public Activity activity;
    public ScrollView contentScroller;
    public RelativeLayout bottomLayout2;
    public LinearLayout bottomLayout1;
    public String answerBody;
    public RelativeLayout bottomLayout3;
    public RelativeLayout answerInputLayout;
    public LinearLayout answerFormLayout;
    public LinearLayout answerLayout;
    public EditText commentBox;
    public LinearLayout commentLayout;
    public LinearLayout copyLinkButton;
    public LinearLayout optionsLayout;
    public LinearLayout actionsLayout;
    public String questionId;
    public String answerId;
    public String answerId2;
    public boolean isQuestionOnly = false;
    public ArrayList<HashMap<String, String>> answerItems = new ArrayList<>();
    public ArrayList<HashMap<String, String>> nestedCommentList = new ArrayList<>();
    public JSONObject forumSettings;
    public float screenHeight;
    public float density;
    public String userHelloCode;
    public boolean isExploreEnabled;
    public HashMap<Integer, Boolean> answerSelection;

    public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // With explore enabled and more than one answer, one extra row is added after the
            // answers. Example: 3 answers give 4 rows. One or zero answers never get the extra
            // row.
            int size = answerItems.size();
            if(isExploreEnabled && size > 1) {
                size++;
            }
            return size;
        }

        @Override
        public long getItemId(int position) {
            // The extra last row has no entry in answerItems. It is answered before get(position),
            // which would throw IndexOutOfBoundsException for that row.
            if(isExploreEnabled && getCount() > 1 && position == getCount() - 1) {
                return 0;
            }
            return answerItems.get(position).hashCode();
        }
    }

    public class NestedCommentsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return nestedCommentList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View nestedCommentView;

            final int pos = position;
            // Position 0 is the header row. It reuses the answer layout with its decorations
            // hidden and a grey background, and its add-comment control opens the keyboard on
            // commentBox.
            if (position == 0){
                nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_answers, parent, false);
                nestedCommentView.findViewById(R.id.td1).setVisibility(View.GONE);
                nestedCommentView.findViewById(R.id.question1).setBackgroundColor(Color.parseColor("#eeeeee"));
                nestedCommentView.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                nestedCommentView.findViewById(R.id.divider).setVisibility(View.GONE);
                View addCommentLayout = nestedCommentView.findViewById(R.id.addCommentLayout);
                addCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Comments are blocked only when the setting is the string "false". If
                            // the key is missing, the JSONException is caught and the keyboard
                            // opens anyway.
                            if (forumSettings.getString("answer_comment").equalsIgnoreCase("false")) {
                                showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("answerCommentMessage"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        commentBox.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });
            } else {
                // A row with a "noAnswer" key is a placeholder. It returns before any binding, so
                // it needs none of the answer fields below.
                if(getItem(position).get("noAnswer") != null) {
                    nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_no_answers, parent, false);
                    TextView noAnswerText = (TextView) nestedCommentView.findViewById(R.id.noAnswerText);
                    noAnswerText.setText(activity.getString(R.string.no_answer_reply_message));
                    return nestedCommentView;
                } else {
                    nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_nested_answers, parent, false);
                }
            }

            TextView userName = (TextView) nestedCommentView.findViewById(R.id.userName);
            final RelativeLayout imageCircularLayout = (RelativeLayout) nestedCommentView.findViewById(R.id.imageCircularLayout);
            final TextView imageText = (TextView) nestedCommentView.findViewById(R.id.imageText);
            final ImageView userImage = (ImageView) nestedCommentView.findViewById(R.id.userImage);
            TextView questionTime = (TextView) nestedCommentView.findViewById(R.id.questionTime);
            TextView answerText = (TextView) nestedCommentView.findViewById(R.id.answerText);
            final LinearLayout divider = (LinearLayout) nestedCommentView.findViewById(R.id.divider);
            RelativeLayout userDetailContianer = (RelativeLayout) nestedCommentView.findViewById(R.id.userDetailContianer);
            final TextView userDescription = (TextView) nestedCommentView.findViewById(R.id.userDescription);
            final RelativeLayout shadowLayout = (RelativeLayout) nestedCommentView.findViewById(R.id.shadow_layout);
            final ImageView optionView = (ImageView) nestedCommentView.findViewById(R.id.answerOption);
            // Glide.with(fragment) needs an attached fragment, so the avatar is loaded only while
            // attached.
            if (isAdded()) {
                Glide.with(ForumQuestionDetailsFragment.this).load(getItem(position).get("image")).apply(RequestOptions.circleCropTransform()).into(userImage);
            }
            View shareIcon = nestedCommentView.findViewById(R.id.shareAnswerIcon);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // shareToWhatsApp reads the fragment-level answerId and answerBody, so they
                    // are set to this row's values first. isQuestionOnly is cleared so the share
                    // is for the answer.
                    ForumQuestionDetailsFragment.this.answerId = getItem(pos).get("ansId");
                    ForumQuestionDetailsFragment.this.answerBody = getItem(pos).get("ansBody");
                    isQuestionOnly = false;
                    shareToWhatsApp(ForumQuestionDetailsFragment.this);
                    answerFormLayout.setVisibility(View.GONE);
                }
            });

            final TextView upVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerUpVoteCount);
            final TextView downVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerDownVoteCount);
            final TextView netVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerNetVoteCount);
            final ImageView upVote = (ImageView) nestedCommentView.findViewById(R.id.bAUpvote);
            final ImageView downVote = (ImageView) nestedCommentView.findViewById(R.id.bADownvote);
            ImageView commentIcon = (ImageView) nestedCommentView.findViewById(R.id.commentIcon);
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Comments open only when online. Otherwise a toast is shown, and only while
                    // the fragment is attached, because getString needs that.
                    if (CAUtility.isConnectedToInternet(activity)) {
                        ForumQuestionDetailsFragment.this.openAnswerComments(getItem(pos));
                    } else {
                        if (!isAdded()) return;
                        CAUtility.showToast(getString(R.string.network_error_1));
                    }
                }
            });
            TextView userNetVote = (TextView) nestedCommentView.findViewById(R.id.userNetVote);
            String netVote = getItem(pos).get("netVotes");
            // An invalid netVotes value is shown as "0".
            netVote = !CAUtility.isValidString(netVote) ? "0" : netVote;
            userNetVote.setText(netVote);

            final String helloCode = getItem(pos).get("helloCode");
            final String ansId =  getItem(pos).get("ansId");
            final String votes = getItem(pos).get("netVotes");
            final String isUpvote = getItem(pos).get("isUpvote");
            final String isDownvote = getItem(pos).get("isDownvote");
            // A missing or unparseable count stays 0 instead of failing the row. The net value is
            // up minus down, so 7 up and 2 down give 5.
            int upvotes = 0;
            int downvotes = 0;
            try {
                upvotes = Integer.parseInt(getItem(pos).get("ansUpVotesCount"));
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            try {
                downvotes = Integer.parseInt(getItem(pos).get("ansDownVotesCount"));
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

            int vote = upvotes - downvotes;
            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, vote));

            // Only the header row labels its counts with words. Other rows show bare numbers.
            if(pos == 0) {
                upVoteCount.setText(upvotes + " Upvotes");
                downVoteCount.setText(downvotes + " Downvotes");
            } else {
                upVoteCount.setText(upvotes + "");
                downVoteCount.setText(downvotes + "");
            }

            try {
                String occupation = getItem(pos).get("occupation");
                if (occupation != null) {
                    JSONObject occupationObj = new JSONObject(occupation);
                    String company = occupationObj.optString("company");
                    String designation = occupationObj.optString("designation");
                    designation = CAUtility.isValidString(designation) ? designation : "";
                    // Builds the subtitle from two optional parts. Both present gives "Teacher,
                    // School", only company gives "School", only designation gives "Teacher".
                    // Neither gives an empty string, and the description then keeps its layout
                    // visibility.
                    designation = CAUtility.isValidString(company) ? CAUtility.isValidString(designation) ? designation + ", " + company : company : designation;
                    if (CAUtility.isValidString(designation)) {
                        userDescription.setVisibility(View.VISIBLE);
                        userDescription.setText(designation);
                    }
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            if (isUpvote.equalsIgnoreCase("1")) {
                upVote.setColorFilter(getResources().getColor(R.color.ca_green));
                // The tag strings "green", "red" and "grey" are the vote state that the click
                // handlers read back to choose between undoing and casting a vote. They must match
                // the strings compared there.
                upVote.setTag("green");
            } else {
                upVote.setColorFilter(Color.parseColor("#75818E"));
                upVote.setTag("grey");
            }
            if (isDownvote.equalsIgnoreCase("1")) {
                downVote.setColorFilter(getResources().getColor(R.color.ca_red));
                downVote.setTag("red");
            } else {
                downVote.setColorFilter(Color.parseColor("#75818E"));
                downVote.setTag("grey");
            }

            optionView.setVisibility(View.VISIBLE);

            // Action listeners
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumQuestionDetailsFragment.this.answerId = getItem(pos).get("ansId");
                    ForumQuestionDetailsFragment.this.answerBody = getItem(pos).get("ansBody");
                    isQuestionOnly = false;
                    ForumQuestionDetailsFragment.this.answerId2 = getItem(pos).get("ansId");
                    isQuestionOnly = false;
                    // Only the author of the row gets commentLayout, and answerSelection key 4
                    // records whether it is shown.
                    if (helloCode.equalsIgnoreCase(userHelloCode)) {
                        commentLayout.setVisibility(View.VISIBLE);
                        answerSelection.put(4, true);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                        answerSelection.put(4, false);
                    }
                    int[] Location = new int[2] ;
                    optionView.getLocationOnScreen(Location);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout3.getLayoutParams();

                    // ALIGN_PARENT_RIGHT is cleared so that leftMargin takes effect. The menu is
                    // placed 150dp left of and 10dp above the icon; at density 2, an icon at x=600
                    // gives leftMargin 300.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.leftMargin = Location[0] - (int)(150* density);
                    lp.topMargin = Location[1] - (int)(10* density);
                    // Open the menu upwards when there is not enough room below the option icon
                    if (screenHeight * density - lp.topMargin < 200 * density) {
                        if (helloCode.equalsIgnoreCase(userHelloCode)) {
                            lp.topMargin = Location[1] - (int)(150* density);
                        } else {
                            lp.topMargin = Location[1] - (int)(100* density);
                        }
                    }

                    bottomLayout3.setLayoutParams(lp);
                    answerLayout.setVisibility(View.GONE);
                    copyLinkButton.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    answerInputLayout.setVisibility(View.GONE);
                    // These keys are rewritten on every options tap, so no state from an earlier
                    // row is carried over.
                    answerSelection.put(0, false);
                    answerSelection.put(1, false);
                    answerSelection.put(2, true);
                    answerSelection.put(3, true);
                    answerSelection.put(5, true);
                    showOptionsMenu(ForumQuestionDetailsFragment.this, optionView);
                }
            });

            // With avatar_name the image replaces the letter circle. Otherwise the circle shows
            // the upper-cased first letter of userName.
            if (getItem(position).containsKey("avatar_name")) {
                imageCircularLayout.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
            } else if (getItem(position).containsKey("userName")) {
                String fName = getItem(position).get("userName");
                String letter = fName.charAt(0) + "";
                letter = letter.toUpperCase();
                imageText.setText(letter);
            }

            // The circle colour cycles every five positions, so positions 0 and 5 are both green.
            if(position % 5 == 0) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_green);
            } else if(position % 5 == 1) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_yellow);
            } else if(position % 5 == 2) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_red);
            } else if(position % 5 == 3) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_purple);
            } else if(position % 5 == 4) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_light_blue);
            }
            userName.setText(toTitleCase(getItem(position).get("userName")));
            answerText.setText(linkifyText(getItem(position).get("ansBody")), TextView.BufferType.SPANNABLE);
            answerText.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                @Override
                public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type) {
                    // Only web links are opened. If no app can handle the URL, the
                    // ActivityNotFoundException is caught and the tap does nothing.
                    if (TextViewClickMovement.LinkType.WEB_URL == type && CAUtility.isValidString(linkText)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkText)).putExtra("isAppCalled", true));
                        } catch (ActivityNotFoundException ex) {
                            if (CAUtility.isDebugModeOn) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onLongClick(String linkText) {

                }
            }, getActivity()));
            questionTime.setText(getItem(position).get("answerCreationDate"));
            // The special typeface is applied after all texts are set, so it reaches every
            // TextView in the row.
            Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(activity, nestedCommentView, typeface);
            }

            upVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The own-post check runs before the settings check. A missing setting key
                        // ends in the catch and lets the vote go ahead.
                        if (getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)) {
                            showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your comment");
                            return;
                        }
                        // Upvotes are blocked only when the setting is the string "false". The
                        // server-supplied message is shown instead.
                        if(forumSettings.getString("upvote").equalsIgnoreCase("false")) {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("upvoteMessage"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CAUtility.isConnectedToInternet(activity)) {
                        try {
                            // Both vote buttons are disabled and dimmed for the duration of the
                            // request, so another tap cannot start an overlapping vote. They are
                            // re-enabled on the UI thread once the response arrives.
                            upVote.setEnabled(false);
                            upVote.setAlpha(0.5f);
                            downVote.setEnabled(false);
                            downVote.setAlpha(0.5f);
                            // The vote request runs off the main thread and the result is posted
                            // back with runOnUiThread. isAdded is checked first because the
                            // fragment may have been detached while the request was running.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = doVoteAnswerReply(ansId, "upvote");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After this check, getResources and getString below
                                                // need the fragment to still be attached.
                                                if(!isAdded()) return;
                                                try {
                                                    upVote.setEnabled(true);
                                                    upVote.setAlpha(1f);
                                                    downVote.setEnabled(true);
                                                    downVote.setAlpha(1f);
                                                    JSONObject object = new JSONObject(response);
                                                    if (object.optString("success").equalsIgnoreCase("true")) {
                                                        // A success response toggles against the state held
                                                        // in the tags. An already green upvote means this
                                                        // call removed it: net goes down by 1, the upvote
                                                        // count goes down by 1, and both flags are cleared.
                                                        if (upVote.getTag().toString().equalsIgnoreCase("green")) {
                                                            int temp = Integer.parseInt(netVoteCount.getText().toString()) - 1;
                                                            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, temp));
                                                            // Only the first space-separated token is parsed, so
                                                            // both "12 Upvotes" on the header row and a bare
                                                            // "12" on other rows give 12. The text written back
                                                            // here has no suffix.
                                                            upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - 1));
                                                            upVote.setColorFilter(Color.parseColor("#75818E"));
                                                            upVote.setTag("grey");
                                                            // The row's map is updated along with the views
                                                            // because getView rebuilds rows from
                                                            // nestedCommentList. Without this, scrolling away
                                                            // and back would show the old vote state.
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                            nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                        } else {
                                                            // Analytics are sent only when a vote is cast, never
                                                            // when one is undone. answerId here is the fragment
                                                            // field last set by a share or options tap, not this
                                                            // row's ansId.
                                                            String eventValue = "question=" + questionId + (isQuestionOnly ? "" : "&answer=" + answerId);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("question", questionId);
                                                            if (!isQuestionOnly) {
                                                                bundle.putString("answer", answerId);
                                                            }
                                                            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerUpvoted", eventValue);
                                                            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerUpvoted", bundle);
                                                            // The net count is read back from its label, so the
                                                            // label must hold a plain integer. Otherwise
                                                            // parseInt throws, the empty catch below swallows
                                                            // it, and the rest of this update is skipped.
                                                            int tempCount = Integer.parseInt(netVoteCount.getText().toString());
                                                            // A new upvote on a row that was downvoted swings
                                                            // the net by 2 and also drops the downvote count.
                                                            // Example: net 3 with a red downvote becomes 5.
                                                            // Without a prior downvote it becomes 4.
                                                            if (downVote.getTag().toString().equalsIgnoreCase("red")) {
                                                                tempCount += 2;
                                                                downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) - 1));
                                                                nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                            } else {
                                                                tempCount++;
                                                            }
                                                            upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) + 1));
                                                            nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                            netVoteCount.setText(formatCount(tempCount));
                                                            upVote.setColorFilter(getResources().getColor(R.color.ca_green));
                                                            upVote.setTag("green");
                                                            downVote.setColorFilter(Color.parseColor("#75818E"));
                                                            downVote.setTag("grey");
                                                            nestedCommentList.get(pos).put("isUpvote", "1");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                        }
                                                    } else if (CAUtility.isValidString(object.optString("error"))) {
                                                        if(!isAdded()) return;
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                CAUtility.showToast(object.optString("error"));
                                                            }
                                                        });
                                                    } else {
                                                        String msg = getString(R.string.network_error_1);
                                                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                                                        CAUtility.setToastStyling(toast, activity);
                                                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                                                        if (typeface != null) {
                                                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                                                        }
                                                        toast.show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    } else {
                        // When offline, no request is made and the buttons stay enabled.
                        String msg = getString(R.string.network_error_1);
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, activity);
                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (typeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                        }
                        toast.show();
                    }
                }
            });

            downVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)) {
                            showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your comment");
                            return;
                        }
                        if(forumSettings.getString("downvote").equalsIgnoreCase("false")) {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("downvoteMessage"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CAUtility.isConnectedToInternet(activity)) {
                        try {
                            upVote.setEnabled(false);
                            upVote.setAlpha(0.5f);
                            downVote.setEnabled(false);
                            downVote.setAlpha(0.5f);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = doVoteAnswerReply(ansId, "downvote");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!isAdded()) return;
                                                try {
                                                    upVote.setEnabled(true);
                                                    upVote.setAlpha(1f);
                                                    downVote.setEnabled(true);
                                                    downVote.setAlpha(1f);
                                                    JSONObject object = new JSONObject(response);
                                                    if (object.optString("success").equalsIgnoreCase("true")) {
                                                        // This mirrors the upvote branch. Undoing a red
                                                        // downvote raises the net by 1. A new downvote
                                                        // lowers it by 1, or by 2 when the row was upvoted,
                                                        // and in that case the upvote count also drops.
                                                        if (downVote.getTag().toString().equalsIgnoreCase("red")) {
                                                            int temp = Integer.parseInt(netVoteCount.getText().toString()) + 1;
                                                            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, temp));
                                                            downVote.setColorFilter(Color.parseColor("#75818E"));
                                                            downVote.setTag("grey");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                            downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) - 1));
                                                            nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                        } else {
                                                            String eventValue = "question=" + questionId + (isQuestionOnly ? "" : "&answer=" + answerId);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("question", questionId);
                                                            if (!isQuestionOnly) {
                                                                bundle.putString("answer", answerId);
                                                            }
                                                            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerDownvoted", eventValue);
                                                            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerDownvoted", bundle);
                                                            int tempCount = Integer.parseInt(netVoteCount.getText().toString());
                                                            if (upVote.getTag().toString().equalsIgnoreCase("green")) {
                                                                tempCount -= 2;
                                                                upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - 1));
                                                                nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                            } else {
                                                                tempCount--;
                                                            }
                                                            downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) + 1));
                                                            nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                            netVoteCount.setText(formatCount(tempCount));
                                                            upVote.setColorFilter(Color.parseColor("#75818E"));
                                                            upVote.setTag("grey");
                                                            downVote.setColorFilter(getResources().getColor(R.color.ca_red));
                                                            downVote.setTag("red");
                                                            nestedCommentList.get(pos).put("isDownvote", "1");
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                        }
                                                    } else if (CAUtility.isValidString(object.optString("error"))) {
                                                        if(!isAdded()) return;
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                CAUtility.showToast(object.optString("error"));
                                                            }
                                                        });
                                                    } else {
                                                        String msg = getString(R.string.network_error_1);
                                                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                                                        CAUtility.setToastStyling(toast, activity);
                                                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                                                        if (typeface != null) {
                                                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                                                        }
                                                        toast.show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    } else {
                        String msg = getString(R.string.network_error_1);
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, activity);
                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (typeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                        }
                        toast.show();
                    }
                }
            });

            return nestedCommentView;
        }
    }
}
