/*
 * Click handler for the chat's selection bar that copies copiedText to the system clipboard under
 * the label "message" and confirms with a short toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.chat.support.CAChatWithSupport;
import com.helloenglish.kids.R;

/**
 * Puts the selected message text on the clipboard and closes the selection bar.
 */
public class CopyTextClickListener implements View.OnClickListener {
    public final CAChatWithSupport support;

    public CopyTextClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        // With an empty selection the clipboard and toast are skipped, but the bar still closes
        // and the text is still cleared.
        if (support.copiedText.length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) support.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("message", support.copiedText));
            Toast.makeText(support, R.string.chat_text_copied, Toast.LENGTH_SHORT).show();
        }
        support.hideTextSelectActions();
        // Clearing comes after the copy, because the clip reads copiedText first.
        support.clearCopiedText();
    }
}
