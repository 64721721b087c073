package com.lecloud.skin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lecloud.skin.ui.utils.ResourceUtil;

/**
 * Uses its own brightnessWindow, not the inherited show(). The base window is not built unless show()
 * is called, so use isShowing2() and dismiss2().
 */
public class BrightnessGesturePopup extends BasePopupSkin{
    private View contentView;
    private ProgressBar progressBar;
    private PopupWindow brightnessWindow; //调节亮度
    protected LayoutInflater layoutInflater;
    public BrightnessGesturePopup(Context context) {
        super(context);
    }

    @Override
    protected int getPopupHeight(View viewParent) {
        return 0;
    }

    @Override
    protected int getPopupWidth(View viewParent) {
        return 0;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    protected void initView(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(ResourceUtil.getLayoutId(context,"letv_skin_v4_large_gesture_brightness_layout"), null);
        progressBar = (ProgressBar)contentView.findViewById(ResourceUtil.getId(context, "progressBar"));
    }

    public void showBrightness (View root){
        // Each call replaces brightnessWindow, so dismiss2() only reaches the most recent window. It
        // is non-focusable, so it does not take focus from the window below.
        brightnessWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        brightnessWindow.showAtLocation(root, Gravity.RIGHT,0,0);
    }

    public void dismiss2(){
        if (brightnessWindow != null) {
            brightnessWindow.dismiss();
        }
    }

    public boolean isShowing2() {
        return brightnessWindow == null ? false : brightnessWindow.isShowing();
    }

    public void setProgress(int progress) {
        // progressBar is set during construction through init().
        progressBar.setProgress(progress);
    }

    @Override
    protected void init() {
        initView(context);
    }
}
