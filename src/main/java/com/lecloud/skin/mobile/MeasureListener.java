/*
 * Contract for being told that the video surface has been measured.
 */
package com.lecloud.skin.mobile;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

public interface MeasureListener extends IMediaDataVideoView {

    void onSurfaceMeasured();

}
