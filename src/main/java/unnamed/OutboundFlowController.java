package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.okhttp.internal.framed.FrameWriter;

import java.io.IOException;

import javax.annotation.Nullable;

import okio.Buffer;

/**
 * Flow control for outbound DATA frames. One window covers the whole connection and each stream
 * has its own, and a frame may only use bytes that both windows allow. Data that does not fit is
 * queued per stream and sent when window updates arrive.
 */
public class OutboundFlowController {
    public final FrameWriter frameWriter;
    public final FramedTransport transport;
    public int connectionWindow;
    public final StreamFlowState connectionState;

    public OutboundFlowController(FramedTransport transport, FrameWriter frameWriter, int initialSize) {
        this.transport = Preconditions.checkNotNull(transport, "transport");
        this.frameWriter = Preconditions.checkNotNull(frameWriter, "frameWriter");
        this.connectionWindow = initialSize;
        this.connectionState = new StreamFlowState(0, initialSize);
    }

    /**
     * Moves every existing stream window by the change in initial size, and gives streams without
     * state the new size. A negative size throws. Returns true only when windows grew, meaning
     * queued data may now be sendable.
     */
    public boolean updateInitialWindowSize(int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException("Invalid initial window size: " + newSize);
        }
        // For example, going from 65535 to 100000 adds 34465 to each stream window. A shrink can
        // leave a stream window negative, and then nothing is writable for that stream.
        int delta = newSize - connectionWindow;
        connectionWindow = newSize;

        for (FramedStream stream : transport.getActiveStreams()) {
            StreamFlowState state = (StreamFlowState) stream.outboundFlowState;
            if (state == null) {
                // Create the stream state with the new initial window size.
                stream.outboundFlowState = new StreamFlowState(stream, connectionWindow);
            } else {
                // Update the stream state.
                state.incrementWindow(delta);
            }
        }
        return delta > 0;
    }

    /**
     * Two passes. The first shares the connection window fairly among streams with queued data.
     * The second writes each stream's share.
     */
    public void flushPendingData() {
        // Determine how much data each stream can send before it is blocked.
        FramedStream[] activeStreams = transport.getActiveStreams();
        // A local copy, so allocation does not spend the real window; writeFrame charges the real
        // window when bytes go out.
        int connectionWindow = connectionState.window;
        int activeCount = activeStreams.length;

        while (activeCount > 0 && connectionWindow > 0) {
            // For example, a window of 10 and 3 streams gives ceil(3.33) = 4 each. The last stream
            // may get only 2.
            int desiredBytesPerStream = (int) Math.ceil((float) connectionWindow / activeCount);
            int sentActiveStreams = 0;

            for (int index = 0; index < activeCount && connectionWindow > 0; ++index) {
                FramedStream stream = activeStreams[index];
                StreamFlowState state = getStreamState(stream);
                int desiredStreamBytes = Math.min(connectionWindow, Math.min(state.writableBytes(), desiredBytesPerStream));

                if (desiredStreamBytes > 0) {
                    // The stream can send data.
                    state.allocatedBytes += desiredStreamBytes;
                    connectionWindow -= desiredStreamBytes;
                }

                // Do we have any remaining pending data for this stream? If so,
                // keep it in the array so that we will try to send more later.
                if (state.writableBytes() > 0) {
                    // Compacts the array in place, so the next round visits only streams that
                    // still have writable bytes.
                    activeStreams[sentActiveStreams++] = stream;
                }
            }
            activeCount = sentActiveStreams;
        }

        WriteCounter writeCounter = new WriteCounter();

        // Now send any pending data for each stream
        for (FramedStream stream : transport.getActiveStreams()) {
            // Get the state for this stream.
            StreamFlowState state = getStreamState(stream);
            int allocatedBytes = state.allocatedBytes;
            // Cleared before writing so writableBytes starts from zero in the next allocation
            // round.
            state.allocatedBytes = 0;
            state.writePendingData(allocatedBytes, writeCounter);
        }
        // Flushes only when at least one frame was written.
        if (writeCounter.count > 0) {
            flush();
        }
    }

    /**
     * A null stream means a connection-level update: it reruns the fair allocation across all
     * streams. Otherwise only this stream's queue is written, up to windowSize(). Returns the new
     * window and throws on overflow.
     */
    public int windowUpdate(@Nullable FramedStream stream, int delta) {
        int updatedWindow;
        if (stream == null) {
            // Update the connection window and write any pending frames for all streams.
            updatedWindow = connectionState.incrementWindow(delta);
            flushPendingData();
        } else {
            // Update the stream window and write any pending frames for the stream.
            StreamFlowState state = getStreamState(stream);
            updatedWindow = state.incrementWindow(delta);
            WriteCounter writeCounter = new WriteCounter();
            state.writePendingData(state.windowSize(), writeCounter);
            if (writeCounter.count > 0) {
                flush();
            }
        }
        return updatedWindow;
    }

    /**
     * Sends outbound data for the given stream. If there is insufficient flow control
     * capacity to send all the data, it will be enqueued.
     *
     * @param endStream true indicates the end of the stream.
     * @param streamId the ID of the stream on which the data is being sent.
     * @param source the buffer containing the data.
     * @param shouldFlush whether to flush the frame writer afterwards.
     */
    public void sendData(boolean endStream, int streamId, Buffer source, boolean shouldFlush) {
        // Data for an unknown stream id is dropped without error.
        Preconditions.checkNotNull(source, "source");
        FramedStream stream = transport.getStream(streamId);
        if (stream == null) {
            return;
        }
        StreamFlowState state = getStreamState(stream);
        int window = state.windowSize();
        // Once anything is queued, new data goes behind it. This keeps the byte order and stops an
        // empty end-of-stream frame from overtaking queued bytes.
        boolean hasPendingData = state.pendingData.size() > 0;
        int dataLength = (int) source.size();

        // If we have pending data, then we can't let empty data frames jump the queue.
        if (!hasPendingData && window >= dataLength) {
            // Window size is large enough to send entire data frame
            state.writeFrame(source, dataLength, endStream);
        } else {
            // We either don't have enough window to send all the data, or we already have
            // some pending data in which case we need to queue all the data for transmission.
            // Save the buffer for later transmission.
            if (!hasPendingData && window > 0) {
                // Send as much as the window allows now.
                state.writeFrame(source, window, false);
            }

            // This is what remains after any partial write. For example, with a window of 100 and
            // 250 bytes, 100 go now and 150 are queued.
            int sourceLength = (int) source.size();
            state.pendingData.write(source, sourceLength);
            // The flag is sticky, and END_STREAM is sent only on the write that empties the queue.
            state.endOfStream |= endStream;
        }

        if (shouldFlush) {
            flush();
        }
    }

    /**
     * IOException is rethrown unchecked.
     */
    public void flush() {
        try {
            frameWriter.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the flow control state of the stream, creating it if needed.
     */
    public final StreamFlowState getStreamState(FramedStream stream) {
        // Created lazily with the current initial window size.
        StreamFlowState state = (StreamFlowState) stream.outboundFlowState;
        if (state == null) {
            state = new StreamFlowState(stream, connectionWindow);
            stream.outboundFlowState = state;
        }
        return state;
    }

    /**
     * Flow control state for a single stream.
     */
    public final class StreamFlowState {
        public final int streamId;
        public final Buffer pendingData;
        public FramedStream stream;
        public int window;
        public int allocatedBytes;
        public boolean endOfStream = false;

        /**
         * No stream is attached. This form is used for the connection-level state with id 0.
         */
        public StreamFlowState(int streamId, int window) {
            this.streamId = streamId;
            this.window = window;
            pendingData = new Buffer();
        }

        public StreamFlowState(FramedStream stream, int initialWindowSize) {
            this.streamId = stream.id;
            this.window = initialWindowSize;
            this.pendingData = new Buffer();
            this.stream = stream;
        }

        /**
         * Increments the flow control window for this stream by the given delta and returns the new
         * value.
         */
        public int incrementWindow(int delta) {
            // Only positive deltas are checked. For example, a window of Integer.MAX_VALUE - 10
            // with a delta of 11 throws. Negative deltas from writes and shrinks are applied
            // unchecked.
            if (delta > 0 && Integer.MAX_VALUE - delta < window) {
                throw new IllegalArgumentException("Window size overflow for stream: " + streamId);
            }
            window += delta;

            return window;
        }

        public int windowSize() {
            // Bytes that can be sent now are bounded by both the stream window and the connection
            // window.
            return Math.min(window, connectionState.window);
        }


        public int writableBytes() {
            // The queued bytes that still fit the stream window minus what this round already
            // allocated. For example, a window of 100, 300 queued and 40 allocated gives 60.
            return Math.max(0, Math.min(window, (int) pendingData.size())) - allocatedBytes;
        }


        /**
         * Writes up to the number of bytes from the pending queue. May write less
         * if limited by the writable window, by the frame size requirements, or because
         * there is no pending data available.
         *
         * @param maxBytes the maximum number of bytes to write.
         * @param counter counts the frames written.
         * @return the number of bytes actually written.
         */
        public int writePendingData(int maxBytes, WriteCounter counter) {
            // Recomputed after each write, because writeFrame shrinks both windows.
            int bytesToWrite = Math.min(maxBytes, windowSize());

            int bytesAttempted = 0;

            while (pendingData.size() > 0 && bytesToWrite > 0) {
                if (bytesToWrite >= pendingData.size()) {
                    // Window size is large enough to send entire data frame
                    bytesAttempted += (int) pendingData.size();
                    writeFrame(pendingData, (int) pendingData.size(), endOfStream);
                } else {
                    // We can send a partial frame
                    bytesAttempted += bytesToWrite;
                    writeFrame(pendingData, bytesToWrite, false);
                }

                // Update the threshold.
                bytesToWrite = Math.min(maxBytes - bytesAttempted, windowSize());
                // Counts writeFrame calls. One call can emit several DATA frames.
                counter.count++;
            }

            return bytesAttempted;
        }

        /**
         * Splits data into frames of at most maxDataLength. For example, 40000 bytes with a 16384
         * limit go as 16384, 16384 and 7232. A dataLength of 0 still sends one empty frame.
         * Callers must keep dataLength within windowSize(), because windows are charged without
         * checks.
         */
        public void writeFrame(Buffer data, int dataLength, boolean endStream) {
            int frameLength;

            do {
                frameLength = Math.min(dataLength, frameWriter.maxDataLength());
                connectionState.incrementWindow(-frameLength);
                incrementWindow(-frameLength);

                try {
                    // END_STREAM is set only on the frame that takes the rest of the buffer.
                    boolean lastFrame = data.size() == frameLength && endStream;
                    frameWriter.data(lastFrame, streamId, data, frameLength);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                stream.transportState.onSentBytes(frameLength);
                dataLength -= frameLength;
            } while (dataLength > 0);
        }
    }

    public static final class WriteCounter {
        public int count;
    }
}
