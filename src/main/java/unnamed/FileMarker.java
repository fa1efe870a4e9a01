/*
 * Handles one marker file named markerName in the FileStore's files directory. Create, check and
 * delete each resolve that same path again on every call.
 */
package unnamed;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.persistence.FileStore;

import java.io.File;
import java.io.IOException;

public class FileMarker {
    public final FileStore fileStore;
    public final String markerName;

    public FileMarker(String str, FileStore fileStore) {
        this.markerName = str;
        this.fileStore = fileStore;
    }

    /**
     * Returns false if the file already exists, and also if creation throws; in the second case
     * the error is logged with the marker name.
     */
    public boolean create() {
        boolean z = false;
        try {
            return getMarkerFile().createNewFile();
        } catch (IOException e) {
            Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + this.markerName, e);
            return z;
        }
    }

    public final File getMarkerFile() {
        return new File(this.fileStore.getFilesDir(), this.markerName);
    }

    public boolean exists2() {
        return getMarkerFile().exists();
    }

    public boolean delete2() {
        return getMarkerFile().delete();
    }
}
