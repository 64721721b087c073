/*
 * A full-screen video player built on the GSY standard player that adds a slide-in settings panel
 * for playback speed and picture scaling, plus a seek bar that sets the hosting window's
 * brightness. The base player's init inflates the layout from getLayoutId, and initView then looks
 * up the panel's views and wires their listeners. Speed and scale taps both go through onClick,
 * which resets every option in the group to white and then highlights the chosen one. The
 * layoutAutoHide flag decides whether the controls auto-hide and whether touches reach the base
 * player at all.
 */
package org.cyvotra.lms.widgets.videoplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.LogUtils;

public class FullScreenVideo extends StandardGSYVideoPlayer implements View.OnClickListener{
    private RelativeLayout right_con;
    private RelativeLayout set_cancel;
    /**
     * Last chosen playback rate: 1, 1.25, 1.5 or 2. It starts at 1, matching the initial highlight
     * on speed_normal.
     */
    private float speed = 1;
    /**
     * Read by both startDismissControlViewTimer and onTouch, so turning it off keeps the controls
     * on screen and also ignores touches.
     */
    public boolean layoutAutoHide = true;
    public SeekBar light_seekBar;

    public FullScreenVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullScreenVideo(Context context) {
        super(context);
    }

    public FullScreenVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout right_set;

    public TextView video_setting;

    @Override
    protected void init(Context context) {
        // The base init inflates the layout, so the views that initView looks up exist only after
        // this call.
        super.init(context);
        initView();
    }

    private void initView() {
        light_seekBar = findViewById(R.id.light_seekBar);
        // Every progress change goes straight to setScreenLight, which clamps the value into
        // 1..255.
        light_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtils.error("当前亮度"+i);
                setScreenLight(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        right_set = findViewById(R.id.right_set);
        // The panel starts hidden and opens only from the video_setting button.
        right_set.setVisibility(View.GONE);
        right_con = findViewById(R.id.right_con);
        // Attaching a listener makes the panel container clickable, so taps inside the panel are
        // handled there instead of passing to the views underneath.
        right_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        set_cancel = findViewById(R.id.set_cancel);
        set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a visible panel is closed. The dismiss delay is set back to 3000 ms before
                // the slide-out animation plays.
                if(right_set.getVisibility() == View.VISIBLE){
                    setDismissControlTime(3000);
                    dissSetWin(right_set);
                }
            }
        });
        speed_2 = findViewById(R.id.speed_2);
        speed_125 = findViewById(R.id.speed_125);
        speed_15 = findViewById(R.id.speed_15);
        speed_normal =  findViewById(R.id.speed_normal);
        // Highlights normal speed at start, matching the initial value of the speed field.
        speed_normal.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        speed_2.setOnClickListener(this);
        speed_125.setOnClickListener(this);
        speed_15.setOnClickListener(this);
        speed_normal.setOnClickListener(this);

        screen_type_default = findViewById(R.id.screen_type_default);
        screen_type_16_9 = findViewById(R.id.screen_type_16_9);
        screen_type_4_3 = findViewById(R.id.screen_type_4_3);
        screen_type_full = findViewById(R.id.screen_type_full);
        screen_type_default.setOnClickListener(this);
        screen_type_16_9.setOnClickListener(this);
        screen_type_4_3.setOnClickListener(this);
        screen_type_full.setOnClickListener(this);

        right_set = findViewById(R.id.right_set);
        video_setting = findViewById(R.id.video_setting);
        video_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only when the panel is GONE, so repeated taps do not replay the slide-in.
                // The dismiss delay drops to 1000 ms while the panel is open.
                if(right_set.getVisibility() == View.GONE){
                    setDismissControlTime(1000);
                    right_set.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.open_right_to_left));
                    right_set.setVisibility(View.VISIBLE);
                }

            }
        });
        // GSYVideoType holds a static show type, so each new player resets the picture scaling to
        // default rather than keeping an earlier player's choice.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    /**
     * Starts the exit animation and hides the view in the same step. A null view is ignored.
     */
    public void dissSetWin(View view){
        if(view != null){
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.exit_left_to_right));
            view.setVisibility(View.GONE);
        }
    }

    TextView speed_2;
    TextView speed_125;
    TextView speed_15;
    TextView speed_normal;

    TextView screen_type_default;
    TextView screen_type_16_9;
    TextView screen_type_4_3;
    TextView screen_type_full;
    @Override
    public void onClick(View v) {
        // The base player handles its own controls first. The switch acts only on the panel's
        // option ids, and any other id falls through untouched.
        super.onClick(v);
        switch (v.getId()){
            // Each speed case follows the same order. It stores the rate, whites out all four
            // options, applies the rate, and then highlights the chosen option, so only one option
            // is ever shown in the accent color.
            case R.id.speed_normal:
                speed = 1f;
                restoreSpeedDefaultColor();
                setSpeedPlaying(speed,true);
                speed_normal.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.speed_125:
                speed = 1.25f;
                restoreSpeedDefaultColor();
                setSpeedPlaying(speed,true);
                speed_125.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.speed_15:
                speed = 1.5f;
                restoreSpeedDefaultColor();
                setSpeedPlaying(speed,true);
                speed_15.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.speed_2:
                speed = 2f;
                restoreSpeedDefaultColor();
                setSpeedPlaying(speed,true);
                speed_2.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            // Each scale case sets the static show type before setResolveTypeUI, because the
            // texture view reads that type when it is re-laid out.
            case R.id.screen_type_default:
                restoreScreenDefaultColor();
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
                setResolveTypeUI();
                screen_type_default.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.screen_type_16_9:
                restoreScreenDefaultColor();
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
                setResolveTypeUI();
                screen_type_16_9.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.screen_type_4_3:
                restoreScreenDefaultColor();
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
                setResolveTypeUI();
                screen_type_4_3.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
            case R.id.screen_type_full:
                restoreScreenDefaultColor();
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
                setResolveTypeUI();
                screen_type_full.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                break;
        }
    }

    //获得当前系统亮度的值
    public static int getBrightness(Activity activity){
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try
        {
            value = android.provider.Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
            LogUtils.error("当前系统亮度值"+value);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }


    // 调整Activity亮度
    public void setScreenLight(int bright) {
        getBrightness((Activity)getActivityContext());
        //1~255
        if(bright < 1){
            bright = 1;
        }else if(bright > 255){
            bright = 255;
        }

        //获得当前窗口配置信息
        WindowManager.LayoutParams attributes = ((Activity)getActivityContext()).getWindow().getAttributes();
        //设置亮度
        attributes.screenBrightness = bright / 255.0f;
        //设置配置信息到当前窗口
        ((Activity)getActivityContext()).getWindow().setAttributes(attributes);
    }

    /**
     * Does nothing if called before initView has found the button.
     */
    public void isShowSetBtn(boolean isShow){
        if(video_setting != null){
            if(isShow){
                video_setting.setVisibility(View.VISIBLE);
            }else{
                video_setting.setVisibility(View.GONE);
            }
        }
    }

    private void setResolveTypeUI() {
        // Applies the current static show type to the texture view. requestLayout then makes it
        // re-measure at the new aspect ratio, and is skipped when no texture view exists yet.
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }

    /**
     * Paints every speed option white so the caller can then highlight exactly one of them.
     */
    private void restoreSpeedDefaultColor() {
        speed_normal.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        speed_125.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        speed_15.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        speed_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Does the same for the four picture-scaling options.
     */
    private void restoreScreenDefaultColor() {
        screen_type_default.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        screen_type_16_9.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        screen_type_4_3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        screen_type_full.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }


    @Override
    public int getLayoutId(){
        // The base player inflates this layout during init, and every id looked up in initView
        // must exist in it.
        return R.layout.play_video_full_screen;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return super.startWindowFullscreen(context, actionBar, statusBar);
    }

    public void setlayoutAutoHide(boolean b) {
        layoutAutoHide = b;
    }

    @Override
    protected void startDismissControlViewTimer() {
        if (layoutAutoHide) {
            super.startDismissControlViewTimer();
        }

    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With auto-hide on, the blank-area callback receives the source URL before the base
        // player handles the touch. With it off, the touch is reported as unhandled and the base
        // player never sees it.
        if (layoutAutoHide) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl);
            }
            return super.onTouch(v, event);
        }
        return false;
    }

}
