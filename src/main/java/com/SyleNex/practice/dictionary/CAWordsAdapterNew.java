/*
 * Turns a list of string maps into dictionary list rows and routes row taps to the Dictionary
 * fragment. Each map's keys choose the row kind: "heading" gives a section header, "loadMore"
 * equal to "true" a load-more row, "filterBy" a filter option row, and the rest word rows built
 * from "meaning" with a heart icon from "isBookMarked". getView reuses rows through a
 * WordViewHolder kept in the view tag, and refreshList swaps in a copy of new data. onItemClick
 * stores the tapped position and view on the fragment before acting on the row kind.
 */
package com.SyleNex.practice.dictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.Dictionary;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.CommonHelpers;

public class CAWordsAdapterNew extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnTouchListener{

    /**
     * Private copy of the caller's list; changes the caller makes afterwards appear only through
     * refreshList.
     */
    public ArrayList<HashMap<String, String>> items;
    public Activity activity;
    public CAFragment fragment;
    /**
     * Set only when an activity is given; getView needs it to create new rows.
     */
    public LayoutInflater inflater = null;
    public Typeface robotoThin;
    public Typeface robotoRegular;

    public CAWordsAdapterNew(Activity activity, CAFragment fragment, ArrayList<HashMap<String, String>> items, ListView listView) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = new ArrayList<>(items);
        if(activity != null)
            inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        robotoThin =  Typeface.create("sans-serif-thin", Typeface.NORMAL);
        robotoRegular =  Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public int getCount() {
        return items.size();
    }

    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        WordViewHolder holder;
        // A new row is inflated and its views looked up once; recycled rows get their holder back
        // from the tag.
        if(view == null)
        {
            view = inflater.inflate(R.layout.listitem_user_word_list_layout_common_dict_new, parent, false);
            holder = new WordViewHolder();
            holder.wordText = (TextView) view
                    .findViewById(R.id.transWord);
            holder.iconText = (TextView) view.findViewById(R.id.iconText);
            holder.bookmarkIcon = (ImageView) view
                    .findViewById(R.id.heartIcon);
            holder.loadMoreLayout = (RelativeLayout) view
                    .findViewById(R.id.loadMore);
            holder.optionLayout = (RelativeLayout) view
                    .findViewById(R.id.optionLayout);
            holder.optionText = (TextView) view.findViewById(R.id.optionText);
            holder.sectionLayout = (LinearLayout)view.findViewById(R.id.section_item);
            holder.itemLayout = (LinearLayout)view.findViewById(com.razorpay.R.id.list_item);
            holder.sectionHeading = (TextView)view.findViewById(R.id.section_heading);

            view.setTag(holder);
            // Runs only when a row is inflated, not when a row is recycled.
            if (CAUtility.isTablet(activity)) {
                CAUtility.setFontSizeToAllTextView(activity, view);
            }
        }
        else
            holder = (WordViewHolder) view.getTag();

        // Condensed is set first, then later replaced either by the special-language typeface or
        // by the thin and regular fonts.
        Typeface robotoCondensed =  Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        holder.wordText.setTypeface(robotoCondensed);
        holder.iconText.setTypeface(robotoCondensed);

        HashMap<String, String> item = getItem(position);

        if(item == null)
        {
            return view;
        }

        // Heading rows hide the other three layouts and return early, so a heading map needs no
        // meaning or loadMore keys.
        if(item.containsKey("heading")) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.loadMoreLayout.setVisibility(View.GONE);
            holder.optionLayout.setVisibility(View.GONE);
            holder.sectionHeading.setText(item.get("heading"));

            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, view, specialLanguageTypeface);
            }
            return view;
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        // First pass at visibility; itemLayout is decided again further down once filterBy is
        // known.
        if(item.containsKey("loadMore") && item.get("loadMore").equalsIgnoreCase("true")) {
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }
        else{
            holder.loadMoreLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        // Every non-heading item needs a "meaning" value, or the length check below throws.
        String wordMeaning = item.get("meaning");

        // Example: for "apple", "A" goes into the builder and "pple", Locale.US and the builder go
        // to CommonHelpers.appendLowerCase, whose result becomes the meaning. A meaning of length
        // 0 or 1 is simply upper-cased.
        if(wordMeaning.length() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(wordMeaning.substring(0, 1).toUpperCase(Locale.US));
            wordMeaning = CommonHelpers.appendLowerCase(wordMeaning.substring(1,wordMeaning.length()),Locale.US, builder);
        } else {
            wordMeaning = wordMeaning.toUpperCase(Locale.US);
        }

        // Word and icon text are written only when loadMore is present and "false"; the icon shows
        // the first letter of the formatted meaning.
        if(item.containsKey("loadMore") && item.get("loadMore").equalsIgnoreCase("false") && wordMeaning != null && wordMeaning.length() > 0) {
            holder.wordText.setText(wordMeaning);
            if(wordMeaning.length()>0 ) {
                holder.iconText.setText(String.valueOf(wordMeaning.charAt(0)));
            }
        }

        // INVISIBLE keeps the heart's space in the layout whether or not it is shown.
        if(item.containsKey("isBookMarked") && item.get("isBookMarked").equalsIgnoreCase("true"))
            holder.bookmarkIcon.setVisibility(View.VISIBLE);
        else
            holder.bookmarkIcon.setVisibility(View.INVISIBLE);

        if(item.containsKey("filterBy")) {
            holder.optionText.setText(item.get("filterBy"));
            holder.optionLayout.setVisibility(View.VISIBLE);
        } else
            holder.optionLayout.setVisibility(View.GONE);

        // Final itemLayout rule, overriding the earlier one: hidden for load-more and filter rows,
        // shown otherwise.
        if((item.containsKey("loadMore") && item.get("loadMore").equalsIgnoreCase("true")) || item.containsKey("filterBy"))
            holder.itemLayout.setVisibility(View.GONE);
        else
            holder.itemLayout.setVisibility(View.VISIBLE);

        // Icon backgrounds cycle through five colours by position, so position 7 gives 7 % 5 = 2,
        // red.
        int color = position % 5;
        if (color == 0){
            holder.iconText.setBackgroundResource(R.drawable.circle_green);
        } else if (color == 1){
            holder.iconText.setBackgroundResource(R.drawable.circle_yellow);
        }else if (color == 2){
            holder.iconText.setBackgroundResource(R.drawable.circle_red);
        }else if (color == 3){
            holder.iconText.setBackgroundResource(R.drawable.circle_purple);
        }else if (color == 4){
            holder.iconText.setBackgroundResource(R.drawable.circle_light_blue);
        }

        // Fonts are set again on every bind, so recycled rows always end up with the current
        // choice.
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
        if (specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(activity, view, specialLanguageTypeface);
        } else {
            holder.iconText.setTypeface(robotoThin);
            holder.wordText.setTypeface(robotoRegular);
        }

        // Tablet icons are sized to 40 dp each way through the density, with 1.5 passed to
        // CAUtility.setViewHeightWidth.
        if (CAUtility.isTablet(activity)) {
            float density = CAUtility.getDensity(activity);
            CAUtility.setViewHeightWidth(activity, holder.iconText, 40f*density, 40f * density, 1.5f);
        }

        return view;
    }

    /**
     * The fragment must be a Dictionary, or the casts throw. The position and view are stored on
     * it before any branch runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((Dictionary) fragment).indexNumberB4DictLoad = position;
        ((Dictionary) fragment).viewB4DictLoad = view;

        // A load-more row loads more entries. A filter row whose lower-cased text contains either
        // resource string rotates the row's drop-down arrow 180 degrees and opens the filter
        // layout.
        if (getItem(position).get("loadMore")!=null && getItem(position).get("loadMore").equalsIgnoreCase("true"))
            ((Dictionary) fragment).loadMoreDictionary();
        else if (getItem(position).get("filterBy") != null && (getItem(position).get("filterBy").toString().toLowerCase(Locale.US).contains(activity.getString(R.string.complete_dictionary_back_to_all_words_text))
                || getItem(position).get("filterBy").toString().toLowerCase(Locale.US).contains(activity.getString(R.string.complete_dictionary_my_words_text)))) {

            ((Dictionary) fragment).viewB4DictLoad.findViewById(R.id.dropDownArrow).setRotation(180f);
            ((Dictionary) fragment).showFilterByLayout();

        } else{
            // A tap on any other row, including a plain word, sets Dictionary.isActive to false.
            Dictionary.isActive = false;
        }
    }

    /**
     * Copies the new list, so the caller can keep changing its own, then redraws.
     */
    public void refreshList(ArrayList<HashMap<String, String>> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }


    /**
     * Caches one row's view lookups; it is stored as that row's tag.
     */
    public class WordViewHolder {
        public TextView wordText;
        public TextView iconText;
        public ImageView bookmarkIcon;
        public RelativeLayout loadMoreLayout;
        public RelativeLayout optionLayout;
        public TextView optionText;
        public LinearLayout sectionLayout;
        public LinearLayout itemLayout;
        public TextView sectionHeading;
    }

    /**
     * Returning false leaves the touch unconsumed, so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
}
