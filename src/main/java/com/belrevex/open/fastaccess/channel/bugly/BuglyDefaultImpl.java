/*
 * Supplies a crash-reporting BuglyInterface. getInstance reflectively builds BuglyRealImpl by
 * class name through its public no-argument constructor. If that fails for any reason, it falls
 * back to this class. The fallback sends both initCrashReport overloads to CrashHandler together
 * with the caller's handler and ignores setUserId.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.crash.CrashHandler;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Constructor;

/**
 * bugly的默认实现
 * 此实现有是否使用bugly的兼容的
 */
public class BuglyDefaultImpl implements BuglyInterface {
	private static BuglyInterface buglyInterface;
	private BuglyDefaultImpl(){
		
	}
	
	/**
	 * The first call resolves the implementation and caches it. Later calls return that same
	 * object without trying reflection again.
	 */
	public static BuglyInterface getInstance(){
		if(buglyInterface == null){
			buglyInterface = getEffectInstance();
		}
		return buglyInterface;
	}
	
	/**
	 * 反射获取有效得接口
	 */
	private static BuglyInterface getEffectInstance(){
		BuglyInterface instance ;
		try {
			String className="com.belrevex.open.fastaccess.channel.bugly.BuglyRealImpl";
	         Class<?> implClass=Class.forName(className);
	         //获取BuglyRealImpl的构造方法
	         Constructor<?> constructor=implClass.getConstructor( );
	         //实例获对象（BuglyRealImpl对象）
	           instance=(BuglyInterface)constructor.newInstance();
	         } catch (Exception e) {
	        	 Log.d("fastaccess", e.getMessage());
	          // Any exception selects this fallback, including a missing class, a missing public
	          // constructor or a wrong cast.
	          instance =new BuglyDefaultImpl(); 
	      }
		return instance;
	}
	/**
	 * 无权限得实现
	 */
	@Override
	public void initCrashReport(Context context, String hConfig, String buglyAppID,
			UncaughtExceptionHandler uncaughtExceptionHandler) {
		// This overload has no debug flag, so it passes false. hConfig and buglyAppID are not used
		// by the fallback.
		CrashHandler.getInstance().init(context, false, uncaughtExceptionHandler);
	}

	@Override
	public void initCrashReport(Context context, String hConfig, String buglyAppID, Boolean isDebug,
			UncaughtExceptionHandler uncaughtExceptionHandler) {
		CrashHandler.getInstance().init(context, isDebug, uncaughtExceptionHandler);
	}
	/**
	 * 无权限得实现
	 */
	@Override
	public void setUserId(String userId) {
	}
}
