/*
 * Shows seven notification switches for forum events and keeps their on or off state as one JSON
 * string in preferences under FORUM_NOTIFICATION_SETTINGS. onCreate binds the seven image views
 * and reads the stored JSON into the boolean fields, where a missing key counts as on. It then
 * marks the off switches with the toggle_off image and attaches one shared click listener. Each
 * tap flips one field, swaps that view's image and calls saveSettings, which rewrites all seven
 * keys at once. The views must be bound before the listener can match a tap to its field.
 */
package com.SyleNex.Forum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumSetting extends CAActivity {
    public ImageView answerDownvotedToggle;
    public ImageView answerUpvotedToggle;
    public ImageView commentDownvotedToggle;
    public ImageView commentUpvotedToggle;
    public ImageView newAnswerToggle;
    public ImageView newCommentToggle;
    public ImageView reportedToggle;
    /**
     * Replaced by a fresh object on every save and by the parsed stored string on load; the
     * preference string, not this object, is what persists.
     */
    public JSONObject settings;
    /**
     * All flags start true, so on a first run, or for any key the stored JSON lacks, the switch
     * counts as on.
     */
    public boolean answered = true;
    public boolean upvoted = true;
    public boolean downvoted = true;
    public boolean reported = true;
    public boolean comment = true;
    public boolean commentUpvoted = true;
    public boolean commentDownvoted = true;
    /**
     * Matches the tapped view by reference against the seven fields, so it only works after
     * onCreate has assigned them; each branch flips its flag and shows toggle_on for true and
     * toggle_off for false.
     */
    public View.OnClickListener toggleClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v == newAnswerToggle) {
                answered = !answered;
                if (answered) {
                    newAnswerToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    newAnswerToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == answerUpvotedToggle) {
                upvoted = !upvoted;
                if (upvoted) {
                    answerUpvotedToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    answerUpvotedToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == answerDownvotedToggle) {
                downvoted = !downvoted;
                if (downvoted) {
                    answerDownvotedToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    answerDownvotedToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == reportedToggle) {
                reported = !reported;
                if (reported) {
                    reportedToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    reportedToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == newCommentToggle) {
                comment = !comment;
                if (comment) {
                    newCommentToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    newCommentToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == commentUpvotedToggle) {
                commentUpvoted = !commentUpvoted;
                if (commentUpvoted) {
                    commentUpvotedToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    commentUpvotedToggle.setImageResource(R.drawable.toggle_off);
                }
            } else if (v == commentDownvotedToggle) {
                commentDownvoted = !commentDownvoted;
                if (commentDownvoted) {
                    commentDownvotedToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    commentDownvotedToggle.setImageResource(R.drawable.toggle_off);
                }
            }
            // Saving after every tap means leaving the screen needs no extra save step; for
            // example, turning off new answers writes answered=false with the other six keys
            // unchanged.
            ForumSetting.this.saveSettings();
        }
    };

    /**
     * Builds a new object with seven keys, using comment_upvoted and comment_downvoted for the two
     * comment vote flags, the same keys onCreate reads back. Any exception is swallowed, with a
     * stack trace only in debug mode, and nothing is retried.
     */
    public final void saveSettings() {
        try {
            this.settings = new JSONObject();
            this.settings.put("answered", this.answered);
            this.settings.put("upvoted", this.upvoted);
            this.settings.put("downvoted", this.downvoted);
            this.settings.put("reported", this.reported);
            this.settings.put("comment", this.comment);
            this.settings.put("comment_upvoted", this.commentUpvoted);
            this.settings.put("comment_downvoted", this.commentDownvoted);
            Preferences.put(this.getApplicationContext(), "FORUM_NOTIFICATION_SETTINGS", this.settings.toString());
        }
        catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics each time its window attaches, before the superclass
        // handles it.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handles back and replaces the exit transition with left_in and
        // right_out; the back icon routes here too, so both exits animate the same way.
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forum_settings);
        this.newAnswerToggle = (ImageView)this.findViewById(R.id.forum_setting_new_answer_posted_toggle);
        this.answerUpvotedToggle = (ImageView)this.findViewById(R.id.forum_setting_my_answer_upvoted_toggle);
        this.answerDownvotedToggle = (ImageView)this.findViewById(R.id.forum_setting_my_answer_downvotes_toggle);
        this.reportedToggle = (ImageView)this.findViewById(R.id.forum_setting_my_qa_reported_toggle);
        this.newCommentToggle = (ImageView)this.findViewById(R.id.forum_setting_new_comment_posted_toggle);
        this.commentUpvotedToggle = (ImageView)this.findViewById(R.id.forum_setting_my_comment_upvoted_toggle);
        this.commentDownvotedToggle = (ImageView)this.findViewById(R.id.forum_setting_my_comment_downvotes_toggle);
        // An absent key yields the empty default, which fails isValidString and makes saveSettings
        // write all seven flags as true.
        String saved = Preferences.get(this.getApplicationContext(), "FORUM_NOTIFICATION_SETTINGS", "");
        try {
            if (CAUtility.isValidString(saved)) {
                this.settings = new JSONObject(saved);
                this.answered = this.settings.optBoolean("answered", true);
                this.upvoted = this.settings.optBoolean("upvoted", true);
                this.downvoted = this.settings.optBoolean("downvoted", true);
                this.reported = this.settings.optBoolean("reported", true);
                this.comment = this.settings.optBoolean("comment", true);
                this.commentUpvoted = this.settings.optBoolean("comment_upvoted", true);
                this.commentDownvoted = this.settings.optBoolean("comment_downvoted", true);
            } else {
                this.saveSettings();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Only off states are set here; a true flag keeps whatever image the layout gives its
        // view.
        if (!this.answered) {
            this.newAnswerToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.upvoted) {
            this.answerUpvotedToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.downvoted) {
            this.answerDownvotedToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.reported) {
            this.reportedToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.comment) {
            this.newCommentToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.commentUpvoted) {
            this.commentUpvotedToggle.setImageResource(R.drawable.toggle_off);
        }
        if (!this.commentDownvoted) {
            this.commentDownvotedToggle.setImageResource(R.drawable.toggle_off);
        }
        this.newAnswerToggle.setOnClickListener(this.toggleClickListener);
        this.answerUpvotedToggle.setOnClickListener(this.toggleClickListener);
        this.answerDownvotedToggle.setOnClickListener(this.toggleClickListener);
        this.reportedToggle.setOnClickListener(this.toggleClickListener);
        this.newCommentToggle.setOnClickListener(this.toggleClickListener);
        this.commentUpvotedToggle.setOnClickListener(this.toggleClickListener);
        this.commentDownvotedToggle.setOnClickListener(this.toggleClickListener);
        this.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ForumSetting.this.onBackPressed();
            }
        });
    }
}
