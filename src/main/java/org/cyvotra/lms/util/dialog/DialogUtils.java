/*
 * Static helpers that build, show and return AlertDialog variants, plus one ProgressDialog that is
 * built but left for the caller to show. Each helper connects button or item clicks to the small
 * listener interfaces at the end of the class. It dismisses the dialog and then calls the listener
 * if one was given, passing on either the button constant or the tapped item index as which.
 * Callers keep the returned dialog to dismiss or update it later. show() needs a Context that can
 * host a window, normally an Activity.
 */
package org.cyvotra.lms.util.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.cyvotra.lms.R;

/**
 * 对话框相关工具类
 *
 */

public class DialogUtils {

    //确定按钮名称
    public static String positiveText = "确定";
    //取消按钮名称
    public static String negativeText = "取消";
    //对话框名称
    public static String warningTitle = "警告";
    public static boolean enabled = true;

    /**
     * 确定取消对话框（可设置对话框标题，内容，确定取消按钮名称，确定取消按钮点击回调，取消取消按钮点击回调）
     */
    public static AlertDialog showThreeButtonDialog(Context context, String title, String posTvText, String negTvText, String neutralTvText,
                                                    String msg, boolean bCancelable, final ConfirmListener confirmListener, final CancelListener cancelListener, final ItemClickListener itemClickListener) {
        // Each of the three buttons dismisses the dialog and calls its listener only if that
        // listener is non-null; AlertDialog also dismisses itself after any button set on the
        // builder is clicked, so a null listener still closes the dialog. The neutral button
        // passes BUTTON_NEUTRAL (-3) to onItemClick, not a list index.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(posTvText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            dialog.dismiss();
                            confirmListener.onConfirm(dialog, which);
                        }
                    }
                })
                .setNegativeButton(negTvText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            dialog.dismiss();
                            cancelListener.onCancel();
                        }
                    }
                })
                .setNeutralButton(neutralTvText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemClickListener != null) {
                            dialog.dismiss();
                            itemClickListener.onItemClick(which);
                        }
                    }
                })
                .setCancelable(bCancelable);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    /**
     * 确定取消对话框（可设置对话框标题，内容，确定取消按钮名称，确定取消按钮点击回调，取消取消按钮点击回调）
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String okTvText, String cancelTvText,
                                                String msg, final ConfirmListener confirmListener, final CancelListener cancelListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        // Dismisses first, then passes BUTTON_POSITIVE (-1) to onConfirm.
        builder.setPositiveButton(okTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, which);
                }
            }
        });
        builder.setNegativeButton(cancelTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // The back key and outside touches cannot close this dialog, so the user must press one of
        // its two buttons.
        builder.setCancelable(false);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        return mDialog;
    }


    /**
     * 确定对话框（可设置对话框标题，内容，确定按钮名称，确定按钮点击回调）
     */
    public static AlertDialog showAlertDialog(Context context, String title, String okTvText, String msg, boolean bCancelable,
                                              final ConfirmListener confirmListener) {

        // Uses the AppCompat light alert theme explicitly rather than the context's default dialog
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,  R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(okTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, which);
                }
            }
        });
        builder.setCancelable(bCancelable);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        return mDialog;

    }

    /**
     * 列表对话框（可设置对话框标题，内容点击回调）
     */
    public static AlertDialog showListDialog(Context context, String title, String[] items, final ConfirmListener confirmListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // which is the index of the tapped entry: tapping the third of {"A","B","C"} passes 2.
        // This dialog has no buttons and keeps the builder's default cancelable setting, so the
        // back key closes it without any callback.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, which);
                }
            }
        });
        AlertDialog mDialog = builder.create();
        mDialog.show();
        return mDialog;
    }

    /**
     * 列表对话框（可设置对话框标题，内容点击回调,对话框取消按钮名称，对话框取消按钮点击回调）
     */
    public static AlertDialog showListWithCancelDialog(Context context, String title, String[] items, String cancelTvText,
                                                       boolean isCancelable,
                                                       final ConfirmListener confirmListener,
                                                       final CancelListener cancelListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Replaced by the next setItems call; only the listener set there takes effect.
        builder.setItems(items, null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, which);
                }
            }
        });
        // Item taps give confirmListener a which of 0 or more, while this button calls
        // cancelListener with no arguments, so the two paths never share a callback.
        builder.setNegativeButton(cancelTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        builder.setCancelable(isCancelable);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        return mDialog;
    }

    /**
     * 自定义对话框（可设置对话框标题，内容点击回调）
     */
    public static AlertDialog showViewDialog(Context context, View view, String title, String okTvText, String cancelTvText, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);

        // With a null listener, the negative button only closes the dialog through AlertDialog's
        // default dismissal.
        builder.setNegativeButton(cancelTvText, null);

        builder.setPositiveButton(okTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This handler does not dismiss the dialog itself; it closes through AlertDialog's
                // automatic dismissal after the click, and the listener receives BUTTON_POSITIVE.
                if (listener != null) {
                    listener.onPositiveClick(dialog, which);
                }
            }
        });
        AlertDialog dialog1 = builder.create();
        dialog1.show();
        return dialog1;
    }

    /**
     * 自定义对话框
     */
    public static AlertDialog showCustomViewDialog(View view, Context context, boolean cancelable) {
        // Shows only the caller's view, in the NoBackGroundDialog style, with no title or buttons,
        // so the caller closes it through the returned dialog or, when cancelable, the back key.
        // The view must not already have a parent, or show() fails.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
        builder.setView(view);
        builder.setCancelable(cancelable);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        return mDialog;
    }

    /**
     * 自带进度显示的对话框
     */
    public static Dialog showProgressDialog(Context context, String title, String msg, String cancelTvText,
                                            final ConfirmListener confirmListener) {
        // Returned without calling show(). The caller shows it and drives it with
        // ProgressDialog.setMax and setProgress after casting the Dialog back.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // The format receives the progress and then the max, each printed with minimum widths of 1
        // and 2: 512 of 2048 gives "512 KB/2048 KB", and 5 of 9 gives "5 KB/ 9 KB".
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        // The only button uses the positive slot with the cancelTvText label; it dismisses and
        // calls onConfirm with BUTTON_POSITIVE, and since the dialog is not cancelable, it is the
        // user's only way to close it.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelTvText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, which);
                }
            }
        });
        return progressDialog;
    }


    /**
     * Receives positive clicks from showViewDialog; the dialog closes after the click whatever the
     * listener does.
     */
    public interface DialogClickListener {
        void onPositiveClick(DialogInterface dialog, int which);
    }

    /**
     * Used by the neutral button of showThreeButtonDialog, where which is BUTTON_NEUTRAL.
     */
    public interface ItemClickListener {

        void onItemClick(int which);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * which is a button constant for button clicks or an item index for list taps; in every helper
     * here, the dialog is already dismissed when onConfirm runs.
     */
    public interface ConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }


}
