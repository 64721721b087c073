/*
 * Drains encoded audio from core.audioCodec on its own thread and routes each sample either into
 * the shared muxer or, when no muxer exists, onto core.audioStream behind an 8-byte header. All
 * state lives in the EncoderCore passed in, which VideoDrainThread also uses. Each thread adds its
 * track under the muxer's lock and polls a flag tied to the other thread. Whichever thread reaches
 * the start block first, with core.videoDone still false, starts the muxer. The loop returns only
 * when a dequeue times out while EncoderCore.stopping is set; the null-buffer and unstarted-muxer
 * checks end it by throwing.
 */
package com.le.encoder.texture;

import android.media.MediaFormat;

import com.le.utils.common.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AudioDrainThread extends Thread {
    /**
     * Shared encoder state; this thread reads the codec, buffer info and muxer from it and writes
     * audioOutputBuffers, audioTrackIndex and audioBuffer.
     */
    final EncoderCore core;

    public AudioDrainThread(final EncoderCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        while (true) {
            // Waits up to 10 ms (10000 µs) for output; -1, -2 and -3 are MediaCodec's
            // try-again-later, output-format-changed and output-buffers-changed results.
            final int index = core.audioCodec.dequeueOutputBuffer(core.audioBufferInfo, 10000L);
            if (index == -1) {
                // Stopping is checked only on an empty poll, so output still queued in the codec
                // is drained before the thread returns.
                if (EncoderCore.stopping) {
                    return;
                }
                continue;
            }
            if (index == -3) {
                core.audioOutputBuffers = core.audioCodec.getOutputBuffers();
                continue;
            }
            if (index == -2) {
                final MediaFormat outputFormat = core.audioCodec.getOutputFormat();
                Logger.info("CameraTextureDemo", "audio output format changed: " + outputFormat);
                if (core.muxer != null) {
                    // The track is added under the muxer lock so it cannot interleave with
                    // VideoDrainThread's addTrack or start on the same muxer.
                    synchronized (core.muxer) {
                        core.audioTrackIndex = core.muxer.addTrack(outputFormat);
                        EncoderCore.markMuxerDone(core);
                    }
                    // wait until the video track has been added before starting the muxer
                    while (!core.audioDone) {
                        // Polls core.audioDone every 10 ms; the shown counterpart is
                        // VideoDrainThread calling EncoderCore.markAudioDone right after adding
                        // its own track.
                        try {
                            Thread.sleep(10L);
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    synchronized (core.muxer) {
                        // Both drain threads run this block, and the videoDone check under the
                        // lock lets only the first one start the muxer and write the dummy sample.
                        if (!core.videoDone) {
                            core.muxer.start();
                            EncoderCore.markVideoDone(core);
                            EncoderCore.writeDummySample(core);
                        }
                    }
                }
                continue;
            }
            if (index < 0) {
                Logger.warn("CameraTextureDemo", "unexpected result from encoder.dequeueOutputBuffer: " + index);
                continue;
            }
            final ByteBuffer byteBuffer = core.audioOutputBuffers[index];
            if (byteBuffer == null) {
                throw new RuntimeException("encoderOutputBuffer " + index + " was null");
            }
            // Flag 0x2 marks codec-config data; zeroing its size keeps it out of both the muxer
            // and the raw stream while the buffer is still released below.
            if ((core.audioBufferInfo.flags & 0x2) != 0x0) {
                core.audioBufferInfo.size = 0;
            }
            if (EncoderCore.stopping) {
                // Once stopping is set, each buffer from here on is tagged 0x4, the end-of-stream
                // flag, before it reaches the muxer.
                core.audioBufferInfo.flags |= 0x4;
            }
            if (core.audioBufferInfo.size != 0) {
                // Writing before the muxer has started is refused by throwing, which ends this
                // thread.
                if (core.muxer != null && !core.videoDone) {
                    throw new RuntimeException("muxer hasn't started");
                }
                ((Buffer)byteBuffer).position(core.audioBufferInfo.offset);
                ((Buffer)byteBuffer).limit(core.audioBufferInfo.offset + core.audioBufferInfo.size);
                if (core.muxer != null) {
                    synchronized (core.muxer) {
                        core.muxer.writeSampleData(core.audioTrackIndex, byteBuffer, core.audioBufferInfo);
                    }
                }
                else if (core.audioStream != null) {
                    // Example: a 371-byte sample needs n = 379, bytes 4..7 become 00 00 01 73, and
                    // the payload fills bytes 8..378.
                    final int n = core.audioBufferInfo.size + 8;
                    // The scratch array is reused and only grows, so it may be longer than n; only
                    // the first n bytes are written.
                    if (core.audioBuffer == null || core.audioBuffer.length < n) {
                        core.audioBuffer = new byte[n];
                    }
                    byteBuffer.get(core.audioBuffer, 8, core.audioBufferInfo.size);
                    // 8-byte header: start code followed by the big-endian payload size
                    core.audioBuffer[0] = 0;
                    core.audioBuffer[1] = 0;
                    core.audioBuffer[2] = 0;
                    core.audioBuffer[3] = 1;
                    core.audioBuffer[4] = (byte)(core.audioBufferInfo.size >> 24 & 0xFF);
                    core.audioBuffer[5] = (byte)(core.audioBufferInfo.size >> 16 & 0xFF);
                    core.audioBuffer[6] = (byte)(core.audioBufferInfo.size >> 8 & 0xFF);
                    core.audioBuffer[7] = (byte)(core.audioBufferInfo.size & 0xFF);
                    try {
                        core.audioStream.write(core.audioBuffer, 0, n);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Every dequeued buffer, including zero-size and config ones, goes back to the codec
            // without rendering.
            core.audioCodec.releaseOutputBuffer(index, false);
        }
    }
}
