/*
 * Callbacks from the publisher: lifecycle results come from PublisherHandler, while first-frame
 * and send-error notices come on the send threads' own threads.
 */
package com.le.share.streaming.rtmp;

public abstract interface PublisherListener
{
  public abstract void onDisconnected();

  public abstract void onStreamingStopped();

  public abstract void onConnected(boolean success);

  public abstract void onStreamingStarted(boolean success);

  public abstract void onStatusUpdate(int what, long arg1, long arg2);

  public abstract void onStatsUpdate(int what, long arg1, long arg2);

  public abstract void onSendError();

  public abstract void onFirstVideoSent();

  public abstract void onFirstAudioSent();
}
