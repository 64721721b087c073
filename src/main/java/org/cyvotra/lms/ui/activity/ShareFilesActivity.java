/*
 * Composes a learning-circle post that is text only, up to nine images, or one video with a
 * generated cover frame, and uploads it. The field type tracks which of the three the post is;
 * addImg, the video branch of onActivityResult and the remove button in the grid switch it, and it
 * decides both which picker options are allowed and which files postProgressFile attaches. Picker
 * results come back through onActivityResult, are appended to imglist and shown by setImgadapter,
 * and the camera target path is kept in uritempFile across recreation. Submitting posts the form,
 * shows a dialog driven by upload progress, and on success broadcasts a refresh event and closes
 * the screen.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.SelectImgAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.MediaPicker;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

import photoview.PhotoImageActivity;

public class ShareFilesActivity extends BaseActivity implements View.OnClickListener {
    private Button add_img;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SelectImgAdapter selectImgAdapter;
    /**
     * Local file paths shown in the grid: images in picture mode or the single video path in media
     * mode, capped at 9 by the add button and by addImg.
     */
    private List<String> imglist = new ArrayList<>();
    private EditText describe_text;
    private String[] Head_portrait_numbers;//相册、拍照、视频
    private TextView addButton;
    /**
     * Set only by the video branch of onActivityResult and cleared to empty when the video tile is
     * removed.
     */
    private String videofile;//视频的物理地址
    /**
     * The video's first sync frame saved as a file; both this and videofile must be set for the
     * video to be attached to the upload.
     */
    private File posterfile;//视频封面的物理地址
    /**
     * Camera output path chosen before the camera is launched; saved in onSaveInstanceState
     * because the activity can be recreated while the camera is in front, and the camera result
     * branch reads it back.
     */
    private String uritempFile;//工具类图片缓存路径
    /**
     * Created on the first upload progress callback and cancelled and nulled on success or error,
     * so each upload gets a fresh dialog.
     */
    private ProgressDialog updatadialog;
    /**
     * Sent as the type form field and decides which files are attached.
     */
    private String type = "article";//article--文章 picture--图片 media--视频 加载页面默认为文章的type

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built so a camera result delivered to a recreated activity
        // still finds its path.
        if (savedInstanceState != null) {
            uritempFile = savedInstanceState.getString("uritempFile");
        }
        setContentView(R.layout.activity_share_files);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uritempFile", uritempFile);
    }


    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "学习圈分享");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        describe_text = (EditText) findViewById(R.id.describe_text);
        add_img = (Button) findViewById(R.id.add_img);

        addButton = (TextView) toolbar.findViewById(R.id.right_text);
        addButton.setVisibility(View.VISIBLE);
        addButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        addButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        addButton.setText("提交");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text-only posts need text; image or video posts may go out with an empty
                // description.
                if (type.equals("article") && TextUtils.isEmpty(describe_text.getText().toString())) {
                    ToastUtils.showToast(mContext, "内容为空，说点什么吧!");
                } else {
                    postProgressFile();
                }
            }
        });

        add_img.setOnClickListener(this);
    }


    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                // The cap is checked before offering options and again in addImg, since results
                // arrive later.
                if (imglist.size() < 9) {
                    Head_portrait_numbers = new String[]{"拍照", "从手机相册选择", "视频"};
                    DialogUtils.showListDialog(mContext, "选择上传文件方式", Head_portrait_numbers, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // A timestamped name under MediaPicker.photoDir is stored in
                                    // uritempFile first, because the camera result branch reads
                                    // the path from this field, not from the returned intent.
                                    uritempFile = new File(MediaPicker.photoDir, "out_putimg" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                                    MediaPicker.takePhoto(mContext, new File(uritempFile));
                                    break;
                                case 1:
                                    MediaPicker.pickFile(mContext, "image/*");//图片与视频只能二选一
                                    break;
                                case 2:
                                    // Once images are in the list video is refused; the reverse is
                                    // blocked by hiding the add button when a video is chosen.
                                    if (type.equals("picture")) {
                                        ToastUtils.showToast(mContext, "图片与视频不能混合上传，请继续选择图片上传!");
                                    } else {
                                        MediaPicker.pickFile(mContext, "video/*");//图片与视频只能二选一
                                    }
                                    break;

                            }
                        }
                    });


                } else {
                    ToastUtils.showToast(mContext, "最多一次可上传9张图片!");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 2 and 4 are handled as camera, gallery and video results, as labelled;
        // any other code only reaches the superclass call.
        switch (requestCode) {
            //拍照
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.debugWithTag("拍照返回结果", uritempFile + "");
                    addImg(uritempFile.toString().trim());
                }
                break;
            //相册
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.debugWithTag("相册返回结果", data.getData() + "");
                    // The content Uri is resolved to a file path because the grid, the viewer and
                    // the upload all work with paths.
                    String path = CommonUtils.getFilePathFromUri((Activity) mContext, data.getData());
                    LogUtils.debugWithTag("相册返回结果", "--" + path);
                    addImg(path);
                }
                break;
            //视频
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        videofile = CommonUtils.getFilePathFromUri((Activity) mContext, data.getData());
                        LogUtils.debugWithTag("视频文件路径", "---" + videofile);
                        // Preparing a MediaPlayer on the path checks the file is playable; an
                        // IOException from setDataSource or prepare jumps to the catch and its
                        // toast before addImg, so imglist and type stay as they were.
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(videofile);
                            mp.prepare();
                            mp.getDuration();
                            LogUtils.debugWithTag("------", mp.getDuration() + "");
                        } finally {
                            mp.release();
                        }
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        Bitmap bitmap;
                        try {
                            mmr.setDataSource(videofile);
                            // The frame at time 0, taken from the nearest sync frame, becomes the
                            // poster image.
                            bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } finally {
                            mmr.release();
                        }
                        posterfile = FileUtils.saveBitmap(bitmap);
                        // addImg sets type to picture, so media must be assigned after it; the add
                        // button is then hidden so no second file can join the video.
                        addImg(videofile);
                        type = "media";
                        add_img.setVisibility(View.GONE);
                    } catch (IOException e) {
                        ToastUtils.showToast(mContext, "请选择正确的视频文件!");
                    }


                }
                break;


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addImg(String path) {
        if (imglist.size() < 9) {
            imglist.add(path);
            LogUtils.debugWithTag("地址", path.toString());
            setImgadapter();
        } else {
            ToastUtils.showToast(mContext, "最多一次可上传9张图片!");
        }
        // type becomes picture after every call, even when the cap rejects the path; the video
        // branch relies on overwriting it afterwards.
        type = "picture";
    }


    public void setImgadapter() {
        if (selectImgAdapter == null) {
            // The adapter and listeners are created on the first add; later adds only refresh with
            // the same imglist.
            selectImgAdapter = new SelectImgAdapter(mContext, imglist);
            // Four thumbnails per row.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            recyclerView.setAdapter(selectImgAdapter);

            selectImgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {

                        case R.id.pic_add_close_img:
                            // In picture mode the tapped image is removed and the post falls back
                            // to text only once the list is empty; in media mode the single video
                            // is removed, its paths dropped and the add button shown again.
                            switch (type) {
                                case "picture":
                                    if (imglist != null && imglist.size() != 0) {
                                        selectImgAdapter.remove(position);
                                        LogUtils.debugWithTag("----", "---" + imglist.size());
                                    }
                                    if (imglist == null || imglist.size() == 0) {
                                        type = "article";
                                    }
                                    break;
                                case "media":
                                    selectImgAdapter.remove(position);
                                    type = "article";
                                    posterfile = null;
                                    videofile = "";
                                    add_img.setVisibility(View.VISIBLE);
                                    break;
                            }

                            break;

                    }
                }
            });

            selectImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap plays the video in media mode or opens a pager over all image paths,
                    // starting at the tapped one, in picture mode; in article mode nothing
                    // happens.
                    if (type.equals("media")) {
                        Intent mediaIntent = new Intent(mContext, VideoNewPlayerActivity.class);
                        Bundle mediabundle = new Bundle();
                        mediabundle.putString("path", videofile);
                        mediabundle.putString("title", new File(videofile.toString().trim()).getName());
                        mediaIntent.putExtras(mediabundle);
                        startActivityForResult(mediaIntent, 111);
                    } else if (type.equals("picture")) {
                        Intent intent = new Intent(mContext, PhotoImageActivity.class);
                        intent.putExtra("currentItem", imglist.get(position));
                        // The cast holds because imglist is created as an ArrayList.
                        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imglist);
                        startActivity(intent);
                    }

                }
            });
        } else {
            selectImgAdapter.notifyDataSetChanged(imglist);
        }
    }

    /****
     * 上传分享（文字、图片、视频）
     */

    private void postProgressFile() {
        showLoadDialog();
        String url = ApiEndpoints.postFilesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("describe", TextUtils.isEmpty(describe_text.getText().toString().trim()) ? "" : describe_text.getText().toString().trim());
        params.put("type", type);
        // Images go as a list under file[], a video as file plus poster, and a text-only post
        // carries no files.
        if (type.equals("picture")) {

            List<File> filearrs = new ArrayList<>();
            for (String path : imglist) {

                try {
                    // Opening each file only logs its size; an IOException here is printed and the
                    // path is still used.
                    FileInputStream in = new FileInputStream(path);
                    try {
                        LogUtils.errorWithTag("原来的图片大小", new File(path).getAbsolutePath() + "大小:" + in.available());
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //原来的图片超过1M时进行压缩
                if (new File(path).length() >= 1 * 1024 * 1024) {
                    filearrs.add(new File(ImageLoader2.compressImage(path)));
                } else {
                    filearrs.add(new File(path));
                }
            }

            // Logs the size of each file actually sent, after any compression.
            for (File file : filearrs) {

                try {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        LogUtils.errorWithTag("压缩后图片大小", file.getAbsolutePath() + "大小:" + in.available());
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            params.putFileParams("file[]", filearrs);
        } else if (type.equals("media")) {
            // If either the video path or the poster is missing, the request still goes out with
            // type media but no files.
            if (!TextUtils.isEmpty(videofile) && posterfile != null) {
                //多个文件像下面这样加
                params.put("file", new File(videofile));
                params.put("poster", posterfile);
            }

        }

        LogUtils.debugWithTag("提交分享（文字、图片、视频）url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    // The upload dialog is closed before parsing so it does not stay open whatever
                    // the response contains.
                    if (updatadialog != null) {
                        updatadialog.cancel();
                        updatadialog = null;
                    }
                    CurrencyBean beans = JsonUtils.parseJson(mContext, response.body().toString(), CurrencyBean.class);
                    // Code 1 is success: the feed refresh event is posted and the screen closes;
                    // otherwise the message is shown and the draft is kept.
                    if (beans.code == 1) {
                        ToastUtils.showToast(mContext, beans.message + "!");
                        EventBusHelper.postEvent(ECode.UPDATA_ENJOY_PROGRESS, "刷新享进步列表");
                        onBackPressed();

                    } else {
                        ToastUtils.showToast(mContext, beans.message + "!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                try {
                    if (updatadialog == null) {
                        // Built on the first progress tick and reused for the rest of the upload.
                        updatadialog = (ProgressDialog) DialogUtils.showProgressDialog(mContext, "上传中", "进度.......", null, null);
                        updatadialog.show();
                    }
                    // Both progress and max are converted from bytes to KB by
                    // CommonUtils.bytesToKb, so the bar compares values in one unit.
                    updatadialog.setProgress(CommonUtils.bytesToKb((int) progress.currentSize));//单位为k，默认是字节
                    updatadialog.setMax(CommonUtils.bytesToKb((int) progress.totalSize));//设置最大值

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On error only the upload dialog is closed; the draft, its files and type stay so
                // the user can submit again.
                if (updatadialog != null) {
                    updatadialog.cancel();
                    updatadialog = null;
                }
            }
        });
    }

}
