/*
 * Exercises the jobs reached from the user centre by driving their screens under Robolectric and
 * checking what they show and what the server's seed data holds afterwards. The jobs are learning
 * paths, rankings, the credits mall, messages, the profile and avatar, the circle of shared posts,
 * file sharing, the local file manager and the settings. Static helpers read text, wait for a list
 * row or a fragment to appear, tap rows of touch-listening lists, answer the latest dialog and
 * hand back picker results. Tests chain these helpers in the order a user would act. MediaIndex is
 * registered as the media content provider and answers queries from the indexed list that
 * file(String) fills.
 */
package org.cyvotra.lms.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.service.DownloadApkService;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.ui.fragments.MemoryCardFragment;
import org.cyvotra.lms.ui.fragments.MessageNewsFragment;
import org.cyvotra.lms.ui.fragments.MessageNoticeFragment;
import org.cyvotra.lms.ui.fragments.RankingListCreditFragment;
import org.cyvotra.lms.ui.fragments.RankingListHoursFragment;
import org.cyvotra.lms.ui.fragments.RankingListIntegralFragment;
import org.cyvotra.lms.ui.fragments.StudyShareFragment;
import org.cyvotra.lms.util.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The jobs reached from the user centre, through their screens against the LMS stand-in. */
public class UserCentreTest extends LmsTest {

    /**
     * The id must name a TextView (or a subclass); any other view fails the cast.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so toolbar views are found as well as content views.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Row i of the list once it is shown. */
    static View row(RecyclerView list, int i) throws Exception {
        // A RecyclerView only binds holders for positions that are laid out. Scrolling on every
        // poll brings row i on screen, and the wait ends once a holder exists for it.
        waitFor(() -> {
            list.scrollToPosition(i);
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger tap on a view of a list that hears clicks through a touch listener. */
    static void tap(RecyclerView list, View target) {
        // The target's bounds are converted into the list's coordinates, so the touch lands on the
        // target's centre. The events go to the list itself, so a touch listener on the list
        // receives them as it would a real tap.
        Rect at = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, at);
        // DOWN and UP carry the same timestamp, so the gesture has no duration and cannot count as
        // a long press.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
    }

    static <T> T first(View view, Class<T> type) {
        // Depth-first search in child order. The loop does not run when view itself matches or is
        // not a ViewGroup, and the first match found in a subtree is returned. The result is null
        // if nothing matches.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /**
     * Polls until some dialog has been shown. The cast assumes the latest dialog is an AppCompat
     * AlertDialog.
     */
    static AlertDialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the field of the dialog shown last and presses its positive button. */
    static void answerDialog(String text) throws Exception {
        // Calls dialog() afresh on each poll, so a dialog shown after the first check replaces it.
        // The wait ends only once the latest dialog is showing and holds an EditText.
        waitFor(() -> dialog() != null && dialog().isShowing() && first(dialog().getWindow().getDecorView(), EditText.class) != null);
        AlertDialog dialog = dialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(BUTTON_POSITIVE).performClick();
    }

    /** Hands the screen a new file as the result of the picker it opened last. */
    static File picked(Activity screen, String name) throws Exception {
        // The file is written to the screen's cache directory with its own name as UTF-8 content.
        // Content read back later (as stored does) therefore names the uploaded file, e.g.
        // "a.jpg".
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        // Answers the last activity started for a result with RESULT_OK and the file's URI. The
        // screen must have started such an activity.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** The view of the screen's fragment of this class, once it is shown. */
    static View tab(FragmentActivity screen, Class<?> type) throws Exception {
        // A one-element array lets the lambda hand out the fragment it finds. When several
        // fragments of the class have views, the last one in the manager's list is used.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment.getClass() == type && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    <T extends Activity> T asStudent(Class<T> screen) throws Exception {
        // Logs the student in and consumes the intent that login started. The wanted screen is
        // then opened fresh instead of following that intent.
        nextStarted(logIn("student", "123456"));
        return open(screen, new Intent());
    }

    private JsonObject seed(String file, String list, int i) {
        // Element i of the named array in the server's seed object for file. Tests read it after
        // acting to see what the server recorded.
        return server.seed(file).getAsJsonArray(list).get(i).getAsJsonObject();
    }

    private String stored(JsonObject file, String path) throws Exception {
        // Downloads the server path held in the entry's path field and returns the body as UTF-8.
        // For files made by picked, this body is the file's own name.
        return okio.Okio.buffer(okio.Okio.source(new URL(server.url() + "/" + file.get(path).getAsString()).openStream())).readUtf8();
    }

    @Test
    public void userCentreMenuOpensTheScreensItJoins() throws Exception {
        // Tab 4 of the bottom bar shows the user centre. The user name line is filled once the
        // profile has loaded, so the test waits for it before using the menu.
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        waitFor(() -> "小张 (student )".equals(text(main, R.id.user_name)));
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        Class<?>[] joined = {MyLearningPath.class, MyStudyShareActivity.class, RankingListActivity.class, MyIntegralMall.class, FileManagerActivity.class};
        for (int i = 0; i < joined.length; i++) {
            // Menu rows 6 to 10 must start the five screens in the order of joined. Each click's
            // intent is consumed before the next click.
            row(menu, 6 + i).performClick();
            assertEquals(joined[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void learningPathShowsItsMilestonesAndATaskOpensItsCourse() throws Exception {
        MyLearningPath paths = asStudent(MyLearningPath.class);
        RecyclerView list = paths.findViewById(R.id.recyclerView);
        // The student has exactly one learning path.
        assertEquals("新员工入职路径", text(row(list, 0), R.id.study_path_name));
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, row(list, 0));
        StudyPathDetailsActivity path = open(StudyPathDetailsActivity.class, nextStarted(paths));
        RecyclerView milestones = path.findViewById(R.id.recyclerView);
        assertEquals("第2阶段、岗位技能", text(row(milestones, 1), R.id.title));
        ((ViewGroup) row(milestones, 0).findViewById(R.id.linearLayout)).getChildAt(1).performClick();
        // Clicking a task in the first milestone must open the course centre for course C002.
        Intent course = nextStarted(path);
        assertEquals(MyCourseCenterActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("C002", course.getStringExtra("course_code"));
        // The first milestone loses its tasks: a refresh shows its row without them.
        server.seed("info").getAsJsonArray("learning_paths").get(0).getAsJsonObject().getAsJsonArray("milestones")
                .get(0).getAsJsonObject().add("tasks", new JsonArray());
        // Calls the refresh listener read from the layout's private mListener field, in place of a
        // pull-down gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(path.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        // The reload arrives asynchronously. The milestone row stays, but its task layout ends up
        // with no children.
        waitFor(() -> ((ViewGroup) row(milestones, 0).findViewById(R.id.linearLayout)).getChildCount() == 0);
    }

    @Test
    public void rankingListsRankByCreditLearningTimeAndIntegral() throws Exception {
        nextStarted(logIn("student", "123456"));
        // the learnt course C103 graduated from its course centre (2 credits), two minutes learnt as a viewer reports them
        MyCourseCenterActivity c103 = open(MyCourseCenterActivity.class, new Intent().putExtra("course_code", "C103"));
        // The wait ends once the course name is longer than three characters, i.e. once it has
        // been filled in.
        waitFor(() -> c103.findViewById(R.id.mycourse_name) != null && text(c103, R.id.mycourse_name).length() > 3);
        ((Toolbar) c103.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.course_graduation, 0);
        confirmDialog();
        waitFor(() -> dialogText().contains("毕业申请已提交"));
        // Reports 120 seconds of learning on courseware 1002 directly to the server with the
        // session's token, so the hours ranking has new time to count.
        call("Course/save_learning_tracking_data", "token", PrefsHelper.getInstance(c103).getString("sessionId"), "user_id", "1", "cw_id", "1002", "learn_time", "120");
        RankingListActivity ranking = open(RankingListActivity.class, new Intent());
        ((ViewPager) ranking.findViewById(R.id.viewpager)).setCurrentItem(2);
        Class<?>[] lists = {RankingListCreditFragment.class, RankingListHoursFragment.class, RankingListIntegralFragment.class};
        String[] first = new String[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView list = (RecyclerView) tab(ranking, lists[i]).findViewById(R.id.recyclerView);
            // Each entry joins the top two rows as "name figure", in credit, hours and integral
            // order.
            first[i] = text(row(list, 0), R.id.firstname) + " " + text(row(list, 0), R.id.text_totaltime) + " "
                    + text(row(list, 1), R.id.firstname) + " " + text(row(list, 1), R.id.text_totaltime);
        }
        // 李四 leads by credit, while 张三 leads by learning time and by integral.
        assertEquals("[李四 30 张三 14, 张三 362 李四 240, 张三 120 李四 80]", Arrays.toString(first));
    }

    private CommExchangeInformationActivity exchange(String goodsId, String answer) throws Exception {
        // Fills the exchange form for goodsId with fixed contact details, submits it and waits for
        // the toast answer. Callers tell success from refusal with isFinishing: the screen closes
        // on success and stays open on refusal.
        CommExchangeInformationActivity exchange = open(CommExchangeInformationActivity.class, new Intent().putExtra("goods_id", goodsId));
        type(exchange, R.id.name, "张三");
        type(exchange, R.id.phone, "13800000001");
        type(exchange, R.id.email, "student@example.com");
        exchange.findViewById(R.id.btn_exchange).performClick();
        waitFor(() -> answer.equals(lastToast()));
        return exchange;
    }

    private int credits() {
        // The credits of profile 1 as the server holds them now.
        return server.seed("usercenter").getAsJsonObject("profiles").getAsJsonObject("1").get("credits_amount").getAsInt();
    }

    @Test
    public void goodsAreExchangedFromTheirDetailsForCreditsAndStock() throws Exception {
        MyIntegralMall mall = asStudent(MyIntegralMall.class);
        RecyclerView goods = mall.findViewById(R.id.recyclerView);
        // The goods image is tapped, not the row, to open the details.
        tap(goods, row(goods, 0).findViewById(R.id.img_lntegral_mall));
        IntegralCommodityDetailsActivity details = open(IntegralCommodityDetailsActivity.class, nextStarted(mall));
        assertEquals("剩余数量：5", text(details, R.id.number));
        details.findViewById(R.id.btn_exchange).performClick();
        // The details screen passes the goods id on. exchange then opens the form itself with the
        // same id.
        assertEquals("1", nextStarted(details).getStringExtra("goods_id"));
        assertTrue(exchange("1", "兑换成功！").isFinishing());
        // A successful exchange takes one item from stock (5 becomes 4). Credits end at 20, while
        // a refused exchange leaves them at 120.
        assertEquals("4", seed("usercenter", "goods", 0).get("remnants").getAsString());
        assertEquals(20, credits());
    }

    @Test
    public void exchangeBeyondTheCreditsOrTheStockIsRefused() throws Exception {
        nextStarted(logIn("student", "123456"));
        // Goods 2 costs more than the 120 credits held, and goods 3 is out of stock. Both refusals
        // keep the form open and change neither stock nor credits.
        assertFalse(exchange("2", "积分不足，当前积分 120！").isFinishing());
        assertFalse(exchange("3", "该商品已兑换完！").isFinishing());
        assertEquals("2", seed("usercenter", "goods", 1).get("remnants").getAsString());
        assertEquals(120, credits());
    }

    @Test
    public void messagesShowNoticesNewsAndTheUsersReminders() throws Exception {
        MessageMainActivity messages = asStudent(MessageMainActivity.class);
        // A notice row passes its HTML body, not a URL, in the htmlUrl extra.
        row((RecyclerView) tab(messages, MessageNoticeFragment.class).findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("<p>本周六 22:00 至 24:00 系统维护。</p>", nextStarted(messages).getStringExtra("htmlUrl"));
        RecyclerView news = tab(messages, MessageNewsFragment.class).findViewById(R.id.recyclerView);
        row(news, 0).performClick();
        assertEquals("<h3>学习之星</h3><p>恭喜获奖同事。</p>", nextStarted(messages).getStringExtra("htmlUrl"));
        row(news, 1).performClick();
        // The second news item has no content, so clicking it gives an empty-news toast.
        waitFor(() -> "该新闻内容为空!".equals(lastToast()));

        RecyclerView reminders = open(MessageRemindActivity.class, new Intent()).findViewById(R.id.recyclerView);
        row(reminders, 1).performClick();
        assertEquals(2 + 1, reminders.getAdapter().getItemCount()); // the student's two, and the footer
        // Clicking a reminder shows its text in a dialog's message view.
        assertEquals("季度考试明天开始。", text(dialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void profileIsEditedAndTheAvatarUploadedFromTheGallery() throws Exception {
        UserInfoActivity info = asStudent(UserInfoActivity.class);
        // The department line is filled once the profile has loaded.
        waitFor(() -> "部门：总部/研发部".equals(text(info, R.id.dept_name)));
        info.findViewById(R.id.nickNameRe).performClick();
        // Types the new nickname into the dialog the row opened and confirms it.
        answerDialog("张同学");
        waitFor(() -> "张同学".equals(text(info, R.id.nickNameTv)));
        info.findViewById(R.id.emailRe).performClick();
        // An address without a valid form is refused with a toast.
        answerDialog("not-an-address");
        waitFor(() -> "邮箱格式不正确".equals(lastToast()));

        info.findViewById(R.id.user_icon).performClick();
        // Item 1 of the avatar menu picks from the gallery; picked then hands the chosen file
        // back.
        chooseItem(1);
        picked(info, "face.jpg");
        // After picking, the screen starts a crop for a result. Its output URI names the file the
        // screen will upload, so the test writes bytes there before reporting success.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "头像修改成功".equals(lastToast()));
        // The server records the avatar under storage/avatar/1 with the cropped file's name.
        assertTrue(seed("users", "users", 0).get("avatar").getAsString().endsWith("/storage/avatar/1/" + cropped.getName()));
    }

    @Test
    public void circleIsLikedViewedAndCommented() throws Exception {
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Row 1 of the circle shows the first post of the server's seed data, which the liked_by
        // check relies on.
        RecyclerView circle = tab(main, StudyShareFragment.class).findViewById(R.id.recyclerView);
        assertEquals("李老师", text(row(circle, 1), R.id.user_name));
        row(circle, 1).findViewById(R.id.likes_btn).performClick();
        waitFor(() -> "2".equals(text(row(circle, 1), R.id.likes_text)));
        // The student's id 1 is appended after the like already there.
        assertEquals("[2,1]", seed("community", "posts", 0).get("liked_by").toString());
        row(circle, 1).performClick();
        // Clicking the post itself raises its view count to 4.
        waitFor(() -> "浏览量:4".equals(text(row(circle, 1), R.id.hits_text)));

        row(circle, 1).findViewById(R.id.comm_btn).performClick();
        StudyShareCommentActivity comments = open(StudyShareCommentActivity.class, nextStarted(main));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        assertEquals("写得很好！", text(row(list, 0), R.id.comment_content));
        // The add-comment control is found as the first Button inside the toolbar.
        first(comments.findViewById(R.id.my_toolbar), Button.class).performClick();
        Intent add = shadowOf(comments).getNextStartedActivityForResult().intent;
        StudyShareCommentAddActivity adding = open(StudyShareCommentAddActivity.class, add);
        type(adding, R.id.comment_content, "学到了");
        adding.findViewById(R.id.sub_btn).performClick();
        waitFor(() -> "评论成功!".equals(lastToast()));
        // Hands the adding screen's result intent back under result code 3. The comment list then
        // shows the new comment first.
        shadowOf(comments).receiveResult(add, 3, shadowOf(adding).getResultIntent());
        waitFor(() -> "学到了".equals(text(row(list, 0), R.id.comment_content)));
    }

    private static void choose(ShareFilesActivity share, int item, String name) throws Exception {
        // Opens the chooser, takes menu item item (1 for pictures, 2 for a video in the test
        // below) and returns a file called name as the pick.
        share.findViewById(R.id.add_img).performClick();
        chooseItem(item);
        picked(share, name);
    }

    private JsonObject file(int post) {
        // First file of post number post, counted from 1, in the server's posts.
        return seed("community", "posts", post - 1).getAsJsonArray("files").get(0).getAsJsonObject();
    }

    @Test
    public void picturesAndAVideoWithItsPosterArePostedAndListedAsMine() throws Exception {
        // Both storage permissions are granted to the application before any file is shared.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareFilesActivity share = asStudent(ShareFilesActivity.class);
        choose(share, 1, "a.jpg");
        choose(share, 1, "b.jpg");
        type(share, R.id.describe_text, "现场照片");
        share.findViewById(R.id.right_text).performClick();
        // Success shows a toast and closes the screen. The new post is third in the server's list,
        // with a.jpg as its first file.
        waitFor(() -> "分享成功!".equals(lastToast()) && share.isFinishing());
        assertEquals("a.jpg", stored(file(3), "file_path"));

        ShareFilesActivity video = open(ShareFilesActivity.class, new Intent());
        // Registers the clip's path with the shadow player (1000 ms long) and the metadata
        // retriever (one frame at 0) before the file exists. This lets the screen read a duration
        // and a frame for the poster.
        DataSource clip = DataSource.toDataSource(new File(video.getCacheDir(), "clip.mp4").getPath());
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        choose(video, 2, "clip.mp4");
        video.findViewById(R.id.right_text).performClick();
        waitFor(video::isFinishing);
        assertEquals("clip.mp4", stored(file(4), "file_path"));
        // The poster was uploaded as well as the video.
        assertFalse(stored(file(4), "poster_path").isEmpty());

        RecyclerView mine = open(MyStudyShareActivity.class, new Intent()).findViewById(R.id.recyclerView);
        assertEquals("现场照片", text(row(mine, 1), R.id.title_text));
        assertEquals(3, ((BaseQuickAdapter) mine.getAdapter()).getData().size());
    }

    /**
     * Shared between file(String), which appends to it, and MediaIndex, which reads it.
     * Robolectric creates the provider, so it reaches the list through this static field.
     */
    static final List<File> indexed = new ArrayList<>();

    /** The device's media index of the files put on the card, found by the suffixes a query asks for. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Returns one row per indexed file whose suffix appears in the where clause as "%suffix'".
         * For example, a.jpg matches only a clause containing %.jpg'. A null clause returns every
         * file.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (File file : indexed) {
                String name = file.getName();
                // Each row is path then name, so the query must ask for two columns. A file name
                // without a dot makes substring(-1) throw, unless the clause is null.
                if (where == null || where.contains("%" + name.substring(name.lastIndexOf('.')) + "'")) rows.addRow(new Object[]{file.getPath(), name});
            }
            return rows;
        }

        /**
         * Only query gives answers; the other operations return empty values.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File file(String path) throws Exception {
        // Creates the file at path under external storage, writes the path as its content and adds
        // it to indexed.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        indexed.add(Files.write(file.toPath(), path.getBytes("UTF-8")).toFile());
        return file;
    }

    /** Long-presses the row named name and picks an action of its menu. */
    private static void act(RecyclerView list, String name, int action) throws Exception {
        // Rows are searched from the top by title, scrolling each one into view.
        int i = 0;
        while (!text(row(list, i), R.id.flie_title).equals(name)) i++;
        row(list, i).performLongClick();
        // Action 0 renames the file and action 1 deletes it, as the test below uses them.
        chooseItem(action);
    }

    @Test
    public void fileManagerCountsListsRenamesAndDeletesFiles() throws Exception {
        // Registers MediaIndex under the media authority, so the file manager's media queries are
        // answered from indexed.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        file("Pictures/a.jpg");
        file("Pictures/b.png");
        // memo.txt is only the rename target and is not created here.
        File notes = file("notes.txt"), old = file("old.txt"), memo = new File(notes.getParent(), "memo.txt");
        FileManagerActivity manager = open(FileManagerActivity.class, new Intent());
        View categories = tab(manager, FileManagerFragment.class);
        // Two pictures and two .txt files make both category counts read 2项.
        waitFor(() -> "2项".equals(text(categories, R.id.img_size)) && "2项".equals(text(categories, R.id.txt_size)));
        categories.findViewById(R.id.btn_img).performClick();
        LocalFlieListActivity images = open(LocalFlieListActivity.class, nextStarted(manager));
        assertEquals("b.png", text(row((RecyclerView) images.findViewById(R.id.recyclerView), 1), R.id.flie_title));

        categories.findViewById(R.id.btn_sd).performClick();
        MemoryCardActivity card = open(MemoryCardActivity.class, nextStarted(manager));
        RecyclerView list = card.findViewById(R.id.recyclerview);
        // Renames notes.txt to memo.txt through the dialog's text field; the file moves on disk.
        act(list, "notes.txt", 0);
        answerDialog("memo.txt");
        waitFor(() -> memo.exists() && !notes.exists());
        act(list, "memo.txt", 1);
        confirmDialog();
        waitFor(() -> "删除成功！".equals(lastToast()) && !memo.exists());
        // The loading dialog is closed once the delete has finished.
        assertFalse(card.loaddialog.isShowing());

        // The same delete also works from the MemoryCardFragment shown inside the manager.
        act((RecyclerView) tab(manager, MemoryCardFragment.class).findViewById(R.id.recyclerview), "old.txt", 1);
        confirmDialog();
        waitFor(() -> !old.exists());
    }

    /** Checks for an update from the settings against a latest release of versionCode latest. */
    private Dialog checkUpdate(int latest) throws Exception {
        // Sets the latest release's versionCode in the seed before the settings screen opens. It
        // returns the loading dialog shown for the check, so callers can tell later dialogs from
        // it.
        server.seed("info").getAsJsonObject("release").addProperty("versionCode", latest);
        MoreOptionsActivity settings = asStudent(MoreOptionsActivity.class);
        settings.findViewById(R.id.set_check_update).performClick();
        return settings.loaddialog;
    }

    /** Presses the positive button of the next dialog shown after this one. */
    private static AlertDialog confirmAfter(Dialog shown) throws Exception {
        // Waits for a dialog other than shown, confirms it and returns it.
        waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        AlertDialog next = dialog();
        next.getButton(BUTTON_POSITIVE).performClick();
        return next;
    }

    @Test
    public void anOlderOrEqualReleaseOffersNoUpdate() throws Exception {
        // Versions 50 (equal) and 49 (older) both report that the app is up to date, at version
        // 5.0, and open no further dialog.
        for (int latest : new int[]{50, 49}) {
            // The reset keeps lastToast from returning the previous round's toast.
            ShadowToast.reset();
            Dialog checking = checkUpdate(latest);
            waitFor(() -> !checking.isShowing());
            assertEquals("当前已是最新版 5.0", lastToast());
            // No dialog follows the loading dialog.
            assertSame(checking, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aNewerReleaseIsDownloadedAndOfferedForInstall() throws Exception {
        // 51 is newer, so an offer dialog follows the check's loading dialog and is confirmed.
        AlertDialog offer = confirmAfter(checkUpdate(51));
        assertEquals("继续下载", confirmAfter(offer).getButton(BUTTON_POSITIVE).getText()); // not on Wi-Fi
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(getApplication()).getNextStartedService()) != null);
        // Robolectric does not run started services. The DownloadApkService is built from the
        // started intent and its handler runs here.
        Robolectric.buildIntentService(DownloadApkService.class, started[0]).create().handleIntent();
        waitFor(() -> (started[0] = shadowOf(getApplication()).getNextStartedActivity()) != null);
        // The download ends by starting an install intent for an APK, and the file exists with
        // content.
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VisionLMS/download/LMS.apk").length() > 0);
    }

    @Test
    public void settingsOpenSyncAboutHelpAndClearTheCache() throws Exception {
        MoreOptionsActivity settings = asStudent(MoreOptionsActivity.class);
        // Parallel arrays: each settings item must start the screen at the same index.
        int[] items = {R.id.set_synchrodata_text, R.id.set_about_text, R.id.set_help_text};
        Class<?>[] opens = {ExamSubmitLocalListActivity.class, MineAboutActivity.class, MineHelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            settings.findViewById(items[i]).performClick();
            assertEquals(opens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        // A 100-byte file in the image cache, which clearing must remove.
        File picture = new File(FileUtils.IMAGE_DIR, "cached.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[100]);
        settings.findViewById(R.id.set_cleancache_text).performClick();
        confirmDialog();
        // The file is already gone when the confirm returns, while the toast and the size text
        // appear later.
        assertFalse(picture.exists());
        waitFor(() -> "清除缓存成功!".equals(lastToast()));
        assertEquals("0 Kb", text(settings, R.id.cache_size));
        waitFor(() -> !settings.loaddialog.isShowing()); // the cleaning thread has ended
    }
}
