/*
 * Owns the codecs and optional muxer for one recording. Video goes to the native x264 encoder when
 * a video stream is given and EncoderUtils.isEnabled() is true, and otherwise to a MediaCodec AVC
 * encoder fed through an input Surface; audio, when an AudioConfig is given, goes to a MediaCodec
 * AAC encoder fed by queueAudio. The constructor starts a VideoDrainThread, and an
 * AudioDrainThread when audio is present, passing this core to each. release sets the shared
 * stopping flag, waits for those threads, then stops the codecs, the x264 handle and the muxer in
 * that order.
 */
package com.le.encoder.texture;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.le.audio.AudioConfig;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.sw.X264Encoder;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class EncoderCore {
    MediaCodec videoCodec;
    MediaCodec audioCodec;
    private Surface inputSurface;
    MediaMuxer muxer;
    int videoTrackIndex;
    int audioTrackIndex;
    volatile boolean videoDone;
    volatile boolean audioDone;
    volatile boolean muxerDone;
    boolean hasAudio = false;
    MediaCodec.BufferInfo videoBufferInfo;
    MediaCodec.BufferInfo audioBufferInfo;
    /**
     * Static, so these threads and the stopping flag are shared by every EncoderCore; a new core
     * replaces the previous references.
     */
    private static VideoDrainThread videoThread;
    private static AudioDrainThread audioThread;
    static volatile boolean stopping;
    private ByteBuffer[] audioInputBuffers;
    ByteBuffer[] audioOutputBuffers;
    private int inputIndex;
    private ByteBuffer inputBuffer;
    File outputFile;
    FileOutputStream outputStream;
    FileOutputStream audioStream;
    long lastPts;
    long timestamp;
    long encoderHandle;
    boolean useX264;
    /**
     * Always 0 after construction, so useX264 depends only on EncoderUtils.isEnabled().
     */
    private int encoderMode;
    EncoderSettings pendingConfig;
    private boolean closed;
    boolean isVivoDevice;
    MovieEncoderBase owner;
    EncoderCallback callback;
    byte[] audioBuffer;
    byte[] frameBuffer;

    public EncoderCore(int width, int height, int bitrate, AudioConfig cfg,
            File outfile, FileOutputStream out, FileOutputStream audioOut,
            MovieEncoderBase owner) throws IOException {
        // At least one of the file or the two streams is required.
        if (outfile == null && out == null && audioOut == null) {
            LeLogUtils.log(LogLevel.ERROR, "No video or audio stream!");
            throw new IOException("Output file or stream must be set!");
        } else {
            this.closed = false;
            this.encoderHandle = 0L;
            this.outputFile = outfile;
            this.outputStream = out;
            this.audioStream = audioOut;
            this.pendingConfig = null;
            this.encoderMode = 0;
            this.useX264 = this.encoderMode == 1
                    || EncoderUtils.isEnabled();
            this.encoderHandle = 0L;

            try {
                // The x264 path needs both a video stream and the flag; otherwise MediaCodec is
                // used even when the flag is set.
                if (this.outputStream != null && this.useX264) {
                    LeLogUtils.log(LogLevel.INFO, "Encode video with x264");
                    Logger.debug("CameraTextureDemo", "h264_encoder_init width "
                            + width + "height " + height);
                    // A non-zero handle here is what TextureMovieEncoder later uses to choose
                    // readback instead of surface rendering.
                    this.encoderHandle = X264Encoder.h264_encoder_init(width,
                            height, bitrate, 15);
                    LeLogUtils.log(LogLevel.INFO, "x264 video encoder start!");
                } else {
                    this.videoBufferInfo = new MediaCodec.BufferInfo();
                    MediaFormat format = MediaFormat.createVideoFormat(
                            "video/avc", width, height);
                    // Surface color format means frames arrive through createInputSurface rather
                    // than byte buffers.
                    format.setInteger(
                            "color-format",
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    format.setInteger("bitrate", bitrate);
                    format.setInteger("frame-rate", 20);
                    // Requests a key frame every second at the requested 20 frames per second.
                    format.setInteger("i-frame-interval", 1);
                    Logger.info("CameraTextureDemo", "format: " + format
                            + "bitRate " + bitrate);
                    LeLogUtils.log(LogLevel.INFO, "Encode video with mediacodec");
                    this.videoCodec = MediaCodec.createEncoderByType("video/avc");
                    this.videoCodec.configure(format, (Surface) null,
                            (MediaCrypto) null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    // The input surface must be created after configure and before start.
                    this.inputSurface = this.videoCodec.createInputSurface();
                    this.videoCodec.start();
                    LeLogUtils.log(LogLevel.INFO, "Mediacodec video encoder start!");
                }
            } catch (Exception e) {
                LeLogUtils.log(LogLevel.ERROR,
                        "Video encoder create failed: " + e.getMessage());
                // Any setup failure becomes an unchecked exception, which EncoderHandler's start
                // case catches and reports as 1003.
                throw new RuntimeException(e);
            }

            if (cfg != null) {
                byte channelCount;
                // Channel config 12 maps to two channels and any other value to one.
                if (cfg.channelConfig == 12) {
                    channelCount = 2;
                } else {
                    channelCount = 1;
                }

                MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm",
                        cfg.sampleRate, channelCount);
                audioFormat.setInteger("aac-profile", 2);
                // Audio bitrate is fixed at 128000 bps whatever the video bitrate.
                audioFormat.setInteger("bitrate", 128000);
                audioFormat.setInteger("max-input-size", cfg.maxInputSize);
                this.audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                this.audioCodec.configure(audioFormat, (Surface) null,
                        (MediaCrypto) null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                this.audioCodec.start();
                // Buffer arrays are fetched once after start; queueAudio indexes into them.
                this.audioInputBuffers = this.audioCodec.getInputBuffers();
                this.audioOutputBuffers = this.audioCodec.getOutputBuffers();
                this.audioBufferInfo = new MediaCodec.BufferInfo();
                this.hasAudio = true;
            }

            if (outfile != null) {
                // A muxer is created only for a file target; stream outputs are handled without
                // one.
                this.muxer = new MediaMuxer(outfile.toString(), 0);
            }

            // -1 marks that no muxer track has been assigned yet.
            this.videoTrackIndex = -1;
            this.audioTrackIndex = -1;
            this.videoDone = false;
            this.audioDone = false;
            this.muxerDone = false;
            // Reset before the drain threads start, since release on an earlier core may have left
            // it true.
            stopping = false;
            this.lastPts = -1L;
            videoThread = new VideoDrainThread(this);
            videoThread.start();
            if (this.hasAudio) {
                audioThread = new AudioDrainThread(this);
                audioThread.start();
            }

            Logger.debug("CameraTextureDemo", "setup encoder succeeded");
            String model = Build.MODEL;
            // Compares Build.MODEL case-insensitively against two model strings; the flag gates
            // writeDummySample.
            this.isVivoDevice = model.equalsIgnoreCase("vivo X5L")
                    || model.equalsIgnoreCase("vivo Y23L");
            this.owner = owner;
        }
    }

    static void markAudioDone(EncoderCore core) {
        // The done flags are volatile so writes made on one thread are seen by the others.
        core.audioDone = true;
    }

    static void markVideoDone(EncoderCore core) {
        core.videoDone = true;
    }

    // On the listed vivo models, writes a one-byte sample to the audio track.
    static void writeDummySample(EncoderCore core) {
        if (core.isVivoDevice && core.muxer != null) {
            ByteBuffer buffer = ByteBuffer.wrap(new byte[1]);
            MediaCodec.BufferInfo info = core.audioBufferInfo;
            // Reuses the current audio BufferInfo, so the sample keeps its presentation time and
            // flags and only the size changes.
            info.size = 1;
            core.muxer.writeSampleData(core.audioTrackIndex, buffer, info);
        }
    }

    static void markMuxerDone(EncoderCore core) {
        core.muxerDone = true;
    }

    public final Surface getInputSurface() {
        return this.inputSurface;
    }

    public final void queueAudio(byte[] data, int size, long timestamp) {
        // Waits at most 10000 µs (10 ms); if no input buffer frees up, the chunk is dropped.
        this.inputIndex = this.audioCodec.dequeueInputBuffer(10000L);
        if (this.inputIndex >= 0) {
            this.inputBuffer = this.audioInputBuffers[this.inputIndex];
            ((Buffer) this.inputBuffer).position(0);
            // size must not exceed the buffer's capacity, or put throws BufferOverflowException.
            this.inputBuffer.put(data, 0, size);
            this.audioCodec.queueInputBuffer(this.inputIndex, 0, size,
                    timestamp, 0);
        }

    }

    public final void setBitrate(int bitrate) {
        if (this.videoCodec != null) {
            // Only the MediaCodec path can change bitrate while running; on the x264 path this
            // does nothing.
            Bundle params = new Bundle();
            params.putInt("video-bitrate", bitrate);
            this.videoCodec.setParameters(params);
            Logger.debug("CameraTextureDemo", "updateBitrate " + bitrate);
        }

    }

    public final void setTimestamp(long timestamp) {
        // Stored for other users of this core; onFrame passes the current audio time here.
        this.timestamp = timestamp;
    }

    public final long getNativeHandle() {
        return this.encoderHandle;
    }

    public final void release() {
        // Set first so the drain threads can see it and finish before the codecs they read are
        // stopped.
        stopping = true;

        try {
            if (videoThread != null) {
                // Each join waits at most one second, so release returns even if a thread does not
                // finish.
                videoThread.join(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (audioThread != null) {
                audioThread.join(1000L);
            }
        } catch (Exception ignored) {
            ;
        }

        // Video stop errors are logged so audio, x264 and the muxer are still released.
        if (this.videoCodec != null) {
            try {
                this.videoCodec.stop();
                this.videoCodec.release();
                this.videoCodec = null;
                LeLogUtils.log(LogLevel.INFO, "Video encoder stop!");
            } catch (Exception e) {
                LeLogUtils.log(LogLevel.ERROR,
                        "Video encoder stop exception: " + e.getMessage());
            }
        }

        if (this.audioCodec != null) {
            this.audioCodec.stop();
            this.audioCodec.release();
            this.audioCodec = null;
        }

        // A zero handle means x264 was never started, or was already stopped.
        if (this.encoderHandle != 0L) {
            X264Encoder.h264_encoder_stop(this.encoderHandle);
            this.encoderHandle = 0L;
        }

        if (this.muxer != null) {
            try {
                // MediaMuxer.stop throws when no sample was written; the error is logged and the
                // muxer still released in finally.
                this.muxer.stop();
            } catch (Exception e) {
                Logger.error("CameraTextureDemo",
                        "Muxer close error. No data was written");
            } finally {
                this.muxer.release();
            }

            this.muxer = null;
        }

    }
}
