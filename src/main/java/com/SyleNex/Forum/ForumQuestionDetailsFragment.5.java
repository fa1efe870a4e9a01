package com.SyleNex.Forum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ShareHideListener;
import unnamed.FetchReportMapTask;
import unnamed.ForumFragmentErrorRunnable;
import unnamed.ForumQuestionMenuListener;
import unnamed.PopupMenuItemClickListener;
import unnamed.CommonHelpers;

/**
 * This fragment has all the UI for viewing Question and Answers
 */
public class ForumQuestionDetailsFragment extends Fragment {

    /**
     * This is the uri to application's particular View.
     */
    public String APP_URI;

    /**
     * The Uri that leads to application's forum area.
     */
    public Uri BASE_URL;

    /**
     * The calling Activity.
     */
    public Activity activity;

    /**
     * This {@link ScrollView} is for the share sub menu layout.
     */
    public ScrollView shareScrollView;

    /**
     * The layout that invokes the WhatsApp share.
     */
    public LinearLayout whatsappButton;

    public RelativeLayout contentLayout;

    /**
     * The question body.
     */
    public String questionBody;

    public LinearLayout searchAndLangSelectionLayout;

    /**
     * The answer or reply body.
     */
    public String answerBody;

    public ImageView answerOptionButton;

    /**
     * The activity JSON object of the question.
     */
    public JSONObject activityJson;

    public RelativeLayout backIconLayout;

    public RelativeLayout bottomLayout;

    /**
     * The panel for posting replies.
     */
    public RelativeLayout commentPanel;

    /**
     * ListView of nested replies to an answer
     */
    public ListView answerList;

    /**
     * The title of the comment panel.
     */
    public TextView commentLayoutTitle;

    /**
     * This layout holds the share sub menu.
     */
    public RelativeLayout shareLayout;

    /**
     * the string for the questionId
     */
    public String questionId;

    /**
     * String that is used for original answerId
     */
    public String answerId;

    /**
     * Answer id of the answer whose replies are shown
     */
    public String answerId2;

    /**
     * The title of the question.
     */
    public String TITLE = "";

    /**
     * True when only the question is shared, not an answer.
     */
    public boolean isQuestionOnly = false;

    /**
     * List of nested replies
     */
    public ArrayList<HashMap<String, String>> nestedCommentList = new ArrayList<>();

    /**
     * Whether the comment panel is open.
     */
    public boolean isCommentVisible;

    /**
     * Visibility of each item of the option menu.
     */
    public HashMap<Integer, Boolean> answerSelection;

    public static void shareToWhatsApp(ForumQuestionDetailsFragment fragment) {
        // The button is disabled and dimmed so repeat taps cannot start a second share. Within
        // this method it is re-enabled only when no WhatsApp handler is found.
        fragment.whatsappButton.setEnabled(false);
        fragment.whatsappButton.setAlpha(0.5f);
        String textToShare = "[Hello English Question]: " + fragment.questionBody;
        // With activity info the prefix names the language, type and id. For a lesson only the
        // part after the first hyphen is kept, so an id "a-5" becomes "5".
        if (fragment.activityJson.has("activityType")) {
            try {
                String lesson = fragment.activityJson.getString("activityType");
                String nameSpace = "On ";
                nameSpace += toTitleCase(fragment.activityJson.getString("nativeLanguage"));
                nameSpace += ' ';
                nameSpace += toTitleCase(lesson);
                nameSpace += ' ';
                String actType = "lesson".equalsIgnoreCase(lesson) ? fragment.activityJson.getString("activityId").split("-")[1] : fragment.activityJson.getString("activityId");
                nameSpace += actType;
                // Assigned only after every field is read, so a JSONException leaves the plain
                // question prefix.
                textToShare = "[Hello English Question " + nameSpace + "]: " + fragment.questionBody;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The question link is built once and cached in APP_URI for later shares.
        if (!CAUtility.isValidString(fragment.APP_URI)) {
            String uri = CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId);
            fragment.APP_URI = uri + "/" + fragment.TITLE;
        }
        String urlToShare = fragment.APP_URI;
        // An answer share replaces both the link (question path, title, then answer id) and the
        // text, so the question body is not sent.
        if (!fragment.isQuestionOnly) {
            String builderString = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId), "/").append(fragment.TITLE).toString(),
                    "/").append(fragment.answerId).toString();
            urlToShare = builderString;
            // The answer is cut to 30 characters, with "..." added only when it was longer. A
            // 45-character answer sends its first 30 plus "...".
            int sublength = fragment.answerBody.length() > 30 ? 30 : fragment.answerBody.length();
            StringBuilder stringBuilder = CommonHelpers.newStringBuilder("[Hello English Answer]: ");
            textToShare = CommonHelpers.appendSubstring(fragment.answerBody, 0,
                    sublength, stringBuilder);
            if (fragment.answerBody.length() > 30) {
                textToShare = CommonHelpers.joinStrings(textToShare, "...");
            }
        }
        // The final text is the message, a blank line, then the link.
        textToShare = CommonHelpers.joinThreeStrings(textToShare, "\n\n", urlToShare);
        // Aimed only at the com.whatsapp package. If nothing handles it, startActivity throws
        // ActivityNotFoundException.
        Intent intent = CommonHelpers.createPackagedTypedIntent(Intent.ACTION_SEND, "text/plain", "com.whatsapp", Intent.EXTRA_TEXT, textToShare);
        try {
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(com.helloenglish.kids.R.anim.right_in, com.helloenglish.kids.R.anim.left_out);
            fragment.logShare("WhatsApp");
        } catch (ActivityNotFoundException ex) {
            fragment.whatsappButton.setEnabled(true);
            fragment.whatsappButton.setAlpha(1f);
            // getString needs an attached fragment, so the toast is skipped after detach.
            if (fragment.isAdded()) {
                CAUtility.showToast(fragment.getString(com.helloenglish.kids.R.string.no_whatsapp_client));
            }
        }
    }

    /**
     * Sends the vote and returns the raw server reply. The user id goes out both as helloCode and
     * as email.
     */
    public final String voteOnAnswer(String quesId, String ansId, String voteType) throws Exception {
        ArrayList<CAServerParameter> nameValuePairsList = new ArrayList<CAServerParameter>();
        nameValuePairsList.add(new CAServerParameter("quesId", quesId));
        nameValuePairsList.add(new CAServerParameter("answerId", ansId));
        nameValuePairsList.add(new CAServerParameter("voteType", voteType));
        nameValuePairsList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));

        nameValuePairsList.add(new CAServerParameter("kidsapp", "true"));
        nameValuePairsList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        return CAServerInterface.callHelloEnglishActionSync(activity, "doVoteAnswer", nameValuePairsList);
    }

    /**
     * Returns the raw server reply for one answer, in the user's source language.
     */
    public final String fetchAnswerDetail(String ansId) throws Exception {
        ArrayList<CAServerParameter> nameValuePairsList = new ArrayList<>();
        nameValuePairsList.add(new CAServerParameter("answerId", ansId));
        nameValuePairsList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));

        nameValuePairsList.add(new CAServerParameter("kidsapp", "true"));
        nameValuePairsList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        nameValuePairsList.add(new CAServerParameter("language", Defaults.getInstance(activity).fromLanguage));
        return CAServerInterface.callHelloEnglishActionSync(activity, "getAnswerDetail", nameValuePairsList);
    }

    public static void showStyledToast(ForumQuestionDetailsFragment fragment, String message) {
        Toast copyToast = Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(copyToast, fragment.activity);
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(fragment.activity);
        // The special typeface is applied only when one is set for the current language.
        if(specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(fragment.activity, copyToast.getView(), specialLanguageTypeface);
        }
        copyToast.show();
    }

    /**
     * Replaces each &lt;custom-url&gt; JSON block by its link text and makes that text clickable.
     */
    public final SpannableString linkifyText(String s) {
        // Null input yields a single space, so callers always get a non-null span.
        if (s == null) {
            return new SpannableString(" ");
        }

        final String[] split = s.split("<custom-url>");
        // Text without any opening tag is returned unchanged and without spans.
        if (split == null || split.length <= 1) {
            return new SpannableString(s);
        }

        String customSpan = "";
        ArrayList<HashMap<String, String>> urlArrayList = new ArrayList<>();

        HashSet<String> urlSet = new HashSet<>();
        for (int i=0; i<split.length; i++) {
            // Each piece is trimmed and rejoined with one leading space, so the result starts with
            // a space.
            String customString = split[i].trim();
            // A piece with no closing tag is plain text before the first link.
            if(!customString.contains("</custom-url>")) {
                customSpan = CommonHelpers.joinThreeStrings(customSpan, " ", customString);
                continue;
            }

            // Everything before the closing tag is parsed as JSON with "link" and "url".
            int index = customString.indexOf("</custom-url>");
            try {
                String customString2 = customString.substring(0, index);
                JSONObject jsonObject = new JSONObject(customString2);

                // Zero-width spaces keep link texts unique
                String uniqueKey = jsonObject.optString("link");
                // A zero-width space is prefixed, and more are appended until the key is unused.
                // Repeated link texts thus stay distinct, and each indexOf below finds its own
                // occurrence with its own url.
                uniqueKey = "\u200B" + uniqueKey;
                while (urlSet.contains(uniqueKey)) {
                    uniqueKey = uniqueKey + "\u200B";
                }
                urlSet.add(uniqueKey);

                if (CAUtility.isValidString(uniqueKey)) {
                    String url = jsonObject.optString("url");
                    HashMap<String, String> map = new HashMap<>();
                    map.put(uniqueKey, url);
                    urlArrayList.add(map);
                }
                customSpan = customSpan + " " + customString.replace("</custom-url>", "").replace(customString2, uniqueKey);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        SpannableString ss= new SpannableString(customSpan);
        ArrayList<Number> positionsToRemove = new ArrayList<Number>();
        for (int i=0; i<urlArrayList.size(); i++) {
            HashMap<String, String> urlMap = urlArrayList.get(i);
            Iterator<Map.Entry<String, String>> entries = urlMap.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                final String linkName = entry.getKey();
                final String url = entry.getValue();

                // Positions are found by searching the rebuilt text, not tracked while building
                // it.
                int startIndex = customSpan.indexOf(linkName);
                if (startIndex != -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            try {
                                String newUrl = url;
                                if ((!newUrl.startsWith("http") && !newUrl.startsWith("https"))) {
                                    newUrl = "https://" + newUrl;
                                }

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                                startActivity(i);
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    int endIndex = startIndex + linkName.length();
                    // Both the click and the green color cover exactly the link text. The
                    // underline comes from updateDrawState.
                    ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.ca_green)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    positionsToRemove.add(i);
                }
            }
        }
        for (int i=0; i<positionsToRemove.size(); i++) {
            urlArrayList.remove(positionsToRemove.get(i));
        }

        return ss;
    }

    /**
     * Counts from 1000 show one decimal and "k", from a million "m": 1500 gives "1.5k", 2345678
     * gives "2.3m". Smaller or negative counts are printed as is.
     */
    public final String formatCount(int count) {
        String formattedCount = String.valueOf(count);
        if (count >= 1000 && count < 1000000) {
            // A fixed en-IN locale keeps "." as the decimal mark whatever the device locale.
            formattedCount = String.format(new Locale("en", "in"), "%.1f", count / 1000f);
            formattedCount = CommonHelpers.joinStrings(formattedCount, "k");
        } else if (count >= 1000000) {
            formattedCount = String.format(new Locale("en", "in"), "%.1f", count / 1000000f);
            formattedCount = CommonHelpers.joinStrings(formattedCount, "m");
        }

        return formattedCount;
    }

    public static void hideShare(ForumQuestionDetailsFragment fragment) {
        // When visible, the share sheet slides down by its own height over 200 ms. fillAfter holds
        // it off-screen until ShareHideListener runs. Otherwise both views are hidden at once.
        if (fragment.shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnim(0, 0, 0, fragment.shareScrollView.getHeight());
            animation.setFillAfter(true);
            animation.setDuration(200);
            animation.setAnimationListener(new ShareHideListener(fragment));
            fragment.shareScrollView.startAnimation(animation);
        } else {
            fragment.shareLayout.setVisibility(View.GONE);
            fragment.shareScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the reply panel for the given answer and loads its replies.
     */
    public final void openReplyPanel(HashMap<String, String> answer) {
        // The answer-level option button stays hidden while the reply panel is open.
        isCommentVisible = true;
        answerOptionButton.setVisibility(View.GONE);
        // The title is set only when the answer carries a user name.
        if (answer.containsKey("userName")) {
            commentLayoutTitle.setText(CommonHelpers.newStringBuilder("Post reply to ").append(toTitleCase(answer.get("userName"))).toString());
        }
        Animation animation = AnimationUtils.loadAnimation(activity, com.helloenglish.kids.R.anim.unlimited_practice_popup_in);
        commentPanel.startAnimation(animation);
        commentPanel.setVisibility(View.VISIBLE);
        // The list is rebuilt with the answer itself as the first row. Replies from
        // populateAnswers2 are appended after it.
        nestedCommentList = new ArrayList<>();
        nestedCommentList.add(answer);
        NestedCommentsListAdapter adapter = new NestedCommentsListAdapter();
        answerList.setAdapter(adapter);
        answerList.setOnItemClickListener(adapter);
        // Records whose replies are open.
        answerId2 = answer.get("ansId");
        String ansId = answer.get("ansId");
        // Replies are fetched on a background thread. Offline, the error runnable is posted to the
        // UI thread instead.
        if (CAUtility.isConnectedToInternet(activity)) {
            new Thread(new FetchReportMapTask(this, ansId)).start();
        } else {
            activity.runOnUiThread(new ForumFragmentErrorRunnable(this));
        }
    }

    public static void showOptionsMenu(ForumQuestionDetailsFragment fragment, View v) {
        if (!fragment.isAdded()){
            return;
        }
        // The fragment is checked again before each later step that needs its activity.
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        // Inflating the Popup using xml file
        popup.inflate(com.helloenglish.kids.R.menu.forum_option_menu);

        // Assumes the inflated menu has at least six items and answerSelection holds keys 0 to 5.
        // A missing key fails when unboxed.
        for (int i = 0; i < 6; i++) {
            MenuItem menuItem = popup.getMenu().getItem(i);
            boolean isMenuEnabled = fragment.answerSelection.get(i).booleanValue();
            menuItem.setVisible(isMenuEnabled);
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // mutate keeps tinting and alpha off the drawable shared with other users of the
                // resource.
                drawable.mutate();
                // Item 5 is drawn in red. The others get blue titles and a faded icon, except item
                // 3, whose icon keeps full alpha.
                if (i == 5) {
                    drawable.setColorFilter(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_red), PorterDuff.Mode.SRC_IN);
                    SpannableString s = new SpannableString(menuItem.getTitle().toString());
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_red)), 0, s.length(), 0);
                    menuItem.setTitle(s);
                } else {
                    if (i != 3) {
                        drawable.setAlpha(100);
                    }
                    SpannableString s = new SpannableString(menuItem.getTitle().toString());
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_blue)), 0, s.length(), 0);
                    menuItem.setTitle(s);
                }
            }
        }
        popup.setOnMenuItemClickListener(new ForumQuestionMenuListener(fragment, popup, v));
        if (fragment.isAdded()) {
            // MenuPopupHelper is used because forceShowIcon shows icons, which PopupMenu alone
            // does not.
            MenuPopupHelper menuHelper = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popup.getMenu(), v);
            menuHelper.setForceShowIcon(true);
            if (fragment.isAdded()) {
                menuHelper.show();
            }
        }
    }

    /**
     * Reply fields are copied under the answer key names, so the same row code renders answers and
     * replies.
     */
    public final void populateAnswers2(JSONArray answers) {
        try {
            if (answers != null && answers.length() > 0) {
                for (int i=0; i<answers.length(); i++) {
                    HashMap<String, String> answerMap = new HashMap<>();
                    answerMap.put("ansId", answers.getJSONObject(i).getString("replyId"));
                    answerMap.put("ansDownVotesCount", answers.getJSONObject(i).getString("replyDownVotesCount"));
                    answerMap.put("ansUpVotesCount", answers.getJSONObject(i).getString("replyUpVotesCount"));
                    answerMap.put("answerCreationDate", answers.getJSONObject(i).getString("replyCreationDate"));
                    try {
                        // Occupation is optional; its absence is ignored.
                        answerMap.put("occupation", answers.getJSONObject(i).getJSONObject("occupation").toString());
                    } catch (Exception e) {

                    }
                    // All other fields except isPro are required. A missing one stops the loop,
                    // keeps rows already added, and skips the adapter refresh.
                    answerMap.put("userName", answers.getJSONObject(i).getString("userName"));
                    answerMap.put("helloCode", answers.getJSONObject(i).getString("helloCode"));
                    // isPro defaults to false when absent.
                    answerMap.put("proUser", answers.getJSONObject(i).optBoolean("isPro")?"true":"false");
                    answerMap.put("image", answers.getJSONObject(i).getString("image"));
                    answerMap.put("isDownvote", String.valueOf(answers.getJSONObject(i).getInt("isDownvote")));
                    answerMap.put("isUpvote", String.valueOf(answers.getJSONObject(i).getInt("isUpvote")));
                    answerMap.put("netVotes", String.valueOf(answers.getJSONObject(i).getInt("netVotes")));
                    answerMap.put("ansBody", answers.getJSONObject(i).getString("replyText"));
                    nestedCommentList.add(answerMap);
                }
            } else {
                // An empty or null array adds a single "noAnswer" marker row.
                HashMap<String, String> answerMap = new HashMap<>();
                answerMap.put("noAnswer", "true");
                nestedCommentList.add(answerMap);
            }
            ((NestedCommentsListAdapter)answerList.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public static void showReportMenu(ForumQuestionDetailsFragment fragment, View v) {
        if (!fragment.isAdded()){
            return;
        }
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        // Inflating the Popup using xml file
        popup.inflate(com.helloenglish.kids.R.menu.report_option_menu);

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(fragment, popup));

        if (fragment.isAdded())
            popup.show();
    }

    /**
     * Lists the opened answer followed by its replies.
     */
    public class NestedCommentsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        }

        @Override
        public int getCount() {
            return nestedCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return nestedCommentList.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HashMap<String, String> answer = nestedCommentList.get(position);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Marker rows use their own layout and show no answer fields.
            String noAnswer = answer.get("noAnswer");
            if ("true".equalsIgnoreCase(noAnswer)) {
                convertView = inflater.inflate(com.helloenglish.kids.R.layout.row_no_answers_reply, parent, false);
                return convertView;
            }

            // A new row is inflated on every call, so convertView is never reused.
            convertView = inflater.inflate(com.helloenglish.kids.R.layout.row_answers_reply, parent, false);

            TextView answerTextView = convertView.findViewById(com.helloenglish.kids.R.id.answer);
            answerTextView.setText(linkifyText(answer.get("ansBody")));

            TextView answerUpVoteTextView = convertView.findViewById(com.helloenglish.kids.R.id.answerUpvotesTv);
            final String ansUpVotesCount = answer.get("ansUpVotesCount");
            // Zero or empty counts show blank rather than "0".
            if (CAUtility.isValidString(ansUpVotesCount) && !"0".equals(ansUpVotesCount)) {
                answerUpVoteTextView.setText(formatCount(Integer.parseInt(ansUpVotesCount)));
            } else {
                answerUpVoteTextView.setText("");
            }
            TextView answerDownVoteTextView = convertView.findViewById(com.helloenglish.kids.R.id.answerDownvotesTv);
            final String ansDownVotesCount = answer.get("ansDownVotesCount");
            if (CAUtility.isValidString(ansDownVotesCount) && !"0".equals(ansDownVotesCount)) {
                answerDownVoteTextView.setText(formatCount(Integer.parseInt(ansDownVotesCount)));
            } else {
                answerDownVoteTextView.setText("");
            }
            // The row position is stored on the vote views for their handlers.
            answerUpVoteTextView.setTag(position);
            answerDownVoteTextView.setTag(position);

            TextView usernameTv = convertView.findViewById(com.helloenglish.kids.R.id.username);
            usernameTv.setText(toTitleCase(answer.get("userName")));

            return convertView;
        }
    }
}
