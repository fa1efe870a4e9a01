/*
 * A TextView that makes every occurrence of the given words in a text clickable.
 * setTextWithClickableWords turns on link movement so taps reach the spans, scans the plain text
 * for each ClickableWord, and attaches that word's span to each match. A span object can sit at
 * only one range in a SpannableStringBuilder, so matches after the first get a forwarding copy.
 * Matching is literal and case-sensitive.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class ClickableTextView extends TextView{

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ClickableTextView(Context context) {
		super(context);
	}

	public void setTextWithClickableWords (String text, List<ClickableWord> words) {
		// Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
		setMovementMethod(LinkMovementMethod.getInstance());

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int startIndex;
		for (ClickableWord cw : words) {
			// Searches the plain text rather than ssb; attaching spans never changes the
			// characters, so the positions agree.
			startIndex = text.indexOf(cw.getWord());
			while (startIndex != -1) {
				// getSpanStart returns -1 while the span is unattached, so the first match gets
				// the original and later ones a copy. In "cat and cat", index 0 gets the original
				// and index 8 a copy.
				ClickableSpan span = ssb.getSpanStart(cw.getClickableSpan()) == -1 ? cw.getClickableSpan() : copyOf(cw.getClickableSpan());
				ssb.setSpan(span, startIndex, startIndex+cw.getWord().length(), 0);
				// The search resumes after the match, so matches never overlap: "aa" in "aaa"
				// matches only at 0.
				startIndex = text.indexOf(cw.getWord(), startIndex + cw.getWord().length());
			}
		}
		setText(ssb, BufferType.SPANNABLE);
	}

	/**
	 * Forwards clicks and drawing to the original, so each occurrence acts the same while staying
	 * a distinct span object.
	 */
	private static ClickableSpan copyOf(final ClickableSpan span) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				span.onClick(widget);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				span.updateDrawState(ds);
			}
		};
	}

	/**
	 * Pairs a literal word with the span attached to each of its occurrences.
	 */
	public static class ClickableWord{
		public String word;
		public ClickableSpan clickableSpan;
		
		public ClickableWord(String word, ClickableSpan clickableSpan) {
			this.word = word;
			this.clickableSpan = clickableSpan;
		}
		
		public ClickableSpan getClickableSpan() {
			return clickableSpan;
		}

		public String getWord() {
			return word;
		}
	}
}
