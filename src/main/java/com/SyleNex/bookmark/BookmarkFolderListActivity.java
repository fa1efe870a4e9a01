/*
 * Lists every bookmark folder with the number of bookmarks in it and opens the details screen for
 * the folder that is tapped. An AsyncTask loads the folder names and counts off the UI thread;
 * onPostExecute then stores them in the activity fields that the FolderAdapter reads from. The
 * adapter is created on the first successful load and only notified on later ones. When the
 * details screen returns RESULT_OK after a delete or rename, the list reloads and passes RESULT_OK
 * on to its own caller.
 */
package com.SyleNex.bookmark;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityVisibilityRunnable;
import unnamed.CommonHelpers;

public class BookmarkFolderListActivity extends CAActivity {

    public ListView folderListView;
    public RelativeLayout backIconLayout;
    public RelativeLayout loadingLayout;
    public SwipeRefreshLayout refreshLayout;

    public RelativeLayout noFolderLayout;
    /**
     * Holds the latest load, so a reload can cancel a load that is still running.
     */
    public LoadTask loadTask;

    /**
     * Replaced as a whole by each finished load; the adapter reads it directly for its rows and
     * its count.
     */
    public ArrayList<String> folderNames;
    /**
     * Maps each folder name to its bookmark count; every name in folderNames has an entry, because
     * the load seeds each one with zero.
     */
    public HashMap<String, Integer> bookmarkCounts;

    /**
     * Same back handling as the details screen: errors are swallowed and the screen finished by
     * hand, transition always applied.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark__folder_list);

        folderListView = (ListView) findViewById(R.id.choose_folder_list);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        noFolderLayout = (RelativeLayout) findViewById(R.id.no_folder_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading);
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        backIconLayout = (RelativeLayout) findViewById(R.id.backIcon);
        backIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        backIconLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                if (!(event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE)) {
                    backIconLayout.setAlpha(1.0f);
                } else {
                    backIconLayout.setAlpha(0.5f);
                }
                return false;
            }
        });

        // Makes the loading overlay clickable so it takes taps while a load is in progress.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

            }
        });

        reloadFolders();
    }

    /**
     * Each load starts with fresh collections so counts begin at zero. A cancelled earlier task does not
     * reach onPostExecute, so only the newest load updates the list.
     */
    public final void reloadFolders() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class LoadTask extends AsyncTask<Void, Void, Boolean> {

        private ArrayList<String> loadedNames;
        private final HashMap<String, Integer> loadedCounts = new HashMap<>();

        @Override
        public Boolean doInBackground(Void... params) {
            boolean success = false;

            // The folder table decides which rows are listed; bookmarks only add to the counts.
            loadedNames = BookmarkFolder.getAll();

            // Seeding every listed folder with zero lets folders with no bookmarks show "(0)" and
            // keeps the unboxing below from meeting a null.
            for (int i = 0; i < loadedNames.size(); i++) {
                loadedCounts.put(loadedNames.get(i), 0);
            }

            ArrayList<Bookmark> bookmarks = Bookmark.getAll();
            for (Bookmark bookmark : bookmarks) {
                // Bookmarks in "General", in any letter case, are not counted. For example,
                // folders Animals and Food with bookmarks in Animals, Animals and General give
                // Animals 2 and Food 0.
                if (!"General".equalsIgnoreCase(bookmark.bookmarkFolder)) {
                    if (!loadedNames.contains(bookmark.bookmarkFolder)) {
                        loadedCounts.put(bookmark.bookmarkFolder, 1);
                    } else {
                        int currentCount = loadedCounts.get(bookmark.bookmarkFolder);
                        loadedCounts.put(bookmark.bookmarkFolder, currentCount + 1);
                    }
                }
            }

            // An empty folder table counts as failure, so the empty-state layout is shown.
            success = loadedNames.size() != 0;

            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The overlay is hidden after the same 500 ms delay whether or not the load found
            // folders.
            setLoadingVisibility(BookmarkFolderListActivity.this, View.GONE);
            // The fields are swapped on the UI thread, so the adapter never sees collections that
            // are still being filled.
            folderNames = loadedNames;
            bookmarkCounts = loadedCounts;
            if (success) {
                // The adapter is made and registered as the item click listener only once; later
                // loads just notify it to rebind from the new fields.
                FolderAdapter adapter = (FolderAdapter) folderListView.getAdapter();
                if (adapter == null) {
                    adapter = new FolderAdapter();
                    folderListView.setAdapter(adapter);
                    folderListView.setOnItemClickListener(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An existing adapter is notified so it drops its old rows, since getCount now
                // reads the empty list.
                if (folderListView.getAdapter() != null) {
                    ((FolderAdapter) folderListView.getAdapter()).notifyDataSetChanged();
                }
                noFolderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setLoadingVisibility(BookmarkFolderListActivity activity, int visibility) {
        // Same 500 ms delayed visibility change as on the details screen, using
        // ActivityVisibilityRunnable.
        activity.loadingLayout.postDelayed(new ActivityVisibilityRunnable(activity, visibility), 500);
    }

    public class FolderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes the current folderNames, which match the rows the adapter last
            // reported.
            String folderName = folderNames.get(position);
            // Request code 345 is matched in onActivityResult to reload after a change on the
            // details screen.
            startActivityForResult(new Intent(BookmarkFolderListActivity.this, BookmarkFolderDetailsActivity.class).putExtra("folder", folderName), 345);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        @Override
        public int getCount() {
            // Safe to call because the adapter exists only after a successful load has set
            // folderNames.
            return folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the folder name's hash, so the same folder keeps the same id
            // across reloads.
            return folderNames.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FolderViewHolder holder;
            // New rows are inflated once and their child views cached in a holder on the tag;
            // recycled rows reuse that holder.
            if (view == null) {
                view = CommonHelpers.inflateLayout(parent, R.layout.bookmark_item, parent, false);

                holder = new FolderViewHolder();
                holder.bookmarkView = (RelativeLayout) view.findViewById(R.id.bookmark_view);
                holder.folderView = (RelativeLayout) view.findViewById(R.id.folder_view);
                holder.folderNameView = (TextView) view.findViewById(R.id.folder_name);
                holder.detailsIcon = (ImageView) view.findViewById(R.id.folder_details);
                holder.noBookmarkView = (TextView) view.findViewById(R.id.noBookmark);

                view.setTag(holder);
            } else {
                holder = (FolderViewHolder) view.getTag();
            }

            String folderName = folderNames.get(position);

            // The shared bookmark_item layout also has bookmark and empty-state parts, so these
            // are hidden and only the folder part is shown.
            holder.bookmarkView.setVisibility(View.GONE);
            holder.noBookmarkView.setVisibility(View.GONE);
            holder.folderView.setVisibility(View.VISIBLE);

            // Builds a label such as "Animals (2)" from the name and its count in bookmarkCounts.
            holder.folderNameView.setText(CommonHelpers.buildTwoStringBuilder(folderName, " (").append(bookmarkCounts.get(folderName)).append(")").toString());
            holder.detailsIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp);

            return view;
        }
    }

    public class FolderViewHolder {

        public TextView folderNameView;
        public RelativeLayout bookmarkView;
        public ImageView detailsIcon;
        public RelativeLayout folderView;
        public TextView noBookmarkView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the details screen reports a change, and passes RESULT_OK up so the
        // screen that opened this list can refresh as well.
        if (requestCode == 345 && resultCode == RESULT_OK) {
            loadingLayout.postDelayed(new ActivityVisibilityRunnable(this, View.VISIBLE), 500);
            reloadFolders();
            setResult(RESULT_OK);
        }
    }
}
