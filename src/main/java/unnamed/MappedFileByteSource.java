/*
 * Region of a file channel, from offset for size bytes, whose slices are memory mapped and fed
 * into several message digests.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class MappedFileByteSource implements ChunkDigester {
    public final FileChannel channel;
    public final long offset;
    public final long size;

    public MappedFileByteSource(FileChannel channel, long offset, long size) {
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }

    @Override final public long length() {
        return size;
    }

    @Override final public void updateDigests(MessageDigest[] digests, long bytesOffset, int bytesSize) throws IOException {
        // Slice position is file-relative, e.g. offset 100 plus bytesOffset 4096 maps from byte
        // 4196.
        long position = offset + bytesOffset;

        MappedByteBuffer mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, position, bytesSize);
        mappedByteBuffer.load();

        for (MessageDigest digest : digests) {
            ((Buffer) mappedByteBuffer).position(0);
            digest.update(mappedByteBuffer);
        }
    }
}
