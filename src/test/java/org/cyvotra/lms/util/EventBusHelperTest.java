/*
 * Tests EventBusHelper's register, postEvent and unregister together. An event posted while
 * subscribed arrives once with its flag and data, and a later post does not.
 */
package org.cyvotra.lms.util;

import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Subscriber {
        final List<EventMsg> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(EventMsg msg) {
            received.add(msg);
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscriberOnly() {
        Subscriber subscriber = new Subscriber();
        EventBusHelper.register(subscriber);
        EventBusHelper.postEvent(ECode.EXAM_SUCCESS, "exam submitted");
        EventBusHelper.unregister(subscriber);
        EventBusHelper.postEvent(ECode.UPDATA_COURSEWARE_PROGRESS, "after unregister");

        // A single entry shows the post made after unregister was not delivered.
        assertEquals(1, subscriber.received.size());
        assertEquals(ECode.EXAM_SUCCESS, subscriber.received.get(0).getFlag());
        assertEquals("exam submitted", subscriber.received.get(0).getData());
    }
}
