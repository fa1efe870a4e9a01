package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Every input ends up as single bytes through absorbByte. Multi-byte primitives are written
 * little-endian into the scratch buffer first.
 */
@CanIgnoreReturnValue
public abstract class AbstractByteHasher extends HasherBase {
    /**
     * Eight bytes is enough for the widest primitive (long). The buffer is reused for each put and
     * cleared after every absorb.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

    public abstract void absorbByte(byte value);

    public void absorbArray(byte[] input) {
        absorbRange(input, 0, input.length);
    }

    /**
     * No bounds check here. The public overloads that take an offset check it first.
     */
    public void absorbRange(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            absorbByte(bytes[i]);
        }
    }

    /**
     * Consumes every remaining byte, so afterwards position equals limit.
     */
    public void absorbByteBuffer(ByteBuffer buffer) {
        if (buffer.hasArray()) {
            // arrayOffset is added because position counts from the buffer's own start, not from
            // the start of the backing array.
            absorbRange(
                    buffer.array(),
                    buffer.arrayOffset() + buffer.position(),
                    buffer.remaining()
            );

            ((Buffer) buffer).position(buffer.limit());
        } else {
            // Buffers without an accessible array are read one byte at a time, and each get
            // advances position.
            for (int remaining = buffer.remaining(); remaining > 0; remaining--) {
                absorbByte(buffer.get());
            }
        }
    }

    @Override
    public Hasher putByte(byte b) {
        absorbByte(b);
        return this;
    }

    @Override
    public Hasher putBytes_2(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        absorbArray(bytes);
        return this;
    }

    @Override
    public Hasher putBytes(ByteBuffer buffer) {
        absorbByteBuffer(buffer);
        return this;
    }

    @Override
    public Hasher putBytes_4(byte[] bytes, int off, int len) {
        // Requires 0 <= off <= off+len <= bytes.length. For example, off 2 with len 5 on 6 bytes
        // fails.
        Preconditions.checkPositionIndexes(off, off + len, bytes.length);
        absorbRange(bytes, off, len);
        return this;
    }

    @Override
    public Hasher putShort_2(short s) {
        // Little-endian order, so the short 0x0102 is absorbed as bytes 02 then 01.
        buffer.putShort(s);
        return absorbPending(2);
    }

    @Override
    public Hasher putInt_2(int v) {
        buffer.putInt(v);
        return absorbPending(4);
    }

    @Override
    public Hasher putLong_2(long v) {
        buffer.putLong(v);
        return absorbPending(8);
    }

    @Override
    public PrimitiveSink putByte_2(byte b) {
        absorbByte(b);
        return this;
    }

    @Override
    public PrimitiveSink putBytes(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        absorbArray(bytes);
        return this;
    }

    @Override
    public PrimitiveSink putBytes(byte[] bytes, int off, int len) {
        Preconditions.checkPositionIndexes(off, off + len, bytes.length);
        absorbRange(bytes, off, len);
        return this;
    }


    @Override
    public PrimitiveSink putBytes_3(ByteBuffer buffer) {
        absorbByteBuffer(buffer);
        return this;
    }


    @Override
    public PrimitiveSink putShort(short s) {
        buffer.putShort(s);
        return absorbPending(2);
    }

    @Override
    public PrimitiveSink putInt(int v) {
        buffer.putInt(v);
        return absorbPending(4);
    }

    /**
     * Absorbs the first n bytes just written. The clear runs even if absorbByte throws, so the
     * next put starts at position 0.
     */
    public final Hasher absorbPending(int remaining) {
        try {
            absorbRange(buffer.array(), 0, remaining);
        } finally {
            ((Buffer) buffer).clear();
        }

        return this;
    }

    @Override
    public PrimitiveSink putLong(long l) {
        buffer.putLong(l);
        return absorbPending(8);
    }

    @Override
    public PrimitiveSink putChar(char c) {
        buffer.putChar(c);
        return absorbPending(2);
    }


    @Override
    public Hasher putChar_2(char c) {
        buffer.putChar(c);
        return absorbPending(2);
    }

}
