/*
 * Handles taps on the rows of a browser-actions menu by sending the tapped item's PendingIntent
 * and then closing the menu.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.browser.browseractions.BrowserActionItem;

import java.util.List;

public class BrowserActionItemClickListener implements AdapterView.OnItemClickListener {
    public final List<BrowserActionItem> actions;
    public final Context context;
    /**
     * Not set by the constructor; it must be assigned before the first click, because onItemClick
     * calls setOpen on it.
     */
    public BrowserActionsMenu menu;
    public final Uri sourceUri;

    public BrowserActionItemClickListener(Context context, Uri sourceUri, List<BrowserActionItem> actions) {
        this.context = context;
        this.sourceUri = sourceUri;
        this.actions = actions;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes straight into actions, so the list order must match the adapter's row order.
        PendingIntent action = this.actions.get(pos).getAction();
        try {
            action.send();
            // The menu closes only after a successful send; a cancelled intent leaves it open and
            // logs the failure.
            this.menu.setOpen(false);
        } catch (PendingIntent.CanceledException e) {
            Log.e("BrowserActionskMenuUi", "Failed to send custom item action", e);
        }
    }
}
