/*
 * Reads text lines from an InputStream through an 8192-byte buffer, splitting on '\n' and dropping
 * a '\r' just before it. readLine scans buf between pos and end, calls fillBuffer when they meet,
 * and collects a line that crosses a refill in a growing ByteArrayOutputStream. Both readLine and
 * close synchronize on the wrapped stream, and close marks the reader closed by setting buf to
 * null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public byte[] buf;
    public int pos;
    public int end;
    public final InputStream stream;
    public final Charset charset;

    public LineReader(InputStream in, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Only CharsetUtil.SUPPORTED_CHARSET is accepted; every other charset is rejected here.
        if (!charset.equals(CharsetUtil.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        this.buf = new byte[8192];
    }


    /**
     * Refills the whole buffer from index 0. At end of stream it throws EOFException instead of
     * returning, so readLine ends with that exception once the input runs out.
     */
    public final void fillBuffer() throws IOException
    {
        final int cap = buf.length;
        int len = stream.read(buf, 0, cap);
        if (len == -1)
        {
            throw new EOFException();
        }
        pos = 0;
        end = len;
    }


    public String readLine() throws IOException {
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (pos >= end) {
                fillBuffer();
            }
            for (int i = pos; i != end; ++i) {
                if (buf[i] == (byte) '\n') {
                    // Example: with "ab\r\n" at pos 0, '\n' is found at i=3 and buf[2] is '\r', so
                    // the end index is 2, "ab" is returned and pos becomes 4.
                    int length = (i != pos && buf[i - 1] == (byte) '\r') ? i - 1 : i;
                    String res = new String(buf, pos, length - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }


            // Line continues past the buffered data; accumulate chunks until a newline arrives
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80)
            {
                @Override
                public String toString()
                {
                    // Here buf and count are the ByteArrayOutputStream's own fields, which shadow
                    // the reader's buf; a '\r' left just before a '\n' at a refill boundary is
                    // stripped.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                    try
                    {
                        return new String(buf, 0, length, charset.name());
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // The charset is an already loaded Charset instance, so a lookup by its
                        // own name is not expected to fail.
                        throw new AssertionError(e);
                    }
                }
            };

            loop:
            while (true)
            {
                out.write(buf, pos, end - pos);

                // Marking the buffer empty first means that if fillBuffer throws, a later readLine
                // refills instead of rereading bytes already copied into out.
                end = -1;
                fillBuffer();

                for (int i = pos; i != end; ++i) {
                    if (buf[i] == (byte) '\n') {
                        // When '\n' is the first byte of the new chunk nothing more is written; a
                        // '\r' still at the end of out is then removed by toString.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            // Checking buf makes any later close a no-op, so the wrapped stream is closed once.
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }
}
