/*
 * Hasher that feeds every input to each of several child hashers in array order and then joins
 * their results into one hash code. Each put method loops over the hashers array with the same
 * arguments and returns this, so calls can be chained. hash() asks each child for its code and
 * copies the bytes back to back into one array sized from the composite function's bit count. With
 * an empty hashers array, the put methods do nothing.
 */
package unnamed;

import com.google.common.hash.Funnel;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CompositeHasher implements Hasher {

    /**
     * Its bits() value sets the size of the combined byte array built in hash().
     */
    public final CompositeHashFunction hashFunction;
    /**
     * One child hasher per component; their order fixes the order of their bytes in the combined
     * result.
     */
    public final Hasher[] hashers;

    public CompositeHasher(CompositeHashFunction compositeHashFunction, Hasher[] hashers) {
        this.hashFunction = compositeHashFunction;
        this.hashers = hashers;
    }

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
    public Hasher putBoolean(boolean z) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBoolean(z);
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
    public Hasher putChar(char c) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putChar(c);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putDouble(double value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putDouble(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putFloat(float value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putFloat(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putInt(int value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putInt(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putLong(long value) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putLong(value);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putShort(short s) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putShort(s);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putString(CharSequence charSequence, Charset charset) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putString(charSequence, charset);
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

    @Override
    public Hasher putBytes(byte[] bytes) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBytes(bytes);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putBytes(byte[] bytes, int off, int len) {
        Hasher[] hasherArr = this.hashers;
        int length = hasherArr.length;
        int index = 0;
        while (index < length) {
            hasherArr[index].putBytes(bytes, off, len);
            index++;
        }
        return this;
    }

    @Override
    public Hasher putBytes(ByteBuffer byteBuffer) {
        // A child's putBytes advances the buffer position, so the starting position is saved here
        // and restored before each child. After the loop, the position is wherever the last child
        // left it.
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

    @Override
    public HashCode hash() {
        CompositeHashFunction compositeHashFunction = this.hashFunction;
        Hasher[] hasherArr = this.hashers;
        // bits() is divided by 8 to get bytes; for example, a bits() of 256 gives a 32-byte result
        // array.
        byte[] bytes = new byte[(((Hashing.b) compositeHashFunction).bits() / 8)];
        int length = hasherArr.length;
        int index = 0;
        int offset = 0;
        while (index < length) {
            HashCode hash = hasherArr[index].hash();
            // Each child's bytes go right after the previous ones, and offset grows by the count
            // writeBytesTo returns: with two 16-byte codes, the first fills bytes 0 to 15 and
            // moves offset to 16, and the second fills bytes 16 to 31.
            offset += hash.writeBytesTo(bytes, offset, hash.bits() / 8);
            index++;
        }
        return HashCode.a(bytes);
    }
}
