/*
 * Round-trips CoursewareInfoBean rows through CoursewareInfoManager's table using insert,
 * queryDownloaded, queryById and deleteById.
 */
package org.cyvotra.lms.dao;

import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoursewareInfoManagerTest {

    /**
     * The title is derived from the id, so a row fetched with queryById can be checked by its
     * title.
     */
    private static CoursewareInfoBean courseware(String id, int downloadstate) {
        CoursewareInfoBean bean = new CoursewareInfoBean();
        bean.id = id;
        bean.title = "courseware " + id;
        bean.downloadstate = downloadstate;
        return bean;
    }

    @Test
    public void downloadedRowsRoundTripThroughTheTable() {
        CoursewareInfoManager manager = CoursewareInfoManager.getInstance(RuntimeEnvironment.getApplication());
        // Of the two rows, only the one with downloadstate 5 counts as downloaded, so
        // queryDownloaded returns cw-1 alone.
        manager.insert(courseware("cw-1", 5));
        manager.insert(courseware("cw-2", 2));

        List<CoursewareInfoBean> downloaded = manager.queryDownloaded();
        assertEquals(1, downloaded.size());
        assertEquals("cw-1", downloaded.get(0).id);
        assertEquals("courseware cw-2", manager.queryById("cw-2").title);

        // After cw-1 is deleted, queryById returns null for it and no downloaded row remains.
        manager.deleteById("cw-1");
        assertNull(manager.queryById("cw-1"));
        assertEquals(0, manager.queryDownloaded().size());
    }
}
