/*
 * Tests the exam flows against the local server. They cover listing exams, starting past the
 * notice, answering and handing in, reading scores and the marked paper, and the refusals of the
 * permission check. They also cover the countdown's automatic hand-in, offline submissions kept
 * locally and resent, and the wrong-answer bank. The UI helpers chain together: examInfo opens an
 * exam and presses start, startExam passes the timed notice, answer and page move through the
 * pager, and submit and confirm handle the dialogs. asStudent calls server routes directly with
 * the stored session token, so handIn and finalScore need a prior logIn.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.ui.fragments.MyMainTestActivity;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends LmsTest {

    /**
     * Advances the main looper's clock by the duration and runs the tasks that fall due;
     * Duration.ZERO runs only what is due already.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(Object screen, int id) {
        // Accepts either an activity, whose whole window is searched, or a view subtree.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog that shows this text, once it shows (and after a wait). */
    private static void confirm(String text, int... seconds) throws Exception {
        waitFor(() -> dialogText().contains(text));
        // Advances the clock by the optional seconds before pressing; startExam passes 6 for the
        // notice. With no argument it presses immediately.
        idle(Duration.ofSeconds(seconds.length > 0 ? seconds[0] : 0));
        confirmDialog();
        // Runs what the button queued before returning.
        idle(Duration.ZERO);
    }

    /** Opens the exam's info screen and presses its start button. */
    private static MyTrainingExamActivity examInfo(String examId) throws Exception {
        MyTrainingExamActivity info = open(MyTrainingExamActivity.class, new Intent().putExtra("exam_id", examId));
        // A name longer than five characters means the server's exam details have arrived.
        waitFor(() -> text(info, R.id.exam_name).length() > 5);
        info.findViewById(R.id.exam_btn).performClick();
        return info;
    }

    /** Starts the exam past the notice and returns the answer screen. */
    private static MyTrainingExanAnswerActivity startExam(String examId) throws Exception {
        MyTrainingExamActivity info = examInfo(examId);
        // The notice showing the total number of attempts is confirmed only after six seconds of
        // clock time.
        confirm("考试总次数", 6);
        MyTrainingExanAnswerActivity exam = open(MyTrainingExanAnswerActivity.class, nextStarted(info));
        // The pager's adapter is set only once the paper has loaded.
        waitFor(() -> ((ViewPager) exam.findViewById(R.id.exam_join_viewPager)).getAdapter() != null);
        return exam;
    }

    private static View page(Activity screen, int pager, int page) {
        ViewPager pages = screen.findViewById(pager);
        pages.setCurrentItem(page, false);
        idle(Duration.ZERO);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
    }

    /** Ticks the options (1-based) of the question on the page. */
    private static void answer(Activity exam, int page, int... options) {
        View question = page(exam, R.id.exam_join_viewPager, page);
        // Multiple-choice questions show sub_box, whose checkboxes are picked by child index
        // option - 1. Otherwise the radio button is looked up with the option number as its view
        // id.
        ViewGroup box = question.findViewById(R.id.sub_box);
        for (int option : options) {
            (box.getVisibility() == View.VISIBLE ? box.getChildAt(option - 1) : question.findViewById(R.id.subject_radioGroup).findViewById(option)).performClick();
        }
        idle(Duration.ZERO);
    }

    /** Hands the paper in from the answer sheet. */
    private static void submit(Activity exam) throws Exception {
        // Clicking the title card opens the answer sheet. Its submit button is looked up under the
        // parent of answer_sheet_size, so the sheet's own button is the one pressed.
        exam.findViewById(R.id.exam_title_card).performClick();
        ((View) exam.findViewById(R.id.answer_sheet_size).getParent()).findViewById(R.id.Submit_answer).performClick();
        confirm("是否立即提交试卷");
    }

    /** Takes exam 1 (two of its three questions right) and hands it in. */
    private static void handInFirstExam() throws Exception {
        MyTrainingExanAnswerActivity exam = startExam("1");
        // Page 1 gets options 1 and 2 (AB), which the paper test later shows against the correct
        // ABD.
        answer(exam, 0, 2);
        answer(exam, 1, 1, 2);
        answer(exam, 2, 2);
        submit(exam);
        // Handing in ends with a notice that marking is pending, after which the answer screen
        // finishes.
        confirm("请耐心等待批改结果");
        waitFor(exam::isFinishing);
    }

    /** The list's row at the position, once the server's answer has filled it. */
    private static View item(Object screen, int list, int position) throws Exception {
        RecyclerView recycler = (screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen).findViewById(list);
        waitFor(() -> {
            // Each poll advances the clock 20 ms, so delayed loading and layout can run.
            idle(Duration.ofMillis(20));
            return recycler.getAdapter() != null && recycler.getChildCount() > position;
        });
        // findViewByPosition gives null for a row that isn't laid out; the wait above ensures
        // enough rows exist.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private JsonObject asStudent(String route, String... params) throws Exception {
        // copyOf leaves four null slots after the caller's pairs, and arraycopy fills them with
        // token and user_id 1. The token comes from preferences, so a login must happen first.
        String[] all = java.util.Arrays.copyOf(params, params.length + 4);
        System.arraycopy(new String[]{"token", PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sessionId"), "user_id", "1"}, 0, all, params.length, 4);
        return call(route, all);
    }

    /** Hands in a paper of the exam as the student from another client; its track id. */
    private String handIn(String examId, String choice) throws Exception {
        // Fetching the paper gives the track id that the save needs. choice is a JSON object
        // mapping question ids to answers.
        String track = asStudent("Exam/get_exam_paper", "exam_id", examId).getAsJsonObject("data").get("track_id").getAsString();
        asStudent("Exam/save_exam_paper", "exam_id", examId, "track_id", track, "choice", choice);
        return track;
    }

    /** The student's final score at the exam, as the stand-in computed it. */
    private String finalScore(String examId) throws Exception {
        JsonObject answer = asStudent("Exam/get_exam_track_list", "exam_id", examId);
        // Returns null when the response has no data, which the offline test uses to show nothing
        // was handed in.
        return answer.has("data") ? answer.getAsJsonObject("data").get("final_score").getAsString() : null;
    }

    @Test
    public void examTabListsTheUsersExamsAndMockExams() throws Exception {
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        waitFor(() -> main.findViewById(R.id.exam_home_pager) != null);
        // The third row of the general tab is past exam 3; clicking it passes that id on.
        View general = item(page(main, R.id.exam_home_pager, 0), R.id.recyclerView, 2);
        assertEquals("往期安全考试", text(general, R.id.exan_list));
        assertEquals("服务规范模拟考", text(item(page(main, R.id.exam_home_pager, 1), R.id.recyclerView, 0), R.id.exan_list));
        // The mock tab lists exactly one exam.
        assertEquals(1, ((RecyclerView) page(main, R.id.exam_home_pager, 1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        general.performClick();
        assertEquals("3", nextStarted(main).getStringExtra("exam_id"));
    }

    @Test
    public void takeAndSubmitAnExamThenReadItsScoreAndPaper() throws Exception {
        nextStarted(logIn("student", "123456"));
        handInFirstExam();

        MyMainTestActivity results = open(MyMainTestActivity.class, new Intent());
        View row = item(results, R.id.recyclerview, 0);
        assertEquals("70", text(row, R.id.mine_score));
        row.performClick();
        MineScoreInventActivity tracks = open(MineScoreInventActivity.class, nextStarted(results));
        waitFor(() -> text(tracks, R.id.invent_final_score).equals("考试成绩: 70"));
        assertEquals("名次/参与人数：1 / 1", text(tracks, R.id.invent_count));
        item(tracks, R.id.recyclerView, 0).performClick();
        ExamScoreDetailActivity paper = open(ExamScoreDetailActivity.class, nextStarted(tracks));
        waitFor(() -> text(paper, R.id.quiz_result).equals("成绩：70"));
        // Page 1 is the multiple-choice question, where AB was picked and ABD is correct.
        assertEquals("当前选择：AB\n\n正确答案：ABD", text(page(paper, R.id.mine_score_detail_viewPager, 1), R.id.answersText));
    }

    @Test
    public void refusalsAsThePermissionCheckAnswersThem() throws Exception {
        nextStarted(logIn("student", "123456"));
        // Exam 3 is refused for its time window, and exam 4 is refused because the student isn't a
        // candidate.
        examInfo("3");
        waitFor(() -> "考试时间不允许,可参加考试时间段限制".equals(lastToast()));
        examInfo("4");
        waitFor(() -> "不是考试考生".equals(lastToast()));
        // Two attempts are handed in directly, answering 101 with 2 and then with 1. The server
        // reports 40 as the final score.
        handIn("1", "{\"101\":\"2\"}");
        handIn("1", "{\"101\":\"1\"}");
        assertEquals("40", finalScore("1"));
        examInfo("1");
        waitFor(() -> "超过最大允许考试次数,考试次数限制".equals(lastToast()));
        // The server itself refuses a new paper with code 105 once the limit is reached.
        assertEquals(105, asStudent("Exam/get_exam_paper", "exam_id", "1").get("code").getAsInt());
    }

    @Test
    public void theCountdownEndingHandsThePaperIn() throws Exception {
        nextStarted(logIn("student", "123456"));
        MyTrainingExanAnswerActivity exam = startExam("2");
        answer(exam, 0, 1);
        // Twenty minutes of clock time let exam 2's countdown run out, which hands the paper in
        // without the submit button.
        idle(Duration.ofMinutes(20));
        confirm("请耐心等待批改结果");
        // Only the single-choice answer was given, which scores 50.
        assertEquals("50", finalScore("2"));
    }

    /** Takes the mock exam (single choice right, one blank of two right, the other typed then cleared) and hands it in with the network down, once logged in. */
    private void submitOffline() throws Exception {
        MyTrainingExanAnswerActivity exam = startExam("2");
        answer(exam, 0, 1);
        // The blanks are text fields under blanks_layout on page 1.
        ViewGroup blanks = page(exam, R.id.exam_join_viewPager, 1).findViewById(R.id.blanks_layout);
        ((TextView) blanks.getChildAt(0)).setText("微笑");
        ((TextView) blanks.getChildAt(1)).setText("热情");
        ((TextView) blanks.getChildAt(1)).setText(""); // clearing one blank keeps the other's answer
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = network.getActiveNetworkInfo();
        // With no active network the app reports that it isn't connected, and the paper is kept
        // locally. The previous network info is restored after the toast so that later server
        // calls go through.
        shadowOf(network).setActiveNetworkInfo(null);
        submit(exam);
        waitFor(() -> "网络未连接.......".equals(lastToast()));
        shadowOf(network).setActiveNetworkInfo(up);
        // Nothing reached the server, so there is no score yet.
        assertNull(finalScore("2"));
    }

    @Test
    public void offlineSubmissionIsKeptThenResubmittedAndClearedFromTheLocalList() throws Exception {
        nextStarted(logIn("student", "123456"));
        submitOffline();
        ExamSubmitLocalListActivity local = open(ExamSubmitLocalListActivity.class, new Intent());
        View row = item(local, R.id.recyclerView, 0);
        // Builds a long press by hand: a DOWN event, then idling past the tap and long-press
        // timeouts so the long-press callback runs, then an UP event at the same spot.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(Duration.ZERO);
        assertTrue(dialogText().contains("是否删除该考试数据"));
        // The loading dialog must not be showing, meaning the long press didn't also act as a
        // click.
        assertFalse(local.loaddialog != null && local.loaddialog.isShowing()); // the long press doesn't also fetch the exam
        ShadowDialog.getLatestDialog().dismiss();
        // The row is looked up again after the dismissal, and its exam_sub button resubmits.
        item(local, R.id.recyclerView, 0).findViewById(R.id.exam_sub).performClick();
        confirm("是否重新提交考试数据");
        confirm("请耐心等待批改结果");
        // The resubmission carries the single-choice answer and the blank that was kept, which
        // scores 75.
        assertEquals("75", finalScore("2"));
        // The row's button reads 完成 once the resubmission has gone through.
        waitFor(() -> "完成".equals(text(item(local, R.id.recyclerView, 0), R.id.exam_sub)));
        // The toolbar's right button, found by its tag, deletes every local entry after
        // confirmation.
        local.findViewById(R.id.my_toolbar).findViewWithTag("toolbar_right_button").performClick();
        confirm("是否全部删除考试数据");
        assertEquals(0, ((BaseQuickAdapter) ((RecyclerView) local.findViewById(R.id.recyclerView)).getAdapter()).getData().size());
    }

    @Test
    public void unsubmittedExamIsResubmittedWhenTheAppStartsEvenAfterAnotherWasHandedIn() throws Exception {
        nextStarted(logIn("student", "123456"));
        handInFirstExam();
        // Exam 1 is handed in normally and exam 2 is kept offline; opening a fresh main screen
        // resubmits exam 2.
        submitOffline();
        open(MainActivity.class, new Intent());
        waitFor(() -> "75".equals(finalScore("2")));
        // The local record of exam 2 is marked as submitted.
        waitFor(() -> ExamQuestionsManager.getInstance(RuntimeEnvironment.getApplication()).queryById("2").is_submit);
    }

    @Test
    public void wrongAnswerBankTakesAQuestionFromThePaperAndGivesItBack() throws Exception {
        nextStarted(logIn("student", "123456"));
        // choice answers 101 with 2, gives 102 a map holding option 1, and answers 103 with 2;
        // this paper scores 70.
        String track = handIn("1", "{\"101\":\"2\",\"102\":{\"1\":\"1\"},\"103\":\"2\"}");
        ExamScoreDetailActivity paper = open(ExamScoreDetailActivity.class, new Intent().putExtra("exam_id", "1").putExtra("track_id", track));
        waitFor(() -> text(paper, R.id.quiz_result).equals("成绩：70"));
        // Turns to question 102, so the add button acts on that question.
        page(paper, R.id.mine_score_detail_viewPager, 1);
        paper.findViewById(R.id.add_error_topic).performClick();
        waitFor(() -> text(paper, R.id.error_topic_text).equals("已加入错题库"));

        MineWrongBankActivity bank = open(MineWrongBankActivity.class, new Intent());
        View pool = item(bank, R.id.recyclerView, 0);
        // The bank lists the question's pool, 安全知识, as its first row.
        assertEquals("1、安全知识", text(pool, R.id.title));
        pool.performClick();
        MyWrongExamInfoActivity question = open(MyWrongExamInfoActivity.class, nextStarted(bank));
        assertEquals("正确答案：ABD", text(page(question, R.id.mine_score_detail_viewPager, 0), R.id.answersText));
        // On a question already in the bank the same button removes it. Its label returns to
        // 加入错题库, and the server's category list becomes empty.
        question.findViewById(R.id.add_error_topic).performClick();
        waitFor(() -> "加入错题库".equals(text(question, R.id.add_error_topic)));
        assertEquals(0, asStudent("UserCenter/get_my_error_question_categories").getAsJsonArray("data").size());
    }
}
