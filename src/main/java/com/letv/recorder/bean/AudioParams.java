/*
 * Serializable audio settings for recording: a gain factor, with 1.0 as unchanged volume, and
 * whether gain is applied.
 */
package com.letv.recorder.bean;

import java.io.Serializable;

/**
 * 音频参数
 */
public class AudioParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 是否开启音量调节
	 */
	private boolean enableVolumeGain = false;
	/**
	 * 音量增益，1为原音量
	 */
	private float volumeGain = 1.0f;

	public boolean isEnableVolumeGain() {
		return enableVolumeGain;
	}

	public float getVolumeGain() {
		return volumeGain;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setVolumeGain(float volumeGain) {
		this.volumeGain = volumeGain;
	}
}
