/*
 * Asks for one runtime permission at a time and runs a single stored callback once it is granted.
 * Callers chain setCallback and then requestPermission; before API 23 or when already granted, the
 * callback runs at once, otherwise the system prompt is shown with request code 1000. The activity
 * must forward its onRequestPermissionsResult here; a grant runs the same stored callback, and a
 * denial offers the app settings screen or an exit. The callback is never cleared, so it persists
 * across requests until replaced.
 */
package org.cyvotra.lms.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.util.dialog.DialogUtils;

/**
 * 动态申请权限帮助类
 */
public class PermissionHelper {
    /**
     * Created lazily without synchronization, so it is meant to be used from the main thread.
     */
    private static PermissionHelper instance = null;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * The one callback shared by all requests; a new request before the previous result arrives
     * replaces it.
     */
    private GrantCallback callback;

    /**
     * onGranted is a no-op by default, so subclasses override only what they need.
     */
    public abstract static class GrantCallback {
        /**
         * 当获取到权限后回调
         */
        public void onGranted() {
        }
    }

    /**
     * 申请某项权限
     *
     * @param context     上下文
     * @param permissions 权限名称
     */
    public PermissionHelper requestPermission(final Context context, @NonNull String permissions) {
        /*版本在6.0以上*/
        if (Build.VERSION.SDK_INT >= 23) {
            /*判断是否开启权限*/
            if (ContextCompat.checkSelfPermission(context, permissions) != PackageManager.PERMISSION_GRANTED) {
                /*请求权限*/
                ActivityCompat.requestPermissions((Activity) context, new String[]{permissions}, 1000);
            } else {
                // Granted already: the callback runs synchronously, before requestPermission
                // returns.
                if (callback != null) {
                    /*运行权限回调*/
                    callback.onGranted();
                }
            }
        } else {
            // Before API 23, permissions are granted at install time, so the callback runs
            // directly.
            if (callback != null) {
                /*运行权限回调*/
                callback.onGranted();
            }
        }
        // Returning this allows setCallback(...).requestPermission(...) chains.
        return this;
    }

    /**
     * A null argument is ignored and keeps the previous callback, which can then run for an
     * unrelated request.
     */
    public PermissionHelper setCallback(GrantCallback newCallback) {
        if (newCallback != null) {
            callback = newCallback;
        }
        return this;
    }

    /**
     * Activity中onRequestPermissionsResult的回调
     *
     * @param context
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(final Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (context == null) {
            return;
        }
        switch (requestCode) {
            // 1000 is the code requestPermission uses; other codes fall through untouched.
            case 1000: {
                // Only the first result is checked because requestPermission asks for exactly one
                // permission.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /*同意权限执行接口回调*/
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    /*未开启权限提示去开启权限*/
                    DialogUtils.showConfirmDialog(context, "提示", "设置权限", "取消",
                            "当前操作需要权限,请手动设置权限!(建议全部勾选)",
                            new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    /*去设置权限*/
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package:" URI opens this app's own details page in system
                                    // settings.
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    context.startActivity(intent);
                                }
                            }, new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel() {
                                    /*拒绝则退出*/
                                    DialogUtils.showAlertDialog(context, "提示!", "退出", "检测到您没有开启相关权限，可能无法正常使用.\n" +
                                                    "开启方法：设置-应用管理-开启权限（部分手机适用）"
                                            , false, new DialogUtils.ConfirmListener() {
                                                @Override
                                                public void onConfirm(DialogInterface dialog, int which) {
                                                    // Cancelling leads to a second dialog whose button
                                                    // finishes the activity, so context must be an
                                                    // Activity here.
                                                    ActivityStack.getInstance().finishActivity((Activity) context);
                                                }
                                            });
                                }
                            });
                }
                break;
            }
            default:
                break;
        }
    }

    public void requestStoragePermission(Context context, GrantCallback callback) {
        // Same as setCallback followed by requestPermission for storage write access.
        instance.setCallback(callback).requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
