/*
 * Shows one tab of the parent task list. It builds taskList, a list of string maps, from the
 * level's JSON, filtered by tab, search text and skill type, and renders it with the inner
 * TaskListAdapter. Each map holds display fields, lock state, a per-tab counter,
 * mainActivityPosition and the item's raw JSON under completeData. TaskClickListener and
 * DelayedTaskLaunch read these maps through the adapter's fragment field. setupTaskList needs
 * rootView and mListview, so it runs only after onCreateView has set them; updateSearchStr runs it
 * again. onStart unlocks rows for pro builds, and onStart and onResume redraw the list.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class TaskListForParentFragment extends CAFragment {

	/**
	 * Inflated layout; it holds the no-item label and is the handler view that delayed launches
	 * are posted on.
	 */
	public View rootView;
	public Activity activity;
	/**
	 * Display density factor, used to turn the dp sizes of the skill separator dots into pixels.
	 */
	public float density = 0;
	/**
	 * Tab selector from the "index" argument: 0 keeps games and videos, 1 rhymes, 2 stories; any
	 * other value leaves the list empty.
	 */
	public int taskIndex = 0;
	public String level;
	public ListView mListview;
	public DailyTask dailyTask;
	/**
	 * setupTaskList replaces this with a new list instead of clearing it; the adapter reads the
	 * field on every call, so it follows the replacement.
	 */
	public ArrayList<HashMap<String, String>> taskList = new ArrayList<HashMap<String, String>>();
	/**
	 * Completed tasks, loaded in onCreateView and again when setVisibility(true) is called; each
	 * row is checked against it in getView.
	 */
	public JSONArray mCompletedTaskArray = new JSONArray();
	/**
	 * Case-insensitive substring filter on titles; the empty default matches every title.
	 */
	public String searchString = "";


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_task_list_for_parent,
				container, false);
		activity = getActivity();
		dailyTask = new DailyTask(activity, Defaults.getInstance(activity));
		mCompletedTaskArray = dailyTask.getCompletedTasks();
		DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
		int height =  metrics.heightPixels;
		int width =  metrics.widthPixels;
		Bundle bundle = getArguments();
		if(bundle != null){
			if(bundle.containsKey("index")){
				taskIndex = bundle.getInt("index");
			}
			if(bundle.containsKey("level")){
				level = bundle.getString("level");
			}
		}
		mListview = (ListView) rootView.findViewById(R.id.mListview);
		// The host activity must be a TaskListForParent, because its skillType is read through a
		// cast.
		setupTaskList(level,((TaskListForParent)activity).skillType,activity);
		return rootView;
	}

	@Override
	public void pageScrollStateChanged(){

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("jdoe onresume TaskListForParentFragment");
		// The adapter is still null if setupTaskList stopped before attaching one, for example
		// after an out-of-memory restart or a JSON error.
		if(mListview.getAdapter() != null) {
			((TaskListAdapter) mListview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pro builds unlock every already built row that has a lock flag; rows without the key are
		// left alone.
		if (CAUtility.isProVersion()) {
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).containsKey("islocked")) {
					taskList.get(i).put("islocked", "false");
				}
			}
		}
		if(mListview.getAdapter() != null) {
			((TaskListAdapter) mListview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			System.out.println("jdoe index:"+taskIndex+"/"+level);
		}
	}

	@Override
	public void setVisibility(boolean isVisible) {
		// Only refreshes the completed list; rows show it the next time getView binds them.
		if(isVisible) {
			mCompletedTaskArray = dailyTask.getCompletedTasks();
		}
	}

	/**
	 * Rebuilds taskList from scratch for the given level and skill type, then shows or hides the
	 * no-item label and attaches or refreshes the adapter.
	 */
	public void setupTaskList(String level, String skillType,Activity activity) {
		try {
			taskList = new ArrayList<HashMap<String, String>>();
			JSONObject levelData = new JSONObject();
			try {
				// Running out of memory while loading the level JSON restarts the app and returns
				// before the list or adapter is touched.
				levelData = new JSONObject(CAUtility.getLevelDataFromKidHomeJSON(activity,level));
			} catch (OutOfMemoryError e){
				CAUtility.restartApp(activity);
				return;
			}
			JSONArray success = levelData.getJSONArray("success");
			// Numbering is per tab: rhyme and story counters count only search matches,
			// taskCounter counts every game and video, and mainActivityPosition counts only games
			// and videos that pass all filters.
			int storyCounter = 0;
			int rhymingCounter = 0;
			int taskCounter = 0;
			int mainActivityPosition = 0;
			for (int i = 0; i < success.length(); i++) {
				JSONObject taskGroup = success.getJSONObject(i);
				String name = taskGroup.getString("name");
				JSONArray itemsArray = taskGroup.getJSONArray("items");
				for (int j = 0; j < itemsArray.length(); j++) {
					JSONObject items = itemsArray.getJSONObject(j);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("name", name);
					item.put("id", items.getString("id"));
					item.put("image", items.getString("image"));
					item.put("title", items.getString("title"));
					item.put("type", items.getString("type"));
					// Items without skills default to "all", so the skill filter below always
					// passes them.
					item.put("skills", items.optString("skills", "all"));
					if (items.has("common_core_mapping")) {
						item.put("common_core_mapping", items.optJSONArray("common_core_mapping").toString());
					} else {
						item.put("common_core_mapping", new JSONArray().toString());
					}
					item.put("task_id",items.optString("task_id","-1"));
					// Revision rows are games, so they are kept only on tab 0. A game item without
					// a "game" key throws here, and the outer catch ends the build with the rows
					// added so far.
					if (items.getString("type").equalsIgnoreCase("game") && items.getString("game").equalsIgnoreCase("RevisionGame")) {
						item.put("revision", "true");
					}
					if (taskIndex == 1 && items.getString("type").equalsIgnoreCase("rhyme")) {
						// Writing "Rhyme" into the source JSON as well means completeData carries
						// the new name.
						items.put("name", "Rhyme");
						item.put("name", "Rhyme");
						// The position is the counter before its increment, so the first matching
						// rhyme gets mainActivityPosition "0" and display number "1".
						item.put("mainActivityPosition", String.valueOf(rhymingCounter));
						item.put("completeData", items.toString());
						String title = items.getString("title").toLowerCase();
						boolean isResultFound = title.indexOf(searchString.toLowerCase()) != -1;
						if (isResultFound) {
							// Example: if RHYMES_UNLOCKED were 3, the fourth matching rhyme
							// (counter 3) would be the first one locked, and only in non-pro
							// builds with locking enabled.
							if (rhymingCounter >= CAUtility.RHYMES_UNLOCKED && !CAUtility.isProVersion() && CAUtility.isLockActivityEnable()) {
								item.put("islocked", "true");
							} else {
								item.put("islocked", "false");
							}
							item.put("rhymingCounter", "" + ++rhymingCounter);
							taskList.add(item);
						}
					} else if (taskIndex == 2 && items.getString("type").equalsIgnoreCase("story")) {
						boolean isResultFound = true;
						// The position is stored before the search check, but storyCounter rises
						// only on matches, so positions still count matching stories only.
						item.put("mainActivityPosition", String.valueOf(storyCounter));
						items.put("name", "Story");
						item.put("name", "Story");
						item.put("completeData", items.toString());
						String title = items.getString("title").toLowerCase();
						isResultFound = title.indexOf(searchString.toLowerCase()) != -1;
						if (isResultFound) {
							if (storyCounter >= CAUtility.STORY_UNLOCKED && !CAUtility.isProVersion() && CAUtility.isLockActivityEnable()) {
								item.put("islocked", "true");
							} else {
								item.put("islocked", "false");
							}
							item.put("storyCounter", "" + ++storyCounter);
							taskList.add(item);
						}
					} else if (taskIndex == 0 && (items.getString("type").equalsIgnoreCase("game") || items.getString("type").equalsIgnoreCase("video"))) {
						// taskCounter rises before the filters, so the lock and the displayed
						// number count every game and video in the level. Example: if the second
						// game is filtered out, the third game shows "3." but stores
						// mainActivityPosition "1".
						if (taskCounter >= CAUtility.ACTIVITIES_UNLOCKED && !CAUtility.isProVersion() && CAUtility.isLockActivityEnable()) {
							item.put("islocked", "true");
						} else {
							item.put("islocked", "false");
						}
						item.put("taskCounter", "" + ++taskCounter);
						item.put("mainActivityPosition", String.valueOf(mainActivityPosition));
						item.put("completeData", items.toString());
						boolean isResultFound = true;
						String title = items.getString("title").toLowerCase();
						// Passes when skillType is "all", the skills are "all", or the skills text
						// contains skillType as a case-insensitive substring.
						isResultFound = skillType.equalsIgnoreCase("all") || item.get("skills").equalsIgnoreCase("all") || item.get("skills").toLowerCase().indexOf(skillType.toLowerCase()) != -1 ? true : false;
						// A game or video is kept only if it passes both the skill filter and the
						// title search.
						isResultFound = isResultFound && title.indexOf(searchString.toLowerCase()) != -1;
						if (isResultFound) {
							++mainActivityPosition;
							taskList.add(item);
						}
					}
				}
			}
			if(taskList.size() == 0){
				rootView.findViewById(R.id.noitemFound).setVisibility(View.VISIBLE);
			}else {
				rootView.findViewById(R.id.noitemFound).setVisibility(View.GONE);
			}
			// When an adapter already exists, a rebuild redraws it and scrolls back to the top;
			// the first build creates the adapter and registers it for item clicks.
			if(mListview.getAdapter() != null){
				((TaskListAdapter)mListview.getAdapter()).notifyDataSetChanged();
				mListview.smoothScrollToPosition(0);
			}else {
				TaskListAdapter adapter = new TaskListAdapter();
				mListview.setAdapter(adapter);
				mListview.setOnItemClickListener(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mListview.getAdapter() != null){
				((TaskListAdapter)mListview.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stores the new search text and level, then rebuilds using the host activity's current
	 * skillType.
	 */
	public void updateSearchStr(String searchStr,String level){
		searchString = searchStr;
		this.level = level;
		setupTaskList(this.level,((TaskListForParent)activity).skillType,activity);
	}

	/**
	 * List adapter over the fragment's current taskList. Every field below is set on each bind,
	 * because rows reuse views.
	 */
	public class TaskListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		// Outer fragment, used by the click listeners that live in their own files
		final TaskListForParentFragment fragment = TaskListForParentFragment.this;

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public long getItemId(int i) {
			// The id comes from the map's contents, so rows with equal contents share an id, and
			// an id changes when its map is changed, for example when onStart clears islocked.
			return  taskList.get(i).hashCode();
		}

		@Override
		public HashMap<String, String> getItem(int i) {
			return taskList.get(i);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = activity.getLayoutInflater().inflate(R.layout.listitem_tasks_main_for_parent, parent, false);
			}
			RelativeLayout parentLayout = (RelativeLayout)v.findViewById(R.id.parent);
			CardView cardView = (CardView)v.findViewById(R.id.loadmore);
			ImageView taskImage =(ImageView)v.findViewById(R.id.taskImage);
			TextView indexTV = (TextView)v.findViewById(R.id.indexTv);
			TextView title = (TextView) v.findViewById(com.razorpay.R.id.title);
			TextView type = (TextView) v.findViewById(R.id.type);
			CAFlowLayout skillLayout =(CAFlowLayout)v.findViewById(R.id.skillLayout);
			RelativeLayout completedScreen =(RelativeLayout)v.findViewById(R.id.completedScreen);
			RelativeLayout lockedScreen = (RelativeLayout)v.findViewById(R.id.lockedScreen);
			ImageView taskImageLoadmore = (ImageView)v.findViewById(R.id.taskImageLoadmore);
			RelativeLayout letterLayout =(RelativeLayout)v.findViewById(R.id.letterLayout);
			TextView letterTV =(TextView)v.findViewById(R.id.letterTV);
			ImageView lockRibbon =(ImageView)v.findViewById(R.id.lockRibbon);

			try{

				// Revision rows clear the text, skills, letter badge and completed overlay left by
				// earlier use of the view. They return early with their own click listener instead
				// of TaskClickListener.
				if(taskList.get(position).containsKey("revision")){
					title.setText(taskList.get(position).get("title"));
					type.setText("");
					indexTV.setText("");
					skillLayout.removeAllViews();
					letterLayout.setVisibility(View.GONE);
					cardView.setVisibility(View.GONE);
					completedScreen.setVisibility(View.GONE);
					if (taskList.get(position).containsKey("islocked") && taskList.get(position).get("islocked").equalsIgnoreCase("true")) {
						lockedScreen.setVisibility(View.VISIBLE);
					} else {
						lockedScreen.setVisibility(View.GONE);
					}
					parentLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							// Same lock check as TaskClickListener, but this launch puts only the
							// row position into the intent and uses the same 200 ms delay.
							if(taskList != null && taskList.get(position).containsKey("islocked") && taskList.get(position).get("islocked").equalsIgnoreCase("true")){
								Intent unLockIntent = new Intent(activity, PinLockActivity.class);
								TaskListForParentFragment.this.startActivity(unLockIntent);
								activity.overridePendingTransition(R.anim.fade_in, 0);
							}else {
								rootView.postDelayed(new Runnable() {
									@Override
									public void run() {
										Activity localActivity = activity;
										Bundle bundle = new Bundle();
										bundle.putInt("mainActivityPosition", position);
										localActivity.getIntent().putExtras(bundle);
										NewMainActivity.startGameRevision(localActivity, 3, 1);
									}
								}, 200);
							}
						}
					});
					Glide.with(activity).load(R.drawable.revision_tile).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
					return v;
				} else {
					cardView.setVisibility(View.GONE);
					// The number shown comes from the counter that matches the row type; games and
					// videos use taskCounter.
					if(taskList.get(position).get("type").equalsIgnoreCase("story")){
						indexTV.setText(taskList.get(position).get("storyCounter") + ". ");
					}else if(taskList.get(position).get("type").equalsIgnoreCase("rhyme")){
						indexTV.setText(taskList.get(position).get("rhymingCounter") + ". ");
					}else {
						indexTV.setText(taskList.get(position).get("taskCounter") + ". ");
					}
					title.setText(taskList.get(position).get("title"));
					type.setText(taskList.get(position).get("type"));
					// Skill labels are built from the item's raw JSON in completeData, not from
					// the flattened map fields.
					JSONObject taskData = new JSONObject(taskList.get(position).get("completeData").toString());
					skillLayout.removeAllViews();
					if (taskData.has("common_core_mapping")) {
						JSONArray commonCoreMapping = new JSONArray(taskData.getString("common_core_mapping"));
						// Each mapping becomes an uppercase green label, and a 5 dp dot goes
						// between labels; three mappings add three labels and two dots. The dot is
						// wrapped in a LinearLayout so its params can be cast to
						// LinearLayout.LayoutParams for margins.
						for (int i = 0; i < commonCoreMapping.length(); i++) {
							TextView skill = new TextView(activity);
							skill.setText(CAUtility.toCamelCase(commonCoreMapping.getString(i).trim()).toUpperCase());
							skill.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
							skill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							skillLayout.addView(skill);
							if (i != commonCoreMapping.length() - 1) {
								LinearLayout layout = new LinearLayout(activity);
								skillLayout.addView(layout);
								View view = new View(activity);
								view.setBackgroundResource(R.drawable.circle_black_3);
								layout.addView(view);
								// Example: at density 2.0 the dot is 10 px square with 10 px side
								// margins and a 20 px top margin.
								view.getLayoutParams().width = (int) (5 * density);
								view.getLayoutParams().height = (int) (5 * density);
								((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = (int) (5 * density);
								((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = (int) (5 * density);
								((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = (int) (10 * density);
							}
						}
					}
					// A non-empty skills array replaces the mapping labels with its own labels; a
					// skills string leaves the mapping labels as they are.
					if (taskData.has("skills")) {
						if(taskData.get("skills") instanceof String){
							String skills = taskData.getString("skills");
						}else {
							if(taskData.getJSONArray("skills").length() > 0) {
								skillLayout.removeAllViews();
							}
							for (int i = 0; i < taskData.getJSONArray("skills").length(); i++) {
								TextView skill = new TextView(activity);
								skill.setText(CAUtility.toCamelCase(taskData.getJSONArray("skills").getString(i).trim()));
								skill.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
								skill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
								skillLayout.addView(skill);
								if (i != taskData.getJSONArray("skills").length() - 1) {
									LinearLayout layout = new LinearLayout(activity);
									skillLayout.addView(layout);
									View view = new View(activity);
									view.setBackgroundResource(R.drawable.circle_black_3);
									layout.addView(view);
									view.getLayoutParams().width = (int) (5 * density);
									view.getLayoutParams().height = (int) (5 * density);
									((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = (int) (5 * density);
									((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = (int) (5 * density);
									((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = (int) (10 * density);
								}
							}
						}
					}
					boolean isCompleted = NewMainActivity.checkIfTaskIsCompleted(taskList.get(position),mCompletedTaskArray);
					if(isCompleted)
						completedScreen.setVisibility(View.VISIBLE);
					else
						completedScreen.setVisibility(View.GONE);
					// The lock overlay wins over the completed overlay, so a locked row never
					// shows as completed.
					if (taskList.get(position).containsKey("islocked") && taskList.get(position).get("islocked").equalsIgnoreCase("true")) {
						lockedScreen.setVisibility(View.VISIBLE);
						completedScreen.setVisibility(View.GONE);
					} else {
						lockedScreen.setVisibility(View.GONE);
					}
					letterLayout.setVisibility(View.GONE);
					// A vowelRevision game shows a letter badge with its game_letter in uppercase;
					// every other row hides the badge.
					if(taskList.get(position).containsKey("completeData")){
						JSONObject task = new JSONObject(taskList.get(position).get("completeData"));
						if(task.has("game") && task.getString("game").equalsIgnoreCase("vowelRevision")){
							letterLayout.setVisibility(View.VISIBLE);
							letterTV.setText(task.getString("game_letter").toUpperCase());
						}
					}
				}
				// Image loading has its own try, so a bad image still lets the click listener
				// below be bound. Rhyme and story rows of the read_out game, and other rows whose
				// image contains no "http", load a local resource through CAUtility; the rest load
				// through Glide with a green placeholder.
				try {
					if (taskList.get(position).get("name").equalsIgnoreCase("rhyme") || taskList.get(position).get("name").equalsIgnoreCase("story")) {
						JSONObject taskData = new JSONObject(taskList.get(position).get("completeData").toString());
						if (taskData.has("game") && taskData.getString("game").equalsIgnoreCase("read_out")) {
							CAUtility.setDrawableResFile(taskList.get(position).get("image"), taskImage, R.drawable.image_placeholder_green);
						} else {
							Glide.with(activity).load(taskList.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
						}
					} else {
						if(taskList.get(position).get("image").toLowerCase().indexOf("http") > -1) {
							Glide.with(activity).load(taskList.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
						}else {
							Glide.with(activity).load(R.drawable.image_placeholder_green).into(taskImage);
							CAUtility.setDrawableResFile(taskList.get(position).get("image"),taskImage);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}


				// The listener is bound last, so an exception earlier in the outer try skips it,
				// and the row keeps any listener from earlier use of the view.
				parentLayout.setOnClickListener(new TaskClickListener(this,position));
			}catch (Exception e){
				e.printStackTrace();
			}
			return v;
		}


		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			HashMap<String,String> item = getItem(i);
			if(item.containsKey("no_data")){
			}
		}
	}

}
