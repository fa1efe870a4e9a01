/*
 * Base fragment for a slide that keeps an option count and a visibility flag, offers
 * text-measuring and orientation helpers, and declares empty hooks that subclasses may override.
 * The option count survives recreation: onSaveInstanceState stores it in the Bundle and onCreate
 * reads it back under the same key.
 */
package com.SyleNex.lessons.slides.slide;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class CASlide extends Fragment {

	public boolean visible = false;
	public int numberOfOptions;

	public int getNumberOfOptions() {
		return numberOfOptions;
	}

	public boolean canCheckAnswers(){
		return true;
	}
	public final int getTextViewWidth(TextView textView)
	{
		Rect textRect = new Rect();
		// Uses the pixel bounds of the glyphs, so the result is the tight ink width plus
		// horizontal padding, not the advance width.
		textView.getPaint().getTextBounds(textView.getText().toString() , 0 ,textView.getText().length(),textRect);
		return textRect.width()+textView.getPaddingLeft()+textView.getPaddingRight();
	}
	
	public boolean getVisiblity(){
		return visible;
	}

	public final boolean isOrientationLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public final boolean isOrientationPortrait(){
		// isAdded is checked first, so a detached fragment returns false before getResources,
		// which needs an attached host, is reached.
		return isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public final int measureText(TextView textview){
		 Rect textRect = new Rect();
		 TextPaint mtextPaint = textview.getPaint();
		 mtextPaint.getTextBounds(textview.getText().toString(), 0, textview.getText().length(), textRect);
		 // Returns the paint's advance width of the whole text, cut to an int, without padding.
		 return  (int) mtextPaint.measureText(textview.getText().toString());
	}

	public void onBannerHideAnimationEnded(){
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The Bundle is null on a first creation, so the count then keeps whatever value it
		// already held.
		if(savedInstanceState != null){
			numberOfOptions = savedInstanceState.getInt("numberOfOptions");
		}
	}
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("numberOfOptions", numberOfOptions);
	}
	public void onSwipeOut(){}

	public void setNumberOfOptions(int numberOfOptions) {
		this.numberOfOptions = numberOfOptions;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}
	public void quizResultAvailable(boolean result){}
}
