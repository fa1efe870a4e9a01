/*
 * Write-only buffer over an Okio Buffer that keeps two counters. writableCount starts at
 * maxCapacity. Each write takes its length from writableCount and adds it to readableCount: with
 * capacity 100, writing 30 bytes leaves 70 writable and 30 readable. The counters are not checked
 * against capacity, and release does nothing.
 */
package unnamed;

import io.grpc.internal.WritableBuffer;

import okio.Buffer;

/**
 * A WritableBuffer implementation that is backed by {@link Buffer}.
 */
public class OkioWritableBuffer implements WritableBuffer {
    public final Buffer buffer;
    public int writableCount;
    public int readableCount;

    public OkioWritableBuffer(Buffer buffer, int maxCapacity) {
        this.buffer = buffer;
        writableCount = maxCapacity;
    }

    @Override
    public int readableBytes() {
        return readableCount;
    }

    @Override
    public int writableBytes() {
        return writableCount;
    }

    @Override
    public void write(byte[] bytes, int srcIndex, int length) {
        buffer.write(bytes, srcIndex, length);
        writableCount -= length;
        readableCount += length;
    }

    @Override
    public void write(byte b) {
        buffer.writeByte(b);
        writableCount--;
        readableCount++;
    }

    @Override
    public void release() {
    }
}
