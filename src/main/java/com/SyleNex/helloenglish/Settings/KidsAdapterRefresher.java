/*
 * Runnable that SettingFragment.refreshKidsAdapter posts to the UI thread so the kid list redraws
 * from the fragment's current kidsList. Any exception, such as a failed adapter cast, is printed
 * and dropped.
 */
package com.SyleNex.helloenglish.Settings;

public class KidsAdapterRefresher implements Runnable{
    public final SettingFragment fragment;

    public KidsAdapterRefresher(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if(fragment.kidsListView.getAdapter() != null) {
                ((SettingFragment.KidsListAdapter) fragment.kidsListView.getAdapter()).notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
