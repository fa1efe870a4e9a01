/*
 * Marks one option card while an animation runs and restores every card when it ends. On start,
 * the card at the 1-based selectedIndex gets struck-through text and a visible wrongImage view. On
 * end, the listener is detached, the animation is reset, that card's marks are removed, and all
 * cards get their default background and an unchecked radio button. selectedIndex must lie in
 * 1..layouts.length or the array lookup throws.
 */
package com.SyleNex.chat.support;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class CAWobbleAnimationListener extends CAAnimationListener {

	public RelativeLayout []layouts;
	/**
	 * 1-based: a value of 1 picks layouts[0], so 0 throws ArrayIndexOutOfBoundsException.
	 */
	public int selectedIndex;
	
	public CAWobbleAnimationListener(RelativeLayout []layouts, int selectedIndex) {
		this.layouts = layouts;
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		
		// Detaching before reset keeps later runs of the same Animation object from calling back
		// into this listener.
		animation.setAnimationListener(null);
		animation.reset();
		RelativeLayout layout = layouts[selectedIndex -1];
		layout.clearAnimation();
		
		TextView option = (TextView) layout.findViewById(R.id.text_card_text);
		// Clears only the strike-through bit set in onAnimationStart and keeps the other paint
		// flags.
		option.setPaintFlags(option.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		ImageView wrongImage = (ImageView) layout.findViewById(R.id.wrongImage);
		wrongImage.setVisibility(View.GONE);
		
		// Resets every card, not only the selected one, so all radio buttons end unchecked with
		// the yellow hover drawable.
		for(int i =0 ; i< layouts.length; i++){
			layouts[i].setBackgroundResource(R.drawable.text_card);
			RadioButton radio = (RadioButton) layouts[i].findViewById(R.id.text_card_radio_button);
			radio.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
			radio.setChecked(false);
		}

	}
	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		RelativeLayout layout = layouts[selectedIndex -1];
		TextView option = (TextView) layout.findViewById(R.id.text_card_text);
		option.setPaintFlags(option.getPaintFlags() |(Paint.STRIKE_THRU_TEXT_FLAG));
		ImageView wrongImage = (ImageView) layout.findViewById(R.id.wrongImage);
		wrongImage.setVisibility(View.VISIBLE);
	}
	
	

}
