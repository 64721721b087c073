package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;

import org.cyvotra.lms.ui.fragments.MessageNoticeFragment;
import org.cyvotra.lms.ui.fragments.MessageNewsFragment;
import org.cyvotra.lms.ui.fragments.RankingListCreditFragment;
import org.cyvotra.lms.ui.fragments.RankingListHoursFragment;
import org.cyvotra.lms.ui.fragments.RankingListIntegralFragment;
import org.cyvotra.lms.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends ScreenSteps {

    private JsonObject stats(String userId) {
        return server.seed("usercenter").getAsJsonObject("profiles").getAsJsonObject(userId);
    }

    private JsonObject goods(int i) {
        return server.seed("usercenter").getAsJsonArray("goods").get(i).getAsJsonObject();
    }

    private CommExchangeInformationActivity exchange(String goodsId) {
        CommExchangeInformationActivity exchange = open(CommExchangeInformationActivity.class, new Intent().putExtra("goods_id", goodsId));
        type(exchange, R.id.name, "张三");
        type(exchange, R.id.phone, "13800000001");
        type(exchange, R.id.email, "student@example.com");
        exchange.findViewById(R.id.btn_exchange).performClick();
        return exchange;
    }

    @Test
    public void userCentreMenuOpensTheScreensItJoins() throws Exception {
        Activity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        waitFor(() -> "小张 (student )".equals(text(main.getWindow().getDecorView(), R.id.user_name)));
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        Class<?>[] joined = {MyLearningPath.class, MyStudyShareActivity.class, RankingListActivity.class, MyIntegralMall.class, FileManagerActivity.class};
        for (int i = 0; i < joined.length; i++) {
            row(menu, 5 + i).performClick();
            assertEquals(joined[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void learningPathShowsItsMilestonesAndATaskOpensItsCourse() throws Exception {
        MyLearningPath paths = asStudent(MyLearningPath.class);
        RecyclerView list = paths.findViewById(R.id.recyclerView);
        assertEquals("新员工入职路径", text(row(list, 0), R.id.study_path_name));
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, row(list, 0));
        StudyPathDetailsActivity path = open(StudyPathDetailsActivity.class, nextStarted(paths));
        RecyclerView milestones = path.findViewById(R.id.recyclerView);
        assertEquals("第2阶段、岗位技能", text(row(milestones, 1), R.id.title));
        android.view.ViewGroup tasks = row(milestones, 0).findViewById(R.id.linearLayout);
        assertEquals("员工手册", text(tasks.getChildAt(1), R.id.study_path_name));
        tasks.getChildAt(1).performClick();
        Intent course = nextStarted(path);
        assertEquals(MyCourseCenterActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("C002", course.getStringExtra("course_code"));
    }

    @Test
    public void rankingListsRankByCreditLearningTimeAndIntegral() throws Exception {
        RankingListActivity ranking = asStudent(RankingListActivity.class);
        ((ViewPager) ranking.findViewById(R.id.viewpager)).setCurrentItem(2);
        String[] first = new String[3];
        Class<?>[] lists = {RankingListCreditFragment.class, RankingListHoursFragment.class, RankingListIntegralFragment.class};
        for (int i = 0; i < 3; i++) {
            View top = row((RecyclerView) tab(ranking, (Class<Fragment>) lists[i]).findViewById(R.id.recyclerView), 0);
            first[i] = text(top, R.id.firstname) + " " + text(top, R.id.text_totaltime);
        }
        assertEquals("[李四 30, 张三 360, 张三 120]", java.util.Arrays.toString(first));
    }

    @Test
    public void goodsAreExchangedFromTheirDetailsForCreditsAndStock() throws Exception {
        MyIntegralMall mall = asStudent(MyIntegralMall.class);
        RecyclerView goods = mall.findViewById(R.id.recyclerView);
        assertEquals("积分：300", text(row(goods, 1), R.id.integral_number));
        tap(goods, row(goods, 0).findViewById(R.id.img_lntegral_mall));
        IntegralCommodityDetailsActivity details = open(IntegralCommodityDetailsActivity.class, nextStarted(mall));
        assertEquals("剩余数量：5", text(details.getWindow().getDecorView(), R.id.number));
        details.findViewById(R.id.btn_exchange).performClick();
        Intent form = nextStarted(details);
        assertEquals("1", form.getStringExtra("goods_id"));
        CommExchangeInformationActivity exchange = exchange("1");
        waitFor(() -> "兑换成功！".equals(lastToast()));
        assertTrue(exchange.isFinishing());
        assertEquals("4", goods(0).get("remnants").getAsString());
        assertEquals(20, stats("1").get("credits_amount").getAsInt());
    }

    @Test
    public void exchangeBeyondTheCreditsOrTheStockIsRefused() throws Exception {
        nextStarted(logIn("student", "123456"));
        assertFalse(exchange("2").isFinishing() || !waitToast("积分不足，当前积分 120！"));
        assertFalse(exchange("3").isFinishing() || !waitToast("该商品已兑换完！"));
        assertEquals("2", goods(1).get("remnants").getAsString());
        assertEquals(120, stats("1").get("credits_amount").getAsInt());
        assertEquals(0, server.seed("usercenter").getAsJsonArray("exchanges").size());
    }

    private static boolean waitToast(String text) throws Exception {
        waitFor(() -> text.equals(lastToast()));
        return true;
    }

    @Test
    public void messagesShowNoticesNewsAndTheUsersReminders() throws Exception {
        MessageMainActivity messages = asStudent(MessageMainActivity.class);
        RecyclerView notices = tab(messages, MessageNoticeFragment.class).findViewById(R.id.recyclerView);
        RecyclerView news = tab(messages, MessageNewsFragment.class).findViewById(R.id.recyclerView);
        assertEquals("新课上线", text(row(notices, 1), R.id.post_title));
        row(notices, 0).performClick();
        assertEquals("<p>本周六 22:00 至 24:00 系统维护。</p>", nextStarted(messages).getStringExtra("htmlUrl"));
        row(news, 0).performClick();
        Intent article = nextStarted(messages);
        assertEquals(MyHtmlViewer.class.getName(), article.getComponent().getClassName());
        assertEquals("公司年度学习之星揭晓", article.getStringExtra("title"));
        row(news, 1).performClick();
        waitFor(() -> "该新闻内容为空!".equals(lastToast()));

        MessageRemindActivity remind = open(MessageRemindActivity.class, new Intent());
        RecyclerView reminders = remind.findViewById(R.id.recyclerView);
        row(reminders, 1).performClick();
        assertEquals(2, reminders.getAdapter().getItemCount() - 1);
        assertEquals("季度考试明天开始。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void profileIsEditedAndTheAvatarUploadedFromTheGallery() throws Exception {
        UserInfoActivity info = asStudent(UserInfoActivity.class);
        View screen = info.getWindow().getDecorView();
        waitFor(() -> "部门：总部/研发部".equals(text(screen, R.id.dept_name)));
        info.findViewById(R.id.nickNameRe).performClick();
        answerDialog("张同学");
        waitFor(() -> "张同学".equals(text(screen, R.id.nickNameTv)));
        assertEquals("张同学", server.seed("users").getAsJsonArray("users").get(0).getAsJsonObject().get("nickname").getAsString());
        info.findViewById(R.id.emailRe).performClick();
        answerDialog("not-an-address");
        waitFor(() -> "邮箱格式不正确".equals(lastToast()));

        info.findViewById(R.id.user_icon).performClick();
        pick(1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        java.io.File picture = new java.io.File(info.getCacheDir(), "face.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        java.io.File cropped = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        java.nio.file.Files.write(cropped.toPath(), new byte[]{4, 5, 6});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "头像修改成功".equals(lastToast()));
        String avatar = server.seed("users").getAsJsonArray("users").get(0).getAsJsonObject().get("avatar").getAsString();
        assertTrue(avatar, avatar.endsWith("/storage/avatar/1/" + cropped.getName()));
    }
}
