/*
 * Callable that writes a key/value map as one JSON object into the key-data file of the current
 * session. Errors raised while serializing or writing are logged, not thrown, and call returns
 * null.
 */
package unnamed;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class KeyValueMetadataWriter implements Callable<Void> {
    public final SessionController owner;
    public final Map<String, String> metadata;

    public KeyValueMetadataWriter(SessionController owner, Map metadata) {
        this.owner = owner;
        this.metadata = metadata;
    }

    @Override
    public Void call() throws Exception {
        String sessionId = SessionController.getCurrentSessionId(this.owner);
        fileStore store = new fileStore(this.owner.getFilesDir());
        File sessionFile = store.getKeyDataFile(sessionId);
        BufferedWriter writer = null;
        try {
            String metadataString = new JSONObject(this.metadata).toString();
            // FileOutputStream without append mode truncates the file, so each call replaces the
            // session's earlier metadata.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sessionFile), fileStore.CHARSET));
            writer.write(metadataString);
            writer.flush();
        } catch (Exception e) {
            Fabric.getLogger().e("CrashlyticsCore", "Error serializing key/value metadata.", e);
        } finally {
            // Runs on failure as well so the file handle is released; writer is still null here if
            // opening the stream failed.
            CommonUtils.closeOrLog(writer, "Failed to close key/value metadata file.");
        }
        return null;
    }
}
