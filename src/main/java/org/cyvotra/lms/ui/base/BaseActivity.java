/*
 * Base for the app's activities that ties each one into shared services for its lifetime. onCreate
 * fills display metrics, registers with the event bus, obtains the PrefsHelper, adds the activity
 * to ActivityStack and sets a layout when getLayoutId returns nonzero. onDestroy unregisters,
 * cancels OkGo requests tagged with mContext and calls ActivityStack.finishActivity. The loading
 * dialog, its inflated view and its text view are created lazily by whichever showLoadDialog
 * variant runs first and then reused by all of them. That dialog is closed by dismiss, by
 * cancelLoadDialog, or by an EventMsg flagged CANCEL_DIALOG arriving on the main thread.
 */
package org.cyvotra.lms.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.cyvotra.lms.R;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.PermissionHelper;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ScreenUtils;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.widgets.dialogfragment.myDialogFragment;

/**
 * extends activity 活动界面
 */
@SuppressLint("CommitPrefEdits")
public class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * SharedPreferences的操作类
     */
    public PrefsHelper sharedPreUtil;
    /**
     * 布局管理器，用来加载View
     */
    protected LayoutInflater mInflater;
    /**
     * 进度条显示框
     */
    public ProgressDialog mProgressDialog;
    public ProgressBar mProgressBar;
    public AlertDialog loaddialog;
    View loadview;
    TextView loadtext;

    myDialogFragment dialogFragment;
    /**
     * SharedPreferences.Editor,用于存放数据到SharedPreferences中
     */
    protected SharedPreferences.Editor mEditor;
    /**
     * Static, so one value is shared by every BaseActivity subclass instance; BaseFragment keeps
     * its own separate copy. In this class it is only ever set back to true, by dismiss.
     */
    public static boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.initDisplayMetrics(this, getWindowManager(),false);
        super.onCreate(savedInstanceState);
        // Set only here and null before onCreate, which is why showLoadDialogNoCancelable and
        // onRequestPermissionsResult test it; onDestroy also uses it as the OkGo cancel tag.
        mContext = this;
        // Paired with EventBusHelper.unregister in onDestroy; between the two, the @Subscribe
        // handlers below receive EventMsg posts.
        EventBusHelper.register(this);
        sharedPreUtil = PrefsHelper.getInstance(getApplicationContext());
        getSupportFragmentManager();
        ActivityStack.getInstance().addActivity(this);
        //如果子类布局有给出资源id，则调用setContentView
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        mInflater = getLayoutInflater();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 启动新的Activity
     *
     * @param targetActivity 新的Activity .class文件
     * @param isKill         是否杀掉当前Activity
     * @param bundle         传递数据的bundle对象
     */
    public final void startNewActivity(Class<? extends Activity> targetActivity, boolean isKill, Bundle bundle) {
        // A null bundle just means no extras; with isKill true this activity finishes right after
        // the new one is started.
        Intent intent = new Intent(this, targetActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isKill) {
            finish();
        }
    }

    /**
     * Every EventMsg reaches both this handler and onEventMainThread, so flag 101 calls dismiss()
     * twice, both times on the main thread. Other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThead(EventMsg eventMsg) {
        switch (eventMsg.getFlag()) {
            case ECode.CANCEL_DIALOG:
                dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.getFlag()) {
            case ECode.CANCEL_DIALOG:
                dismiss();
                break;
        }
    }

    /**
     * Closes the loading dialog, stops any swipe refresh and resets isRefresh, in that order; if
     * an earlier step throws, the exception is printed and the later steps are skipped.
     */
    public void dismiss() {
        try {
            if (loaddialog != null) {
                loaddialog.dismiss();
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            isRefresh = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 布局资源id
     */
    protected int getLayoutId() {
        // Subclasses return a layout resource id to have onCreate call setContentView with it; 0
        // means none.
        return 0;
    }

    /**
     * 功能：显示加载进度条
     */
    public void showProgress() {
        // Looked up lazily from the current content view. If the layout has no view with that id,
        // the field stays null, nothing is shown, and the lookup is tried again on the next call.
        if (null == mProgressBar) {
            mProgressBar = (ProgressBar) findViewById(R.id.progress);
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能：显示框
     */
    public AlertDialog  showLoadDialog() {
        try {
            // Skipped when the activity is destroyed, yet the current loaddialog, possibly null,
            // is still returned; exceptions are printed, not thrown.
            if (!isDestroyed()) {
                if(loadview==null) {
                    loadview = View.inflate(mContext, R.layout.loading_dailog, null);
                }
                if(loaddialog==null) {
                    // Created only once, so later calls from any variant reuse this dialog and
                    // view and only update the text before showing it again.
                    loaddialog=DialogUtils.showCustomViewDialog(loadview,mContext,true);
                    loaddialog.setCancelable(true);
                }
                if(loadtext==null) {
                    loadtext=(TextView)loadview.findViewById(R.id.tipTextView);
                }
                loadtext.setText("加载中...");
                loaddialog.show();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaddialog;
    }
    /**
     * 功能：显示框
     */
    public AlertDialog showLoadDialog(String loadMsg) {
        try {
            if (!isDestroyed()) {
                if(loadview==null) {
                    loadview = View.inflate(mContext, R.layout.loading_dailog, null);
                }
                if(loaddialog==null) {
                    loaddialog=DialogUtils.showCustomViewDialog(loadview,mContext,true);
                }
                if(loadtext==null) {
                    loadtext=(TextView)loadview.findViewById(R.id.tipTextView);
                }
                // A null or empty message falls back to the default loading text, so callers may
                // pass either.
                if (TextUtils.isEmpty(loadMsg)) {
                    loadtext.setText("加载中...");
                } else {
                    loadtext.setText("" + loadMsg);
                }
                loaddialog.setCancelable(true);
                loaddialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaddialog;
    }
    public  Dialog showLoadDialogNoCancelable() {
        try {
            // Unlike the cancelable variants, this also checks mContext, which is null until
            // onCreate runs.
            if (mContext != null && !isDestroyed()) {
                if(loadview==null) {
                    loadview = View.inflate(mContext, R.layout.loading_dailog, null);
                }
                if(loaddialog==null) {
                    loaddialog=DialogUtils.showCustomViewDialog(loadview,mContext,false);
                }
                if(loadtext==null) {
                    loadtext=(TextView)loadview.findViewById(R.id.tipTextView);
                }
                loadtext.setText("加载中...");
                // setCancelable(false) stops the back key from closing the dialog, so it stays
                // until dismiss, cancelLoadDialog or a CANCEL_DIALOG event.
                loaddialog.setCancelable(false);
                loaddialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaddialog;
    }

    public  Dialog showLoadDialogNoCancelable(String msg) {
        try {
            if (mContext != null && !isDestroyed()) {
                if(loadview==null) {
                    loadview = View.inflate(mContext, R.layout.loading_dailog, null);
                }
                if(loaddialog==null) {
                    loaddialog=DialogUtils.showCustomViewDialog(loadview,mContext,false);
                }
                if(loadtext==null) {
                    loadtext=(TextView)loadview.findViewById(R.id.tipTextView);
                }
                if (TextUtils.isEmpty(msg)) {
                    loadtext.setText("加载中...");
                } else {
                    loadtext.setText("" + msg);
                }
                loaddialog.setCancelable(false);
                loaddialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaddialog;
    }
    public void cancelLoadDialog() {
        try {
            // Only closes the dialog; unlike dismiss, it leaves the swipe refresh and isRefresh
            // untouched.
            if(loaddialog!=null) {
                loaddialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 功能：弹出一个进度条框
     *
     * @param message 为进度框中文字的提示
     */
    protected void showProgressDialog(String message) {
        // Each call makes a new ProgressDialog and overwrites the field, so dismissProgress
        // reaches only the one from the latest call.
        mProgressDialog = new ProgressDialog(BaseActivity.this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 功能：dismiss 进度条
     */
    public void dismissProgress() {
        // Either indicator may be null, for example when showProgress found no progress view, and
        // each is handled on its own.
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (null != mProgressDialog) {
            mProgressDialog.cancel();
        }
    }

    public View getEmptyView() {
        View noDataView=null;
        try {
            // Inflated with no parent, so nothing is attached; returns null if inflation throws.
            noDataView = LayoutInflater.from(mContext).inflate(R.layout.no_data_layout, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noDataView;
    }

    public View getEmptyView(String text) {
        View noDataView=null;
        try {
            noDataView = LayoutInflater.from(mContext).inflate(R.layout.no_data_layout, null);
            TextView textView=(TextView) noDataView.findViewById(R.id.error_text);
            // Concatenation turns a null text into the string "null" rather than throwing.
            textView.setText(""+text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noDataView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registrations: it stops event delivery, cancels OkGo requests tagged
        // with this activity's mContext and hands the activity to ActivityStack.
        EventBusHelper.unregister(this);
        OkGo.getInstance().cancelTag(mContext);
        ActivityStack.getInstance().finishActivity(this);
    }
    @Override
    public void onBackPressed() {
        // The default handling runs first; then the loading UI is cleared with dismiss and the
        // activity is handed to ActivityStack as in onDestroy.
        super.onBackPressed();
        dismiss();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper only once mContext is set, after the framework's own
        // handling.
        if (mContext != null) {
            PermissionHelper.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
        }
    }
}
