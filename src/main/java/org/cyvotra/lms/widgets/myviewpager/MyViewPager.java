/*
 * A ViewPager whose touch paging is switched by setScrollble. When the flag is false, which is the
 * default, touch and intercept events go to ViewPager as usual and swiping changes pages. When it
 * is true, both methods return false, so touches are ignored and swiping is blocked. scrollTo only
 * passes through, so page changes made from code still work.
 */
package org.cyvotra.lms.widgets.myviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    //是否可以进行滑动
    private boolean scrollble = false;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public void setScrollble(boolean scrollble){
        this.scrollble = scrollble;
    }

    public boolean getisScrollble(){
        return scrollble;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollble) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollble) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
