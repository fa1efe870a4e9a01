/*
 * When the share dialog can show link content, shares the lesson's link on Facebook with the
 * learn_text quote and records a share event with the lesson number. The share layout is closed in
 * every case, even when nothing could be shown.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.helloenglish.kids.R;

public class LessonFacebookShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public LessonFacebookShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        String quoteText = lessonDetails.getString(R.string.learn_text);
        ShareDialog shareDialog = new ShareDialog(lessonDetails);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(lessonDetails.shareUrl))
                    .setQuote(quoteText)
                    .build();
            shareDialog.show(linkContent);
            // The event is sent only after show is requested; lessonNumber + "" turns the number
            // into a string.
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "facebook", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
