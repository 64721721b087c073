package com.lecloud.sdk.api.ad.listener;

import android.os.Bundle;

public interface AdListener {

	/** code names the stage (7000 ad request, 7001 no context, 7003 combined stream); the bundle has status_code and error_msg. */
	void onAdResult(int code, Bundle bundle);
}
