/*
 * Publisher subclass that validates the credentials given to setLiveInfo, reports the start
 * attempt, and asks LiveInfoLoader for a token and a list of push entries. The loader's result
 * goes through RecorderCallback to the caller's ResultCallback. selectMachine then picks an entry
 * by index from recorderInfo and uses its push URL. stop, stopWithError and release each cancel
 * the pending loader and drop recorderInfo, and release also clears the static credentials.
 */
package com.letv.recorder.controller;

import android.text.TextUtils;

import com.letv.recorder.request.loader.LiveInfoLoader;
import com.letv.statistics.StatisticsReporter;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.ResultCallback;
import com.letv.recorder.util.PushLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 直播业务类
 * 
 */
public class StreamSession extends Publisher {

  /**
   * Read by selectMachine; cleared whenever the session stops or is released.
   */
  RecorderInfo recorderInfo;

  private LiveInfoLoader machineHandler;

  /**
   * These fields are static, so they apply to whichever instance calls startLive and persist until
   * release.
   */
  private static String activityId;
  private static String userId;
  private static String secretKey;

  /**
   * Sets the activity, user and secret key that startLive checks and signs the token request with.
   */
  public static void setLiveInfo(String activityId, String userId, String secretKey) {
    StreamSession.activityId = activityId;
    StreamSession.userId = userId;
    StreamSession.secretKey = secretKey;
  }

  @Override
  public void stop() {
    super.stop();
    if (machineHandler != null) {
      machineHandler.cancel();
      machineHandler = null;
    }
    if (recorderInfo != null) {
      recorderInfo = null;
    }
  }

  /**
   * Unlike stop, this passes false for audioRecorderOnly together with the caller's code and
   * description.
   */
  public void stopWithError(String code, String des) {
    super.stopPublish(false, code, des);
    if (machineHandler != null) {
      machineHandler.cancel();
      machineHandler = null;
    }
    if (recorderInfo != null) {
      recorderInfo = null;
    }
  }

  public void startLive(ResultCallback<ArrayList<LivesInfo>> mRescuerCallback) {
    PushLogger.info("handleMachine,活动ID:" + activityId);
    PushLogger.info("handleMachine,用户ID:" + userId);
    // The secret key is masked in the log; only whether it is present shows.
    PushLogger.info("handleMachine,secretKey:" + (TextUtils.isEmpty(secretKey) ? "" : "******"));
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    String time = sdf.format(new Date());
    PushLogger.info("handleMachine,时间:" + time);

    boolean isOk = true;
    // userId must consist entirely of digits: "12345" passes, while "12a" and an empty value fail.
    if (TextUtils.isEmpty(userId) || !Pattern.compile("[0-9]*").matcher(userId).matches()) {
      isOk = false;
    }

    // activityId must start with "A" and be exactly 16 characters long, so "A" plus 15 more
    // characters passes.
    if (isOk
        && (TextUtils.isEmpty(activityId) || !activityId.startsWith("A") || activityId.length() != 16)) {
      isOk = false;
    }

    // Invalid input is reported as status 102 with SDK_E135, and again in the start report; no
    // token is fetched.
    if (!isOk) {
      if (streamListener != null) {
        streamListener.onStatus(102, "直播参数有误", "SDK_E135");
      }
      StatisticsReporter errorReporter = StatisticsReporter.getInstance();
      CameraParams errorParams = getCameraParams();
      // the landscape flag is read, but the report always sends false
      getPublishOptions().isLandscape();
      errorReporter.sendStart("", errorParams, false, activityId, "SDK_E135", "直播参数有误");
      return;
    }

    StatisticsReporter reporter = StatisticsReporter.getInstance();
    CameraParams params = getCameraParams();
    // the landscape flag is read, but the report always sends false
    this.getPublishOptions().isLandscape();
    // The success report carries no error code or message.
    reporter.sendStart("", params, false, activityId, null, null);

    // The loader is kept so that stop or release can cancel the pending request.
    machineHandler = new LiveInfoLoader();
    machineHandler.fetchToken(userId, secretKey, activityId,
        new RecorderCallback(this, mRescuerCallback));
  }

  public boolean selectMachine(int checkItem) {
    boolean selectSuccess = false;
    // checkItem is zero-based and logged as one-based. recorderInfo must already be set, or this
    // throws NullPointerException.
    LivesInfo mLivesInfo = recorderInfo.livesInfos.get(checkItem);
    // Only entries with status 0 are usable; any other entry leaves the push URL unchanged and
    // returns false.
    if (mLivesInfo.status == 0) {
      setPushUrl(mLivesInfo.pushUrl);
      selectSuccess = true;
    }

    PushLogger.info("选择机位，当前选择机位：" + (checkItem + 1) + ";选择机位"
        + (selectSuccess ? "成功" : "失败"));
    return selectSuccess;
  }

  @Override
  public void release() {
    super.release();
    if (machineHandler != null) {
      machineHandler.cancel();
      machineHandler = null;
    }
    if (recorderInfo != null) {
      recorderInfo = null;
    }
    activityId = null;
    userId = null;
    secretKey = null;
    // super.release has already cleared instance; setLiveInfo must be called again before the next
    // startLive.
    instance = null;
  }
}
