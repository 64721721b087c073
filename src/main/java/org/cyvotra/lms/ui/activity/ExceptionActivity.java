/*
 * Shows a single confirm dialog with no layout of its own: confirming opens the system app-details
 * settings page for this package, where the user can clear data, and cancelling exits the whole
 * app through ActivityStack.
 */
package org.cyvotra.lms.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.dialog.DialogUtils;

/**
 * 提示应用出现异常，引导用户到应用详情页清除数据，或退出应用。
 */
public class ExceptionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.showConfirmDialog(mContext, "提示!", "清除缓存、数据", "退出" ,"当前应用出现未知异常，建议清除缓存数据重试 ？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI names this app so the settings screen opens its own
                        // details page.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        ActivityStack.getInstance().exitApp();
                    }
                });
    }
}
