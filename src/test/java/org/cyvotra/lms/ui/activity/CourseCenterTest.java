/*
 * Exercises the course centre screen against seeded courses. It covers the bottom tabs a visitor
 * and an enrolled student see, enrolment that is immediate, pending approval or closed, and
 * graduation and unenrolment through the toolbar menu. It also opens every courseware type in its
 * viewer and favourites a courseware. The center helper opens a course by code and waits for its
 * data; menu and enrol then drive the click, confirm, answer and dismiss sequence. Several checks
 * end by reading the server's seed data to confirm that the change was stored.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.ui.fragments.MyMainFravoriteActivity;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Course detail and enrolment, the courseware list and opening each type, from the course centre. */
@Config(qualifiers = "h1600dp")
public class CourseCenterTest extends LmsTest {

    /**
     * Waits for two things: the tab bar must be loaded, with its labels ending at the comment tab,
     * and the course name must be present with more than three characters of text. Callers
     * therefore see server data rather than an empty layout. The null check covers the moment
     * before the name view exists.
     */
    private MyCourseCenterActivity center(String code) throws Exception {
        MyCourseCenterActivity center = open(MyCourseCenterActivity.class, new Intent().putExtra("course_code", code));
        waitFor(() -> texts(center.findViewById(R.id.bottom_navigation_bar)).endsWith("评论|") && center.findViewById(R.id.mycourse_name) != null
                && texts(center.findViewById(R.id.mycourse_name)).length() > 3);
        return center;
    }

    /** Picks the toolbar menu item, confirms, and waits for the answer shown. */
    private static void menu(MyCourseCenterActivity center, int item, String answer) throws Exception {
        Toolbar toolbar = center.findViewById(R.id.my_toolbar);
        waitFor(() -> toolbar.getMenu().findItem(item) != null); // once the courseware tab has set it up
        // Running the item by id with flags 0 triggers its handler as a tap would.
        toolbar.getMenu().performIdentifierAction(item, 0);
        confirmDialog();
        waitFor(() -> dialogText().contains(answer));
        confirmDialog();
    }

    private static void enrol(MyCourseCenterActivity center, String answer) throws Exception {
        // Clicks study and confirms the prompt. It then waits for a dialog that contains the
        // expected answer and confirms that one too, so the next call starts with no dialog open.
        center.findViewById(R.id.btn_study).performClick();
        confirmDialog();
        waitFor(() -> dialogText().contains(answer));
        confirmDialog();
    }

    @Test
    public void enrollingAddsPracticeAndQuestionsAndTheMenuUnenrols() throws Exception {
        main("student", "123456", "lms");
        MyCourseCenterActivity center = center("C107");
        assertEquals("课件|简介|评论|", texts(center.findViewById(R.id.bottom_navigation_bar)));
        // The open course enrols at once, and the screen starts a fresh instance of itself. That
        // instance is opened from the started intent and gains the practice and Q&A tabs.
        center.findViewById(R.id.btn_study).performClick();
        confirmDialog();
        MyCourseCenterActivity enrolled = open(MyCourseCenterActivity.class, nextStarted(center));
        waitFor(() -> texts(enrolled.findViewById(R.id.bottom_navigation_bar)).equals("课件|简介|练习|答疑|评论|"));
        // With no progress yet, graduation is refused at 0%. Cancelling afterwards removes C107
        // from user 1's subscriptions in the seed.
        menu(enrolled, R.id.course_graduation, "课程进度0%，完成学习后才能申请毕业");
        menu(enrolled, R.id.course_cancel, "已取消报名");
        assertFalse(server.seed("courses").getAsJsonObject("subscriptions").getAsJsonArray("1").toString().contains("C107"));
    }

    @Test
    public void enrolmentNeedsApprovalOrAnOpenCourseAndGraduationACompletedOne() throws Exception {
        main("student", "123456", "lms");
        MyCourseCenterActivity audited = center("C102");
        enrol(audited, "已成功提交报名学习申请");
        // A second request for the same course is answered as a duplicate of the first.
        enrol(audited, "您之前提交过报名学习申请");
        MyCourseCenterActivity closed = center("C104");
        // As with the tab bar, each label is followed by a bar, so the single button reads as its
        // label plus "|".
        assertEquals("报名已关闭|", texts(closed.findViewById(R.id.btn_study)));
        assertFalse(closed.findViewById(R.id.btn_study).isEnabled());
        // Graduation on C103 is accepted, in contrast with the refusal at 0% on C107.
        menu(center("C103"), R.id.course_graduation, "毕业申请已提交");
    }

    @Test
    public void eachCoursewareTypeOpensItsViewerTheLeCloudOneByItsAddressAndACoursewareIsFavourited() throws Exception {
        main("student", "123456", "lms");
        MyCourseCenterActivity center = center("C101");
        RecyclerView list = center.findViewById(R.id.course_recyclerView);
        // The first five rows are matched by position to the viewers below; the sixth row is a zip
        // file.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        Class<?>[] viewers = {ShowPdfActivity.class, Mp3PlayerActivity.class, VideoNewPlayerActivity.class, MyHtmlViewer.class, LeVideoPlayActivity.class};
        Intent opened = null;
        for (int i = 0; i < viewers.length; i++) {
            tapRow(list, i, false);
            // opened keeps the last intent, the LeCloud viewer's, which the check below reuses.
            assertEquals(viewers[i].getName(), (opened = nextStarted(center)).getComponent().getClassName());
        }
        tapRow(list, 5, false);
        assertEquals("无法打开此类型的课件：zip", lastToast());
        // Opening the LeCloud viewer resolves the video's address and starts the player. The
        // player's path points at the server's storage with definition 1 and carries courseware id
        // 1005.
        Intent video = nextStarted(open(LeVideoPlayActivity.class, opened));
        assertEquals(server.url() + "/storage/lesson.mp4?definition=1 1005", video.getStringExtra("path") + " " + video.getStringExtra("cw_id"));
        // The server knows no address for this vuid, so the viewer shows a toast and finishes.
        LeVideoPlayActivity unknown = open(LeVideoPlayActivity.class, new Intent().putExtra("vuid", "vu0"));
        waitFor(() -> "没有视频播放地址!".equals(lastToast()) && unknown.isFinishing());

        // Tapping with the flag set brings up a choice list, whose first item favourites the
        // courseware.
        tapRow(list, 0, true);
        chooseItem(0);
        waitFor(() -> "收藏成功".equals(lastToast()));
        MyMainFravoriteActivity favourites = open(MyMainFravoriteActivity.class, new Intent());
        ((ViewPager) favourites.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the favourites pager lists favourited coursewares with their progress.
        waitFor(() -> texts(favourites.findViewById(R.id.viewpager)).contains("沟通概论讲义|0%|"));
    }
}
