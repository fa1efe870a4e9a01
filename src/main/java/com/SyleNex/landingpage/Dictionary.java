/*
 * Shows an offline dictionary with a letter index, search, and an all-words or my-words filter,
 * downloading and unzipping the dictionary file first when it is not on the device. The first
 * visible call looks for the JSON file; if present, a WordLoadTask shows a short seed list, and
 * the first letter tap starts a chain of MoreWordsTask runs that read one letter at a time from
 * the database until past 'z'. If absent, a download service is started and bound, this fragment
 * receives its progress and finish callbacks, and the finished zip is unpacked, saved to the
 * database and loaded. Rows are string maps with word, meaning, loadMore and isBookMarked keys,
 * kept in static lists that static helpers reach through instance.
 */
package com.SyleNex.landingpage;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAMixPanel;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.download.CADownload;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.practice.dictionary.CAWordsAdapterNew;
import com.SyleNex.practice.dictionary.DictionaryDownloadedListener;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.DictionaryAllWordsClickListener;
import unnamed.DictionaryToggleClickListener;
import unnamed.DictionaryVisibilityClickListener;
import unnamed.DictionarySearchClickListener;
import unnamed.DictionaryUserWordsRunnable;
import unnamed.DictionaryVisibilityRunnable;
import unnamed.DictionaryMyWordsRunnable;
import unnamed.DictionaryScrollListener;
import unnamed.DictionaryDownloadClickListener;

/**
 * Implements the download listener so the bound service can report start, progress, finish and
 * failure straight into this fragment's progress views.
 */
public class Dictionary extends CAFragment implements CADownloadService.DownloadStateListener {
    public static final int DICT_TYPE = 5001;
    public static final String DICT_FOLDER = "Words";
    public static final String EXT_ZIP = ".zip";
    /**
     * Remote folder of the zipped dictionaries; the download URL is this plus dictionaryName plus
     * EXT_ZIP, so a name of hindi_to_english gives BASE_PATH followed by hindi_to_english.zip.
     */
    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Dictionary/Minified/";
    /**
     * Appended to the app's files folder to form dictionaryPath, where the zip is kept as temp_
     * plus the name plus .zip and the unpacked dictionary as the name plus .json.
     */
    public static final String DICTIONARY_SAVE_PATH = "/Dictionaries/";
    /**
     * Set at the end of onCreateView and cleared in onDestroyView; onWordMarkedFavorite and
     * applyFilter's adapter refresh do nothing while it is null.
     */
    public static Dictionary instance;
    public View rootView;
    public WordLoadTask wordLoadTask;
    public DictionarySearchListener searchListener;
    /**
     * mWords is the list the adapter shows, static so static helpers can reach it;
     * mWordsForWordFragment usually points at the same list object and is repointed only while
     * isActive holds.
     */
    public static ArrayList<HashMap<String, String>> mWords, mWordsForWordFragment;
    /**
     * mAllWords is the full unfiltered list that filter case 0 restores, but during letter loading
     * it briefly holds only one letter's batch before MoreWordsTask merges it; mUserWords is
     * filled by loadUserWords.
     */
    public ArrayList<HashMap<String, String>> mAllWords, mUserWords;
    public EditText searchInput;
    public ListView wordListView;
    public String dictionaryPath;
    /**
     * Set on every resume; applyFilter and MoreWordsTask repoint mWordsForWordFragment only while
     * this is true.
     */
    public static boolean isActive = true;
    /** Filter shown: 0 all words, 1 the learner's own words. */
    public int pageCount;
    /**
     * Stop flag checked before each row in loadWordsForLetter; onDestroy sets it and every letter
     * load clears it at its start.
     */
    public static boolean cancelled = false;
    /**
     * Guards loadMoreDictionary so the letter chain starts only once per fragment life; onDestroy
     * resets it so a new fragment can start the chain again.
     */
    public static boolean isDictionaryLoaded = false;
    /**
     * True until a WordLoadTask has put its list in place; loadDictionary does nothing while it is
     * false, and both destroy callbacks set it back to true.
     */
    public boolean shouldReload = true;
    /**
     * List position of each letter, in the same order as alphabet; a letter tap scrolls there once
     * the shown list holds 100 or more rows.
     */
    public ArrayList<Integer> alphabetIndexes;
    public LinearLayout alphabetList;
    public TextView topIndexAlphabet, loadingText;
    /**
     * Seed words split on commas and shown at once by WordLoadTask, each looked up for its
     * meaning, before the first letter batch replaces them.
     */
    public String wordsCsv = "abandon,abandoned,abatement,abilities,ability,able,abode,aboriginal,abortion,about,above,abroad,absence,absent,absolute,absolutely,absorption,abstract,abstraction,abstracts,abusive,academic,academically,academics,academy,acc,accent,accept,acceptable,acceptance,accepted,accepting,accepts,access,accessed,accessibility,accessible,accessing,accessories,accessory,accident,accidentally,accidents,accommodate,accommodation,accommodations";

    public FrameLayout downloadScreen;
    public LinearLayout progressLayout, downloadLayout;
    public TextView progressText, progressText2;
    public ProgressBar progressBar;
    public Button downloadButton;
    public String dictionaryName;
    /**
     * Registered in onResume and unregistered in onDestroyView.
     */
    public BroadcastReceiver downloadReceiver = new DownloadReceiver();
    public TextView noWordFound;
    public TextView movableAlphabet;
    /**
     * Set when the binding connects and cleared on disconnect; onStop hands the running download
     * its completion broadcast only while this is set.
     */
    public CADownloadService downloadService;
    public RelativeLayout dictionaryLoading, wordListLayout;
    public SwipeRefreshLayout pullToRefresh;
    public RelativeLayout filterByLayout, dictionarySearch, optionLayout;
    public TextView filterByAllWords, filterByMyWords, optionText;
    public View dropDownArrow, viewB4DictLoad;
    /**
     * Only the value 0 has an effect: after each batch MoreWordsTask then performs a click on item
     * 0 with viewB4DictLoad; -1 means no click.
     */
    public int indexNumberB4DictLoad = -1;
    /**
     * Learner's saved words, filled on a background thread started in onCreateView, so the first
     * lists can be built while it is still null; entries are matched on their meaning field.
     */
    public static JSONArray userWordList;

    /**
     * Its order fixes what a position means in alphabetIndexes, alphabetViews and
     * pendingLetterIndex.
     */
    public Character[] alphabet = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
    public int startOffset = 0;
    /**
     * Position in alphabet of a letter tapped before the list reached 100 rows, or -1 for none;
     * MoreWordsTask replays that tap after each batch.
     */
    public int pendingLetterIndex = -1;
    /**
     * Saved in onSaveInstanceState and restored in onCreateView, so a recreated fragment does not
     * start and bind the service a second time.
     */
    public boolean serviceStarted = false;
    /**
     * Lets only the first visible call of setVisibility run handleFragmentVisible.
     */
    public boolean firstVisible = true;

    @Override
    public void pageScrollStateChanged() {

    }

    public void hideFilterByLayout() {
        // Closes the filter drop-down and turns the arrow back to 0 degrees; any exception, such
        // as from views not yet inflated, is swallowed.
        try {
            filterByLayout.setVisibility(View.GONE);
            dropDownArrow.setRotation(0);
        } catch (Exception e) {
        }
    }

    public void showFilterByLayout() {
        // Opens the filter drop-down and turns the arrow to 180 degrees; exceptions are swallowed
        // as in hideFilterByLayout.
        try {
            filterByLayout.setVisibility(View.VISIBLE);
            dropDownArrow.setRotation(180);
        } catch (Exception e) {
        }
    }

    /**
     * On connect, picks up a download of this dictionary that the service is already running: the
     * progress panel replaces the button, this fragment becomes the listener and any broadcast
     * intent set by onStop is cleared, so the finish is handled here.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only a binder of the service's own type gives access to it; any other binder is
            // ignored.
            if (!(iBinder instanceof CADownloadService.ServiceBinder)) {
                return;
            }
            CADownloadService.ServiceBinder binder = (CADownloadService.ServiceBinder) iBinder;
            downloadService = binder.getService();
            String downloadUrl = BASE_PATH + dictionaryName + EXT_ZIP;
            String save = DICTIONARY_SAVE_PATH + "temp_" + dictionaryName + EXT_ZIP;
            if (downloadService.isDowloading(downloadUrl)) {
                CADownload download = downloadService.getDownload(downloadUrl);
                progressLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);

                try {
                    download.setDownloadListener(Dictionary.this);
                    download.setDownloadedBroadcastIntent(null);
                } catch (NullPointerException e) {

                    // If no download object comes back for the URL, the resulting
                    // NullPointerException finishes the host activity, unless the fragment has
                    // already left it.
                    if (!isAdded())
                        return;
                    getActivity().finish();
                }
            } else if (Preferences.get(getActivity(), "DELETED_DICTIONARY_ONCE", false)) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so onStop skips the broadcast handover once the service is gone.
            downloadService = null;
        }
    };

    @Override
    public void onDownloadStarted() {
        // Swaps the download button panel for the progress panel as soon as the transfer begins.
        progressLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadFinished(CADownload download) {
        // Unpacking and importing run on a new thread, with the host's unzipping flag set around
        // the work; label updates and the final load go through runOnUiThread, and the attach
        // check before each step ends the work once the fragment has left.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                ((NewMainActivity) getActivity()).setIsUnzipping(true);
                //unzip the file and save it
                if (!isAdded())
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded())
                            return;
                        progressText2.setText(getResources().getString(R.string.complete_dictionary_upzipping_text));
                    }
                });
                // Same temp_ file name that onStop passes in its broadcast; unzipping writes into
                // dictionaryPath, where handleFragmentVisible later looks for the name plus .json.
                String zipFilePath = dictionaryPath + "temp_" + dictionaryName + EXT_ZIP;
                FileUnzipper unzipper = new FileUnzipper(zipFilePath, dictionaryPath, false);
                unzipper.unzip();
                if (!isAdded())
                    return;
                DatabaseInterface di = new DatabaseInterface(getActivity());
                if (!isAdded())
                    return;
                Defaults instance = Defaults.getInstance(getActivity());
                // Saves the unpacked dictionary into the database for fromLanguage before loading,
                // so WordLoadTask's checkForDictionary finds the table already built.
                di.SaveCompleteDictionary(instance.fromLanguage);
                if (!isAdded())
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText2.setText("");
                        loadDictionary();
                    }
                });
                if (!isAdded())
                    return;
                ((NewMainActivity) getActivity()).setIsUnzipping(false);
            }
        }).start();
    }

    /**
     * Hides the download screen and, unless a list is already in place, cancels any running
     * WordLoadTask and starts a fresh one on the shared pool; the loading overlay and refresh
     * spinner stay up until onPostExecute hides the overlay.
     */
    public final void loadDictionary() {
        Log.d("DictBug", "insid loadDictionary");
        downloadScreen.setVisibility(View.GONE);
        if (shouldReload) {
            if (wordLoadTask != null)
                wordLoadTask.cancel(true);
            dictionaryLoading.setVisibility(View.VISIBLE);
            // Posted to the view's queue rather than called directly, so the spinner is set after
            // any pending layout pass.
            pullToRefresh.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.setRefreshing(true);
                }
            });
            wordLoadTask = new WordLoadTask();
            wordLoadTask.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDownloadFailed(Throwable e) {
        // The failure text picks the case: STATE_FAIL_CANCELLED shows nothing and leaves the
        // panels as they are; null or STATE_FAIL_NETWORK shows the network message; any other text
        // shows the general failure message.
        String error = e.getLocalizedMessage();
        if (error != null && error.equals("STATE_FAIL_CANCELLED")) {
            // DONT show the toast, as user cancelled explicitly.
        } else {
            if (!isAdded())
                return;
            String message = getString(R.string.downloadable_lesson_download_failed_other);
            if (error == null || error.equals("STATE_FAIL_NETWORK"))
                message = getString(R.string.downloadable_lesson_download_failed_network);

            // Display this error as Toast.
            if (!isAdded())
                return;
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            if (!isAdded())
                return;
            CAUtility.setToastStyling(toast, getActivity());

            // Display the toast in the special language font, if any.
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
            if (specialLanguageTypeface != null) {
                if (!isAdded())
                    return;
                CAUtility.setFontToAllTextView(getActivity(), toast.getView(), specialLanguageTypeface);
            }
            toast.show();

            // Puts the download button back in place of the progress panel so the download can be
            // tried again.
            progressLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadProgressUpdate(Float progress) {
        // The bar gets the rounded value and the label the raw one, so 42.5 shows the bar at 43
        // and the text 42.5%.
        progressBar.setProgress(Math.round(progress));
        progressText.setText(progress + "%");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement DictionarySearchListener; otherwise attaching fails
        // with a ClassCastException that names the activity.
        try {
            searchListener = (DictionarySearchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DictionarySearchListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        StringBuilder tagBuilder = new StringBuilder("Dictionary onCreateView start");
        Log.i("MainTest", tagBuilder.toString());
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dictionary, container, false);

        // Restored so a recreated fragment knows the download service was already started.
        if (savedInstanceState != null) {
            serviceStarted = savedInstanceState.getBoolean("isDictionaryServiceStarted");
        } else
            serviceStarted = false;

        if (!isAdded())
            return rootView;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        wordListLayout = (RelativeLayout) rootView.findViewById(R.id.lLayoutWordList);
        wordListLayout.requestFocus();
        wordListView = (ListView) rootView.findViewById(R.id.lVUserWordList);
        searchInput = (EditText) rootView.findViewById(R.id.eTextInputSearch);
        alphabetList = (LinearLayout) rootView.findViewById(R.id.alphabetList);
        topIndexAlphabet = (TextView) rootView.findViewById(R.id.topIndexAlphabet);
        loadingText = (TextView) rootView.findViewById(R.id.loadingText);
        downloadScreen = (FrameLayout) rootView.findViewById(R.id.downloadScreen);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.download_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressText2 = (TextView) rootView.findViewById(R.id.progress_text_2);
        downloadButton = (Button) rootView.findViewById(R.id.download_button);
        noWordFound = (TextView) rootView.findViewById(R.id.noWordFound);
        movableAlphabet = (TextView) rootView.findViewById(R.id.movableAlphabet);
        dictionaryLoading = (RelativeLayout) rootView.findViewById(R.id.dictionary_loading);
        pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshInLoading);
        filterByLayout = (RelativeLayout) rootView.findViewById(R.id.filterByLayout);
        filterByAllWords = (TextView) rootView.findViewById(R.id.filterByAllWords);
        filterByMyWords = (TextView) rootView.findViewById(R.id.filterByMyWords);
        dictionarySearch = (RelativeLayout) rootView.findViewById(R.id.dictionarySearch);
        optionLayout = (RelativeLayout) rootView.findViewById(R.id.optionLayout);
        dropDownArrow = rootView.findViewById(R.id.dropDownArrow);
        optionText = (TextView) rootView.findViewById(R.id.optionText);

        dictionaryLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes clicks so the views below the loading overlay don't receive them.
                }
            });
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When user clicks optionLayout, dropDownArrow will be rotated to 180 degree and filterByLayout will be shown
                dropDownArrow.setRotation(180);
                showFilterByLayout();
            }
        });
        // Progress values arrive as percentages, so the bar runs from 0 to 100.
        progressBar.setMax(100);

        if (!isAdded())
            return rootView;
        String padding =  getResources().getString(R.string.complete_dictionary_download_text);
        if (!isAdded())
            return rootView;
        // Locale.US fixes the formatting regardless of the device locale; fromLanguage fills the
        // placeholder in the download prompt.
        String text = String.format(Locale.US, padding, Defaults.getInstance(getActivity()).fromLanguage);

        Typeface face_regular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        Typeface face_bold = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface face_light = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);

        downloadButton.setTypeface(face_light);
        TextView textView = (TextView) rootView.findViewById(R.id.download_bulk_text);
        textView.setText(text);

        if (!isAdded())
            return rootView;
        final DatabaseInterface databaseInterface = new DatabaseInterface(getActivity());
        // Reads the saved words off the UI thread; lists built before this finishes get no
        // bookmark flags from it, since WordLoadTask skips the check while userWordList is null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userWordList = databaseInterface.getUserWords();
            }
        }).start();
        alphabetIndexes = new ArrayList<>();
        alphabetViews = new ArrayList<>();
        // Builds one tappable button per letter of alphabet, each dimmed to half opacity until
        // pressed.
        for (int i = 0; i < alphabet.length; i++) {
            if (!isAdded())
                return rootView;
            final View alphabetItem = LayoutInflater.from(getActivity()).inflate(R.layout.alphabet_new, alphabetList, false);

            TextView text2 = (TextView) alphabetItem.findViewById(R.id.text);
            text2.setText(alphabet[i].toString());

            alphabetItem.setAlpha(0.5f);
            final int letterIndex = i;
            text2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Below 100 rows the letter's words are not loaded yet, so the tap is
                    // remembered and the letter chain started. With 100 or more rows the list
                    // jumps to the letter's stored position and, 200 ms later, the index labels
                    // take the first character of the word in the list's second child row.
                    try {
                        if (mWords.size() < 100) {
                            pendingLetterIndex = letterIndex;
                            loadMoreDictionary();
                        } else {
                            wordListView.setSelection(alphabetIndexes.get(letterIndex));
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded())
                                        return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                TextView wordText = (TextView) wordListView.getChildAt(1).findViewById(R.id.transWord);
                                                String letter = String.valueOf(wordText.getText().charAt(0));
                                                topIndexAlphabet.setText(letter);
                                                movableAlphabet.setText(letter);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                }
                            }, 200);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Full opacity while the finger is down or moving, half on any other action such as up
            // or cancel; returning false lets the click still fire.
            text2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                        alphabetItem.setAlpha(0.5f);
                    } else {
                        alphabetItem.setAlpha(1f);
                    }
                    return false;
                }
            });
            alphabetList.addView(alphabetItem);
            alphabetViews.add(text2);
        }

        if (!isAdded())
            return rootView;
        // When the screen was opened through a plain-text share, the shared text goes into the
        // search box; failures are printed only in debug mode.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                try {
                    handleSharedText(intent);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }
        // Each of these listeners receives this fragment and works on its public fields.
        wordListView.setOnScrollListener(new DictionaryScrollListener(this));
        downloadButton.setOnClickListener(new DictionaryDownloadClickListener(this));
        filterByAllWords.setOnClickListener(new DictionaryAllWordsClickListener(this));
        filterByMyWords.setOnClickListener(new DictionaryToggleClickListener(this));
        filterByLayout.setOnClickListener(new DictionaryVisibilityClickListener(this));
        dictionarySearch.setOnClickListener(new DictionarySearchClickListener(this));

        instance = this;

		// On tablets the index label and filter box get larger top margins and text. getTextSize
		// returns pixels, so dividing by density gives dp before the 1.5 factor: 14 dp at density
		// 2 is 28 px, and 28 times 1.5 divided by 2 gives 21 dp.
		if (isAdded() && CAUtility.isTablet(getActivity())) {
			float density = CAUtility.getDensity(getActivity());
			if (isAdded()) {
				CAUtility.setViewTopMargin(
						getActivity(),
						topIndexAlphabet,
						55 * density, 1.5f);
				if (isAdded()) {
					CAUtility.setViewTopMargin(
							getActivity(),
							rootView.findViewById(R.id.filterByInnerContainer),
							48 * density, 1.5f);
					topIndexAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topIndexAlphabet.getTextSize() * 1.5f / density);
					filterByAllWords.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterByAllWords.getTextSize() * 1.5f / density);
					filterByMyWords.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterByMyWords.getTextSize() * 1.5f / density);
				}
			}
		}

        tagBuilder = new StringBuilder("Dictionary onCreateView end");
        Log.i("MainTest", tagBuilder.toString());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Resets the static flags so a running letter load stops at its next row and a later
        // fragment can start the letter chain again.
        super.onDestroy();
        shouldReload = true;
        cancelled = true;
        isDictionaryLoaded = false;
    }

    @Override
    public void onDestroyView() {
        // Clearing instance turns the static favorite and filter refreshes into no-ops for this
        // view; unregister errors are printed only in debug mode.
        super.onDestroyView();
        instance = null;
        shouldReload = true;
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                localBroadcastManager.unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder tagBuilder = new StringBuilder("Dictionary onResume start");
        Log.i("MainTest", tagBuilder.toString());
        isActive = true;
        // Any text left in the search box is cleared each time the screen comes back.
        if (searchInput.getText().length() > 0)
            searchInput.setText("");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dictionary.download.completed");
        // Unregistering first keeps a single registration across repeated resumes.
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
        tagBuilder = new StringBuilder("Dictionary onResume end");
        Log.i("MainTest", tagBuilder.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whether service was started or not. If yes, then we don't need to restart it.
        outState.putBoolean("isDictionaryServiceStarted", serviceStarted);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hands a running download over to broadcast delivery: the listener is detached and the
        // download gets an intent for DictionaryDownloadedListener with the unzip folder, the zip
        // path, a notification title and message, and a pending intent that opens NewMainActivity.
        try{
            if (downloadService != null) {
                String downloadUrl = BASE_PATH + dictionaryName + EXT_ZIP;

                CADownload download = downloadService.getDownload(downloadUrl);
                if (download != null) {
                    download.setDownloadListener(null);

                    if (!isAdded())
                        return;
                    Intent notificationIntent = new Intent(getActivity(), DictionaryDownloadedListener.class);
                    if (!isAdded())
                        return;
                    if (getActivity().getIntent().getExtras() != null) {
                        if (!isAdded())
                            return;
                        // Copies the host activity's own extras onto the broadcast intent, when it
                        // has any.
                        notificationIntent.putExtras(getActivity().getIntent().getExtras());
                    }
                    String zipFilePath = dictionaryPath + "temp_" + dictionaryName + EXT_ZIP;

                    notificationIntent.putExtra("WHERE_TO_UNZIP", dictionaryPath);
                    notificationIntent.putExtra("ZIP_FILE_PATH", zipFilePath);

                    if (!isAdded())
                        return;
                    Intent takeMeToApp = new Intent(getActivity(), NewMainActivity.class);
                    if (!isAdded())
                        return;
                    // The back stack is built from NewMainActivity's declared parents;
                    // FLAG_CANCEL_CURRENT replaces an earlier pending intent made with request
                    // code 0.
                    PendingIntent notifyIntent =
                            TaskStackBuilder.create(getActivity())
                                    .addParentStack(NewMainActivity.class)
                                    .addNextIntent(takeMeToApp)
                                    .getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationIntent.putExtra("NOTIFICATION_INTENT", notifyIntent);
                    notificationIntent.putExtra("NOTIFICATION_TITLE", getString(R.string.app_name_final));
                    if (!isAdded())
                        return;
                    notificationIntent.putExtra("NOTIFICATION_MESSAGE", Defaults.getInstance(getActivity()).fromLanguage + " is downloaded.");
                    download.setDownloadedBroadcastIntent(notificationIntent);
                }
            }
        } catch (NullPointerException e ) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            // Runs on every stop, even when no download was found: the service is unbound and
            // stopped, and any failure, such as unbinding a service that was never bound, is
            // swallowed.
            try {
                if (!isAdded())
                    return;
                getActivity().unbindService(serviceConnection);
                Intent downloadServiceIntent = new Intent(getActivity(), CADownloadService.class);
                getActivity().stopService(downloadServiceIntent);
            } catch (Throwable ignored) {
            }
        }
    }

    public void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A share without text leaves the search box as it is.
        if (sharedText != null) {
            searchInput.setText(sharedText);
        }
    }

    public ArrayList<TextView> alphabetViews;

    /**
     * Runs on MoreWordsTask's background thread. It polls every 2 seconds while the dictionary
     * table is being built, then reads all rows for the letter into mAllWords. It returns false,
     * which ends the letter chain, when the fragment is detached, no cursor comes back or the load
     * was cancelled.
     */
    public final boolean loadWordsForLetter(final String letter) {
        cancelled = false;
        if(!isAdded())
            return false;
        final DatabaseInterface di = new DatabaseInterface(getActivity());
        if(!isAdded())
            return false;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWordFound.setVisibility(View.GONE);
            }
        });
        while (di.isCreatingDictionaryDatabase()) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            }
        }
        Cursor dictionaryFromTable = di.getDictionaryFromTable(Defaults.getInstance(CAApplication.getApplication()).fromLanguage, letter);
        if (dictionaryFromTable == null)
            return false;
        mAllWords = new ArrayList<>();
        HashMap<String, String> wordsMap = new HashMap<>();

        if(!isAdded())
            return false;
        wordsMap.put("heading", getString(R.string.audio_dictionary_heading));
        if (dictionaryFromTable.moveToFirst()) {
            do {
                if (cancelled) {
                    dictionaryFromTable.close();
                    return false;
                }
                // The columns are stored crosswise: decoded dict_meaning becomes the row's word
                // and decoded dict_word its meaning, and dict_is_userword equal to 1 marks it
                // bookmarked.
                String originalWord = dictionaryFromTable.getString(dictionaryFromTable.getColumnIndex("dict_word"));
                String translatedWord = dictionaryFromTable.getString(dictionaryFromTable.getColumnIndex("dict_meaning"));
                int isUserWord = dictionaryFromTable.getInt(dictionaryFromTable.getColumnIndex("dict_is_userword"));
                HashMap<String, String> wordsMap1 = new HashMap<>();
                try {
                    wordsMap1.put("word", URLDecoder.decode(translatedWord, "UTF-8"));
                    wordsMap1.put("meaning", URLDecoder.decode(originalWord, "UTF-8"));
                    wordsMap1.put("loadMore", "false");
                    if(isUserWord == 1) {
                        wordsMap1.put("isBookMarked", "true");
                    } else {
                        wordsMap1.put("isBookMarked", "false");
                    }
                } catch (UnsupportedEncodingException e) {
                    CAUtility.printStackTrace(e);
                }

                mAllWords.add(wordsMap1);
            } while (dictionaryFromTable.moveToNext());
        }
        dictionaryFromTable.close();
        // Records where this letter starts, then advances the running total: if 'a' returns 120
        // rows, its index becomes 0 + 1 = 1 and wordOffset 120, so 'b' gets 121. A letter outside
        // alphabet sets no index.
        for(int i = 0; i < alphabet.length; i++) {
            if(letter.charAt(0) == alphabet[i]) {
                alphabetIndexes.set(i, wordOffset + 1);
                break;
            }
        }
        wordOffset += mAllWords.size();
        return true;
    }

    /**
     * Builds mUserWords from the saved words with only word, meaning and loadMore keys; a JSON
     * error stops at that element and keeps the earlier rows, and a null array leaves the list
     * empty.
     */
    public static void loadUserWords(Dictionary dictionary) {
        if(!dictionary.isAdded())
            return;
        DatabaseInterface databaseInterface = new DatabaseInterface(dictionary.getActivity());
        JSONArray array = databaseInterface.getUserWords();

        dictionary.mUserWords = new ArrayList<>();
        String word, meaning;
        HashMap<String, String> wordsMap = new HashMap<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                word = array.getJSONObject(i).getString("word");
                meaning = array.getJSONObject(i).getString("meaning");

                wordsMap = new HashMap<>();
                wordsMap.put("word", word);
                wordsMap.put("meaning", meaning);
                wordsMap.put("loadMore", "false");
                dictionary.mUserWords.add(wordsMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry used by MoreWordsTask when its token is not empty.
     */
    public static void runSearch(Dictionary dictionary, String token) {
        dictionary.searchWords(token);
    }

    /**
     * Replaces mWords with every entry of the in-memory dictionary whose decoded word or decoded
     * key contains the token, ignoring case under Locale.US, so the token Ban matches the key
     * abandon. If no dictionary is loaded it returns with mWords empty and noWordFound untouched.
     */
    public final void searchWords(String token) {
        String word, meaning;

        HashMap<String, String> wordsMap = new HashMap<>();
        mWords = new ArrayList<>();
        Defaults instance = Defaults.getInstance(getActivity());
        if(instance.dictionary == null)
            return;
        Enumeration<String> keys = instance.dictionary.keys();
        String key;
        while (keys.hasMoreElements()) {
            try {
                key = keys.nextElement();
                // The key is the entry's meaning; its word comes from the first object of the
                // entry's JSON array.
                word = instance.dictionary.get(key).getJSONObject(0).getString("word");
                if(URLDecoder.decode(word, "UTF-8").toLowerCase(Locale.US).contains(token.toLowerCase(Locale.US)) || URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.US).contains(token.toLowerCase(Locale.US))) {
                    wordsMap = new HashMap<>();
                    word = URLDecoder.decode(word, "UTF-8");
                    meaning = URLDecoder.decode(key, "UTF-8");
                    wordsMap.put("word", word);
                    wordsMap.put("meaning", meaning);
                    wordsMap.put("loadMore", "false");
                    // Each non-matching saved word writes false until a match writes true; when
                    // userWordList is empty the row gets no isBookMarked key. The key is compared
                    // here without decoding.
                    for (int j = 0; j < userWordList.length(); j++) {
                        if (userWordList.getJSONObject(j).getString("meaning").equalsIgnoreCase(key)) {
                            wordsMap.put("isBookMarked", "true");
                            break;
                        } else {
                            wordsMap.put("isBookMarked", "false");
                        }
                    }
                    mWords.add(wordsMap);
                }
            } catch (UnsupportedEncodingException e) {
                CAUtility.printStackTrace(e);
            } catch (JSONException e) {
                CAUtility.printStackTrace(e);
            }
        }
        mWordsForWordFragment = mWords;
        if(mWords.size() == 0)
            noWordFound.setVisibility(View.VISIBLE);
        else
            noWordFound.setVisibility(View.GONE);
    }

    /**
     * Called statically after a favorite changes: on the UI thread, every shown row whose meaning
     * equals translatedWord, ignoring case, gets isBookMarked set to the text true or false, and
     * the adapter is then refreshed with mWords.
     */
    public static void onWordMarkedFavorite(final String originalWord, final String translatedWord, final String fromLanguage, final boolean isFavorite) {
        if(instance == null)
            return;
        if(!instance.isAdded())
            return;

        instance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mWords != null) {
                    for (int i = 0; i < mWords.size(); i++) {
                        HashMap<String, String> meanings = mWords.get(i);
                        if(translatedWord.equalsIgnoreCase(meanings.get("meaning"))) {
                            meanings.put("isBookMarked", "" + isFavorite);
                            mWords.set(i, meanings);
                        }
                    }
                    // The fragment can be destroyed before the refresh runs, so instance is checked
                    // again before and on the UI thread.
                    if(instance == null || !instance.isAdded())
                        return;
                    instance.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(instance == null)
                                return;
                            if(!instance.isAdded())
                                return;
                            CAWordsAdapterNew adapter = ((CAWordsAdapterNew)instance.wordListView.getAdapter());
                            adapter.refreshList(mWords);
                        }
                    });
                }
            }
        });
    }

    /**
     * pageNumber counts batches, currentLetter is the next letter to load, and wordOffset is the
     * running row count that loadWordsForLetter uses as the base for each letter's index.
     */
    public int pageNumber = 1;
    public char currentLetter = 'a';
    public int wordOffset = 0;

    /**
     * Case 0 shows all words again; any other value switches the label to my words and builds that
     * list on a new thread.
     */
    public static void applyFilter (Dictionary forClass, int caseType) {
        switch (caseType) {
            case 0:
                if(!forClass.isAdded())
                    return;
                forClass.optionText.setText(forClass.getActivity().getResources().getString(R.string.complete_dictionary_back_to_all_words_text));
                // The shown list is cleared and refilled in place, so every holder of the same
                // list object sees the restored rows.
                mWords.clear();
                mWords.addAll(forClass.mAllWords);
                if(isActive)
                    mWordsForWordFragment = mWords;
                if(instance != null && instance.isAdded()) {
                    CAWordsAdapterNew adapter1 = ((CAWordsAdapterNew)instance.wordListView.getAdapter());
                    adapter1.refreshList(mWords);
                }
                try {
                    // With more than 100 rows, each letter's index becomes the first row whose
                    // lowercased meaning starts with it: rows 0 to 119 on 'a' and row 120 on 'b'
                    // give a 0 and b 120. Empty meanings are skipped, letters with no rows keep
                    // their old value, smaller lists set every index to 0, and errors are
                    // swallowed.
                    if (mWords.size() > 100) {
                        for (int i = 0; i < forClass.alphabet.length; i++) {
                            for (int j = 0; j < mWords.size(); j++) {
                                if(mWords.get(j).get("meaning").length() > 0)
                                if(mWords.get(j).get("meaning").toLowerCase(Locale.US).charAt(0) == forClass.alphabet[i]) {
                                    forClass.alphabetIndexes.set(i, j);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < forClass.alphabet.length; i++) {
                            forClass.alphabetIndexes.set(i, 0);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            default:
                if(!forClass.isAdded())
                    return;
                forClass.optionText.setText(forClass.getActivity().getResources().getString(R.string.complete_dictionary_my_words_text));
                new Thread(new DictionaryMyWordsRunnable(forClass)).start();
                break;
        }
    }

    /**
     * Contract the host activity must meet, checked in onAttach.
     */
    public interface DictionarySearchListener {
        public void searchEnable();
    }

    /**
     * On the completion action, runs handleFragmentVisible again, which now finds the unpacked
     * file and loads it.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dictionary.download.completed".equals(action)) {
                onDownloadCompleted(Dictionary.this);
            }
        }
    }

    public static void onDownloadCompleted(Dictionary dictionary) {
        dictionary.handleFragmentVisible();
    }

    /**
     * Shows a small seed list from wordsCsv first and makes sure the dictionary table exists for
     * fromLanguage, then fills the in-memory dictionary that the search reads from it. It copies
     * the result to mAllWords and adds one index slot per letter.
     */
    public class WordLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            String words[] = wordsCsv.split(",");
            mWords = new ArrayList<HashMap<String, String>>();
            mWordsForWordFragment = new ArrayList<HashMap<String, String>>();
            new Thread(new DictionaryUserWordsRunnable(Dictionary.this)).start();
            String word;

            HashMap<String, String> wordsMap = new HashMap<String, String>();
            if(!isAdded())
                return null;
            DatabaseInterface di = new DatabaseInterface(getActivity());
            if(!isAdded())
                return null;
            Defaults defaults = Defaults.getInstance(getActivity());
            String fromLanguage = defaults.fromLanguage;
            if (!di.checkForDictionary(fromLanguage)) {
                di.SaveCompleteDictionary(fromLanguage);
            }
            di.loadDictionary(fromLanguage);
            for (int i = 0; i < words.length; i++) {
                // Checked before each seed word so a cancel from loadDictionary ends the task
                // quickly.
                if (isCancelled())
                    return null;
                word = "";
                wordsMap = new HashMap<String, String>();
                String translatedWord = "";
                try {

                    translatedWord = URLDecoder.decode(words[i], "UTF-8");
                    if(!isAdded())
                        return null;
                    defaults = Defaults.getInstance(getActivity());
                    word = di.getDictionaryMeaningFromTable(translatedWord, defaults.fromLanguage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // Same bookmark rule as the search; a null userWordList leaves the key out.
                    for (int j = 0; userWordList != null && j < userWordList.length(); j++) {
                        if (userWordList.getJSONObject(j).getString("meaning").equalsIgnoreCase(translatedWord)) {
                            wordsMap.put("isBookMarked", "true");
                            break;
                        } else {
                            wordsMap.put("isBookMarked", "false");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                wordsMap.put("word", word);
                wordsMap.put("meaning", translatedWord);
                wordsMap.put("loadMore", "false");
                // loadMoreDictionary sets mWords to null, so both static lists are recreated here
                // if that happens mid-run.
                if(mWords == null)
                    mWords = new ArrayList<>();
                mWords.add(wordsMap);
                if(mWordsForWordFragment == null)
                    mWordsForWordFragment = new ArrayList<>();
                mWordsForWordFragment.add(wordsMap);
            }
            if (isCancelled())
                return null;
            // Marker row at the end of the seed list: empty word and meaning, loadMore true.
            wordsMap = new HashMap<String, String>();
            wordsMap.put("isBookMarked", "false");
            wordsMap.put("word", "");
            wordsMap.put("meaning", "");
            wordsMap.put("loadMore", "true");
            mWords.add(wordsMap);
            mWordsForWordFragment.add(wordsMap);
            // A separate copy, so filter case 0 can restore it after mWords is cleared.
            mAllWords = new ArrayList<HashMap<String, String>>();
            mAllWords.addAll(mWords);

            try {
                int i;
                // Appends one 0 slot per letter, so letter loads and the filter can set each
                // position.
                for (i = 0; i < alphabet.length; i++) {
                    alphabetIndexes.add(0);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

            if(!isAdded())
                return null;
            getActivity().runOnUiThread(new DictionaryVisibilityRunnable(Dictionary.this));

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Binds a new adapter that also acts as the list's item click and touch listener,
            // hides the loading views and sets shouldReload false so loadDictionary stops
            // reloading.
            if(isAdded()) {
                CAWordsAdapterNew adapter = new CAWordsAdapterNew(
                        getActivity(), Dictionary.this, mWords, wordListView);
                wordListView.setAdapter(adapter);
                wordListView.setOnItemClickListener(adapter);
                wordListView.setOnTouchListener(adapter);
                if (isAdded()) {
                    ((CAWordsAdapterNew) wordListView.getAdapter()).notifyDataSetChanged();
                    topIndexAlphabet.setVisibility(View.VISIBLE);
                    getLoadingText(Dictionary.this).setVisibility(View.GONE);
                    shouldReload = false;
                    dictionaryLoading.setVisibility(View.GONE);
                    // A text put in the search box before the words were in (a shared one) is searched now.
                    if (searchInput.length() > 0) searchInput.setText(searchInput.getText().toString());
                }
            }
        }
    }

    public void loadMoreDictionary() {
        // Starts the letter chain only once; clearing mWords makes the first batch start a new
        // list, so the seed rows and marker row leave the shown list.
        if(!isDictionaryLoaded) {
            isDictionaryLoaded = true;
            mWords = null;
            dictionaryLoading.setVisibility(View.VISIBLE);
            customLoadMoreDataFromApi(pageNumber);
        }
    }

    public void customLoadMoreDataFromApi(int page) {
        // Stops once currentLetter has passed 'z'; otherwise runs a MoreWordsTask with an empty
        // token, which means a letter load rather than a search.
        if(currentLetter > 'z')
            return;

        MoreWordsTask task = new MoreWordsTask();
        task.execute("");
    }

    public class MoreWordsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... token) {
            if (this.isCancelled()) {
                return false;
            }
            Boolean hasMoreData = false;
            // A non-empty token runs a search and returns false, so a search never continues the
            // letter chain.
            if (token[0].length() > 0) {
                runSearch(Dictionary.this, token[0]);
            } else {
                hasMoreData = loadWordsForLetter(String.valueOf(currentLetter));
            }
            return hasMoreData;
        }

        @Override
        public void onPostExecute(Boolean hasMoreData) {

            // mAllWords holds only the new letter's rows here; they are appended to mWords and
            // mAllWords becomes a copy of the whole list, so after 120 'a' rows and 90 'b' rows
            // both hold 210.
            if (hasMoreData && isAdded()) {
                if (null ==  mWords)
                    mWords = new ArrayList<>();
                mWords.addAll(mAllWords);
                mAllWords = new ArrayList<>(mWords);
                if(isActive)
                        mWordsForWordFragment = mWords;
                if(isAdded() && wordListView.getAdapter() == null) {
                    CAWordsAdapterNew adapter = new CAWordsAdapterNew(
                            getActivity(), Dictionary.this, mWords, wordListView);
                    wordListView.setAdapter(adapter);
                    ((CAWordsAdapterNew) wordListView.getAdapter()).notifyDataSetChanged();
                    wordListView.setOnItemClickListener(adapter);
                    wordListView.setOnTouchListener(adapter);
                } else if (isAdded()) {
                    ((CAWordsAdapterNew)wordListView.getAdapter()).refreshList(mWords);
                }
                // Advances to the next letter, stores the row count and starts the next batch, so
                // the tasks chain until a load returns false or the letter passes 'z'.
                currentLetter++;
                if(!isAdded())
                    return;
                Preferences.put(getActivity(), "NUMBER_OF_WORDS", mWords.size());
                dictionaryLoading.setVisibility(View.GONE);
                customLoadMoreDataFromApi(pageNumber++);
            }
            // Also hides the overlay when the batch failed or the fragment has left.
            dictionaryLoading.setVisibility(View.GONE);
            // Replays the letter tapped during the seed phase after each batch, until that
            // letter is in. Once the list holds 100 or more entries, the replayed tap scrolls
            // instead of starting another load.
            if (getPendingLetterIndex(Dictionary.this) > -1) {
                alphabetViews.get(getPendingLetterIndex(Dictionary.this)).callOnClick();
                // A tap on 'c', position 2, is replayed after 'a' and 'b' and cleared once
                // currentLetter reaches 'd'; while the list is below 100 rows the replay only
                // reaches loadMoreDictionary, which does nothing once the chain has started.
                if (currentLetter > alphabet[getPendingLetterIndex(Dictionary.this)])
                    pendingLetterIndex = -1;
            }
            if (indexNumberB4DictLoad == 0) {
                dropDownArrow.setRotation(180);
                wordListView.performItemClick(viewB4DictLoad, indexNumberB4DictLoad, wordListView.getAdapter().getItemId(indexNumberB4DictLoad));
            }
        }
    }

    public static int getPendingLetterIndex(Dictionary dictionary) {
        return dictionary.pendingLetterIndex;
    }

    public static TextView getLoadingText(Dictionary dictionary) {
        return dictionary.loadingText;
    }

    public final void handleFragmentVisible() {
        Log.d("DictBug", "insid onFragmentVisible");
        if(!isAdded())
            return;
        Defaults defaults = Defaults.getInstance(getActivity());
        String fromLanguage = defaults.fromLanguage;
        String toLanguage = defaults.toLanguage;
        // Derives the file name from both languages in lower case, so toLanguage Hindi and
        // fromLanguage English give hindi_to_english.
        dictionaryName = toLanguage.toLowerCase(Locale.US) + "_to_" + fromLanguage.toLowerCase(Locale.US);
        if(!isAdded())
            return;
        dictionaryPath = getActivity().getFilesDir() + DICTIONARY_SAVE_PATH;
        CAMixPanel.track("Main Screen: Dictionary ", "", "");
        File file = new File(dictionaryPath + dictionaryName + ".json");
        Preferences.get(getActivity(), "DELETED_DICTIONARY_ONCE", false);
        // An unpacked file means the dictionary can be loaded; otherwise the download screen shows
        // and, when online and not yet started, the service is started and bound so
        // serviceConnection can attach to its download.
        if (file.exists()) {
            Log.d("DictBug", "insid onFragmentVisible-- 1");
            loadDictionary();
        } else {
            downloadScreen.setVisibility(View.VISIBLE);
            if (!serviceStarted && CAUtility.isConnectedToInternet(getActivity())) {
                if(!isAdded())
                    return;
                Intent downloadService = new Intent(getActivity(), CADownloadService.class);
                if(!isAdded())
                    return;
                // From Oreo on, a service started from the background must be started as a
                // foreground service.
                if(CAUtility.isOreo()) {
                    getActivity().startForegroundService(downloadService);
                } else {
                    getActivity().startService(downloadService);
                }
                if(!isAdded())
                    return;
                getActivity().bindService(downloadService, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceStarted = true;
            }
        }
    }

    @Override
    public void setVisibility(boolean visibile) {
        // Only the first visible call loads or downloads the dictionary.
        if(visibile) {
            if(firstVisible) {
                firstVisible = false;
            } else {
                // Later visible calls return here, before the filter layout is hidden below.
                return;
            }
            handleFragmentVisible();
        }
        // Hide the filter options layout on every visibility change.
        hideFilterByLayout();
    }
}
