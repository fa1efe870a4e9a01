/*
 * When the download dialog is cancelled, sets downloadCancelled on the activity held by the model
 * download task; nothing else is stopped here.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationCancelListener implements DialogInterface.OnCancelListener {
    public final ConversationGameAvatarNew.ModelDownloadTask task;

    public ConversationCancelListener(ConversationGameAvatarNew.ModelDownloadTask modelDownloadTask) {
        this.task = modelDownloadTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.activity.downloadCancelled = true;
    }
}
