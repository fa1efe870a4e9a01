/*
 * Builds the rows of a lesson index list from a JSONArray of item objects, where each item's
 * integer "level_type" picks one of five row kinds: lesson, section header, shortcut test, snippet
 * or phase header. The constructor fixes the row source (built-in, advanced or course) and loads a
 * per-level image mapping, and getView later reads that mapping to choose each lesson's picture.
 * getView works in three steps: it inflates or reuses a row through a ViewHolder kept in the
 * view's tag, then resets the widgets that row kind needs, then fills them from the item's keys
 * and from Level, Snippet and LevelTask objects stored directly inside the JSON objects.
 * refreshList swaps in a new array, reloads the mapping for advanced or course lists, and asks the
 * list to redraw.
 */
package com.SyleNex.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.Snippet;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled by view type, so every bind must set each widget state that another item of
 * the same type could have changed.
 */
public class IndexAdapterNew extends BaseAdapter {

    /**
     * Must be non-null from construction on, since getCount and the debug loop call length() on
     * it; refreshList replaces it wholesale.
     */
    public JSONArray     lessons        = null; // list items
    public Context       context        = null;
    public Typeface      italicTypeface = null;
    /**
     * Besides this meaning, it picks which image mapping loads, which title format lesson rows
     * use, and the folder under which snippet images are read.
     */
    public int           lessonType     = 0;     // 0 for the built-in lessons, otherwise the course id.
    public LayoutInflater inflater = null;
    public Typeface normalTypeface = null;
    public DisplayMetrics displayMetrics = null;
    /**
     * Holds only the "Lesson" sub-object, keyed by level number as a string, with an "imagename"
     * entry per level; it may be null when a loader returns null or has no "Lesson" key, and
     * getView handles that case.
     */
    public JSONObject lessonImageMappings = null;
    /**
     * Together with isSubscribed this gates the task dots and the current-day highlight: both show
     * only when the list is not advanced, or when it is advanced and subscribed.
     */
    public boolean isAdvanced        = false;
    public boolean isSubscribed      = false;

    /**
     * Takes an Activity rather than a plain Context because the display metrics come from its
     * window manager.
     */
    public IndexAdapterNew(Activity context, JSONArray lessons, int lessonType, boolean isAdvancedArg, boolean isSubscribedArg) {
        this.context = context;
        this.lessons = lessons;
        // Debug-only dump of every item; a non-object element only logs a stack trace here and is
        // not skipped.
        if(CAUtility.isDebugModeOn)
        {
            for(int i=0;i<this.lessons.length();i++)
            {
                try {
                    Log.d("LIST","mList is : "+this.lessons.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.lessonType = lessonType;
        this.isAdvanced = isAdvancedArg;
        this.isSubscribed = isSubscribedArg;
        // The density read here turns dp sizes into pixels throughout getView; for example, a
        // density of 2.0 makes the 40dp image size 80 pixels.
        displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inflater = LayoutInflater.from(this.context);
        // Starts as an empty object, so a loader that throws before assigning leaves a non-null
        // mapping in which no level key is found.
        lessonImageMappings = new JSONObject();
        try {
            // Three sources: lessonType 0 loads the built-in mapping, advanced lists load by
            // language pair and course id, and all other lists load a course mapping by course id.
            if(this.lessonType == 0){
                lessonImageMappings = CAUtility.getLessonImageMappings(this.context);
                lessonImageMappings = lessonImageMappings.optJSONObject("Lesson");
            }
            else if(isAdvanced){
                Defaults defaults = Defaults.getInstance(this.context);
                // Lowercasing with Locale.US keeps the result independent of the device locale,
                // which matters for locales with their own casing rules such as Turkish.
                String  from = defaults.fromLanguage.toLowerCase(Locale.US);
                String  to   = defaults.toLanguage.toLowerCase(Locale.US);
                lessonImageMappings = CAUtility.getLessonImageMappings(context, from, to, this.lessonType);
                if(lessonImageMappings != null)
                    lessonImageMappings = lessonImageMappings.optJSONObject("Lesson");
            }
            else{
                lessonImageMappings = CAUtility.getLessonImageMappingsB2B(this.context, this.lessonType);
                if(lessonImageMappings != null)
                    lessonImageMappings = lessonImageMappings.optJSONObject("Lesson");
            }
        }
        catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace("AdvancedIconDownloader", e);
        }
        if(CAUtility.isDebugModeOn)
            Log.i("LessonImage", this.lessonType + "; " + lessonImageMappings + "; " + this.isAdvanced);

        // Built once here and reused on every bind rather than recreated for each row.
        italicTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
        normalTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    /**
     * Completed tasks get a fully opaque green dot; uncompleted ones get a black dot at 10%
     * opacity, so the dot stays visible as a faint placeholder.
     */
    public final void setCompletionTint(boolean completed, ImageView greenDot){
        if (completed) {
            greenDot.setColorFilter(ContextCompat.getColor(context, R.color.ca_green_10_lighter));
            greenDot.setAlpha(1f);
        } else {
            greenDot.setColorFilter(ContextCompat.getColor(context, R.color.black));
            greenDot.setAlpha(0.1f);
        }
    }

    @Override
    public int getCount() {
        // One row per array element, headers and phase rows included.
        return lessons.length();
    }

    /**
     * An index out of range or an element that is not an object yields a new empty object instead
     * of an exception, so callers then see missing keys.
     */
    @Override
    public JSONObject getItem(int position) {
        try {
            return lessons.getJSONObject(position);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item object's hashCode and is not tied to the row position.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or non-integer "level_type" counts as a lesson row (0); a value must lie in
        // 0..4 to stay below getViewTypeCount, as the list's recycler requires.
        try{
            return getItem(position).getInt("level_type");
        }
        catch(JSONException e){
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five kinds listed on ViewHolder.viewType.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated fresh when there is no view to recycle, or when the recycled view's
        // holder was built for a different type.
        int itemViewType = getItemViewType(position);
        boolean setupView = false;
        if (convertView == null) {
            setupView = true;
        } else {
            ViewHolder h = (ViewHolder) convertView.getTag();
            if(h != null && h.viewType != itemViewType) setupView = true;
        }
        // When nothing is reinflated, this holder already has its widgets bound for the current
        // type.
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : null;

        // A recycled view of another type is inflated again.
        if (setupView) {
            // An existing holder object is kept and its fields rebound to the newly inflated
            // layout.
            if(holder == null) holder = new ViewHolder();
            holder.viewType = itemViewType;
            // Lesson and snippet rows share one layout and bind the same widgets, including the
            // task dots, lock icons and flag.
            if(itemViewType == 0 || itemViewType == 3){
                convertView = inflater.inflate(R.layout.listitem_index_lesson_new, parent, false);
                holder.contentView = convertView.findViewById(R.id.contentView);
                holder.numberText = (TextView)convertView.findViewById(R.id.number);
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                holder.flagNumberText = (TextView)convertView.findViewById(R.id.flag_number);
                holder.descriptionText = (TextView)convertView.findViewById(R.id.description);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
                holder.flagLayout = (RelativeLayout) convertView.findViewById(R.id.flag_layout);
                holder.outerContainer = (RelativeLayout) convertView.findViewById(R.id.outerContainer);
                holder.lessonImage = (ImageView) convertView.findViewById(R.id.lessonImage);
                holder.topBorder = (LinearLayout) convertView.findViewById(R.id.topBorder);
                holder.layoutNumber = (RelativeLayout) convertView.findViewById(R.id.layout_number);
                holder.unlockStatus = (RelativeLayout) convertView.findViewById(R.id.unlockStatus);
                holder.greenDot1 = (ImageView) convertView.findViewById(R.id.greenDot1);
                holder.greenDot2 = (ImageView) convertView.findViewById(R.id.greenDot2);
                holder.greenDot3 = (ImageView) convertView.findViewById(R.id.greenDot3);
                holder.coinsRemaining = (TextView) convertView.findViewById(R.id.coinsRemaining);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock);
                holder.dotsIcon = (ImageView) convertView.findViewById(R.id.dots);
                holder.flagImage = (ImageView)convertView.findViewById(R.id.flagImage);
                // On tablets every text in the row is rescaled first, then the coin count is
                // pinned back to 10sp.
                if(CAUtility.isTablet(context)) {
                    CAUtility.setFontSizeToAllTextView(context, convertView);
                    holder.coinsRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                }
            }
            else if(itemViewType == 2){
                convertView = inflater.inflate(R.layout.listitem_index_lesson_new, parent, false);
                holder.contentView = convertView.findViewById(R.id.contentView);
                holder.numberText = (TextView)convertView.findViewById(R.id.number);
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                holder.flagNumberText = (TextView)convertView.findViewById(R.id.flag_number);
                holder.descriptionText = (TextView)convertView.findViewById(R.id.description);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
                holder.flagLayout = (RelativeLayout) convertView.findViewById(R.id.flag_layout);
                holder.outerContainer = (RelativeLayout) convertView.findViewById(R.id.outerContainer);
                holder.lessonImage = (ImageView) convertView.findViewById(R.id.lessonImage);
                holder.topBorder = (LinearLayout) convertView.findViewById(R.id.topBorder);
                holder.phaseLayout = (LinearLayout) convertView.findViewById(R.id.phaseLayout);
                holder.phaseText = (TextView) convertView.findViewById(R.id.phaseText);
                holder.unlockStatus = (RelativeLayout) convertView.findViewById(R.id.unlockStatus);
                holder.coinsRemaining = (TextView) convertView.findViewById(R.id.coinsRemaining);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock);
                holder.dotsIcon = (ImageView) convertView.findViewById(R.id.dots);
                if(CAUtility.isTablet(context)) {
                    CAUtility.setFontSizeToAllTextView(context, convertView);
                    holder.coinsRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                }
            }
            else if(itemViewType == 4){
                convertView = inflater.inflate(R.layout.listitem_index_lesson_phase, parent, false);
                holder.phaseContentView = convertView.findViewById(R.id.phaseContentView);
                holder.phaseTitleLayout = (RelativeLayout) convertView.findViewById(R.id.phaseTitleLayout);
                holder.phaseLabel = (TextView)convertView.findViewById(R.id.phase_text);
                holder.expandButton = (ImageView)convertView.findViewById(R.id.expandButton);
            }
            else {
                convertView = inflater.inflate(R.layout.listitem_index_text_new, parent, false);
                holder.numberText = (TextView)convertView.findViewById(R.id.text);
                holder.contentView = convertView.findViewById(R.id.contentView);
            }
            // Storing the holder in the tag is what lets the next recycle of this view skip the
            // findViewById calls.
            convertView.setTag(holder);
        }
        // Phase rows bind no contentView, hence the null check; snippet rows give contentView a
        // colour, which would otherwise stay on the next item that reuses the view.
        if(holder.contentView != null) {
            holder.contentView.setBackgroundResource(0); // We need to explicitly reset the background to clear recycling issues.
        }
        // This first pass resets per-type widget state; the switch further down fills in the
        // item's data. Snippet rows clear the image because their own picture loads only at the
        // end.
        if(itemViewType == 3){
            holder.numberText.setTypeface(italicTypeface);
            holder.lessonImage.setImageResource(0);
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.coinsRemaining.setVisibility(View.GONE);
            holder.unlockStatus.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.dotsIcon.setVisibility(View.GONE);
        }
        else if(itemViewType == 0){
            holder.numberText.setTypeface(italicTypeface);
            if(context == null){
                return convertView;
            }
            // Decoded at 40dp, cropped to a circle and kept out of the disk cache.
            Glide.with(context).load(R.drawable.alphabet_icon).override(
                    (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
        }
        else if(itemViewType == 2){
            Typeface normalFont = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            holder.coinsRemaining.setTypeface(normalFont);
            if(context == null){
                return convertView;
            }
            Glide.with(context).load(R.drawable.shortcut_test_ball_icon).override(
                    (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);
            if(context == null){
                return convertView;
            }
            Glide.with(context).load(R.drawable.shortut_test_side_icon).override(
                    (int) (24.0f * displayMetrics.density)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.statusIcon);
            // For advanced or course lists the phase comes from the position in blocks of 25; for
            // example, position 27 gives labelNumber 2, so the phase label ends in 3 and the
            // description number is 27 - 2 + 1 = 26.
            if(isAdvanced || lessonType != 0) {
                TextView phaseTextView = holder.phaseText;
                int labelNumber = position % 25;
                String phaseLabel = context.getString(R.string.new_main_activity_phase)+" "+(labelNumber+1);
                phaseTextView.setText(phaseLabel);
                phaseTextView.setAlpha(0.54f);
                holder.descriptionText.setAlpha(0.54f);
                holder.descriptionText.setText(String.format(context.getResources().getString(R.string.new_main_activity_lesson_shortcut_description), position - labelNumber + 1));
                holder.phaseLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    int labelNumber = getItem(position).getInt("shortcut_index");
                    holder.descriptionText.setText(String.format(context.getResources().getString(R.string.new_main_activity_lesson_shortcut_description), labelNumber - labelNumber % 25 + 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.phaseLayout.setVisibility(View.GONE);
            }
            holder.nameText.setText(context.getString(R.string.new_main_activity_lesson_shortcut_title));
            holder.numberText.setTypeface(normalTypeface);
            // The cast requires topBorder to sit inside a RelativeLayout; zeroing the left margin
            // makes the border run the full row width.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topBorder.getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.topBorder.setLayoutParams(layoutParams);
            holder.topBorder.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        else if(itemViewType == 4){
            try {
                JSONObject item = getItem(position);
                holder.phaseLabel.setText(item.getString("level_text"));
                holder.phaseLabel.setAlpha(0.54f);
                holder.phaseTitleLayout.setVisibility(View.VISIBLE);
                // An open phase turns the arrow 180 degrees and any other state resets it to 0,
                // which matters because the view is recycled.
                if("open".equalsIgnoreCase(item.getString("phase_state"))){
                    holder.expandButton.setRotation(180);
                }
                else {
                    holder.expandButton.setRotation(0);
                }

                // "phase_current_level" is optional; when it is absent or false, the row gets the
                // plain selector background.
                if(item.has("phase_current_level") && item.getBoolean("phase_current_level")){
                    holder.phaseContentView.setBackgroundColor(Color.parseColor("#80F8CE46"));
                }
                else {
                    holder.phaseContentView.setBackgroundResource(R.drawable.list_selector_transparent_5_black);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            holder.numberText.setAlpha(0.54f);
        }
        // Second pass. A JSONException from any required key ends binding for this row, is logged
        // only in debug mode, and the partly filled row is still returned.
        try {
            JSONObject item = this.getItem(position);
            Level level = null;
            Snippet snippet = null;
            int iconDrawable = 0;
            // The task list is stored in the JSON object as a Java list; opt returns null when the
            // key is absent.
            ArrayList<LevelTask> levelTasks = (ArrayList <LevelTask>)item.opt("levelTasks");
            Task uncompletedTask = null;
            switch(itemViewType){
                case 0:
                    // The Level is stored as an object in the JSON item, not as JSON data.
                    level = (Level) item.get("level_lesson");
                    holder.dotsIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                    // Locked levels show the lock icon and hide the unlock status; unlocked levels
                    // show the unlock status and dots. iconDrawable picks the matching padlock
                    // picture for statusIcon.
                    if (level.isLocked()) {
                        holder.statusIcon.setAlpha(0.25f);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.unlockStatus.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.VISIBLE);
                        iconDrawable = R.drawable.ic_lock_outline_black_18dp;
                    } else {
                        holder.statusIcon.setAlpha(0.25f);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.unlockStatus.setVisibility(View.VISIBLE);
                        holder.dotsIcon.setVisibility(View.VISIBLE);
                        iconDrawable = R.drawable.ic_lock_open_black_18dp;
                    }
                    // Course lessons tint one dot per task. A single task uses only the middle
                    // dot; otherwise task 1 goes on dot 1, task 2 on dot 2 when levelTasks has at
                    // least two entries, and task 3 on dot 3 when it has more than two. For
                    // example, with three tasks and only the first done, dot 1 is green and dots 2
                    // and 3 are faint.
                    if (lessonType != 0) {
                        holder.greenDot1.setVisibility(View.GONE);
                        holder.greenDot2.setVisibility(View.GONE);
                        holder.greenDot3.setVisibility(View.GONE);
                        holder.dotsIcon.setVisibility(View.GONE);
                        // Needs at least one task in the level, and when levelTasks is used its
                        // size must not exceed the length of getTasks().
                        uncompletedTask = level.getTasks()[0];
                        if (level.getTasks().length == 1) {
                            holder.greenDot2.setVisibility(View.VISIBLE);
                            if (uncompletedTask.isCompleted()) {
                                setCompletionTint(true, holder.greenDot2);
                            } else {
                                setCompletionTint(false, holder.greenDot2);
                            }
                        } else {
                            holder.greenDot1.setVisibility(View.VISIBLE);
                            if (uncompletedTask.isCompleted()) {
                                setCompletionTint(true, holder.greenDot1);
                            } else {
                                setCompletionTint(false, holder.greenDot1);
                            }
                        }
                        if (levelTasks.size() >= 2) {
                            uncompletedTask = level.getTasks()[1];
                            holder.greenDot2.setVisibility(View.VISIBLE);
                            if (uncompletedTask.isCompleted()) {
                                setCompletionTint(true, holder.greenDot2);
                            } else {
                                setCompletionTint(false, holder.greenDot2);
                            }
                            if (levelTasks.size() > 2) {
                                holder.greenDot3.setVisibility(View.VISIBLE);
                                uncompletedTask = level.getTasks()[2];
                                if (uncompletedTask == null || !uncompletedTask.isCompleted())
                                    setCompletionTint(false, holder.greenDot3);
                                else setCompletionTint(true, holder.greenDot3);
                            }
                        }
                    } else {
                        if (!isAdvanced || (isAdvanced && isSubscribed)) {
                            holder.dotsIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.dotsIcon.setVisibility(View.GONE);
                        }

                        uncompletedTask = level.getTasks()[0];
                        Task secondTask = level.getTasks().length > 1 ? level.getTasks()[1] : null;
                        Task thirdTask = level.getTasks().length > 2 ? level.getTasks()[2] : null;

                        if (uncompletedTask.isCompleted()) {
                            holder.greenDot1.setVisibility(View.VISIBLE);
                        } else {
                            holder.greenDot1.setVisibility(View.GONE);
                        }

                        if (secondTask != null && secondTask.isCompleted()) {
                            holder.greenDot2.setVisibility(View.VISIBLE);
                        } else {
                            holder.greenDot2.setVisibility(View.GONE);
                        }

                        if (thirdTask != null && thirdTask.isCompleted()) {
                            holder.greenDot3.setVisibility(View.VISIBLE);
                        } else {
                            holder.greenDot3.setVisibility(View.GONE);
                        }
                    }

                    boolean isDifferentUIForLesson = CAUtility.isDebugModeOn;
                    // Coins still to earn: 30 total and 12 earned shows "18". At zero or below,
                    // the count is hidden for levels that still need downloading and shows "0"
                    // otherwise.
                    int coins = item.getInt("coinsTotal") - item.getInt("coinsEarned");
                    if(coins > 0) {
                        holder.coinsRemaining.setVisibility(View.VISIBLE);
                        holder.coinsRemaining.setText("" + coins);
                    } else if(level.isNeededToBeDownloaded()) {
                        holder.coinsRemaining.setVisibility(View.GONE);
                    } else {
                        holder.coinsRemaining.setVisibility(View.VISIBLE);
                        holder.coinsRemaining.setText("0");
                    }

                    if (iconDrawable > -1) {
                        if(context == null){
                            return convertView;
                        }
                        // The padlock picture chosen above is loaded at 24dp into statusIcon.
                        Glide.with(context).load(iconDrawable).override(
                                (int) (24.0f * displayMetrics.density)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.statusIcon);
                    } else {
                        holder.statusIcon.setImageBitmap(null);
                    }
                    // The number field is left empty here; the level number appears through the
                    // title format instead.
                    holder.numberText.setText("");

                    // The title format depends on the row source, and the level number is its only
                    // argument; Locale.US keeps the digits ASCII whatever the device locale.
                    String formatter;
                    if (lessonType == 0) {
                        formatter = context.getString(R.string.lesson_details_lesson_number);
                    } else {
                        if (isAdvanced) {
                            formatter = context.getString(R.string.lesson_details_lesson_title_advanced);
                        } else {
                            formatter = context.getString(R.string.b2bLessonListTitle);
                        }
                    }

                    holder.nameText.setText(String.format(Locale.US, formatter, level.getLevelNumber()));
                    holder.descriptionText.setText(level.getLevelName());
                    holder.descriptionText.setAlpha(0.54f);
                    // The mapping key is the level number as text, so level 12 looks up "12". A
                    // null mapping gives an empty object, which resolves the default name
                    // "badge_png" by identifier; a mapping without the key gives null, which loads
                    // R.drawable.badge_png directly.
                    int currentLevel = level.getLevelNumber();
                    JSONObject json = null;
                    if (lessonImageMappings == null) {
                        json = new JSONObject();
                    } else {
                        json = lessonImageMappings.optJSONObject(String.valueOf(currentLevel));
                    }

                    if (CAUtility.isDebugModeOn) {
                        Log.d("425LEsson", currentLevel + " json: " + json);
                    }

                    // Course lessons take their icon from the first task's type; no tasks or an
                    // unknown type keeps the generic lesson icon.
                    if (lessonType != 0) {
                        int resDrawable = R.drawable.b2b_lesson;
                        if (levelTasks != null && levelTasks.size() > 0) {
                            LevelTask levelTask1 = levelTasks.get(0);
                            if (levelTask1.type.equals("conversation")) {
                                resDrawable = R.drawable.b2b_conversation;
                            } else if (levelTask1.type.equals("video") || levelTask1.type.equals("videohtml")) {
                                resDrawable = R.drawable.b2b_video;
                            } else if (levelTask1.type.equals("audio")) {
                                resDrawable = R.drawable.b2b_audio;
                            } else if (levelTask1.type.equals("article")) {
                                resDrawable = R.drawable.b2b_article;
                            } else if (levelTask1.type.equals("pronunciation")) {
                                resDrawable = R.drawable.ic_pronunciation_icon;
                            }
                        }

                        // The image view is shrunk to 25dp square, while Glide still decodes at
                        // 40dp.
                        ViewGroup.LayoutParams lp = holder.lessonImage.getLayoutParams();
                        lp.height = (int) (25 * displayMetrics.density);
                        lp.width = (int) (25 * displayMetrics.density);
                        holder.lessonImage.setLayoutParams(lp);

                        if(context == null){
                            return convertView;
                        }
                        Glide.with(context).load(resDrawable).override(
                                (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);

                    } else if (json != null) {
                        String fileName = json.optString("imagename", "badge_png");
                        if (CAUtility.isDebugModeOn) {
                            Log.d("425LEsson", currentLevel + " image: " + fileName);
                        }
                        // The image name from the mapping is resolved to a drawable id in the
                        // app's own package at runtime.
                        int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

                        if(context == null){
                            return convertView;
                        }
                        Glide.with(context).load(resId).override(
                                (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);
                    } else {
                        if(context == null){
                            return convertView;
                        }
                        Glide.with(context).load(R.drawable.badge_png).override(
                                (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);
                    }

                    // Advanced lists colour the number circle by list position instead of level
                    // number.
                    if(isAdvanced){
                        currentLevel = position;
                    }
                    // The circle colours cycle every five: level 7 gives 7 % 5 = 2, which is red,
                    // and level 10 gives 0, which is green. A negative number matches no branch
                    // and keeps the previous background.
                    if (currentLevel % 5 == 0) {
                        holder.layoutNumber.setBackgroundResource(R.drawable.circle_green);
                    } else if (currentLevel % 5 == 1) {
                        holder.layoutNumber.setBackgroundResource(R.drawable.circle_yellow);
                    } else if (currentLevel % 5 == 2) {
                        holder.layoutNumber.setBackgroundResource(R.drawable.circle_red);
                    } else if (currentLevel % 5 == 3) {
                        holder.layoutNumber.setBackgroundResource(R.drawable.circle_purple);
                    } else if (currentLevel % 5 == 4) {
                        holder.layoutNumber.setBackgroundResource(R.drawable.circle_light_blue);
                    }

                    // "isCurrentDay" is required. The highlighted row hides numberText as
                    // INVISIBLE, so it keeps its space, and shows the flag image with the level
                    // number instead; flagLayout stays hidden in both branches.
                    if (item.getBoolean("isCurrentDay") && (!isAdvanced || (isAdvanced && isSubscribed))) {
                        int color = Color.parseColor("#80F8CE46");
                        holder.flagLayout.setVisibility(View.GONE);
                        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                        holder.outerContainer.setBackgroundColor(color);
                        holder.numberText.setVisibility(View.INVISIBLE);
                        holder.flagImage.setVisibility(View.VISIBLE);
                        holder.flagNumberText.setText(String.valueOf(level.getLevelNumber()));
                        holder.flagNumberText.setTypeface(italicTypeface);
                    } else {
                        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.ca_blue));
                        holder.outerContainer.setBackgroundResource(R.drawable.list_selector_transparent_5_black);
                        holder.flagLayout.setVisibility(View.GONE);
                        holder.numberText.setVisibility(View.VISIBLE);
                        holder.flagImage.setVisibility(View.GONE);
                    }
                    break;
                // Header rows only need their text; a missing "level_text" key ends this bind
                // through the outer catch.
                case 1:
                    String text = item.getString("level_text");
                    holder.numberText.setText(text);
                    break;
                case 2:
                    // "shortcut_taken" is required and swaps the side icon loaded in the first
                    // pass for a tick once the test is taken.
                    int resDrawable = item.getBoolean("shortcut_taken") ? R.drawable.checkbox_ticked : R.drawable.shortut_test_side_icon;
                    if(context == null){
                        return convertView;
                    }
                    Glide.with(context).load(resDrawable).override(
                            (int) (24.0f * displayMetrics.density)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.statusIcon);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.coinsRemaining.setVisibility(View.GONE);
                    holder.unlockStatus.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.dotsIcon.setVisibility(View.GONE);
                    break;
                // Snippet colours default to opaque white. The number circle uses the colour as
                // given, while the row background gets 50% opacity only for "#FF"-prefixed
                // nine-character strings: "#FF336699" becomes "#80336699", while "#336699" stays
                // opaque.
                case 3:
                    snippet = (Snippet) item.get("level_snippet");
                    holder.numberText.setText("");
                    holder.nameText.setText(snippet.title);
                    holder.descriptionText.setText(snippet.desc);
                    holder.descriptionText.setAlpha(0.54f);
                    String color = snippet.json.optString("bgColor", "#FFFFFFFF");
                    int finalColor = Color.parseColor(color);

                    Drawable drawable = createCircleDrawable(finalColor);
                    holder.layoutNumber.setBackgroundDrawable(drawable);

                    String colorWithoutOpacity = color.length() == 9 && color.startsWith("#FF") ? "#80" + color.substring(3) : color;
                    finalColor = Color.parseColor(colorWithoutOpacity);
                    holder.contentView.setBackgroundColor(finalColor);
                    break;
            }
            // Snippet images are read from app storage by path; for example, lessonType 12 and
            // smallImage "a.png" give filesDir + "/Downloadable Lessons/12/a.png".
            try {
                if(itemViewType == 3) {
                    ViewGroup.LayoutParams lp = holder.lessonImage.getLayoutParams();
                    lp.height = (int) (25 * displayMetrics.density);
                    lp.width = (int) (25 * displayMetrics.density);
                    holder.lessonImage.setLayoutParams(lp);
                    String uri = context.getFilesDir() + "/Downloadable Lessons/" + lessonType + "/" + snippet.smallImage;
                    if(context == null){
                        return convertView;
                    }
                    Glide.with(context).load(uri).override(
                            (int) (40.0f * displayMetrics.density)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.lessonImage);
                }
            } catch (Throwable e) {   // a failed snippet image load leaves the row without an image
            }
        }
        catch (JSONException e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        // When a special language typeface is set, it replaces the font of every text view in the
        // row on each bind, after all the typefaces set above.
        Typeface specialEnglishTypeface = Defaults.getSpecialLanguageTypeface(context);
        if (specialEnglishTypeface != null)
            CAUtility.setFontToAllTextView(context, convertView, specialEnglishTypeface);
        return convertView;
    }

    /**
     * Caches one row's widget lookups. Which fields are bound depends on viewType, following the
     * setup branches in getView.
     */
    public class ViewHolder {
        public TextView coinsRemaining;
        public int      viewType;        // 0 - lesson, 1 - section header, 2 - shortcut test, 3 - snippet, 4 - phase
        public View contentView;
        public TextView numberText;
        public TextView nameText;
        public TextView descriptionText;
        public ImageView statusIcon;
        public ImageView lessonImage;
        public LinearLayout topBorder;
        public RelativeLayout flagLayout;
        public RelativeLayout outerContainer;
        public LinearLayout phaseLayout;
        public TextView phaseText;
        public TextView flagNumberText;
        public ImageView flagImage;
        public RelativeLayout layoutNumber;
        public RelativeLayout unlockStatus;
        public ImageView greenDot1;
        public ImageView greenDot2;
        public ImageView greenDot3;
        public ImageView lockIcon;
        public ImageView dotsIcon;
        public RelativeLayout phaseTitleLayout;
        public TextView phaseLabel;
        public ImageView expandButton;
        public View phaseContentView;
    }

    /**
     * Replaces the items and reloads the image mapping only for advanced or course lists; built-in
     * lists keep the mapping loaded by the constructor.
     */
    public void refreshList(JSONArray lessons) {
        this.lessons = lessons;
        try {
            if (isAdvanced) {
                Defaults defaults = Defaults.getInstance(this.context);
                String  from = defaults.fromLanguage;
                String  to   = defaults.toLanguage;
                lessonImageMappings = CAUtility.getLessonImageMappings(this.context, from, to, this.lessonType);
                lessonImageMappings = lessonImageMappings.optJSONObject("Lesson");
            } else if(lessonType != 0) {
                lessonImageMappings = CAUtility.getLessonImageMappingsB2B(this.context, this.lessonType);
                if(lessonImageMappings != null)
                    lessonImageMappings = lessonImageMappings.optJSONObject("Lesson");
            }
        }
        catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        Log.d("AfterUnlock", "refreshList");
        // Makes the list call getCount and getView again, so visible rows rebind against the new
        // array.
        notifyDataSetChanged();
    }

    /**
     * The oval has no fixed size and stretches to the bounds of the view it is set on; snippet
     * rows use it as the coloured number circle.
     */
    public final Drawable createCircleDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
