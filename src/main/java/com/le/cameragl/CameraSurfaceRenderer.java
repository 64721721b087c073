/*
 * Renders each camera frame offscreen, hands the result to a MovieEncoderBase and also draws it to
 * the screen. The GL thread calls onSurfaceCreated to allocate the textures, FBOs and camera
 * SurfaceTexture, and onSurfaceChanged to store the screen size. It calls onDrawFrame to copy the
 * aspect-cropped OES camera texture into an FBO, optionally run a FilterBridge, draw the flipped
 * result into the encoder texture and onto the screen, and drive the start and resume recording
 * states. Setters called from other threads only store values that the next frame reads. Recording
 * state is guarded by this object's monitor, while release uses a separate lock that awaitRelease
 * waits on.
 */
package com.le.cameragl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.le.encoder.EncodeConfig;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.sw.X264Encoder;
import com.le.filter.gles.FilterBridge;
import com.le.filter.gles.FilterNames;
import com.le.filter.gles.FilterType;
import com.le.filter.gles.GlFilter;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.GlVersionLogger;
import com.le.utils.common.Logger;
import com.le.utils.gles.EglObject;
import com.le.utils.gles.GlUtils;
import com.le.utils.gles.TextureDrawer;
import com.le.utils.gles.TextureParams;
import com.le.utils.gles.TextureType;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "CameraSurfaceRenderer";

	private CameraGLView view;

	/**
	 * There are three offscreen targets, each a 2D texture of encode size bound to an FBO: the
	 * camera copy used as filter input, the filter output, and the encoder input.
	 */
	private int cameraFbo;
	private int encodeFbo;
	private int filterFbo;
	private int cameraTex;
	private int encodeTex;
	private int filterTex;

	/**
	 * External OES texture that cameraSurface fills; it is -1 until onSurfaceCreated.
	 */
	private int cameraOesTex;

	private TextureDrawer screenProgram;
	private TextureDrawer cameraProgram;
	private TextureDrawer bufferProgram;
	private final float[] texMatrix = new float[16];
	private final float[] identityMatrix = new float[16];
	private float[] rotationMatrix = new float[16];
	private boolean flipHorizontal = false;
	private boolean flipVertical = false;
	/**
	 * Flip transform used when drawing the filter output to both the encoder and the screen.
	 */
	private float[] mvpMatrix = new float[16];
	private int smoothLevel = 0;

	private SurfaceTexture cameraSurface;
	private SurfaceTexture encodeSurface;
	private Object lock = new Object();

	private MovieEncoderBase encoder;

	private FilterBridge filterBridge = null;

	private boolean surfaceReady;
	private boolean isLive = false;
	private GlFilter secondaryFilter = null;
	private boolean liveReady = false;

	/**
	 * Guarded by this object's monitor, which setRecording and the recording block in onDrawFrame
	 * also use.
	 */
	private synchronized void setResumeRequested(boolean isRequest) {
		resumeRequested = isRequest;
	}

	private boolean resumeRequested = false;

	private int surfaceWidth;
	private int surfaceHeight;
	private float zoomLevel = 1.0F;

	// most fields about record
	private int recordStatus;
	private boolean encodeRequested;  // enable encode
	private boolean recording;  // record switch
	private boolean started;
	private int lastFrameId;
	private boolean cameraSizeChanged;
	private File outputFile;
	private FileOutputStream recordStream;
	private FileOutputStream outputStream;
	private int cameraHeight;
	private int cameraWidth;
	private int encodeWidth;
	private int encodeHeight;
	private int bitRate;
	private int rotation;
	private boolean needsLayout;  // need to relayout?
	private String streamUrl;
	
	private String fallbackFilter;
	private String filterName;
	private float filterStrength;
	/**
	 * Holds the first nonzero result among a frame's draws; while it is nonzero, onDrawFrame stops
	 * after updateTexImage until onSurfaceCreated resets it.
	 */
	private int lastResult = 0;
	private RangeTracker rangeTracker = new RangeTracker(this);

	public CameraSurfaceRenderer(CameraGLView cglView, String path, MovieEncoderBase encoderBase, boolean isVideoLive) {
		streamUrl = path;
		view = cglView;
		encoder = encoderBase;
		outputFile = null;
		recordStream = null;
		outputStream = null;
		encodeRequested = false;
		cameraOesTex = -1;
		isLive = isVideoLive;
		recordStatus = -1;
		recording = false;
		started = false;
		lastFrameId = -1;
		cameraSizeChanged = false;
		cameraHeight = -1;
		cameraWidth = -1;
		needsLayout = false;
		encodeWidth = 480;
		encodeHeight = 480;
		bitRate = 1000000;
		filterName = FilterNames.getName(FilterType.DEFAULT);
		filterStrength = 1.0F;
		Matrix.setIdentityM(rotationMatrix, 0);
		updateFlipMatrix();
	}

	// update the flip matrix
	private void updateFlipMatrix() {
		// Scales x and/or y by -1 in clip space to mirror the quad; flipHorizontal alone gives
		// diag(-1, 1, 1, 1).
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.scaleM(mvpMatrix, 0, this.flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, 1.0F);
	}

	private synchronized boolean isResumeRequested() {
		return resumeRequested;
	}

	// 释放所有资源. */
	public final void release() {
		// Holds lock so that the notify at the end reaches a thread waiting in awaitRelease.
		synchronized (lock) {
			GlUtils.deleteTexture(cameraTex);
			GlUtils.deleteFramebuffer(cameraFbo);
			if (bufferProgram != null) {
				bufferProgram.release(true);
				bufferProgram = null;
			}
			if (screenProgram != null) {
				screenProgram.release(true);
				screenProgram = null;
			}
			GlUtils.deleteTexture(encodeTex);
			GlUtils.deleteFramebuffer(encodeFbo);
			if (encodeSurface != null) {
				encodeSurface.release();
				encodeSurface = null;
			}
			GlUtils.deleteTexture(filterTex);
			GlUtils.deleteFramebuffer(filterFbo);
			GlUtils.deleteTexture(cameraOesTex);
			if (cameraSurface != null) {
				Logger.debug(TAG, "renderer pausing -- releasing SurfaceTexture");
				cameraSurface.release();
				cameraSurface = null;
			}
			if (cameraProgram != null) {
				cameraProgram.release(false);
				cameraProgram = null;
			}

			// With the sizes at -1, onDrawFrame skips drawing until setCameraPreviewSize runs
			// again.
			cameraHeight = -1;
			cameraWidth = -1;

			if (filterBridge != null) {
				filterBridge.release();
				filterBridge = null;
			}
			if (secondaryFilter != null) {
				secondaryFilter.release();
				secondaryFilter = null;
			}
			surfaceReady = false;
			Logger.info(TAG, "CameraGL released");
			lock.notify();
		}
	}

	// 设置显示旋转信息. */
	public final void setRotation(int degrees) {
		this.rotation = degrees;
		// Rotates about the texture centre (0.5, 0.5). rotationMatrix is never reset here, so each
		// call composes with earlier ones: 90 followed by 90 gives 180.
		Matrix.translateM(rotationMatrix, 0, 0.5F, 0.5F, 0.0F);
		Matrix.rotateM(rotationMatrix, 0, degrees, 0.0F, 0.0F, 1.0F);
		Matrix.translateM(rotationMatrix, 0, -0.5F, -0.5F, 0.0F);
	}

	// 设置编码输出大小.
	public final void setEncodeSize(int width, int height) {
		encodeWidth = width;
		encodeHeight = height;
	}

	// 设置我们的滤镜 */
	public final void setFilterType(FilterType filterType) {
		filterName = FilterNames.getName(filterType);
	}

	public final void setOutputStream(FileOutputStream stream) {
		// With outputFile null, onDrawFrame starts the encoder with the stream-based EncodeConfig.
		outputFile = null;
		recordStream = null;
		outputStream = stream;  // 写入流
	}

	public final synchronized void setRecording(boolean isStartRecording) {
		if (recording != isStartRecording) {
			recording = isStartRecording;
			// Stopping resets recordStatus to 0, so a later setRecording(true) starts a new
			// encoder session on the next frame.
			if (!recording) {  // stop recording
				encoder.stopRecording();
				recordStatus = 0;
			}
		}
	}

	public final void awaitRelease() {
		synchronized (lock) {
			try {
				// Times out after one second. A notify sent before the wait begins is not
				// remembered, so in that case the wait lasts the full second.
				lock.wait(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置编码码率(BPS).
	public final void setBitRate(int bps) {
		bitRate = bps;
	}

	public final void setCameraPreviewSize(int width, int height) {
		Logger.debug(TAG, "setCameraPreviewSize: " + width + "x" + height);
		cameraWidth = width;
		cameraHeight = height;
		// The new size is passed to cameraProgram on the GL thread in the next onDrawFrame.
		cameraSizeChanged = true;
	}

	public final void setFlipHorizontal(boolean flip) {
		flipHorizontal = flip;
		updateFlipMatrix();
	}

	/**
	 * 准备好可以录制了.
	 * 设置了enableEncoding为true之后才可以进行录像.
	 */
	public final void enableEncoding() {
		// Until this is set, onDrawFrame only latches the camera image and draws nothing.
		encodeRequested = true;
	}

	// 滤镜强度. */
	public final void setSmoothLevel(int level) {
		// Clamped to the range 0..100, so 150 becomes 100 and -5 becomes 0. A value of 0, together
		// with the default filter and a strength of 1, selects the unfiltered path.
		smoothLevel = Math.min(100, Math.max(0, level));
	}

	public final void resumeRecording() {
		// liveReady is set only by onSurfaceCreated in live mode.
		if (encoder.isRunning() && liveReady) {
			encoder.setStopRequested(true); // 暂停录制
			// The next live onSurfaceCreated sees this flag and sets recording to true.
			// setRecording(false) has already reset recordStatus to 0, so the following frame
			// starts a new session.
			setResumeRequested(true);
			setRecording(false);
		}
	}

  @Override
	public final void onDrawFrame(GL10 gl) {
		// Runs on every frame, before any of the gates below.
		cameraSurface.updateTexImage();

		long timestamp = cameraSurface.getTimestamp();
		// After a nonzero draw result, every later frame stops here until onSurfaceCreated clears
		// lastResult.
		if (encodeRequested && lastResult == 0) { // 如果已经打开了编码开关
			long encoderHandle = encoder.getEncoderHandle();
			// With EncoderUtils disabled, the encoder checks are skipped. Otherwise a frame is
			// drawn only when the handle is nonzero and the YUV buffer state is nonzero.
			if (!EncoderUtils.isEnabled() || encoderHandle == 0L
					|| X264Encoder.h264_get_yuv_buffer_state(encoderHandle) != 0) {
				synchronized (this) {
				if (recording) {
					// recordStatus 0 starts the encoder with the current EGL context, and 1
					// (running) updates FrameTimer. 2 rebinds the running encoder to the context
					// made by a new onSurfaceCreated. Any other value, such as the constructor's
					// -1, throws.
					switch (recordStatus) {
					case 0:
						Logger.debug(TAG, "START recording"); // 开始录制
						// A file target takes priority; setOutputStream clears outputFile so that
						// the stream is used.
						if (outputFile != null) {
							encoder.startRecording2(new EncodeConfig(outputFile, encodeWidth, encodeHeight, bitRate, EglObject.eglGetCurrentContext()));
						} else {
							encoder.startRecording2(
									new EncodeConfig(outputStream, recordStream, encodeWidth, encodeHeight, bitRate, EglObject.eglGetCurrentContext()));

						}
						recordStatus = 1;
						break;
					case 1:
						FrameTimer.update(timestamp, System.nanoTime());
						break;
					case 2:
						Logger.debug(TAG, "RESUME recording"); // 继续录制
						encoder.updateSharedContext(EglObject.eglGetCurrentContext());
						recordStatus = 1;
						break;
					default:
						throw new RuntimeException("unknown status " + recordStatus);
					}
				}
				}

				// The sizes stay at -1 from construction or release until setCameraPreviewSize is
				// called.
				if (cameraWidth > 0 && cameraHeight > 0) { // 获取摄像头预览界面

					if (cameraSizeChanged) {
						cameraProgram.getProgram().setTextureSize(cameraWidth, cameraHeight);
						cameraSizeChanged = false;
					}
					// Recomputed once after each onSurfaceChanged. Example, not live: encode
					// 480x480 (aspect 1) on a 1080x1920 surface (0.5625). Since 1 > 0.5625, crop =
					// (1 - 0.5625) / 2 = 0.21875, which goes into the first two crop arguments.
					if (needsLayout) {
						if (!isLive) {
							float encodeAspect = (float) encodeWidth / encodeHeight;
							float surfaceAspect = (float) surfaceWidth / surfaceHeight;
							float aspectRatio = encodeAspect / surfaceAspect;
							if (encodeAspect < surfaceAspect) {
								float crop = (1.0F - aspectRatio) / 2.0F;
								screenProgram.setCrop(0.0F, 0.0F, crop, crop);
							} else {
								float crop = (1.0F - 1.0F / aspectRatio) / 2.0F;
								screenProgram.setCrop(crop, crop, 0.0F, 0.0F);
							}
						} else {
							// Live example with the same sizes: crop = 0.5 * (1 / 0.5625 - 1) ≈
							// 0.389, passed as a negative value in the last two arguments.
							float encodeAspect = (float) encodeWidth / encodeHeight;
							float surfaceAspect = (float) surfaceWidth / surfaceHeight;
							if (encodeAspect <= surfaceAspect) {
								float crop = 0.5F * (surfaceAspect / encodeAspect - 1.0F);
								screenProgram.setCrop(-crop, -crop, 0.0F, 0.0F);
							} else {
								float crop = 0.5F * (encodeAspect / surfaceAspect - 1.0F);
								screenProgram.setCrop(0.0F, 0.0F, -crop, -crop);
							}
						}
						needsLayout = false;
					}

					// Scales the sampled area about the centre so the camera image matches the
					// encode aspect. Example: camera 1280x720 (1.778) and encode 480x480 (1) give
					// an x scale of 1 / 1.778 = 0.5625, so only the middle 56.25% of the width is
					// sampled.
					cameraSurface.getTransformMatrix(this.texMatrix);
					float cameraAspect = (float) cameraWidth / (float) cameraHeight;
					float encodeAspect = (float) encodeWidth / (float) encodeHeight;
					if (cameraAspect != encodeAspect) {
						if (cameraAspect < encodeAspect) {
							Matrix.translateM(this.texMatrix, 0, 0.0F, 0.5F, 0.0F);
							Matrix.scaleM(this.texMatrix, 0, 1.0F, cameraAspect / encodeAspect, 1.0F);
							Matrix.translateM(this.texMatrix, 0, 0.0F, 0.0F - 0.5F, 0.0F);
						} else {
							Matrix.translateM(this.texMatrix, 0, 0.5F, 0.0F, 0.0F);
							Matrix.scaleM(this.texMatrix, 0, encodeAspect / cameraAspect, 1.0F, 1.0F);
							Matrix.translateM(this.texMatrix, 0, 0.0F - 0.5F, 0.0F, 0.0F);
						}
					}
					// The test uses exact float equality, so any strength other than exactly 1
					// takes the filter path.
					if ((filterStrength == 1.0F)
							&& (filterName.equals(FilterNames.getName(FilterType.DEFAULT)))
							&& smoothLevel == 0) {
						// 无滤镜时直接把摄像头画面画到滤镜输出的FBO
						GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.filterFbo);
						lastResult = cameraProgram.drawTexture(cameraOesTex, this.texMatrix, encodeWidth, encodeHeight);
					} else {
						// Filter path: the camera is copied into cameraTex, which FilterBridge
						// reads, and the result is rendered into filterFbo.
						GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cameraFbo);
						lastResult = cameraProgram.drawTexture(cameraOesTex, this.texMatrix, encodeWidth, encodeHeight);

						GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, filterFbo);
						String primaryFilter;
						String blendFilter;

						// Built once with the encode size and cameraTex of the current surface;
						// release drops it, so a new surface gets a new bridge.
						if (filterBridge == null) {
							filterBridge = new FilterBridge(streamUrl, encodeWidth, encodeHeight,
									cameraTex, isLive ? 1 : 0);
						}


						float strength;
						// Live mode always uses filterName at strength 1. Otherwise, strength 0
						// draws fallbackFilter alone at strength 1, and a strength strictly
						// between 0 and 1 blends filterName with fallbackFilter at that strength.
						// Strength 1 draws filterName alone.
						if (isLive) {
							primaryFilter = filterName;
							blendFilter = "";
							strength = 1.0F;
						} else {
							primaryFilter = filterName;
							if (filterStrength == 0.0F)
								primaryFilter = fallbackFilter;
							blendFilter = "";
							if (filterStrength != 0.0F && filterStrength != 1.0F)
								blendFilter = fallbackFilter;
							strength = filterStrength;
							if (filterStrength == 0.0F)
								strength = 1.0F;
						}
						filterBridge.render(primaryFilter, blendFilter, strength, filterFbo, smoothLevel);
					}

					int filterTexture = this.filterTex;
					// Draws filterTex with the flip matrix into encodeTex, the texture handed to
					// the encoder.
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, encodeFbo);
					int drawResult = bufferProgram.drawTextureWithMvp(mvpMatrix, filterTexture, GlUtils.IDENTITY_MATRIX, encodeWidth, encodeHeight);
					if (lastResult == 0) {
						lastResult = drawResult;
					}
					// Waits for all GL work to finish so encodeTex is complete before the encoder
					// receives the frame.
					GLES20.glFinish();
					encoder.setTextureId(encodeTex);
					encoder.onTextureFrame(encodeSurface, timestamp);
					// Framebuffer 0 is the screen, where the same filtered image is drawn at
					// surface size.
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
					drawResult = screenProgram.drawTextureWithMvp(mvpMatrix, this.filterTex, GlUtils.IDENTITY_MATRIX, surfaceWidth, surfaceHeight);
					if (lastResult == 0) {
						lastResult = drawResult;
					}
					GlUtils.checkGlError("draw finished");
					// Only a frame's first nonzero result is reported, because later frames are
					// skipped while lastResult is nonzero.
					if (lastResult != 0) {
						view.notifyCallback(lastResult);
					}
				} else {
					Logger.info(TAG, "Camera size not set yet!");
				}
			}
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Logger.debug(TAG, "onSurfaceChanged " + width + "x" + height);
		// Makes the next onDrawFrame recompute the screen crop for the new size.
		needsLayout = true;
		surfaceWidth = width;
		surfaceHeight = height;
		zoomLevel = 1.0F;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.debug(TAG, "onSurfaceCreated");
		if (isLive)
			liveReady = true;
		GlVersionLogger.log(gl.glGetString(GL10.GL_RENDERER));
		// A resume requested by resumeRecording forces recording on. Otherwise recording follows
		// whether the encoder is still running from the previous surface.
		if (isLive && isResumeRequested()) {
			recording = true;
			setResumeRequested(false);
		} else {
			recording = encoder.isRunning();
			if (recording) {
				recordStatus = 2;
			} else {
				recordStatus = 0;
			}
		}
		// Every offscreen texture takes the encode size at this moment, and a later setEncodeSize
		// does not resize these allocations.
		cameraTex = GlUtils.createTexture(encodeWidth, encodeHeight);
		cameraFbo = GlUtils.createFramebuffer(cameraTex);
		bufferProgram = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D));
		encodeTex = GlUtils.createTexture(encodeWidth, encodeHeight);
		encodeFbo = GlUtils.createFramebuffer(encodeTex);
		encodeSurface = new SurfaceTexture(encodeTex);
		screenProgram = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D));
		filterTex = GlUtils.createTexture(encodeWidth, encodeHeight);
		filterFbo = GlUtils.createFramebuffer(filterTex);
		cameraProgram = new TextureDrawer(new TextureParams(TextureType.TEXTURE_EXT));
		cameraOesTex = cameraProgram.createTextureObject();
		// The camera writes into this SurfaceTexture, and the view forwards it to its
		// surface-created listener through the handler.
		cameraSurface = new SurfaceTexture(cameraOesTex);
		surfaceReady = true;
		view.onSurfaceCreated(cameraSurface);
		zoomLevel = 1.0F;
		// Clears any earlier draw error so that drawing resumes on the new surface.
		lastResult = 0;
	}
}
