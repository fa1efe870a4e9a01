package com.SyleNex.common.views;

import java.io.IOException;
import java.io.OutputStream;

/**
 * WAV file support of the audio recorders: the 44-byte RIFF header of a PCM recording.
 */
public final class WavAudioRecorder {

    private WavAudioRecorder() {
    }

    /**
     * Writes the header of a PCM WAV file holding totalAudioLen bytes of audio; totalDataLen is
     * the RIFF chunk size (the audio plus the 36 header bytes after the size field).
     */
    public static void writeWaveFileHeader(OutputStream out, long totalAudioLen, long totalDataLen,
                                           long sampleRate, int channels, long byteRate,
                                           byte bitsPerSample) throws IOException {
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putLittleEndian(header, 4, totalDataLen, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putLittleEndian(header, 16, 16, 4);
        putLittleEndian(header, 20, 1, 2);
        putLittleEndian(header, 22, channels, 2);
        putLittleEndian(header, 24, sampleRate, 4);
        putLittleEndian(header, 28, byteRate, 4);
        putLittleEndian(header, 32, channels * bitsPerSample / 8, 2);
        putLittleEndian(header, 34, bitsPerSample, 2);
        putAscii(header, 36, "data");
        putLittleEndian(header, 40, totalAudioLen, 4);
        out.write(header, 0, 44);
    }

    private static void putAscii(byte[] header, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            header[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putLittleEndian(byte[] header, int offset, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            header[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }
}
