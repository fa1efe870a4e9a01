/*
 * Joins several character sources into one Reader. advance closes the current reader and opens the
 * next source, and read, skip and ready all act on current. A null current means every source is
 * used up or the reader was closed, so reads then return -1.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Preconditions;
import com.google.common.io.CharSource;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/** Reads the given sources one after another as a single stream. */
@GwtIncompatible
public class MultiSourceReader extends Reader {

    public final Iterator<? extends CharSource> sources;
    @NullableDecl public Reader current;

    public MultiSourceReader(Iterator<? extends CharSource> sources) throws IOException {
        this.sources = sources;
        // The first source is opened here, so an IOException from opening it is thrown by the
        // constructor.
        advance();
    }

    /** Closes the current reader and opens the next one, if any. */
    public final void advance() throws IOException {
        close();
        // With no sources left, current stays null because close has just cleared it.
        if (sources.hasNext()) {
            current = sources.next().openStream();
        }
    }

    @Override
    public int read(@NullableDecl char[] cbuf, int off, int len) throws IOException {
        if (current == null) {
            return -1;
        }

        int result = current.read(cbuf, off, len);
        // The end of one source moves on to the next and retries. With sources "" and "ab", the
        // first read gets -1, advances, and then returns characters from "ab".
        if (result == -1) {
            advance();
            return read(cbuf, off, len);
        }

        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        Preconditions.checkArgument(n >= 0, "n is negative");
        // Each call returns what a single source skipped, which can be less than n. A source that
        // skips nothing is passed over. An n of 0 returns 0 without touching current.
        if (n > 0) {
            while (current != null) {
                long result = current.skip(n);
                if (result > 0) {
                    return result;
                }
                advance();
            }
        }
        return 0;
    }

    @Override
    public boolean ready() throws IOException {
        return (current != null) && current.ready();
    }

    @Override
    public void close() throws IOException {
        if (current != null) {
            try {
                current.close();
            } finally {
                current = null;
            }
        }
    }
}
