/*
 * Stand-in for Banner (com.youth.banner.transformer.DefaultTransformer): the plain side-by-side slide. It
 * resets each page's alpha, scale and offset so pages left over from another transformer look normal.
 * Written for this project from its callers.
 */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(1f);
		page.setScaleX(1f);
		page.setScaleY(1f);
		page.setTranslationX(0f);
		page.setTranslationY(0f);
	}
}
