/*
 * Opens the coursewares of course C101 from its course centre under Robolectric, on a 1600dp-high
 * screen with the PDF renderer shadowed. Tests check each viewer, what it reports to the server
 * and the download flow. openCourse sets the center and list fields that each test reads
 * afterwards. download runs the download service by hand.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.ShadowPdfRenderer;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.dao.CoursewareInfoManager;
import org.cyvotra.lms.service.DownloadManagerService;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewers opened from a course's courseware list, the learning they report, and the downloads. */
@Config(qualifiers = "h1600dp", shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class ViewerTest extends LmsTest {

    // Set by openCourse, which each test calls first.
    private MyCourseCenterActivity center;
    private RecyclerView list;

    /** The student's course C101 with its six coursewares listed. */
    private void openCourse() throws Exception {
        main("student", "123456", "lms");
        center = open(MyCourseCenterActivity.class, new Intent().putExtra("course_code", "C101"));
        // list is assigned inside the poll because the view may not exist yet. Six items mean the
        // coursewares have loaded.
        waitFor(() -> (list = center.findViewById(R.id.course_recyclerView)) != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
    }

    /** What the student learnt of the courseware, in the stand-in. */
    private JsonObject learnt(String cw) {
        // The learning record of courseware cw for user 1, or null if the server has none yet.
        return server.seed("courses").getAsJsonObject("learning").getAsJsonObject("1").getAsJsonObject(cw);
    }

    @Test
    public void pdfShowsItsPagesKeepsThePageAndItsTimeRaisesTheProgress() throws Exception {
        openCourse();
        // Row 0 is the PDF courseware, 1001.
        tapRow(list, 0, false);
        ShowPdfActivity pdf = open(ShowPdfActivity.class, nextStarted(center));
        confirmDialog();
        waitFor(() -> texts(pdf.findViewById(R.id.text_page_number)).equals("1 / 2|"));
        ((PDFView) pdf.findViewById(R.id.pdfView)).jumpTo(1);
        waitFor(() -> texts(pdf.findViewById(R.id.text_page_number)).equals("2 / 2|"));
        // The wait ends once six seconds of viewing time show on screen.
        waitFor(() -> texts(pdf.getWindow().getDecorView()).contains("00:06"));
        pdf.onBackPressed();
        waitFor(pdf::isFinishing);
        // The last page, index 1, is kept locally under the file's URL and sent to the server as
        // the location.
        assertEquals(1, PrefsHelper.getInstance(pdf).getInt(server.url() + "/storage/intro.pdf"));
        assertEquals(1, learnt("1001").get("location").getAsInt());
        // Progress is learnt seconds times 100 over 60, cut to a whole percent. For example, 30 s
        // gives 50%.
        String progress = learnt("1001").get("learn_time").getAsInt() * 100 / 60 + "%";
        waitFor(() -> texts(list).startsWith("沟通概论讲义|" + progress + "|"));
    }

    /** Taps the row's download button, confirms the mobile data prompt and runs the download service it starts. */
    private void download(int row) throws Exception {
        // Uses the holder directly, so the row must already be laid out, which openCourse has
        // waited for.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_download).performClick();
        confirmDialog();
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric does not run started services, so the service is built here and its intent
        // handled at once.
        Robolectric.buildIntentService(DownloadManagerService.class, service[0]).create().handleIntent();
    }

    @Test
    public void aDownloadedCoursewareIsListedAndOpensFromItsFile() throws Exception {
        openCourse();
        download(0);
        waitFor(() -> texts(list).startsWith("沟通概论讲义|0%|已下载|"));
        CoursewareInfoBean row = CoursewareInfoManager.getInstance(center).queryById("1001");
        // State 5, with the file named after the courseware title under DOWNLOAD_DIR.
        assertEquals(new File(FileUtils.DOWNLOAD_DIR, "沟通概论讲义").getPath() + " 5", row.fliepath + " " + row.downloadstate);
        assertEquals(862, new File(row.fliepath).length());
        android.view.View pages = open(MineDownloadMainActivity.class, new Intent().putExtra("currentItem", 1)).findViewById(R.id.viewpager);
        waitFor(() -> texts(pages).contains("沟通概论讲义|") && texts(pages).contains("当前没有下载任务|"));
        // Opening the downloaded row now passes the local path as url.
        tapRow(list, 0, false);
        confirmDialog();
        assertEquals(row.fliepath, nextStarted(center).getStringExtra("url"));
    }

    @Test
    public void aFailedDownloadIsMarkedAndCanBeDeleted() throws Exception {
        // Pointing courseware 1003 at a missing path makes its download fail.
        server.seed("courses").getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray("coursewares").get(2).getAsJsonObject()
                .addProperty("path", "storage/missing.mp4");
        openCourse();
        download(2);
        waitFor(() -> texts(list).contains("演讲示范视频|0%|下载失败|"));
        RecyclerView downloading = open(MineDownloadMainActivity.class, new Intent()).findViewById(R.id.recyclerView);
        waitFor(() -> texts(downloading).startsWith("演讲示范视频|") && texts(downloading).contains("下载出错|"));
        // Long-presses the failed task, takes menu item 0 and confirms, which removes its stored
        // record.
        tapRow(downloading, 0, true);
        chooseItem(0);
        confirmDialog();
        waitFor(() -> texts(downloading).equals("当前没有下载任务|"));
        assertNull(CoursewareInfoManager.getInstance(center).queryById("1003"));
    }

    @Test
    public void audioAndVideoPlayThroughTheMediaPlayerAndTheirPlaceIsKept() throws Exception {
        openCourse();
        String url = server.url() + "/storage/lesson.mp3";
        // Gives the audio URL a 20-second duration so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        tapRow(list, 1, false);
        Mp3PlayerActivity mp3 = open(Mp3PlayerActivity.class, nextStarted(center));
        confirmDialog();
        waitFor(() -> mp3.videoPlayer.getCurrentState() == 2);
        // Advances the main looper three seconds, so the position reaches at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mp3.onBackPressed();
        // The position is kept locally in milliseconds under the URL.
        assertTrue(PrefsHelper.getInstance(mp3).getInt(url) >= 3000);
        placeKept("1002");

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/storage/lesson.mp4"), new ShadowMediaPlayer.MediaInfo(20000, 0));
        tapRow(list, 2, false);
        VideoNewPlayerActivity video = open(VideoNewPlayerActivity.class, nextStarted(center));
        confirmDialog();
        waitFor(() -> video.videoPlayer.getCurrentState() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.onBackPressed();
        placeKept("1003");
    }

    /** The place reached, sent as the screen closes: no main-thread turn meanwhile, as a closed screen's requests are cancelled. */
    private void placeKept(String cw) throws Exception {
        // Polls up to 100 times, 20 ms apart (about two seconds), with a plain sleep, until the
        // server holds a location of at least 3000 for cw.
        for (int i = 0; i < 100 && (learnt(cw) == null || learnt(cw).get("location").getAsInt() < 3000); i++) {
            Thread.sleep(20);
        }
        assertTrue(learnt(cw).get("location").getAsInt() >= 3000);
    }
}
