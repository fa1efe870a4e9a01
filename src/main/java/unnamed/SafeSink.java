/*
 * Okio sink wrapper that turns the first IOException from write, flush or close into a call to
 * reportError and then stops passing anything to the delegate.
 */
package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class SafeSink extends ForwardingSink {
    public boolean failed;

    public SafeSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (this.failed) {
            // After a failure, bytes are skipped so the source buffer is still consumed as a
            // normal write would consume it.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            // Set before reportError and checked first by every method, so reportError runs at
            // most once.
            this.failed = true;
            reportError(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (!this.failed) {
            try {
                super.flush();
            } catch (IOException e) {
                this.failed = true;
                reportError(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (!this.failed) {
            try {
                super.close();
            } catch (IOException e) {
                this.failed = true;
                reportError(e);
            }
        }
    }

    public void reportError(IOException e) {
        throw null;
    }
}
