/*
 * Settings screen with a Wi-Fi toggle, cache clearing, about and help links, an app update check
 * and logout. Cache clearing runs on a worker thread after a confirm dialog, then posts message 1
 * to mHandler so the loading dialog closes on the main thread. The update path runs from the
 * click, through the storage-permission gate, to checkUpdate, DownloadLastestApk and updata, which
 * starts DownloadApkService. Download progress, completion and failure come back as events in
 * onEventMainThread, which drive updatadialog and reset the static downloading flag.
 */
package org.cyvotra.lms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.AppUpdateBean;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.service.DownloadApkService;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CacheCleaner;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 设置页面
 */

@SuppressLint("HandlerLeak")
public class MoreOptionsActivity extends BaseActivity implements OnClickListener {

	private SwitchCompat setup_wifi_togglebtn;
	private TextView set_synchrodata_text, set_cleancache_text, set_about_text, set_help_text, set_check_update;

	private TextView cache_size;

	private CardView btnLogout;
	/**
	 * Stays null until updata first runs, which is why each event branch checks it before use.
	 */
	private ProgressDialog updatadialog;

	/**
	 * Filled by initData from the installed package's version name and shown in the update label.
	 */
	private String currentVersion = null;

	/**
	 * Held only in this field and starts checked on each creation; the toggle click flips it.
	 */
	private boolean wifiOnly = true;
	private NotificationCompat.Builder builder;
	private int id = 101;

	/**
	 * Static gate for the APK download: true means a new download may start. Being static, it is
	 * shared by every instance of this activity and survives recreation.
	 */
	public static boolean downloading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_option);
		setTitle();
		initView();
		initData();
	}

	public void setTitle() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		ToolbarUtils.initToolbar(mContext,toolbar,"设置");
	}


	public void initView() {

		setup_wifi_togglebtn = (SwitchCompat) findViewById(R.id.setup_wifi_togglebtn);
		setup_wifi_togglebtn.setOnClickListener(this);

		set_synchrodata_text = (TextView) findViewById(R.id.set_synchrodata_text);
		set_synchrodata_text.setOnClickListener(this);

		set_cleancache_text = (TextView) findViewById(R.id.set_cleancache_text);
		set_cleancache_text.setOnClickListener(this);
		set_about_text = (TextView) findViewById(R.id.set_about_text);
		set_about_text.setOnClickListener(this);
		set_help_text = (TextView) findViewById(R.id.set_help_text);
		set_help_text.setOnClickListener(this);
		set_check_update = (TextView) findViewById(R.id.set_check_update);
		set_check_update.setOnClickListener(this);

		cache_size = (TextView) findViewById(R.id.cache_size);

		setup_wifi_togglebtn.setChecked(wifiOnly);
		
		btnLogout = (CardView) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoutDialog();
			}
		});
	}

	public void initData() {
		// The version name is passed into the update_text format string, so the label shows the
		// installed version.
		currentVersion = CommonUtils.getVersionName((Context) MoreOptionsActivity.this);
		set_check_update.setText(getString(R.string.update_text, currentVersion));
		cache_size.setText(ImageLoader2.getInstance().getCacheSize(mContext));
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.setup_wifi_togglebtn:
			// Flips the field, then re-applies it so the switch always mirrors wifiOnly.
			wifiOnly = wifiOnly ? false : true;
			setup_wifi_togglebtn.setChecked(wifiOnly);
			break;
		case R.id.set_synchrodata_text:
			CommonUtils.startActivity(mContext,ExamSubmitLocalListActivity.class,false,null);
			
			break;
		case R.id.set_cleancache_text:
			// 清除缓存
			DialogUtils.showConfirmDialog(mContext, "提示!", "确定", "取消", "确定要清楚缓存吗?", new DialogUtils.ConfirmListener() {
				
				@Override
				public void onConfirm(DialogInterface dialog, int which) {
					ImageLoader2.getInstance().clearDiskCache(mContext);
					CacheCleaner.clearDirectory(new File(FileUtils.IMAGE_DIR));

					// The loading dialog is opened on the main thread before the worker starts,
					// and message 1 closes it later.
					showLoadDialog().setMessage("正在清理数据");
					new Thread() {
						public void run() {
							clearDatabase();
							String path = Environment.getExternalStorageDirectory() + File.separator
									+ "Vision-Info/";
							// Wipes a fixed folder on external storage in addition to the image
							// directory cleared above.
							CacheCleaner.clearAll(LMSApplication.appContext, path);
							MyTrainingAnswerManager.getInstance(mContext).clearAll();
							ExamQuestionsManager.getInstance(mContext).clearAll();

							try {
								// Keeps the loading dialog up for at least one second after the
								// clearing work ends. An interrupt only shortens the wait.
								TimeUnit.MILLISECONDS.sleep(1000L);
							} catch (InterruptedException e) {
							}

							// The worker thread must not touch views, so it signals mHandler,
							// which runs on the main thread.
							mHandler.sendEmptyMessage(1);
						}
					}.start();
				}
			}, null);
			break;

		case R.id.set_about_text:
			// 关于
			intent.setClass(this, MineAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.set_help_text:
			// 帮助
			intent.setClass(this, MineHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.set_check_update:
			// 检查更新
			if (CommonUtils.checkStoragePermission(mContext)) {
				checkUpdate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can update dialogs.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sets the finished text and then cancels at once, so the text may not be visible
				// before the dialog closes.
				showLoadDialog().setMessage("清理完成");
				cancelLoadDialog();
				break;
			default:
				break;
			}
		};
	};

	// 新版app更新
	public void checkUpdate() {
		showLoadDialogNoCancelable("正在检测更新，请稍后...");
		String url = ApiEndpoints.checkUpdateUrl();
		HttpParams params = new HttpParams();
		// Missing preferences fall back to an empty username and token and to user id 0, so the
		// request is still sent.
		params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
		params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
		params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
		params.put("device_os", "android");
		params.put("tanant_code", "");
		LogUtils.debugWithTag("APP更新---url", url);
		NetworkHelper.getInstance().post(mContext, url,params ,new JsonStringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response response) {
				super.onSuccess(response);
				try {
					AppUpdateBean appdata = JsonUtils.fromJson(mContext, response.body().toString(), AppUpdateBean.class);
					// Compares integer version codes. For example, server 12 against installed 11
					// offers the download, while 11 or lower shows the up-to-date toast. Any
					// exception while parsing or reading the result ends in the failure toast.
					if (appdata.versionCode > CommonUtils.getPackageInfo(mContext).versionCode) {
						DownloadLastestApk(appdata);
					} else {
						ToastUtils.showToast(mContext,
								"当前已是最新版 " + CommonUtils.getPackageInfo(mContext).versionName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(mContext,"检测更新失败!服务器数据错误");
				}
			}
					
		});
	}

	// 下载再版app
	public void DownloadLastestApk(final AppUpdateBean bean) {
		// Three choices: the confirm button downloads inside the app, cancel does nothing, and the
		// third button hands apkUrl to another app.
		DialogUtils.showThreeButtonDialog(mContext, "更新提示!", "立即更新", "取消", "打开浏览器下载", bean.changeLog, true, new DialogUtils.ConfirmListener() {
			
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				// Off Wi-Fi, a second confirmation is needed before updata runs. On Wi-Fi the
				// download starts directly.
				if(!NetworkHelper.isWifiConnected(mContext)) {
					DialogUtils.showConfirmDialog(mContext, "提示!", "继续下载", "取消", "当前不是Wifi网络，是否下载(可能产生流量费用)!", new DialogUtils.ConfirmListener() {
						
						@Override
						public void onConfirm(DialogInterface dialog, int which) {
							updata(bean.apkUrl,bean.appName);
						}
					}, null);
				}else {
					updata(bean.apkUrl,bean.appName);
				}
			}
		}, null,new DialogUtils.ItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent();
				// This is the standard view action, so the system picks an app that can open the
				// URL, typically a browser.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(bean.apkUrl);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		
	}

	public void updata(String url,String fileName) {
		// A second request while a download is running only shows a toast, and no second service
		// start happens.
		if(downloading) {
			updatadialog = (ProgressDialog) DialogUtils.showProgressDialog(this, fileName + "更新中", "更新进度.......", "转到后台下载", null);
			updatadialog.show();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("fileName", fileName); // 文件名字
			Intent intent = new Intent(mContext, DownloadApkService.class);
			intent.putExtras(bundle);
			mContext.startService(intent);
			// Cleared right after the service starts. Only the APK_DOWNLOAD_OK and
			// APK_DOWNLOAD_FAILED events set it back to true.
			downloading=false;
		}else {
			ToastUtils.showToast(mContext, "任务正在下载中，请稍后......");
		}
	}
	
	

	/**
	 * EventBus mainThread
	 */
	@Override
	public void onEventMainThread(EventMsg msg) {
		super.onEventMainThread(msg);
		switch (msg.getFlag()) {
		case ECode.APK_DOWNLOAD_OK:
			if (updatadialog != null) {
				updatadialog.cancel();
			}
			downloading=true;
			break;
		case ECode.UPDATE_PROGRESS_VALUE:
			// 下载进度
			if (updatadialog != null) {
				Bundle data = (Bundle) msg.getData();
				// Sizes arrive as longs and are cast because ProgressDialog takes int bounds.
				updatadialog.setMax((int) data.getLong("totalSize"));
				updatadialog.setProgress((int) data.getLong("currentSize"));
			}

			break;
		case ECode.APK_DOWNLOAD_FAILED:
			if (updatadialog != null) {
				updatadialog.cancel();
			}
			downloading=true;
			break;

		case ECode.CLEAR_IMAG_EDISK_CACHE_SUCCESS:
			// Shows a fixed zero label rather than measuring the cache again.
			cache_size.setText("0 Kb");
			ToastUtils.showToast(mContext,"清除缓存成功!");
			break;
		default:
			break;
		}
	}

	private void clearDatabase() {
	}

	private void logoutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreOptionsActivity.this);
		builder.setTitle(R.string.prompt);
		// The prompt includes the username stored in PrefsHelper.
		builder.setMessage(getString(R.string.logout_message_text, PrefsHelper.getInstance(mContext).getString("username")));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// logOut does not wait for the server, so the local cleanup below runs at
					// once.
					logOut();
					CommonUtils.putBooleanPreference((Activity) mContext, "isLogin", false);
					MyTrainingAnswerManager.getInstance(mContext).clearAll();
					ExamQuestionsManager.getInstance(mContext).clearAll();
					// Finishing every stacked activity before starting LoginActivity leaves the
					// login screen as the only one open.
					ActivityStack.getInstance().finishAll();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// The fallback still closes everything and opens login, so the user reaches
					// the login screen even if cleanup throws.
					ActivityStack.getInstance().finishAll();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void logOut() {
		String url = ApiEndpoints.logoutUrl();
		HttpParams params = new HttpParams();
		// Posts with empty params and a null callback, so the server's reply is not read.
		NetworkHelper.getInstance().post(mContext, url, params, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debugWithTag("onActivityResult", requestCode + "---" + resultCode + "---"+data);
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtils.debugWithTag("onRequestPermissionsResult", requestCode + "---" + permissions + "---"+grantResults);
		// Only request code 1 is handled. On a grant, it resumes checkUpdate, which the click
		// handler calls only after checkStoragePermission passes.
		if(requestCode == 1) {
			// 请求被中断时结果数组为空，按拒绝处理
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkUpdate();
			}else {
				showRationaleDialog("当前操作需要文件存储权限,请手动设置权限!(建议全部勾选)");
			}
		}
	}
	
	
	
	private void showRationaleDialog(String message) {
		DialogUtils.showConfirmDialog(mContext, "提示", "设置权限", "取消", message, new DialogUtils.ConfirmListener() {
			
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				// Opens the system details page for this package, where the user can grant the
				// storage permission by hand.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		}, null);
	}
}
