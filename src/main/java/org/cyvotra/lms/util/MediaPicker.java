package org.cyvotra.lms.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Description: 多媒体选择帮助类
 */

public class MediaPicker {

    /**
     * Replaced on every takePhoto; the grant callback reads this field rather than the parameter.
     */
    public static File photoFile;
    private static Uri photoUri;
    public static String photoDir = FileUtils.IMAGE_DIR;

    /**
     * 开始拍照
     *
     * @param context
     * @param photoFile
     */
    public static void takePhoto(final Context context, File photoFile) {
        // The callback may run now (permission already granted) or later, once the activity
        // forwards onRequestPermissionsResult to PermissionHelper.
        MediaPicker.photoFile = photoFile;
        /*获取拍照权限*/
        PermissionHelper.getInstance().setCallback(new PermissionHelper.GrantCallback() {
            @Override
            public void onGranted() {
                FileUtils.createDir(photoDir);
                try {
                    //删除同名文件，保证启动相机成功
                    if (MediaPicker.photoFile.exists()) {
                        MediaPicker.photoFile.delete();
                    }
                    MediaPicker.photoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(context, "org.nanmu.lms.fileprovider", MediaPicker.photoFile);
                } else {
                    photoUri = Uri.fromFile(MediaPicker.photoFile);
                }
                try {
                    /*开始拍照*/
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full-size image to photoUri
                    // instead of returning a thumbnail.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    ((FragmentActivity) context).startActivityForResult(intentFromCapture, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "相机打开失败，请打开权限....");
                }
            }
        }).requestPermission(context, Manifest.permission.CAMERA);
    }


    /**
     * 选取文件
     *
     * @param context 上下文
     * @param type    文件类型"image/*"
     */
    public static void pickFile(final Context context, final String type) {
        /*获取存储卡权限*/
        PermissionHelper.getInstance().setCallback(new PermissionHelper.GrantCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(type);
                int requestCode = 2;
                if (type.equals("video/*")) {
                    requestCode = 4;
                }
                ((FragmentActivity) context).startActivityForResult(intent, requestCode);
            }
        }).requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
