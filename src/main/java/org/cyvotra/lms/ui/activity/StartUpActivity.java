/*
 * A welcome screen pages through three fixed images. On the last page a button appears, and a
 * leftward swipe of at least a quarter of the screen width also leaves the screen. Leaving reads
 * "isLogin" from the default shared preferences and opens MainActivity when it is true, or
 * LoginActivity otherwise. The page-change listener records the current page in currentItem, and
 * the touch listener reads it to decide whether the swipe applies.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.DensityUtils;
import org.cyvotra.lms.util.LogUtils;

/**
 * 启动页
 */
public class StartUpActivity extends BaseActivity {

    /**
     * Holds one ImageView per drawable, at the same index as imageIDList. The adapter adds and
     * removes these same instances rather than creating new views.
     */
    private List<ImageView> imageViews;
    private ViewPager viewPager;
    private Button next_btn;
    private List<Integer> imageIDList;
    private int touchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        initView();
        initData();

    }

    protected void initView() {
        imageIDList = new ArrayList<Integer>();
        imageIDList.add(R.drawable.welcome1);
        imageIDList.add(R.drawable.welcome2);
        imageIDList.add(R.drawable.welcome3);
        imageViews = new ArrayList<ImageView>();
        // Looping over imageIDList's size keeps both lists the same length, which the adapter
        // relies on when it indexes them together.
        for (int i = 0; i < imageIDList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }

        next_btn = (Button) findViewById(R.id.next_btn);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(0);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                Log.i("VisionLMS", "监听改变" + position);
                // With three images, position 2 is the last page, since 2 + 1 == 3, so the button
                // is shown. The click listener is set again each time that page is selected.
                if ((position + 1) == imageIDList.size()) {
                    next_btn.setVisibility(View.VISIBLE);
                    next_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMainActivity();
                        }
                    });
                } else {
                    next_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Records where a touch went down and where it lifted, and compares the horizontal
        // distance when the finger is released.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float upX, downX;
            private float upY, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point point = new Point();
                        wm.getDefaultDisplay().getSize(point);
                        int width = point.x;
                        // The swipe-out applies only on the last page; on earlier pages the
                        // ViewPager's own paging does the work.
                        if (currentItem == (imageViews.size() - 1)) {
                            //向左滑动（手指从右向左滑动）
                            //如果向左滑动的距离不小于屏幕宽的1/4，则跳转到主页面
                            if ((downX - upX) > 0) {
                                // The threshold uses integer division. For a 1080-pixel width,
                                // width / 4 is 270, so a swipe from x = 900 to x = 600 (300
                                // pixels) leaves the screen, while one of 200 pixels does not.
                                if ((downX - upX) >= width / 4) {
                                    LogUtils.debugWithTag("VisionLMS", "进入了触摸");
                                    gotoMainActivity();
                                }
                            }

                        }
                        break;
                }
                // Returning false lets the ViewPager still receive the event, so normal page
                // swiping keeps working.
                return false;
            }
        });
    }

    protected void initData() {
    }

    /**
     * 跳转到主页面
     */
    private void gotoMainActivity() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartUpActivity.this);

        // If the preferences are null, the user goes to LoginActivity as if not logged in.
        if (sharedPreferences != null) {
            boolean mIsLogin = sharedPreferences.getBoolean("isLogin", false);
            if (mIsLogin) {
                CommonUtils.startActivity(this, MainActivity.class, true, -1,null);
            } else {
                CommonUtils.startActivity(this, LoginActivity.class, true, -1,null);
            }
        } else {
            CommonUtils.startActivity(this, LoginActivity.class, true, -1,null);
        }
    }

    /**
     * Starts at 0, which matches the first page shown. It is then kept in step by onPageSelected.
     */
    private int currentItem;

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached view for that position; the same instance is added back if the
            // page is instantiated again.
            container.removeView(imageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            imageView.setImageResource(imageIDList.get(position));
            // Each image is added at a fixed 170 by 200 dp size, converted to pixels for this
            // screen.
            container.addView(imageView, new ViewGroup.LayoutParams(DensityUtils.dip2px(StartUpActivity.this, 170), DensityUtils.dip2px(StartUpActivity.this, 200)));
            return imageView;
        }
    }
}
