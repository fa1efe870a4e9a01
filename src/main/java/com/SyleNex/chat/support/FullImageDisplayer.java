/*
 * Runs on the UI thread after FullImageLoader decodes an image. With a non-null bitmap, it sets up
 * the like view, wires the share buttons and shows the zoomable overlay; a null bitmap leaves the
 * screen unchanged.
 */
package com.SyleNex.chat.support;

import android.graphics.Bitmap;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.facebook.share.widget.LikeView;

import unnamed.CommonHelpers;

public class FullImageDisplayer implements Runnable {
    public final FullImageLoader loader;
    public final Bitmap bitmap;

    public FullImageDisplayer(FullImageLoader fullImageLoader, Bitmap bitmap) {
        this.loader = fullImageLoader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.bitmap != null) {
            // Article messages point the like view at their article page; other messages hide the
            // whole like layout.
            if(CAUtility.isValidString(this.loader.message.articleId)) {
                this.loader.support.facebookLike.setObjectIdAndType(CommonHelpers.createStringBuilder("https://wordsprout.example/article/")
                        .append(this.loader.message.articleId).toString(), LikeView.ObjectType.PAGE);
            }else{
                this.loader.support.likeLayout.setVisibility(View.GONE);
            }
            this.loader.support.facebookShare.setOnClickListener(new FacebookShareClickListener(this));

            this.loader.support.fullImageView.setImageBitmap(this.bitmap);
            this.loader.support.fullImageView.resetZoom();
            // Zoom is reset for each new image and capped at 5x.
            this.loader.support.fullImageView.setMaxZoom(5.0f);
            this.loader.support.fullImageLayout.setVisibility(View.VISIBLE);
            this.loader.support.shareContentLayout.setVisibility(View.VISIBLE);
            // An empty listener makes the overlay consume taps, so they do not reach the views
            // beneath it.
            this.loader.support.fullImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            this.loader.support.photoShare.setOnClickListener(new ShareChooserClickListener(this));
            this.loader.support.whatsAppShare.setOnClickListener(new WhatsAppShareClickListener(this));

        }
    }
}
