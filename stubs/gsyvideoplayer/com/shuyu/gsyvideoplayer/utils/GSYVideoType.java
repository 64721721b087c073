/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.GSYVideoType): the global display
   ratio setting, written for this project from its callers. */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** Keep the video's own aspect ratio, fitted inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Show as 16:9, fitted inside the view. */
    public static final int SCREEN_TYPE_16_9 = 1;
    /** Show as 4:3, fitted inside the view. */
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Keep the aspect ratio and fill the view, cutting off what overflows. */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretch to the view's size. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    /** Applies to every player; takes effect on the render view's next layout. */
    public static void setShowType(int type) {
        sShowType = type;
    }
}
