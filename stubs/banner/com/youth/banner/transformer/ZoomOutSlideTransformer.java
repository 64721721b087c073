/*
 * Stand-in for Banner (com.youth.banner.transformer.ZoomOutSlideTransformer): while a page slides out it
 * shrinks towards 85% and fades towards 50%, and the incoming page grows back. Used by the app's question
 * pagers through ViewPager.setPageTransformer. Written for this project from its callers.
 */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// off screen on either side
			page.setAlpha(0f);
			return;
		}
		int width = page.getWidth();
		int height = page.getHeight();
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vMargin = height * (1 - scale) / 2;
		float hMargin = width * (1 - scale) / 2;
		// keep the shrunken page next to its neighbour instead of leaving a gap
		if (position < 0) {
			page.setTranslationX(hMargin - vMargin / 2);
		} else {
			page.setTranslationX(-hMargin + vMargin / 2);
		}
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
