package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * A {@link Reader} that skips over certain characters in the input.
 */
public final class SkippingReader extends Reader {

    /** The reader supplying the inputs. */
    public final Reader reader;

    /** The characters to skip. */
    public final String skipChars;

    public SkippingReader(Reader reader, String skipChars) {
        this.reader = reader;
        this.skipChars = skipChars;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public int read() throws IOException {
        while (true) {
            int ch = reader.read();
            if (ch == -1) {
                return ch;
            }
            // Any character listed in skipChars is dropped and reading continues. End of stream is
            // still returned as -1.
            if (skipChars.indexOf((char) ch) >= 0) {
                continue;
            }
            return ch;
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        // Only single-character read() works. A wrapper that reads in bulk, such as
        // BufferedReader, fails here.
        throw new UnsupportedOperationException();
    }
}
