/*
 * Shares the shown full image through the Facebook share dialog, passing the loader's activity,
 * link and message together with the displayer's decoded bitmap.
 */
package com.SyleNex.chat.support;

import android.view.View;

public class FacebookShareClickListener implements View.OnClickListener {
    public final FullImageDisplayer displayer;

    public FacebookShareClickListener(FullImageDisplayer fullImageDisplayer) {
        this.displayer = fullImageDisplayer;
    }

    @Override
    public void onClick(View v) {
        CAChatWithSupport.shareOnFacebook(this.displayer.loader.support, this.displayer.loader.link, this.displayer.loader.message,this.displayer.bitmap);
    }
}
