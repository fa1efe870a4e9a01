/*
 * An AsyncTask whose constructor ignores its crash-logger argument and whose background step does
 * no work and returns null.
 */
package unnamed;

import android.os.AsyncTask;

import com.SyleNex.common.CrashLoggerService;

public class BackgroundStringTask extends AsyncTask<String, Integer, Long> {
    public BackgroundStringTask(CrashLoggerService crashLoggerService) {

    }

    @Override
    public Long doInBackground(String... strings) {
        return null;
    }
}
