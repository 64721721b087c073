/*
 * A panorama-capable surface view: the player's panorama renderer made usable wherever a plain
 * surface view is expected.
 */
package com.lecloud.sdk.pano.base;

import android.content.Context;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.letv.pano.LvrView;

public class BasePanoSurfaceView extends LvrView implements ISurfaceView {


    public BasePanoSurfaceView(Context context) {
        super(context);
    }

}
