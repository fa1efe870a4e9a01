/*
 * Renders one pager page for a word passed in its arguments, drawn as a picture with a caption
 * when one exists and as plain text otherwise. onCreateView reads the word, picks one of four text
 * colours at random, applies the font, then asks CAUtility to set the image. The return value of
 * that call decides which views are visible.
 */
package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class WordProgressFragment extends CAFragment{
	public View rootView;
	public float density = 0;	
	public Activity activity;
	public String word = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_word_progress, container, false);
		activity = getActivity();
		DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		Bundle args = getArguments();
		if(args != null){
			if(args.containsKey("word")){
				// With no arguments or no "word" key the word stays empty, and both text views
				// show empty text.
				word = args.getString("word");
			}
			if(args.containsKey("index")){
				int index = args.getInt("index");
			}
		}
		// The cast drops the fraction, and only codes 1 to 4 pick a colour; any other value keeps
		// the layout's default text colour.
		int colorCode = (int) CommonHelpers.randomDouble(4, 1);
		if(colorCode == 1){
			((TextView) rootView.findViewById(R.id.wordText)).setTextColor(Color.parseColor("#fe8783"));
			((TextView) rootView.findViewById(R.id.assestName)).setTextColor(Color.parseColor("#fe8783"));
		}else if(colorCode == 2){
			((TextView) rootView.findViewById(R.id.wordText)).setTextColor(Color.parseColor("#49bdec"));
			((TextView) rootView.findViewById(R.id.assestName)).setTextColor(Color.parseColor("#49bdec"));
		}else if(colorCode == 3){
			((TextView) rootView.findViewById(R.id.wordText)).setTextColor(Color.parseColor("#A788AE"));
			((TextView) rootView.findViewById(R.id.assestName)).setTextColor(Color.parseColor("#A788AE"));
		}else if(colorCode == 4){
			((TextView) rootView.findViewById(R.id.wordText)).setTextColor(Color.parseColor("#F6B740"));
			((TextView) rootView.findViewById(R.id.assestName)).setTextColor(Color.parseColor("#F6B740"));
		}

		
		CAUtility.setPatricFontToAllTextView(activity, rootView.findViewById(R.id.col1));
		((TextView) rootView.findViewById(R.id.wordText)).setText(word);
		((TextView) rootView.findViewById(R.id.assestName)).setText(word);

		// True means a picture was set, so the image and its caption are shown and the plain word
		// text is hidden; false keeps only the text.
		if(CAUtility.setDrawableResFileForProgressDashboard(word.toLowerCase(Locale.ROOT), ((ImageView) rootView.findViewById(R.id.assestImage)) )){
			rootView.findViewById(R.id.assestImage).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.assestName).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.wordText)).setVisibility(View.GONE);
		}else{
			((TextView) rootView.findViewById(R.id.wordText)).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.assestImage).setVisibility(View.GONE);
			rootView.findViewById(R.id.assestName).setVisibility(View.GONE);
		}

		return rootView;
	}
	
	@Override
	public void setVisibility(boolean isVisible) {
		// Called by the pager adapter as pages are selected; here it only logs the flag.
		CommonHelpers.printStringWithBoolean("devlog visibility:", isVisible, System.out);
	}

	@Override
	public void pageScrollStateChanged() {
	}

}
