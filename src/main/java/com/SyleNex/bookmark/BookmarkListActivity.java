/*
 * Shows the user's bookmarks grouped under collapsible folder headers in one ListView. On create,
 * loadBookmarks starts a background LoadBookmarksTask. The task reads all bookmarks and folders
 * and builds a flat list of map rows: folder headers, bookmarks, and placeholder rows for empty
 * folders. It also builds a per-folder lookup of rows and swaps both into the activity's fields on
 * the main thread. The adapter draws each row by its "itemType" key; tapping a header calls
 * toggleFolder to splice that folder's rows in or out, and tapping a bookmark opens
 * BookmarkActivity, whose RESULT_OK triggers a full reload.
 */
package com.SyleNex.bookmark;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CATextViewWithImages;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CommonHelpers;
import unnamed.DelayedRunnable;
import unnamed.EditFolderMenuListener;

public class BookmarkListActivity extends CAActivity{

    /**
     * Set to true only by the back icon, so onBackPressed takes the normal back path even when the
     * activity was started with the "isFromLink" extra.
     */
    public boolean finishing = false;
    public ListView listView;
    /**
     * Visible rows in display order; "itemType" is "folder", "bookmark" or "noItem", and folder
     * rows also hold "state" ("open"/"close") and "count". An open header is followed directly by
     * its child rows up to the next header, which toggleFolder relies on.
     */
    public ArrayList<HashMap<String, Object>> items;
    /**
     * Static, so shared by every instance of this activity; maps a folder name to all of its child
     * rows, or to a single noItem row when the folder is empty, and is the source toggleFolder
     * inserts from.
     */
    public static HashMap<String, ArrayList<HashMap<String, Object>>> bookmarkOriginalList;
    public RelativeLayout loadingLayout;
    /**
     * Folder names as built by the last finished task, with "General" at index 0.
     */
    public ArrayList<String> folders;
    public RelativeLayout noBookmarkLayout;
    public ImageView settingIcon;
    public RelativeLayout backIcon;
    public LoadBookmarksTask loadTask;

    /**
     * The fields are replaced when the task finishes. Any earlier task is cancelled, so only
     * the newest task's onPostExecute runs.
     */
    public final void loadBookmarks(){
        // Only the first call creates empty collections, so the fields are non-null before any
        // task has finished.
        if(items == null){
            items = new ArrayList<HashMap<String, Object>>();
            bookmarkOriginalList = new HashMap<>();
            folders = new ArrayList<>();
        }
        if(loadTask != null){
            loadTask.cancel(true);
        }
        loadTask = new LoadBookmarksTask();
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class LoadBookmarksTask extends AsyncTask<Void, Void, Boolean> {
        // Each task fills its own lists; onPostExecute hands them to the activity.
        private final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        private final HashMap<String, ArrayList<HashMap<String, Object>>> bookmarkOriginalList = new HashMap<>();
        /**
         * Not final because doInBackground replaces it with the query result.
         */
        private ArrayList<String> folders = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... v) {
            ArrayList<Bookmark> bookmarks = Bookmark.getAll();
            folders = BookmarkFolder.getAll();

            // False only when both queries are empty; folders with no bookmarks still produce a
            // list of headers with placeholder rows.
            if (bookmarks.size() == 0 && folders.size() == 0) {
                return false;
            } else {
                // Inserted after the emptiness check, so "General" is always index 0 and the only
                // folder opened at start; e.g. folders [Work, Home] become [General, Work, Home],
                // with only General "open".
                folders.add(0,"General");

                for (int i=0; i< folders.size(); i++){
                    String folderName = folders.get(i);
                    HashMap<String, Object> folderItem = new HashMap<>();
                    folderItem.put("itemType", "folder");
                    folderItem.put("folder", folderName);
                    if(i == 0){
                        folderItem.put("state", "open");
                    }else{
                        folderItem.put("state", "close");
                    }
                    items.add(folderItem);

                    ArrayList<HashMap<String, Object>> folderBookmarkList = new ArrayList<>();
                    ArrayList<Bookmark> folderBookmarks = Bookmark.getAllByFolder(folderName);
                    folderItem = items.get(items.size()-1);
                    // Counts real bookmarks only, so an empty folder shows 0 even though it gets a
                    // placeholder row; getView renders it as "Name (n)".
                    folderItem.put("count", folderBookmarks.size());
                    items.set(items.size()-1, folderItem);

                    // Only the first folder starts expanded in the visible list
                    if(folderBookmarks.size() == 0){
                        // Placeholder row so that opening an empty folder shows the no-bookmark
                        // text; "id" and "type" are "-1" strings here.
                        HashMap<String, Object> bookmarkItem = new HashMap<>();
                        bookmarkItem.put("id", "-1");
                        bookmarkItem.put("heading", "");
                        bookmarkItem.put("title", "");
                        bookmarkItem.put("subTitle", "");
                        bookmarkItem.put("type", "-1");
                        bookmarkItem.put("folder", folderName);
                        bookmarkItem.put("itemType", "noItem");
                        if (i == 0) {
                            items.add(bookmarkItem);
                        }
                        folderBookmarkList.add(bookmarkItem);
                    }else {
                        for (int j = 0; j < folderBookmarks.size(); j++) {
                            Bookmark bookmark = folderBookmarks.get(j);
                            HashMap<String, Object> bookmarkItem = new HashMap<>();
                            bookmarkItem.put("id", bookmark.bookmarkId);
                            bookmarkItem.put("heading", bookmark.bookmarkHeading);
                            bookmarkItem.put("title", bookmark.bookmarkTitle);
                            bookmarkItem.put("subTitle", bookmark.bookmarkNote);
                            bookmarkItem.put("type", bookmark.bookmarkType);
                            // Taken from the bookmark itself, while the header and placeholder use
                            // the queried folderName.
                            bookmarkItem.put("folder", bookmark.bookmarkFolder);
                            bookmarkItem.put("itemType", "bookmark");
                            if (i == 0) {
                                items.add(bookmarkItem);
                            }
                            // For folder 0 the same map objects end up in both items and this
                            // list.
                            folderBookmarkList.add(bookmarkItem);
                        }
                    }
                    // Keyed by name, so a name that appears twice in folders keeps only the rows
                    // of its last occurrence.
                    bookmarkOriginalList.put(folderName, folderBookmarkList);
                }

                Log.i("BookmarkHistory", "bookmarkList = " + items.size());
                Log.i("BookmarkHistory", "bookmarkOriginalList = " + bookmarkOriginalList.size());
                return true;
            }
        }


        @Override
        public void onPostExecute(Boolean hasBookMarks) {
            // Fields are swapped even when there are no bookmarks, so later toggles and adapter
            // calls see this task's lists.
            BookmarkListActivity.this.items = items;
            BookmarkListActivity.bookmarkOriginalList = bookmarkOriginalList;
            BookmarkListActivity.this.folders = folders;
            // Posts a DelayedRunnable with View.GONE on the loading layout, run 500 ms later.
            hideLoadingDelayed(BookmarkListActivity.this, View.GONE);
            if (hasBookMarks) {
                // The adapter is created only once; later loads just notify it, because it reads
                // the activity's items field on every call and that field now points to the new
                // list.
                BookmarkListAdapter adapter = (BookmarkListAdapter) listView.getAdapter();
                if (adapter == null) {
                    adapter = new BookmarkListAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else {
                // Hides the list and shows the empty-state layout with its message text.
                listView.setVisibility(View.GONE);
                noBookmarkLayout.setVisibility(View.VISIBLE);
                CATextViewWithImages notes = (CATextViewWithImages) findViewById(R.id.text);
                notes.setText(getString(R.string.noBookmark_text));
            }
        }
    }

    /**
     * Holds no data of its own; every method reads the outer activity's current items list.
     */
    public class BookmarkListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row map's hashCode, which depends on its contents, so a folder row's id
            // changes when its "state" is toggled.
            return items.get(position).hashCode();
        }

        @Override
        public View getView(int position, View returnView, ViewGroup has) {
            ItemViewHolder holder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (returnView == null) {
                returnView = CommonHelpers.inflateLayout(has, R.layout.bookmark_item, has, false);
                holder = new ItemViewHolder();
                holder.heading = (TextView)returnView.findViewById(R.id.heading);
                holder.title = (TextView)returnView.findViewById(R.id.title);
                holder.subtitle = (TextView)returnView.findViewById(R.id.subtitle);
                holder.image = (ImageView)returnView.findViewById(R.id.image);
                ImageView detailsButton = (ImageView)returnView.findViewById(R.id.details);
                holder.bookmarkView = (RelativeLayout) returnView.findViewById(R.id.bookmark_view);
                holder.folderView = (RelativeLayout) returnView.findViewById(R.id.folder_view);
                holder.folderDetails = (ImageView) returnView.findViewById(R.id.folder_details);
                holder.folderName = (TextView) returnView.findViewById(R.id.folder_name);
                holder.noBookmarkText = (TextView) returnView.findViewById(R.id.noBookmark);
                returnView.setTag(holder);
            } else {
                holder = (ItemViewHolder)returnView.getTag();
            }
            // A recycled view may have been disabled as a noItem row, so it is re-enabled before
            // binding.
            returnView.setEnabled(true);

            HashMap<String, Object> data = items.get(position);
            if("bookmark".equalsIgnoreCase((String) data.get("itemType"))){
                holder.bookmarkView.setVisibility(View.VISIBLE);
                holder.folderView.setVisibility(View.GONE);
                holder.noBookmarkText.setVisibility(View.GONE);

                String heading = (String) data.get("heading");
                holder.heading.setText(heading);
                String title = (String) data.get("title");
                holder.title.setText(title);
                String subtitle = (String) data.get("subTitle");
                if(CAUtility.isValidString(subtitle)){
                    holder.subtitle.setText(subtitle);
                    holder.subtitle.setVisibility(View.VISIBLE);
                }else{
                    holder.subtitle.setVisibility(View.GONE);
                }
                // Circle color follows the row's visible position, not the bookmark; e.g. position
                // 7 gives 7 % 5 = 2, purple, so colors shift when folders open or close.
                int colorLetterPosition = position % 5;
                if(colorLetterPosition == 0){
                    holder.image.setBackgroundResource(R.drawable.circle_red);
                }else if(colorLetterPosition == 1){
                    holder.image.setBackgroundResource(R.drawable.circle_green);
                }else if(colorLetterPosition == 2){
                    holder.image.setBackgroundResource(R.drawable.circle_purple);
                }else if(colorLetterPosition == 3){
                    holder.image.setBackgroundResource(R.drawable.circle_light_blue);
                }else if(colorLetterPosition == 4){
                    holder.image.setBackgroundResource(R.drawable.circle_yellow);
                }
                // The white color filter is applied only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    holder.image.setColorFilter(ContextCompat.getColor(BookmarkListActivity.this, R.color.white));
                }
            }else if("folder".equalsIgnoreCase((String) data.get("itemType"))){
                holder.bookmarkView.setVisibility(View.GONE);
                holder.noBookmarkText.setVisibility(View.GONE);
                holder.folderView.setVisibility(View.VISIBLE);
                // If "count" is missing or not an Integer, the cast throws and the header falls
                // back to the bare folder name.
                try{
                    int count =  (int) data.get("count");
                    holder.folderName.setText(data.get("folder") + " ("+count+")");
                }catch (Exception e){
                    if(CAUtility.isDebugModeOn){
                        e.printStackTrace();
                    }
                    holder.folderName.setText((String) data.get("folder"));
                }

                // The arrow icon is rotated 180 degrees for open folders and reset to 0 for closed
                // ones, since recycled views keep their last rotation.
                if("open".equalsIgnoreCase((String) data.get("state"))){
                    holder.folderDetails.setRotation(180);
                }else{
                    holder.folderDetails.setRotation(0);
                }
            }else {
                // Covers noItem rows and any other itemType: shows the placeholder text and
                // disables the row.
                holder.noBookmarkText.setVisibility(View.VISIBLE);
                holder.bookmarkView.setVisibility(View.GONE);
                holder.folderView.setVisibility(View.GONE);
                returnView.setEnabled(false);
            }
            return returnView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Placeholder rows fall through both branches and do nothing.
            HashMap<String, Object> data = items.get(position);
            if("folder".equalsIgnoreCase((String) data.get("itemType"))){
                String state = (String) data.get("state");
                toggleFolder(position, state);
            }else if("bookmark".equalsIgnoreCase((String) data.get("itemType"))) {
                Intent intent = new Intent(BookmarkListActivity.this, BookmarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", (String) data.get("id"));
                bundle.putString("heading", (String) data.get("heading"));
                // "type" is read back as an int from what the task stored for the bookmark.
                bundle.putInt("type", (int)data.get("type"));
                bundle.putString("notes", (String) data.get("subTitle"));
                bundle.putString("folder", (String) data.get("folder"));
                bundle.putString("title", (String) data.get("title"));
                bundle.putBoolean("isCalledFromList", true);

                intent.putExtras(bundle);
                // onActivityResult does not check this request code; any RESULT_OK reloads the
                // list.
                startActivityForResult(intent, 525);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }


    public class ItemViewHolder {
        public TextView heading;
        public TextView title;
        public TextView subtitle;
        public ImageView image;
        public RelativeLayout bookmarkView;
        public RelativeLayout folderView;
        public ImageView folderDetails;
        public TextView folderName;
        public TextView noBookmarkText;
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics each time the window is attached.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        listView = (ListView)findViewById(R.id.bookmark_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        backIcon = (RelativeLayout) findViewById(R.id.backIcon);
        settingIcon = (ImageView) findViewById(R.id.settingIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishing = true;
                onBackPressed();
            }
        });

        // Swallows touches while the loading overlay is shown
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        noBookmarkLayout = (RelativeLayout) findViewById(R.id.no_bookmark_layout);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkListActivity cx = BookmarkListActivity.this;
                PopupMenu pm = new PopupMenu(cx, settingIcon);
                MenuInflater inflater = pm.getMenuInflater();
                inflater.inflate(R.menu.bookmark_list_option_menu, pm.getMenu());
                pm.setOnMenuItemClickListener(new EditFolderMenuListener(cx));
                // The popup is shown only if CAUtility reports the activity is not destroyed.
                if(!CAUtility.isActivityDestroyed(cx)) {
                    pm.show();
                }
            }
        });


        // Started after all views are bound, since onPostExecute uses listView and
        // noBookmarkLayout.
        loadBookmarks();
    }

    /**
     * Closing removes the rows after the header up to the next folder row or the end; opening
     * inserts the folder's stored rows right after it. E.g. [General(open), b1, b2, Work] with
     * position 0 becomes [General(close), Work]; opening Work at index 1 then inserts its rows
     * from index 2.
     */
    public final void toggleFolder(int position, String state){
        if("open".equalsIgnoreCase(state)){
            HashMap<String, Object> folderItem = items.get(position);
            folderItem.put("state", "close");
            items.set(position, folderItem);

            int deletePosition = position + 1;
            // The header is the last row, so there are no child rows to remove; this returns
            // before the adapter is notified.
            if(deletePosition == items.size()){
                return;
            }
            HashMap<String, Object> nextItem = items.get(deletePosition);
            // Stops at the next folder header, relying on only child rows following an open
            // header.
            while (!"folder".equalsIgnoreCase((String)nextItem.get("itemType"))) {
                items.remove(deletePosition);
                if(deletePosition == items.size()){
                    break;
                }
                nextItem = items.get(deletePosition);
            }
        }else {
            HashMap<String, Object> folderItem = items.get(position);
            folderItem.put("state", "open");
            items.set(position, folderItem);

            String folderName = (String) folderItem.get("folder");
            // The stored maps themselves are inserted, so items and bookmarkOriginalList share the
            // same row objects.
            ArrayList<HashMap<String, Object>> bookmarkList = BookmarkListActivity.bookmarkOriginalList.get(folderName);
            items.addAll(position+1, bookmarkList);
        }

        BookmarkListAdapter adapter = (BookmarkListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static helper the load task uses to hide the overlay after the same 500 ms delay used when
     * showing it.
     */
    public static void hideLoadingDelayed(BookmarkListActivity activity, int visibility) {
        activity.loadingLayout.postDelayed(new DelayedRunnable(activity, visibility), 500);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Shows the loading overlay after 500 ms, then reloads; the new task hides it again
            // through hideLoadingDelayed.
            loadingLayout.postDelayed(new DelayedRunnable(BookmarkListActivity.this, View.VISIBLE), 500);
            loadBookmarks();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = getIntent();

            // Started from a link and not closed through the back icon: finishAffinity closes this
            // activity and those below it in the task with the same affinity, falling back to
            // finish() if that throws.
            if (intent.getBooleanExtra("isFromLink", false) && !finishing) {
                try {
                    setResult(RESULT_CANCELED);
                    ActivityCompat.finishAffinity(this);
                } catch (Exception e) {
                    finish();
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other case uses the normal back behavior, and an exception from either path
                // ends in finish().
                super.onBackPressed();
            }
        } catch (Exception e) {
            finish();
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // The reverse of the right_in/left_out transition used when opening a bookmark.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
