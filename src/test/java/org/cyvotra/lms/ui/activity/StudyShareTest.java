package org.cyvotra.lms.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;

import org.cyvotra.lms.R;
import org.cyvotra.lms.ui.fragments.StudyShareFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyShareTest extends ScreenSteps {

    private JsonObject post(int id) {
        return server.seed("community").getAsJsonArray("posts").get(id - 1).getAsJsonObject();
    }

    /** A file the stand-in serves, fetched as the app would. */
    private byte[] stored(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.url() + "/" + path).openStream()) {
            return okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
    }

    /** Picks a file for the share screen the way the picker would hand it back. */
    private static File choose(ShareFilesActivity share, int item, String name) throws Exception {
        share.findViewById(R.id.add_img).performClick();
        pick(item);
        File file = new File(share.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    @Test
    public void circleIsLikedViewedAndCommented() throws Exception {
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        RecyclerView circle = tab(main, StudyShareFragment.class).findViewById(R.id.recyclerView);
        View teachers = row(circle, 1);
        assertEquals("李老师", text(teachers, R.id.user_name));
        teachers.findViewById(R.id.likes_btn).performClick();
        waitFor(() -> "2".equals(text(row(circle, 1), R.id.likes_text)));
        assertEquals(2, post(1).getAsJsonArray("liked_by").size());
        row(circle, 1).performClick();
        waitFor(() -> "浏览量:4".equals(text(row(circle, 1), R.id.hits_text)));

        row(circle, 1).findViewById(R.id.comm_btn).performClick();
        StudyShareCommentActivity comments = open(StudyShareCommentActivity.class, nextStarted(main));
        assertEquals("写得很好！", text(row((RecyclerView) comments.findViewById(R.id.recyclerView), 0), R.id.comment_content));
        all(comments.findViewById(R.id.my_toolbar), android.widget.Button.class, new java.util.ArrayList<android.widget.Button>()).get(0).performClick();
        Intent add = shadowOf(comments).getNextStartedActivityForResult().intent;
        StudyShareCommentAddActivity adding = open(StudyShareCommentAddActivity.class, add);
        type(adding, R.id.comment_content, "学到了");
        adding.findViewById(R.id.sub_btn).performClick();
        waitFor(() -> "评论成功!".equals(lastToast()));
        shadowOf(comments).receiveResult(add, 3, shadowOf(adding).getResultIntent());
        waitFor(() -> "学到了".equals(text(row((RecyclerView) comments.findViewById(R.id.recyclerView), 0), R.id.comment_content)));
    }

    @Test
    public void picturesAndAVideoWithItsPosterArePostedAndListedAsMine() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareFilesActivity share = asStudent(ShareFilesActivity.class);
        choose(share, 1, "a.jpg");
        choose(share, 1, "b.jpg");
        type(share, R.id.describe_text, "现场照片");
        share.findViewById(R.id.right_text).performClick();
        waitFor(() -> "分享成功!".equals(lastToast()) && share.isFinishing());
        assertEquals("b.jpg", new String(stored(post(3).getAsJsonArray("files").get(1).getAsJsonObject().get("file_path").getAsString()), "UTF-8"));

        ShareFilesActivity video = open(ShareFilesActivity.class, new Intent());
        String path = new File(video.getCacheDir(), "clip.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        choose(video, 2, "clip.mp4");
        video.findViewById(R.id.right_text).performClick();
        waitFor(() -> video.isFinishing());
        JsonObject clip = post(4).getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("storage/community/4/clip.mp4", clip.get("file_path").getAsString());
        assertTrue(stored(clip.get("poster_path").getAsString()).length > 0);

        MyStudyShareActivity mine = open(MyStudyShareActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertEquals("现场照片", text(row(list, 1), R.id.title_text));
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}
