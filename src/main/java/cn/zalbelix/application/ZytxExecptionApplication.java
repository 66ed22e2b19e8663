/*
 * Application subclass that gets the shared exception handler and initializes it with the
 * application context as soon as the app is created.
 */
package cn.zalbelix.application;

import android.app.Application;

import cn.ixleren.exception.Zytx_AnyException;

/**
 * @描述 自定义Application类
 */
public class ZytxExecptionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Zytx_AnyException mCustomExceptionHandler = Zytx_AnyException.getInstance();
        mCustomExceptionHandler.init(getApplicationContext());
    }
}
