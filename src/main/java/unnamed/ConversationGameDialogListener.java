/*
 * Dialog button handler that closes the dialog and then calls the conversation game's static
 * requestPermissions2 with that game; the pressed button is not checked, so every button does the
 * same.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationGameDialogListener implements DialogInterface.OnClickListener {
    public final ConversationGameAvatarNew conversationGame;

    public ConversationGameDialogListener(ConversationGameAvatarNew conversationGame) {
        this.conversationGame = conversationGame;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConversationGameAvatarNew.requestPermissions2(this.conversationGame);
    }
}
