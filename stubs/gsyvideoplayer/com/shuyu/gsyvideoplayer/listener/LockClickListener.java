/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.LockClickListener), written for
   this project from its callers. */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    /** The lock button was clicked; lock is the new state. */
    void onClick(View view, boolean lock);
}
