/*
 * Lists the app's downloaded content by category with the space each entry takes, and deletes the
 * entries the user checks. Before any view exists, onCreate prepares three lookups: lesson titles
 * read from the lesson details JSON, the category names for the root level, and the set of
 * retained file names built from the current language pair. Each view creation starts
 * FileLoadTask, which turns folderName and folderPath into FileItem rows and hands them to the
 * adapter; each row's size comes from recursive walks of its paths. The delete bar starts
 * FileDeleteTask, which removes the checked rows' paths and skips the same names the size walk
 * skips, then refreshes the adapter with the rows that remain. The size walks share the running
 * total sizeAccumulator, and every caller resets it to 0 before measuring.
 */
package com.SyleNex.common.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;
import com.facebook.FacebookSdk;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class fileItemFragment extends Fragment {
    /**
     * Number of list columns. A value of 1 or less gives a vertical LinearLayoutManager in
     * onCreateView, and anything larger gives a GridLayoutManager with that many columns. onCreate
     * overwrites it from the "column-count" argument whenever arguments exist, and if that key is
     * absent getInt returns 0, which also gives a single list.
     */
    public int columnCount = 1;
    /**
     * The host activity as the row callback. It is set in onAttach, passed to the adapter's
     * constructor when the first load finishes, and set to null in onDetach.
     */
    public OnListFragmentInteractionListener interactionListener;
    /**
     * Created once, in the first FileLoadTask.onPostExecute, and kept when the view is recreated.
     * Its list is what the delete button reads, and its counter sets the maximum of the delete
     * progress dialog.
     */
    public MyfileItemRecyclerViewAdapter adapter;
    /**
     * Bottom bar whose click starts a FileDeleteTask. setDeleteLayout slides it in and out
     * together with shadowBottom.
     */
    public LinearLayout deleteLayout;
    public View shadowBottom;
    /**
     * Made visible in FileLoadTask.onPreExecute and hidden again in onPostExecute.
     */
    public RelativeLayout progressBar;
    /**
     * Created by the first FileDeleteTask and reused by later ones, keeping its message and
     * horizontal style; only its progress and maximum are reset per run.
     */
    public ProgressDialog progressDialog;
    /**
     * The host activity, cast in onAttach. It receives folderName with true from onCreate and with
     * false from onDestroy.
     */
    public OnListFragmentTitleListener titleListener;
    public RecyclerView recyclerView;
    /**
     * Chooses the branch in FileLoadTask. "files" gives one row per category, "Lesson" and "Games"
     * give fixed summary rows, and every other value lists the children of folderPath, filtered by
     * rules that depend on the name.
     */
    public String folderName;
    /**
     * Directories whose direct children become rows in the generic listing branch. Any entry whose
     * File.length() is 0 is skipped there.
     */
    public String[] folderPath;
    /**
     * Rows shown by the adapter. It is null until the first load. While it holds rows, a later
     * FileLoadTask only re-measures them, and FileDeleteTask replaces it with the rows left
     * unchecked.
     */
    public ArrayList<FileItem> fileItems ;
    /**
     * Names that size walks, listings and deletions pass over at every depth below the starting
     * path, compared with List.contains, so case and extension must match exactly. retainList
     * builds it once per instance, and it must exist before any getFolderSize or deleteRecursive
     * call because both call contains on it.
     */
    public ArrayList<String> retainedNames = null;
    /**
     * Maps a lesson id to the title "Lesson N". getLessonMapping fills it, and the Lesson Content
     * listing looks up child names in it, so only directories named after a known id get a row.
     */
    public HashMap<String, String> lessonTitles = null;
    /**
     * Category names in display order. The "files" listing turns each one into a row through
     * getDefaultFileObject.
     */
    public ArrayList<String> defaultNames = null;
    /**
     * Running byte total that getFolderSize adds each file's length to and returns. Every
     * measurement shares it, so each caller sets it to 0 right before measuring. A call made
     * without that reset returns its own size plus whatever the previous call left behind, for
     * example 30 + 150 = 180.
     */
    public long sizeAccumulator = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public fileItemFragment() {
    }

    /**
     * Puts only the column count into the arguments. onCreate also reads folderPath and folderName
     * from the same bundle, and Bundle returns null for keys that were never put.
     */
    @SuppressWarnings("unused")
    public static fileItemFragment newInstance(int columnCount) {
        fileItemFragment fragment = new fileItemFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title-listener cast comes before the instanceof check. A host that does not implement
     * OnListFragmentTitleListener therefore fails with ClassCastException, not with the
     * RuntimeException below. Both references to the host are kept until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        titleListener = (OnListFragmentTitleListener) context;
        if (context instanceof OnListFragmentInteractionListener) {
            interactionListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Reads the arguments, then fills lessonTitles, defaultNames and retainedNames. This must come
     * before the load task that onCreateView starts, because the walk needs retainedNames. Each
     * builder returns at once when its field is already set, so a repeated onCreate on the same
     * instance keeps the earlier lists. Last, the host is told that this folder level was entered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            folderPath = getArguments().getStringArray("folderPath");
            folderName = getArguments().getString("folderName");

        }
        getLessonMapping();
        getDefaultList();
        retainList();
        titleListener.onListFragmentTitleInteraction(folderName,true);

    }

    /**
     * Inflates the list, picks the layout manager from columnCount and starts FileLoadTask on the
     * thread-pool executor, so it runs beside other AsyncTasks instead of waiting in the default
     * serial queue. Every view creation starts a new load. Whether that load lists the folders or
     * only re-measures rows depends on whether fileItems already holds rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fileitem_list, container, false);
        deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
        shadowBottom = view.findViewById(R.id.shadow_bottom);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        FileLoadTask task = new FileLoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The click first copies the adapter's current list into fileItems, because FileDeleteTask
        // reads the checked flags from those rows. The adapter is assigned only when the first
        // load has finished.
        deleteLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                fileItems=adapter.getList();
                FileDeleteTask task = new FileDeleteTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        return view;

    }

    /**
     * Builds retainedNames from the language pair in Defaults. Five JSON names join fromLanguage,
     * "_to_" and toLanguage with fixed suffixes through the CommonHelpers builders. One thematic
     * JSON name uses fromLanguage alone. Added to these are the combined lessons zip, fixed shared
     * JSON, audio and directory names, and two JSON names that keep the languages exactly as
     * stored.
     */
    public void retainList() {
        if (retainedNames == null) {

            retainedNames = new ArrayList<>();
            retainedNames.clear();

            Defaults defaults = Defaults.getInstance(FacebookSdk.getApplicationContext());
            StringBuilder lessonDetailBuilder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, lessonDetailBuilder,
                    "_to_");
            String lessonDetailName = CommonHelpers.appendLowerCaseAndReturn(defaults.toLanguage, Locale.US,
                    lessonDetailBuilder, "_lesson_details.json");
            retainedNames.add(lessonDetailName);

            StringBuilder thematicBuilder = new StringBuilder().append("default_thematic_json_");
            String thematic = CommonHelpers.appendLowerCaseAndReturn(defaults.fromLanguage, Locale.US,
                    thematicBuilder, ".json");
            retainedNames.add(thematic);

            StringBuilder convoBuilder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, convoBuilder,
                    "_to_");
            String convo = CommonHelpers.appendLowerCaseAndReturn(defaults.toLanguage, Locale.US,
                    convoBuilder, "_conversation.json");
            retainedNames.add(convo);

            StringBuilder versionsBuilder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, versionsBuilder,
                    "_to_");
            String versions = CommonHelpers.appendLowerCaseAndReturn(defaults.toLanguage, Locale.US,
                    versionsBuilder, "_versions.json");
            retainedNames.add(versions);

            StringBuilder audioBuilder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, audioBuilder,
                    "_to_");
            String audio = CommonHelpers.appendLowerCaseAndReturn(defaults.toLanguage, Locale.US,
                    audioBuilder, "_lesson_audio.json");
            retainedNames.add(audio);

            StringBuilder lessonBuilder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, lessonBuilder,
                    "_to_");
            // Appends toLanguage lower-cased with Locale.US and then "_L1_to_L25.zip". With
            // toLanguage "Spanish", for example, the builder gains "spanish_L1_to_L25.zip".
            // checkRetainListForLessons builds the same name to test whether the combined zip is
            // present.
            String lesson = lessonBuilder.append(defaults.toLanguage.toLowerCase(Locale.US))
                    .append("_L")
                    .append(1)
                    .append("_to_L")
                    .append(25)
                    .append(".zip")
                    .toString();
            // The contains test is an exact string comparison, and it guards only this entry
            // against being added twice.
            if (!retainedNames.contains(lesson)) {
                retainedNames.add(lesson);
            }

            retainedNames.add("default_article_json.json");
            retainedNames.add("coin_mappings.json");
            retainedNames.add("lesson_image_mappings.json");
            retainedNames.add("audio1.mp3");
            retainedNames.add("audio2.mp3");
            retainedNames.add("end_sound.mp3");
            retainedNames.add("flag_drop.mp3");
            retainedNames.add("friend_request.mp3");
            retainedNames.add("Lesson_audio");
            retainedNames.add(".Fabric");
            retainedNames.add("PocketSphinx");
            Log.d("SaurabhFileManager", "sangria:" + defaults.fromLanguage + "_to_" + defaults.toLanguage + "_Sangria.json");
            // These two names are not lower-cased, so a stored language "Spanish" stays "Spanish"
            // here, while the builder-made names above use a lower-cased toLanguage.
            retainedNames.add(defaults.fromLanguage + "_to_" + defaults.toLanguage + "_Sangria.json");
            retainedNames.add(defaults.fromLanguage + "_to_" + defaults.toLanguage + "_Taco.json");
        }

    }

    /**
     * Reads the lesson details JSON for the current language pair from Downloadable Lessons. It
     * maps each entry's "id" to "Lesson " plus the entry's 1-based position in the "data" array,
     * so the third entry becomes "Lesson 3". The number comes from the position, not from any
     * field of the entry, so a reordered array renumbers the titles.
     */
    public void getLessonMapping() {
        if (lessonTitles == null) {
            lessonTitles = new HashMap<>();
            Defaults defaults = Defaults.getInstance(getActivity());
            String fromLanguage = defaults.fromLanguage;
            String toLanguage = defaults.toLanguage;

            StringBuilder builder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(fromLanguage, Locale.US, builder,
                    "_to_");
            String fileName = CommonHelpers.appendLowerCaseAndReturn(toLanguage, Locale.US, builder,
                    "_lesson_details.json");



            String file = getActivity().getFilesDir() + "/Downloadable Lessons//" + fileName;


            // Any failure, such as a missing file, malformed JSON or an entry without "id", is
            // printed and ends the loop. Entries read before the failure stay mapped, and
            // directories left without a title are skipped by the Lesson Content listing.
            try {
                JSONObject response = new JSONObject(CAUtility.readFile(getActivity(), file));
                JSONArray dataArray = null;
                dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject lesson = dataArray.getJSONObject(i);
                    String lessonId = lesson.getString("id");
                    lessonTitles.put(lessonId, "Lesson " + (i + 1));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * "Miscellaneous" has no branch in getDefaultFileObject, which returns null for it, so the
     * root listing never shows it.
     */
    public void getDefaultList() {
        if (defaultNames == null) {
            defaultNames = new ArrayList<>();
            defaultNames.add("Lesson");
            defaultNames.add("Conversation");
            defaultNames.add("Videos");
            defaultNames.add("Audios");
            defaultNames.add("Cache");
            defaultNames.add("Helpline");
            defaultNames.add("Games");
            defaultNames.add("Books");
            defaultNames.add("Miscellaneous");
        }
    }

    /**
     * Drops both host references. onDestroy runs before onDetach, so it can still use
     * titleListener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        titleListener= null;
    }

    /**
     * Builds or re-measures the rows on a background thread, then attaches them on the main
     * thread. It reads and writes fragment fields directly, sizeAccumulator among them, so a size
     * walk running at the same time would mix its totals with this task's.
     */
    public class FileLoadTask extends AsyncTask<String, Integer, Boolean> {


        /**
         * The first branch builds rows when fileItems is null. The else branch runs when a view is
         * created over rows that already exist, and only re-measures them. The first branch never
         * adds a row of 12 bytes or less.
         */
        @Override
        public Boolean doInBackground(String... ints) {
            if (fileItems == null) {
                Log.v("SaurabhFileManagerList", CommonHelpers.createStringBuilder("fileManagerList").append(fileItems).toString());
                fileItems = new ArrayList<>();

                // At the root, each category in defaultNames becomes one summary row. Null results
                // and rows of 12 bytes or less are dropped.
                if (folderName.equals("files")) {
                    for (int i = 0; i < getDefaultNames(fileItemFragment.this).size(); i++) {

                        FileItem fileItem = getDefaultFileObject(getDefaultNames(fileItemFragment.this).get(i));
                        if (fileItem != null&&fileItem.fileSize>12) {
                            fileItems.add(fileItem);
                        }
                    }
                } else if (folderName.equalsIgnoreCase("Lesson")) {
                    // Every getLessonFileObject call walks Downloadable Lessons again, so this
                    // branch measures the folder once for the test and once more for the row it
                    // adds.
                    if (getLessonFileObject().fileSize>12) {
                    fileItems.add(getLessonFileObject());}

                } else if (folderName.equalsIgnoreCase("Games")) {

                    // getGamesFileObject builds and measures all three game folders on each call.
                    // It is called for the loop bound and again for each test and each add, and
                    // its list always holds three items.
                    for (int i = 0; i < getGamesFileObject().size(); i++) {
                        if(getGamesFileObject().get(i).fileSize>12){
                        fileItems.add(getGamesFileObject().get(i));
                        }
                    }

                } else {
                    // The Common Files row for the whole conversation folder comes first, ahead of
                    // the per-conversation rows listed below.
                    if(folderName.equalsIgnoreCase("Conversation")&&getConversationFileObject().fileSize>12){
                        fileItems.add(getConversationFileObject());
                    }
                    for (int i = 0; i < folderPath.length; i++) {

                        File file = new File(folderPath[i]);
                        File[] fileList;
                        // File.length() is 0 for a path that does not exist, so such entries in
                        // folderPath are skipped before listFiles is reached.
                        if (file.length() > 0) {
                            fileList = file.listFiles();

                            for (File temp : fileList) {


                                // Retained names are never listed. Lesson Content also drops
                                // images, zips and names containing "game", and drops everything
                                // else when the combined lessons zip is absent. Conversation and
                                // Dubbing Game keep only integer-named children. Every other
                                // folder keeps all its children.
                                if (!getRetainedNames(fileItemFragment.this).contains(temp.getName())) {
                                    if (folderName.equalsIgnoreCase("Lesson Content")) {
                                        if (!checkRetainListForLessons(temp.getName(), temp.getAbsolutePath())) {

                                            FileItem fileItem = new FileItem();
                                            // createdAt is the child's lastModified time,
                                            // formatted by CAUtility.
                                            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(temp.lastModified());

                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                // A child gets a row only when lessonTitles holds a
                                                // title for its name; any other child is passed over
                                                // through continue before a row is added. The size
                                                // is not set here but in the Lesson Content path
                                                // block below.
                                                if (lessonTitles.get(temp.getName())!=null&&!"".equals(lessonTitles.get(temp.getName().trim()))) {
                                                    fileItem.fileName = lessonTitles.get(temp.getName());
                                                    fileItem.type = "file";
                                                    sizeAccumulator = 0;
                                                    fileItem.imageType = "Lesson";
                                                } else {
                                                    continue;
                                                }
                                            } else if (folderName.equalsIgnoreCase("Conversation")) {
                                                fileItem.fileName = temp.getName() + " : " + getConversationTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Conversation";
                                            } else if (folderName.equalsIgnoreCase("Audios")) {

                                            } else if (folderName.equalsIgnoreCase("Videos")) {
                                                String name = temp.getName().replace(".srt", "");
                                                fileItem.fileName = CommonHelpers.buildTwoStringBuilder(name, " : ").append(getVideoTitle(name)).toString();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Video";
                                            } else if (folderName.equalsIgnoreCase("Dubbing Game")) {
                                                fileItem.fileName = temp.getName() + " : " + getDubbingGameTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Emphasis Game")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                gameLevelName = gameLevelName.replace(".zip", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Pronunciation")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Books")) {
                                                fileItem.fileName = temp.getName();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else {
                                                fileItem.fileName = temp.getName();

                                                if (temp.isDirectory()) {
                                                    fileItem.type = "folder";


                                                } else {
                                                    fileItem.type = "file";

                                                }
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = folderName;
                                            }
                                            // Every listed row starts unchecked and not private.
                                            fileItem.isPrivate = false;


                                            // For Lesson Content, mPath and fileSize are set here
                                            // rather than in the title branch above. Every other
                                            // folder's size was measured in its title branch.
                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                String path = temp.getAbsolutePath() + "/lesson.json";

                                                try {
                                                    JSONArray dataArray = new JSONArray();
                                                    ArrayList<String> audioList = new ArrayList<>();
                                                    for (int d = 0; d < dataArray.length(); d++) {
                                                        JSONObject object = dataArray.getJSONObject(d);
                                                        JSONObject data = object.getJSONObject("data");
                                                        if (object.getString("template").equalsIgnoreCase("PronunciationTemplate")) {
                                                            JSONArray options = data.getJSONArray("options");
                                                            for (int a = 0; a < options.length(); a++) {
                                                                JSONArray option = options.getJSONArray(a);
                                                                String audioFile = option.getString(0);
                                                                if (!audioFile.trim().equalsIgnoreCase("") && audioFile.contains(".mp3")) {
                                                                    audioList.add(audioFile);
                                                                }

                                                            }
                                                        } else if (data.has("audioFileName") && !data.getString("audioFileName").trim().equalsIgnoreCase("") && data.getString("audioFileName").contains(".mp3")) {
                                                            audioList.add(data.getString("audioFileName"));
                                                        }

                                                    }


                                                    if (audioList.size() > 0) {
                                                        ArrayList<String> temPath = new ArrayList<>();
                                                        temPath.add(temp.getAbsolutePath());
                                                        for (int p = 0; p < audioList.size(); p++) {
                                                            String fileName = audioList.get(p);
                                                            String prefPath = getActivity().getFilesDir().getAbsolutePath();
                                                            File file1 = new File(prefPath + "/Downloadable Lessons/" + fileName);
                                                            if (file1.exists()) {
                                                                temPath.add(file1.getAbsolutePath());
                                                            }
                                                        }
                                                        // Each path gets its own reset, so totalSize is a
                                                        // plain sum. A directory of 5000 bytes and two audio
                                                        // files of 300 and 200 bytes, for example, give
                                                        // 5500.
                                                        fileItem.mPath = new String[temPath.size()];
                                                        long totalSize = 0;
                                                        for (int p = 0; p < temPath.size(); p++) {
                                                            sizeAccumulator = 0;
                                                            File file1 = new File(temPath.get(p));
                                                            totalSize += getFolderSize(file1, fileItem.imageType);
                                                            fileItem.mPath[p] = file1.getAbsolutePath();

                                                        }

                                                        fileItem.fileSize = totalSize;


                                                    } else {
                                                        // When no audio names were collected, the row covers
                                                        // only the lesson directory. It is measured with the
                                                        // lesson filter, so images, zips and game-named
                                                        // entries inside it are not counted.
                                                        fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                        sizeAccumulator = 0;
                                                        fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                    }


                                                } catch (JSONException e) {
                                                    // A JSONException falls back to the same
                                                    // single-directory row and lesson-filtered size.
                                                    fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                    sizeAccumulator = 0;
                                                    fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                }

                                            } else {
                                                // Every non-lesson row covers exactly one path, the
                                                // child itself.
                                                fileItem.mPath = new String[]{temp.getAbsolutePath()};

                                            }

                                            fileItem.isChecked = false;
                                            // A directory row needs at least one entry of any kind
                                            // and more than 12 counted bytes. A file row needs one
                                            // of the listed extensions, compared without case, and
                                            // more than 12 bytes. Any other file is never shown,
                                            // however large it is.
                                            if (temp.isDirectory()) {
                                                if (temp.listFiles().length > 0 && fileItem.fileSize > 12) {
                                                    fileItems.add(fileItem);
                                                }

                                            } else if (getExtension(temp.getAbsolutePath()).equalsIgnoreCase("zip") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("mp3")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("json")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("png")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpeg") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpg")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("srt")) {
                                                if(fileItem.fileSize>12) {
                                                    fileItems.add(fileItem);
                                                }
                                            }
                                        }
                                    } else if (folderName.equalsIgnoreCase("Conversation")) {
                                        // Only children with integer names, such as "42", become
                                        // conversation rows here. The name and its size come from
                                        // the Conversation case of the chain below.
                                        if (isInteger(temp.getName())) {
                                            FileItem fileItem = new FileItem();
                                            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(temp.lastModified());

                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                if (lessonTitles.get(temp.getName())!=null&&!"".equals(lessonTitles.get(temp.getName().trim()))) {
                                                    fileItem.fileName = lessonTitles.get(temp.getName());
                                                    fileItem.type = "file";
                                                    sizeAccumulator = 0;
                                                    fileItem.imageType = "Lesson";
                                                } else {
                                                    continue;
                                                }
                                            } else if (folderName.equalsIgnoreCase("Conversation")) {
                                                // The row reads "42 : " followed by
                                                // getConversationTitle's result and is measured with
                                                // no filter.
                                                fileItem.fileName = temp.getName() + " : " + getConversationTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Conversation";
                                            } else if (folderName.equalsIgnoreCase("Audios")) {

                                            } else if (folderName.equalsIgnoreCase("Videos")) {
                                                String name = temp.getName().replace(".srt", "");
                                                fileItem.fileName = CommonHelpers.buildTwoStringBuilder(name, " : ").append(getVideoTitle(name)).toString();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Video";
                                            } else if (folderName.equalsIgnoreCase("Dubbing Game")) {
                                                fileItem.fileName = temp.getName() + " : " + getDubbingGameTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Emphasis Game")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                gameLevelName = gameLevelName.replace(".zip", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Pronunciation")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Books")) {
                                                fileItem.fileName = temp.getName();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else {
                                                fileItem.fileName = temp.getName();

                                                if (temp.isDirectory()) {
                                                    fileItem.type = "folder";


                                                } else {
                                                    fileItem.type = "file";

                                                }
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = folderName;
                                            }
                                            fileItem.isPrivate = false;


                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                String path = temp.getAbsolutePath() + "/lesson.json";

                                                try {
                                                    JSONArray dataArray = new JSONArray();
                                                    ArrayList<String> audioList = new ArrayList<>();
                                                    for (int d = 0; d < dataArray.length(); d++) {
                                                        JSONObject object = dataArray.getJSONObject(d);
                                                        JSONObject data = object.getJSONObject("data");
                                                        if (object.getString("template").equalsIgnoreCase("PronunciationTemplate")) {
                                                            JSONArray options = data.getJSONArray("options");
                                                            for (int a = 0; a < options.length(); a++) {
                                                                JSONArray option = options.getJSONArray(a);
                                                                String audioFile = option.getString(0);
                                                                if (!audioFile.trim().equalsIgnoreCase("") && audioFile.contains(".mp3")) {
                                                                    audioList.add(audioFile);
                                                                }

                                                            }
                                                        } else if (data.has("audioFileName") && !data.getString("audioFileName").trim().equalsIgnoreCase("") && data.getString("audioFileName").contains(".mp3")) {
                                                            audioList.add(data.getString("audioFileName"));
                                                        }

                                                    }


                                                    if (audioList.size() > 0) {
                                                        ArrayList<String> temPath = new ArrayList<>();
                                                        temPath.add(temp.getAbsolutePath());
                                                        for (int p = 0; p < audioList.size(); p++) {
                                                            String fileName = audioList.get(p);
                                                            String prefPath = getActivity().getFilesDir().getAbsolutePath();
                                                            File file1 = new File(prefPath + "/Downloadable Lessons/" + fileName);
                                                            if (file1.exists()) {
                                                                temPath.add(file1.getAbsolutePath());
                                                            }
                                                        }
                                                        fileItem.mPath = new String[temPath.size()];
                                                        long totalSize = 0;
                                                        for (int p = 0; p < temPath.size(); p++) {
                                                            sizeAccumulator = 0;
                                                            File file1 = new File(temPath.get(p));
                                                            totalSize += getFolderSize(file1, fileItem.imageType);
                                                            fileItem.mPath[p] = file1.getAbsolutePath();

                                                        }

                                                        fileItem.fileSize = totalSize;


                                                    } else {
                                                        fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                        sizeAccumulator = 0;
                                                        fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                    }


                                                } catch (JSONException e) {
                                                    fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                    sizeAccumulator = 0;
                                                    fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                }

                                            } else {
                                                fileItem.mPath = new String[]{temp.getAbsolutePath()};

                                            }

                                            fileItem.isChecked = false;
                                            if (temp.isDirectory()) {
                                                if (temp.listFiles().length > 0 && fileItem.fileSize > 12) {
                                                    fileItems.add(fileItem);
                                                }

                                            } else if (getExtension(temp.getAbsolutePath()).equalsIgnoreCase("zip") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("mp3")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("json")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("png")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpeg") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpg")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("srt")) {
                                                if(fileItem.fileSize>12) {
                                                    fileItems.add(fileItem);
                                                }
                                            }
                                        }
                                    } else if (folderName.equalsIgnoreCase("Dubbing Game")) {
                                        // The same integer-name rule as Conversation. Of the chain
                                        // below, only the Dubbing Game case applies.
                                        if (isInteger(temp.getName())) {
                                            FileItem fileItem = new FileItem();
                                            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(temp.lastModified());

                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                if (lessonTitles.get(temp.getName())!=null&&!"".equals(lessonTitles.get(temp.getName().trim()))) {
                                                    fileItem.fileName = lessonTitles.get(temp.getName());
                                                    fileItem.type = "file";
                                                    sizeAccumulator = 0;
                                                    fileItem.imageType = "Lesson";
                                                } else {
                                                    continue;
                                                }
                                            } else if (folderName.equalsIgnoreCase("Conversation")) {
                                                fileItem.fileName = temp.getName() + " : " + getConversationTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Conversation";
                                            } else if (folderName.equalsIgnoreCase("Audios")) {

                                            } else if (folderName.equalsIgnoreCase("Videos")) {
                                                String name = temp.getName().replace(".srt", "");
                                                fileItem.fileName = CommonHelpers.buildTwoStringBuilder(name, " : ").append(getVideoTitle(name)).toString();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Video";
                                            } else if (folderName.equalsIgnoreCase("Dubbing Game")) {
                                                // The row label joins the directory name, " : " and
                                                // getDubbingGameTitle's result. Its size is an
                                                // unfiltered walk of that directory.
                                                fileItem.fileName = temp.getName() + " : " + getDubbingGameTitle(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Emphasis Game")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                gameLevelName = gameLevelName.replace(".zip", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Pronunciation")) {
                                                String gameLevelName = temp.getName().replace("level", "");
                                                gameLevelName = gameLevelName.replace("Level", "");
                                                fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else if (folderName.equalsIgnoreCase("Books")) {
                                                fileItem.fileName = temp.getName();
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = "Games";
                                            } else {
                                                fileItem.fileName = temp.getName();

                                                if (temp.isDirectory()) {
                                                    fileItem.type = "folder";


                                                } else {
                                                    fileItem.type = "file";

                                                }
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"");
                                                fileItem.imageType = folderName;
                                            }
                                            fileItem.isPrivate = false;


                                            if (folderName.equalsIgnoreCase("Lesson Content")) {
                                                String path = temp.getAbsolutePath() + "/lesson.json";

                                                try {
                                                    JSONArray dataArray = new JSONArray();
                                                    ArrayList<String> audioList = new ArrayList<>();
                                                    for (int d = 0; d < dataArray.length(); d++) {
                                                        JSONObject object = dataArray.getJSONObject(d);
                                                        JSONObject data = object.getJSONObject("data");
                                                        if (object.getString("template").equalsIgnoreCase("PronunciationTemplate")) {
                                                            JSONArray options = data.getJSONArray("options");
                                                            for (int a = 0; a < options.length(); a++) {
                                                                JSONArray option = options.getJSONArray(a);
                                                                String audioFile = option.getString(0);
                                                                if (!audioFile.trim().equalsIgnoreCase("") && audioFile.contains(".mp3")) {
                                                                    audioList.add(audioFile);
                                                                }

                                                            }
                                                        } else if (data.has("audioFileName") && !data.getString("audioFileName").trim().equalsIgnoreCase("") && data.getString("audioFileName").contains(".mp3")) {
                                                            audioList.add(data.getString("audioFileName"));
                                                        }

                                                    }


                                                    if (audioList.size() > 0) {
                                                        ArrayList<String> temPath = new ArrayList<>();
                                                        temPath.add(temp.getAbsolutePath());
                                                        for (int p = 0; p < audioList.size(); p++) {
                                                            String fileName = audioList.get(p);
                                                            String prefPath = getActivity().getFilesDir().getAbsolutePath();
                                                            File file1 = new File(prefPath + "/Downloadable Lessons/" + fileName);
                                                            if (file1.exists()) {
                                                                temPath.add(file1.getAbsolutePath());
                                                            }
                                                        }
                                                        fileItem.mPath = new String[temPath.size()];
                                                        long totalSize = 0;
                                                        for (int p = 0; p < temPath.size(); p++) {
                                                            sizeAccumulator = 0;
                                                            File file1 = new File(temPath.get(p));
                                                            totalSize += getFolderSize(file1, fileItem.imageType);
                                                            fileItem.mPath[p] = file1.getAbsolutePath();

                                                        }

                                                        fileItem.fileSize = totalSize;


                                                    } else {
                                                        fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                        sizeAccumulator = 0;
                                                        fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                    }


                                                } catch (JSONException e) {
                                                    fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                    sizeAccumulator = 0;
                                                    fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                }

                                            } else {
                                                fileItem.mPath = new String[]{temp.getAbsolutePath()};

                                            }

                                            fileItem.isChecked = false;
                                            if (temp.isDirectory()) {
                                                if (temp.listFiles().length > 0 && fileItem.fileSize > 12) {
                                                    fileItems.add(fileItem);
                                                }

                                            } else if (getExtension(temp.getAbsolutePath()).equalsIgnoreCase("zip") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("mp3")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("json")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("png")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpeg") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpg")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("srt")) {
                                                if(fileItem.fileSize>12) {
                                                    fileItems.add(fileItem);
                                                }
                                            }
                                        }
                                    } else {


                                        // Children of every other folder become rows without a
                                        // name filter. The chain below picks the title, the type
                                        // and the image type from folderName.
                                        FileItem fileItem = new FileItem();
                                        fileItem.createdAt = CAUtility.getFormattedDatewtihTime(temp.lastModified());

                                        if (folderName.equalsIgnoreCase("Lesson Content")) {
                                            if (lessonTitles.get(temp.getName())!=null&&!"".equals(lessonTitles.get(temp.getName().trim()))) {
                                                fileItem.fileName = lessonTitles.get(temp.getName());
                                                fileItem.type = "file";
                                                sizeAccumulator = 0;
                                                fileItem.imageType = "Lesson";
                                            } else {
                                                continue;
                                            }
                                        } else if (folderName.equalsIgnoreCase("Conversation")) {
                                            fileItem.fileName = temp.getName() + " : " + getConversationTitle(temp.getName());
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Conversation";
                                        } else if (folderName.equalsIgnoreCase("Audios")) {

                                        } else if (folderName.equalsIgnoreCase("Videos")) {
                                            // "abc.srt", for example, gives the lookup id "abc"
                                            // and a row titled "abc : " followed by the title
                                            // getVideoTitle finds in the database.
                                            String name = temp.getName().replace(".srt", "");
                                            fileItem.fileName = CommonHelpers.buildTwoStringBuilder(name, " : ").append(getVideoTitle(name)).toString();
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Video";
                                        } else if (folderName.equalsIgnoreCase("Dubbing Game")) {
                                            fileItem.fileName = temp.getName() + " : " + getDubbingGameTitle(temp.getName());
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Games";
                                        } else if (folderName.equalsIgnoreCase("Emphasis Game")) {
                                            // Both cases of "level" and the ".zip" extension are
                                            // removed, so "Level3.zip" leaves "3", which is joined
                                            // after "Level ".
                                            String gameLevelName = temp.getName().replace("level", "");
                                            gameLevelName = gameLevelName.replace("Level", "");
                                            gameLevelName = gameLevelName.replace(".zip", "");
                                            fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Games";
                                        } else if (folderName.equalsIgnoreCase("Pronunciation")) {
                                            // Unlike Emphasis Game, no extension is removed here,
                                            // so "level2.zip" leaves "2.zip".
                                            String gameLevelName = temp.getName().replace("level", "");
                                            gameLevelName = gameLevelName.replace("Level", "");
                                            fileItem.fileName = CommonHelpers.joinStrings("Level ", gameLevelName);
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Games";
                                        } else if (folderName.equalsIgnoreCase("Books")) {
                                            // Book rows keep the raw file name and use the "Games"
                                            // image type.
                                            fileItem.fileName = temp.getName();
                                            fileItem.type = "file";
                                            sizeAccumulator = 0;
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = "Games";
                                        } else {
                                            // Only this generic case tells folders from files.
                                            // Every named category above marks its rows as "file".
                                            fileItem.fileName = temp.getName();

                                            if (temp.isDirectory()) {
                                                fileItem.type = "folder";


                                            } else {
                                                fileItem.type = "file";

                                            }
                                            sizeAccumulator = 0;
                                            // The size is an unfiltered walk below retained names,
                                            // and the image type is the folder name itself.
                                            fileItem.fileSize=getFolderSize(temp,"");
                                            fileItem.imageType = folderName;
                                        }
                                        fileItem.isPrivate = false;


                                        if (folderName.equalsIgnoreCase("Lesson Content")) {
                                            String path = temp.getAbsolutePath() + "/lesson.json";

                                            try {
                                                JSONArray dataArray = new JSONArray();
                                                ArrayList<String> audioList = new ArrayList<>();
                                                for (int d = 0; d < dataArray.length(); d++) {
                                                    JSONObject object = dataArray.getJSONObject(d);
                                                    JSONObject data = object.getJSONObject("data");
                                                    if (object.getString("template").equalsIgnoreCase("PronunciationTemplate")) {
                                                        JSONArray options = data.getJSONArray("options");
                                                        for (int a = 0; a < options.length(); a++) {
                                                            JSONArray option = options.getJSONArray(a);
                                                            String audioFile = option.getString(0);
                                                            if (!audioFile.trim().equalsIgnoreCase("") && audioFile.contains(".mp3")) {
                                                                audioList.add(audioFile);
                                                            }

                                                        }
                                                    } else if (data.has("audioFileName") && !data.getString("audioFileName").trim().equalsIgnoreCase("") && data.getString("audioFileName").contains(".mp3")) {
                                                        audioList.add(data.getString("audioFileName"));
                                                    }

                                                }


                                                if (audioList.size() > 0) {
                                                    ArrayList<String> temPath = new ArrayList<>();
                                                    temPath.add(temp.getAbsolutePath());
                                                    for (int p = 0; p < audioList.size(); p++) {
                                                        String fileName = audioList.get(p);
                                                        String prefPath = getActivity().getFilesDir().getAbsolutePath();
                                                        File file1 = new File(prefPath + "/Downloadable Lessons/" + fileName);
                                                        if (file1.exists()) {
                                                            temPath.add(file1.getAbsolutePath());
                                                        }
                                                    }
                                                    fileItem.mPath = new String[temPath.size()];
                                                    long totalSize = 0;
                                                    for (int p = 0; p < temPath.size(); p++) {
                                                        sizeAccumulator = 0;
                                                        File file1 = new File(temPath.get(p));
                                                        totalSize += getFolderSize(file1, fileItem.imageType);
                                                        fileItem.mPath[p] = file1.getAbsolutePath();

                                                    }

                                                    fileItem.fileSize = totalSize;


                                                } else {
                                                    fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                    sizeAccumulator = 0;
                                                    fileItem.fileSize=getFolderSize(temp,"Lesson");
                                                }


                                            } catch (JSONException e) {
                                                fileItem.mPath = new String[]{temp.getAbsolutePath()};
                                                sizeAccumulator = 0;
                                                fileItem.fileSize=getFolderSize(temp,"Lesson");
                                            }

                                        } else {
                                            fileItem.mPath = new String[]{temp.getAbsolutePath()};

                                        }

                                        fileItem.isChecked = false;
                                        // The same admission rules as for the other folders: a
                                        // non-empty directory of more than 12 bytes, or a file
                                        // with an accepted extension of more than 12 bytes.
                                        if (temp.isDirectory()) {
                                            if (temp.listFiles().length > 0 && fileItem.fileSize > 12) {
                                                fileItems.add(fileItem);
                                            }

                                        } else if (getExtension(temp.getAbsolutePath()).equalsIgnoreCase("zip") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("mp3")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("json")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("png")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpeg") || getExtension(temp.getAbsolutePath()).equalsIgnoreCase("jpg")|| getExtension(temp.getAbsolutePath()).equalsIgnoreCase("srt")) {
                                            if(fileItem.fileSize>12){
                                            fileItems.add(fileItem);
                                                }
                                        }
                                    }
                                }


                            }
                        }
                    }
                    // Only Lesson Content is sorted. Every other listing keeps the order listFiles
                    // returned, which File does not guarantee.
                    if (folderName.equalsIgnoreCase("Lesson Content")) {
                        // Orders lesson entries by the number in their "Lesson N" title
                        Collections.sort(fileItems, new Comparator<FileItem>() {
                            @Override
                            public int compare(FileItem fileItem, FileItem t1) {
                                try
                                {
                                    // The number is the second token after splitting on spaces.
                                    // Compared this way, "Lesson 10" against "Lesson 9" gives 10 -
                                    // 9 = 1, so Lesson 9 comes first, where string order would put
                                    // "Lesson 10" first. A non-numeric token makes the two rows
                                    // compare as equal.
                                    String string1 = fileItem.fileName;
                                    String[] strings = string1.split(" ");
                                    int Int1 = Integer.parseInt(strings[1].trim());
                                    String string2 = t1.fileName;
                                    String[] strings2 = string2.split(" ");
                                    int Int2 = Integer.parseInt(strings2[1].trim());
                                    return Int1 - Int2;
                                }
                                catch(NumberFormatException ex)
                                {
                                    return 0;
                                }
                            }
                        });
                    }
                }

            }else{
                // Walks each row's paths again, using imageType as the filter mode, so "Lesson"
                // rows keep the lesson filter. Rows that now measure 0 are removed. Rows of 1 to
                // 12 bytes stay here, although the first branch would not have added them.
                for (int i=0;i<fileItems.size();i++){
                    FileItem fileItem =fileItems.get(i);
                    if(fileItem!=null){
                        long totalSize=0;
                        for (int a=0;a<fileItem.mPath.length;a++){
                            sizeAccumulator=0;
                            File file= new File(fileItem.mPath[a]);
                            totalSize+=getFolderSize(file,fileItem.imageType);

                        }
                        fileItem.fileSize=totalSize;
                        if(totalSize>0){
                            fileItems.set(i,fileItem);
                        }else{
                            // Stepping i back means the row that moved into slot i is checked
                            // next. With rows of 0 and 500 bytes, for example, the first is
                            // removed, i returns to 0, and the 500-byte row is still visited.
                            fileItems.remove(i);
                            i--;
                        }

                    }
                }


            }
            return true;

        }


        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work starts.
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPostExecute(Boolean result) {

            progressBar.setVisibility(View.GONE);
            // The first load builds the adapter over fileItems.
            if(adapter==null) {
                adapter = new MyfileItemRecyclerViewAdapter(fileItems, interactionListener,fileItemFragment.this);
                recyclerView.setAdapter(adapter);
            }else{

                // A later load attaches the kept adapter to this view's new RecyclerView. If the
                // counter is above 0, the delete bar is shown again for the new view.
                recyclerView.setAdapter(adapter);
                if(adapter.getCounter()>0){
                    setDeleteLayout(View.VISIBLE);
                }
            }

        }

        /**
         * Returns the text after the last '.' in the whole path, so "/x/Ebooks/a.Mp3" gives "Mp3",
         * which the case-insensitive test accepts. With no dot, lastIndexOf gives -1 and the
         * substring starts at 0, so the whole path comes back and matches no accepted extension. A
         * dot in a directory name also counts: "/a.b/readme" gives "b/readme".
         */
        public String getExtension(String fileName) {
            String file = fileName;
            String extension = file.substring(file.lastIndexOf(".")+1, file.length());
            return extension;
        }
    }

    /**
     * Deletes the paths of every checked row on a background thread and counts the rows for the
     * progress dialog. On the main thread it then gives the unchecked rows back to the adapter.
     */
    public class FileDeleteTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        public Boolean doInBackground(String... ints) {

            // Rows are split into deleted and kept in a single pass. fileItems is replaced only
            // after the loop, so index i keeps pointing into the list read at the start.
            ArrayList<FileItem> retainedlist = new ArrayList<>();
            int j=0;
                for (int i = 0; i < fileItems.size(); i++) {

                    if (fileItems.get(i).isChecked) {

                        if(fileItems.get(i).imageType.equalsIgnoreCase("Conversation")){

                            // The Common Files row covers the whole conversation folder. It is
                            // deleted in Conversation_Common_Files mode, which spares
                            // integer-named children, the folders that have their own conversation
                            // rows. Any other conversation row loses everything under its path
                            // that is not retained.
                            if(fileItems.get(i).fileName.equalsIgnoreCase("Common Files")){
                                for(int k=0;k<fileItems.get(i).mPath.length;k++){
                                    File file = new File(fileItems.get(i).mPath[k]);
                                    deleteRecursive(file,"Conversation_Common_Files");
                                }
                            }else{
                                for(int k=0;k<fileItems.get(i).mPath.length;k++){
                                    File file = new File(fileItems.get(i).mPath[k]);
                                    deleteRecursive(file,fileItems.get(i).imageType);
                                }
                            }

                        }else {
                            // Other rows use their imageType as the mode. Only "Lesson", in any
                            // case, changes the rules, by applying checkRetainListForLessons to
                            // each child.
                            for(int k=0;k<fileItems.get(i).mPath.length;k++){
                                File file = new File(fileItems.get(i).mPath[k]);
                                deleteRecursive(file,fileItems.get(i).imageType);
                            }
                        }
                        // j counts the rows deleted so far, so three checked rows report 1, 2 and
                        // 3 against the dialog maximum.
                        j++;
                        publishProgress(j);
                    }else{
                        // Unchecked rows are kept in their original order.
                        retainedlist.add(fileItems.get(i));
                    }
                }
                // The kept rows become the fragment's list, and onPostExecute hands the same list
                // to the adapter.
                fileItems=retainedlist;


            return true;

        }


        /**
         * The dialog's maximum is the adapter's counter, the same value onPostExecute of the load
         * task tests before showing the bar. Progress goes back to 0 because the dialog is reused
         * across runs.
         */
        @Override
        public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Deleting Files");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(false);

            }
            progressDialog.setProgress(0);
            progressDialog.setMax(adapter.getCounter());
            progressDialog.show();
        }


        /**
         * Runs on the main thread after all deletions. It closes the dialog, resets the adapter's
         * counter, hides the bar and refreshes the adapter with the kept rows.
         */
        @Override
        public void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            adapter.setCounter();
            setDeleteLayout(View.GONE);
            adapter.refreshAdapter(fileItems);


        }

        /**
         * Runs on the main thread for each publishProgress. progress[0] is the number of rows
         * deleted so far.
         */
        @Override
        public void onProgressUpdate(Integer... progress) {
            int defaultProgress=0+progress[0];
            int counter = progress[0];
            progressDialog.setProgress(defaultProgress);
            adapter.notifyItemRemoved(counter);
        }

        /**
         * Works depth first, deleting the children before the path itself, and skips the same
         * names that getFolderSize skips in the same mode, so what is deleted matches what was
         * counted. File.delete does nothing on a directory that still has entries, so a directory
         * holding a retained or filtered child stays in place with that child. The folderName
         * parameter is the mode and hides the fragment field of the same name.
         */
        public void deleteRecursive(File filePath, String folderName) {
            if (filePath.isDirectory())
                for (File child : filePath.listFiles()) {

                    if (!retainedNames.contains(child.getName())) {
                        if(folderName.equalsIgnoreCase("lesson")){
                            // In lesson mode, images, zips, game-named entries and, when the
                            // combined zip is absent, all other children are left in place.
                            if(!checkRetainListForLessons(child.getName(),child.getAbsolutePath())) {
                                deleteRecursive(child,folderName);
                            }
                        }else if (folderName.equalsIgnoreCase("Conversation_Common_Files")){
                            // Integer-named children, the per-conversation folders, survive a
                            // Common Files delete.
                            if(!isInteger(child.getName())){
                                deleteRecursive(child,folderName);
                            }
                        }else {
                            deleteRecursive(child,folderName);
                        }
                    }


                }

            filePath.delete();
            Log.v("SaurabhFileManager", "folder Name: " + filePath.getName() + " size: " + sizeAccumulator);
        }

    }

    /**
     * Sends the false that matches the true sent from onCreate. It runs before onDetach sets
     * titleListener to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        titleListener.onListFragmentTitleInteraction(folderName,false);
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * The host supplies this through onAttach, and the fragment passes it to the adapter's
         * constructor in FileLoadTask.onPostExecute.
         */
        void onListFragmentInteraction(FileItem item);
    }

    /**
     * title is the fragment's folderName. isIncrement is true when sent from onCreate and false
     * when sent from onDestroy.
     */
    public interface OnListFragmentTitleListener {
        void onListFragmentTitleInteraction(String title, boolean isIncrement);
    }

    /**
     * Builds one summary row for a category name, compared without case. Most categories map to
     * one directory under the app files directory. Cache maps to the FacebookSdk cache directory,
     * Helpline to Media and Chat Support, and Games to the three game folders. Each row gets its
     * total size and a createdAt taken from lastModified. An unknown name, such as
     * "Miscellaneous", returns null.
     */
    public FileItem getDefaultFileObject(String type) {
        FileItem fileItem = null;
        String fileManagerPath = getActivity().getFilesDir().getAbsolutePath();
        if (type.equalsIgnoreCase("Lesson")) {
            File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Downloadable Lessons"));
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Lesson";
            fileItem.imageType = "Lesson";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            fileItem.type = "folder";
            // Measured with the lesson filter. When the combined lessons zip is missing and the
            // fragment is attached, every child is skipped, so the row measures 0 and the root
            // listing drops it.
            fileItem.fileSize = getFolderSize(file,"Lesson");

        } else if (type.equalsIgnoreCase("Conversation")) {
            File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Advance Conversation Game"));
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Conversation";
            fileItem.imageType = "Conversation";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            fileItem.type = "folder";
            fileItem.fileSize = getFolderSize(file,"");

        } else if (type.equalsIgnoreCase("Audios")) {
            File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Audio"));
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Audios";
            fileItem.imageType = "Audio";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            fileItem.type = "folder";
            fileItem.fileSize = getFolderSize(file,"");

        } else if (type.equalsIgnoreCase("Videos")) {
            File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Video Subtitle"));
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Videos";
            fileItem.imageType = "Video";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            fileItem.type = "folder";
            fileItem.fileSize = getFolderSize(file,"");

        } else if (type.equalsIgnoreCase("Cache")) {
            // Unlike the other categories, this path comes from the FacebookSdk cache directory
            // rather than the files directory.
            File file = new File(FacebookSdk.getCacheDir().getAbsolutePath());
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Cache";
            fileItem.imageType = "Cache";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            // Cache is marked "file", while the other categories are marked "folder".
            fileItem.type = "file";
            fileItem.fileSize = getFolderSize(file,"");

        }else if (type.equalsIgnoreCase("Helpline")) {
            File[] file = new File[]{new File(CommonHelpers.joinStrings(fileManagerPath,"/Media")),new File(CommonHelpers.joinStrings(fileManagerPath,"/Chat Support"))};
            fileItem = new FileItem();
            fileItem.fileName = "Helpline";
            fileItem.imageType = "Helpline";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[file.length];
            fileItem.isChecked = false;
            // createdAt comes from the newer of the two lastModified values. Media at 1000 and
            // Chat Support at 2500, for example, give 2500. A missing directory reports 0 for both
            // time and size.
            long lastModified=0;
            long totalFileSize=0;
            for(int i=0;i<file.length;i++){
                sizeAccumulator = 0;
                totalFileSize+=getFolderSize(file[i],"");
                fileItem.mPath[i]=file[i].getAbsolutePath();
                if(lastModified<file[i].lastModified()){
                    lastModified=file[i].lastModified();
                }
            }
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(lastModified);
            fileItem.type = "folder";
            fileItem.fileSize = totalFileSize;

        }else if (type.equalsIgnoreCase("Games")) {

            long lastModified=0;
            long totalFileSize=0;
            File[] file = new File[]{new File(CommonHelpers.joinStrings(fileManagerPath,"/Dubbing Game")),new File(CommonHelpers.joinStrings(fileManagerPath,"/EmphasisGame")),new File(CommonHelpers.joinStrings(fileManagerPath,"/Pronunciation"))};
            fileItem = new FileItem();
            fileItem.fileName = "Games";
            fileItem.imageType = "Games";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[file.length];
            fileItem.isChecked = false;

                // Each of these log calls adds to sizeAccumulator without a reset, so the logged
                // figures are cumulative. The loop below resets before the call whose result it
                // sums, so totalFileSize is not affected.
                Log.v("SaurabhFileSize","fileSizedh:"+getFolderSize(file[0],"")+" fileName: "+file[0].getName());
                Log.v("SaurabhFileSize","fileSized:"+getFolderSize(file[1],"")+" fileName: "+file[1].getName());
                Log.v("SaurabhFileSize","fileSizedn:"+getFolderSize(file[2],"")+" fileName: "+file[2].getName());

            for(int i=0;i<file.length;i++){
                // This logged call also adds to the accumulator. The reset on the next line clears
                // it before the measurement that is summed.
                Log.v("SaurabhFileSize","fileSize:"+getFolderSize(file[i],"")+" fileName: "+file[i].getName());
                sizeAccumulator = 0;
                totalFileSize+=getFolderSize(file[i],"");
                fileItem.mPath[i]=file[i].getAbsolutePath();
                if(lastModified<file[i].lastModified()){
                    lastModified=file[i].lastModified();
                }
            }
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(lastModified);
            fileItem.type = "folder";
            fileItem.fileSize = totalFileSize;

        }
        else if (type.equalsIgnoreCase("Books")) {
            File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Ebooks"));
            fileItem = new FileItem();
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());
            fileItem.fileName = "Books";
            fileItem.imageType = "Books";
            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;
            sizeAccumulator = 0;
            fileItem.type = "folder";
            fileItem.fileSize = getFolderSize(file,"");

        }

        return fileItem;
    }



    /**
     * Row titled "Common Files" for the whole Advance Conversation Game folder. It is measured in
     * Conversation_Common_Files mode, so integer-named subfolders, which get their own rows, are
     * not counted. FileDeleteTask applies the same mode to this row.
     */
    public FileItem getConversationFileObject(){
        String fileManagerPath="";
        fileManagerPath = getActivity().getFilesDir().getAbsolutePath();
        File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Advance Conversation Game"));
        FileItem fileItem = new FileItem();
        fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());

            fileItem.fileName = "Common Files";

        fileItem.isPrivate = false;

        fileItem.mPath = new String[]{file.getAbsolutePath()};
        fileItem.isChecked = false;

        fileItem.type = "file";
        fileItem.imageType = "Conversation";
        sizeAccumulator=0;
        fileItem.fileSize=getFolderSize(file,"Conversation_Common_Files");
        return fileItem;
    }
    /**
     * Single row titled "Lesson Content" for Downloadable Lessons, measured with the lesson
     * filter. Its title is the same string the load task compares folderName with for the lesson
     * directory listing.
     */
    public FileItem getLessonFileObject(){
        String fileManagerPath="";
        fileManagerPath = getActivity().getFilesDir().getAbsolutePath();
        File file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Downloadable Lessons"));
        FileItem fileItem = new FileItem();
        fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());

        fileItem.fileName = "Lesson Content";

        fileItem.isPrivate = false;

        fileItem.mPath = new String[]{file.getAbsolutePath()};
        fileItem.isChecked = false;

        fileItem.type = "folder";
        fileItem.imageType = "Lesson";
        sizeAccumulator=0;
        fileItem.fileSize=getFolderSize(file,"Lesson");
        return fileItem;
    }
    /**
     * Three rows in fixed order: Dubbing Game, then EmphasisGame, then Pronunciation. The
     * displayed "Emphasis Game" differs from its directory name, and all three titles match
     * folderName values the load task branches on. The local fileItems hides the fragment field.
     */
    public ArrayList<FileItem> getGamesFileObject(){
        ArrayList<FileItem> fileItems = new ArrayList<>();
        for(int i=0;i<3;i++) {
            String fileManagerPath = getActivity().getFilesDir().getAbsolutePath();
            FileItem fileItem = new FileItem();
            File file;
            if (i == 0) {
                file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Dubbing Game"));
                fileItem.fileName = "Dubbing Game";

            } else if (i == 1) {
                file = new File(CommonHelpers.joinStrings(fileManagerPath,"/EmphasisGame"));
                fileItem.fileName = "Emphasis Game";

            } else {
                file = new File(CommonHelpers.joinStrings(fileManagerPath,"/Pronunciation"));
                fileItem.fileName = "Pronunciation";

            }
            fileItem.createdAt = CAUtility.getFormattedDatewtihTime(file.lastModified());

            fileItem.isPrivate = false;

            fileItem.mPath = new String[]{file.getAbsolutePath()};
            fileItem.isChecked = false;

            fileItem.type = "folder";
            fileItem.imageType = "Games";
            sizeAccumulator=0;
            fileItem.fileSize=getFolderSize(file,"");
            fileItems.add(fileItem);
        }
        return fileItems;
    }


    public String getConversationTitle(String fileName){
        String title="";
        Defaults defaults = Defaults.getInstance(FacebookSdk.getApplicationContext());
        String fromLanguage= defaults.fromLanguage.toLowerCase();
            switch (fromLanguage){
                case "french":
                case "spanish":
                    title ="";
                    break;
                default:
                    title="";
            }
        return title;
    }
    public String getDubbingGameTitle(String fileName){
        String title="";

        return title;
    }
    /**
     * Looks up rows for the given id through DatabaseInterface and returns the first row's
     * "title". An empty result makes getJSONObject(0) throw, and any exception leaves the empty
     * string, so the row label ends in " : ".
     */
    public String getVideoTitle(String fileName){
        String title="";
        DatabaseInterface databaseInterface = new DatabaseInterface(getActivity());
        try {
            JSONArray array=databaseInterface.getVideoDataOfIdFromTable(fileName);
            JSONObject object=array.getJSONObject(0);
            title=object.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }
    /**
     * The decimal form of the check below. Conversation and Dubbing Game folders use it to pick
     * their rows.
     */
    public static boolean isInteger(String str) {
        return isInteger(str, 10);
    }

    /**
     * Accepts an optional leading '-' followed by at least one digit of the radix. "42" and "-7"
     * pass, while "-", "" and "4a" fail. Length is not limited, so "99999999999" passes though it
     * exceeds an int, and Character.digit also accepts non-ASCII digits. str must not be null.
     */
    public static boolean isInteger(String str, int radix) {
        if(str.isEmpty()) return false;
        for(int i = 0; i < str.length(); i++) {
            if(i == 0 && str.charAt(i) == '-') {
                if(str.length() == 1) return false;
                else continue;
            }
            if(Character.digit(str.charAt(i),radix) < 0) return false;
        }
        return true;
    }
    /**
     * Returns true for entries that lesson walks must leave alone. Names ending in ".jpg", ".png"
     * or ".zip" (case-sensitive) and names containing "game" in any case are always kept. Anything
     * else is kept only when the combined lessons zip for the current pair is absent from
     * Downloadable Lessons; when the zip is present, the entry may be listed, measured and
     * deleted. fileAbsolutePath is not read.
     */
    public  boolean checkRetainListForLessons(String fileName, String fileAbsolutePath){
        if(fileName.endsWith(".jpg")||fileName.endsWith(".png")||fileName.endsWith(".zip")){
            return true;
        }else if (fileName.toLowerCase().contains("game")){
            return true;
        }else{
            Defaults defaults= Defaults.getInstance(FacebookSdk.getApplicationContext());
            String lesson="";
            StringBuilder builder = new StringBuilder();
            CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US, builder,
                    "_to_");
            String zipFileName= builder.append(defaults.toLanguage.toLowerCase(Locale.US))
                    .append("_L")
                    .append(1)
                    .append("_to_L")
                    .append(25)
                    .append(".zip")
                    .toString();
            // getActivity supplies the files directory, so a detached fragment returns false
            // without checking the file.
            if(isAdded())
                lesson=getActivity().getFilesDir()+"/Downloadable Lessons//"+zipFileName;
            else
                return false;
            if(CommonHelpers.fileExists(lesson)){
                return false;
            }else{
                return true;
            }
        }


    }

    // Adds the sizes of all files below the given one to sizeAccumulator, skipping retained names
    public long getFolderSize(File directory, String folderName)
    {


        // Recurses into each child whose name is not retained, then adds the path's own length if
        // the path is not a directory. Directories count only through their files. The recursive
        // results are ignored because every length lands in sizeAccumulator, which is returned.
        // After a reset, a folder holding a.mp3 (100 bytes) and sub/b.json (50 bytes) gives 150. A
        // missing path adds 0.
        if (directory.isDirectory())
        {
            for (File file : directory.listFiles())
            {

                if (!retainedNames.contains(file.getName()))
                {
                    // Mode "lesson", in any case, skips each child for which
                    // checkRetainListForLessons returns true.
                    if(folderName.equalsIgnoreCase("lesson")){
                        if(!checkRetainListForLessons(file.getName(),file.getAbsolutePath())) {
                            getFolderSize(file,folderName);
                        }
                    }else if (folderName.equalsIgnoreCase("Conversation_Common_Files")){
                        // Conversation_Common_Files mode skips integer-named children. Any other
                        // mode string walks every child that is not retained.
                        if(!isInteger(file.getName())){
                            getFolderSize(file,folderName);
                        }
                    }else {
                        getFolderSize(file,folderName);
                    }
                }

            }
        }

        // The retained check applies only to children, so a file passed in directly is counted
        // whatever its name.
        if (!directory.isDirectory()) {
            sizeAccumulator = sizeAccumulator + directory.length() ;
            Log.v("SaurabhFileManager", "folder Name: " + directory.getName() + " size: " + sizeAccumulator);
        }
        return sizeAccumulator;
    }
    /**
     * Returns the fragment's own list as it is, null before onCreate has run.
     */
    public static ArrayList<String> getDefaultNames(fileItemFragment fragment){
        return fragment.defaultNames;
    }
    /**
     * Returns the fragment's own list as it is, null before retainList has run.
     */
    public static ArrayList<String> getRetainedNames(fileItemFragment fragment){
        return fragment.retainedNames;
    }
    public static RecyclerView getRecyclerView(fileItemFragment fragment){ return fragment.recyclerView;}
    /**
     * Shows or hides the delete bar with a slide animation, and does nothing when the bar is
     * already in the requested state. On show, the bar appears first and shadowBottom follows when
     * the slide-in ends. On hide, the shadow goes at once and the bar is hidden when the slide-out
     * ends, so it stays visible while it animates out. Any mode other than VISIBLE takes the hide
     * path.
     */
    public void setDeleteLayout(int mode){
        if(mode==View.VISIBLE){
            if(deleteLayout.getVisibility()==View.VISIBLE){
                return;
            }else {
                deleteLayout.setVisibility(mode);
                Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in_200ms);
                slideUp.setAnimationListener(new CAAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        shadowBottom.setVisibility(mode);
                    }
                });
                deleteLayout.startAnimation(slideUp);
            }

        }else{
            if(deleteLayout.getVisibility()==View.GONE){
                return;
            }else{
                shadowBottom.setVisibility(mode);
                Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out_200ms);
                slideUp.setAnimationListener(new CAAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        deleteLayout.setVisibility(mode);
                    }
                });
                deleteLayout.startAnimation(slideUp);
            }

        }
    }
}
