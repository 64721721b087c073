/*
 * Drains encoded video on its own thread along one of two paths chosen once at start. With
 * MediaCodec it pulls buffers from core.videoCodec, restamps them with core.timestamp kept
 * strictly increasing, and writes them to the shared muxer or to core.outputStream, coordinating
 * muxer start with AudioDrainThread through the same EncoderCore flags. With x264 it polls the
 * native encoder, splits key frames into a header packet and a frame packet by scanning for start
 * codes, and writes both to core.outputStream. Every stream packet carries a 12-byte prefix: start
 * code, millisecond timestamp and payload size.
 */
package com.le.encoder.texture;

import android.media.MediaFormat;

import com.le.encoder.sw.X264Encoder;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoDrainThread extends Thread {
    /**
     * Shared encoder state; this thread reads codecs, flags and timestamp from it and writes
     * videoTrackIndex, lastPts and frameBuffer.
     */
    final EncoderCore core;

    public VideoDrainThread(final EncoderCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        // The MediaCodec path is taken unless a raw output stream exists and x264 is selected; its
        // loop leaves only by return or exception, so it never falls through to the x264 path.
        if (core.outputStream == null || !core.useX264) {
            Logger.debug("CameraTextureDemo", "mediacodec encoder  ");
            // If stopping is already set, end of input is signalled to the codec before the first
            // dequeue.
            if (EncoderCore.stopping) {
                core.videoCodec.signalEndOfInputStream();
            }
            ByteBuffer[] outputBuffers = core.videoCodec.getOutputBuffers();
            while (true) {
                int index;
                try {
                    index = core.videoCodec.dequeueOutputBuffer(core.videoBufferInfo, 10000L);
                }
                catch (Exception ex) {
                    // A failing dequeue is reported through callback.onEncoderError, when a
                    // callback is set, and ends the thread instead of retrying.
                    LeLogUtils.log(LogLevel.ERROR, "Video encoder queue output buffer failed: " + ex.getMessage());
                    if (core.callback != null) {
                        core.callback.onEncoderError();
                    }
                    return;
                }
                if (index == -1) {
                    // Returns only on an empty 10 ms poll while stopping, so pending output is
                    // drained first.
                    if (EncoderCore.stopping) {
                        return;
                    }
                    continue;
                }
                if (index == -3) {
                    outputBuffers = core.videoCodec.getOutputBuffers();
                    continue;
                }
                if (index == -2) {
                    final MediaFormat outputFormat = core.videoCodec.getOutputFormat();
                    Logger.info("CameraTextureDemo", "encoder output format changed: " + outputFormat);
                    if (core.muxer != null) {
                        // The video track is added under the muxer lock, the same lock
                        // AudioDrainThread takes for its addTrack.
                        synchronized (core.muxer) {
                            core.videoTrackIndex = core.muxer.addTrack(outputFormat);
                            EncoderCore.markAudioDone(core);
                        }
                        // with audio enabled, wait until the audio track has been added
                        if (core.hasAudio) {
                            while (!core.muxerDone) {
                                try {
                                    Thread.sleep(10L);
                                }
                                catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // Shared start block with AudioDrainThread: the first thread to enter with
                        // videoDone false starts the muxer and writes the dummy sample, and the
                        // other skips it; without audio this thread gets here right after adding
                        // its track.
                        synchronized (core.muxer) {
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
                final ByteBuffer byteBuffer = outputBuffers[index];
                if (byteBuffer == null) {
                    LeLogUtils.log(LogLevel.ERROR, "Video encoderOutputBuffer " + index + " was null");
                    throw new RuntimeException("encoderOutputBuffer " + index + " was null");
                }
                if (core.videoBufferInfo.size != 0) {
                    if (core.muxer != null && !core.videoDone) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    ((Buffer)byteBuffer).position(core.videoBufferInfo.offset);
                    ((Buffer)byteBuffer).limit(core.videoBufferInfo.offset + core.videoBufferInfo.size);
                    // The codec's own presentation time is discarded in favour of core.timestamp
                    // as read at drain time.
                    core.videoBufferInfo.presentationTimeUs = core.timestamp;
                    // keep timestamps strictly increasing
                    if (core.videoBufferInfo.presentationTimeUs <= core.lastPts) {
                        // Example: lastPts 5,000,000 and timestamp 5,000,000 give 5,010,000, 10 ms
                        // past the previous frame.
                        core.videoBufferInfo.presentationTimeUs = core.lastPts + 10000L;
                    }
                    core.lastPts = core.videoBufferInfo.presentationTimeUs;
                    // Codec-config buffers (flag 0x2) never reach the muxer; with an output file
                    // set they fall through to the stream branch, and with no output file every
                    // buffer goes to outputStream if one exists.
                    if (core.outputFile != null && (core.videoBufferInfo.flags & 0x2) == 0x0) {
                        if (core.muxer != null) {
                            core.muxer.writeSampleData(core.videoTrackIndex, byteBuffer, core.videoBufferInfo);
                        }
                    }
                    else if (core.outputStream != null) {
                        // Example: 1500 bytes at 2,000,000 µs give n = 1512, timestamp bytes 00 00
                        // 07 D0 (2000 ms) and size bytes 00 00 05 DC.
                        final int n = core.videoBufferInfo.size + 12;
                        // The millisecond value is cast to int, so it wraps once the timestamp
                        // passes about 24.8 days.
                        final int timestampMs = (int)(core.videoBufferInfo.presentationTimeUs / 1000L);
                        if (core.frameBuffer == null || core.frameBuffer.length < n) {
                            core.frameBuffer = new byte[n];
                        }
                        byteBuffer.get(core.frameBuffer, 12, core.videoBufferInfo.size);
                        // 12-byte header: start code, big-endian timestamp in ms, big-endian payload size
                        core.frameBuffer[0] = 0;
                        core.frameBuffer[1] = 0;
                        core.frameBuffer[2] = 0;
                        core.frameBuffer[3] = 1;
                        core.frameBuffer[4] = (byte)(timestampMs >> 24 & 0xFF);
                        core.frameBuffer[5] = (byte)(timestampMs >> 16 & 0xFF);
                        core.frameBuffer[6] = (byte)(timestampMs >> 8 & 0xFF);
                        core.frameBuffer[7] = (byte)(timestampMs & 0xFF);
                        core.frameBuffer[8] = (byte)(core.videoBufferInfo.size >> 24 & 0xFF);
                        core.frameBuffer[9] = (byte)(core.videoBufferInfo.size >> 16 & 0xFF);
                        core.frameBuffer[10] = (byte)(core.videoBufferInfo.size >> 8 & 0xFF);
                        core.frameBuffer[11] = (byte)(core.videoBufferInfo.size & 0xFF);
                        try {
                            core.outputStream.write(core.frameBuffer, 0, n);
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Every dequeued buffer is returned to the codec, including empty ones and those
                // sent nowhere.
                core.videoCodec.releaseOutputBuffer(index, false);
            }
        }
        Logger.debug("CameraTextureDemo", "x264 encoder  ");
        // Stopping is checked once per pass, before each call into the native encoder.
        while (!EncoderCore.stopping) {
            // A fresh 2 MiB array receives each encoded chunk; the returned length says how many
            // bytes are valid, and a non-positive length skips to the 50 ms sleep.
            final byte[] stream = new byte[2097152];
            int streamLength = X264Encoder.h264_encoder_get_streaming(core.encoderHandle, stream);
            Logger.debug("CameraTextureDemo", "==encoder : stream len =  " + streamLength);
            if (streamLength > 0) {
                int headerLength = 0;
                int frameOffset = 0;
                boolean hasSei = false;
                boolean hasSps = false;
                // Only a chunk starting with a 4-byte start code and byte 103 is scanned for a
                // header; any other chunk is sent whole as one frame packet.
                if (stream[0] == 0 && stream[1] == 0 && stream[2] == 0 && stream[3] == 1 && stream[4] == 103) {
                    hasSps = true;
                    Logger.debug("CameraTextureDemo", "hasSps ");
                }
                boolean hasKeyFrame;
                if (hasSps) {
                    // locate the SEI NAL unit, if any
                    int seiPos = 1;
                    while (true) {
                        if (seiPos >= streamLength - 4) {
                            seiPos = 0;
                            break;
                        }
                        if (stream[seiPos] == 0 && stream[seiPos + 1] == 0 && stream[seiPos + 2] == 1 && stream[seiPos + 3] == 6) {
                            hasSei = true;
                            Logger.debug("CameraTextureDemo", "find  SEI " + seiPos);
                            break;
                        }
                        seiPos++;
                    }
                    // locate the IDR NAL unit that follows the SPS/PPS header
                    search: {
                        // The first 00 00 01 101 match gives the offset where the key-frame slice
                        // starts.
                        for (headerLength = 1; headerLength < streamLength - 4; headerLength++) {
                            if (stream[headerLength] == 0 && stream[headerLength + 1] == 0 && stream[headerLength + 2] == 1 && stream[headerLength + 3] == 101) {
                                // With an SEI, the header packet ends where the SEI starts and the
                                // frame packet starts at the key-frame match, so the bytes from
                                // seiPos up to frameOffset go into neither packet.
                                if (hasSei) {
                                    frameOffset = headerLength;
                                    headerLength = seiPos;
                                }
                                else {
                                    frameOffset = 0;
                                }
                                Logger.debug("CameraTextureDemo", "find  keyframe spspps " + headerLength + "seipos " + frameOffset);
                                hasKeyFrame = true;
                                break search;
                            }
                        }
                        // No key-frame match: headerLength falls back to seiPos, but with
                        // hasKeyFrame false no header packet is written.
                        headerLength = seiPos;
                        hasKeyFrame = false;
                    }
                }
                else {
                    hasSei = false;
                    hasKeyFrame = false;
                }
                final byte[] header = new byte[headerLength + 12];
                // The x264 path stamps packets with core.timestamp in ms and does not apply the
                // increasing-timestamp adjustment of the MediaCodec path.
                final int timestampMs = (int)(core.timestamp / 1000L);
                // A key frame first emits a separate packet with the bytes before the SEI or
                // key-frame slice, using the same 12-byte prefix with headerLength as its size.
                if (hasKeyFrame) {
                    Logger.debug("CameraTextureDemo", "pos  " + headerLength);
                    System.arraycopy(stream, 0, header, 12, headerLength);
                    header[0] = 0;
                    header[1] = 0;
                    header[2] = 0;
                    header[3] = 1;
                    header[4] = (byte)(timestampMs >> 24 & 0xFF);
                    header[5] = (byte)(timestampMs >> 16 & 0xFF);
                    header[6] = (byte)(timestampMs >> 8 & 0xFF);
                    header[7] = (byte)(timestampMs & 0xFF);
                    header[8] = (byte)(headerLength >> 24 & 0xFF);
                    header[9] = (byte)(headerLength >> 16 & 0xFF);
                    header[10] = (byte)(headerLength >> 8 & 0xFF);
                    header[11] = (byte)(headerLength & 0xFF);
                    try {
                        if (core.outputStream != null) {
                            core.outputStream.write(header, 0, headerLength + 12);
                            Logger.debug("CameraTextureDemo", "spspps: %d " + headerLength);
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // frameOffset and streamLength now select the frame payload: with an SEI and a key
                // frame it starts at the key-frame match, for a key frame without an SEI it starts
                // at headerLength, and otherwise frameOffset stays 0 so the whole chunk is kept.
                if (hasSei) {
                    streamLength -= frameOffset;
                }
                else if (hasKeyFrame) {
                    frameOffset = headerLength;
                    streamLength -= headerLength;
                }
                else {
                    frameOffset = 0;
                }
                // a key frame gets an extra zero byte so its start code becomes 00 00 00 01
                int prefixLength = 12;
                // Example: a 1000-byte chunk whose key-frame match sits at 30 with no SEI gives a
                // 42-byte header packet, then streamLength 970, a 983-byte frame packet and a size
                // field of 971 that counts the added zero.
                if (hasKeyFrame) {
                    prefixLength = 13;
                }
                final byte[] frame = new byte[streamLength + prefixLength];
                System.arraycopy(stream, frameOffset, frame, prefixLength, streamLength);
                frame[0] = 0;
                frame[1] = 0;
                frame[2] = 0;
                frame[3] = 1;
                frame[4] = (byte)(timestampMs >> 24 & 0xFF);
                frame[5] = (byte)(timestampMs >> 16 & 0xFF);
                frame[6] = (byte)(timestampMs >> 8 & 0xFF);
                frame[7] = (byte)(timestampMs & 0xFF);
                if (hasKeyFrame) {
                    frame[8] = (byte)(streamLength + 1 >> 24 & 0xFF);
                    frame[9] = (byte)(streamLength + 1 >> 16 & 0xFF);
                    frame[10] = (byte)(streamLength + 1 >> 8 & 0xFF);
                    frame[11] = (byte)((streamLength + 1) & 0xFF);
                    frame[12] = 0;
                }
                else {
                    frame[8] = (byte)(streamLength >> 24 & 0xFF);
                    frame[9] = (byte)(streamLength >> 16 & 0xFF);
                    frame[10] = (byte)(streamLength >> 8 & 0xFF);
                    frame[11] = (byte)(streamLength & 0xFF);
                }
                try {
                    if (core.outputStream != null) {
                        core.outputStream.write(frame, 0, prefixLength + streamLength);
                        Logger.debug("CameraTextureDemo", "frame_len: %d " + streamLength);
                    }
                    // After a non-empty chunk the sleep is skipped, so the next chunk is requested
                    // at once.
                    continue;
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    continue;
                }
            }
            try {
                // Sleeps 50 ms only after an empty poll; an interrupt is printed and the loop goes
                // on.
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
