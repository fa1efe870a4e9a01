package unnamed;

import android.content.DialogInterface;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class CancelFlagListener implements DialogInterface.OnCancelListener {
    public final ConversationGameAvatarNewTemp.ModelDownloadTask owner;

    public CancelFlagListener(ConversationGameAvatarNewTemp.ModelDownloadTask modelDwnldTask) {
        this.owner = modelDwnldTask;
    }

    @Override
    public void onCancel(DialogInterface loading) {
        // Cancelling the dialog only sets the flag on the enclosing activity. It does not stop the
        // task itself.
        this.owner.outer.cancelled = true;
    }
}
