/*
 * Browses the external storage directory tree as a list, starting at its root. showFiles is the
 * only way the displayed directory changes: it refills the shared fileList in place, records
 * mCurrentPathFile, sorts folders before files, and then calls initAdapter. initAdapter builds the
 * adapter and its listeners once and only notifies it on later calls. Tapping a folder descends
 * through showFiles, tapping a file starts a viewer intent, and a long press offers rename, delete
 * and property dialogs. cancleSelect lets the host step back up one level at a time and returns
 * true once the root is reached; the host context is cast to FileManagerActivity for the loading
 * dialog.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.FlieListAdapter;
import org.cyvotra.lms.ui.activity.FileManagerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;

/**
 * Function:  浏览SD卡目录下的文件
 */

public class MemoryCardFragment extends BaseFragment {

    private View mView;
    /**
     * The adapter holds this same list instance, and showFiles clears and refills it rather than
     * replacing it, so adapter positions and click handlers always index the directory currently
     * shown.
     */
    private List<File> fileList = new ArrayList<>();
    private RecyclerView recyclerView;
    private FlieListAdapter mAdapter;
    private TextView tv_path;
    /**
     * Null until initData runs the first showFiles, so cancleSelect depends on onCreateView having
     * run.
     */
    private File mCurrentPathFile = null;//记录当前目录
    /**
     * Captured once when the fragment is constructed; it is both the starting directory and the
     * point where cancleSelect stops climbing.
     */
    private File mSDCardPath = Environment.getExternalStorageDirectory();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only once, but every onCreateView still rebinds the widgets and
        // reloads the storage root, so the browser returns to the root whenever the view is
        // recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.memory_card_fragment, container, false);
        }
        initView();
        initData();
        return mView;
    }


    private void initView() {
        recyclerView = mView.findViewById(R.id.recyclerview);
        tv_path = mView.findViewById(R.id.tv_path);
    }


    private void initData() {
        showFiles(mSDCardPath);//加载并显示目录下的所有文件和正在目录

    }

    private void initAdapter() {
        // Built on the first showFiles only; because fileList is shared, later calls just notify
        // the existing adapter of the refilled list.
        if (mAdapter == null) {
            mAdapter = new FlieListAdapter(mContext, fileList);
            mAdapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前没有文件"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
            //单击事件
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    try {
                        // position indexes fileList directly, which matches the adapter rows
                        // because the adapter was built on that list.
                        if (fileList.get(position).isDirectory()) {
                            showFiles(fileList.get(position));//加载并显示目录下的所有文件和正在目录
                        } else if (fileList.get(position).isFile()) {//如果是一个文件，用相应的软件打开
                            Uri uri = Uri.parse("file://" + fileList.get(position).getAbsolutePath());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0+
                                uri = FileProvider.getUriForFile(mContext, "org.nanmu.lms.fileprovider", fileList.get(position));
                                intent.setDataAndType(uri, FileUtils.getMimeType(fileList.get(position).getName()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent.setDataAndType(uri, FileUtils.getMimeType(fileList.get(position).getName()));
                            }
                            LogUtils.debug("文件路径：" + fileList.get(position).getAbsolutePath());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(mContext, "没有找到打开该文件的应用!");
                        e.printStackTrace();
                    }
                }
            });

            //长按事件
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The index passed to onConfirm follows the array order: 0 rename, 1 delete, 2
                    // properties.
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"重命名", "删除", "文件属性"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0://重命名
                                    final EditText text = new EditText(mContext);
                                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                                    text.setText(fileList.get(position).getName().trim());
                                    DialogUtils.showViewDialog(mContext, text, "请输入新名称", "确定", "取消", new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onPositiveClick(DialogInterface dialog, int which) {
                                            // Both names are trimmed before comparing, so
                                            // re-entering the same name does nothing; for example
                                            // " a.txt " leaves a.txt alone, while "b.txt" for
                                            // /sdcard/Docs/a.txt renames it to /sdcard/Docs/b.txt
                                            // in the same parent.
                                            if (!text.getText().toString().trim().equals(fileList.get(position).getName().trim())) {
                                                if (!TextUtils.isEmpty(text.getText().toString().trim())) {
                                                    // renameTo returns false on failure, which produces
                                                    // no message and leaves the list unchanged.
                                                    if (fileList.get(position).renameTo(new File(fileList.get(position).getParent() + "/" + text.getText().toString().trim()))) {
                                                        // The list is reloaded rather than edited in place,
                                                        // so the renamed entry is re-sorted into position.
                                                        showFiles(mCurrentPathFile);
                                                        ToastUtils.showToast(mContext, "重命名成功!");
                                                    }
                                                    LogUtils.error("父级路径：" + fileList.get(position).getParent());
                                                } else {
                                                    ToastUtils.showToast(mContext, "您输入的文件名为空，请重新输入!");
                                                }
                                            }
                                        }
                                    });
                                    break;

                                case 1://删除
                                    DialogUtils.showConfirmDialog(mContext, "提示", "确定", "取消", "确定要删除此文件吗？", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, int which) {
                                            try {
                                                // If the file is already gone, the row is simply
                                                // removed without starting a deletion.
                                                if (fileList.get(position).exists()) {
                                                    ((FileManagerActivity) mContext).showLoadDialogNoCancelable("正在删除...");
                                                    // Recursive deletion of a large directory can take a
                                                    // while, so it runs on a background thread and only
                                                    // the UI update is posted back to the main thread.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            FileUtils.deleteRecursively(fileList.get(position).getAbsolutePath());

                                                            final Activity activity = getActivity();
                                                            // If the fragment has been detached by the time
                                                            // deletion finishes, getActivity returns null and
                                                            // the UI step is skipped.
                                                            if (activity == null) {
                                                                return;
                                                            }
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ((FileManagerActivity) mContext).cancelLoadDialog();
                                                                    // The row is removed only if the file really no
                                                                    // longer exists; otherwise it stays and no message
                                                                    // is shown.
                                                                    if (!fileList.get(position).exists()) {
                                                                        mAdapter.remove(position);
                                                                        ToastUtils.showToast(mContext, "删除成功！");
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }).start();

                                                } else {
                                                    ToastUtils.showToast(mContext, "删除成功！");
                                                    mAdapter.remove(position);
                                                }
                                            } catch (Exception e) {
                                                ToastUtils.showToast(mContext, "删除失败！");
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null);
                                    break;

                                case 2://文件属性
                                    try {
                                        File mFile = fileList.get(position);
                                        String fileSize;
                                        // A directory shows how many entries
                                        // FileUtils.listVisibleFiles returns for it instead of a
                                        // byte size; a file shows its length formatted for
                                        // display.
                                        if (mFile.isDirectory()) {
                                            fileSize = "个数" + "\n" + "共" + FileUtils.listVisibleFiles(mFile).length + "项";
                                        } else {
                                            fileSize = "大小：\n" + Formatter.formatFileSize(mContext, mFile.length());
                                        }
                                        boolean canRead = mFile.canRead();
                                        String isCanRead = canRead ? "是" : "否";//是否可读
                                        boolean canWrite = mFile.canWrite();
                                        String isCanWrite = canWrite ? "是" : "否";//是否可写
                                        boolean isHidden = mFile.isHidden();
                                        String isHid = isHidden ? "是" : "否";//是否隐藏
                                        DialogUtils.showAlertDialog(mContext, "文件属性", "确定",
                                                "文件名：\n" + mFile.getName() + "\n"
                                                        + "\n" + "文件目录：" + "\n" + mFile.getAbsolutePath() + "\n"
                                                        + "\n" + fileSize + "\n"
                                                        + "\n" + "时间：" + "\n" + FileUtils.formatModifiedTime(mFile) + "\n"
                                                        + "\n" + "可读：" + "\n" + isCanRead + "\n"
                                                        + "\n" + "可写：" + "\n" + isCanWrite + "\n"
                                                        + "\n" + "隐藏：" + "\n" + isHid, false, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });

                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });
        } else {
            mAdapter.notifyDataSetChanged(fileList);
        }
    }


    /**
     * 根据文件路径展开文件
     *
     */
    private void showFiles(File file) {
        // The shared list is emptied before listing the new directory, so entries never carry over
        // between directories.
        fileList.clear();//清空文件列表

        tv_path.setText(file.getAbsolutePath());//显示当前路径
        mCurrentPathFile = file;

        File[] files = FileUtils.listVisibleFiles(file);//获取当前路径文件
        for (File mFile : files) {
            fileList.add(mFile);
        }
        //文件夹在前，再按名称进行排序
        Collections.sort(fileList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                File mFile1 = (File) o1;
                File mFile2 = (File) o2;
                if (!mFile1.isDirectory() && !mFile2.isDirectory()) {
                    return mFile1.getName().compareToIgnoreCase(mFile2.getName());
                }
                if (mFile1.isDirectory() == mFile2.isDirectory()) {
                    return mFile1.getName().compareToIgnoreCase(mFile2.getName());
                }
                return mFile1.isDirectory() ? -1 : 1;
            }
        });
        // The adapter is bound or notified only after sorting, so it sees the final order.
        initAdapter();
    }

    /**
     * At the storage root this returns true and changes nothing, so the host can handle back
     * itself; otherwise it loads the parent and returns false. For example, from <root>/Download
     * one call shows <root> and returns false, and the next call returns true.
     */
    public boolean cancleSelect() {
        boolean isSDCardPath = false;//用于记录当前是否是SD卡根目录
        //如果当前目录已经是根目录，则返回true，否则访问上一级目录并返回false
        if (mSDCardPath.getAbsolutePath().equals(mCurrentPathFile.getAbsolutePath())) {
            isSDCardPath = true;
        } else {
            mCurrentPathFile = mCurrentPathFile.getParentFile();
            showFiles(mCurrentPathFile);
        }

        return isSDCardPath;
    }


}
