/*
 * Covers course practice, course Q&A and comments, plus the practice pools on the main screen.
 * courseTab logs in, opens course C101, selects a bottom tab and keeps the activity in course,
 * because the intents the tabs start are read from it. shown finds the tab's fragment view, and
 * rows reads a list's text once it has loaded. The practice tests reach the answer screen through
 * practise, move through pages with pick and page, and read the score dialog with result. The Q&A
 * and comment tests post from a child screen and then hand RESULT_OK back to the parent so that it
 * reloads its list.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.weigan.loopview.LoopView;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.ui.fragments.ExamPracticeFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewCommentFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewPracticeFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewProblemFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice (pools, knowledge points, answering scored on the device), course Q&A and comments, from the screens. */
public class CoursePracticeAndAskTest extends LmsTest {

    /**
     * Set by courseTab. practise and the Q&A and comment tests read the started intents from this
     * activity, so they must run after courseTab.
     */
    private MyCourseCenterActivity course;

    /** The view of the bottom tab at position of the student's course C101 (subscribed: 课件|简介|练习|答疑|评论). */
    private View courseTab(int position, Class<? extends Fragment> tab) throws Exception {
        nextStarted(logIn("student", "123456"));
        course = open(MyCourseCenterActivity.class, new Intent().putExtra("course_code", "C101"));
        waitFor(() -> texts(course.findViewById(R.id.bottom_navigation_bar)).equals("课件|简介|练习|答疑|评论|"));
        ((BottomNavigationBar) course.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        return shown(course, tab);
    }

    /** The view of the fragment of this class, the activity's or one of its fragments' own, once shown. */
    private static View shown(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the lambda keep the last fragment it examined. anyMatch stops
        // at the first match, so when the wait ends found[0] is the matching fragment.
        Fragment[] found = new Fragment[1];
        // Each top-level fragment is examined together with its own child fragments, one level
        // deep, so a tab that sits inside another fragment is still found.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .anyMatch(f -> tab.isInstance(found[0] = f) && f.getView() != null));
        return found[0].getView();
    }

    private static String rows(View root, int list) throws Exception {
        RecyclerView recycler = root.findViewById(list);
        // Waits for at least one laid-out row, not just an adapter, so the text that is read
        // includes the loaded data.
        waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        return texts(recycler);
    }

    private static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views showing the text and clicks the first match; get(0)
        // throws if no view shows the text.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The course's practice of 倾听与反馈, all types and difficulties: the answer screen with 301, 302, 303. */
    private MyExanPracticeAnswerActivity practise() throws Exception {
        View practice = courseTab(2, MyCourseNewPracticeFragment.class);
        // The second knowledge point has no questions, so tapping it only shows a toast. The first
        // one, with 3 questions, is then chosen and confirmed with the wheel left at its defaults.
        assertEquals("倾听与反馈|题目数：3 来15道|公众演讲|题目数：0 来15道|", rows(practice, R.id.recyclerView));
        tapRow(practice.findViewById(R.id.recyclerView), 1, false);
        assertEquals("该知识点下没有题目，请重新选择！", lastToast());
        tapRow(practice.findViewById(R.id.recyclerView), 0, false);
        practice.findViewById(R.id.wheel_comfirm_btn).performClick();
        // The answer screen is opened from the intent the course activity started.
        return open(MyExanPracticeAnswerActivity.class, nextStarted(course));
    }

    /** Taps the options (0-based) of the question on the page. */
    private static void pick(Activity screen, int page, int... options) {
        View question = page(screen, page);
        // Single-choice and judgement questions show a radio group; otherwise the options sit in
        // content_layout, as for multiple choice.
        ViewGroup choices = question.findViewById(R.id.subject_radioGroup).getVisibility() == View.VISIBLE
                ? question.findViewById(R.id.subject_radioGroup) : question.findViewById(R.id.content_layout);
        for (int option : options) {
            // Options are clicked in the order given. A later pick on the same page therefore adds
            // to a multiple-choice set but replaces a radio choice, which the scoring test relies
            // on.
            choices.getChildAt(option).performClick();
        }
    }

    /** Turns to the question's page: its view. */
    private static View page(Activity screen, int page) {
        ViewPager pages = screen.findViewById(R.id.mine_score_detail_viewPager);
        // Turning without smooth scrolling means that idling the main looper once is enough for
        // the page's fragment to have a view.
        pages.setCurrentItem(page, false);
        waitForIdle();
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
    }

    private static void waitForIdle() {
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Submits the practice and reads the result; then "查看答案". */
    private static String result(Activity screen) {
        screen.findViewById(R.id.Submit_answer).performClick();
        // The submit click shows the score dialog without any wait, so the latest dialog is that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitForIdle();
        return message;
    }

    @Test
    public void poolsListTheirKnowledgePointsAndTheWheelPicksTypeAndDifficulty() throws Exception {
        MainActivity main = main("student", "123456", "lms");
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        waitFor(() -> main.findViewById(R.id.exam_home_pager) != null);
        ((ViewPager) main.findViewById(R.id.exam_home_pager)).setCurrentItem(2, false);
        View pools = shown(main, ExamPracticeFragment.class);
        // Each pool row has an empty second text, which produces the doubled bars.
        assertEquals("安全知识||服务规范||", rows(pools, R.id.exam_ecyclerView));
        tapRow(pools.findViewById(R.id.exam_ecyclerView), 0, false);
        MyExanPracticeTwoAcListActivity points = open(MyExanPracticeTwoAcListActivity.class, nextStarted(main));
        assertEquals("火灾报警|题目数：1 来15道|灭火器材|题目数：2 来15道|", rows(points.getWindow().getDecorView(), R.id.recyclerView));
        tapRow(points.findViewById(R.id.recyclerView), 1, false);
        ((LoopView) points.findViewById(R.id.pur_wv_type)).setCurrentPosition(3);
        ((LoopView) points.findViewById(R.id.pur_wv_hard)).setCurrentPosition(1);
        // Wheel positions 3 (type) and 1 (difficulty) leave only question 103 of 灭火器材, as the
        // assertion below checks.
        points.findViewById(R.id.wheel_comfirm_btn).performClick();
        Intent answer = nextStarted(points);
        // The questions travel in the intent as a serializable list of DATA beans.
        List<?> questions = (List<?>) answer.getSerializableExtra("practiceData");
        assertEquals("灭火器材 1 103", answer.getStringExtra("title") + " " + questions.size() + " " + ((MyExanPracticeAnswersBean.DATA) questions.get(0)).id);
    }

    @Test
    public void coursePracticeIsScoredOnTheDeviceAndAWrongAnswerGoesToTheBank() throws Exception {
        MyExanPracticeAnswerActivity answer = practise();
        // Picking option 0 on every page is right only for the first question. That gives 1 of 3,
        // shown with two decimals as 33.33, while whole rates appear as 0 and 100.
        pick(answer, 0, 0);
        pick(answer, 1, 0);
        pick(answer, 2, 0);
        assertEquals("共答 3 题,答对 1 题,正确率 33.33 %", result(answer));
        assertEquals("正确答案：A,B\n\n题目解析：不要打断对方。", ((TextView) page(answer, 1).findViewById(R.id.answersText)).getText().toString());
        // The answers are showing, and the page call above left page 1 (question 302) current, so
        // the add button sends 302 to the bank for user 1.
        answer.findViewById(R.id.add_error_topic).performClick();
        waitFor(() -> "已加入错题库!".equals(lastToast()));
        JsonObject bank = server.seed("exams").getAsJsonArray("error_questions").get(0).getAsJsonObject();
        assertEquals("1 302", bank.get("user_id").getAsString() + " " + bank.get("question_id").getAsString());
    }

    @Test
    public void singleAndJudgementNeedTheKeyedOptionAndMultipleChoiceTheExactSet() throws Exception {
        MyExanPracticeAnswerActivity answer = practise();
        // Submitting with nothing picked scores zero.
        assertEquals("共答 3 题,答对 0 题,正确率 0 %", result(answer));
        pick(answer, 0, 0);
        // Multiple-choice question 302 needs both A and B. They are picked here as B then A, and
        // the order does not matter.
        pick(answer, 1, 1, 0);
        pick(answer, 2, 1);
        assertEquals("共答 3 题,答对 3 题,正确率 100 %", result(answer));
        // Adding C to 302 breaks the exact set, and switching 303 to option 0 makes it wrong, so
        // only 301 stays right.
        pick(answer, 1, 2);
        pick(answer, 2, 0);
        assertEquals("共答 3 题,答对 1 题,正确率 33.33 %", result(answer));
    }

    @Test
    public void questionsAndRepliesAreListedNewestFirstAndTheStudentAsksAndReplies() throws Exception {
        View ask = courseTab(3, MyCourseNewProblemFragment.class);
        String rows = rows(ask, R.id.problem_recyclerView);
        // The newest question comes first, followed by its asker and time.
        assertTrue(rows, rows.startsWith("讲义第二页的模型怎么理解？|小张|2024-03-05 14:00:00|如何给出"));
        tapRow(ask.findViewById(R.id.problem_recyclerView), 0, false);
        MyCourseNewProblemReplyActivity replies = open(MyCourseNewProblemReplyActivity.class, nextStarted(course));
        waitFor(() -> ((RecyclerView) replies.findViewById(R.id.issue_recyclerview)).getAdapter() != null);
        // The question's two pictures and the one in its text.
        assertEquals(3, ((RecyclerView) replies.findViewById(R.id.issue_recyclerview)).getAdapter().getItemCount());
        // The replies are in the reply screen's own list, separate from the picture list above.
        assertTrue(rows(replies.getWindow().getDecorView(), R.id.recyclerView).contains("分别是开放、盲目、隐藏和未知区。"));
        replies.findViewById(R.id.answer_reply_text).performClick();
        Intent replying = nextStarted(replies);
        MyCourseDetailAnswerReplyActivity reply = open(MyCourseDetailAnswerReplyActivity.class, replying);
        type(reply, R.id.answer_add_title_edit, "补充");
        type(reply, R.id.answer_add_content_eidt, "可以参考讲义第三页。");
        press(reply, "提交");
        waitFor(() -> reply.isFinishing() && "回复成功".equals(lastToast()));
        // The finished child doesn't report back on its own here, so the test delivers RESULT_OK
        // for the reply intent. The screen reloads in response, and the new reply is listed first.
        shadowOf(replies).receiveResult(replying, Activity.RESULT_OK, null);
        waitFor(() -> texts(replies.findViewById(R.id.recyclerView)).startsWith("小张|补充|可以参考讲义第三页。|"));

        ((Toolbar) ask.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(0, 0);
        // The toolbar item with id 0 starts the ask screen from the course activity.
        Intent asking = nextStarted(course);
        MyCourseNewDetailAnswerAddActivity add = open(MyCourseNewDetailAnswerAddActivity.class, asking);
        type(add, R.id.answer_add_title_edit, "倾听和沉默有什么区别？");
        type(add, R.id.answer_add_content_eidt, "请老师解答。");
        press(add, "提交");
        waitFor(() -> add.isFinishing() && "提问成功".equals(lastToast()));
        shadowOf(course).receiveResult(asking, Activity.RESULT_OK, null);
        waitFor(() -> texts(ask.findViewById(R.id.problem_recyclerView)).startsWith("倾听和沉默有什么区别？|小张|"));
        // The older question stays listed below the new one.
        assertTrue(texts(ask.findViewById(R.id.problem_recyclerView)).contains("讲义第二页的模型怎么理解？|"));
    }

    @Test
    public void aCommentWithItsScoreIsListedFirstAndScoresTheCourse() throws Exception {
        View comments = courseTab(4, MyCourseNewCommentFragment.class);
        String rows = rows(comments, R.id.recyclerView);
        assertTrue(rows, rows.startsWith("student|希望多一些案例。|2024-03-04 09:00:00|teacher|内容实用"));
        ((Toolbar) comments.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(0, 0);
        Intent adding = nextStarted(course);
        MyCourseNewCommentAddActivity add = open(MyCourseNewCommentAddActivity.class, adding);
        ((RatingBar) add.findViewById(R.id.comment_ratingbar)).setRating(0.5f);
        type(add, R.id.comment_content, "很有帮助");
        // The screen is found by its visible button text, as in the other child screens.
        press(add, "提交");
        waitFor(() -> add.isFinishing() && "评论成功".equals(lastToast()));
        shadowOf(course).receiveResult(adding, Activity.RESULT_OK, null);
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).startsWith("student|很有帮助|"));
        // The 0.5 set on the bar is listed as a rating of 1.
        assertEquals(1f, ((RatingBar) list.getChildAt(0).findViewById(R.id.comment_ratingbar)).getRating(), 0);
        // The stored rate_score of the first seeded course becomes 3 after this comment.
        assertEquals("3", server.seed("courses").getAsJsonArray("courses").get(0).getAsJsonObject().get("rate_score").getAsString());
    }

    @Test
    public void anEmptyReplyIsRefusedBeforeSending() throws Exception {
        // Opened directly with the post, question and course extras, without logging in first.
        MyCourseDetailAnswerReplyActivity reply = open(MyCourseDetailAnswerReplyActivity.class, new Intent()
                .putExtra("post_id", "2").putExtra("question_id", "2").putExtra("course_code", "C101"));
        type(reply, R.id.answer_add_content_eidt, "内容");
        press(reply, "提交");
        // An empty title is refused with a toast even when content has been typed; the next step
        // refuses empty content under a title.
        assertEquals("请输入问题标题", lastToast());
        type(reply, R.id.answer_add_title_edit, "标题");
        type(reply, R.id.answer_add_content_eidt, "");
        press(reply, "提交");
        assertEquals("请输入问题内容", lastToast());
        // Idling lets any queued request go out before checking that none reached the reply route.
        waitForIdle();
        assertFalse(server.calls.contains("Course/course_ask_answer_reply"));
    }
}
