/*
 * Shows a file-manager screen with tiles for seven file categories plus a storage-root entry, and
 * counts files per category on a background thread. When the view is created, a worker thread
 * queries the MediaStore Files table for external storage. It sorts each returned path into static
 * category lists by lower-cased file extension, then posts the list sizes back to the UI thread as
 * counts. Clicking a tile opens either a directory browser, given a "path", or a list screen,
 * given a "type" string. The static lists are shared by every instance and guarded by the class
 * lock while they are cleared and refilled. The volatile exit flag, set in onDestroy, is read only
 * by the recursive directory walker findAllFile.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseFragment;

public class FileManagerFragment extends BaseFragment implements View.OnClickListener {


    /**
     * These lists are static, so every instance of this fragment shares them and they outlive any
     * one view. The scan thread clears the category lists before each scan so counts do not add up
     * across scans.
     */
    private static ArrayList<File> downloadFilesList = new ArrayList<File>();
    private static ArrayList<File> videoFilesList = new ArrayList<File>();
    private static ArrayList<File> imgFilesList = new ArrayList<File>();
    private static ArrayList<File> musicFilesList = new ArrayList<File>();
    private static ArrayList<File> apkFilesList = new ArrayList<File>();
    private static ArrayList<File> zipFilesList = new ArrayList<File>();
    private static ArrayList<File> txtFilesList = new ArrayList<File>();

    /**
     * Inflated only when still null, so a second onCreateView on the same instance reuses the
     * existing hierarchy instead of building a new one.
     */
    private View mView;// 总布局

    private LinearLayout btn_download;
    private LinearLayout btn_video;
    private LinearLayout btn_img;
    private LinearLayout btn_music;
    private LinearLayout btn_apk;
    private LinearLayout btn_zip;
    private LinearLayout btn_txt;

    private TextView download_size;
    private TextView video_size;
    private TextView img_size;
    private TextView music_size;
    private TextView apk_size;
    private TextView zip_size;
    private TextView txt_size;
    /**
     * A TextView wired as a clickable entry; it opens the browser at the external storage root
     * rather than a category.
     */
    private TextView btn_sd;//内存卡

    /**
     * Overlay made visible just before the scan thread starts and hidden again by the UI-thread
     * callback once the counts are ready.
     */
    private RelativeLayout load_layout;
    private TextView load_text;

    private static File externalStorageDir = Environment.getExternalStorageDirectory();// 获得外部存储设备的路径
    /**
     * Volatile because onDestroy writes it on the main thread while findAllFile reads it on a
     * worker thread; without volatile the worker might not see the change.
     */
    private volatile boolean exit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.flie_manager_fragment, container, false);// 防止重复加载布局
        }
        initView();
        initData();
        // Must run after initData, because scannedFile immediately uses load_layout, which
        // initData looks up; reversing the order would dereference a null field.
        scannedFile();
        setUserVisibleHint(true);
        return mView;
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "文件管理");
    }

    /**
     * Despite the name, this binds every widget and routes all eight clickable views to onClick on
     * this fragment.
     */
    private void initData() {
        btn_download = (LinearLayout) mView.findViewById(R.id.btn_download);
        btn_video = (LinearLayout) mView.findViewById(R.id.btn_video);
        btn_img = (LinearLayout) mView.findViewById(R.id.btn_img);
        btn_music = (LinearLayout) mView.findViewById(R.id.btn_music);
        btn_apk = (LinearLayout) mView.findViewById(R.id.btn_apk);
        btn_zip = (LinearLayout) mView.findViewById(R.id.btn_zip);
        btn_txt = (LinearLayout) mView.findViewById(R.id.btn_txt);

        download_size = (TextView) mView.findViewById(R.id.download_size);
        video_size = (TextView) mView.findViewById(R.id.video_size);
        img_size = (TextView) mView.findViewById(R.id.img_size);
        music_size = (TextView) mView.findViewById(R.id.music_size);
        apk_size = (TextView) mView.findViewById(R.id.apk_size);
        zip_size = (TextView) mView.findViewById(R.id.zip_size);
        txt_size = (TextView) mView.findViewById(R.id.txt_size);

        load_layout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        load_text = (TextView) mView.findViewById(R.id.load_text);
        btn_sd = (TextView) mView.findViewById(R.id.btn_sd);

        btn_download.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_apk.setOnClickListener(this);
        btn_zip.setOnClickListener(this);
        btn_txt.setOnClickListener(this);
        btn_sd.setOnClickListener(this);
    }

    /**
     * Two kinds of target are used: the download and storage tiles pass a filesystem "path" to
     * MemoryCardActivity, while each category tile passes a fixed "type" string to
     * LocalFlieListActivity.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_download:
                // "download" is appended directly to FileUtils.ROOT_DIR with no separator added,
                // so any separator must already be the last character of ROOT_DIR.
                bundle.putString("path", FileUtils.ROOT_DIR + "download");
                CommonUtils.startActivity(mContext, MemoryCardActivity.class, false, bundle);
                break;
            case R.id.btn_video:
                bundle.putString("type", "video");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_img:
                bundle.putString("type", "img");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_music:
                bundle.putString("type", "music");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_apk:
                bundle.putString("type", "apk");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_zip:
                bundle.putString("type", "zip");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_txt:
                bundle.putString("type", "txt");
                CommonUtils.startActivity(mContext, LocalFlieListActivity.class, false, bundle);
                break;
            case R.id.btn_sd:
                // Fetches the storage root afresh on every click instead of using the static
                // externalStorageDir field.
                bundle.putString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
                CommonUtils.startActivity(mContext, MemoryCardActivity.class, false, bundle);
                break;
        }
    }

    /**
     * 扫描文件
     */
    private void scannedFile() {
        // Shown before the thread starts so the overlay appears at once, even if the query is
        // slow.
        load_layout.setVisibility(View.VISIBLE);
        // The thread field is only used as a Runnable and is never started itself; each call wraps
        // it in a new Thread, so repeated calls run the same run body on separate threads.
        new Thread(thread).start();
    }

    Thread thread = new Thread() {
        @Override
        public void run() {
            // Locks on the class object because the lists are static and shared by all instances,
            // so two fragments scanning at once cannot interleave clearing and filling.
            synchronized (FileManagerFragment.class) {
                // 清空上次扫描的结果，避免重复计数
                videoFilesList.clear();
                imgFilesList.clear();
                musicFilesList.clear();
                apkFilesList.clear();
                zipFilesList.clear();
                txtFilesList.clear();
                // The row count this returns is ignored; the counts shown come from the list
                // sizes.
                getSpecificTypeOfFile();//根据文件类型扫描文件
            }

            // getActivity returns null once the fragment is detached; in that case the scan
            // results stay in the lists but no UI update is posted.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update when mContext is null, leaving the overlay and labels as
                    // they were.
                    if (mContext != null) {
                        load_layout.setVisibility(View.GONE);

                        long downloadFilesListSize = 0;
                        // Each count is just the list size widened to long; for example 12 images
                        // give img_size the text "12项".
                        long videoFilesListSize = videoFilesList.size() == 0 ? 0 : videoFilesList.size();
                        long imgFilesListSize = imgFilesList.size() == 0 ? 0 : imgFilesList.size();
                        long musicFilesListSize = musicFilesList.size() == 0 ? 0 : musicFilesList.size();
                        long apkFilesListSize = apkFilesList.size() == 0 ? 0 : apkFilesList.size();
                        long zipFilesListSize = zipFilesList.size() == 0 ? 0 : zipFilesList.size();
                        long txtFilesListSize = txtFilesList.size() == 0 ? 0 : txtFilesList.size();

                        download_size.setText(downloadFilesListSize + "项");
                        video_size.setText(videoFilesListSize + "项");
                        img_size.setText(imgFilesListSize + "项");
                        music_size.setText(musicFilesListSize + "项");
                        apk_size.setText(apkFilesListSize + "项");
                        zip_size.setText(zipFilesListSize + "项");
                        txt_size.setText(txtFilesListSize + "项");
                    }
                }
            });
        }
    };

    /**
     * 遍历所有文件获取制定类型文件
     */
    public void findAllFile(File file) { // 递归调用方法
        // Depth-first walk of the tree under file; a missing start path or a directory whose
        // listFiles returns null (unreadable, or an I/O error) adds nothing.
        if (file.exists()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (final File child : list) {
                    // Checked before every child, so after onDestroy sets exit the current level
                    // returns and each caller level returns at its own next check, unwinding the
                    // whole recursion.
                    if (exit) {
                        return;
                    }
                    if (child.isDirectory()) // 判断是否为文件夹
                    {
                        findAllFile(child);// 用递归方式 继续遍历此文件夹
                    } else if (child.isFile()) // 判断是否为文件
                    {
                        // Lower-casing and trimming make the suffix tests ignore case, so
                        // "CLIP.MP4" matches ".mp4".
                        final String filename = child.getName().toLowerCase().trim();
                        // The if-else chain means a file joins at most one list, chosen by the
                        // first matching group; a file matching no group is still logged and shown
                        // but not counted. The same extension groups appear in
                        // getSpecificTypeOfFile, so both must change together.
                        if (filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".avi") ||
                                filename.endsWith(".asf") || filename.endsWith(".m4u") ||
                                filename.endsWith(".m4v") || filename.endsWith(".mov") ||
                                filename.endsWith(".mpe") || filename.endsWith(".mpeg") || filename.endsWith(".mpg") ||
                                filename.endsWith(".mpg4") || filename.endsWith(".rmvb") || filename.endsWith(".wmv")) {
                            videoFilesList.add(child);//视频文件
                        } else if (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".gif") || filename.endsWith(".jpeg")) {
                            imgFilesList.add(child);//图片
                        } else if (filename.endsWith(".mp3") || filename.endsWith(".ogg") ||
                                filename.endsWith(".m4a") || filename.endsWith(".m4b") ||
                                filename.endsWith(".m4p") || filename.endsWith(".wma") ||
                                filename.endsWith(".wav") || filename.endsWith(".amr")) {
                            musicFilesList.add(child);//音乐
                        } else if (filename.endsWith(".apk")) {
                            apkFilesList.add(child);//应用
                        } else if (filename.endsWith(".zip") || filename.endsWith(".rar") || filename.endsWith(".7z") ||
                                filename.endsWith(".ace") || filename.endsWith(".iso") || filename.endsWith(".jar") || filename.endsWith(".tar") ||
                                filename.endsWith(".gzip")) {
                            zipFilesList.add(child);//压缩文件
                        } else if (filename.endsWith(".txt") || filename.endsWith(".pdf") ||
                                filename.endsWith(".pptx") || filename.endsWith(".xls") || filename.endsWith(".docx") ||
                                filename.endsWith(".doc") || filename.endsWith(".wps") || filename.endsWith(".rtf") ||
                                filename.endsWith(".xml") || filename.endsWith(".ppt") || filename.endsWith(".xlsx")) {
                            txtFilesList.add(child);//文档
                        }
                        LogUtils.debug("文件名称" + child.getAbsolutePath());// 文件绝对路径
                        // Posts one runnable per file to show the path currently scanned, so large
                        // trees queue many UI updates.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                load_text.setText("扫描路径：\n" + child.getAbsolutePath());
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 获取文件类型
     */
    public long getSpecificTypeOfFile() {
        {
            // Columns to return
            final String[] projections = {
                    MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
            // The "external" Files URI covers every indexed file on external storage, not just one
            // media type, so one query feeds all six categories.
            final Uri contentUri = MediaStore.Files.getContentUri("external");
            // Sorted by DATE_MODIFIED with no direction given, so ascending, and the lists fill
            // oldest first. Only indexed rows are seen; files the MediaStore has not indexed are
            // not counted.
            final Cursor cursor = mContext.getContentResolver().query(contentUri, projections, null, null,
                    MediaStore.Files.FileColumns.DATE_MODIFIED);
            // No files return
            if (cursor == null) {
                // A null cursor means the provider could not run the query; the lists stay as
                // cleared, so every tile shows 0.
                return 0;
            }

            // moveToFirst is false for an empty result, which skips the loop and reaches getCount,
            // returning 0.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is DATA, the first entry in projections, so file and path hold the
                    // same value; file is used only in the log line.
                    final String file = cursor.getString(0);
                    final String column = MediaStore.Files.FileColumns.DATA;
                    final String path = cursor.getString(cursor.getColumnIndexOrThrow(column));
                    File child = new File(path.toString());
                    // The same extension groups and order as in findAllFile decide the list a row
                    // lands in.
                    final String filename = child.getName().toLowerCase().trim();
                    if (filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".avi") ||
                            filename.endsWith(".asf") || filename.endsWith(".m4u") ||
                            filename.endsWith(".m4v") || filename.endsWith(".mov") ||
                            filename.endsWith(".mpe") || filename.endsWith(".mpeg") || filename.endsWith(".mpg") ||
                            filename.endsWith(".mpg4") || filename.endsWith(".rmvb") || filename.endsWith(".wmv")) {
                        videoFilesList.add(child);//视频文件
                    } else if (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".gif") || filename.endsWith(".jpeg")) {
                        imgFilesList.add(child);//图片
                    } else if (filename.endsWith(".mp3") || filename.endsWith(".ogg") ||
                            filename.endsWith(".m4a") || filename.endsWith(".m4b") ||
                            filename.endsWith(".m4p") || filename.endsWith(".wma") ||
                            filename.endsWith(".wav") || filename.endsWith(".amr")) {
                        musicFilesList.add(child);//音乐
                    } else if (filename.endsWith(".apk")) {
                        apkFilesList.add(child);//应用
                    } else if (filename.endsWith(".zip") || filename.endsWith(".rar") || filename.endsWith(".7z") ||
                            filename.endsWith(".ace") || filename.endsWith(".iso") || filename.endsWith(".jar") || filename.endsWith(".tar") ||
                            filename.endsWith(".gzip")) {
                        zipFilesList.add(child);//压缩文件
                    } else if (filename.endsWith(".txt") || filename.endsWith(".pdf") ||
                            filename.endsWith(".pptx") || filename.endsWith(".xls") || filename.endsWith(".docx") ||
                            filename.endsWith(".doc") || filename.endsWith(".wps") || filename.endsWith(".rtf") ||
                            filename.endsWith(".xml") || filename.endsWith(".ppt") || filename.endsWith(".xlsx")) {
                        txtFilesList.add(child);//文档
                    }
                    LogUtils.debugWithTag("tag", file + "路径" + child.getAbsolutePath());// 文件绝对路径
                    // Advancing at the end of the body is what ends the loop; isAfterLast turns
                    // true after the last row.
                    cursor.moveToNext();
                }
            }
            // Counts every row, including rows matching no category; for example 500 rows with 120
            // images and 3 apks return 500, not 123.
            final int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only findAllFile reads this flag; the MediaStore loop in getSpecificTypeOfFile does
            // not check it.
            exit = true;
            LogUtils.debug("线程停止了");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
