/*
 * Click listener that looks up the stored image path for the holder's message id in the adapter
 * map and passes it with the message to shareOnFacebook; an unknown id passes a null path.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.chat.support.CAChatWithSupport;

public class ShareOnFacebookClickListener implements View.OnClickListener {
    public final CAChatGeneralAdapter.ImageTarget holder;


    public ShareOnFacebookClickListener(CAChatGeneralAdapter.ImageTarget holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        String imagePath;
        imagePath = this.holder.adapter.imagePaths.get(this.holder.message.getMessageId());
        CAChatWithSupport.shareOnFacebook(this.holder.adapter.context, imagePath, this.holder.message, null);
    }
}
