/*
 * Lets the user write an answer to the forum question whose id arrives in the "QuestionId" extra,
 * with inline links. A link is entered in linkText and linkUrl, then inserted into questionBox as
 * its display name prefixed with zero-width spaces. shortList maps each name to its URL, and
 * setAnswerText redraws those names as green clickable spans after each edit. buildAnswerText
 * rewrites each name as a <custom-url>{json}</custom-url> tag; that form is saved as a draft in
 * "draftMap" keyed by question id and is also what gets posted, and onCreate turns the tags back
 * into names. Submission posts on a worker thread and makes every view change through
 * runOnUiThread. skipNextChange is the shared flag that keeps setAnswerText's own setText from
 * re-entering it through the TextWatcher.
 */
package com.SyleNex.Forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ForumAddAnswer_FullScreen extends CAActivity {
    public EditText questionBox;
    public TextView submitButton;
    public TextView cancelButton;
    public TextView clearDraftButton;
    public TextView questionText;
    public ImageView linkButton;
    public String questionId;

    public RelativeLayout warningBox;
    public LinearLayout linkDetailsLayout;
    public RelativeLayout linkButtonLayout;
    public TextView linkHover;

    public EditText linkText;
    public EditText linkUrl;

    /**
     * One entry per inserted link, each a single-key map from the link's display name to its URL.
     * setAnswerText drops an entry once its name no longer occurs in the text.
     */
    public ArrayList<HashMap<String, String>> shortList;
    /**
     * Every display name handed out in this screen, including names later deleted from the text.
     * It is never cleared, so reusing a name always adds another zero-width space.
     */
    public HashSet<String> usedLinkNames;
    public String linkData;
    public String linkName;
    /**
     * Cursor position in questionBox, captured when the link button is tapped. Focus then moves to
     * linkText, so the position must be saved for the insertion that happens when focus comes
     * back.
     */
    public int selectionStart = 0;
    /**
     * Set just before a programmatic setText so that the next onTextChanged call is skipped.
     * Without it, setAnswerText would call setText, which would call setAnswerText again.
     * onTextChanged resets it after every call.
     */
    public boolean skipNextChange = false;

    /**
     * Runs 2000 ms and ignores ticks. On finish it hides the linkHover label that shows a tapped
     * link's URL. Each tap cancels and restarts it, so the label stays up 2 s after the latest
     * tap.
     */
    public CountDownTimer hoverTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            linkHover.setVisibility(View.GONE);
        }
    };

    public void hideLoadingDiv(){
        findViewById(R.id.indicatorView).setVisibility(View.GONE);
    }

    public void showLoadingDiv(){
        findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);

        // setRefreshing is posted to the view's message queue, so it runs after the current layout
        // pass rather than immediately.
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading);

        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_add_question_fullscreen);

        Intent intent = getIntent();
        // The launching intent must carry extras. questionId keys both the stored draft and the
        // submit request.
        questionId = intent.getExtras().getString("QuestionId");
        Log.d("AddAnswer", "The questionId in Add Answer is " + questionId);

        RelativeLayout indicatorView = (RelativeLayout) findViewById(R.id.indicatorView);
        questionBox = (EditText) findViewById(R.id.questionBox);
        submitButton = (TextView) findViewById(R.id.submitButton);
        questionText = (TextView) findViewById(R.id.questionText);
        submitButton.setOnClickListener(submitClickListener);

        cancelButton = (TextView) findViewById(R.id.cancelButton);
        clearDraftButton = (TextView) findViewById(R.id.clearDraft);
        warningBox = (RelativeLayout) findViewById(R.id.warningBox);

        linkButton = (ImageView) findViewById(R.id.linkButton);
        linkText = (EditText) findViewById(R.id.linkText);
        linkUrl = (EditText) findViewById(R.id.linkUrl);
        linkButtonLayout = (RelativeLayout) findViewById(R.id.linkButtonLayout);
        linkDetailsLayout = (LinearLayout) findViewById(R.id.linkDetailsLayout);
        linkHover = (TextView) findViewById(R.id.linkHover);

        shortList = new ArrayList<>();
        usedLinkNames = new HashSet<>();
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cursor before requestFocus below moves focus to linkText. It then
                // swaps the link button row for the link entry fields and empties both fields.
                selectionStart = questionBox.getSelectionStart();
                int selectionEnd = questionBox.getSelectionEnd();
                Log.i("InsertIndex", "start = " + selectionStart + " end = " + selectionEnd);
                linkButtonLayout.setVisibility(View.GONE);
                linkDetailsLayout.setVisibility(View.VISIBLE);
                linkText.setText("");
                linkUrl.setText("");
                linkText.requestFocus();
            }
        });
        questionBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With no links, plain text is left as typed. Once shortList has entries, every
                // edit rebuilds the spans, so a link name that was edited away loses its entry.
                if (!skipNextChange && shortList != null && shortList.size() > 0) {
                    setAnswerText(charSequence.toString());
                }
                skipNextChange = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        questionBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // questionBox regaining focus is the moment a pending link is committed. The entry
                // fields are hidden first, and the link is inserted only if linkUrl is non-empty
                // and its host passes isAllowedLinkHost.
                if (hasFocus) {
                    linkDetailsLayout.setVisibility(View.GONE);
                    linkButtonLayout.setVisibility(View.VISIBLE);
                    final String url = linkUrl.getText().toString().toString();
                    if (url.length() > 0 && isAllowedLinkHost(url)) {
                        linkData = CommonHelpers.joinThreeStrings("URL:", url, ";Link:");
                        linkName = linkText.getText().toString();
                        if (linkName.length() == 0) {
                            linkName = "click here";
                        }
                        // Zero-width spaces keep each link name unique within the text
                        linkName = CommonHelpers.createStringBuilder("\u200b").append(linkName).toString();
                        // Example: the first link typed as "click here" becomes ZWSP+"click here",
                        // and a second one becomes ZWSP+"click here"+ZWSP. They look the same on
                        // screen but are different strings, so each gets its own shortList entry.
                        String finalName = linkName;
                        while (usedLinkNames.contains(finalName)) {
                            finalName = CommonHelpers.joinStrings(finalName, "\u200b");
                        }
                        linkName = finalName;
                        usedLinkNames.add(linkName);
                        linkData += linkName;

                        String questionBoxText = questionBox.getText().toString();
                        String spanText;
                        // A cursor at or past the end of the text, or negative, appends the link
                        // after a space. Otherwise the link goes in with a space on each side and
                        // the tail is trimmed. Example: text "see docs" with selectionStart 4
                        // gives "see " + " " + name + " " + "docs".
                        if (selectionStart < 0 || selectionStart >= questionBoxText.length()) {
                            spanText = CommonHelpers.buildTwoStringBuilder(questionBoxText, " ").append(linkName).toString();
                        } else {
                            spanText = questionBoxText.substring(0, selectionStart) + " " + linkName + " " + questionBoxText.substring(selectionStart, questionBoxText.length()).trim();
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put(linkName, url);
                        shortList.add(map);
                        // Leaves a separator after the link. setAnswerText then puts the cursor at
                        // the very end, after this space.
                        spanText = spanText + " ";
                        setAnswerText(spanText);
                    } else if (linkUrl.getText().toString().length() > 0) {
                        Toast.makeText(getApplicationContext(), "Invalid url(url contains learnapp.example allowed)", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        linkUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Done checks the URL, hides the keyboard and moves focus to questionBox, and that
                // focus change triggers the insertion above. If isTextAllowed refuses the URL, it
                // has already shown its toast and focus stays here. Done is always consumed, by
                // returning true.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = linkUrl.getText().toString().trim();
                    boolean allowed = isTextAllowed(text);
                    if(allowed) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(linkUrl.getWindowToken(), 0);
                        questionBox.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this question's stored draft before closing, so a cancelled answer is
                // not restored next time.
                discardDraft(ForumAddAnswer_FullScreen.this);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        clearDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this listener the button only hides the warning box.
                warningBox.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the dialog opens. Unlike onBackPressed, this
                // offers the draft options even when the box is empty.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(questionBox.getWindowToken(), 0);
                showDraftOptions();
            }
        });

        questionBox.setHint("Type your answer here...");
        // A stored draft is in buildAnswerText's tag form. Splitting on "<custom-url>" yields
        // pieces: a piece without the closing tag is plain text, and in a piece with it, the JSON
        // sits before the tag and ordinary text follows it.
        HashMap<String, String> map = (HashMap<String, String>) CAUtility.getObject(this, "draftMap");
        if (map != null && map.containsKey(questionId)) {
            String text = map.get(questionId);
            Log.i("InsertIndex", "text = " + text + " questionId = " + questionId);
            String[] urls = text.split("<custom-url>");
            Log.i("InsertIndex", "text = " + text + " questionId = " + questionId + " urls = " + urls);
            // More than one piece means at least one tag was present. Otherwise the text has no
            // links and is set directly without spans.
            if (urls != null && urls.length > 1) {
                Log.i("InsertIndex", "text = " + text + " questionId = " + questionId + " urls length= " + urls.length);
                String newText = "";
                for (int i = 0; i < urls.length; i++) {
                    String url = urls[i];
                    // Each piece is trimmed and then joined with one space, so runs of whitespace
                    // around links are reduced to single spaces.
                    url = url.trim();
                    if (!url.contains("</custom-url>")) {
                        newText = CommonHelpers.joinThreeStrings(newText, " ", url);
                    } else {
                        int endIndex = url.indexOf("</custom-url>");
                        Log.i("InsertIndex", "text = " + newText + " questionId = " + questionId + " url= " + url);
                        try {
                            String uniqueIdFormat = url.substring(0, endIndex);
                            JSONObject jsonObject = new JSONObject(uniqueIdFormat);
                            // Zero-width spaces are added back here, the reverse of
                            // buildAnswerText stripping them. Uniqueness works the same way as for
                            // newly inserted links.
                            String linkName = "\u200b" + jsonObject.optString("link");
                            while (usedLinkNames.contains(linkName)) {
                                linkName = linkName + "\u200b";
                            }
                            usedLinkNames.add(linkName);
                            if (CAUtility.isValidString(linkName)) {
                                String linkUrl = jsonObject.optString("url");
                                HashMap<String, String> urlMap = new HashMap<>();
                                urlMap.put(linkName, linkUrl);
                                shortList.add(urlMap);
                            }
                            url = url.replace("</custom-url>", "");
                            // The JSON text is replaced by the display name, leaving the name
                            // followed by whatever text came after the tag.
                            url = url.replace(uniqueIdFormat, linkName);
                            newText = newText + " " + url;
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Log.i("InsertIndex", "text = " + newText);

                newText = newText.trim();
                setAnswerText(newText);
            } else {
                Log.i("InsertIndex", "text = " + text);
                text = text.trim();
                // The box is set without spans here, and the flag keeps the TextWatcher from
                // acting on this setText.
                skipNextChange = true;
                questionBox.setText(text);
                questionBox.setSelection(questionBox.length());
            }
        }

        indicatorView.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        // The question text is optional; without it the label keeps its layout value.
        if (extras != null && extras.containsKey("QuestionText")) {
            questionText.setText(extras.getString("QuestionText"));
        }

        // Registering a listener makes the warning box clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        warningBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Static entry point used by the cancel button and by a successful submit to delete the stored
     * draft.
     */
    public static void discardDraft(ForumAddAnswer_FullScreen instance){
        instance.removeDraft();
    }

    public final void showDraftOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The item index maps to positions in R.array.listDraft. Item 0 saves the answer in tag
        // form under questionId, merged into any drafts for other questions, then closes. Item 1
        // shows the warning box.
        builder.setItems(R.array.listDraft, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        HashMap<String, String> map = (HashMap<String, String>) CAUtility.getObject(ForumAddAnswer_FullScreen.this, "draftMap");
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        String saveDraftText = buildAnswerText(questionBox.getText().toString().trim());
                        CommonHelpers.logInfoTwoStrings("saveDraftText = ", saveDraftText, "InsertIndex");
                        map.put(questionId, saveDraftText);
                        CAUtility.saveObject(ForumAddAnswer_FullScreen.this, map, "draftMap");
                        CAUtility.showToast("Draft saved");
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;
                    case 1:
                        warningBox.setVisibility(View.VISIBLE);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.create();
        // The dialog is shown only while the activity is not destroyed.
        if (!CAUtility.isActivityDestroyed(this)) {
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The warning box is hidden first. Any non-empty text, even whitespace, then prompts the
        // draft options instead of leaving.
        if (warningBox.getVisibility() == View.VISIBLE) {
            warningBox.setVisibility(View.GONE);
        }
        if (questionBox.getText().toString().length() > 0) {
            showDraftOptions();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    /**
     * Spans are rebuilt from scratch for each shortList entry, at the first occurrence of its
     * name. Entries whose name is missing are pruned. The text is then set with skipNextChange and
     * the cursor moved to the end. Example: shortList [{A:u1},{B:u2}] with only B in the text
     * gives toDelete [0], leaving [{B:u2}].
     */
    public final void setAnswerText(String text) {
        Log.i("InsertIndex", "setAnswerText called spanText = " + text);
        String spanText = text;
        final SpannableString spannableString = new SpannableString(spanText);
        ArrayList<Integer> toDelete = new ArrayList<>();
        for (int i = 0; i < shortList.size(); i++) {
            HashMap<String, String> map = shortList.get(i);
            Iterator<String> iterator = map.keySet().iterator();
            // Each map holds exactly one key, as built at insertion and restore, so only the first
            // key is read.
            if (iterator.hasNext()){
                final String urltext = iterator.next();
                final String linkValue = map.get(urltext);
                final String shortName = urltext;
                int index = spanText.indexOf(shortName);
                if (index != -1) {
                    ForegroundColorSpan fcgSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ca_green));
                    // A tap writes the URL into linkHover and restarts the hide timer. Taps reach
                    // this span only because LinkMovementMethod is set on questionBox below.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            linkHover.setText(linkValue);
                            if (hoverTimer != null) {
                                hoverTimer.cancel();
                            }
                            hoverTimer.start();
                            linkHover.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    // Exclusive on both ends, so characters typed right next to a name are not
                    // drawn as part of the link.
                    spannableString.setSpan(clickableSpan, index, index + shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(fcgSpan, index, index + shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    toDelete.add(i);
                }
            }
        }
        // Remove from the end so earlier removals don't shift the remaining indexes
        for (int i = toDelete.size() - 1; i >= 0; i--) {
            shortList.remove(toDelete.get(i).intValue());
        }
        skipNextChange = true;
        questionBox.setText(spannableString);
        questionBox.setMovementMethod(LinkMovementMethod.getInstance());
        questionBox.setSelection(questionBox.length());
        Log.i("InsertIndex", "shortListSize = " + shortList.size());
        Log.i("InsertIndex", "shortList = " + shortList);
    }

    /**
     * setAnswerText runs first so that shortList holds only names still present in the text. Then
     * each name's first occurrence is replaced by a tag holding the JSON of its url and link.
     * Example: name ZWSP+"guide" with its URL becomes
     * "<custom-url>{"url":...,"link":"guide"}</custom-url>".
     */
    public final String buildAnswerText(String text) {
        setAnswerText(text);
        String spanText = text;
        for (int i = 0; i < shortList.size(); i++) {
            HashMap<String, String> map = shortList.get(i);
            Iterator<String> iterator = map.keySet().iterator();
            if (iterator.hasNext()){
                final String shortName = iterator.next();
                final String url = map.get(shortName);
                int index = spanText.indexOf(shortName);
                CommonHelpers.logDebugWithInt(CommonHelpers.buildFiveStrings("getAnswer shortName = ", shortName, " url = ", url, " startIndex = "), index, "InsertIndex");
                if (index != -1) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("url", url);
                        // The stored link name has its zero-width spaces stripped. Every display
                        // name starts with one, so a later name can never match inside an earlier
                        // tag's JSON.
                        obj.put("link", shortName.replaceAll("\u200b", ""));
                        String uniqueIdFormat = "<custom-url>" + obj.toString() + "</custom-url>";
                        Log.i("InsertIndex", "getAnswer spanText = " + spanText);
                        // Pattern.quote and Matcher.quoteReplacement are used because names and
                        // URLs can contain regex characters such as "." and "?", and JSON text can
                        // contain backslashes, which would otherwise be read as pattern or group
                        // syntax.
                        spanText = spanText.replaceFirst(Pattern.quote(shortName), Matcher.quoteReplacement(uniqueIdFormat));
                        Log.i("InsertIndex", "getAnswer spanText = " + spanText);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        CommonHelpers.logInfoTwoStrings("getAnswer spanText = ", spanText, "InsertIndex");
        return spanText;
    }

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == submitButton) {
                // Text that is only whitespace counts as empty, since submitQuestion trims it.
                if (questionBox.getText().toString().trim().length() == 0) {
                    CAUtility.showToast("Empty answer not allowed");
                } else {
                    submitQuestion();
                }
            }
        }
    };

    /**
     * Text that is a single URL not on learnapp.example is refused here, with the toast from
     * isTextAllowed. The network call runs on a new thread, and every UI change it makes goes
     * through runOnUiThread.
     */
    public void submitQuestion() {
        String question = CommonHelpers.getTrimmedEditText(questionBox);
        boolean allowed = isTextAllowed(question);
        if (!allowed) {
            return;
        }
        // The URL check above runs on the plain display text. The tag form built here is what gets
        // sent.
        question = buildAnswerText(question);
        final String answer = question;
        Log.d("AddQuestion", "The question is " + answer);
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            showLoadingDiv();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the UI thread. Any exception from the request or from parsing
                        // the reply ends up in this catch, which hides the loader and shows a
                        // toast on the UI thread.
                        submitQuestionToCA(answer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDiv();
                                CAUtility.showToast("Unable to connect to LearnApp server.");
                            }
                        });
                    }
                }
            })).start();
        } else {
            // No connection: no request is sent, and the toast uses the special language typeface
            // when one is defined.
            Toast toast = Toast.makeText(this, R.string.network_error_1, Toast.LENGTH_LONG);
            Typeface face = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (face != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), face);
            }
            toast.show();
        }
    }

    /**
     * Called on the worker thread and blocks on the synchronous server call. The user id from
     * UserEarning is sent as both "helloCode" and "email". An invalid result shows a connection
     * toast and returns; a reply with a true "status" closes the screen; anything else shows an
     * error.
     */
    public void submitQuestionToCA(String answer) throws Exception {
        ArrayList<CAServerParameter> postParameters = new ArrayList<>();

        postParameters.add(new CAServerParameter("ansBody", answer));
        postParameters.add(new CAServerParameter("quesId", questionId));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));

        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));

        String result = CAServerInterface.callHelloEnglishActionSync(ForumAddAnswer_FullScreen.this, "submitAnswer", postParameters);
        if (!CAUtility.isValidString(result)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CAUtility.showToast("Unable to connect to LearnApp server.");
                    hideLoadingDiv();
                }
            });
            return;
        }
        System.out.println("devtest submit ans:" + result);
        // A reply that is not JSON throws here, and the exception propagates to submitQuestion's
        // catch.
        final JSONObject response = new JSONObject(result);
        if (response.optBoolean("status")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On success the stored draft is removed before the screen closes, so a
                        // posted answer is not offered again as a draft.
                        discardDraft(ForumAddAnswer_FullScreen.this);
                        hideLoadingDiv();
                        CAAnalyticsUtility.sendEvent("Forum", "ForumPostedAnswer", "");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                        mFirebaseAnalytics.logEvent("ForumPostedAnswer", null);
                        Toast toast = Toast.makeText(getApplicationContext(), "Answer posted", Toast.LENGTH_LONG);
                        Typeface face = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                        if (face != null) {
                            CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), face);
                        }
                        toast.show();
                        Intent intent = new Intent();
                        // The caller receives the whole server reply as a JSON string in the
                        // "result" extra with RESULT_OK.
                        intent.putExtra("result", response.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // The loading indicator is always hidden; the server's error message is shown when present.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDiv();
                    String error = response.optString("error");
                    CAUtility.showToast(CAUtility.isValidString(error) ? error : "Unable to post answer. Please try again.");
                }
            });
        }
    }

    /**
     * Removes only this question's entry. When that was the last entry the whole stored object is
     * deleted; otherwise the reduced map is saved back.
     */
    public final void removeDraft() {
        HashMap<String, String> map = (HashMap<String, String>) CAUtility.getObject(this, "draftMap");
        if (map != null && map.containsKey(questionId)) {
            map.remove(questionId);
            if (map.size() == 0) {
                CAUtility.deleteObject(this, "draftMap");
            } else {
                CAUtility.saveObject(this, map, "draftMap");
            }
        }
    }

    public final boolean isTextAllowed(String text) {
        String regex = "^((https?|ftp|http?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        // A URL is rejected with a toast unless its host is learnapp.example or a subdomain of it.
        if (m.find()) {
            if (!isAllowedLinkHost(text)) {
                Toast.makeText(getApplicationContext(), "Not allowed", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private static boolean isAllowedLinkHost(String url) {
        String s = url.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host = Uri.parse(s).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("learnapp.example") || host.endsWith(".learnapp.example");
    }
}
