/*
 * Uncaught-exception handler for the whole process. init saves the previous default handler and
 * installs this one. On a non-null crash it cancels notifications, shows a toast, starts an error
 * screen and finishes all tracked activities from a helper thread, then waits one second and kills
 * the process. A null throwable is handed to the saved handler if there is one.
 */
package org.cyvotra.lms;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import org.cyvotra.lms.ui.activity.ExceptionActivity;
import org.cyvotra.lms.util.CommonUtils;

/**
 * 描述：错误异常捕获处理模块。Application非正常退出时的捕获并关闭应用。
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    NotificationManager notificationManager;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // If init is called a second time, this handler itself is saved as the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 发生未捕获异常时调用此方法
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for any non-null throwable. A handled crash therefore
        // always kills the process, and delegation only happens for a null throwable when a
        // previous handler exists.
        if (handleException(ex) || defaultHandler == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 是否捕获了异常，true：是；false:否
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        ex.printStackTrace();
        new Thread() {
            @Override
            public void run() {
                // The helper thread needs its own Looper so that Toast can be created and shown
                // off the main thread.
                Looper.prepare();
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }

                Toast.makeText(context, "VisionLMS出现未知异常!", Toast.LENGTH_LONG).show();

                CommonUtils.startActivity(LMSApplication.getInstance(), ExceptionActivity.class,false,null);
                // 退出应用程序
                ActivityStack.getInstance().exitApp();

                Looper.loop();
            }
        }.start();

        // This one-second pause gives the helper thread time to show the toast and start the
        // activity before the caller kills the process.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

}
