/*
 * Holds the landscape flag and a push mode, and decides from them whether the current audio and
 * video streams may be pushed. The logging switch is simply forwarded to StatisticsReporter.
 */
package com.letv.recorder.controller;

import com.letv.statistics.StatisticsReporter;

/**
 * 推流设置（无视频流是否仍然推流）
 * 
 */
public class PublishOptions {
  private boolean landscape = false;
  /**
   * With the default mode 3, neither stream is required individually; one of the two is enough.
   */
  private int mode = 3;

  public PublishOptions setMode(int mode) {
    this.mode = mode;
    return this;
  }

  public PublishOptions setLandscape(boolean isLandscape) {
    this.landscape = isLandscape;
    return this;
  }

  public boolean isLandscape() {
    return landscape;
  }

  /**
   * 根据推流模式判断当前是否可以推流（模式0、2需要视频流，模式0、1需要音频流）
   * 
   * @param hasVideo
   *          是否有视频流
   * @param hasAudio
   *          是否有音频流
   * @return 是否可以推流
   */
  public boolean canPush(boolean hasVideo, boolean hasAudio) {
    // Mode 3 with no video but audio passes. Mode 0 with the same streams fails. Any mode with
    // both streams absent fails on the last term.
    return (hasVideo || mode != 0 && mode != 2)
        && (hasAudio || mode != 0 && mode != 1)
        && (hasAudio || hasVideo);
  }

  public void setLogEnabled(boolean enabled) {
    StatisticsReporter.setEnabled(enabled);
  }
}
