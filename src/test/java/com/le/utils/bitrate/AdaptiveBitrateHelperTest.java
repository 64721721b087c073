package com.le.utils.bitrate;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptiveBitrateHelperTest {
	final AdaptiveBitrateHelper helper = new AdaptiveBitrateHelper();
	final List<Integer> changes = new ArrayList<>();

	/** One 5 s sample period in which these bytes were dropped and sent. */
	void period(int dropped, int sent) throws InterruptedException {
		helper.addDroppedFrames(dropped);
		helper.addSentFrames(sent);
		new SampleTask(helper).run();
		CountDownLatch done = new CountDownLatch(1);
		helper.handler.post(done::countDown);
		done.await();
	}

	@Test
	public void stepsDownToTheSentRateAndBackUp() throws Exception {
		helper.setListener(changes::add);
		helper.setMaxBitrate(1000000);
		helper.setBitrate(1000000);
		helper.start();
		// heavy loss (at least 10% of a period's bytes) four periods running: down to what was sent
		for (int i = 0; i < 3; i++) {
			period(62500, 250000);
		}
		period(10000, 250000); // light loss breaks the run
		for (int i = 0; i < 3; i++) {
			period(62500, 250000);
		}
		assertEquals(Arrays.asList(), changes);
		period(62500, 250000);
		assertEquals(Arrays.asList(250000 * 8 / 5), changes);
		// four clean periods: up by a tenth of the headroom
		for (int i = 0; i < 4; i++) {
			period(0, 250000);
		}
		assertEquals(Arrays.asList(400000, 460000), changes);
		helper.stop();
	}
}
