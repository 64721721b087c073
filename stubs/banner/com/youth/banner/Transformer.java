/*
 * Stand-in for Banner (com.youth.banner.Transformer): names the page-transition classes that
 * Banner.setBannerAnimation takes, written for this project from its callers.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {

	public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
