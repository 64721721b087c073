/*
 * Application subclass that records its running instance and installs the uncaught-exception
 * handler once the base setup has run.
 */
package org.cyvotra.lms;

/**
 * 扩展应用类
 */
public class AppContext extends BaseApplication {

    private static AppContext instance; // 程序实例

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.instance = this;
        initCrashHandler();
    }

    /** 捕获未处理异常 */
    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }

}
