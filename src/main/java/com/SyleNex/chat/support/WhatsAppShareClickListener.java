/*
 * Shares the loader's text and the message's saved image to WhatsApp through CALinkShareUtility,
 * and sends a shared event only when that call returns true.
 */
package com.SyleNex.chat.support;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;

public class WhatsAppShareClickListener implements View.OnClickListener {
    public final FullImageDisplayer displayer;

    public WhatsAppShareClickListener(FullImageDisplayer fullImageDisplayer) {
        this.displayer = fullImageDisplayer;
    }

    @Override
    public void onClick(View v) {

        // The path is rebuilt as files/Media/<messageId>.png, where shareOnFacebook also looks,
        // rather than taken from the loader's path.
        String imageDest = displayer.loader.message.getMessageId() + ".png";
        String imagePath = displayer.loader.support.getFilesDir()+"/Media/";
         imagePath = imagePath + imageDest;


        if(CALinkShareUtility.onShareViaWhatsappClicked(displayer.loader.support,displayer.loader.text,null,imagePath)) {
            CAUtility.sendSharedEvent(displayer.loader.support.getApplicationContext(), "whatsApp", displayer.loader.message.getMessageId(), displayer.loader.message.categoryName);
        }



    }
}
