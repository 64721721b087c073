/*
 * Stand-in for Banner (com.youth.banner.Banner): an auto-playing, endlessly looping picture carousel built
 * in code from a ViewPager and a row of indicator dots. The app gives it pictures (URLs or drawable ids)
 * and an ImageLoader that draws them; a tap reports the picture's index. Written for this project from its
 * callers.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

	private static final String TAG = "banner";

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private final List<ImageView> dots = new ArrayList<>();
	/** Pages shown by the pager: with 2+ pictures, a copy of the last one first and of the first one last. */
	private final List<View> pages = new ArrayList<>();
	private final List<Object> images = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
	private int indicatorGravity = BannerConfig.CENTER;
	private int delayTime = BannerConfig.TIME;
	private boolean autoPlay = true;
	private ImageLoader imageLoader;
	private OnBannerListener bannerListener;
	private ViewPager.OnPageChangeListener pageChangeListener;

	private int count;
	private int currentItem;
	private int lastSelected;
	private boolean started;
	private boolean playing;

	private final Runnable playTask = new Runnable() {
		@Override
		public void run() {
			if (count > 1 && autoPlay && playing) {
				currentItem = currentItem % (count + 1) + 1;
				if (currentItem == 1) {
					// back from the copy of the first picture to the real one, then on at once
					viewPager.setCurrentItem(currentItem, false);
					handler.post(playTask);
				} else {
					viewPager.setCurrentItem(currentItem);
					handler.postDelayed(playTask, delayTime);
				}
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewPager = new ViewPager(context);
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setGravity(Gravity.CENTER_VERTICAL);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	// ---- settings (take effect at start()) ----

	/** BannerConfig.NOT_INDICATOR or CIRCLE_INDICATOR. */
	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	/** BannerConfig.LEFT, CENTER or RIGHT: where the dots sit along the bottom edge. */
	public Banner setIndicatorGravity(int type) {
		this.indicatorGravity = type;
		return this;
	}

	public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
		try {
			viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			Log.e(TAG, "Please set the PageTransformer class", e);
		}
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		this.autoPlay = isAutoPlay;
		return this;
	}

	/** How long each picture stays, in ms. */
	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	/** The pictures, in order; the list is copied, so the caller may reuse it. */
	public Banner setImages(List<?> imageUrls) {
		images.clear();
		if (imageUrls != null) {
			images.addAll(imageUrls);
		}
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.bannerListener = listener;
		return this;
	}

	/** Gets page events with picture indexes (0 .. number of pictures - 1). */
	public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
		return this;
	}

	/** Builds the pages and dots from the current settings and starts playing; call it again after changes. */
	public Banner start() {
		stopAutoPlay();
		count = images.size();
		buildPages();
		buildIndicator();
		currentItem = count > 1 ? 1 : 0;
		lastSelected = -1;
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setCurrentItem(currentItem, false);
		selectDot(0);
		started = true;
		if (autoPlay) {
			startAutoPlay();
		}
		return this;
	}

	private void buildPages() {
		pages.clear();
		int total = count > 1 ? count + 2 : count;
		for (int i = 0; i < total; i++) {
			final int real = toRealPosition(i);
			ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), images.get(real), imageView);
			} else {
				Log.e(TAG, "Please set the images loader.");
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerListener != null) {
						bannerListener.OnBannerClick(real);
					}
				}
			});
			pages.add(imageView);
		}
	}

	private void buildIndicator() {
		indicator.removeAllViews();
		dots.clear();
		if (bannerStyle != BannerConfig.CIRCLE_INDICATOR || count < 2) {
			indicator.setVisibility(GONE);
			return;
		}
		int gravity;
		switch (indicatorGravity) {
			case BannerConfig.LEFT:
				gravity = Gravity.LEFT;
				break;
			case BannerConfig.RIGHT:
				gravity = Gravity.RIGHT;
				break;
			default:
				gravity = Gravity.CENTER_HORIZONTAL;
				break;
		}
		int margin = dp(10);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
		lp.setMargins(margin, margin, margin, margin);
		indicator.setLayoutParams(lp);
		int size = dp(8);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(size, size);
			dlp.leftMargin = dp(3);
			dlp.rightMargin = dp(3);
			indicator.addView(dot, dlp);
			dots.add(dot);
		}
		indicator.setVisibility(VISIBLE);
	}

	private void selectDot(int real) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == real ? 0xFFFFFFFF : 0x88FFFFFF);
			dots.get(i).setImageDrawable(circle);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Picture index of a pager page. */
	private int toRealPosition(int position) {
		if (count <= 1) {
			return 0;
		}
		int real = (position - 1) % count;
		return real < 0 ? real + count : real;
	}

	// ---- auto play ----

	private void startAutoPlay() {
		handler.removeCallbacks(playTask);
		playing = true;
		handler.postDelayed(playTask, delayTime);
	}

	private void stopAutoPlay() {
		playing = false;
		handler.removeCallbacks(playTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (started && autoPlay) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// a finger on the banner holds the carousel still
				stopAutoPlay();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_OUTSIDE) {
				startAutoPlay();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started && autoPlay) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	// ---- ViewPager.OnPageChangeListener ----

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		int real = toRealPosition(position);
		selectDot(real);
		// the jump from a copy page to its real page shows the same picture: report it once
		if (pageChangeListener != null && real != lastSelected) {
			pageChangeListener.onPageSelected(real);
		}
		lastSelected = real;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (count > 1 && state != ViewPager.SCROLL_STATE_SETTLING) {
			// on a copy page: jump to the real picture it shows, so the loop never ends
			if (currentItem == 0) {
				viewPager.setCurrentItem(count, false);
			} else if (currentItem == count + 1) {
				viewPager.setCurrentItem(1, false);
			}
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
