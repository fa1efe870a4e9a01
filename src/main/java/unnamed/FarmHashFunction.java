/*
 * Computes a 64-bit hash of a byte range and returns it as a HashCode built from a long. The
 * mixing routine depends on the length: separate paths handle 0, 1–3, 4–7, 8–16, 17–32 and 33–64
 * bytes, and a 64-byte block loop handles anything longer. Each path combines values fetched from
 * the input at fixed offsets with the constants K0–K2. The helpers hashLen16,
 * weakHashLen32WithSeeds and shiftMix do the shared mixing, and the final result of every path
 * passes through hashLen16 or shiftMix.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.LittleEndianByteArray;

public final class FarmHashFunction extends AbstractHashFunction {
  public static final HashFunction FARM_HASH = new FarmHashFunction();

  private static final long K0 = -4348849565147123417L;
  private static final long K1 = -5435081209227447693L;
  private static final long K2 = -7286425919675154353L;

  @Override
  public int bits() { return 64; }

  @Override
  public String toString() {
    return "Hashing.farmHashFingerprint64()";
  }

  @Override
  public HashCode hashBytes(byte[] input, int offset, int length) {
    // Throws IndexOutOfBoundsException unless 0 <= offset <= offset + length <= input.length
    // holds, so a negative length also fails here.
    Preconditions.checkPositionIndexes(offset, offset + length, input.length);
    // An empty input hashes to K2.
    long result = K2;
    if (length <= 32) {
      if (length <= 16) {
        if (length >= 8) {
          // The multiplier grows with the length: length 10 gives K2 + 20. length * 2 is int
          // arithmetic, but length is at most 64 on these paths, so it cannot overflow before it
          // is widened to long.
          long mul = K2 + length * 2;
          long a = LittleEndianByteArray.b(input, offset) + K2;
          long b = LittleEndianByteArray.b(input, offset + length - 8);
          result = hashLen16(Long.rotateRight(b, 37) * mul + a,
              (Long.rotateRight(a, 25) + b) * mul, mul);
        } else if (length >= 4) {
          long mul = K2 + length * 2;
          // Both values on this 4–7 byte path are masked to their low 32 bits. One is fetched at
          // the start and one at offset + length - 4.
          long a = LittleEndianByteArray.a(input, offset) & 0xFFFFFFFFL;
          result = hashLen16(length + (a << 3),
              LittleEndianByteArray.a(input, offset + length - 4) & 0xFFFFFFFFL, mul);
        } else if (length > 0) {
          // Three bytes are sampled: the first, the one at length >> 1 and the last. Length 3 uses
          // indices 0, 1 and 2, length 2 uses 0, 1 and 1, and length 1 uses byte 0 three times.
          int a = input[offset] & 0xFF;
          int b = input[offset + (length >> 1)] & 0xFF;
          int c = input[offset + length - 1] & 0xFF;
          int y = a + (b << 8);
          int z = length + (c << 2);
          // y and z are ints that are widened to long when multiplied by K2 and K0.
          result = shiftMix(y * K2 ^ z * K0) * K2;
        }
      } else {
        // For 17–32 bytes, values are fetched at offsets 0, 8, length - 8 and length - 16. Length
        // 20 uses offsets 0, 8, 12 and 4.
        long mul = K2 + length * 2;
        long a = LittleEndianByteArray.b(input, offset) * K1;
        long b = LittleEndianByteArray.b(input, offset + 8);
        long c = LittleEndianByteArray.b(input, offset + length - 8) * mul;
        long d = LittleEndianByteArray.b(input, offset + length - 16) * K2;
        result = hashLen16(Long.rotateRight(a + b, 43) + Long.rotateRight(c, 30) + d,
            a + Long.rotateRight(b + K2, 18) + c, mul);
      }
    } else if (length <= 64) {
      // Repeats the 17–32 step, with a multiplied by K2 instead of K1, and feeds the result z into
      // a second round. The second round fetches at 16, 24, length - 32 and length - 24, which for
      // length 40 means 16, 24, 8 and 16.
      long mul = K2 + length * 2;
      long a = LittleEndianByteArray.b(input, offset) * K2;
      long b = LittleEndianByteArray.b(input, offset + 8);
      long c = LittleEndianByteArray.b(input, offset + length - 8) * mul;
      long d = LittleEndianByteArray.b(input, offset + length - 16) * K2;
      long y = Long.rotateRight(a + b, 43) + Long.rotateRight(c, 30) + d;
      long z = hashLen16(y, a + Long.rotateRight(b + K2, 18) + c, mul);
      long e = LittleEndianByteArray.b(input, offset + 16) * mul;
      long f = LittleEndianByteArray.b(input, offset + 24);
      long g = (y + LittleEndianByteArray.b(input, offset + length - 32)) * mul;
      long h = (z + LittleEndianByteArray.b(input, offset + length - 24)) * mul;
      result = hashLen16(Long.rotateRight(e + f, 43) + Long.rotateRight(g, 30) + h,
          e + Long.rotateRight(f + a, 18) + g, mul);
    } else {
      // Fixed starting values for the loop state, with x also absorbing the first value of the
      // input.
      long x = LittleEndianByteArray.b(input, offset) + 95310865018149119L;
      long y = 2480279821605975764L;
      long z = shiftMix(-7956866745689871395L) * K2;
      // v and w are two-slot state arrays that weakHashLen32WithSeeds overwrites on each block.
      long[] v = new long[2];
      long[] w = new long[2];
      // end marks where the whole-block loop stops. Length 100 gives (99 / 64) * 64 = 64, so one
      // block is processed, and length 129 gives 128, so two blocks are processed. length is over
      // 64 here, so the do-while always runs at least once.
      final int end = offset + ((length - 1) / 64) * 64;
      // The value always equals offset + length - 64 for the original offset. For length 100: end
      // is offset + 64, 99 & 63 = 35, and offset + 64 + 35 - 63 = offset + 36. It is computed
      // before the loop moves offset.
      final int last64offset = end + ((length - 1) & 63) - 63;
      // Process the input in 64-byte blocks.
      do {
        x = Long.rotateRight(x + y + v[0] + LittleEndianByteArray.b(input, offset + 8), 37) * K1;
        y = Long.rotateRight(y + v[1] + LittleEndianByteArray.b(input, offset + 48), 42) * K1;
        x ^= w[1];
        y += v[0] + LittleEndianByteArray.b(input, offset + 40);
        z = Long.rotateRight(z + w[0], 33) * K1;
        weakHashLen32WithSeeds(input, offset, v[1] * K1, x + w[0], v);
        weakHashLen32WithSeeds(input, offset + 32, z + w[1],
            y + LittleEndianByteArray.b(input, offset + 16), w);
        // x and z swap roles after each block.
        long temp = x;
        x = z;
        z = temp;
        offset += 64;
      } while (offset != end);
      // Length 100 takes the final pass from offset + 36, after the loop already handled the block
      // starting at offset. mul is K1 plus twice the low byte of z, so it lies between K1 and K1 +
      // 510.
      final long mul = K1 + ((z & 0xff) << 1);
      // Operate on the last 64 bytes of input.
      offset = last64offset;
      // Mixes in the size of the final partial block, which is 35 for length 100.
      w[0] += ((length - 1) & 63);
      v[0] += w[0];
      w[0] += v[0];
      x = Long.rotateRight(x + y + v[0] + LittleEndianByteArray.b(input, offset + 8), 37) * mul;
      y = Long.rotateRight(y + v[1] + LittleEndianByteArray.b(input, offset + 48), 42) * mul;
      x ^= w[1] * 9;
      y += v[0] * 9 + LittleEndianByteArray.b(input, offset + 40);
      z = Long.rotateRight(z + w[0], 33) * mul;
      weakHashLen32WithSeeds(input, offset, v[1] * mul, x + w[0], v);
      weakHashLen32WithSeeds(input, offset + 32, z + w[1],
          y + LittleEndianByteArray.b(input, offset + 16), w);
      result = hashLen16(
          hashLen16(v[0], w[0], mul) + shiftMix(y) * K0 + x,
          hashLen16(v[1], w[1], mul) + z, mul);
    }
    return HashCode.fromLong(result);
  }

  /**
   * Folds u and v into one value. It multiplies their XOR by mul, mixes the high bits down with a
   * 47-bit unsigned shift, repeats the steps with v, then multiplies by mul once more. All
   * products wrap modulo 2^64.
   */
  public static long hashLen16(long u, long v, long mul) {
    long a = (u ^ v) * (mul);
    a ^= (a >>> 47);
    long b = (v ^ a) * mul;
    b ^= (b >>> 47);
    b *= mul;
    return b;
  }

  /**
   * Mixes the values fetched at offset, +8, +16 and +24 with the two seeds, and writes the two
   * results into output[0] and output[1]. output must have at least two slots. c keeps seedA after
   * only part1 has been added.
   */
  public static void weakHashLen32WithSeeds(
      byte[] input, int offset, long seedA, long seedB, long[] output) {
    long part1 = LittleEndianByteArray.b(input, offset);
    long part2 = LittleEndianByteArray.b(input, offset + 8);
    long part3 = LittleEndianByteArray.b(input, offset + 16);
    long part4 = LittleEndianByteArray.b(input, offset + 24);
    seedA += part1;
    seedB = Long.rotateRight(seedB + seedA + part4, 21);
    long c = seedA;
    seedA += part2 + part3;
    seedB += Long.rotateRight(seedA, 44);
    output[0] = seedA + part4;
    output[1] = seedB + c;
  }

  /**
   * XORs the top 17 bits into the low 17 bits, so 1L << 47 becomes (1L << 47) ^ 1.
   */
  public static long shiftMix(long val) {
    return val ^ (val  >>> 47);
  }
}
