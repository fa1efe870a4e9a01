/*
 * Dialog cancel handler that records a cancelled loading dialog by setting downloadCancelled on
 * the activity reached through the owning download task.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class CancelFlagListener implements DialogInterface.OnCancelListener {
    public final ConversationGameAvatarNew.ModelDownloadTask owner;

    public CancelFlagListener(ConversationGameAvatarNew.ModelDownloadTask modelDwnldTask) {
        this.owner = modelDwnldTask;
    }

    @Override
    public void onCancel(DialogInterface loading) {
        // This listener only ever sets the flag to true and never clears it.
        this.owner.activity.downloadCancelled = true;
    }
}
