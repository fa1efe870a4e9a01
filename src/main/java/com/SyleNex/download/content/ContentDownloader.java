/*
 * Base for bound services that download lesson packages: a client binds, gets the instance through
 * a ServiceBinder subclass, and asks it to start or look up the download for a package.
 */
package com.SyleNex.download.content;

import android.app.Service;
import android.os.Binder;

import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.download.CADownload;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.settings.defaults.Defaults;

public abstract class ContentDownloader extends Service {
    public void onCreate() {
        super.onCreate();
    }

    public abstract class ServiceBinder extends Binder {
        public abstract ContentDownloader getService();
    }

    public abstract boolean startDownloadingPackage(LessonPackage pkg,
                                                    Defaults defaults,
                                                    CADownloadService.DownloadStateListener listener);

    public abstract CADownload getDownload(LessonPackage pkg);
}
