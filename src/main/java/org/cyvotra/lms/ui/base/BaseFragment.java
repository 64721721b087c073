/*
 * Base for the app's fragments. onAttach stores the host activity and opens the private "user"
 * preferences with an editor, plus the default preferences. onCreate then builds a loading footer
 * view, registers with the event bus and locks the host activity to portrait, and onDestroy
 * unregisters and cancels OkGo requests tagged with the fragment itself. A lazily created loading
 * dialog is shown by showLoadDialog and closed by dismiss, which a CANCEL_DIALOG event also
 * triggers on the main thread.
 */
package org.cyvotra.lms.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.cyvotra.lms.R;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;

/**
 * extend fragment 碎片界面
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    /**
     * ProgressDialog在屏幕中显示一个进度条
     */
    protected ProgressDialog mProgressDialog;
    public AlertDialog loaddialog;
    /**
     * 布局管理器，用来加载View
     */
    protected LayoutInflater mInflater;
    /**
     * Activity
     */
    protected Activity mActivity;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * ProgressBar在屏幕中显示一个圆形的提示框
     */
    protected ProgressBar mProgressBar;
    protected String mPageName;
    /**
     * SharedPreferences的操作类
     */
    protected SharedPreferences mSp;
    PrefsHelper sharedPreUtil;

    /**
     * SharedPreferences.Editor,用于存放数据到SharedPreferences中
     */
    protected SharedPreferences.Editor mEditor;
    public Toolbar my_toolbar;
    public SharedPreferences sharePreference = null;
    public View loadView;

    /**
     * A static separate from BaseActivity.isRefresh, shared by all fragment instances and only set
     * to true here.
     */
    public static boolean isRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, which already set mContext to the same host activity;
        // getCustomLoadMoreView below needs it non-null.
        mContext = getActivity();
        loadView = getCustomLoadMoreView();
        sharedPreUtil = PrefsHelper.getInstance(mContext);
        EventBusHelper.register(this);
        // Applied to the host activity each time a fragment is created, so it affects every
        // fragment in that activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only records the inflater for inflateView; the default Fragment implementation returns
        // null, so subclasses must supply their own view.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // The fragment, not its context, is the cancel tag, so only requests tagged with this
        // fragment are cancelled.
        OkGo.getInstance().cancelTag(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.getFlag()) {
            case ECode.CANCEL_DIALOG:
                dismiss();
                break;
        }
    }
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
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 通过Id获取布局文件，填充为View.
     *
     * @param layoutId 布局资源Id
     * @return 填充的View
     */
    protected View inflateView(int layoutId) {
        // Depends on mInflater from onCreateView; before that it is null and this throws. The null
        // parent means the layout root's layout parameters are not applied.
        return mInflater.inflate(layoutId, null);
    }
    @Override
    public void onClick(View v) {

    }
    public Toolbar setToolbars(Toolbar mToolbar) {
        my_toolbar=mToolbar;
        // The host must be an AppCompatActivity or these casts throw; a null toolbar leaves the
        // action bar as it was and returns null.
        if (my_toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(my_toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping navigation passes the host activity, through mContext, to
                    // ActivityStack.finishActivity.
                    ActivityStack.getInstance().finishActivity((Activity) mContext);
                }
            });
            return mToolbar;
        }else {
            return null;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = getActivity();
        // Both preference handles are opened on every attach; the editor belongs to the "user"
        // file, and its edits take effect only after apply or commit.
        mSp = mContext.getApplicationContext().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        sharePreference = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public View getEmptyView() {
        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.no_data_layout, null);
        return noDataView;
    }
   public View getCustomLoadMoreView() {
        // Expects the view from CommonUtils.createNoDataView to contain loading_progress and
        // error_text; the two fields point into the most recently built view.
        View view2= CommonUtils.createNoDataView(mContext);
        loading_progress=(ProgressBar)view2.findViewById(R.id.loading_progress);
        loading_text=(TextView)view2.findViewById(R.id.error_text);
        loading_text.setText("正在加载中......");
        return view2;
    }

    View view;
    ProgressBar loading_progress;
    TextView loading_text;
   public AlertDialog showLoadDialog() {
        try {
            // Created once with its view, after which later calls just show the same dialog.
            // Unlike the activity version, there is no destroyed check and no text change, and
            // null can be returned if creating the dialog throws.
            if (loaddialog == null) {
                view = View.inflate(mContext, R.layout.loading_dailog, null);
                loaddialog = DialogUtils.showCustomViewDialog(view, mContext, true);
                loaddialog.setCancelable(true);
            }
            loaddialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaddialog;
    }


}
