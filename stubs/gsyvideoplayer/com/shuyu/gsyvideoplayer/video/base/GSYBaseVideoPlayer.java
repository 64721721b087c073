/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer): the player
   view with its state machine, controls, touch gestures and full-screen window, playing through the
   shared GSYVideoManager. Written for this project from its callers.

   Layout: getLayoutId() != 0 inflates that layout and finds its parts by name, first as an id of
   the app's resources, then as a view tag: surface_container, thumb, start, back, title,
   fullscreen, progress (SeekBar), current, total, layout_top, layout_bottom, loading, lock_screen,
   bottom_progressbar. Parts that are missing are skipped; a missing surface_container is added in
   code. getLayoutId() == 0 asks the subclass to build the views in code. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 500;
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_VOLUME = 2;
    private static final int GESTURE_LIGHT = 3;

    protected Context mContext;
    protected GSYRenderView mTextureView;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected LockClickListener mLockClickListener;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected int mDismissControlTime = 2500;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1f;
    protected boolean mSoundTouch = true;
    protected boolean mHideKey = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurr;
    protected boolean mRotateViewAuto = true;
    protected boolean mRotateWithSystem = true;
    protected boolean mPauseBeforePrepared;
    protected int mBufferPoint;

    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLoadingProgressBar;
    /** Centre text that shows what a touch gesture is changing. */
    protected TextView mGestureHint;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTouchingProgressBar;
    private int mStateBeforeBuffering = CURRENT_STATE_PLAYING;
    /** Set on a full-screen copy: the player it was opened from. */
    private GSYBaseVideoPlayer mFullParent;
    private int mSystemUiBefore;
    private int mOrientationBefore = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean mActionBarHidden;
    private boolean mStatusBarHidden;
    // touch gesture
    private float mDownX;
    private float mDownY;
    private int mGesture;
    private int mDownPosition;
    private long mSeekTimePosition;
    private int mDownVolume;
    private float mDownBrightness;
    // net speed from the app's received bytes
    private long mLastRxBytes = -1;
    private long mLastRxTime;
    private long mNetSpeed;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START
                    || mCurrentState == CURRENT_STATE_PREPAREING) {
                hideAllWidget();
                setVisible(mLockScreen, false);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Layout to inflate for the player's views; 0 builds them in code (buildDefaultLayout). */
    public abstract int getLayoutId();

    /** Builds the player's views in code and sets the m* view fields. */
    protected abstract void buildDefaultLayout();

    protected void init(Context context) {
        mContext = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
            bindParts();
        } else {
            buildDefaultLayout();
        }
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // In this stub the feedback for seek, volume and brightness swipes is this one centre
        // text, whereas the library's standard player shows separate progress, volume and
        // brightness dialogs.
        mGestureHint = new TextView(context);
        mGestureHint.setTextColor(Color.WHITE);
        mGestureHint.setTextSize(16);
        mGestureHint.setBackgroundColor(0x99000000);
        int pad = dp(10);
        mGestureHint.setPadding(pad, pad, pad, pad);
        mGestureHint.setVisibility(GONE);
        addView(mGestureHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTextureViewContainer.setOnTouchListener(this);
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mBackButton != null) mBackButton.setOnClickListener(this);
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(this);
        if (mLockScreen != null) mLockScreen.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mBottomProgressBar != null) mBottomProgressBar.setMax(100);

        mTextureView = new GSYRenderView();
        mTextureView.addView(context, mTextureViewContainer, 0, new GSYRenderView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                if (isCurrentMediaListener()) {
                    GSYVideoManager.instance().setDisplay(surface);
                }
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                GSYVideoManager manager = GSYVideoManager.instance();
                if (isCurrentMediaListener() && manager.getDisplay() == surface) {
                    manager.setDisplay(null);
                }
            }
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Finds the inflated layout's parts by name (app resource id, then tag). */
    private void bindParts() {
        mTextureViewContainer = part("surface_container", ViewGroup.class);
        mThumbImageViewLayout = part("thumb", ViewGroup.class);
        mStartButton = part("start", View.class);
        mBackButton = part("back", ImageView.class);
        mTitleTextView = part("title", TextView.class);
        mFullscreenButton = part("fullscreen", ImageView.class);
        mProgressBar = part("progress", SeekBar.class);
        mCurrentTimeTextView = part("current", TextView.class);
        mTotalTimeTextView = part("total", TextView.class);
        mTopContainer = part("layout_top", ViewGroup.class);
        mBottomContainer = part("layout_bottom", ViewGroup.class);
        mLoadingProgressBar = part("loading", View.class);
        mLockScreen = part("lock_screen", ImageView.class);
        mBottomProgressBar = part("bottom_progressbar", ProgressBar.class);
    }

    private <T extends View> T part(String name, Class<T> type) {
        View view = null;
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id != 0) {
            view = findViewById(id);
        }
        if (view == null) {
            view = findViewWithTag(name);
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- setup

    /**
     * @param url           http(s), content or file uri, or an absolute file path
     * @param cacheWithPlay asks for a local cache while playing; this stand-in plays directly
     * @param title         shown in the title view
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isCurrentMediaListener() && mCurrentState != CURRENT_STATE_NORMAL) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
        startDismissControlViewTimer();
    }

    protected void prepareVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener old = manager.listener();
        if (old != null && old != this) {
            old.onCompletion();
        }
        manager.setListener(this);
        mPauseBeforePrepared = false;
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(getContext().getApplicationContext(), mUrl, mSpeed);
        manager.setDisplay(mTextureView.getSurface());
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    // ---------------------------------------------------------------- public controls

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        // This resumes at the decoder's current position with no seek, whereas the library's
        // onVideoResume() first seeks back to the position it saved in onVideoPause.
        if (isCurrentMediaListener() && mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().seekTo(position);
        }
    }

    public int getDuration() {
        return isCurrentMediaListener() ? GSYVideoManager.instance().getDuration() : 0;
    }

    /** Position in ms while playing or paused, else 0. */
    public int getCurrentPositionWhenPlaying() {
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return GSYVideoManager.instance().getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Position in ms to seek to once prepared. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** @param soundTouch keep the pitch while changing speed */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        mSoundTouch = soundTouch;
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setSpeed(speed, soundTouch);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** Bytes per second the app received over the last progress interval. */
    public long getNetSpeed() {
        return mNetSpeed;
    }

    public String getNetSpeedText() {
        long speed = mNetSpeed;
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB/s", speed / (1024f * 1024f));
        } else if (speed >= 1024) {
            return String.format(Locale.US, "%.1f KB/s", speed / 1024f);
        }
        return speed + " B/s";
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageView = view;
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void clearThumbImageView() {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
        }
        mThumbImageView = null;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    /** Time in ms after which the controls hide while playing. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /** Hide the navigation keys in the full-screen window. */
    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    /** Allow swipes on the video to seek and change volume and brightness. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Show the lock button when full screen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        refreshControls();
    }

    /** The full-screen window turns to landscape by itself for a landscape video. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /** The full-screen window follows the sensor only while the system auto-rotate is on. */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
        refreshControls();
    }

    /** The Activity this view lives in, or its context when there is none. */
    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return getContext();
    }

    /** Re-applies GSYVideoType's show type to the render view. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.applyShowType();
        }
    }

    // ---------------------------------------------------------------- state and widgets

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        boolean running = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE
                || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        mHandler.removeCallbacks(mProgressRunnable);
        if (running) {
            mHandler.post(mProgressRunnable);
        }
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            mNetSpeed = 0;
            mLastRxBytes = -1;
            setProgressUi(0, 0, 0, 0);
        }
        if (mStartButton instanceof ImageView) {
            boolean playing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
            ((ImageView) mStartButton).setImageResource(playing
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        setVisible(mThumbImageViewLayout, !running);
        setVisible(mLoadingProgressBar, state == CURRENT_STATE_PREPAREING
                || state == CURRENT_STATE_PLAYING_BUFFERING_START);
        if (state == CURRENT_STATE_PLAYING) {
            if (!mLockCurr) {
                showAllWidget();
            }
            startDismissControlViewTimer();
        } else if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
            cancelDismissControlViewTimer();
            if (!mLockCurr) {
                showAllWidget();
            }
        }
    }

    protected void showAllWidget() {
        setVisible(mTopContainer, true);
        setVisible(mBottomContainer, true);
        setVisible(mStartButton, mCurrentState != CURRENT_STATE_PREPAREING
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START);
        setVisible(mBottomProgressBar, false);
        setVisible(mLockScreen, lockShown());
    }

    protected void hideAllWidget() {
        setVisible(mTopContainer, false);
        setVisible(mBottomContainer, false);
        setVisible(mStartButton, false);
        setVisible(mBottomProgressBar, true);
    }

    private void refreshControls() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            setVisible(mLockScreen, lockShown());
        }
    }

    private boolean lockShown() {
        return mNeedLockFull && mIfCurrentIsFullscreen;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(mDismissRunnable, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissRunnable);
    }

    /** Shows or hides the controls (only the lock button while locked). */
    protected void onClickUiToggle() {
        if (mLockCurr) {
            setVisible(mLockScreen, mLockScreen != null && mLockScreen.getVisibility() != VISIBLE);
            return;
        }
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
            setVisible(mLockScreen, false);
        } else {
            showAllWidget();
            startDismissControlViewTimer();
        }
    }

    private void updateProgress() {
        if (!isCurrentMediaListener()) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        int position = manager.getCurrentPosition();
        int duration = manager.getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        sampleNetSpeed();
        if (!mTouchingProgressBar) {
            setProgressUi(progress, mBufferPoint, position, duration);
        }
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, mBufferPoint, position, duration);
        }
    }

    private void setProgressUi(int progress, int secProgress, int position, int duration) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
    }

    private void sampleNetSpeed() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = System.currentTimeMillis();
        if (rx == TrafficStats.UNSUPPORTED || rx < 0) {
            mNetSpeed = 0;
            return;
        }
        if (mLastRxBytes >= 0 && now > mLastRxTime) {
            mNetSpeed = Math.max(0, (rx - mLastRxBytes) * 1000 / (now - mLastRxTime));
        }
        mLastRxBytes = rx;
        mLastRxTime = now;
    }

    protected static String stringForTime(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // ---------------------------------------------------------------- media events

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setSpeed(mSpeed, mSoundTouch);
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        int duration = GSYVideoManager.instance().getDuration();
        setProgressUi(100, 100, duration, duration);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    @Override
    public void onSeekComplete() {
        updateProgress();
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mStateBeforeBuffering = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mStateBeforeBuffering);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mTextureView.setVideoSize(width, height);
    }

    // ---------------------------------------------------------------- clicks and touches

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState == CURRENT_STATE_NORMAL && !TextUtils.isEmpty(mUrl)) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
                }
                prepareVideo();
            } else {
                onClickUiToggle();
            }
        } else if (v == mBackButton) {
            if (mFullParent != null) {
                clearFullscreenLayout();
            }
        } else if (v == mFullscreenButton) {
            if (mFullParent != null) {
                clearFullscreenLayout();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mLockScreen) {
            mLockCurr = !mLockCurr;
            mLockScreen.setImageResource(mLockCurr ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
            if (mLockCurr) {
                hideAllWidget();
                setVisible(mLockScreen, true);
            } else {
                showAllWidget();
                startDismissControlViewTimer();
            }
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurr);
            }
        }
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                }
                prepareVideo();
                break;
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                }
                prepareVideo();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                manager.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                    }
                }
                manager.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mGesture = GESTURE_NONE;
                cancelDismissControlViewTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLockCurr || !mIsTouchWiget) {
                    break;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (mGesture == GESTURE_NONE) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) > slop && Math.abs(dx) >= Math.abs(dy)) {
                        if (getDuration() > 0) {
                            mGesture = GESTURE_SEEK;
                            mDownPosition = GSYVideoManager.instance().getCurrentPosition();
                        }
                    } else if (Math.abs(dy) > slop) {
                        if (mDownX < getWidth() / 2f) {
                            mGesture = GESTURE_LIGHT;
                            mDownBrightness = currentBrightness();
                        } else {
                            mGesture = GESTURE_VOLUME;
                            mDownVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                touchGestureMove(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchGestureEnd(event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    private void touchGestureMove(float dx, float dy) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        if (mGesture == GESTURE_SEEK) {
            int duration = getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, (long) (mDownPosition + dx * duration / width)));
            showGestureHint(stringForTime(mSeekTimePosition) + " / " + stringForTime(duration));
        } else if (mGesture == GESTURE_VOLUME) {
            AudioManager am = audioManager();
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mDownVolume + Math.round(-dy * 3 * max / height)));
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showGestureHint("\u266a " + (max > 0 ? volume * 100 / max : 0) + "%");
        } else if (mGesture == GESTURE_LIGHT) {
            Context context = getActivityContext();
            if (context instanceof Activity) {
                float brightness = Math.max(0.01f, Math.min(1f, mDownBrightness - dy * 3 / height));
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.screenBrightness = brightness;
                ((Activity) context).getWindow().setAttributes(lp);
                showGestureHint("\u2600 " + Math.round(brightness * 100) + "%");
            }
        }
    }

    private void touchGestureEnd(boolean up) {
        mGestureHint.setVisibility(GONE);
        if (mGesture == GESTURE_SEEK) {
            seekTo(mSeekTimePosition);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
            }
        } else if (mGesture == GESTURE_VOLUME) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
            }
        } else if (mGesture == GESTURE_LIGHT) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
            }
        } else if (up) {
            onClickUiToggle();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
        }
        mGesture = GESTURE_NONE;
        startDismissControlViewTimer();
    }

    private void showGestureHint(String text) {
        mGestureHint.setText(text);
        mGestureHint.setVisibility(VISIBLE);
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private float currentBrightness() {
        Context context = getActivityContext();
        if (context instanceof Activity) {
            float b = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (b >= 0) {
                return b;
            }
        }
        try {
            return android.provider.Settings.System.getInt(getContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (android.provider.Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(progress * (long) getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        seekTo(seekBar.getProgress() * (long) getDuration() / 100);
        startDismissControlViewTimer();
    }

    // ---------------------------------------------------------------- full screen window

    /**
     * Opens a copy of this player (same class, (Context, Boolean) constructor) over the whole
     * activity and moves playback to it.
     *
     * @param actionBar hide the support action bar while full screen
     * @param statusBar hide the status bar while full screen
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Context activityContext = getActivityContext();
        if (!(activityContext instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) activityContext;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.mFullParent = this;
        full.mIfCurrentIsFullscreen = true;
        full.copyParamsFrom(this);
        full.setBackgroundColor(Color.BLACK);

        View decor = activity.getWindow().getDecorView();
        full.mSystemUiBefore = decor.getSystemUiVisibility();
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mStatusBarHidden = true;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.mActionBarHidden = true;
            }
        }
        if (mHideKey) {
            decor.setSystemUiVisibility(full.mSystemUiBefore | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (mRotateViewAuto && manager.getVideoWidth() > manager.getVideoHeight()) {
            full.mOrientationBefore = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (isCurrentMediaListener()) {
            manager.setListener(full);
            manager.setDisplay(full.mTextureView.getSurface());
        }
        full.mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    private void copyParamsFrom(GSYBaseVideoPlayer from) {
        mUrl = from.mUrl;
        mOriginUrl = from.mOriginUrl;
        mTitle = from.mTitle;
        mCache = from.mCache;
        mSpeed = from.mSpeed;
        mSoundTouch = from.mSoundTouch;
        mBufferPoint = from.mBufferPoint;
        mVideoAllCallBack = from.mVideoAllCallBack;
        mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        mLockClickListener = from.mLockClickListener;
        mDismissControlTime = from.mDismissControlTime;
        mHideKey = from.mHideKey;
        mIsTouchWiget = from.mIsTouchWiget;
        mNeedLockFull = from.mNeedLockFull;
        mRotateViewAuto = from.mRotateViewAuto;
        mRotateWithSystem = from.mRotateWithSystem;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    /** Closes this full-screen copy and gives playback back to the player it came from. */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer small = mFullParent;
        if (small == null) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (isCurrentMediaListener()) {
            manager.setListener(small);
            manager.setDisplay(small.mTextureView.getSurface());
        }
        small.mSpeed = mSpeed;
        small.mBufferPoint = mBufferPoint;
        small.mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
        small.setStateAndUi(mCurrentState);
        mFullParent = null;
        Context activityContext = small.getActivityContext();
        if (activityContext instanceof Activity) {
            Activity activity = (Activity) activityContext;
            activity.getWindow().getDecorView().setSystemUiVisibility(mSystemUiBefore);
            if (mStatusBarHidden) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (mActionBarHidden && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
            if (mOrientationBefore != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(mOrientationBefore);
            }
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, small);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mProgressRunnable);
        cancelDismissControlViewTimer();
        // The view that owns playback is going away with its screen: stop and release.
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
    }
}
