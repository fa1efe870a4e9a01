/*
 * Tells the settings pane's kids list adapter, if one is attached, that its data changed, so the
 * rows redraw from the pane's current kidsList. Any exception is printed and not rethrown.
 */
package com.SyleNex.helloenglish.Settings;

public class KidsListRefresher implements Runnable {
    public final SettingPane pane;

    public KidsListRefresher(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        try {
            // Refresh the kids list.
            if (this.pane.kidsListView.getAdapter() != null) {
                ((SettingPane.KidsListAdapter) this.pane.kidsListView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
