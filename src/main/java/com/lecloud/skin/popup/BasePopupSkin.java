/*
 * An abstract base for popups, where subclasses supply the content view, size and setup. The
 * PopupWindow is built lazily on the first show() and reused afterwards, so size changes made
 * after that have no effect. It is shown just above the parent view.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupSkin {
    public Context context;
    protected PopupWindow popupWindow;//通用的popupwindow容器

    /**
     * init() runs inside this constructor, so a subclass's init executes before that subclass's
     * own constructor body and field initializers.
     */
    public BasePopupSkin(Context context) {
        this.context = context;
        init();
    }


    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    protected abstract int getPopupHeight(View viewParent);
    protected abstract int getPopupWidth(View viewParent);
    protected abstract View getContentView();
    protected abstract void init();

    public void show(View viewParent) {
        if (popupWindow == null) {
            int popupWidth = getPopupWidth(viewParent);
            // A width of zero or less falls back to the parent's width.
            popupWidth = popupWidth > 0 ? popupWidth : viewParent.getWidth();//否则使用父布局宽度
            popupWindow = new PopupWindow(getContentView(), popupWidth, getPopupHeight(viewParent));
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        int[] location = new int[2];
        viewParent.getLocationInWindow(location);//found location left top
        // The y value is the parent's top minus the popup height, so the popup's bottom edge meets
        // the parent's top. For example, a parent at (40, 900) with a popup height of 300 gives
        // (40, 600).
        popupWindow.showAtLocation(viewParent, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());//将popupwindow定位在指定的x,y坐标值。
    }


}
