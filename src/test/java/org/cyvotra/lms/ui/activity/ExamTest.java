package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.junit.Test;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends LmsTest {

    /** Opens the exam's info screen, starts it past the notice and returns the answer screen. */
    private MyTrainingExanAnswerActivity startExam(String examId) throws Exception {
        MyTrainingExamActivity info = open(MyTrainingExamActivity.class, new Intent().putExtra("exam_id", examId));
        waitFor(() -> ((TextView) info.findViewById(R.id.exam_name)).getText().length() > 5);
        info.findViewById(R.id.exam_btn).performClick();
        confirm("考试总次数", 6);
        MyTrainingExanAnswerActivity exam = open(MyTrainingExanAnswerActivity.class, nextStarted(info));
        waitFor(() -> ((ViewPager) exam.findViewById(R.id.exam_join_viewPager)).getAdapter() != null);
        return exam;
    }

    /** Ticks the options (1-based) on the question's page. */
    private static void answer(MyTrainingExanAnswerActivity exam, int page, int... options) throws Exception {
        ViewPager pager = exam.findViewById(R.id.exam_join_viewPager);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        View question = page(pager, page);
        for (int option : options) {
            View box = question.findViewById(R.id.sub_box);
            CompoundButton button = box.getVisibility() == View.VISIBLE ? (CompoundButton) ((android.view.ViewGroup) box).getChildAt(option - 1)
                    : (CompoundButton) question.findViewById(R.id.subject_radioGroup).findViewById(option);
            button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the paper in from the answer sheet. */
    private static void submit(MyTrainingExanAnswerActivity exam) throws Exception {
        exam.findViewById(R.id.exam_title_card).performClick();
        ((View) exam.findViewById(R.id.answer_sheet_size).getParent()).findViewById(R.id.Submit_answer).performClick();
        confirm("是否立即提交试卷");
    }

    /** Presses the positive button of the dialog that shows this text, once it shows. */
    private static void confirm(String text, int... afterSeconds) throws Exception {
        waitFor(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return dialog.isShowing() && message != null && message.getText().toString().contains(text);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds.length > 0 ? afterSeconds[0] : 0));
        confirmDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(ViewPager pager, int page) {
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The list's row at the position, once the server's answer has filled it. */
    private static View item(View screen, int list, int position) throws Exception {
        RecyclerView recycler = screen.findViewById(list);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return recycler.getAdapter() != null && recycler.getChildCount() > position && recycler.getAdapter().getItemCount() > position;
        });
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void takeAndSubmitAnExamThenReadItsScore() throws Exception {
        nextStarted(logIn("student", "123456"));
        MyTrainingExanAnswerActivity exam = startExam("1");
        answer(exam, 0, 2);
        answer(exam, 1, 1, 2);
        answer(exam, 2, 2);
        submit(exam);
        confirm("请耐心等待批改结果");
        waitFor(exam::isFinishing);

        org.cyvotra.lms.ui.fragments.MyMainTestActivity results = open(org.cyvotra.lms.ui.fragments.MyMainTestActivity.class, new Intent());
        View row = item(results.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("70", ((TextView) row.findViewById(R.id.mine_score)).getText().toString());
        row.performClick();
        MineScoreInventActivity tracks = open(MineScoreInventActivity.class, nextStarted(results));
        waitFor(() -> ((TextView) tracks.findViewById(R.id.invent_final_score)).getText().toString().equals("考试成绩: 70"));
        System.out.println(((TextView) tracks.findViewById(R.id.invent_score)).getText());
        item(tracks.getWindow().getDecorView(), R.id.recyclerView, 0).performClick();
        ExamScoreDetailActivity paper = open(ExamScoreDetailActivity.class, nextStarted(tracks));
        waitFor(() -> ((TextView) paper.findViewById(R.id.quiz_result)).getText().toString().equals("成绩：70"));
    }

    @Test
    public void examTabListsTheUsersExamsAndMockExams() throws Exception {
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        waitFor(() -> main.findViewById(R.id.exam_home_pager) != null);
        ViewPager tabs = main.findViewById(R.id.exam_home_pager);
        View general = item(page(tabs, 0), R.id.recyclerView, 2);
        assertEquals("往期安全考试", ((TextView) general.findViewById(R.id.exan_list)).getText().toString());
        assertEquals(3, list(page(tabs, 0)).getAdapter().getItemCount());
        assertEquals("服务规范模拟考", ((TextView) item(page(tabs, 1), R.id.recyclerView, 0).findViewById(R.id.exan_list)).getText().toString());
        assertEquals(1, list(page(tabs, 1)).getAdapter().getItemCount());
        general.performClick();
        assertEquals("3", nextStarted(main).getStringExtra("exam_id"));
    }

    /** Takes the mock exam (single choice right, one blank of two right) and submits it with the network down. */
    private MyTrainingExanAnswerActivity submitOffline() throws Exception {
        nextStarted(logIn("student", "123456"));
        MyTrainingExanAnswerActivity exam = startExam("2");
        answer(exam, 0, 1);
        View blanks = page(exam.findViewById(R.id.exam_join_viewPager), 1).findViewById(R.id.blanks_layout);
        ((TextView) ((android.view.ViewGroup) blanks).getChildAt(0)).setText("微笑");
        ((TextView) ((android.view.ViewGroup) blanks).getChildAt(1)).setText("热情");
        network(false);
        submit(exam);
        waitFor(() -> "网络未连接.......".equals(lastToast()));
        network(true);
        return exam;
    }

    private static void network(boolean up) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The student's final score at the exam, as the stand-in computed it. */
    private String finalScore(String examId) throws Exception {
        com.google.gson.JsonObject answer = call("Exam/get_exam_track_list", "token", org.cyvotra.lms.util.PrefsHelper.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getString("sessionId"), "user_id", "1", "exam_id", examId);
        return answer.has("data") ? answer.getAsJsonObject("data").get("final_score").getAsString() : null;
    }

    @Test
    public void offlineSubmissionIsKeptThenResubmittedAndClearedFromTheLocalList() throws Exception {
        submitOffline();
        assertNull(finalScore("2"));
        ExamSubmitLocalListActivity local = open(ExamSubmitLocalListActivity.class, new Intent());
        View row = item(local.getWindow().getDecorView(), R.id.recyclerView, 0);
        assertEquals("重新提交", ((TextView) row.findViewById(R.id.exam_sub)).getText().toString());
        row.findViewById(R.id.exam_sub).performClick();
        confirm("是否重新提交考试数据");
        confirm("请耐心等待批改结果");
        assertEquals("75", finalScore("2"));
        waitFor(() -> "完成".equals(((TextView) item(local.getWindow().getDecorView(), R.id.recyclerView, 0).findViewById(R.id.exam_sub)).getText().toString()));
        ((android.support.v7.widget.Toolbar) local.findViewById(R.id.my_toolbar)).findViewWithTag("toolbar_right_button").performClick();
        confirm("是否全部删除考试数据");
        assertEquals(0, ((BaseQuickAdapter) list(local.getWindow().getDecorView()).getAdapter()).getData().size());
    }

    @Test
    public void unsubmittedExamIsResubmittedWhenTheAppStarts() throws Exception {
        submitOffline();
        open(MainActivity.class, new Intent());
        waitFor(() -> "75".equals(finalScore("2")));
        waitFor(() -> ExamQuestionsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).queryById("2").is_submit);
    }
}
