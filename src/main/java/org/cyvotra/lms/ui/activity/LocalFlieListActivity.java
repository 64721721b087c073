/*
 * Lists the device's files of one category from the media index, and opens or deletes them when
 * tapped. onCreate reads the "type" extra and picks a set of file-name endings for it. getFlie
 * then starts a background thread that queries MediaStore with those endings and appends each
 * matching path to fileList. When the query ends, the thread posts to the UI thread. There the
 * adapter is built or refreshed over fileList, the toolbar title gains the count and the loading
 * layout is hidden. fileList is shared: the scan thread fills it and the UI thread reads it after
 * that post.
 */
package org.cyvotra.lms.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.FlieListAdapter;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;

public class LocalFlieListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FlieListAdapter adapter;
    /**
     * Filled by the scan thread, given to the adapter, and indexed by adapter position in the
     * click handlers.
     */
    private List<File> fileList = new ArrayList<>();
    private File path;
    //视频、图片、音乐、apk、zip、txt、other
    private String type;

    /**
     * Set in onCreate from type and passed by the scan thread to getSpecificTypeOfFile as the
     * suffixes to match.
     */
    private String[] findType;
    private RelativeLayout load_layout;
    private TextView load_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_flie_list);
        type=getIntent().getStringExtra("type");
        // Both must run before getFlie, which shows load_layout and whose result goes into
        // recyclerView.
        initView();
        initData();

        if (TextUtils.isEmpty(type)) {
            path = Environment.getExternalStorageDirectory();
        } else {
            if (type.equals("download")) {
                path = new File(FileUtils.DOWNLOAD_DIR);
            } else {
                path = Environment.getExternalStorageDirectory();
            }
        }

        if (type.equals("video")) {
            findType = new String[]{".mp4", ".3gp", ".avi", ".asf", ".m4u", ".m4v", ".mov", ".mpe", ".mpeg", ".mpg", ".mpg4", ".rmvb", ".wmv"};
        } else if (type.equals("img")) {
            findType = new String[]{".jpg", ".gif", ".png", ".jpeg"};
        } else if (type.equals("music")) {
            findType = new String[]{".mp3", ".ogg", ".m4a", ".m4b", ".m4p", ".wma", ".wav", ".amr"};
        } else if (type.equals("apk")) {
            findType = new String[]{".apk"};
        } else if (type.equals("zip")) {
            findType = new String[]{".zip", ".rar", ".7z", ".iso", ".jar", ".tar", ".gzip"};
        } else if (type.equals("txt")) {
            findType = new String[]{".txt", ".doc", ".wps", ".pdf", ".ppt", ".pptx", ".doc", ".docx", ".xls", ".xlsx"};
        } else if (type.equals("other")) {
            // Two empty endings give "_data LIKE '%' OR _data LIKE '%'", which matches every
            // indexed file.
            findType = new String[]{"", ""};
        }

        getFlie();
    }

    private void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), getTile(type));
        load_layout = (RelativeLayout) findViewById(R.id.load_layout);
        load_text = (TextView) findViewById(R.id.load_text);

    }

    private void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    //加载扫出的文件到界面
    public void getFlie() {
        load_layout.setVisibility(View.VISIBLE);
        fileList.clear();
        // thread is one Thread created with the activity, and a Thread can be started only once,
        // so a second call here throws IllegalThreadStateException.
        thread.start();
    }

    /**
     * Queries the external MediaStore files table for rows whose path ends with any given ending.
     * It appends one File per row to fileList in ascending modified-date order and returns the row
     * count, or 0 when the resolver gives no cursor. It does not clear fileList; getFlie does that
     * first.
     */
    public long getSpecificTypeOfFile(Context context, String[] extension) {
        Uri mImageUri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String Selection = "";
        // For {".mp4", ".3gp"} this builds "_data LIKE '%.mp4' OR _data LIKE '%.3gp'". The leading
        // % makes each term a suffix match, and SQLite LIKE ignores ASCII case, so ".MP4" also
        // matches.
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                Selection = Selection + " OR ";
            }
            Selection = Selection + MediaStore.Files.FileColumns.DATA + " LIKE '%" + extension[i] + "'";
        }
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = mContentResolver.query(mImageUri, projection, Selection, null, order);
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // DATA is first in the projection, so name holds the same path string that the
                // next line reads by column name.
                String name = cursor.getString(0);
                File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).toString());
                fileList.add(file);
                LogUtils.debugWithTag("tag", name + "路径" + file.getAbsolutePath());
                cursor.moveToNext();
            }
        }

        // Read before close, since a closed cursor can no longer be queried.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Runs on the UI thread after the scan. The first call creates the adapter with its empty
     * view, layout manager and click handlers; later calls only pass fileList back to the adapter
     * to refresh it.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new FlieListAdapter(mContext, fileList);
            adapter.setEmptyView(getEmptyView("当前没有文件"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    try {
                        Uri data = Uri.parse("file://" + fileList.get(position).getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setDataAndType(FileProvider.getUriForFile(mContext, "org.nanmu.lms.fileprovider", fileList.get(position)), FileUtils.getMimeType(fileList.get(position).getName()));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(data, FileUtils.getMimeType(fileList.get(position).getName()));
                        }
                        LogUtils.debug("文件路径：" + fileList.get(position).getAbsolutePath());
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(mContext, "没有找到打开该文件的应用!");
                        e.printStackTrace();
                    }

                }
            });

            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"重命名", "删除", "文件属性"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // Index 1 is the second option, delete, which asks for confirmation
                            // before touching the file.
                            if (which == 1) {
                                DialogUtils.showConfirmDialog(mContext, "提示", "确定", "取消", "确定要删除此文件吗？", new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, int which) {
                                        try {
                                            // The row is removed from the adapter only when
                                            // File.delete returns true, so a failed delete keeps
                                            // the row on screen.
                                            if (fileList.get(position).delete()) {
                                                ToastUtils.showToast(mContext, "删除成功！");
                                                LocalFlieListActivity.this.adapter.remove(position);
                                            } else {
                                                ToastUtils.showToast(mContext, "删除失败！");
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showToast(mContext, "删除失败！");
                                            e.printStackTrace();
                                        }

                                    }
                                }, null);
                            }
                        }
                    });
                    // Returning true consumes the long press.
                    return true;
                }
            });
        } else {
            adapter.notifyDataSetChanged(fileList);
        }
    }

    /**
     * Maps type to the toolbar title; an empty or unrecognised type keeps the generic file-list
     * title.
     */
    private String getTile(String type) {
        String title = "文件列表";
        if (TextUtils.isEmpty(type)) {
            title = "文件列表";
        } else {
            if (type.equals("download")) {
                title = "我的下载";
            } else if (type.equals("video")) {
                title = "视频";
            } else if (type.equals("img")) {
                title = "图片";
            } else if (type.equals("music")) {
                title = "音乐";
            } else if (type.equals("apk")) {
                title = "安装包";
            } else if (type.equals("zip")) {
                title = "压缩包";
            } else if (type.equals("txt")) {
                title = "文档/小说";
            } else if (type.equals("other")) {
                title = "其他";
            }
        }

        return title;
    }

    public volatile boolean exit = false;
    /**
     * Runs the MediaStore query off the UI thread, then posts initAdapter and the title update
     * back to it. Posting through runOnUiThread orders those UI reads after every append made by
     * the query.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            getSpecificTypeOfFile(mContext, findType);
            LogUtils.debug("扫描文件大小" + fileList.size());
            if (mContext != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter();
                        // The count is appended to the title; twelve videos give "视频(12)".
                        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), getTile(type) + "(" + fileList.size() + ")");
                        load_layout.setVisibility(View.GONE);
                    }
                });
            }

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            exit = true;
            LogUtils.debug("线程停止了");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Sets the scan thread's interrupt flag when the activity is destroyed; any exception
            // is logged and printed.
            thread.interrupt();
        } catch (Exception e) {
            LogUtils.debug("线程停止了");
            e.printStackTrace();
        }
    }
}
