/*
 * Browses a directory tree on external storage, starting at the "path" intent extra or at the
 * external storage root when that extra is empty. showFiles is the one way to change folder: it
 * records the folder in mCurrentPathFile, refills the shared fileList with visible entries sorted
 * folders first, then calls initAdapter, which builds the adapter and its listeners on first use
 * and afterwards only refreshes it. Taps open folders in place or pass files to another app. Long
 * presses offer rename, delete and a properties dialog, which reload or edit the same list. Back
 * climbs one parent at a time until the starting folder is reached, then closes the screen.
 */
package org.cyvotra.lms.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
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
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * <p>类说明：存储卡文件浏览</p>
 */
public class MemoryCardActivity extends BaseActivity {

    private TextView tv_path;
    private RecyclerView recyclerView;
    /**
     * Entries of the folder shown now. showFiles refills this same object and the click handlers
     * index it by adapter position, so its order must match the adapter's rows.
     */
    private List<File> fileList = new ArrayList<>();
    private FlieListAdapter mAdapter;
    /**
     * Starting folder. onBackPressed compares absolute paths against it to decide whether to leave
     * the screen or go up a level.
     */
    private String mSDCardPath;
    /**
     * Folder currently listed. Only showFiles and onBackPressed set it, and a successful rename
     * reloads it.
     */
    private File mCurrentPathFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_card);
        // An absent or empty extra falls back to the external storage root; any other value is
        // used exactly as given.
        mSDCardPath = TextUtils.isEmpty(getIntent().getStringExtra("path")) ? Environment.getExternalStorageDirectory().getAbsolutePath() : getIntent().getStringExtra("path");

        // initView must run first, because showFiles writes into tv_path and initAdapter attaches
        // to recyclerView.
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {

        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "\u5b58\u50a8\u5361\u76ee\u5f55");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tv_path = (TextView) findViewById(R.id.tv_path);
    }

    private void initData() {

        showFiles(new File(mSDCardPath));

    }

    private void initAdapter() {
        // Only the first call builds the adapter, empty view, layout manager and both listeners.
        // Later calls from showFiles just notify the existing adapter with the refilled list.
        if (null == mAdapter) {
            mAdapter = new FlieListAdapter(mContext, fileList);
            mAdapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "\u5f53\u524d\u6ca1\u6709\u6587\u4ef6"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    try {
                        // Folders open in place through showFiles. Entries that are neither a
                        // folder nor a file are ignored.
                        if (fileList.get(position).isDirectory()) {
                            showFiles(fileList.get(position));
                        } else if (fileList.get(position).isFile()) {
                            Uri intentUri = Uri.parse("file://" + fileList.get(position).getAbsolutePath());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 24) {
                                // The MIME type is derived from the file name. getUriForFile
                                // throws for a path outside the provider's configured roots, and
                                // that exception lands in the catch below.
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, "org.nanmu.lms.fileprovider",
                                        fileList.get(position)), FileUtils.getMimeType(fileList.get(position).getName()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent.setDataAndType(intentUri, FileUtils.getMimeType(fileList.get(position).getName()));
                            }
                            LogUtils.debug("\u6587\u4ef6\u8def\u5f84\uff1a" + fileList.get(position).getAbsolutePath());
                            // startActivity throws when no app handles the type. The catch turns
                            // this, and any other failure in the handler, into a toast.
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(mContext, "\u6ca1\u6709\u627e\u5230\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u5e94\u7528!");
                        e.printStackTrace();
                    }
                }
            });

            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // which selects the action: 0 renames, 1 deletes, 2 shows properties. position
                    // is the row that was long-pressed, captured for all three handlers.
                    DialogUtils.showListDialog(mContext, "\u64cd\u4f5c", new String[]{"\u91cd\u547d\u540d", "\u5220\u9664", "\u6587\u4ef6\u5c5e\u6027"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The field is prefilled with the current trimmed name, so the
                                    // user edits the existing name.
                                    final EditText text = new EditText(mContext);
                                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                                    text.setText(fileList.get(position).getName().trim());
                                    DialogUtils.showViewDialog(mContext, text, "\u8bf7\u8f93\u5165\u65b0\u540d\u79f0", "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onPositiveClick(DialogInterface dialog, int which) {
                                            // Both sides are trimmed before comparing, so an
                                            // unchanged name, or one that only adds spaces, closes
                                            // the dialog without touching the disk.
                                            if (text.getText().toString().trim().equals(fileList.get(position).getName().trim())) {
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(text.getText().toString().trim())) {
                                                // The target is parent + "/" + trimmed name. On
                                                // success the current folder is reloaded, which also
                                                // re-sorts the renamed entry. A false return leaves
                                                // the list unchanged and shows no message.
                                                if (fileList.get(position).renameTo(new File(fileList.get(position).getParent() + "/" + text.getText().toString().trim()))) {
                                                    showFiles(mCurrentPathFile);
                                                    ToastUtils.showToast(mContext, "\u91cd\u547d\u540d\u6210\u529f!");
                                                }
                                                // This logs the parent path whether or not the
                                                // rename succeeded.
                                                LogUtils.error("\u7236\u7ea7\u8def\u5f84\uff1a" + fileList.get(position).getParent());

                                            } else {
                                                ToastUtils.showToast(mContext, "\u60a8\u8f93\u5165\u7684\u6587\u4ef6\u540d\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!");
                                            }
                                        }
                                    });
                                    break;
                                case 1:
                                    /**删除**/
                                    DialogUtils.showConfirmDialog(mContext, "\u63d0\u793a", "\u786e\u5b9a", "\u53d6\u6d88", "\u786e\u5b9a\u8981\u5220\u9664\u6b64\u6587\u4ef6\u5417\uff1f", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, int which) {
                                            try {
                                                // An entry that still exists is deleted behind a
                                                // non-cancelable loading dialog. An entry that is
                                                // already gone is simply dropped from the list.
                                                if (fileList.get(position).exists()) {
                                                    ((MemoryCardActivity) mContext).showLoadDialogNoCancelable("\u6b63\u5728\u5220\u9664...");
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The recursive delete runs on a plain worker
                                                            // thread, so every UI change after it has to go back
                                                            // through runOnUiThread.
                                                            FileUtils.deleteRecursively(fileList.get(position).getAbsolutePath());
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    cancelLoadDialog();
                                                                    // The row is removed only if the path is really gone
                                                                    // afterwards. After a partial delete the dialog
                                                                    // closes and the row stays, with no message.
                                                                    if (!fileList.get(position).exists()) {
                                                                        mAdapter.remove(position);
                                                                        ToastUtils.showToast(mContext, "\u5220\u9664\u6210\u529f\uff01");
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                } else {
                                                    ToastUtils.showToast(mContext, "\u5220\u9664\u6210\u529f\uff01");
                                                    mAdapter.remove(position);
                                                }
                                            } catch (Exception e) {
                                                ToastUtils.showToast(mContext, "\u5220\u9664\u5931\u8d25\uff01");
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null);
                                    break;
                                case 2:
                                    /**文件属性**/
                                    try {
                                        File file = fileList.get(position);

                                        String size;
                                        if (file.isDirectory()) {
                                            // A folder shows the count of its visible children,
                                            // which is the same filter used for the list. A file
                                            // shows its length formatted by
                                            // Formatter.formatFileSize.
                                            size = "\u4e2a\u6570\n\u5171" + FileUtils.listVisibleFiles(file).length + "\u9879";
                                        } else {
                                            size = "\u5927\u5c0f\uff1a\n" + Formatter.formatFileSize(mContext, file.length());
                                        }
                                        String canRead = file.canRead() ? "\u662f" : "\u5426";
                                        String canWrite = file.canWrite() ? "\u662f" : "\u5426";
                                        String isHidden = file.isHidden() ? "\u662f" : "\u5426";
                                        // The dialog text joins the name, absolute path, size or
                                        // count, modified time and the three yes/no flags, with
                                        // blank lines between them.
                                        String content = "\u6587\u4ef6\u540d\uff1a\n" + file.getName() + "\n\n" +
                                                "\u6587\u4ef6\u76ee\u5f55\uff1a\n" + file.getAbsolutePath() + "\n\n" +
                                                size + "\n\n" +
                                                "\u65f6\u95f4\uff1a\n" + FileUtils.formatModifiedTime(file) + "\n\n" +
                                                "\u53ef\u8bfb\uff1a\n" + canRead + "\n\n" +
                                                "\u53ef\u5199\uff1a\n" + canWrite + "\n\n" +
                                                "\u9690\u85cf\uff1a\n" + isHidden;
                                        DialogUtils.showAlertDialog(mContext, "\u6587\u4ef6\u5c5e\u6027", "\u786e\u5b9a", content, false, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    return true;
                }
            });

        } else {
            mAdapter.notifyDataSetChanged(fileList);
        }

    }

    private void showFiles(File file) {
        // fileList is cleared and refilled in place rather than replaced, because the adapter was
        // built around this same list object.
        fileList.clear();
        tv_path.setText(file.getAbsolutePath());
        mCurrentPathFile = file;
        File[] files = FileUtils.listVisibleFiles(file);

        for (File f : files){
            fileList.add(f);
        }
        // Sort rule: a folder always comes before a file, and two items of the same kind are
        // ordered by name ignoring case. For example, [b.txt, Zdir, a.txt, adir] becomes [adir,
        // Zdir, a.txt, b.txt].
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return compareFiles(file1,file2);
            }
            /**
             * 排序文件时 保证文件夹始终都在文件的上部
             */
            public int compareFiles(File file1,File file2){
                // Two files reach the last branch and two folders reach the equal-kind branch.
                // Only a mixed pair gets the -1/1 result that puts the folder first.
                if (file1.isDirectory() || file2.isDirectory()){
                    if (file1.isDirectory() == file2.isDirectory()){
                        return file1.getName().compareToIgnoreCase(file2.getName());
                    }else {
                        if (file1.isDirectory()){
                            return -1;
                        }else {
                            return 1;
                        }
                    }
                }else {
                    return file1.getName().compareToIgnoreCase(file2.getName());
                }
            }
        });
        initAdapter();
    }

    @Override
    public void onBackPressed() {
        // The check compares absolute path strings, so the screen closes only when the current
        // path equals the starting path exactly. Any other folder is replaced by its parent.
        if (mSDCardPath.equals(mCurrentPathFile.getAbsolutePath())) {
            super.onBackPressed();
        } else {
            mCurrentPathFile = mCurrentPathFile.getParentFile();
            showFiles(mCurrentPathFile);
        }
    }
}
