/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): the one media player
   shared by all player views, playing through android.media.MediaPlayer. Written for this project
   from its callers. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * Holds at most one android MediaPlayer at a time: prepare releases the previous one and builds a
 * new one, and each MediaPlayer callback returns early unless it comes from the current player, so
 * late events from a released player never reach the listener. Time-outs and the asynchronous open
 * error run on a main-looper Handler. Releasing clears the prepared flag, buffer percent, video
 * size and the stored surface, and prepare releases first, so a surface set before prepare is
 * dropped and setDisplay must be called again afterwards.
 */
public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "GSYVideoManager";
    /** Error code reported when preparing (or, if asked, buffering) takes longer than the time-out. */
    public static final int BUFFER_TIME_OUT_ERROR = -192;

    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private GSYMediaPlayerListener listener;
    private Surface surface;
    private boolean prepared;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private float speed = 1f;
    private boolean keepPitch = true;
    private int timeOut;
    private boolean needTimeOutOther;
    /** android.util.Log priority below which nothing is logged (8 = silent). */
    private int logLevel = Log.DEBUG;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log(Log.WARN, "time-out after " + timeOut + " ms");
            GSYMediaPlayerListener l = listener;
            releasePlayerOnly();
            if (l != null) {
                l.onError(BUFFER_TIME_OUT_ERROR, BUFFER_TIME_OUT_ERROR);
            }
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Releases the shared media player; the view that owned it goes back to its normal state. */
    public static void releaseAllVideos() {
        if (sInstance != null) {
            sInstance.releaseMediaPlayer();
        }
    }

    /**
     * @param timeOut          ms allowed for preparing; 0 or less means no limit
     * @param needTimeOutOther also apply the limit to each buffering stall while playing
     */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
        this.needTimeOutOther = needTimeOutOther;
    }

    /** Log priority threshold in android.util.Log numbers (2 verbose ... 7 assert, 8 silent). */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Drops the old player and starts preparing url; the listener hears onPrepared or onError. */
    public void prepare(Context context, String url, float speed) {
        releasePlayerOnly();
        this.speed = speed;
        // The player is built and driven on the calling thread, whereas the library does its
        // player work on a background handler thread.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setScreenOnWhilePlaying(true);
        try {
            if (url.startsWith("/")) {
                player.setDataSource(url);
            } else {
                player.setDataSource(context, Uri.parse(url));
            }
            log(Log.DEBUG, "prepare " + url);
            player.prepareAsync();
            if (timeOut > 0) {
                mainHandler.postDelayed(timeOutRunnable, timeOut);
            }
        } catch (Exception e) {
            log(Log.ERROR, "cannot open " + url + ": " + e);
            final GSYMediaPlayerListener l = listener;
            releasePlayerOnly();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    /** Shows the video on surface (null detaches it). */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (player != null) {
            try {
                player.setSurface(surface);
            } catch (Exception e) {
                log(Log.WARN, "setSurface: " + e);
            }
        }
    }

    public Surface getDisplay() {
        return surface;
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
            applySpeed();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long ms) {
        if (player != null && prepared) {
            player.seekTo((int) ms);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferPercent;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Playback speed; with keepPitch false the pitch follows the speed. */
    public void setSpeed(float speed, boolean keepPitch) {
        this.speed = speed;
        this.keepPitch = keepPitch;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Setting a speed on a paused MediaPlayer starts it, so this runs only while playing.
        if (Build.VERSION.SDK_INT >= 23 && player != null && player.isPlaying()) {
            try {
                PlaybackParams params = player.getPlaybackParams();
                params.setSpeed(speed);
                params.setPitch(keepPitch ? 1f : speed);
                player.setPlaybackParams(params);
            } catch (Exception e) {
                log(Log.WARN, "speed " + speed + ": " + e);
            }
        }
    }

    /** Releases the media player and tells its listener, which goes back to the normal state. */
    public void releaseMediaPlayer() {
        GSYMediaPlayerListener l = listener;
        releasePlayerOnly();
        listener = null;
        if (l != null) {
            l.onCompletion();
        }
    }

    private void releasePlayerOnly() {
        mainHandler.removeCallbacks(timeOutRunnable);
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                log(Log.WARN, "release: " + e);
            }
            player = null;
        }
        prepared = false;
        bufferPercent = 0;
        videoWidth = 0;
        videoHeight = 0;
        surface = null;
    }

    private void log(int priority, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, TAG, msg);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        mainHandler.removeCallbacks(timeOutRunnable);
        prepared = true;
        if (surface != null) {
            player.setSurface(surface);
        }
        log(Log.DEBUG, "prepared, duration " + mp.getDuration());
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        log(Log.DEBUG, "completed");
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != player) {
            return;
        }
        bufferPercent = percent;
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == player && listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            return true;
        }
        log(Log.ERROR, "error " + what + "/" + extra);
        GSYMediaPlayerListener l = listener;
        releasePlayerOnly();
        if (l != null) {
            l.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && needTimeOutOther && timeOut > 0) {
            mainHandler.postDelayed(timeOutRunnable, timeOut);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mainHandler.removeCallbacks(timeOutRunnable);
        }
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != player) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
