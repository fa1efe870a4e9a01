/*
 * Shows forum activity log entries read from the local ForumLogDB store, and lets the user start a
 * network fetch through ForumLogFetchService with a refresh button or a swipe. A LoadLogsTask
 * reads every stored entry on a background thread and passes the result to a LogAdapter. The
 * adapter draws each row with highlighted text, a relative time and an avatar or icon chosen by
 * the entry type. Fetch results arrive as local broadcasts to LogReceiver, which is registered in
 * onResume and unregistered in onDestroyView. The receiver, setVisibility and the adapter share
 * the unreadCount, newCount and visible fields. The host activity must implement
 * OnListFragmentInteractionListener and may implement TabTitleChangeListener.
 */
package com.SyleNex.Forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CommonHelpers;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ForumLog extends CAFragment {

    /**
     * Action matched by the IntentFilter registered in onResume; only broadcasts carrying this
     * action reach LogReceiver.
     */
    public static final String LIST_REFRESH = "forum.log.list.refresh";

    /**
     * Set in onAttach(Context) and cleared in onDetach; it receives the entry the user taps.
     */
    public OnListFragmentInteractionListener listener;
    public ListView listView;
    /**
     * Each LoadLogsTask replaces this whole list on a background thread, and onPostExecute reads
     * it on the main thread; the adapter keeps its own copy.
     */
    public ArrayList<ForumLogDB> logs;
    /**
     * loadLogs cancels this task before starting another, so AsyncTask skips onPostExecute for the
     * superseded load.
     */
    public LoadLogsTask loadTask;
    public ProgressBar progressBar;
    public RelativeLayout noItemLayout;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView refreshButton;
    /**
     * Ensures the screen-name and event analytics in setVisibility are sent at most once per
     * fragment instance.
     */
    public boolean analyticsSent;
    public LogReceiver receiver;
    /**
     * Counts isListRefresh broadcasts received since the list was last reloaded on becoming
     * visible; the tab title shows it while the fragment is hidden.
     */
    public int unreadCount = 0;
    /**
     * Last value given to setVisibility; LogReceiver pushes the unread count to the tab title only
     * while this is false.
     */
    public boolean visible = false;
    public TabTitleChangeListener tabListener;
    /**
     * Rows whose position is below this value get the highlight background; LogReceiver increments
     * it and nothing in this class decreases it.
     */
    public int newCount = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ForumLog() {
    }

    /**
     * Cancels any running load with interruption and runs the new one on the thread pool executor
     * rather than AsyncTask's serial default. The method string becomes params[0], but
     * LoadLogsTask only stores it in a local, so "main" and "update" both read the full table.
     */
    public final void loadLogs(String method) {
        if (loadTask != null) loadTask.cancel(true);
        (loadTask = new LoadLogsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, method);
    }

    /**
     * A host that does not implement TabTitleChangeListener only triggers a swallowed
     * ClassCastException, which leaves tabListener null so unread counts are never pushed to a tab
     * title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tabListener = (TabTitleChangeListener) activity;
        } catch (ClassCastException e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty: this list takes no action on this callback.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, captures the views the task and receiver update later, wires both
        // refresh paths and then starts the first local load.
        View view = inflater.inflate(R.layout.fragment_forum_log, container, false);
        Context context = view.getContext();
        listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noItemLayout = (RelativeLayout) view.findViewById(R.id.noItemLayout);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.listRefresh);
        refreshButton = (ImageView) view.findViewById(R.id.refreshList);
        // Manual refresh spins the button and enqueues a fetch; LogReceiver clears the animation
        // when the service broadcasts back.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CAUtility.isConnectedToInternet(getActivity())) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    refreshButton.startAnimation(animation);
                    // An empty intent is enough, since nothing here passes extras to
                    // ForumLogFetchService.
                    Intent intent = new Intent();
                    ForumLogFetchService.enqueueWork(getActivity(), intent);
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Acts after a 500 ms delay and shows the spinner explicitly. Online, swipe is
                // disabled until LogReceiver or a row tap enables it again, so a second swipe
                // cannot enqueue another fetch meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        // The delayed runnable can run after the fragment is detached, and
                        // getActivity() and getString() need it attached, hence the repeated
                        // isAdded checks.
                        if (!isAdded()) return;
                        if (CAUtility.isConnectedToInternet(getActivity())) {
                            swipeRefresh.setEnabled(false);
                            if (!isAdded()) return;
                            Intent intent = new Intent();
                            ForumLogFetchService.enqueueWork(getActivity(), intent);
                        } else {
                            if (!isAdded()) return;
                            CAUtility.showToast(getString(R.string.network_error_1));
                            // Offline path: a toast, then the spinner is hidden after another 500
                            // ms, so it shows for about one second in total.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                }
                            }, 500);
                        }
                    }
                }, 500);
            }
        });
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // The first load shows only entries already stored locally; the network is used only when
        // the user refreshes.
        loadLogs("main");
        return view;
    }

    /**
     * Unregisters the receiver from onResume and clears the field so that the next onResume
     * registers a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            if (!isAdded()) return;
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Registers only when no receiver is held, so repeated resumes do not register duplicates.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter(LIST_REFRESH);
            receiver = new ForumLog.LogReceiver();
            if (!isAdded()) return;
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * When this becomes visible with unread entries and a tab listener present, it reloads with
     * "update", zeroes unreadCount and passes 0 to clear the tab title. For example, 3 unread
     * entries give a reload and a title count of 0.
     */
    @Override
    public void setVisibility(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            if (tabListener != null) {
                if (unreadCount > 0) {
                    loadLogs("update");
                    unreadCount = 0;
                    tabListener.setTabTitle(unreadCount);
                }
            }
        }

        // The analytics flag is set before sending, so later visibility changes skip it.
        if (visible && !analyticsSent) {
            analyticsSent = true;
            CAAnalyticsUtility.sendScreenName(getActivity(), "ForumActivityLog");
            CAUtility.event(getActivity(), "ForumActivityLog", null);
        }
    }

    /**
     * Background load: success means the stored table is non-empty. Zero rows give false, and
     * onPostExecute then shows noItemLayout instead of touching the adapter.
     */
    public class LoadLogsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            String type = params[0];
            boolean success = false;
            if (!isCancelled()) {
                // Assigns the shared field directly; onPostExecute reads the same field rather
                // than a task result.
                logs = ForumLogDB.getAll();
                Log.i("ForumTesting", "logsList size = " + logs.size());
                if (!isCancelled()) success = logs.size() > 0;
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            if (success) {
                try {
                    Log.i("ForumTesting", "2. logsList size = " + logs.size());
                    // An existing adapter gets a fresh copy of the list and a change notification,
                    // which keeps the ListView in place. The first successful load creates the
                    // adapter and also registers it as the item click listener.
                    LogAdapter adapter = (LogAdapter) listView.getAdapter();
                    if (adapter != null) {
                        if (logs != null) {
                            adapter.items = new ArrayList<>(logs);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter = new LogAdapter(logs);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(adapter);
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
                Log.i("ForumTesting", "3. logsList size = " + logs.size());
                noItemLayout.setVisibility(View.GONE);
            } else {
                Log.i("ForumTesting", "4. logsList size = " + logs.size());
                noItemLayout.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden whether or not any entries were found.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ForumLogDB item);
    }

    /**
     * Holds its own copy of the entries, so reassigning logs does not change the rows shown until
     * onPostExecute hands it a new copy.
     */
    public class LogAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public ArrayList<ForumLogDB> items;

        public LogAdapter(ArrayList<ForumLogDB> items) {
            if (items != null) this.items = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id comes from the entry's hashCode, not from its position.
            return items.get(i).hashCode();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row carries its ViewHolder in its tag, so the findViewById lookups happen
            // once per row view rather than once per bind.
            ViewHolder viewHolder;
            if (view == null) {
                view = CommonHelpers.inflateLayout(viewGroup, R.layout.forum_log_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.rootView = (LinearLayout) view.findViewById(R.id.rootView);
                viewHolder.image = (ImageView) view.findViewById(com.razorpay.R.id.image);
                viewHolder.title = (TextView) view.findViewById(com.razorpay.R.id.title);
                viewHolder.badge = (TextView) view.findViewById(com.razorpay.R.id.text);
                viewHolder.time = (TextView) view.findViewById(com.razorpay.R.id.time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ForumLogDB item = items.get(i);
            Log.i("ForumTesting", "item[" + i + "] = " + item);

            // For example, after two isListRefresh broadcasts rows 0 and 1 get the light blue
            // background and the rest white; every row is set because rows are recycled.
            if (i < newCount) {
                viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue_light));
            } else {
                viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            // The first matching divisor picks the badge colour: positions 0, 5 and 10 are green,
            // 4, 8 and 12 red, 3, 6 and 9 yellow, 2 purple, and 1 and 7 light blue.
            if (i % 5 == 0) {
                viewHolder.badge.setBackgroundResource(R.drawable.circle_green);
            } else if (i % 4 == 0) {
                viewHolder.badge.setBackgroundResource(R.drawable.circle_red);
            } else if (i % 3 == 0) {
                viewHolder.badge.setBackgroundResource(R.drawable.circle_yellow);
            } else if (i % 2 == 0) {
                viewHolder.badge.setBackgroundResource(R.drawable.circle_purple);
            } else if (i % 1 == 0) {
                viewHolder.badge.setBackgroundResource(R.drawable.circle_light_blue);
            }
            viewHolder.title.setText(buildDescription(item.description, item.userName, item.questionText, item.type));
            viewHolder.time.setText(formatCreatedAt(item.date));
            viewHolder.badge.setVisibility(View.VISIBLE);
            // For answer and comment entries the badge shows the uppercased first letter of
            // userName; any exception from the name is ignored.
            if ("answered".equalsIgnoreCase(item.type) || "comment".equalsIgnoreCase(item.type)) {
                try {
                    viewHolder.badge.setText("" + item.userName.toUpperCase().charAt(0));
                } catch (Exception ignored) {
                }
            }
            // Rotation is reset on every bind because a recycled row may have been rotated by a
            // downvote entry.
            viewHolder.image.setRotation(0);
            // The badge letter stays visible until an image actually loads; onResourceReady then
            // hides it so the picture replaces the letter, while a failed load leaves the letter
            // showing.
            if ("answered".equalsIgnoreCase(item.type) || "comment".equalsIgnoreCase(item.type)) {
                viewHolder.badge.setVisibility(View.VISIBLE);
                String image = item.imagePath;
                if (CAUtility.isValidString(image)) {
                    if (!isAdded()) return view;
                    // Glide.with(fragment) needs an attached fragment, so the row is returned
                    // without an image when isAdded is false.
                    Glide
                            .with(ForumLog.this)
                            .load(image)
                            .apply(RequestOptions.circleCropTransform())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    viewHolder.badge.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(viewHolder.image);
                    // Clears any grey tint a recycled vote or report row left on the image.
                    viewHolder.image.setColorFilter(null);
                } else {
                    if (!isAdded()) return view;
                    Glide
                            .with(ForumLog.this)
                            .load(R.drawable.avataar_profile)
                            .apply(RequestOptions.circleCropTransform())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    viewHolder.badge.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(viewHolder.image);
                    viewHolder.image.setColorFilter(null);
                }
            } else if ("downvoted".equalsIgnoreCase(item.type) || "upvoted".equalsIgnoreCase(item.type) ||
                    "comment_downvoted".equalsIgnoreCase(item.type) || "comment_upvoted".equalsIgnoreCase(item.type)) {
                // Downvotes reuse the thumb-up icon rotated 180 degrees, and both vote kinds are
                // tinted grey.
                if ("downvoted".equalsIgnoreCase(item.type) || "comment_downvoted".equalsIgnoreCase(item.type))
                    viewHolder.image.setRotation(180);
                if (!isAdded()) return view;
                Glide
                        .with(ForumLog.this)
                        .load(R.drawable.ic_thumb_up_green_24dp)
                        .apply(RequestOptions.noTransformation())
                        .apply(RequestOptions.noAnimation())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.badge.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(viewHolder.image);
                viewHolder.image.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_9));
            } else if ("reported".equalsIgnoreCase(item.type)) {
                if (!isAdded()) return view;
                Glide
                        .with(ForumLog.this)
                        .load(R.drawable.ic_report_problem_black_24dp)
                        .apply(RequestOptions.noTransformation())
                        .apply(RequestOptions.noAnimation())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.badge.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(viewHolder.image);
                viewHolder.image.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_9));
            }
            return view;
        }

        /**
         * A tap re-enables swipe refresh and passes the tapped entry to the host listener.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            swipeRefresh.setEnabled(true);
            listener.onListFragmentInteraction(items.get(position));
        }

        public class ViewHolder {
            public LinearLayout rootView;
            public ImageView image;
            public TextView title;
            public TextView badge;
            public TextView time;
        }
    }

    /**
     * Colours the first occurrence of the question text green. For answer and comment entries it
     * also bolds the first occurrence of the name. For example, message "Ann answered Why?" with
     * question "Why?" gives a green span from 13 to 17 and a bold span from 0 to 3 for "Ann". The
     * green span is skipped when indexOf returns -1.
     */
    public final SpannableString buildDescription(String message, String name, String question, String type) {
        SpannableString spannableString = new SpannableString(message);
        int substringStart = message.indexOf(question);
        int substringLength = question.length() + substringStart;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_green));
        if (substringStart >= 0) spannableString.setSpan(colorSpan, substringStart, substringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        substringStart = message.indexOf(name);
        substringLength = name.length() + substringStart;
        if ("answered".equalsIgnoreCase(type) || "comment".equalsIgnoreCase(type)) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, substringStart, substringLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * The host must implement OnListFragmentInteractionListener or attaching throws a
     * RuntimeException; TabTitleChangeListener is optional and handled in the other overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT and returns a relative phrase at minute resolution; for
     * example, a time 90 minutes ago becomes "1 hour ago". Text that fails the validity check or
     * does not parse is returned unchanged.
     */
    public final String formatCreatedAt(String createdAt) {
        Log.i("ForumTesting", "createdAt = " + createdAt);
        if (CAUtility.isValidString(createdAt)) {
            // A new formatter is built on each call, so nothing is shared between callers.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            Log.i("ForumTesting", "TimeZone.getDefault() = " + TimeZone.getDefault());
            try {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = simpleDateFormat.parse(createdAt);
            } catch (ParseException e) {
                e.printStackTrace();
                return createdAt;
            }
            Log.i("ForumTesting", "date = " + date.toString());
            // The default locale is switched to US only for the relative-time call and restored
            // right after it.
            Locale llocale = Locale.getDefault();
            Locale.setDefault(Locale.US);
            createdAt = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
            Locale.setDefault(llocale);
            Log.i("ForumTesting", "2. createdAt = " + createdAt);
        }
        return createdAt;
    }

    /**
     * Handles three broadcast kinds: isListRefresh counts new entries, isEmpty shows a toast, and
     * any other broadcast reloads the list.
     */
    public class LogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // New entries are only counted here, not loaded; the reload waits for setVisibility.
            // For example, two broadcasts while hidden push 2 to the tab title.
            if (intent != null && intent.getBooleanExtra("isListRefresh", false)) {
                newCount = newCount + 1;
                unreadCount = unreadCount + 1;
                if (!visible) {
                    if (tabListener != null) {
                        if (unreadCount > 0) {
                            tabListener.setTabTitle(unreadCount);
                        }
                    }
                }
            } else if (intent != null && intent.getBooleanExtra("isEmpty", false)) {
                CAUtility.showToast("No recent logs found");
            } else {
                // Any broadcast without either flag, an extra-less one included, reloads the list
                // with "update".
                refreshLogs(ForumLog.this, "update");
            }

            // Every broadcast resets the refresh UI: the spinner stops after 500 ms, swipe and the
            // button are enabled again, and the button's rotation is cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 500);
            swipeRefresh.setEnabled(true);
            refreshButton.setEnabled(true);
            refreshButton.setAnimation(null);
        }
    }

    /**
     * Static entry point that delegates to loadLogs on the given instance, so the same
     * cancel-then-start rule applies.
     */
    public static void refreshLogs(ForumLog log, String method) {
        log.loadLogs(method);
    }

    /**
     * Static accessor for the given instance's empty-list view, which stays null until that
     * instance's onCreateView has run.
     */
    public static RelativeLayout getNoItemLayout(ForumLog log) {
        return log.noItemLayout;
    }

    /**
     * Callers pass the unread count, and 0 when setVisibility has just reloaded the list.
     */
    public interface TabTitleChangeListener {
        void setTabTitle(int count);
    }
}
