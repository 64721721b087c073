package com.lecloud.sdk.api.ad;

import android.content.Context;

/**
 * What an ad source needs to know of the playback it serves.
 */
public interface IAdContext {

	Context getContext();
}
