/*
 * Computes a SHA-1 string over a file's bytes with Fabric's CommonUtils, reading through a
 * buffered stream opened from the file's path.
 */
package unnamed;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileHashCalculator implements FileIdConverter.FileIdStrategy {
    public FileHashCalculator() {
    }

    /**
     * The stream is closed quietly in finally, whether hashing succeeds or throws; any IOException
     * thrown here reaches the caller.
     */
    public String hashFile(File file) throws IOException {
        String path = file.getPath();
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(path));
            return CommonUtils.sha1(inputStream);
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
    }
}
