package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.CommonHelpers;

/**
 * Home screen holding the task list and the country/language picker.
 */
public class NewMainActivity extends CAFragmentActivity {
    public float startX = 0;
    public float density = 0;
    public float currentY = 0;
    public TextView learnIconLabel;
    public TextView counterText;
    public JSONArray completedTasks = new JSONArray();
    public Timer timer;
    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<>();
    public View overlayView;
    public ImageView avatarImage;
    public TaskAdapter taskAdapter;
    public RelativeLayout emptyStateLayout;
    public RelativeLayout bottomRelativeLayout;
    /**
     * This list is static, so it is shared by every instance of this activity and outlives
     * recreate(). The adapter and all click handlers read it directly.
     */
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();
    public RecyclerView taskRecyclerView;
    public RelativeLayout lockScreenLayout;
    public FrameLayout contentFrame;
    public ImageView bannerImage;
    public LinearLayout bottomBar;
    public TextView titleText;

    /**
     * Lists countryList rows and also handles their clicks. Each row is a map with "language",
     * "flag" and "locale" entries.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the map's content hash, so two rows with equal maps share an id.
            return countryList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = NewMainActivity.this.getLayoutInflater().inflate(R.layout.listview_country_flag_row, parent, false);
            }
            RelativeLayout rowLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView flagImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView languageText = (TextView) convertView.findViewById(R.id.word);
            // Forced visible on every bind because rows are recycled.
            rowLayout.setVisibility(View.VISIBLE);
            // A row without "language" throws here, since toString is called on the value.
            languageText.setText(getItem(position).get("language").toString());
            Glide.with(NewMainActivity.this).asBitmap().load(getItem(position).get("flag")).into(flagImage);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored as locale and language joined by "-", for example "en" and "English" give
            // "en-English".
            String language = getItem(position).get("locale") + "-" + getItem(position).get("language");
            CommonHelpers.printConcat("jdoe locale:", language, System.out);
            Preferences.put(NewMainActivity.this, "KIDS_APP_LANGUAGE", language);
            // Marks the new choice as not yet synced.
            Preferences.put(NewMainActivity.this, "KIDS_APP_LANGUAGE_SYNCED", false);
            // Rebuilds the activity so the screen reloads under the newly chosen language.
            NewMainActivity.this.recreate();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return countryList.get(position);
        }
    }

    /**
     * Binds rows of the shared mTaskArray into task cards.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            try {

                // Numbering follows the first counter key present: "rhymingCounter", then
                // "storyCounter", then "taskCounter". Revision rows hide the number.
                if (mTaskArray.get(position).containsKey("revision")) {
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.GONE);
                } else if (mTaskArray.get(position).containsKey("rhymingCounter")) {

                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("rhymingCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else if (mTaskArray.get(position).containsKey("storyCounter")) {
                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("storyCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else if (mTaskArray.get(position).containsKey("taskCounter")) {
                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("taskCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else {
                    // With no counter key the numbering is shown but its text is not set on this
                    // bind.
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                }

                // Rows are recycled, so every game-specific view is hidden first. Each branch
                // below then shows at most one of them; a game name with no matching branch shows
                // none.
                ViewHolder.getLetterLayout(holder).setVisibility(View.GONE);
                ViewHolder.getEndlessWords(holder).setVisibility(View.GONE);
                ViewHolder.getPhonicWords(holder).setVisibility(View.GONE);
                ViewHolder.getSpeakingGameImage(holder).setVisibility(View.GONE);
                ViewHolder.getBasketBallTv(holder).setVisibility(View.GONE);
                ViewHolder.getFrogWords(holder).setVisibility(View.GONE);
                ViewHolder.getTitleInCenter(holder).setVisibility(View.GONE);
                ViewHolder.getHatGame(holder).setVisibility(View.GONE);


                // Load-more rows replace the task card with a section thumbnail that opens
                // SubSectionActivity for that section.
                if (mTaskArray.get(position).containsKey("loadmore")) {
                    ViewHolder.getCard(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.VISIBLE);

                    if (mTaskArray != null && mTaskArray.get(position).containsKey("section")) {

                        // A non-numeric section throws here and the outer catch ends the bind.
                        // Sections other than 1 to 4 leave the previous image on the recycled
                        // view.
                        int section = Integer.parseInt(mTaskArray.get(position).get("section"));

                        if (section == 1) {
                            Glide.with(NewMainActivity.this).load(R.drawable.home_thumbnail).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 2) {
                            Glide.with(NewMainActivity.this).load(R.drawable.load_more_learn).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 3) {
                            Glide.with(NewMainActivity.this).load(R.drawable.entertainment_thumbnail).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 4) {
                            Glide.with(NewMainActivity.this).load(R.drawable.load_more_rhymes).into(ViewHolder.getTaskImageLoadmore(holder));
                        }
                        // The click handler is set only when the row has a "section" key, so a
                        // load-more row without one keeps any handler left from an earlier bind.
                        ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                            // The handler reads mTaskArray at click time with the bound position,
                            // so it sees whatever the shared list holds then.
                            @Override
                            public void onClick(View v) {
                                if (mTaskArray != null) {
                                    Intent loadMoreActivity = new Intent(NewMainActivity.this, SubSectionActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("section", Integer.parseInt(mTaskArray.get(position).get("section")));
                                    loadMoreActivity.putExtras(bundle);
                                    startActivity(loadMoreActivity);
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            }
                        });
                    }

                    // Load-more rows return here, so lock, completion, image and the task click
                    // handler are never applied to them.
                    return;
                }
                if (mTaskArray.get(position).containsKey("revision")) {
                    ViewHolder.getCard(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.GONE);
                    if (checkIfTaskIsCompleted(mTaskArray.get(position), completedTasks)) {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    }

                    // The lock flag is the string "true" in any letter case; any other value or a
                    // missing key counts as unlocked.
                    if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.GONE);
                    }

                    ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTaskArray != null && mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, 0);

                                // An analytics failure is swallowed so it cannot undo the lock
                                // screen that has already been started.
                                try {
                                    Bundle lockedClickFirebaseBundle = new Bundle();
                                    lockedClickFirebaseBundle.putString("LockedActivityClicked", "true");
                                    lockedClickFirebaseBundle.putString("task_id", mTaskArray.get(position).get("task_id"));
                                    lockedClickFirebaseBundle.putString("mainActivityPosition", mTaskArray.get(position).get("mainActivityPosition"));
                                    lockedClickFirebaseBundle.putString("completeData", mTaskArray.get(position).get("completeData"));
                                    FirebaseAnalytics.getInstance(NewMainActivity.this).logEvent("MainActivityScreens", lockedClickFirebaseBundle);
                                    // Gives a query-style string, for example
                                    // "task_id=12&mainActivityPosition=5&completeData=..."; the
                                    // values are not encoded.
                                    String developerPayload = "task_id=" + mTaskArray.get(position).get("task_id") + "&mainActivityPosition=" + mTaskArray.get(position).get("mainActivityPosition") + "&completeData=" + mTaskArray.get(position).get("completeData");
                                    CAAnalyticsUtility.sendEvent("MainActivityScreens", "LockedActivityClicked", developerPayload);
                                } catch (Exception e) {
                                }
                            } else {
                                Activity activity = NewMainActivity.this;
                                // The extras go onto this activity's own launch intent, not onto a
                                // new intent. The position stored is the adapter position, not the
                                // row's "mainActivityPosition" value. startGameRevision receives
                                // only the activity and two constants.
                                Intent revisionActivity = activity.getIntent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("mainActivityPosition", position);
                                if (mTaskArray != null && mTaskArray.get(position).containsKey("task_id")) {
                                    bundle.putInt("revision_task_id", Integer.parseInt(mTaskArray.get(position).get("task_id")));
                                }
                                revisionActivity.putExtras(bundle);
                                NewMainActivity.startGameRevision(activity, 3, 1);
                            }

                        }
                    });

                    // Revision tiles always use the same drawable and set no title text.
                    Glide.with(NewMainActivity.this).load(R.drawable.revision_tile).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                    return;
                } else {
                    ViewHolder.getCard(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.GONE);
                    String taskTitle = mTaskArray.get(position).get("title");
                    ViewHolder.getTitle(holder).setText(taskTitle);

                    if (checkIfTaskIsCompleted(mTaskArray.get(position), completedTasks)) {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    }

                    // A locked task hides the completed overlay, so locked wins when both apply.
                    if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    } else {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.GONE);
                    }

                    // setting height for the word game texts
                    double tileWidth = NewMainActivity.getScreenWidthDp(NewMainActivity.this) * NewMainActivity.getScreenDensity(NewMainActivity.this);
                    // The tile width is the screen width in pixels (width in dp times density),
                    // and textSize is derived from it only to set the top margin below. For
                    // example, 360 dp at density 3.0 gives 1080 px; (int)(1080 / 2.25) = 480; 480
                    // * 560 / 800 = 336 in integer math; the margin is then (int)(336 * 0.08) = 26
                    // px.
                    int textSize = (int) (tileWidth / 2.25) * 560 / 800;
                    // These fixed dip sizes apply on every bind, whatever the screen, so only the
                    // margin above depends on the tile width.
                    ViewHolder.getEndlessWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getPhonicWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                    ViewHolder.getBasketBallTv(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getFrogWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getTitleInCenter(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    RelativeLayout.LayoutParams textLayoutparams = (RelativeLayout.LayoutParams) ViewHolder.getPhonicWords(holder).getLayoutParams();
                    textLayoutparams.topMargin = (int) (textSize * 0.08);
                    // Colours are reset to blue on every bind because the visual, spelling-bee,
                    // feed-animal and custom-conversation branches turn the text white. Without
                    // the reset a recycled holder would keep white text for other games.
                    ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                    ViewHolder.getTitleInCenter(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

                    if (mTaskArray.get(position).containsKey("completeData")) {
                        // A malformed completeData throws outside the inner try. The outer catch
                        // then skips the image and the click handler for this row.
                        JSONObject completeData = new JSONObject(mTaskArray.get(position).get("completeData"));
                        // This check is separate from the chain below and sits outside its try. A
                        // missing "game_letter" therefore aborts the whole bind.
                        if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("vowelRevision")) {
                            ViewHolder.getLetterLayout(holder).setVisibility(View.VISIBLE);
                            ViewHolder.getLetterTV(holder).setText(completeData.getString("game_letter").toUpperCase());
                        }
                        // Game names match case-insensitively. A failure inside this chain is only
                        // printed, and binding continues with the image.
                        try {
                            if (completeData.has("game") && (completeData.getString("game").equalsIgnoreCase("endlessGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && (completeData.getString("game").equalsIgnoreCase("phonic_blending"))) {
                                String words = "";
                                if (completeData.has("game_word_list")) {
                                    JSONArray wordList = completeData.getJSONArray("game_word_list");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        // Words are joined with ", " and the trailing two
                                        // characters are cut off: ["cat","hat"] gives "cat, hat, "
                                        // and then "cat, hat". An empty list makes substring(0,
                                        // -2) throw, which the inner catch absorbs, leaving the
                                        // phonic view hidden.
                                        words = words + wordList.getString(i) + ", ";
                                    }
                                    ViewHolder.getPhonicWords(holder).setText(words.substring(0, words.length() - 2));
                                } else if (completeData.has("game_json")) {
                                    JSONArray wordList = completeData.getJSONObject("game_json").getJSONArray("assets");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        words = words + wordList.getJSONObject(i).getString("word") + ", ";
                                    }
                                    ViewHolder.getPhonicWords(holder).setText(words.substring(0, words.length() - 2));
                                }
                                ViewHolder.getPhonicWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("conversation")) {
                                if (completeData.has("game_image")) {
                                    CAUtility.setDrawableResFile(completeData.getString("game_image"), ViewHolder.getSpeakingGameImage(holder));
                                }
                                ViewHolder.getSpeakingGameImage(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("basketballGame")) {
                                ViewHolder.getBasketBallTv(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getBasketBallTv(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                                ViewHolder.getBasketBallTv(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getBasketBallTv(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("carnivalGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("endlessGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("matchTheFollowing"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("hat_game"))) {
                                ViewHolder.getHatGame(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getHatGame(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("endlessGameVisual")) {
                                String words = "";
                                if (completeData.has("game_json")) {
                                    JSONArray wordList = completeData.getJSONObject("game_json").getJSONArray("assets");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        words = words + wordList.getJSONObject(i).getString("word") + ", ";
                                    }
                                    // "##" in the title is replaced by the joined words: "Find ##"
                                    // with cat and hat gives "Find cat, hat". replaceAll treats
                                    // the words as a regex replacement, so a "$" or "\" in them is
                                    // not taken literally.
                                    ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title").replaceAll("##", words.substring(0, words.length() - 2)));
                                } else {
                                    ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                }

                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("frogGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("read_out"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("jewel_game")) {
                                ViewHolder.getFrogWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getFrogWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("pounceGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("balloon_game")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("storyWithQuiz")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TransportGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("spellingBird")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TapOnWord")) {
                                ViewHolder.getTitleInCenter(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getTitleInCenter(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("MemoryGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TwoImageOption")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("spellingBee")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("choppingGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("robotGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("SandwichGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("adaptive_revision")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("SkateBoardGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TrainGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("dragAndDropFreeStyle")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("ClothesGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }
                            else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("FeedAnimalGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            }
                            else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("custom_conversation")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try{
                        // Glide.with throws on a destroyed activity, so binding stops before any
                        // image load once the activity is gone.
                        if(CAUtility.isActivityDestroyed(NewMainActivity.this)){
                            return ;
                        }
                        // Rhyme and story images always load through Glide. Other images load
                        // through Glide when "http" appears anywhere in the lowercased value, and
                        // otherwise are treated as a local resource name. A missing "name" or
                        // "image" throws and is printed only in debug mode.
                        if (mTaskArray.get(position).get("name").equalsIgnoreCase("rhyme") || mTaskArray.get(position).get("name").equalsIgnoreCase("story")) {
                            Glide.with(NewMainActivity.this).load(mTaskArray.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                        } else if (mTaskArray.get(position).get("image").toLowerCase().indexOf("http") > -1) {
                            Glide.with(NewMainActivity.this).load(mTaskArray.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                        } else {
                            CAUtility.setDrawableResFile(mTaskArray.get(position).get("image"), ViewHolder.getTaskImage(holder), R.drawable.image_placeholder_green);
                        }
                    }catch (Exception e){
                        if(CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only regular tasks reach this handler, since revision and load-more rows return
                // earlier.
                ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTaskArray != null) {
                            if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, 0);

                            } else {
                                // "mainActivityPosition" must be a numeric string; it selects
                                // which screen openActivity starts.
                                int mainActivityPosition = Integer.parseInt(mTaskArray.get(position).get("mainActivityPosition"));
                                openActivity(mainActivityPosition);
                            }
                        } else {
                            // A null list means the shared data is gone, so the activity is
                            // rebuilt to reload it.
                            recreate();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null shared list counts as empty.
            if (mTaskArray != null) {
                return mTaskArray.size();
            }
            return 0;
        }
    }

}
