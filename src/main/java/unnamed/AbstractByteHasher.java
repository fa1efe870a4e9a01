/*
 * Adapts a single abstract per-byte sink, update(byte), into a full Guava Hasher. Array and
 * ByteBuffer puts are fed through the sink one byte at a time. Short, int, long and char puts are
 * first written into one shared 8-byte scratch buffer, then replayed from its backing array
 * through update(int). Because every typed put writes from the buffer's current position, each one
 * relies on the previous put having cleared it.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.AbstractHasher;
import com.google.common.hash.Hasher;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Every input ends up as single bytes through update(byte). Multi-byte primitives are written
 * little-endian into the scratch buffer first.
 */
@CanIgnoreReturnValue
public abstract class AbstractByteHasher extends AbstractHasher {
    /**
     * Eight bytes is exactly the size of a long, the widest primitive put here; all typed puts
     * share this one instance.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

    public abstract void update(byte value);

    public void update(byte[] input) {
        update(input, 0, input.length);
    }

    /**
     * No bounds check is done here; putBytes(byte[], int, int) validates the range before calling
     * in, while update(byte[]) always passes the whole array.
     */
    public void update(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            update(bytes[i]);
        }
    }

    /**
     * An array-backed buffer is read straight from its backing array, starting at arrayOffset() +
     * position(). Its position is then moved to the limit so it ends up consumed as a normal read
     * would leave it. Other buffers are read with get(), which advances the position itself.
     */
    public void update(ByteBuffer buffer) {
        if (buffer.hasArray()) {
            update(
                    buffer.array(),
                    buffer.arrayOffset() + buffer.position(),
                    buffer.remaining()
            );

            ((Buffer) buffer).position(buffer.limit());
        } else {
            for (int remaining = buffer.remaining(); remaining > 0; remaining--) {
                update(buffer.get());
            }
        }
    }

    @Override
    public Hasher putByte(byte b) {
        update(b);
        return this;
    }

    @Override
    public Hasher putBytes(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        update(bytes);
        return this;
    }

    @Override
    public Hasher putBytes(ByteBuffer buffer) {
        update(buffer);
        return this;
    }

    @Override
    public Hasher putBytes(byte[] bytes, int off, int len) {
        // This requires 0 <= off <= off + len <= bytes.length. For example, off 2 and len 3 on a
        // 4-byte array gives an end of 5 and throws IndexOutOfBoundsException before any byte is
        // absorbed.
        Preconditions.checkPositionIndexes(off, off + len, bytes.length);
        update(bytes, off, len);
        return this;
    }

    @Override
    public Hasher putShort(short s) {
        buffer.putShort(s);
        // For example, putShort((short) 0x0102) leaves 0x02 then 0x01 in array[0..2), and
        // update(2) feeds exactly those two bytes.
        return update(2);
    }

    @Override
    public Hasher putInt(int v) {
        buffer.putInt(v);
        return update(4);
    }

    @Override
    public Hasher putLong(long v) {
        buffer.putLong(v);
        return update(8);
    }

    /**
     * Absorbs the first n bytes just written. The clear runs even if update(byte) throws, so the
     * next put starts at position 0.
     */
    public final Hasher update(int remaining) {
        try {
            update(buffer.array(), 0, remaining);
        } finally {
            ((Buffer) buffer).clear();
        }

        return this;
    }

    @Override
    public Hasher putChar(char c) {
        buffer.putChar(c);
        return update(2);
    }

}
