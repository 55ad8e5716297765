/*
 * Holds what the HTTP implementations share and unwraps each server answer before the observer
 * sees it. The channel and channel id are copied from BuildPackageInfo when an instance is built,
 * so BuildPackageInfo.load must have run first. A Result with a non-zero code becomes a
 * BelrevexException, and data from a successful Result is passed on.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.Util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What every HTTP implementation shares: the build's channel, the logged-in user, and the run of a
 * request (on an IO thread, answered on the main thread).
 */
public abstract class AbstractBelrevexHttpMethods implements BelrevexHttpMethodsInterface {
    /**
     * Read once per instance. If BuildPackageInfo is not yet loaded, getInstance returns null and
     * this initializer throws NullPointerException.
     */
    protected String channel = BuildPackageInfo.getInstance().getChannel();
    protected Integer channelId = BuildPackageInfo.getInstance().getChannelId();
    protected User user;

    /**
     * The server's answer: code 0 with data, or an error code with its message.
     */
    public static class Result<T> {
        int code;
        String msg;
        T data;
    }

    /**
     * Read from BuildPackageInfo on each call rather than stored.
     */
    protected String getBASE_URL() {
        return BuildPackageInfo.getInstance().getAccessOpenApiUrl();
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    protected AccountType checkLoginType(String account) {
        // The email check comes first, then the phone check, and anything else counts as a plain
        // account. So a string that passes both checks is EMAIL.
        return Util.checkEmail(account) ? AccountType.EMAIL : Util.checkPhone(account) ? AccountType.PHONE : AccountType.ACCOUNT;
    }

    protected void toObserverBelrevex(Context context, Observable observable, ObserverOnNextAndErrorListener listener) {
        // Wraps the listener in a ProgressObserver built for the given context, then takes the
        // shared path below.
        toObserverBelrevex(observable, new ProgressObserver<>(context, listener, true));
    }

    @SuppressWarnings("unchecked")
    protected void toObserverBelrevex(Observable observable, Observer observer) {
        ((Observable<Object>) observable).map(r -> {
            // Values that are not a Result pass through unchanged.
            if (!(r instanceof Result)) {
                return r;
            }
            Result<?> result = (Result<?>) r;
            if (result.code != 0) {
                // Throwing inside map sends a BelrevexException to the observer's onError. For
                // example, a Result with code 1005 reaches onError with getCode() 1005, which
                // BelrevexException names CHANNEL_LOGIN_VALIDATE_FAILED.
                throw new BelrevexException(result.code, new Exception(result.msg));
            }
            // A login answer becomes a User through the converter. Null data becomes the empty
            // string, because RxJava 2 does not let map emit null.
            return result.data instanceof UserLoginResponse ? new UserLoginResponseToUserConverter().convert((UserLoginResponse) result.data) : result.data == null ? "" : result.data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
