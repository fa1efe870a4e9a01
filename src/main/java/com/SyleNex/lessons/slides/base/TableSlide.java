/*
 * Builds a slide that shows styled text headings and data tables inside a fragment's LinearLayout
 * container. JSON cell descriptions are parsed into parcelable Text, Row and Table objects.
 * Subclasses hand lists to the update methods, which store them and render them at once.
 * setVisibility wipes the container and rebuilds it from whatever lists are stored, then runs the
 * subclass hook, applies fonts and, three seconds later, nudges any scroll views. The lists and
 * slide id survive recreation through the saved-state Bundle. onCreateView must run first, because
 * it is what assigns the container every render method writes into.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Slide for creating a data table
 */
public abstract class TableSlide extends SpecialSlide {
	/**
	 * Assigned only in onCreateView; addTableLayout and addHeadings call addView on it without a
	 * null check.
	 */
	public LinearLayout container;
	/**
	 * A null list means "never set", which the update methods test when hasCheckpoint is true.
	 */
	public ArrayList<Text> headings;
	public ArrayList<Row> rows;
	public ArrayList<Table> tables;
	/**
	 * Taken from the fragment arguments in onAttach, defaulting to "false"; when it equals "true",
	 * onCreateView renders the slide straight away.
	 */
	public String calledFromQuiz;
	public String mslideId;

	/**
	 * Holds the last ScrollView that nudgeScrollViews visited.
	 */
	public ScrollView scrollView;

	/**
	 * Called by setVisibility(true) after the stored content is rebuilt but before fonts are
	 * applied, so any text views the subclass adds here also get the special typeface and tablet
	 * sizing.
	 */
	public abstract void slideIsVisible();

	/**
	 * Describes one heading or table cell; the JSON constructor overrides only the keys present,
	 * and every other field keeps the initializer defaults below.
	 */
	public static class Text implements Parcelable {
		public Text(JSONObject object) throws JSONException {
			if (object.has("text")) {
				text = object.getString("text");
			}
			if (object.has("isListenable")) {
				isListenable = object.getBoolean("isListenable");
			}
			if (object.has("isTextHtml")) {
				isTextHtml = object.getBoolean("isTextHtml");
			}
			if (object.has("textSize")) {
				textSize = object.getInt("textSize");
			}
			if (object.has("textColor")) {
				textColor = object.getString("textColor");
			}
			if (object.has("width")) {
				width = object.getInt("width");
			}
			if (object.has("height")) {
				height = object.getInt("height");
			}
			if (object.has("topMargin")) {
				topMargin = object.getInt("topMargin");
			}
			if (object.has("bottomMargin")) {
				bottomMargin = object.getInt("bottomMargin");
			}
			if (object.has("leftMargin")) {
				leftMargin = object.getInt("leftMargin");
			}
			if (object.has("rightMargin")) {
				rightMargin = object.getInt("rightMargin");
			}
			if (object.has("gravity")) {
				// The gravity string is split on "|", and each part is trimmed, upper-cased and
				// looked up as a static Gravity field. The value is OR-ed onto the initial
				// Gravity.CENTER, so "left" yields CENTER | LEFT. An unknown name throws and is
				// skipped.
				String[] gravities = object.getString("gravity").split("\\|");
				for (int i = 0; i < gravities.length; i++) {
					try {
						gravity = gravity | Gravity.class.getDeclaredField(gravities[i].trim().toUpperCase(Locale.ROOT)).getInt(null);
					} catch (Throwable e) {
						if (CAUtility.isDebugModeOn)
							CAUtility.printStackTrace(e);
					}
				}
			}
			if (object.has("background")) {
				background = object.getString("background");
			}
			if (object.has("typeface")) {
				typeface = object.getString("typeface");
			}
			if (object.has("typefaceStyle")) {
				try {
					// The name is not upper-cased, so it must match a Typeface constant exactly,
					// such as "BOLD"; on failure the style stays NORMAL.
					typefaceStyle = Typeface.class.getDeclaredField(object.getString("typefaceStyle")).getInt(null);
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn)
						CAUtility.printStackTrace(e);
				}
			}
		}

		public String text = "";
		public boolean isListenable = true;
		public boolean isTextHtml;
		public int textSize = 18;
		/**
		 * A color resource name, or a "#" hex string that createTextView parses when the resource
		 * lookup fails.
		 */
		public String textColor = "ca_blue";
		/**
		 * Zero width combined with weight 1 in createRowView lets the row split the space across
		 * its cells.
		 */
		public int width = 0;
		/**
		 * MATCH_PARENT and WRAP_CONTENT pass through without dp conversion; any other width or
		 * height is treated as dp.
		 */
		public int height = ViewGroup.LayoutParams.MATCH_PARENT;
		public int topMargin;
		public int bottomMargin;
		public int leftMargin;
		public int rightMargin;
		public int gravity = Gravity.CENTER;
		/**
		 * For headings in the default theme, a drawable resource name; otherwise it is handled by
		 * the fallbacks in createTextView.
		 */
		public String background = "cell_ca_yellow_lighter_5";
		public String typeface = "sans-serif-condensed";
		public int typefaceStyle = Typeface.NORMAL;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Serializes every non-static declared field by reflection into JSON; if a put fails, the
		 * fields gathered so far are still returned.
		 */
		@Override
		public String toString() {
			JSONObject data = new JSONObject();
			try {
				for (Field field : Text.class.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()))
						data.put(field.getName(), field.get(this));
				}
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn)
					CAUtility.printStackTrace(e);
			}

			return data.toString();
		}

		/**
		 * The write order must match Text(Parcel) exactly; adding a field means adding it at the
		 * same position in both.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(text);
			// The two flags are packed as one boolean array, read back in the same order.
			parcel.writeBooleanArray(new boolean[]{isListenable, isTextHtml});
			parcel.writeInt(textSize);
			parcel.writeString(textColor);
			parcel.writeInt(width);
			parcel.writeInt(height);
			parcel.writeInt(topMargin);
			parcel.writeInt(bottomMargin);
			parcel.writeInt(leftMargin);
			parcel.writeInt(rightMargin);
			parcel.writeInt(gravity);
			parcel.writeString(background);
			parcel.writeString(typeface);
			parcel.writeInt(typefaceStyle);
		}

		public Text(Parcel parcel) {
			text = parcel.readString();
			// The array length must equal the two values written, or readBooleanArray fails.
			boolean[] booleans = new boolean[2];
			parcel.readBooleanArray(booleans);
			isListenable = booleans[0];
			isTextHtml = booleans[1];
			textSize = parcel.readInt();
			textColor = parcel.readString();
			width = parcel.readInt();
			height = parcel.readInt();
			topMargin = parcel.readInt();
			bottomMargin = parcel.readInt();
			leftMargin = parcel.readInt();
			rightMargin = parcel.readInt();
			gravity = parcel.readInt();
			background = parcel.readString();
			typeface = parcel.readString();
			typefaceStyle = parcel.readInt();
		}

		public static final Creator<Text> CREATOR = new Creator<Text>() {
			@Override
			public Text createFromParcel(Parcel source) {
				return new Text(source);
			}

			@Override
			public Text[] newArray(int size) {
				return new Text[size];
			}
		};
	}

	/**
	 * A table row; cells stays null when the JSON has no "cells" key, yet createRowView and
	 * Row(Parcel) both read its length, so rendered rows need cells.
	 */
	public static class Row implements Parcelable {
		public Text[] cells;
		public int topMargin;

		public Row(JSONObject object) throws JSONException {
			if (object.has("topMargin")) {
				topMargin = object.getInt("topMargin");
			}

			if (object.has("cells")) {
				JSONArray cells = object.getJSONArray("cells");
				this.cells = new Text[cells.length()];

				for (int i = 0; i < cells.length(); i++) {
					JSONObject cell = cells.getJSONObject(i);
					this.cells[i] = new Text(cell);
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			JSONObject data = new JSONObject();
			try {
				for (Field field : Row.class.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()))
						data.put(field.getName(), field.get(this));
				}
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn)
					CAUtility.printStackTrace(e);
			}

			return data.toString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// Each Text is written along with its class name, so it can be rebuilt with Text's
			// class loader.
			parcel.writeParcelableArray(cells, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			parcel.writeInt(topMargin);
		}

		public Row(Parcel parcel) {
			Parcelable[] cells = parcel.readParcelableArray(Text.class.getClassLoader());
			// readParcelableArray returns Parcelable[], so the entries are copied into a Text[] to
			// fit the field type; each element must be a Text.
			this.cells = Arrays.copyOf(cells, cells.length, Text[].class);
			topMargin = parcel.readInt();
		}

		public static final Creator<Row> CREATOR = new Creator<Row>() {
			@Override
			public Row createFromParcel(Parcel source) {
				return new Row(source);
			}

			@Override
			public Row[] newArray(int size) {
				return new Row[size];
			}
		};
	}

	/**
	 * Pairs a heading list with its rows so several tables can be stacked; the constructor stores
	 * the given lists as-is.
	 */
	public static class Table implements Parcelable {
		public ArrayList<Text> headings;
		public ArrayList<Row> rows;

		public Table(ArrayList<Text> headings, ArrayList<Row> rows) {
			this.headings = headings;
			this.rows = rows;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			JSONObject data = new JSONObject();
			try {
				for (Field field : Table.class.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()))
						data.put(field.getName(), field.get(this));
				}
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn)
					CAUtility.printStackTrace(e);
			}
			return data.toString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			// headings must be written before rows, because Table(Parcel) reads them back in that
			// order.
			parcel.writeList(headings);
			parcel.writeList(rows);
		}

		public Table(Parcel parcel) {
			this.headings = parcel.readArrayList(Text.class.getClassLoader());
			this.rows = parcel.readArrayList(Row.class.getClassLoader());
		}

		public static final Creator<Table> CREATOR = new Creator<Table>() {
			@Override
			public Table createFromParcel(Parcel source) {
				return new Table(source);
			}

			@Override
			public Table[] newArray(int size) {
				return new Table[size];
			}
		};
	}

	/**
	 * Use this method to set the state of headings in Bundle
	 */
	public void updateHeadings(ArrayList<Text> heading, boolean hasCheckpoint) {
		// When a checkpoint is present and headings are already set (for example, restored from
		// the Bundle), the existing list is kept and nothing is drawn. Otherwise a non-null list
		// replaces it and is appended to the container immediately, without clearing it first.
		if (hasCheckpoint && this.headings != null)
			return;

		if (heading != null) {
			this.headings = heading;
			addHeadings(this.headings);
		}
	}

	/**
	 * Use this method to set the state of single table in Bundle
	 */
	public void updateTable(ArrayList<Row> rows, boolean hasCheckpoint) {
		// Same checkpoint rule as updateHeadings; the rows are drawn into a fresh TableLayout
		// added at the end of the container.
		if (hasCheckpoint && this.rows != null)
			return;

		if (rows != null) {
			this.rows = rows;
			addRows(addTableLayout(), this.rows);
		}
	}

	/**
	 * Use this method to set the state of multiple tables in Bundle
	 */
	public void updateTables(ArrayList<Table> tables, boolean hasCheckpoint) {
		// Same checkpoint rule; each table adds its own headings and TableLayout.
		if (hasCheckpoint && this.tables != null)
			return;

		if (tables != null) {
			this.tables = tables;
			addTables(this.tables);
		}
	}

	/**
	 * Set the View visibility
	 */
	@Override
	public void setVisibility(boolean isVisible) {
		// The container is cleared on both show and hide, so a hidden slide holds no views until
		// it is shown again.
		super.setVisibility(isVisible);

        /*Remove everything before adding*/
		container.removeAllViews();

		// Rebuild order is standalone headings, then the single table, then the list of tables,
		// matching the vertical order in the container.
		if (isVisible) {
			if (headings != null && headings.size() > 0)
				addHeadings(headings);

			if (rows != null && rows.size() > 0)
				addRows(addTableLayout(), rows);

			if (tables != null && tables.size() > 0)
				addTables(tables);

			slideIsVisible();

			// Falls back to the container when the fragment has no root view yet, so the font
			// passes still reach the new cells.
			View root = getView() != null ? getView() : container;
			Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
			if (specialLanguageTypeface != null) {
				CAUtility.setFontToAllTextView(getActivity(), root, specialLanguageTypeface);
			}

			if(CAUtility.isTablet(getActivity()))
				CAUtility.setFontSizeToAllTextView(getActivity(), root);

			// After 3000 ms, scroll views under getView() are nudged; a null view matches no
			// instanceof branch, and any error is swallowed.
			root.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						nudgeScrollViews(getView());
					} catch (Throwable e) {
						if (CAUtility.isDebugModeOn)
							CAUtility.printStackTrace(e);
					}
				}
			}, 3000);
		}
	}

	/*Scroll each nested ScrollView by one pixel*/
	public final void nudgeScrollViews(View root) {
		// Walks the hierarchy depth-first. Each child ScrollView is scrolled up by one pixel and
		// not entered, and every other ViewGroup child is searched recursively.
		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);

				if (view instanceof ScrollView) {
					this.scrollView = (ScrollView) view;
					this.scrollView.smoothScrollBy(0, -1);
				} else if (view instanceof ViewGroup) {
					nudgeScrollViews(view);
				}
			}
		} else if (root instanceof ScrollView) {
			this.scrollView = (ScrollView) root;
			this.scrollView.smoothScrollBy(0,-1);
		}
	}

	/**
	 * Each table's headings go into the container directly above that table's own TableLayout; the
	 * headings and rows of each Table must be non-null.
	 */
	public final void addTables(ArrayList<Table> tables) {
		for (int i = 0; i < tables.size(); i++) {
			Table table = tables.get(i);
			addHeadings(table.headings);
			addRows(addTableLayout(), table.rows);
		}
	}

	/**
	 * Appends a full-width table with 20 dp above and below, and returns it so the caller can fill
	 * in the rows.
	 */
	public final TableLayout addTableLayout() {
		TableLayout tableLayout = new TableLayout(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = CAUtility.dpToPx(20, getActivity());
		layoutParams.bottomMargin = CAUtility.dpToPx(20, getActivity());
		tableLayout.setLayoutParams(layoutParams);
		container.addView(tableLayout);

		return tableLayout;
	}

	/*Add Column headings to the table*/
	public final void addHeadings(ArrayList<Text> headings) {
		for (int i = 0; i < headings.size(); i++) {
			Text text = headings.get(i);

            /*Create and add text view*/
			TextView heading = createTextView(text, "heading");
			// Null means the fragment is not added; returning here also drops the remaining
			// headings.
			if(heading == null)
				return;
			// In theme 1 the background and text color set by createTextView are overridden for
			// headings.
			if(CAUtility.getTheme() == 1) {
				heading.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
				heading.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			}

			int wd, ht;
			wd = text.width;
			ht = text.height;
			// For example, a width of 120 becomes dpToPx(120), while -1 (MATCH_PARENT) or -2
			// (WRAP_CONTENT) is kept as a layout constant.
			if (wd != ViewGroup.LayoutParams.MATCH_PARENT && wd != ViewGroup.LayoutParams.WRAP_CONTENT)
				wd = CAUtility.dpToPx(wd, getActivity());
			if (ht != ViewGroup.LayoutParams.MATCH_PARENT && ht != ViewGroup.LayoutParams.WRAP_CONTENT)
				ht = CAUtility.dpToPx(ht, getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wd, ht);
			layoutParams.leftMargin = CAUtility.dpToPx(text.leftMargin, getActivity());
			layoutParams.rightMargin = CAUtility.dpToPx(text.rightMargin, getActivity());
			layoutParams.topMargin = CAUtility.dpToPx(text.topMargin, getActivity());
			layoutParams.bottomMargin = CAUtility.dpToPx(text.bottomMargin, getActivity());
			heading.setLayoutParams(layoutParams);
			container.addView(heading);
		}
	}

	public final void addRows(TableLayout tableLayout, ArrayList<Row> rows) {
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			tableLayout.addView(createRowView(row));
		}
	}

	/*Create a row of text view*/
	public final TableRow createRowView(Row row) {
		// The row's top margin is converted from dp and applied between rows within the
		// TableLayout.
		TableRow tableRow = new TableRow(getActivity());
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = CAUtility.dpToPx(row.topMargin, getActivity());
		tableRow.setLayoutParams(layoutParams);

		for (int i = 0; i < row.cells.length; i++) {
			Text cell = row.cells[i];
        /*Create and add text view*/
			TextView textView = createTextView(cell, "cell");
			if (textView != null) {
				int wd, ht;
				wd = cell.width;
				ht = cell.height;
				if (wd != ViewGroup.LayoutParams.MATCH_PARENT && wd != ViewGroup.LayoutParams.WRAP_CONTENT)
					wd = CAUtility.dpToPx(wd, getActivity());
				if (ht != ViewGroup.LayoutParams.MATCH_PARENT && ht != ViewGroup.LayoutParams.WRAP_CONTENT)
					ht = CAUtility.dpToPx(ht, getActivity());
				// The first cell gets no left margin, so leftMargin only spaces cells apart; a
				// cell's right and bottom margins are not used here.
				int startMargin = 0;
				if (i > 0) {
					startMargin = cell.leftMargin;
				}
				TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(wd, ht);
				layoutParams1.topMargin = CAUtility.dpToPx(cell.topMargin, getActivity());
				layoutParams1.leftMargin = CAUtility.dpToPx(startMargin, getActivity());
				// Every cell has weight 1, so zero-width cells share the row width equally.
				layoutParams1.weight = 1;

				textView.setLayoutParams(layoutParams1);
				// Only listenable cells speak on tap; the others are explicitly made
				// non-clickable.
				if (cell.isListenable) {
					setOnClickListener(textView);
				} else
					textView.setClickable(false);
				textView.setMinHeight(CAUtility.dpToPx(50, getActivity()));
				tableRow.addView(textView);
			}
		}
		return tableRow;
	}

	/**
	 * The text is read at tap time, so the spoken string is the displayed text with any HTML
	 * markup already rendered away.
	 */
	public void setOnClickListener(final TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String finalText = textView.getText().toString();
				mSlideMessageListener.speakLearningLanguageWord(finalText);
			}
		});
	}

	/*Create and return the view*/
	public final TextView createTextView(Text text, String type) {
		// getActivity and getResources below need an attached fragment, so null is returned
		// instead.
		if(!isAdded())
			return null;
		final TextView heading = new TextView(getActivity());

		heading.setGravity(text.gravity);

        /*Add text*/
		heading.setText(Html.fromHtml(text.text));
		// The dp size is multiplied by the lesson scale factor; for example, 18 with a factor of
		// 1.5 gives 27 dip.
		heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text.textSize * Defaults.lessonFontSizeScaleFactor);

        /*Add text color*/
		Resources resources = getResources();
		String packageName = getActivity().getPackageName();
		// An unknown name gives identifier 0 and getColor throws. The catch then parses a "#"
		// value, for example "#FF0000", as a color, or else uses ca_blue.
		try {
			int textColor = resources.getIdentifier(text.textColor, "color", packageName);
			heading.setTextColor(ContextCompat.getColor(getActivity(), textColor));
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn)
				CAUtility.printStackTrace(e);
			if (text.textColor.startsWith("#")) {
				heading.setTextColor(Color.parseColor(text.textColor));
			} else {
				heading.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
			}
		}

		// A slide already visited gets a clear background, and all background styling is skipped.
		boolean isCurrentSlideVisited = (getActivity() instanceof CALesson) ? ((CALesson) getActivity()).isCurrentSlideVisited() : false;
		if (isCurrentSlideVisited) {
			heading.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
		} else {
            /*Add background color*/
			try {
				// In theme 1 the background name only chooses between two fixed colors: the two
				// darker yellow names get one, everything else the other. The text color is forced
				// as well.
				if(CAUtility.getTheme() == 1){
					if(text.background.equalsIgnoreCase("cell_ca_yellow_darker_5") || text.background.equalsIgnoreCase("cell_ca_yellow_darker_10")){
						heading.setBackgroundColor(Color.parseColor("#22ffffff"));
					}else{
						heading.setBackgroundColor(Color.parseColor("#1Affffff"));
					}
					heading.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
				} else {
					// In the default theme, cells ignore their background and textColor settings;
					// only headings resolve background as a drawable.
					if(!type.equals("heading")) {
						heading.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
						heading.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					} else {
						int bgColor = resources.getIdentifier(text.background, "drawable", packageName);
						// A zero identifier is turned into an exception so the fallback below
						// handles the missing drawable.
						if (bgColor == 0)
							throw new Resources.NotFoundException(text.background);
						heading.setBackgroundResource(bgColor);
					}
				}
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn)
					CAUtility.printStackTrace(e);
				// The fallback parses a "#" value directly. Otherwise it repeats the theme-1 rule
				// or looks the name up as a color resource, and any failure leaves a clear
				// background.
				if (text.background.startsWith("#")) {
					if(CAUtility.getTheme() == 1) {
						heading.setBackgroundColor(Color.parseColor(text.background));
					} else {
						heading.setBackgroundColor(Color.parseColor(text.background));
					}
				} else {
					try {
						if(CAUtility.getTheme() == 1){
							if(text.background.equalsIgnoreCase("cell_ca_yellow_darker_5") || text.background.equalsIgnoreCase("cell_ca_yellow_darker_10")){
								heading.setBackgroundColor(Color.parseColor("#22ffffff"));
							}else{
								heading.setBackgroundColor(Color.parseColor("#1Affffff"));
							}
							heading.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
						} else {
							int bgColor = resources.getIdentifier(text.background, "color", packageName);
							heading.setBackgroundResource(bgColor);
						}
					} catch (Throwable e1) {
						if (CAUtility.isDebugModeOn)
							CAUtility.printStackTrace(e1);
						heading.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clear_color));
					}
				}
			}
		}

        /*Set the text typeface and style*/
		Typeface typeface = (text.typeface.length() > 0 ? Typeface.create(text.typeface, text.typefaceStyle) : Typeface.create(Typeface.DEFAULT, text.typefaceStyle));
		heading.setTypeface(typeface);

		Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if (specialLanguageTypeface != null) {
			heading.setTypeface(specialLanguageTypeface);
		}
		return heading;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.slide_type_12, container, false);
		this.container = (LinearLayout)view.findViewById(R.id.container);

		// State is restored before the quiz check, so setVisibility(true) rebuilds from the
		// restored lists.
		if (savedInstanceState != null) {
			onRestoreSavedState(savedInstanceState);
		}

		Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if (specialLanguageTypeface != null) {
			CAUtility.setFontToAllTextView(getActivity(), view, specialLanguageTypeface);
		}
		
		if(CAUtility.isTablet(getActivity()))
			CAUtility.setFontSizeToAllTextView(getActivity(), view);


		Log.d("ViewPagerToFrag", "TableSlide CalledFromQuiz is " + calledFromQuiz);

		// Opened from a quiz, the slide renders during view creation instead of waiting for a
		// setVisibility call.
		if("true".equals(calledFromQuiz)) {
			Log.d("ViewPagerToFrag", "TableSlide if");
			setVisibility(true);
		}

		// Any exception from the lesson font-size increase is ignored, and the view is still
		// returned.
		try{
			CAUtility.increaseFontsizeOfLesson(getActivity(),view);
		}catch (Exception e)
		{

		}

		return view;


	}

	/**
	 * The keys match onSaveInstanceState; a missing key leaves that field null, which the
	 * checkpoint guards then treat as unset.
	 */
	public void onRestoreSavedState(Bundle savedInstanceState) {
		tables = savedInstanceState.getParcelableArrayList("tables");
		headings = savedInstanceState.getParcelableArrayList("heading");
		rows = savedInstanceState.getParcelableArrayList("row");
		mslideId = savedInstanceState.getString("slideId");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (getArguments() != null) {
			// The value is read only when arguments exist; otherwise calledFromQuiz stays null and
			// the quiz shortcut is not taken.
			calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each list is stored through its element CREATOR and read back under the same key in
		// onRestoreSavedState.
		outState.putParcelableArrayList("tables", tables);
		outState.putParcelableArrayList("heading", headings);
		outState.putParcelableArrayList("row", rows);
		outState.putString("slideId", mslideId);
	}

}
