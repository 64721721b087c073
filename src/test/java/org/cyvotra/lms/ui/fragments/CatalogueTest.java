/*
 * End-to-end tests of the main screen and its course lists, built on LmsTest helpers. Each test
 * signs in with main(user, password, tenant), drives views, and uses waitFor until a list reaches
 * an expected row count or text. The tenant decides what tab 1 holds: a paged course list, a
 * category list or my courses. shown and tab locate the visible tab fragment and its list, and
 * count reads the row count from its BaseQuickAdapter. Started activities are caught with
 * nextStarted and built with open, so one test can cross several screens.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.WrongExamInfoBean;
import org.cyvotra.lms.ui.activity.CourseTwoRankActivity;
import org.cyvotra.lms.ui.activity.MainActivity;
import org.cyvotra.lms.ui.activity.MyTrainingExamActivity;
import org.cyvotra.lms.ui.activity.MyWrongExamInfoActivity;
import org.cyvotra.lms.ui.activity.SearchActivity;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Main tabs, home, catalogue, search, my courses and favourites (on a tall screen, to show whole lists). */
@Config(qualifiers = "h1600dp")
public class CatalogueTest extends LmsTest {

    /** The tab's fragment shown now. */
    private static Fragment shown(MainActivity main) {
        // Tab fragments share the layFrame container, and only the one not hidden counts. Returns
        // null if every one is hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getId() == R.id.layFrame) {
                return f;
            }
        }
        return null;
    }

    /** The list of the tab's fragment, after selecting the tab in the bottom bar. */
    private static RecyclerView tab(MainActivity main, int position, int list) throws Exception {
        // The fragment shown before the switch is kept so the wait holds until a different
        // fragment is visible and has a view. Selecting the tab already shown would never satisfy
        // it.
        Fragment home = shown(main);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        waitFor(() -> shown(main) != home && shown(main).getView() != null);
        // Looked up in the fragment's own view, so a view with the same id elsewhere in
        // MainActivity is not picked.
        return shown(main).getView().findViewById(list);
    }

    private static int count(RecyclerView list) {
        // -1 means no adapter yet, distinct from a loaded list of 0 rows. Rows come from
        // getData(), so empty-view and footer rows are not counted.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void homeListsCoursesAndCategoriesAndItsButtonsLeadOn() throws Exception {
        MainActivity main = main("student", "123456", "lms");
        assertEquals("主页|学习|测评|学习圈|我的|", texts(main.findViewById(R.id.bottom_navigation_bar)));
        waitFor(() -> texts(main.findViewById(R.id.top_course)).equals("高效沟通|消防安全常识|"));
        assertEquals("高效沟通|团队领导力|", texts(main.findViewById(R.id.recommend_course)));
        assertEquals("团队领导力|Java 入门|数据分析基础|", texts(main.findViewById(R.id.latest_course)));
        RecyclerView drawer = main.findViewById(R.id.recyclerView_type);
        waitFor(() -> texts(drawer).equals("全部课程|12|管理技能|5|专业技术|5|安全生产|2|"));
        // The drawer rows are all-courses 12, then categories 5, 5 and 2. Row 2 carries 5, so the
        // search screen it opens must list exactly 5 courses.
        tapRow(drawer, 2, false);
        SearchActivity listed = open(SearchActivity.class, nextStarted(main));
        waitFor(() -> count(listed.findViewById(R.id.recyclerView)) == 5);

        ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btn_my_study).performClick();
        waitFor(() -> shown(main) instanceof LearningFragment);
        // In the shortcut row, favourites starts an activity, while the exam shortcut only
        // switches the shown tab fragment.
        shortcut(main, "我的收藏|").performClick();
        assertEquals(MyMainFravoriteActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        shortcut(main, "我的考试|").performClick();
        waitFor(() -> shown(main) instanceof ExamFragment);
    }

    /** The home screen's shortcut with this label. */
    private static View shortcut(MainActivity main, String label) {
        // Scans the siblings of btn_my_study with no upper bound, so the label, trailing bar
        // included, must match one of them.
        ViewGroup row = (ViewGroup) main.findViewById(R.id.btn_my_study).getParent();
        for (int i = 0; ; i++) {
            if (texts(row.getChildAt(i)).equals(label)) {
                return row.getChildAt(i);
            }
        }
    }

    @Test
    public void searchFavouritesACourseAndTheFavouritesTabRemovesIt() throws Exception {
        main("student", "123456", "lms");
        SearchActivity search = open(SearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // A term with no match first brings the list to 0 rows, so the wait after the second
        // search sees fresh results.
        type(search, R.id.course_search_edit, "不存在");
        search.findViewById(R.id.search_ok).performClick();
        waitFor(() -> count(list) == 0);
        type(search, R.id.course_search_edit, "沟通");
        search.findViewById(R.id.search_ok).performClick();
        waitFor(() -> count(list) == 2 && texts(list).contains("会议沟通技巧|"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_collect).performClick();
        waitFor(() -> "收藏成功".equals(lastToast()));

        MyMainFravoriteActivity favourites = open(MyMainFravoriteActivity.class, new Intent());
        RecyclerView courses = favourites.findViewById(R.id.recyclerView);
        waitFor(() -> texts(courses).contains("高效沟通|分类：管理技能/沟通表达|"));
        tapRow(courses, 0, true);
        // Picking the first choice offered for the favourite is expected to remove it, as the
        // toast and empty list below confirm.
        chooseItem(0);
        waitFor(() -> "已取消收藏".equals(lastToast()) && count(courses) == 0);
        // Checks the server's seed data too, so the removal reached the backend and not only the
        // adapter.
        assertEquals(0, server.seed("courses").getAsJsonArray("favorites").size());
    }

    @Test
    public void favouriteQuestionOpensWithItsAnswers() throws Exception {
        main("student", "123456", "lms");
        // Reuses the session token saved at login to favourite question 101 straight through the
        // API, so the questions page has a row.
        String token = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sessionId");
        call("UserCenter/add_to_my_favorite", "token", token, "user_id", "1", "item_type", "question", "item_id", "101");
        MyMainFravoriteActivity favourites = open(MyMainFravoriteActivity.class, new Intent());
        ((ViewPager) favourites.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView questions = favourites.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(questions).contains("发生火灾时应拨打哪个电话？"));
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shown = nextStarted(favourites);
        assertEquals(MyWrongExamInfoActivity.class.getName(), shown.getComponent().getClassName());
        // The questions arrive as a Serializable list extra. The second answer (index 1) must
        // carry isCorrect "1".
        WrongExamInfoBean.DataBean question = ((List<WrongExamInfoBean.DataBean>) shown.getSerializableExtra("wrongBankList")).get(0);
        assertEquals("1", question.answers.get(1).isCorrect);
    }

    @Test
    public void catalogueTabPagesTheCoursesAndFiltersByCategory() throws Exception {
        // For this tenant tab 1 is a paged course list. 10 rows load first, and scrolling to
        // position 10, one past the end, brings the total to 12.
        MainActivity main = main("student", "123456", "tuhu");
        RecyclerView list = tab(main, 1, R.id.recyclerView);
        waitFor(() -> count(list) == 10);
        list.smoothScrollToPosition(10);
        waitFor(() -> count(list) == 12);
        RecyclerView drawer = shown(main).getView().findViewById(R.id.recyclerView_type);
        waitFor(() -> texts(drawer).contains("安全生产|2|"));
        // Row 3 is the last category, counted 2, so the filtered list must hold just its 2
        // courses.
        tapRow(drawer, 3, false);
        waitFor(() -> count(list) == 2 && texts(list).contains("消防安全常识|") && texts(list).contains("安全用电|"));
    }

    @Test
    public void categoryTabOpensSubCategoriesAndTheirCourses() throws Exception {
        MainActivity main = main("student", "123456", "yuanzhou");
        RecyclerView list = tab(main, 1, R.id.recyclerView);
        // Here tab 1 lists categories with no all-courses row, so row 1 is the second category,
        // counted 5.
        waitFor(() -> texts(list).equals("管理技能|5|专业技术|5|安全生产|2|"));
        tapRow(list, 1, false);
        CourseTwoRankActivity rank = open(CourseTwoRankActivity.class, nextStarted(main));
        RecyclerView subs = rank.findViewById(R.id.recyclerView_category);
        // The sub-category counts 2 and 3 add up to the parent's 5. Row 1 should open a search
        // listing 3 courses.
        waitFor(() -> texts(subs).equals("软件开发|2|数据分析|3|"));
        tapRow(subs, 1, false);
        SearchActivity search = open(SearchActivity.class, nextStarted(rank));
        waitFor(() -> count(search.findViewById(R.id.recyclerView)) == 3);
        main.onBackPressed(); // no drawer to close on this tab: two presses leave the app
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void myCoursesOpenTheCourseOrOfferTheExamOfACompletedOne() throws Exception {
        MainActivity main = main("student", "123456", "lms");
        RecyclerView list = tab(main, 1, R.id.course_recyclerView);
        // Checks only the first two courses, at 0% and 100% progress. The same fragment's category
        // list, counts 2, 1 and 1, is waited for separately.
        waitFor(() -> texts(list).startsWith("进度：0%|高效沟通|分类：沟通表达|讲师：王老师|学分： 2|进度：100%|Java 入门|"));
        waitFor(() -> texts(shown(main).getView().findViewById(R.id.recyclerView)).equals("全部课程|2|管理技能|1|专业技术|1|"));
        // Row 1 is the completed course. After the confirm dialog it must start the exam activity
        // with exam_id 1; class and extra are compared as one string.
        tapRow(list, 1, false);
        confirmDialog();
        Intent exam = nextStarted(main);
        assertEquals(MyTrainingExamActivity.class.getName() + " 1", exam.getComponent().getClassName() + " " + exam.getStringExtra("exam_id"));
        // Row 0, still at 0%, opens the course itself, named by its course_code extra.
        tapRow(list, 0, false);
        assertEquals("C101", nextStarted(main).getStringExtra("course_code"));
    }
}
