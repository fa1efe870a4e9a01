package unnamed;

import com.google.common.hash.Funnel;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.hash.PrimitiveSink;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Hasher that feeds every input to each child hasher in array order and combines their results in
 * hash().
 */
public class CompositeHasher implements Hasher {

    public final CompositeHashFunction hashFunction;
    public final Hasher[] hashers;

    public CompositeHasher(CompositeHashFunction compositeHashFunction, Hasher[] hashers) {
        this.hashFunction = compositeHashFunction;
        this.hashers = hashers;
    }

    /**
     * The PrimitiveSink overloads forward to the matching Hasher methods, so each value reaches
     * every child exactly once.
     */
    @Override
    public PrimitiveSink putBoolean(boolean z) {
        putBoolean_2(z);
        return this;
    }

    @Override
    public PrimitiveSink putByte_2(byte b) {
        putByte(b);
        return this;
    }

    @Override
    public PrimitiveSink putBytes_3(ByteBuffer byteBuffer) {
        putBytes(byteBuffer);
        return this;
    }

    @Override
    public PrimitiveSink putChar(char c) {
        putChar_2(c);
        return this;
    }

    @Override
    public PrimitiveSink putDouble(double value) {
        putDouble_2(value);
        return this;
    }

    @Override
    public PrimitiveSink putFloat(float value) {
        putFloat_2(value);
        return this;
    }

    @Override
    public PrimitiveSink putInt(int value) {
        putInt_2(value);
        return this;
    }

    @Override
    public PrimitiveSink putLong(long value) {
        putLong_2(value);
        return this;
    }

    /**
     * Each child applies the funnel itself, so the funnel runs once per child.
     */
    @Override
    public <T> Hasher putObject(T t, Funnel<? super T> funnel) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putObject(t, funnel);
            index++;
        }
        return this;
    }

    @Override
    public PrimitiveSink putShort(short s) {
        putShort_2(s);
        return this;
    }

    @Override
    public PrimitiveSink putString(CharSequence charSequence, Charset charset) {
        putString_2(charSequence, charset);
        return this;
    }

    @Override
    public PrimitiveSink putUnencodedChars_2(CharSequence charSequence) {
        putUnencodedChars(charSequence);
        return this;
    }

    /**
     * Children receive the value in array order. With an empty array the call does nothing and
     * still returns this.
     */
    @Override
    public Hasher putBoolean_2(boolean z) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBoolean_2(z);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putByte(byte b) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putByte(b);
            index++;
        }
        return this;
    }

    @Override
    public PrimitiveSink putBytes(byte[] bytes) {
        putBytes_2(bytes);
        return this;
    }

    @Override
    public Hasher putChar_2(char c) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putChar_2(c);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putDouble_2(double value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putDouble_2(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putFloat_2(float value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putFloat_2(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putInt_2(int value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putInt_2(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putLong_2(long value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putLong_2(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putShort_2(short s) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putShort_2(s);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putString_2(CharSequence charSequence, Charset charset) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putString_2(charSequence, charset);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putUnencodedChars(CharSequence charSequence) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putUnencodedChars(charSequence);
            index++;
        }
        return this;
    }

    /**
     * off and len are passed unchanged to every child.
     */
    @Override
    public PrimitiveSink putBytes(byte[] bytes, int off, int len) {
        putBytes_4(bytes, off, len);
        return this;
    }

    @Override
    public Hasher putBytes_2(byte[] bytes) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBytes_2(bytes);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putBytes_4(byte[] bytes, int off, int len) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBytes_4(bytes, off, len);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putBytes(ByteBuffer byteBuffer) {
        // Saved before any child reads. Without the reset, the second child would get an already
        // consumed buffer. Afterwards the position is wherever the last child stopped.
        int position = byteBuffer.position();
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            // every hasher reads the buffer from the same starting position
            ((Buffer) byteBuffer).position(position);
            hasherArr[index].putBytes(byteBuffer);
            index++;
        }
        return this;
    }

    /**
     * The output size comes from the composite function's bits(), and the children's bytes are
     * written back to back. For example, two 128-bit children fill a 32-byte array at offsets 0
     * and 16. The array must hold the sum of the children's lengths, or writeBytesTo throws.
     */
    @Override
    public HashCode hash() {
        CompositeHashFunction compositeHashFunction = this.hashFunction;
        Hasher[] hasherArr = this.hashers;
        byte[] bytes = new byte[(((Hashing.b) compositeHashFunction).bits() / 8)];
        int length = hasherArr.length;
        int index = 0;
        int offset = 0;
        while (index < length) {
            HashCode hash = hasherArr[index].hash();
            offset += hash.writeBytesTo(bytes, offset, hash.bits() / 8);
            index++;
        }
        return HashCode.a(bytes);
    }
}
