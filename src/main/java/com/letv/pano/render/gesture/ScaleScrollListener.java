package com.letv.pano.render.gesture;

/**
 *  滚动监听器
 */
public interface ScaleScrollListener {
    // 缩放
    void onScale(float scale);

    // 滚动
    void onScroll(float distanceX, float distanceY);
}
