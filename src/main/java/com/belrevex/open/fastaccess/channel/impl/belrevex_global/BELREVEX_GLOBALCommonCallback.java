/*
 * Wraps any object as a CommonCallback. The constructor keeps the object only when it really is a
 * CommonCallback. process then forwards every call to it. When nothing was kept, which includes a
 * null argument, process only logs the method, the success flag and the params.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.util.Log;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;

/**
 * 包装回调对象，传入的不是CommonCallback时只打印日志
 */
public class BELREVEX_GLOBALCommonCallback implements CommonCallback {
	private CommonCallback mCommonCallback;
	public BELREVEX_GLOBALCommonCallback(Object callback) {
		if (callback instanceof CommonCallback) {
			mCommonCallback = (CommonCallback) callback;
		}
	}

	@Override
	public void process(int method, boolean success, Object... params) {
        if (mCommonCallback == null) {
            Log.i("CommonCallback", "CommonCallback == null");
            Log.i("CommonCallback", "i == " + method);
            Log.i("CommonCallback", "b == " + success);
            // Concatenating the varargs array prints the array's default toString, not the
            // elements it holds.
            Log.i("CommonCallback", "objects == " + params);
        } else {
            mCommonCallback.process(method, success, params);
        }
	}
}
