/*
 * A click handler that opens the link share dialog with the activity's preview URL and a fixed
 * quote, then records a share event with the lesson number and the share text. The share layout is
 * hidden whether or not the dialog could be shown.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew activity;

    public void onClick(View view)
    {
        FacebookDialogBase<ShareContent, Sharer.Result> dialog = new ShareDialog(activity);
        // When the dialog cannot show link content, no dialog opens and no share event is sent.
        if(ShareDialog.canShow(ShareLinkContent.class))
        {
            dialog.show((new ShareLinkContent.Builder()).setContentUrl(Uri.parse(activity.previewUrl)).setQuote("Learn spoken English for free with 3 Crore other learners. Download WordBridge now!").build());
            // The lesson number is concatenated with an empty string to form the event's label
            // argument.
            CAUtility.sendSharedEvent(activity.getApplicationContext(), "facebook", CommonHelpers.concat(new StringBuilder(), activity.lessonNumber, ""), ConversationGameAvatarNew.getShareText(activity));
        }
        ConversationGameAvatarNew.hideShareLayout(activity);
    }

    public FacebookShareClickListener(ConversationGameAvatarNew conversationgameavatarnew1)
    {
        activity = conversationgameavatarnew1;
    }
}
