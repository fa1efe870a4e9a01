package com.SyleNex.common;

/**
 * Java binding of the LAME MP3 encoder in the native library "mp3lame" (loaded by
 * MP3AudioRecorder): encodes 16-bit PCM to MP3.
 */
public final class SimpleLame {

    private SimpleLame() {
    }

    /** Prepares the encoder for the input rate, output channels, output rate and bit rate (kbit/s). */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate);

    /** Encodes samples of each channel into mp3buf; returns the bytes written, negative on error. */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /** Writes the encoder's remaining MP3 data into mp3buf; returns the bytes written. */
    public static native int flush(byte[] mp3buf);

    /** Releases the encoder. */
    public static native void close();
}
