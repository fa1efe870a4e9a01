/*
 * On click, derives the zip URL and a temp path from the dictionary's name. Online, it either
 * starts and binds CADownloadService or, once the service is bound, queues the download, passing
 * the dictionary itself. Offline, it shows a styled network-error toast. The first click that
 * starts the service does not queue anything; only a later click, made once downloadService is
 * non-null, does. If serviceStarted is already true while downloadService is still null, the click
 * does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.landingpage.Dictionary;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/**
 * Starts the download service or queues the dictionary zip download when online,
 * otherwise shows a network error toast.
 * @see CADownloadService for more downloads logic.
 */
public class DictionaryDownloadClickListener implements View.OnClickListener{
    public final Dictionary dictionary;

    /**
     * Constructor.
     * @param dictionary Object reference for nested class.
     */
    public DictionaryDownloadClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View view) {
        // For dictionaryName "x" this gives BASE_PATH + "x.zip" and the temp path
        // "/Dictionaries/temp_x.zip".
        String url = Dictionary.BASE_PATH+ dictionary.dictionaryName+".zip";
        String temp = "/Dictionaries/temp_"+ dictionary.dictionaryName+".zip";
        // getActivity() returns null once the fragment is detached, so each isAdded check returns
        // early before the activity is used.
        if(!dictionary.isAdded())
            return;
        if(CAUtility.isConnectedToInternet(dictionary.getActivity())) {
            if (!dictionary.serviceStarted && dictionary.downloadService == null) {
                // Start Service
                Intent intent = new Intent(dictionary.getActivity(), CADownloadService.class);
                if(!dictionary.isAdded())
                    return;
                // From Android O, a service started in this way must be started with
                // startForegroundService, and it must then call startForeground itself.
                if(CAUtility.isOreo()) {
                    dictionary.getActivity().startForegroundService(intent);
                } else {
                    dictionary.getActivity().startService(intent);
                }

                if(!dictionary.isAdded())
                    return;
                // BIND_AUTO_CREATE creates the service if needed, and setting serviceStarted stops
                // later clicks from starting it again.
                dictionary.getActivity().bindService(intent, dictionary.serviceConnection, Context.BIND_AUTO_CREATE);
                dictionary.serviceStarted = true;
            } else {
                if (dictionary.downloadService != null) {
                    dictionary.downloadService.addDownload(url, temp, dictionary);
                }
            }
        } else {
            if(!dictionary.isAdded())
                return;
            String networkError = dictionary.getString(R.string.network_error_1);
            if(!dictionary.isAdded())
                return;
            Toast networkErrorToast = Toast.makeText(dictionary.getActivity(), networkError, Toast.LENGTH_SHORT);
            if(!dictionary.isAdded())
                return;
            CAUtility.setToastStyling(networkErrorToast, dictionary.getActivity());
            if(!dictionary.isAdded())
                return;
            Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(dictionary.getActivity());
            // The special-language font is applied to the toast's text only when a typeface exists
            // for the current setting.
            if(specialTypeface != null) {
                if(!dictionary.isAdded())
                    return;
                CAUtility.setFontToAllTextView(dictionary.getActivity(),networkErrorToast.getView(),specialTypeface) ;
            }
            networkErrorToast.show();
        }
    }
}
