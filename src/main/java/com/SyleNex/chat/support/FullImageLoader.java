/*
 * Decodes the chat image at path, scaled to the screen's pixel size, on the thread that runs it,
 * then posts a FullImageDisplayer with the result to the activity's UI thread. It also carries the
 * link, message and text that the share listeners read later through the displayer. Any failure is
 * only printed.
 */
package com.SyleNex.chat.support;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;

import com.SyleNex.common.CAUtility;

public class FullImageLoader implements Runnable {
    public final CAChatWithSupport support;
    public final String path;
    public final CAChatMessage message;
    public final String link;
    public final String text;
    public FullImageLoader(CAChatWithSupport CASupport, String path, CAChatMessage caChatMessage, String link,String text) {
        this.support = CASupport;
        this.path = path;
        this.message = caChatMessage;
        this.link = link;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            Display display = this.support.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            Bitmap requiredBitmap = CAUtility.getRequiredBitmap(this.path, outMetrics.widthPixels, outMetrics.heightPixels);
            this.support.runOnUiThread(new FullImageDisplayer(this, requiredBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
