/*
 * Opens the system share chooser for the shown image, passing the loader's activity, image path,
 * text and message to shareMessage.
 */
package com.SyleNex.chat.support;

import android.view.View;

public class ShareChooserClickListener implements View.OnClickListener {
    public final FullImageDisplayer displayer;

    public ShareChooserClickListener(FullImageDisplayer fullImageDisplayer) {
        this.displayer = fullImageDisplayer;
    }

    @Override
    public void onClick(View v) {
        CAChatWithSupport.shareMessage(this.displayer.loader.support, this.displayer.loader.path, this.displayer.loader.text,this.displayer.loader.message);
    }
}
