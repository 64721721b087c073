/*
 * GL-based encoder: each frame message draws the camera texture with a TextureDrawer into a
 * renderer bound to an EglCore sharing the caller's context, then either swaps it into the
 * MediaCodec input surface or reads it back, converts it to YUV420p and hands it to x264.
 * encoderHandle, taken from the EncoderCore, picks the path everywhere: zero means an
 * EncodeRenderer with plain drawing, non-zero an offscreen ScaledRenderer with vertically flipped
 * drawing. All hooks run on the encoder thread, so the GL objects are created, used and released
 * there.
 */
package com.le.encoder.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.sw.X264Encoder;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.Logger;
import com.le.utils.gles.EglCore;
import com.le.utils.gles.EglObject;
import com.le.utils.gles.EncodeRenderer;
import com.le.utils.gles.GlUtils;
import com.le.utils.gles.RenderPipeline;
import com.le.utils.gles.ScaledRenderer;
import com.le.utils.gles.TextureDrawer;
import com.le.utils.gles.TextureParams;
import com.le.utils.gles.TextureType;
import com.le.audio.AudioConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class TextureMovieEncoder extends MovieEncoderBase {
    private RenderPipeline renderer;
    private EglCore eglCore;
    private int textureId;
    private TextureDrawer drawer;
    private int frameCount = 0;
    private ByteBuffer rgbaBuffer;
    private ByteBuffer yuvBuffer;

    @Override
    protected final void onStart() {
        // Called from handleStopRecording after the core is released; the renderer and drawer go
        // before the EglCore they depend on.
        if(renderer != null) {
            renderer.release();
            renderer = null;
        }

        if(drawer != null) {
            drawer.release(false);
            drawer = null;
        }

        if(eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

    }

    @Override
    protected final void setSampleRate(int textureId) {
        // Receives the value sent by setTextureId through message 3 and keeps it as the texture
        // drawn each frame.
        this.textureId = textureId;
    }

    @Override
    protected final void onBitmapReceived(Bitmap bitmap) {

    }

    @Override
    protected final void onFrameAvailable() {

    }

    @Override
    protected final void onSharedContextUpdated(EglObject sharedContext) {
        Logger.info("TextureMovieEncoder", "handleUpdatedSharedContext " + sharedContext);
        // Old surface, drawer and EGL context are released before a new EglCore is built on the
        // new shared context.
        this.renderer.releaseSurface();
        this.drawer.release(false);
        this.eglCore.release();
        this.eglCore = new EglCore(sharedContext, 1);
        if(encoderHandle == 0) {
            // The MediaCodec path keeps its renderer and rebinds its surface to the new core; the
            // x264 path gets a fresh offscreen renderer.
            renderer.recreateSurface(this.eglCore);
        } else {
            this.renderer = new ScaledRenderer(this.eglCore, config.width, config.height);
        }

        // The context must be current before the drawer creates its GL objects.
        this.renderer.makeCurrent();
        if(encoderHandle == 0) {
            this.drawer = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D));
        } else {
            this.drawer = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D_UPDOWN_FLIP));
        }

        this.notifyListeners(10000);
    }

    @Override
    protected final void onStartEncoding(EglObject sharedContext, int width, int height, int bitrate, AudioConfig cfg, File file, FileOutputStream out, FileOutputStream audioOut) {
        try {
            // RGBA needs 4 bytes per pixel and YUV420p 1.5, e.g. 640x480 gives 1228800 and 460800
            // bytes.
            rgbaBuffer = ByteBuffer.allocate(width * height * 4);
            yuvBuffer = ByteBuffer.allocate(width * height * 3 / 2);
            encoderCore = new EncoderCore(width, height, bitrate, cfg, file, out, audioOut, this);
            encoderHandle = encoderCore.getNativeHandle();
        } catch (IOException e) {
            // Wrapped so EncoderHandler's start case can catch it and report status 1003.
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if(this.audioSource != null) {
            // Audio capture starts only once encoderCore exists, since writeAudio queues straight
            // into it.
            this.audioSource.startRecord(this);
        }

        this.eglCore = new EglCore(sharedContext, 1);
        if(encoderHandle == 0) {
            renderer = new EncodeRenderer(eglCore, encoderCore.getInputSurface());
        } else {
            // Sized from config, the EncodeConfig that startRecording2 stored, which carries the
            // same width and height as these arguments.
            renderer = new ScaledRenderer(eglCore, config.width, config.height);
        }

        renderer.makeCurrent();

        if(encoderHandle == 0) {
            drawer = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D));
        } else {
            // The x264 path draws flipped because glReadPixels returns rows from the bottom up.
            drawer = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D_UPDOWN_FLIP));
        }
    }

    @Override
    protected final void onEnabledChanged(boolean enabled) {

    }

    @Override
    protected final void onFrame(float[] transformMatrix, long timestamp) {
        // Frames are skipped while paused, while muxing without ready audio, and while the
        // orientation is 0.
        if(!this.paused && (!this.useMuxer || this.audioReady)  && EncoderUtils.getOrientation() != 0) {
            long timelapse;
            if(this.startTime < 0L) {
                this.startTime = timestamp;
                timelapse = 0L;
            } else {
                // SurfaceTexture times are in nanoseconds, e.g. origin 5000000000 and frame
                // 5040000000 give 40 ms.
                timelapse = (timestamp - this.startTime)/1000000L;
            }

            Logger.debug("TextureMovieEncoder", "video pts " + timelapse);
            FrameTimer.trackFrame(timestamp, timelapse);
            drawer.draw(textureId, transformMatrix, config.width, config.height);
            // Hands the core the current running audio time.
            encoderCore.setTimestamp(getAudioTimestamp());
            if(encoderHandle != 0) {
                GLES20.glReadPixels(0, 0, config.width, config.height,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);
                GlUtils.checkGlError("glReadPixels");

                ((Buffer) rgbaBuffer).rewind();
                EncoderUtils.convertRgbaToYuv(rgbaBuffer, yuvBuffer, config.width, config.height);
                Logger.debug("TextureMovieEncoder", "set YUV frame ");
                // encode
                if(X264Encoder.h264_encoder_set_yuv(encoderHandle,
                        yuvBuffer.array(), config.width, config.height) == 0){
                    // Only frames x264 accepted (return 0) get an offset queued; others are logged
                    // and skipped.
                    this.addTimestamp(timelapse);
                } else {
                    Logger.debug("TextureMovieEncoder", "--skip video pts " + timelapse);
                }
            } else {
                addTimestamp(timelapse);
                // Swapping submits the drawn frame to the MediaCodec input surface after its
                // offset is queued.
                this.renderer.swapBuffers();
            }

        }

    }

    @Override
    protected final void onStop() {

    }

    @Override
    public final void setBufferSize(int size) {
        if(this.encoderCore != null) {
            // The value passed in is used as the new video bitrate.
            this.encoderCore.setBitrate(size);
        }
    }
}
