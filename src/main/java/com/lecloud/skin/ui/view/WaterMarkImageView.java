package com.lecloud.skin.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The watermark picture over the video, loaded from its address.
 */
public class WaterMarkImageView extends ImageView {

	public WaterMarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** An empty address takes the watermark away. */
	public void setWaterMarkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			Glide.with(getContext()).clear(this);
			setImageDrawable(null);
		} else {
			Glide.with(getContext()).load(url).into(this);
		}
	}
}
