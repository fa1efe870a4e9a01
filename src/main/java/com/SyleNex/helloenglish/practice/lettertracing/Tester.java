/*
 * Screen that reports its screen name to analytics once attached to the window and otherwise runs
 * only the base activity creation.
 */
package com.SyleNex.helloenglish.practice.lettertracing;

import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;

public class Tester extends CAActivity {
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    @Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}}
