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
 * Uses its own volumeWindow, not the inherited show(). The base window is not built unless show()
 * is called, so use isShowing3() and dismiss3().
 */
public class VolumeGesturePopup extends BasePopupSkin {
    private View contentView;
    private ProgressBar progressBar;
    private PopupWindow volumeWindow;
    protected LayoutInflater layoutInflater;
    public VolumeGesturePopup(Context context) {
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
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "letv_skin_v4_large_gesture_volume_layout"), null);
        progressBar = (ProgressBar) contentView.findViewById(ResourceUtil.getId(context, "progressBar"));
    }

    public void setProgress(int progress) {
        // progressBar is set during construction through init().
        progressBar.setProgress(progress);
    }

    public boolean isShowing3() {
        return volumeWindow == null ? false : volumeWindow.isShowing();
    }

    public void dismiss3() {
        if (volumeWindow != null) {
            volumeWindow.dismiss();
        }
    }

    public void showVolume(View root) {
        // Each call replaces volumeWindow, so dismiss3() only reaches the most recent window. It
        // is non-focusable and pinned to the left edge.
        volumeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        volumeWindow.showAtLocation(root, Gravity.LEFT, 0, 0);
    }
    @Override
    protected void init() {
        initView(context);
    }
}
