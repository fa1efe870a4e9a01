/*
 * Turns font query results into a Typeface by opening the best-matching font's content URI
 * read-only. It first resolves the descriptor to a path through /proc/self/fd and, if that is a
 * regular readable file, loads it directly. Otherwise it reads the bytes through the descriptor
 * with the base class's stream loader. It returns null when there are no fonts, when no descriptor
 * is returned, or when I/O fails.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.TypefaceCompatBaseImpl;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Typeface compat implementation that loads fonts through their file descriptors.
 */
@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FileDescriptorTypefaceCompat extends TypefaceCompatBaseImpl {

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       @NonNull FontsContractCompat.FontInfo[] fonts, int style) {
        // An empty array yields null before findBestInfo is asked to choose.
        if (fonts.length < 1) {
            return null;
        }
        final FontsContractCompat.FontInfo font = findBestInfo(fonts, style);
        final ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the descriptor on every exit, including after the stream
        // fallback has returned.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.getUri(), "r",
                cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            File file = null;
            try {
                // The /proc/self/fd link names the file behind the descriptor; an ErrnoException
                // from readlink or stat just leaves file null.
                String path = Os.readlink("/proc/self/fd/" + pfd.getFd());
                // Only regular files are loaded by path, so pipes, sockets and similar targets go
                // to the stream path.
                if (!OsConstants.S_ISREG(Os.stat(path).st_mode)) {
                    path = null;
                }
                if (path != null) {
                    file = new File(path);
                }
            } catch (ErrnoException e) {
                // Do nothing, falls back to use FileInputStream
            }
            if (file != null && file.canRead()) {
                return Typeface.createFromFile(file);
            }
            // No readable file path, so read the font through the descriptor instead.
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                return super.createFromInputStream(context, fis);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
