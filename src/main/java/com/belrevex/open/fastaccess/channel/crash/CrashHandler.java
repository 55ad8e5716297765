/*
 * Holds a singleton default uncaught-exception handler. init records the previous default handler
 * and the caller's custom handler, then installs this object as the default. On a crash it runs
 * the custom handler, waits 500 ms, then passes the crash to the previous default handler unless
 * that handler is null or is the same object as the custom one. init must run before any crash
 * reaches uncaughtException, because customCrashHandler is read there without a check.
 */
package com.belrevex.open.fastaccess.channel.crash;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler{
    //系统默认的 UncaughtExceptionHandler
    private UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler 实例
    private static CrashHandler instance;
    //默认上下文
    private Context mContext;
    private UncaughtExceptionHandler customCrashHandler;

//获取 CrashHandler 实例 ,单例模式
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    } 
    
    public void init(Context context,Boolean isDebug,UncaughtExceptionHandler customCrashHandler){
        mContext = context;
//获取系统默认的 UncaughtException 处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
//设置 CrashHandler 为程序的默认处理器
        this.customCrashHandler = customCrashHandler;
        // This is set last, so both handler fields are already filled when the first crash can
        // arrive.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	LogUtil.i("native oncrash");
        try {
        	// If customCrashHandler is null or throws, the catch below logs it and the 500 ms
        	// sleep is skipped.
        	customCrashHandler.uncaughtException(thread, ex);
            Thread.sleep(500);
        } catch (Exception e) {
            LogUtil.w("customCrashHandler.uncaughtException occured exception,msg:" + e.getMessage());
        }
        if (mDefaultHandler == null) {
        	LogUtil.w("mDefaultHandler is null:");
        } else if (mDefaultHandler == customCrashHandler) {
        	LogUtil.w("mDefaultHandler==customCrashHandler is true");
        } else {
            mDefaultHandler.uncaughtException(thread, ex);
        }
       
    }

}
