package com.lecloud.sdk.player;

import android.os.Bundle;

/**
 * A player whose source and last error can be reported (the feedback screen shows them).
 */
public interface IMediaDataPlayer extends IPlayer {

	Bundle getReportParams();
}
