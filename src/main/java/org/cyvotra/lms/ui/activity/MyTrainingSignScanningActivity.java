/*
 * Scans a code with the camera and, when its text is a web address on the API's own host, posts
 * the user's credentials to that address to record a sign-in or sign-out. onResume prepares
 * CameraManager and either opens the camera at once or waits for surfaceCreated, with hasSurface
 * telling which. onPause quits the decode handler and closes the camera, and onDestroy frees the
 * timer and beep player. handleDecode turns a decoded Result into a beep, a vibration and a call
 * to trainingCourseSign, which checks the text with isApiHostUrl before any request. A dialog
 * shows the server's message and leaving follows its confirmation.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingSignDB;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

public class MyTrainingSignScanningActivity extends BaseActivity implements SurfaceHolder.Callback {

    public ViewfinderView viewfinderView;

    /** 蜂鸣音量*. */
    private static final float BEEP_VOLUME = 0.10f;


    /**
     * Created in initCamera only while null, and quit and cleared in onPause, so each resume that
     * opens the camera builds a fresh handler.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera
     * directly instead of waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed as is to the handler's constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Recomputed on every resume from the ringer mode; it also decides whether initBeepSound
     * builds a player at all.
     */
    private boolean playBeep;
    private boolean vibrate;
    /** 返回. */
    RelativeLayout packing_scan_return_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_sign_scanning);

        initView();
        initData();


    }


    @Override
    public void onResume() {
        super.onResume();

        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Called on every resume, before the camera is opened below or from surfaceCreated.
        CameraManager.init(mContext, 400, 400, 0);

        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that survived the pause means surfaceCreated will not fire again, so the
        // camera is opened here; otherwise this activity registers as the callback and
        // surfaceCreated opens it.
        if (hasSurface) {

            initCamera(surfaceHolder);
        } else {

            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) this.getSystemService(MyTrainingSignScanningActivity.AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is enabled unconditionally on each resume, whatever the ringer mode.
        vibrate = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is quit before the camera driver is closed, and cleared so that initCamera
        // creates a new one after the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance().closeDriver();

    }

    @Override
    protected void onDestroy() {
        // The timer is created in initView during onCreate, so it exists by the time the activity
        // is destroyed.
        inactivityTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    public void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, mToolbar, "签到处理");

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderView);

        inactivityTimer = new InactivityTimer(this);
    }

    public void initData() {

    }

    /**
     * 处理扫描结果：播放提示音并震动，然后提交签到
     */
    public void handleDecode(Result result, Bitmap barcode) {

        // Each decode counts as activity for the inactivity timer before any feedback is given.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        String result_code = result.getText();							/** 扫结果ID,条形码内容 */

        // Empty scan text only shows a failure toast; no request is made.
        if (result_code.equals("")) {

            Toast.makeText(mContext, "扫描失败了！", Toast.LENGTH_SHORT).show();

        } else {

            LogUtils.debugWithTag("扫描结果", result_code);
            trainingCourseSign(result_code);

        }


    }

    /**
     * 签到、签离相关操作
     * @param code
     */
    public void trainingCourseSign(String code){

        // Only http or https addresses whose host equals the API host go further; plain text,
        // another host or an unparsable string gets the failure toast and no request.
        if (!isApiHostUrl(code)) {
            Toast.makeText(mContext, "扫描失败了！", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadDialog();
        // The scanned address becomes the request URL with "&" and the empty endpoint's URL
        // appended, so the code is expected to carry its own query part.
        String signURL = code+"&"+ApiEndpoints.emptyEndpointUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        LogUtils.debugWithTag("区分签到、签离URL", signURL);

        NetworkHelper.getInstance().post(mContext, signURL, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                MyTrainingSignDB mtSignBD = JsonUtils.parseJson(mContext, response.body().toString(), MyTrainingSignDB.class);

                // The parsed message is shown as the dialog text, and confirming it closes the
                // scanning screen.
                DialogUtils.showAlertDialog(mContext, "提示",
                        "确定",
                        mtSignBD.message, true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                MyTrainingSignScanningActivity.this.onBackPressed();
                            }
                        });

            }
        });
    }

    /**
     * Both scheme and host are compared ignoring case; a URI with no host, such as a relative one,
     * fails, and so does a host compared with an API URL that has none, because
     * equalsIgnoreCase(null) is false.
     */
    private static boolean isApiHostUrl(String url) {
        try {
            URI target = new URI(url);
            URI api = new URI(ApiEndpoints.trainingCoursePlanUrl());
            String scheme = target.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && target.getHost() != null
                    && target.getHost().equalsIgnoreCase(api.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }


    /**
     * 初始化照相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is treated as a programming error and thrown instead of shown as a toast.
        if (surfaceHolder == null) {
            throw new IllegalStateException("打开相机失败！");
        }
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);

            // The handler is created only after openDriver succeeds, so when opening fails it
            // stays null and getHandler returns null.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        } catch (IOException ioe) {
            // IO and runtime failures while opening the camera both end in the same toast; the
            // screen stays open without a preview.
            Toast.makeText(mContext, "打开相机失败！", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Toast.makeText(mContext, "打开相机失败！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes sure the camera is opened only once for each surface that is created.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }


    /**
     * 初始化音频
     */
    private void initBeepSound() {
        // The player is built at most once per activity and only when beeping is allowed; later
        // resumes reuse it.
        if (playBeep && mediaPlayer == null) {
            // Points the hardware volume keys at the music stream, the same stream the beep plays
            // on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once the player has its data source; the player keeps
                // using the source it was given.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Dropping the player after a failed setup makes playBeepSoundAndVibrate skip the
                // sound but still vibrate.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放声音和震动霄
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A single 200 millisecond vibration for each accepted decode.
            vibrator.vibrate(200);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion lets the same prepared player play again on the next decode
            // without another prepare.
            mediaPlayer.seekTo(0);
        }
    };



    /**
     * Both branches return the field's current value, which is null until initView has run.
     */
    public ViewfinderView getViewfinderView() {
        if(viewfinderView!=null) {
            return this.viewfinderView;
        } else {
            return null;
        }
    }

    public void drawViewfinder() {
        if(viewfinderView!=null) {
            viewfinderView.drawViewfinder();
        }
    }

    /**
     * Returns null while paused or when the camera failed to open, because the handler exists only
     * after a successful initCamera.
     */
    public Handler getHandler() {
        if(handler!=null) {
            return this.handler;
        } else {
            return null;
        }
    }




}
